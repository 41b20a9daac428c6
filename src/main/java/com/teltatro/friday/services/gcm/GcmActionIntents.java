package com.teltatro.friday.services.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.utils.Logger;

public class GcmActionIntents {

    private final static Logger logger = Logger.forClass(GcmActionIntents.class);

    /**
     * Builds the Intent that opens the screen named by the "GCM_TYPE" and "GCM_VAR" extras of a
     * push message. The caller sets the target component; this method only adds extras and flags.
     */
    public static Intent createActionIntent(Context context, Intent dataIntent) {

        String gcmType = dataIntent.getStringExtra("GCM_TYPE");
        String gcmVar = dataIntent.getStringExtra("GCM_VAR");
        logger.info("Create GCM Action Intent >> type: " + gcmType + ", var: " + gcmVar);

        // Unknown or missing types become GCM_HOME, so they take the GCM_HOME branch below, which
        // adds nothing but the type.
        GCM_NOTIFY_TYPE type = GCM_NOTIFY_TYPE.fromType(gcmType);

        Intent gcmIntent = new Intent();
        Bundle gcmIntentBundle = new Bundle();



        // Each case places "GCM_VAR" under the key its screen reads: "TEXT" for sales, "CONTENT1"
        // for categories and URLs. Several cases add only the type.
        switch (type) {
            case GCM_HOME_TAB_SPECIAL_D:
                /*
                 * 홈에서 사용할 내용, SpecialD 진입
                 */
                logger.info("Create GCM Action Intent >> Create Home-SpecialD Page Action");

                break;
            case GCM_HOME_TAB_ORDER_LIST:
                /*
                 * 홈에서 사용할 내용, Category 진입
                 */
                logger.info("Create GCM Action Intent >> Create Home-Category Page Action");
                break;
            case GCM_HOME_TAB_COUPON:
                /*
                 * 홈에서 사용할 내용, Coupon 진입
                 */
                logger.info("Create GCM Action Intent >> Create Home-Coupon Page Action");

                break;
            case GCM_MENU_MARKETING:
                /*
                 * 메뉴 에서 사용할 내용, 마케팅 페이지 진입
                 */
                logger.info("Create GCM Action Intent >> Create Menu-Marketing Page Action");

                break;
            case GCM_MENU_HISTORY:
                /*
                 * 메뉴 에서 사용할 내용, 주문/내역 진입
                 */
                logger.info("Create GCM Action Intent >> Create Menu-History Page Action");

                break;
            case GCM_MENU_COLLECTION:
                /*
                 * 메뉴 에서 사용할 내용, 컬렉션 메인 진입
                 */
                logger.info("Create GCM Action Intent >> Create Menu-Collection Page Action");

                break;
            case GCM_SALE:
                /*
                 * 전달 받은 값에 해당 하는 세일 페이지 진입
                 */
                logger.info("Create GCM Action Intent >> Create Sale Page Action");
                gcmIntent.putExtra("TEXT", gcmVar);
                break;
            case GCM_CATEGORY_SHOP:
                /*
                 * 전달 받은 값에 해당 하는 카테고리 페이지 진입
                 * 카테고리 메인
                 */
                logger.info("Create GCM Action Intent >> Create Shop Page Action");
                gcmIntent.putExtra("CONTENT1", gcmVar);
                break;
            case GCM_CATEGORY_MID:
                /*
                 * 전달 받은 값에 해당 하는 카테고리 페이지 진입
                 * 카테고리 미드
                 */
                logger.info("Create GCM Action Intent >> Create Mid Page Action");
                gcmIntent.putExtra("CONTENT1", gcmVar);
                break;
            case GCM_CATEGORY_ACTIVITY:
                /*
                 * 전달 받은 값에 해당 하는 카테고리 페이지 진입
                 */
                logger.info("Create GCM Action Intent >> Create Activity Page Action");
                gcmIntent.putExtra("CONTENT1", gcmVar);
                break;
            case GCM_LOGIN:
                break;
            case GCM_SERVICE:
                break;
            case GCM_CART:
                /*
                 * 장바구니 페이지 진입
                 *
                 * 장바구니 Type = 1, 추가 CONTENT1 = 1
                 */
                logger.info("Create OS Action Intent >> Create Cart Page Action");

                // The cart screen gets fixed values, not "GCM_VAR".
                gcmIntent.putExtra("TYPE", "1");
                gcmIntent.putExtra("CONTENT1", "1");
                break;
            case GCM_HOME:
                /*
                 * 초기 홈 페이지 (0)
                 */
                break;
            // Reached by GCM_HOME_TAB (and GCM_COUPON_CATEGORY), which have no case of their own; it
            // parses "GCM_VAR" as a home tab index, for example "3" gives 3 and "abc" or null gives 0.
            default:
                logger.info("Create GCM Action Intent >> Create Home Page Action");

                int homePosition = 0;
                try {
                    homePosition = Integer.parseInt(gcmVar);
                } catch (Exception e) {
                    // keep 0 when the value is not a number
                }
                // Stored as an int in the bundle; putExtras below copies it into the Intent.
                gcmIntentBundle.putInt("TYPE", homePosition);

                // Reuses the existing activity and clears those above it instead of stacking a new
                // one.
                gcmIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case GCM_URL:
                gcmIntent.putExtra("CONTENT1", gcmVar);
                break;

        }

        // Reset the consumed GCM extras on the incoming intent
        dataIntent.putExtra("GCM_TYPE", "");
        dataIntent.putExtra("GCM_VAR", "");

        // The enum itself travels as a Serializable, so receivers compare constants, not the raw
        // string code.
        gcmIntentBundle.putSerializable("GCM_TYPE", type);
        gcmIntent.putExtras(gcmIntentBundle);

        return gcmIntent;
    }

}
