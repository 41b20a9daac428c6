package com.teltatro.friday.fragments.helpers.analytics.impression;

/**
 * Keeps the category path the user last opened in the category screen (area, shop, big
 * category), so impression and click hits of the product lists opened from it can name their
 * category. One instance is shared by the whole app.
 */
public class TrackerHelper {

    private static TrackerHelper instance;

    private boolean inCategory = false;
    /**
     * The path starts empty rather than null, and clearCategory resets it to empty.
     */
    private String currentArea = "";
    private String currentShop = "";
    private String currentBig = "";

    private TrackerHelper() {
    }

    /**
     * Synchronized, so threads racing on first use still share one instance.
     */
    public static synchronized TrackerHelper getInstance() {
        if (instance == null) {
            instance = new TrackerHelper();
        }
        return instance;
    }

    /**
     * True while the user is inside the category tree, from an area being expanded until the
     * category screen is destroyed.
     */
    public boolean isInCategory() {
        return inCategory;
    }

    /**
     * clearCategory leaves this as it is; callers reset it themselves.
     */
    public void setInCategory(boolean inCategory) {
        this.inCategory = inCategory;
    }

    public void setCurrentArea(String currentArea) {
        this.currentArea = currentArea;
    }

    public void setCurrentShop(String currentShop) {
        this.currentShop = currentShop;
    }

    public void setCurrentBig(String currentBig) {
        this.currentBig = currentBig;
    }

    /**
     * The shop chosen in the category tree.
     */
    public String getCurrentShop() {
        return currentShop;
    }

    /**
     * The big category opened inside the chosen shop.
     */
    public String getCurrentBig() {
        return currentBig;
    }

    /**
     * Empties the path but leaves inCategory unchanged.
     */
    public void clearCategory() {
        currentArea = "";
        currentShop = "";
        currentBig = "";
    }
}
