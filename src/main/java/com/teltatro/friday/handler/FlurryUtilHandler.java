/*
 * Static helpers that turn tab and view-mode changes into analytics events. Each one builds a
 * parameter map from string resources and passes it, together with an event name, to
 * FlurryUtil.logFlurryEvent.
 */
package com.teltatro.friday.handler;

import android.content.Context;

import com.teltatro.friday.R;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtilHandler {

    private static Logger LOGGER = Logger.getInstance(FlurryUtilHandler.class);

    public static final int HOME_MODE = 0;
    public static final int PRODUCT_MODE = 1;

    /**
     * mode HOME_MODE or PRODUCT_MODE chooses the parameter key, and the value wraps the tab index
     * in fixed text. For example, mode 1 with index 3 gives the flurry_event_product_page key with
     * value 第3頁. Any other mode logs an empty map, and the event name is flurry_event_home_tab in
     * every case.
     */
    public static void checkTabPage(Context context, int mode, int mSelectedTabIndex) {
        LOGGER.d("FlurryUtilHandler::checkTabPage() - mode: " + mode + ", mSelectedTabIndex: " + mSelectedTabIndex);
        Map<String, String> parameters = new HashMap<String, String>();

        switch (mode) {
            case HOME_MODE:
                parameters.put(context.getString(R.string.flurry_action_home_tab_main_page), "第" + mSelectedTabIndex + "頁");
                break;
            case PRODUCT_MODE:
                parameters.put(context.getString(R.string.flurry_event_product_page), "第" + mSelectedTabIndex + "頁");
                break;
        }
        FlurryUtil.logFlurryEvent(context.getString(R.string.flurry_event_home_tab), parameters);
    }

    /**
     * Each viewMode maps to the grid, list or large action string under one key; an unknown
     * viewMode still logs the event, with an empty map.
     */
    public static void checkHomeViewMode(Context context, int viewMode) {
        LOGGER.d("FlurryUtilHandler::checkHomeViewMode() - viewMode: " + viewMode);
        Map<String, String> parameters = new HashMap<String, String>();

        // 0: grid, 1: list, 2: large
        switch (viewMode) {
            case 0:
                parameters.put(context.getString(R.string.flurry_event_home_tab_view_mode),
                        context.getString(R.string.flurry_action_home_tab_view_mode_grid));
                break;
            case 1:
                parameters.put(context.getString(R.string.flurry_event_home_tab_view_mode),
                        context.getString(R.string.flurry_action_home_tab_view_mode_list));
                break;
            case 2:
                parameters.put(context.getString(R.string.flurry_event_home_tab_view_mode),
                        context.getString(R.string.flurry_action_home_tab_view_mode_large));
                break;
        }
        FlurryUtil.logFlurryEvent(context.getString(R.string.flurry_event_home_tab), parameters);
    }

    /**
     * Reuses the home tab's action strings for the values. flurry_event_product_list_view_mode
     * serves as both the parameter key and the event name, unlike checkHomeViewMode, which logs
     * under flurry_event_home_tab.
     */
    public static void checkProductListViewMode(Context context, int viewMode) {
        LOGGER.d("FlurryUtilHandler::checkProductListViewMode() - viewMode: " + viewMode);
        Map<String, String> parameters = new HashMap<String, String>();

        // 0: grid, 1: list, 2: large
        switch (viewMode) {
            case 0:
                parameters.put(context.getString(R.string.flurry_event_product_list_view_mode),
                        context.getString(R.string.flurry_action_home_tab_view_mode_grid));
                break;
            case 1:
                parameters.put(context.getString(R.string.flurry_event_product_list_view_mode),
                        context.getString(R.string.flurry_action_home_tab_view_mode_list));
                break;
            case 2:
                parameters.put(context.getString(R.string.flurry_event_product_list_view_mode),
                        context.getString(R.string.flurry_action_home_tab_view_mode_large));
                break;
        }
        FlurryUtil.logFlurryEvent(context.getString(R.string.flurry_event_product_list_view_mode), parameters);
    }
}
