/*
 * Describes a three-level category tree: a list of CouponArea entries, each holding CouponShop
 * entries, each holding CouponBig entries. Every level repeats productCategoryId, name, level and
 * parentId, but the getters expose only each child list and, on the two lower levels, the name.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;

public class GetCouponCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Getters return the stored lists themselves, so walking area, shop and big needs a null check
     * at each level when a level was never filled.
     */
    private List<CouponArea> area;

    public List<CouponArea> getArea() {
        return area;
    }

    public static class CouponArea implements Serializable {
        private static final long serialVersionUID = 1L;
        private String productCategoryId;
        private String name;
        private String level;
        private String parentId;
        private List<CouponShop> shop;

        public List<CouponShop> getShop() {
            return shop;
        }
    }

    public static class CouponShop implements Serializable {
        private static final long serialVersionUID = 1L;
        private String productCategoryId;
        private String name;
        private String level;
        private String parentId;
        private List<CouponBig> big;

        public String getName() {
            return name;
        }

        public List<CouponBig> getBig() {
            return big;
        }
    }

    public static class CouponBig implements Serializable {
        private static final long serialVersionUID = 1L;
        private String productCategoryId;
        private String name;
        private String level;
        private String parentId;

        public String getName() {
            return name;
        }
    }
}
