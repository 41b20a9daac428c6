/*
 * Holds a product listing: the products under the JSON key data, plus three candidate names from
 * which getPageTitle picks the page title. Each Product implements SaleSummary, exposing its sale
 * number, sale price and collected state.
 */
package com.teltatro.friday.beans.custombeans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetProductSet extends BaseDataSet implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private List<Product> productDataList;
    @SerializedName("activityTitle")
    private String activityName;
    private String shopName;
    private String midName;

    /**
     * Rewritten on every getPageTitle call, so its stored value only reflects the last call.
     */
    private String pageTitle;

    public List<Product> getProductDataList() {
        return productDataList;
    }

    /**
     * Picks the first non-empty of activityName, shopName and midName, else an empty string.
     * TextUtils.isEmpty counts null and empty text as empty, but whitespace counts as a name.
     * Example: activityName null, shopName "" and midName "Shoes" give "Shoes".
     */
    public String getPageTitle() {
        if(TextUtils.isEmpty(activityName)){
            if(TextUtils.isEmpty(shopName)){
                if(TextUtils.isEmpty(midName)){
                    pageTitle = "";
                }else{
                    pageTitle = midName;
                }
            }else{
                pageTitle = shopName;
            }
        }else{
            pageTitle = activityName;
        }
        return pageTitle;
    }

    public class Product implements SaleSummary, Serializable {
        private static final long serialVersionUID = 1L;
        String saleNo;
        String saleName;
        String saleType;
        String sort;
        String startTime;
        String startTimes;
        String productTitle;
        String proposePrice;
        String salePrice;
        /**
         * Backs isCollected from SaleSummary.
         */
        boolean collection;
        String image136x136;
        String image80x80;
        /**
         * Prices and images are kept as strings; of the image sizes, only 240x240 has a getter.
         */
        String image240x240;
        String image;

        public String getSaleName() {
            return saleName;
        }

        public String getSaleType() {
            return saleType;
        }

        @Override
        public String getSaleNo() {
            return saleNo;
        }

        public String getProposePrice() {
            return proposePrice;
        }

        public String getImage240x240() {
            return image240x240;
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
