/*
 * Classifies shop, SSO and member URLs by substring tests or whole-string regular expressions and
 * pulls IDs out of their queries into maps with lowercase keys. Each getXParams splits the URL on
 * the same path text its isX check looks for and reads the part after it. Split patterns and match
 * patterns are regular expressions, so a "?" makes the preceding character optional and the
 * literal "?" is left at the start of the remainder. Missing IDs come back as the empty string;
 * the sale number can instead be null.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.text.TextUtils;

import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;
import com.teltatro.friday.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatcher {
    protected Logger LOG = Logger.forClass(getClass());
    /**
     * Value stored for an ID that could not be found.
     */
    protected final String emptyValue = "";
    protected final String httpScheme = "http";
    protected final String httpsScheme = "https";

    private Map<String, String> extractParams(String url, String pattern, GCM_NOTIFY_TYPE typeId) {
        return buildParams(url.split(pattern), typeId);
    }

    /**
     * Exactly two parts means the path occurred once with text after it. If the path is missing,
     * repeated, or at the very end (trailing empty parts are dropped), the else branch stores an
     * empty ID.
     */
    private Map<String, String> buildParams(String[] parameters, GCM_NOTIFY_TYPE typeId) {
        Map<String, String> params = new HashMap<>();
        if (parameters.length == 2) {
            String paramsLowerCase = parameters[1].toLowerCase();
            String query = parameters[1];
            if (paramsLowerCase.contains("saleno") || paramsLowerCase.contains("shopid") || paramsLowerCase.contains("midid") || paramsLowerCase.contains("activityareaid")) {
                parameters = parameters[1].split("=");
            }

            switch (typeId) {
                case GCM_SALE:
                    // If "saleno" appears, its query value is searched; otherwise the whole
                    // remainder is. Example: "?saleno=S12345678&x=1" gives "S12345678", and
                    // "S12345678" after the item path gives the same value.
                    params.put("saleno", extractSaleNo(paramsLowerCase.contains("saleno") ? findParam(query, "saleno") : query));
                    break;
                case GCM_CATEGORY_SHOP:
                    params.put("shopid", findParam(query, "shopid"));
                    break;
                case GCM_CATEGORY_MID:
                    params.put("midid", findParam(query, "midid"));
                    break;
                // Falling into the empty default case after the put has no further effect.
                case GCM_CATEGORY_ACTIVITY:
                    params.put("activityareaid", findParam(query, "activityareaid"));
                default:
                    break;
            }
        } else {
            switch (typeId) {
                case GCM_SALE:
                    params.put("saleno", emptyValue);
                    break;
                case GCM_CATEGORY_SHOP:
                    params.put("shopid", emptyValue);
                    break;
                case GCM_CATEGORY_MID:
                    params.put("midid", emptyValue);
                    break;
                case GCM_CATEGORY_ACTIVITY:
                    params.put("activityareaid", emptyValue);
                default:
                    break;
            }
        }

        return params;
    }

    /**
     * Splitting on both "?" and "&" copes with the leading "?" left by the path split. Keys match
     * case-insensitively, the first match wins, and the value keeps any later "=". Example:
     * "?shopid=5&t=2" with key "shopid" gives "5".
     */
    private String findParam(String query, String key) {
        for (String pair : query.split("[?&]")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && keyValue[0].equalsIgnoreCase(key)) {
                return keyValue[1];
            }
        }
        return emptyValue;
    }

    /**
     * The category decides the key under which the midid value is stored: "1" stores it as
     * activityareaid, "2" as midid, and any other category returns an empty map.
     */
    private Map<String, String> parseMidParams(String[] parameters, String categoryId) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < parameters.length; i++) {
            if (categoryId.equals("1")) {
                if (parameters[i].contains("midid")) {
                    params.put("activityareaid", parameters[i].split("=")[1]);
                    return params;
                }
            } else if (categoryId.equals("2")) {
                if (parameters[i].contains("midid")) {
                    params.put("midid", parameters[i].split("=")[1]);
                    return params;
                }
            }
        }

        return params;
    }

    private boolean matchesPattern(String url, String... patterns) {
        boolean isMatchesPattern = true;
        for (String pattern : patterns) {
            if (Pattern.compile(pattern).matcher(url).matches() && isMatchesPattern) {
                isMatchesPattern = true;
            } else {
                isMatchesPattern = false;
            }
        }

        return isMatchesPattern;
    }

    public boolean isEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    public boolean isHttpUrl(String url) {
        // The "http" prefix also covers "https" URLs.
        return url.startsWith(httpScheme) || url.startsWith(httpsScheme);
    }

    public boolean isShoppingHomeUrl(String url) {
        return matchesPattern(url, "http(s)?://(m.)?shop.example(/)?");
    }

    public boolean isMemberCouponUrl(String url) {
        return matchesPattern(url, "http(s)?://member.example/#coupon");
    }

    public boolean isItemUrl(String url) {
        return url.contains("shop.example/item/") || url.contains("m.shop.example/index/salecenter?");
    }

    public Map<String, String> getSaleParams(String url) {
        return url.contains("m.shop.example/index/salecenter?") ? extractParams(url, "m.shop.example/index/salecenter?", GCM_NOTIFY_TYPE.GCM_SALE) : extractParams(url, "shop.example/item/", GCM_NOTIFY_TYPE.GCM_SALE);
    }

    public boolean isShopIndexUrl(String url) {
        return url.contains("shop.example/shopindex/index?") || url.contains("m.shop.example/index/shopindex?");
    }

    public Map<String, String> getShopParams(String url) {
        return url.contains("m.shop.example/index/shopindex?") ? extractParams(url, "m.shop.example/index/shopindex?", GCM_NOTIFY_TYPE.GCM_CATEGORY_SHOP) : extractParams(url, "shop.example/shopindex/index?", GCM_NOTIFY_TYPE.GCM_CATEGORY_SHOP);
    }

    public boolean isMidIndexUrl(String url) {
        return url.contains("shop.example/midindex/index?");
    }

    public Map<String, String> getMidParams(String url) {
        return extractParams(url, "shop.example/midindex/index?", GCM_NOTIFY_TYPE.GCM_CATEGORY_MID);
    }

    public boolean isMidIndexTabUrl(String url) {
        return url.contains("m.shop.example/index/midindex?") && (url.contains("t=1") || url.contains("t=2"));
    }

    public Map<String, String> getMidIndexParams(String url) {
        return parseMidIndexParams(url);
    }

    public boolean isActivityAreaUrl(String url) {
        return url.contains("shop.example/midindex/activityarea?");
    }

    public Map<String, String> getActivityAreaParams(String url) {
        return extractParams(url, "shop.example/midindex/activityarea?", GCM_NOTIFY_TYPE.GCM_CATEGORY_ACTIVITY);
    }

    public boolean isLoginUrl(String url) {
        return matchesPattern(url, "http(s)?://sso.example/web/login.*");
    }

    public boolean isCouponUrl(String url) {
        return matchesPattern(url, "http(s)?://(m.)?shop.example/coupon(/)?.*");
    }

    public boolean isOrderUrl(String url) {
        // Any path after "m.shop.example/order" matches, but the desktop host matches only
        // "shop.example/order/index" exactly.
        return matchesPattern(url, "http(s)?://(m.shop.example/order.*|shop.example/order/index)");
    }

    public boolean isCollectionUrl(String url) {
        return url.contains("shop.example/collection/index");
    }

    public boolean isServiceUrl(String url) {
        return matchesPattern(url, "http(s)?://(m.)?shop.example/(index/service|customservice/(detail|question))(/)?");
    }

    private Map<String, String> parseMidIndexParams(String url) {
        Map<String, String> params = new HashMap<>();
        String[] shopUrl = url.split("m.shop.example/index/midindex?");
        String[] shopParams = shopUrl[1].split("&");
        // Without all three keys, both possible IDs are returned empty.
        if (url.contains("shopid=") && url.contains("midid=") && url.contains("t=")) {
            for (String param : shopParams) {
                if (param.contains("t=")) {
                    // The first part containing "t=" sets the category, and the method returns
                    // straight away.
                    String categoryId = param.split("=")[1];
                    params = parseMidParams(shopParams, categoryId);
                    return params;
                }
            }
        } else {
            params.put("activityareaid", emptyValue);
            params.put("midid", emptyValue);
        }

        return params;
    }

    /**
     * Returns the first "S" or "s" followed by eight digits, or null if there is none. The pattern
     * has one group, so groupCount() - 1 is 0, the whole match. Example: "S123456789" gives
     * "S12345678".
     */
    private String extractSaleNo(String urlString) {
        String saleNo = null;
        Pattern urlPattern = Pattern.compile("(S|s)[0-9]{8}");
        final Matcher matcher = urlPattern.matcher(urlString);
        if (matcher.find()) {
            saleNo = matcher.group(matcher.groupCount() - 1);
        }

        return saleNo;
    }
}
