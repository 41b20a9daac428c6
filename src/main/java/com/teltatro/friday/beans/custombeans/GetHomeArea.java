/*
 * Maps a JSON area list into Area entries, each with a name, icon, level and a nested list of Shop
 * entries. Gson's SerializedName renames keys, so categoryId fills areaId on an area and shopId on
 * a shop, and name fills areaName or shopName.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetHomeArea implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("area")
    private List<Area> areaList;

    public List<Area> getAreaList() {
        return  areaList;
    }

    public static class Area implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("categoryId")
        private String areaId;
        @SerializedName("name")
        private String areaName;
        @SerializedName("icon")
        private String areIcon;
        @SerializedName("level")
        private String arealevel;
        @SerializedName("shop")
        private List<Shop> shopList;

        public String getAreaName() {
            return  areaName;
        }

        public String getAreIcon() {
            return  areIcon;
        }

        /**
         * Returns the stored list itself; it is null when the shop key is missing.
         */
        public List<Shop> getShopList() {
            return  shopList;
        }
    }

    public static class Shop implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("categoryId")
        private String shopId;
        @SerializedName("name")
        private String shopName;
        @SerializedName("level")
        private String shopLevel;
        /**
         * Held as a String rather than a boolean, so callers compare its text instead of testing
         * truth.
         */
        @SerializedName("isRestrictedCategory")
        private String isRestrictedCategory;

        public String getShopId() {
            return  shopId;
        }

        public String getShopName() {
            return  shopName;
        }
    }
}
