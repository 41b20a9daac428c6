/*
 * Turns an integer screen id into a new support-library Fragment. Callers go through
 * createFragment, which hands the id to createLegacyFragment. That method compares the id with one
 * FragmentName id after another and, if none matches, passes it to createNewFragment, whose own
 * chain ends in an EmptyFragment. The two chains form one ordered lookup with a single default, so
 * the factory never returns null and keeps no state between calls. Each call builds a fresh
 * fragment, so two calls with the same id give two distinct objects.
 */
package com.teltatro.friday.fragments.helpers.factory;

import android.support.v4.app.Fragment;

import com.teltatro.friday.fragments.AboutFragment;
import com.teltatro.friday.fragments.HistoryFragment;
import com.teltatro.friday.fragments.HomeFragment;
import com.teltatro.friday.fragments.LoginFragment;
import com.teltatro.friday.fragments.WebMarketingActivityFragment;
import com.teltatro.friday.fragments.MemberInfoFragment;
import com.teltatro.friday.fragments.MyCouponCategoryFragment;
import com.teltatro.friday.fragments.MyCouponFragment;
import com.teltatro.friday.fragments.OrderAtmFragment;
import com.teltatro.friday.fragments.OrderCreditCardFragment;
import com.teltatro.friday.fragments.OrderHistoryListFragment;
import com.teltatro.friday.fragments.OrderListFragment;
import com.teltatro.friday.fragments.OrderRecordListFragment;
import com.teltatro.friday.fragments.OrderStoreFragment;
import com.teltatro.friday.fragments.PointFragment;
import com.teltatro.friday.fragments.CategoryActivityTrackingFragment;
import com.teltatro.friday.fragments.MidTrackingFragment;
import com.teltatro.friday.fragments.SearchTrackingFragment;
import com.teltatro.friday.fragments.ShopTrackingFragment;
import com.teltatro.friday.fragments.QrCouponFragment;
import com.teltatro.friday.fragments.QrCodeWebFragment;
import com.teltatro.friday.fragments.MarketingQrCodeFragment;
import com.teltatro.friday.fragments.SaleFittingsChoiceFragment;
import com.teltatro.friday.fragments.SaleFragment;
import com.teltatro.friday.fragments.SaleGiftsChoiceFragment;
import com.teltatro.friday.fragments.SaleValuablesChoiceFragment;
import com.teltatro.friday.fragments.SaleWebFragment;
import com.teltatro.friday.fragments.AccountFragment;
import com.teltatro.friday.fragments.SearchFragment;
import com.teltatro.friday.fragments.ShippingTypeWebFragment;
import com.teltatro.friday.fragments.StoreSelectFragment;
import com.teltatro.friday.fragments.StoreWebFragment;
import com.teltatro.friday.fragments.SuggestionsFragment;
import com.teltatro.friday.fragments.HomeFragment2;
import com.teltatro.friday.fragments.HomeTemplateProductFragment;
import com.teltatro.friday.fragments.UniqueIdWebFragment;
import com.teltatro.friday.fragments.UrlWebFragment;
import com.teltatro.friday.fragments.BannerWebFragment;
import com.teltatro.friday.fragments.CouponChoiceFragment;
import com.teltatro.friday.fragments.CartFragment;
import com.teltatro.friday.fragments.CartFinishAtmFragment;
import com.teltatro.friday.fragments.CartFinishCreditCardFragment;
import com.teltatro.friday.fragments.CartFinishStoreFragment;
import com.teltatro.friday.fragments.CartFinishSuggestionsFragment;
import com.teltatro.friday.fragments.CartOrderBankFragment;
import com.teltatro.friday.fragments.CartOrderInvoiceChooseFragment;
import com.teltatro.friday.fragments.CartOrderInvoiceFragment;
import com.teltatro.friday.fragments.CartOrderNoteFragment;
import com.teltatro.friday.fragments.CartOrderPayerFragment;
import com.teltatro.friday.fragments.CartOrderPaymentMethodFragment;
import com.teltatro.friday.fragments.CartOrderRecipientFragment;
import com.teltatro.friday.fragments.CartOrderFragment;
import com.teltatro.friday.fragments.CartOrderRecipientInforFragment;
import com.teltatro.friday.fragments.CartOrderFragment2;
import com.teltatro.friday.fragments.StoreRecipientInfoFragment;
import com.teltatro.friday.fragments.CartVoucherFragment;
import com.teltatro.friday.fragments.CategoryFragment;
import com.teltatro.friday.fragments.CollectionFragment;
import com.teltatro.friday.fragments.ServiceFragment;
import com.teltatro.friday.fragments.EmptyFragment;
import com.teltatro.friday.fragments.MainFragment;
import com.teltatro.friday.fragments.orderstatus.ShippingStatusFragment;

/**
 * Holds only static methods and no fields, so a lookup depends only on the id passed in and on the
 * numbers FragmentName assigns. Renumbering an enum entry changes which fragment a given int
 * produces, while code that names the enum constants needs no change.
 */
public class FragmentFactory {

    /**
     * Public entry point for the whole lookup. The id goes to createLegacyFragment first, and only
     * ids that no legacy branch claims reach createNewFragment, so an id listed in both chains
     * would always get the legacy fragment. Worked example: 2000 (FRAG_CART_EX) stops in the
     * legacy chain at CartFragment. 20101 (FRAG_NEW_MY_COUPON) fails every legacy test, goes on to
     * createNewFragment and returns MyCouponFragment. 12345 matches nothing and returns
     * EmptyFragment.
     */
    public static Fragment createFragment(int fragmentId) {
        return createLegacyFragment(fragmentId);
    }

    /**
     * Second half of the lookup, reached only from the last branch of createLegacyFragment. It
     * compares the id against the web-screen ids, mostly five- and six-digit numbers but also
     * FRAG_BANNER_WEB (49), from top to bottom and builds the first fragment whose FragmentName id
     * equals it. Anything still unmatched becomes an EmptyFragment, the same class FRAG_EMPTY
     * (100) maps to in the legacy chain, so an unknown id and id 100 give the same kind of
     * fragment. Enum entries that neither chain tests, such as 4 (FRAG_CART), 20 or 21, also end
     * here as EmptyFragment.
     */
    private static Fragment createNewFragment(int fragmentId) {

        /*** 新網頁 ***/
        return fragmentId == FragmentName.FRAG_NEW_MY_COUPON.getFragmentId()
                ? new MyCouponFragment()

                : fragmentId == FragmentName.FRAG_NEW_QR_CODE.getFragmentId()
                ? new QrCouponFragment()

                : fragmentId == FragmentName.FRAG_NEW_MY_COUPON_CATEGORY.getFragmentId()
                ? new MyCouponCategoryFragment()


                /*** 活動追蹤 ***/
                : fragmentId == FragmentName.FRAG_NEW_PRODUCT_ACT.getFragmentId()
                ? new CategoryActivityTrackingFragment()


                /*** 會員個資 ***/
                : fragmentId == FragmentName.FRAG_MEMBER_INFO.getFragmentId()
                ? new MemberInfoFragment()

                /*** QR-CODE ***/
                : fragmentId == FragmentName.FRAG_WEB_QRCODE.getFragmentId()
                ? new MarketingQrCodeFragment()

                /*** 網頁推播全螢幕畫面 ***/
                : fragmentId == FragmentName.FRAG_WEB_FULL_SCREEN.getFragmentId()
                ? new UrlWebFragment()

                : fragmentId == FragmentName.FRAG_CART_FINISH_SUGGESTIONS.getFragmentId()
                ? new CartFinishSuggestionsFragment()

                : fragmentId == FragmentName.FRAG_SUGGESTIONS.getFragmentId()
                ? new SuggestionsFragment()

                : fragmentId == FragmentName.FRAG_VIDEO_SHOPPING.getFragmentId()
                ? new UniqueIdWebFragment()

                : fragmentId == FragmentName.FRAG_BANNER_WEB.getFragmentId()
                ? new BannerWebFragment()

                : fragmentId == FragmentName.FRAG_WEB_SHIPPING_TYPE.getFragmentId()
                ? new ShippingTypeWebFragment()

                : fragmentId == FragmentName.FRAG_MENU_QR_CODE_TYPE.getFragmentId()
                ? new QrCodeWebFragment()

                : new EmptyFragment();

    }

    /**
     * First half of the lookup, written as one nested conditional expression evaluated top to
     * bottom. Each branch calls getFragmentId() on one enum constant and compares it with the
     * argument using ==, so the cost grows with the position of the match: 49 tests here plus 13
     * in createNewFragment, 62 in all for an id that matches nothing. The branches are not in
     * numeric order (100 sits between 8 and 9), but since the ids are distinct, placement changes
     * only how many comparisons run, not the result.
     */
    private static Fragment createLegacyFragment(int fragmentId) {
        // Worked example: -1 (FRAG_RD_TESTING) matches the first test and yields
        // ShippingStatusFragment from the orderstatus package. 45 (FRAG_HOME_PAGE_LIST) yields
        // HomeFragment2, while 1 (FRAG_HOME) yields HomeFragment. 2001 and 2002 split into
        // CartOrderFragment and CartOrderFragment2. To add a screen, give it a new number in
        // FragmentName and a branch in either chain ahead of that chain's fallback. A number with
        // no branch raises no error; it just returns an EmptyFragment.
        return fragmentId == FragmentName.FRAG_RD_TESTING.getFragmentId()
            ? new ShippingStatusFragment()

            : fragmentId == FragmentName.FRAG_FRIDAY_MAIN.getFragmentId()
            ? new MainFragment()

            : fragmentId == FragmentName.FRAG_HOME.getFragmentId()
            ? new HomeFragment()

            : fragmentId == FragmentName.FRAG_LOGIN.getFragmentId()
            ? new LoginFragment()

            : fragmentId == FragmentName.FRAG_ACCOUNT.getFragmentId()
            ? new AccountFragment()

            : fragmentId == FragmentName.FRAG_SALE.getFragmentId()
            ? new SaleFragment()

            : fragmentId == FragmentName.FRAG_SALE_WEB.getFragmentId()
            ? new SaleWebFragment()

            : fragmentId == FragmentName.FRAG_SALE_FITTING.getFragmentId()
            ? new SaleFittingsChoiceFragment()

            : fragmentId == FragmentName.FRAG_SALE_GIFT.getFragmentId()
            ? new SaleGiftsChoiceFragment()

            : fragmentId == FragmentName.FRAG_EMPTY.getFragmentId()
            ? new EmptyFragment()

            : fragmentId == FragmentName.FRAG_SALE_VALUABLES.getFragmentId()
            ? new SaleValuablesChoiceFragment()

            : fragmentId == FragmentName.FRAG_CART_COUPON.getFragmentId()
            ? new CouponChoiceFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_PAYMENT_METHOD.getFragmentId()
            ? new CartOrderPaymentMethodFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_INVOICE.getFragmentId()
            ? new CartOrderInvoiceFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_NOTE.getFragmentId()
            ? new CartOrderNoteFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_PAYER.getFragmentId()
            ? new CartOrderPayerFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_RECIPIENT_CHOOSE.getFragmentId()
            ? new CartOrderRecipientFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_SHIPMENT_RECIPIENT_INFOR.getFragmentId()
            ? new CartOrderRecipientInforFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_STORE_RECIPIENT_INFOR.getFragmentId()
            ? new StoreRecipientInfoFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_BANK.getFragmentId()
            ? new CartOrderBankFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_VOUCHER.getFragmentId()
            ? new CartVoucherFragment()

            : fragmentId == FragmentName.FRAG_CART_FINISH_ATM.getFragmentId()
            ? new CartFinishAtmFragment()

            : fragmentId == FragmentName.FRAG_CART_FINISH_STORE.getFragmentId()
            ? new CartFinishStoreFragment()

            : fragmentId == FragmentName.FRAG_CART_FINISH_CREDIT_CARD.getFragmentId()
            ? new CartFinishCreditCardFragment()

            : fragmentId == FragmentName.FRAG_STORE.getFragmentId()
            ? new StoreSelectFragment()

            : fragmentId == FragmentName.FRAG_STORE_WEB.getFragmentId()
            ? new StoreWebFragment()

            : fragmentId == FragmentName.FRAG_ABOUT_FRIDAY.getFragmentId()
            ? new AboutFragment()

            : fragmentId == FragmentName.FRAG_CUSTOMER_SERVICE.getFragmentId()
            ? new ServiceFragment()

            : fragmentId == FragmentName.FRAG_CATEGORY.getFragmentId()
            ? new CategoryFragment()

            : fragmentId == FragmentName.FRAG_COLLECTION.getFragmentId()
            ? new CollectionFragment()

            : fragmentId == FragmentName.FRAG_ORDER_LIST.getFragmentId()
            ? new OrderListFragment()

            : fragmentId == FragmentName.FRAG_ORDER_RECORDS.getFragmentId()
            ? new OrderRecordListFragment()

            : fragmentId == FragmentName.FRAG_ORDER_HISTORIES.getFragmentId()
            ? new OrderHistoryListFragment()

            : fragmentId == FragmentName.FRAG_ORDER_ATM.getFragmentId()
            ? new OrderAtmFragment()

            : fragmentId == FragmentName.FRAG_ORDER_CREDIT_CARD.getFragmentId()
            ? new OrderCreditCardFragment()

            : fragmentId == FragmentName.FRAG_ORDER_STORE.getFragmentId()
            ? new OrderStoreFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_INVOICE_CHOOSE.getFragmentId()
            ? new CartOrderInvoiceChooseFragment()

            : fragmentId == FragmentName.FRAG_HISTORY.getFragmentId()
            ? new HistoryFragment()

            /*** 追蹤用路由 ***/
            : fragmentId == FragmentName.FRAG_PRODUCT_SHOP.getFragmentId()
            ? new ShopTrackingFragment()

            : fragmentId == FragmentName.FRAG_PRODUCT_MID.getFragmentId()
            ? new MidTrackingFragment()

            : fragmentId == FragmentName.FRAG_PRODUCT_SEARCH.getFragmentId()
            ? new SearchTrackingFragment()

            : fragmentId == FragmentName.FRAG_SEARCH.getFragmentId()
            ? new SearchFragment()

            : fragmentId == FragmentName.FRAG_HOME_PAGE_LIST.getFragmentId()
            ? new HomeFragment2()


            /***  *** 新首頁 ***  ***/
            : fragmentId == FragmentName.FRAG_TEMPLATE_GROUP_PRODUCT.getFragmentId()
            ? new HomeTemplateProductFragment()

            : fragmentId == FragmentName.FRAG_CART_EX.getFragmentId()
            ? new CartFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_SHIPMENT_EX.getFragmentId()
            ? new CartOrderFragment()

            : fragmentId == FragmentName.FRAG_CART_ORDER_STORE_EX.getFragmentId()
            ? new CartOrderFragment2()

            /*** 點數 ***/
            : fragmentId == FragmentName.FRAG_WEB_POINT.getFragmentId()
            ? new PointFragment()

            /*** 行銷行動 ***/
            : fragmentId == FragmentName.FRAG_WEB_MARKETING_ACTIVITY.getFragmentId()
            ? new WebMarketingActivityFragment()

                : createNewFragment(fragmentId);
    }

}
