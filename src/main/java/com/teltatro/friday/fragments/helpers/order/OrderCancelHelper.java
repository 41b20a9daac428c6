/*
 * Decides whether an order may be cancelled, using a cancel counter kept in AppPreferences.
 * recordCancel raises the counter after each cancel, and canCancelOrder reads it fresh each time.
 * Once the counter is stored as 99, whether by blockCancel or by recordCancel past the limit,
 * canCancelOrder returns false.
 */
package com.teltatro.friday.fragments.helpers.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltatro.friday.beans.custombeans.GetOrderDataSet;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;

import java.util.List;

public class OrderCancelHelper {
    private static final Logger logger = Logger.forClass(OrderCancelHelper.class);

    private boolean cancelAllowed = true;
    private int cancelTimes = 1;

    public int refreshCancelTimes(Context context){
        this.cancelTimes = AppPreferences.getOrderRankingTimes(context);
        return this.cancelTimes;
    }

    public void openMarketPage(Activity activity) {
        String appPackageName = activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    }

    public void saveCancelTimes(Context context, int times) {
        AppPreferences.saveOrderRankingTimes(context, times);
    }

    /**
     * With cancelAllowed true, this returns true only for a non-null list of two or more orders
     * while the stored count is at most 2. For example, three orders with count 2 give true, and
     * count 99 gives false.
     */
    public boolean canCancelOrder(Context context, List<GetOrderDataSet.OrderData> rawOrders) {
        boolean result = true;
        if (rawOrders == null) {
            if (cancelAllowed) {
                result = false;
            }
        } else {
            if (rawOrders.size() >= 2 && refreshCancelTimes(context) <= 2) {
                result = cancelAllowed;
            } else {
                if (cancelAllowed) {
                    result = false;
                }
            }
        }

        return result;
    }

    public void blockCancel(Context context) {
        saveCancelTimes(context, 99);
    }

    public void recordCancel(Context context) {
        cancelTimes = refreshCancelTimes(context);
        logger.debug("currentlyCanceledTimes: " + cancelTimes);

        // Counts 0 and 1 step up by one, and a count of 2 jumps to 99, so the third recorded
        // cancel blocks any further cancels.
        if (cancelTimes < 2) {
            saveCancelTimes(context, ++ cancelTimes);
        } else {
            saveCancelTimes(context, 99);
        }
    }


}
