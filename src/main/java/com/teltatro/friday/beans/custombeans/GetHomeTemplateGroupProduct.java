/*
 * Maps a template's JSON payload, keys templateId, title, banner and product, into a title plus
 * lists of Banner and Product. Product implements SaleSummary, serving sale number, price and
 * collected flag through that interface while also offering name, brand, propose price, sale name
 * and image getters.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetHomeTemplateGroupProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("templateId")
    private String templateId;
    @SerializedName("title")
    private String title;

    @SerializedName("banner")
    private List<Banner> banner;

    /**
     * Getters return the stored lists themselves; a missing banner or product key leaves the
     * matching list null.
     */
    @SerializedName("product")
    private List<Product> product;

    public List<Product> getProduct() {
        return product;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public String getTitle() {
        return  title;
    }

    public static class Product implements SaleSummary, Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String brandName;
        private String image;
        private String saleNo;
        private String saleName;
        /**
         * Price stays a String; callers must parse it before any arithmetic.
         */
        private String salePrice;
        private String proposePrice;
        private String saleType;
        /**
         * Primitive boolean, so it reads false whenever never set; isCollected returns it under a
         * different name.
         */
        private boolean collection;
        private String subject;
        private String tag;
        private String modelNo;
        private String image80x80;
        private String image240x240;
        private String image136x136;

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

        public String getProposePrice() {
            return proposePrice;
        }

        public String getSaleName() {
            return saleName;
        }

        public String getImage() {
            return image;
        }

        @Override
        public String getSalePrice() {
            return salePrice;
        }

        @Override
        public boolean isCollected() {
            return collection;
        }
    }
}
