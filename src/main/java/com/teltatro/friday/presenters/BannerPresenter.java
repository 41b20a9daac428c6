/*
 * Wraps a Banner for data binding, exposing its image and handling clicks. A click first navigates
 * according to the banner's URL type and then reports to Flurry and GA according to bannerType.
 * The setters supply the context of each report: position is used only for TV, tabId for SINGLE
 * and TAB, and screenName only for TAB. setBannerType must be called before any click, because
 * switching on a null enum throws NullPointerException.
 */
package com.teltatro.friday.presenters;

import android.view.View;

import com.teltatro.friday.beans.custombeans.Banner;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.GAUtil;

public class BannerPresenter extends BaseItem {
    private Banner banner;
    private String screenName;
    private String tabId;
    private GAUtil.BannerType bannerType;
    private int position;

    public BannerPresenter(Banner banner) {
        this.banner = banner;
    }

    public String getImage() {
        return banner.getImage();
    }

    public void onBannerClick(final View view) {
        logger.debug("type:" + banner.getUrlType());
        logger.debug(banner.getUrlTypeValue());
        // Every listed URL type leads to the same menu selection. An unknown type skips navigation
        // but is still tracked below.
        switch (banner.getUrlType()) {
            case Banner.TYPE_LINK:
                MainController.getInstance().selectMenuFourth();
                break;
            case Banner.TYPE_MID:
                MainController.getInstance().selectMenuFourth();
                break;
            case Banner.TYPE_ACTIVITY:
                MainController.getInstance().selectMenuFourth();
                break;
            case Banner.TYPE_SALE:
                MainController.getInstance().selectMenuFourth();
                break;
            case Banner.TYPE_TEMPLATE_GROUP:
                MainController.getInstance().selectMenuFourth();
                break;
            default:
                break;
        }

        // Analytics run after navigation and take the banner's URL type and value as they are.
        switch (bannerType) {
            case TV:
                FlurryUtil.logHomeBannerClick(banner);
                GAUtil.trackHomeBannerTv(position, banner.getUrlType(), banner.getUrlTypeValue());
                break;
            case SINGLE:
                FlurryUtil.logTabBannerClick(tabId, banner);
                GAUtil.trackHomeBannerSingle(banner.getUrlType(), banner.getUrlTypeValue());
                break;
            case TAB:
                FlurryUtil.logTabBannerClick(tabId, banner);
                GAUtil.trackTabBanner(screenName, banner.getUrlType(), banner.getUrlTypeValue());
                break;
        }
    }

    public void setBannerType(GAUtil.BannerType bannerType) {
        this.bannerType = bannerType;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
