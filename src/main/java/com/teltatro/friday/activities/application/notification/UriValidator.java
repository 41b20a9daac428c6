/*
 * Checks launch URIs and push parameters. isValidTypeAndVar first requires a numeric type in
 * range, then picks a rule for var from the type's GCM_NOTIFY_TYPE: non-empty, digits only, digits
 * within the home tab range, or an http or https URL; any other type accepts any var.
 */
package com.teltatro.friday.activities.application.notification;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatro.friday.constants.AppLaunchConfig;
import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;
import com.teltatro.friday.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriValidator {
    protected final Logger logger = Logger.forClass(getClass());

    public UriValidator() {

    }

    /**
     * Accepts only a URI whose authority equals AppLaunchConfig.launchHost exactly and whose path
     * contains launchPath anywhere; null, a missing authority or an empty path give false.
     */
    public boolean isValidUri(Uri uri) {
        boolean isOK = false;

        if (uri != null) {
            logger.debug("Scheme_Uri: " + uri);
            String authority = uri.getAuthority();
            logger.debug("Scheme_Authority: " + authority);

            if (!TextUtils.isEmpty(authority) && authority.equals(AppLaunchConfig.launchHost)) {
                String path = uri.getPath();
                logger.debug("Scheme_Platform: " + path);

                if (!TextUtils.isEmpty(path) && path.contains(AppLaunchConfig.launchPath)) {
                    isOK = true;
                }
            }
        }

        return isOK;
    }

    /**
     * Accepts decimal strings from 0 to 13 inclusive: "13" passes, "14" and "-1" fail, and
     * non-numeric text such as "a" is caught and gives false.
     */
    public boolean isValidType(String type) {
        logger.info("isTypeCorrect-Type: " + type);

        boolean isOK = false;

        if (!TextUtils.isEmpty(type)) {
            try {
                if (Integer.parseInt(type) > -1 && Integer.parseInt(type) < 14) {
                    isOK = true;
                }
            } catch (NumberFormatException e) {
                logger.info("isTypeCorrect-NumberFormatException: " + e.getMessage());
            }
        }

        return isOK;
    }

    public boolean isValidTypeAndVar(String type, String var) {
        boolean isOK = false;

        // The type is range-checked before fromType is called, so only types 0 to 13 reach the
        // switch.
        if (isValidType(type)) {
            switch (GCM_NOTIFY_TYPE.fromType(type)) {
                case GCM_SALE:
                    isOK = isValidSaleVar(var);
                    break;
                case GCM_CATEGORY_SHOP:
                case GCM_CATEGORY_MID:
                case GCM_CATEGORY_ACTIVITY:
                    isOK = isPositiveInteger(var);
                    break;
                // isPositiveInteger runs first, so parseInt in isValidHomeTabVar only sees digit
                // strings; an empty var passes the regex but is then rejected.
                case GCM_HOME_TAB:
                    isOK = isPositiveInteger(var) && isValidHomeTabVar(var);
                    break;
                case GCM_URL:
                    isOK = isHttpUrl(var);
                    break;
                default:
                    isOK = true;
                    break;
            }
        }

        return isOK;
    }

    public boolean isHttpUrl(String var) {
        logger.info("isHttpOrHttps-Var: " + var);
        String url_regex = "http(s)?://.*";
        Pattern pattern1 = Pattern.compile(url_regex);
        Matcher matcher1 = pattern1.matcher(var);
        return matcher1.matches();
    }

    public boolean isPositiveInteger(String var) {
        logger.info("isPositiveInteger-Var: " + var);
        String regex = "[0-9]*";
        Pattern pattern1 = Pattern.compile(regex);
        Matcher matcher1 = pattern1.matcher(var);
        return matcher1.matches();
    }

    public boolean isValidSaleVar(String var) {
        logger.info("isVarCorrectForSalePage-Var: " + var);
        return !TextUtils.isEmpty(var);
    }

    public boolean isValidHomeTabVar(String var) {
        logger.info("isVarCorrectForHomeTabPage-Var: " + var);
        // Accepts 0 to 7, e.g. "7" passes and "8" fails.
        return !TextUtils.isEmpty(var) && Integer.parseInt(var) > -1 && Integer.parseInt(var) < 8;
    }
}
