/*
 * Describes one cart entry's spec choices at two levels, v1 and v2, each with a combo product spec
 * id, title, display text, tag flag, stock and sale limit. It also holds the cart spec id, the
 * combo product id and the entry's position in the cart. Values are set one by one through
 * setters, and nothing here checks that the two levels belong together.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class CartSpinnerSpecItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Ids of the spec chosen at each level; both are null until set, so a caller must check before
     * using them.
     */
    private String v1ComboProductSpecificationId;
    private String v2ComboProductSpecificationId;
    private String v1Title;
    private String v2Title;
    private String v1Display;
    private String v2Display;
    /**
     * Tag flags for the first and second level; as primitives they read false until set.
     */
    private boolean lv1Tag;
    private boolean lv2Tag;
    /**
     * Stock and sale limits are kept as strings, so any numeric comparison needs parsing first and
     * must handle null or non-numeric text.
     */
    private String v1Stock;
    private String v2Stock;
    private String cartSpecificationId;
    private String v1SaleLimit;
    private String v2SaleLimit;
    private String v2RelativeIndex;
    private String comboProductId;
    /**
     * Position of this entry in the cart; reads as 0 until setCartIndex is called.
     */
    private int cartIndex;

    public void setCartIndex(int cartIndex) {
        this.cartIndex = cartIndex;
    }

    public void setV1Title(String v1Title) {
        this.v1Title = v1Title;
    }

    public void setLv1Tag(boolean lv1Tag) {
        this.lv1Tag = lv1Tag;
    }

    public boolean isLv1Tag() {
        return lv1Tag;
    }

    public void setV1Display(String v1Display) {
        this.v1Display = v1Display;
    }

    public void setLv2Tag(boolean lv2Tag) {
        this.lv2Tag = lv2Tag;
    }

    public boolean isLv2Tag() {
        return lv2Tag;
    }

    public String getV1Title() {
        return v1Title;
    }

    public void setV1ComboProductSpecificationId(String v1ComboProductSpecificationId) {
        this.v1ComboProductSpecificationId = v1ComboProductSpecificationId;
    }

    public String getV1Display() {
        return v1Display;
    }

    public void setV1Stock(String v1Stock) {
        this.v1Stock = v1Stock;
    }

    public String getV1ComboProductSpecificationId() {
        return v1ComboProductSpecificationId;
    }

    public void setV1SaleLimit(String v1SaleLimit) {
        this.v1SaleLimit = v1SaleLimit;
    }

    public String getV1SaleLimit() {
        return v1SaleLimit;
    }

    public void setV2Title(String v2Title) {
        this.v2Title = v2Title;
    }

    public String getV2Display() {
        return v2Display;
    }

    public void setV2RelativeIndex(String v2RelativeIndex) {
        this.v2RelativeIndex = v2RelativeIndex;
    }

    public String getV2ComboProductSpecificationId() {
        return v2ComboProductSpecificationId;
    }

    public void setV2Display(String v2Display) {
        this.v2Display = v2Display;
    }

    public int getCartIndex() {
        return cartIndex;
    }

    public void setV2ComboProductSpecificationId(String v2ComboProductSpecificationId) {
        this.v2ComboProductSpecificationId = v2ComboProductSpecificationId;
    }

    public String getComboProductId() {
        return comboProductId;
    }

    public void setV2Stock(String v2Stock) {
        this.v2Stock = v2Stock;
    }

    public String getCartSpecificationId() {
        return cartSpecificationId;
    }

    public void setComboProductId(String comboProductId) {
        this.comboProductId = comboProductId;
    }

    public String getV2SaleLimit() {
        return v2SaleLimit;
    }

    public void setCartSpecificationId(String cartSpecificationId) {
        this.cartSpecificationId = cartSpecificationId;
    }

    public void setV2SaleLimit(String v2SaleLimit) {
        this.v2SaleLimit = v2SaleLimit;
    }
}
