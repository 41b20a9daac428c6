/*
 * Holds the details of one sale as read-only data. Top-level values are mostly Strings, with one
 * Boolean flag and several nested objects and lists. Values are exposed only through getters, and
 * there are no setters. The nested static classes model product images, a two-level specification
 * tree, fitting products, gifts, a master image with copy, and add-on products. Every class here
 * implements Serializable and pins serialVersionUID to 1, so serialized instances stay compatible
 * only while the field layout stays compatible.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetSale implements SaleSummary, Serializable {

    private static final long serialVersionUID = 1L;

    private String saleNo;
    private String ageRange;
    /**
     * Kept as a boxed Boolean, so it may be null when the value was never set; isCollected turns
     * that null into false.
     */
    private Boolean collection;
    private String collectionCount;
    private String saleName;
    /**
     * proposePrice, salePrice and the display price held in p are three separate strings; no
     * getter derives one from another or parses them as numbers.
     */
    private String proposePrice;
    private String salePrice;
    private String shippingWays;
    private String startTime;
    private String endTime;
    private String feature;
    private String modelNo;
    private String name;
    private String isRestrictedCategory;
    private String maxInstallmentTypeId;
    /**
     * Read only through getDisplayPrice, which returns it unchanged under that name.
     */
    private String p;
    private String installmentMax;
    private String orderReserveDeliveryTime;
    private String isOrderReserve;
    private String daysOrderProduce;
    private String productCategoryId;
    private String shopCategoryId;
    private String comboProductNo;
    private String tag;
    private String productId;
    private String productTitle;
    private String isOrderProduce;
    private String isOrderCustom;
    private String brandName;
    private String featureType;
    private String shareUrl;
    private String iOSEnable;
    private Master master;

    private GiftComboProduct giftComboProduct;
    private ComboProductSpecification comboProductSpecification;
    /**
     * These list getters hand back the stored list itself, not a copy, so a caller that modifies
     * the returned list changes this object; a list is null if it was never set.
     */
    private List<IncreaseComboProduct> increaseComboProduct;
    private List<ProductImage> productImage;
    private List<FittingComboProduct> fittingComboProduct; //配件商品

    public String getInstallmentMax() {
        return installmentMax;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns p as is; a null p gives null.
     */
    public String getDisplayPrice() {
        return p;
    }

    public GiftComboProduct getGiftComboProduct() {
        return giftComboProduct;
    }

    public Master getMaster() {
        return master;
    }

    public List<IncreaseComboProduct> getIncreaseComboProduct() {
        return increaseComboProduct;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    @Override
    public String getSaleNo() {
        return saleNo;
    }

    public String getSaleName(){
        return saleName;
    }

    public String getProposePrice(){
        return proposePrice;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String getSalePrice(){
        return salePrice;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getShopCategoryId() {
        return shopCategoryId;
    }

    public String getAgeRange(){
        return ageRange;
    }

    /**
     * Unboxing a null Boolean would throw, so the null check runs first: null gives false,
     * Boolean.FALSE gives false, and only Boolean.TRUE gives true.
     */
    @Override
    public boolean isCollected() {
        return collection != null && collection;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsOrderReserve() {
        return isOrderReserve;
    }

    public String getOrderReserveDeliveryTime() {
        return orderReserveDeliveryTime;
    }

    public String getIsOrderProduce() {
        return isOrderProduce;
    }

    public String getDaysOrderProduce() {
        return daysOrderProduce;
    }

    public String getIsOrderCustom() {
        return isOrderCustom;
    }

    public String getFeature() {
        return feature;
    }

    public String getShippingWays() {
        return shippingWays;
    }

    public String getComboProductNo() {
        return comboProductNo;
    }

    public List<ProductImage> getProductImage(){
        return productImage;
    }

    public ComboProductSpecification getComboProductSpecification() {
        return comboProductSpecification;
    }

    public List<FittingComboProduct> getFittingComboProduct() {
        return fittingComboProduct;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getProductTitle() { return productTitle; }

    /**
     * Only the image path has a getter; the id, update time and default flag are held but not
     * exposed.
     */
    public static class ProductImage implements Serializable {
        private static final long serialVersionUID = 1L;
        private String productImageId;
        private String path;
        private String updateTime;
        private String isDefault;

        public String getPath() {
            return path;
        }
    }

    /**
     * Groups the two specification levels: lv1 carries a flat list of choices, while lv2 carries
     * choices grouped under string keys.
     */
    public static class ComboProductSpecification implements Serializable {
        private static final long serialVersionUID = 1L;

        private SpecLV1 lv1;
        private SpecLV2 lv2;

        public SpecLV1 getLv1() {
            return lv1;
        }

        public SpecLV2 getLv2() {
            return lv2;
        }
    }

    public static class SpecLV1 implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        /**
         * Each entry is one selectable option with its display text, specification id and sale
         * limit.
         */
        private List<SpecContent> content;

        public String getTitle() {
            return title;
        }

        public List<SpecContent> getContent() {
            return content;
        }
    }

    public static class SpecLV2 implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        /**
         * Each String key maps to its own list of options; getContent returns this map itself, so
         * changes made through it reach this object.
         */
        private Map<String, List<SpecContent>> content;

        public String getTitle() {
            return title;
        }

        public Map<String, List<SpecContent>> getContent() {
            return content;
        }
    }

    /**
     * saleLimit is kept as a String and is not parsed or checked here, so callers that compare it
     * numerically must do the conversion and handle null or non-numeric text themselves.
     */
    public static class SpecContent implements Serializable {
        private static final long serialVersionUID = 1L;
        private String display;
        private String comboProductSpecificationId;
        private String saleLimit;

        public String getDisplay() {
            return display;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }

        public String getSaleLimit() {
            return saleLimit;
        }
    }

    /**
     * Of the six held fields, only name and imagePath have getters.
     */
    public static class FittingComboProduct implements Serializable {
        private static final long serialVersionUID = 1L;
        private String isbn;
        private String productCategoryIdLv0;
        private String saleTitle;
        private String name;
        private String salePrice;
        private String imagePath;

        public String getName() {
            return name;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    /**
     * limit is a String and is returned as is; the code here does not enforce it against the
     * number of items.
     */
    public static class GiftComboProduct implements Serializable {
        private static final long serialVersionUID = 1L;
        private String limit;
        private List<GiftItem> items;

        public List<GiftItem> getItems() {
            return items;
        }

        public String getLimit() {
            return limit;
        }
    }

    public static class GiftItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * Each gift item lists its own specifications as GiftComboProductSpecification entries,
         * unlike the top-level ComboProductSpecification tree.
         */
        private List<GiftComboProductSpecification> comboProductSpecification;
        private String imagePath;

        public String getName() {
            return name;
        }

        public List<GiftComboProductSpecification> getComboProductSpecification() {
            return comboProductSpecification;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    /**
     * Has the same four fields and getters as IncreaseComboProductItem, but is a separate type, so
     * values of one cannot be used where the other is expected.
     */
    public static class GiftComboProductSpecification implements Serializable {
        private static final long serialVersionUID = 1L;
        private String comboProductSpecificationId;
        private String comboProductNo;
        private String saleLimit;
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }

        public String getComboProductNo() {
            return comboProductNo;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }

        public String getSaleLimit() {
            return saleLimit;
        }
    }

    /**
     * Pairs an image with copywriting text; both are returned exactly as stored.
     */
    public static class Master implements Serializable {
        private static final long serialVersionUID = 1L;
        private String copywriting;
        private String image;

        public String getImage() {
            return image;
        }

        public String getCopywriting() {
            return copywriting;
        }
    }

    /**
     * Describes an add-on product with its list of choices, and can also carry one chosen choice
     * in selectedComboProductItem.
     */
    public static class IncreaseComboProduct implements Serializable {

        private static final long serialVersionUID = 1L;
        private String displayName;
        private String salePrice;
        private String imagePath;
        private List<IncreaseComboProductItem> comboProductSpecification;

        /**
         * Assigned only by the constructor below, so it stays null for any instance not built
         * through it.
         */
        private IncreaseComboProductItem selectedComboProductItem;

        /**
         * This is the only constructor, so the class has no no-argument constructor. It copies
         * displayName and salePrice from the given product and attaches the chosen item. imagePath
         * and comboProductSpecification are not copied and remain null in the new object. A null
         * increasePurchaseProduct throws NullPointerException on the first getter call.
         */
        public IncreaseComboProduct(IncreaseComboProduct increasePurchaseProduct, IncreaseComboProductItem selectedComboProductItem) {
            displayName = increasePurchaseProduct.getDisplayName();
            salePrice = increasePurchaseProduct.getSalePrice();
            this.selectedComboProductItem = selectedComboProductItem;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getImagePath() {
            return imagePath;
        }

        public List<IncreaseComboProductItem> getComboProductSpecification() {
            return comboProductSpecification;
        }

        public IncreaseComboProductItem getSelectedComboProductItem() {
            return selectedComboProductItem;
        }
    }

    /**
     * One choice of an add-on product. Each holds its specification id, combo product number, sale
     * limit and display name as Strings.
     */
    public static class IncreaseComboProductItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String comboProductSpecificationId;
        private String comboProductNo;
        private String saleLimit;
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }

        public String getComboProductNo() {
            return comboProductNo;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }

        public String getSaleLimit() {
            return saleLimit;
        }
    }

}
