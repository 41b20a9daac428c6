/*
 * Decides what to do with an incoming URL. handleUrl sends non-empty http URLs to routeUrl, other
 * non-empty URLs to the browser, and returns false for empty ones. routeUrl tries the matcher's
 * tests in a fixed order. The first match records a type and value in notifyType and notifyValue,
 * then hands them to NotificationController for the shopping home or to WebActionLauncher for the
 * other routes. The three collaborators come from overridable create methods called in the
 * constructor.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.common.NotificationController;
import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;
import com.teltatro.friday.utils.Logger;

public class DeepLinkHandler {

    protected final Logger log = Logger.forClass(getClass());

    protected UrlMatcher urlMatcher;

    protected NotificationController homeNavigator;

    protected WebActionLauncher navigator;

    protected Context context;

    protected final String empty = "";
    protected String notifyType = "";
    protected String notifyValue = "";

    public DeepLinkHandler(Context context) {
        // Assigned before the create methods run because two of them pass context to their
        // constructors. A subclass override of them runs before that subclass's own field
        // initializers, so it can rely on context but not on its own fields.
        this.context = context;

        urlMatcher = createUrlMatcher();
        homeNavigator = createHomeNavigator();
        navigator = createNavigator();
    }

    protected UrlMatcher createUrlMatcher() {
        return new UrlMatcher();
    }

    protected NotificationController createHomeNavigator() {
        return new NotificationController(context, MainController.getInstance());
    }

    protected WebActionLauncher createNavigator() {
        return new WebActionLauncher(context);
    }

    public boolean handleUrl(String url) {
        // An http URL that no pattern matches gets false back from routeUrl. Any other non-empty
        // URL gets true once openInBrowser has tried to start it.
        return !urlMatcher.isEmpty(url) && urlMatcher.isHttpUrl(url)
                ? routeUrl(url)
                : !urlMatcher.isEmpty(url)
                ? openInBrowser(url)
                : false;
    }

    protected boolean openInBrowser(String url) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse(url));

            context.startActivity(launchIntent);

        } catch (Exception ignore) {
            // A failure to start the activity, such as no app able to handle the URI, is only
            // logged. The method still returns true, so callers cannot tell whether anything
            // opened.
            log.verboseWithError(ignore.getMessage(), ignore);
        }
        return true;
    }

    protected boolean routeUrl(String url) {
        boolean foundMatchPattern = false;

        // Tests run in this order and only the first match acts, so a URL that satisfies several
        // tests takes the earliest route; for example, the mid-index test comes before the
        // mid-index tab test.
        if (urlMatcher.isShoppingHomeUrl(url)) {
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_HOME.getType();
            notifyValue = empty;

            homeNavigator.openNotification(notifyType, notifyValue);

        } else if (urlMatcher.isItemUrl(url)) {  /*** 商品 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_SALE.getType();
            notifyValue = urlMatcher.getSaleParams(url).get("saleno");

            navigator.launchWebActionWithText(notifyType, notifyValue);

        } else if (urlMatcher.isShopIndexUrl(url)) {  /*** 商品館 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_CATEGORY_SHOP.getType();
            notifyValue = urlMatcher.getShopParams(url).get("shopid");

            navigator.launchWebActionWithContent(notifyType, notifyValue);

        } else if (urlMatcher.isMidIndexUrl(url)) {  /*** 商品館 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_CATEGORY_MID.getType();
            notifyValue = urlMatcher.getMidParams(url).get("midid");

            navigator.launchWebActionWithContent(notifyType, notifyValue);

        } else if (urlMatcher.isMidIndexTabUrl(url)) {  /*** （子）選單 ***/
            foundMatchPattern = true;

            // Both checks are plain substring tests on the whole URL and t=1 is tried first, so a
            // URL containing both takes the activity-area route.
            if (url.contains("t=1")) { // 選單「區塊」
                notifyType = GCM_NOTIFY_TYPE.GCM_CATEGORY_ACTIVITY.getType();
                notifyValue = urlMatcher.getMidIndexParams(url).get("activityareaid");

            } else if (url.contains("t=2")) { // 選單「小分類」
                notifyType = GCM_NOTIFY_TYPE.GCM_CATEGORY_MID.getType();
                notifyValue = urlMatcher.getMidIndexParams(url).get("midid");
            }

            navigator.launchWebActionWithContent(notifyType, notifyValue);

        } else if (urlMatcher.isActivityAreaUrl(url)) {  /*** 選單 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_CATEGORY_ACTIVITY.getType();
            notifyValue = urlMatcher.getActivityAreaParams(url).get("activityareaid");

            navigator.launchWebActionWithContent(notifyType, notifyValue);

        } else if (urlMatcher.isMemberCouponUrl(url)) { /*** 優惠券 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_MENU_MARKETING.getType();
            notifyValue = empty;

            navigator.launchWebAction(notifyType);

        } else if (urlMatcher.isLoginUrl(url)) {   /*** 登入 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_LOGIN.getType();
            notifyValue = empty;

            // Unlike the other branches, the login route hands the original URL to launchRedirect,
            // so notifyType is recorded but not passed on.
            navigator.launchRedirect(url);

        } else if (urlMatcher.isCollectionUrl(url)) { /*** 收藏 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_MENU_COLLECTION.getType();
            notifyValue = empty;

            navigator.launchWebActionHideMenu(notifyType);

        } else if (urlMatcher.isOrderUrl(url)) {    /*** 訂單 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_HOME_TAB_ORDER_LIST.getType();
            notifyValue = empty;

            navigator.launchWebActionHideMenu(notifyType);

        } else if (urlMatcher.isCouponUrl(url)) { /*** 專屬券 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_HOME_TAB_COUPON.getType();
            notifyValue = empty;

            navigator.launchWebActionHideMenu(notifyType);

        } else if (urlMatcher.isServiceUrl(url)) {  /*** 服務 ***/
            foundMatchPattern = true;

            notifyType = GCM_NOTIFY_TYPE.GCM_SERVICE.getType();
            notifyValue = empty;

            navigator.launchWebActionHideMenu(notifyType);
        }

        // False here means the URL was http but matched none of the tests; handleUrl passes that
        // straight back.
        return foundMatchPattern;
    }

}
