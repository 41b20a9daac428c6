/*
 * Describes a shop's category tree and its activity areas. The big list holds top categories, each
 * with a list of Mid subcategories; the activityArea list holds named areas, each with a list of
 * Activity entries. Big and Mid read the same JSON keys, but their Java fields carry big and mid
 * prefixes, so the names differ in code. Mid also holds an isActMid flag that is set through
 * setActMid rather than under an annotated key.
 */
package com.teltatro.friday.beans.custombeans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GetShopBig implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("big")
    private List<Big> bigList;
    @SerializedName("activityArea")
    private List<ActivityArea> activityAreaList;

    public List<ActivityArea> getActivityAreaList() {
        return activityAreaList;
    }

    public List<Big> getBigList() {
        return bigList;
    }

    public static class Big implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Category id, restricted flag and level are all kept as strings, so the restricted flag
         * is text, not a boolean.
         */
        @SerializedName("categoryId")
        private String bigCategoryId;
        @SerializedName("isRestrictedCategory")
        private String bigIsRestrictedCategory;
        @SerializedName("name")
        private String bigName;
        @SerializedName("level")
        private String bigLevel;
        @SerializedName("mid")
        private List<Mid> midList;

        /**
         * Static, so JSON mapping and serialization skip it; setBigName falls back to it.
         */
        private static final String DEFAULT_CATEGORY_NAME = "活動專區"; //名稱為空時使用

        public String getBigName() {
            return bigName;
        }

        public void setBigCategoryId(String bigCategoryId) {
            this.bigCategoryId = bigCategoryId;
        }

        /**
         * Stores the given list itself, so later edits to it show through this category.
         */
        public void setMidList(List<Mid> midList) {
            this.midList = midList;
        }

        public List<Mid> getMidList() {
            return midList;
        }

        /**
         * Null or empty names become the default label, and any other text is kept: setBigName("")
         * stores the default, while setBigName("Toys") stores Toys. Gson writes fields directly,
         * so a name mapped from JSON bypasses this fallback.
         */
        public void setBigName(String name) {
            this.bigName = TextUtils.isEmpty(name)?  DEFAULT_CATEGORY_NAME: name;
        }

        public void setBigLevel(String bigLevel) {
            this.bigLevel = bigLevel;
        }

        public void setBigIsRestrictedCategory(String bigIsRestrictedCategory) {
            this.bigIsRestrictedCategory = bigIsRestrictedCategory;
        }
    }

    public static class Mid implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("categoryId")
        private String midCategoryId;
        @SerializedName("isRestrictedCategory")
        private String midIsRestrictedCategory;
        @SerializedName("name")
        private String midName;
        @SerializedName("level")
        private String midLevel;

        //自訂
        private boolean isActMid;

        public String getMidCategoryId() {
            return midCategoryId;
        }

        public void setMidCategoryId(String midCategoryId) {
            this.midCategoryId = midCategoryId;
        }

        /**
         * isActMid starts false and only changes here; isActMid() reads it back.
         */
        public void setActMid(boolean isActMid) {
            this.isActMid = isActMid;
        }

        public String getMidName() {
            return midName;
        }

        public void setMidName(String midName) {
            this.midName = midName;
        }

        public void setMidLevel(String midLevel) {
            this.midLevel = midLevel;
        }

        public boolean isActMid() {
            return isActMid;
        }

        public void setMidIsRestrictedCategory(String midIsRestrictedCategory) {
            this.midIsRestrictedCategory = midIsRestrictedCategory;
        }
    }

    /**
     * A named area whose entries come from the JSON key activity.
     */
    public static class ActivityArea implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        @SerializedName("activity")
        private List<Activity> activityList;

        public String getName() {
            return name;
        }

        public List<Activity> getActivityList() {
            return activityList;
        }
    }

    /**
     * One entry of an area: its id and title as strings.
     */
    public static class Activity implements Serializable {

        private static final long serialVersionUID = 1L;
        private String activityAreaId;
        private String title;

        public String getActivityAreaId() {
            return activityAreaId;
        }

        public String getTitle() {
            return title;
        }
    }
}
