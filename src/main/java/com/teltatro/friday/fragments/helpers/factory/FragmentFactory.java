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
 * Maps the numeric ids from FragmentName to new fragment instances; every call builds a fresh
 * fragment.
 */
public class FragmentFactory {

    /**
     * Never returns null: an id with no mapping ends as EmptyFragment.
     */
    public static Fragment createFragment(int fragmentName) {
        Fragment fragment= createLegacyFragment(fragmentName);

        return fragment;
    }

    /**
     * Second lookup stage, reached only after createLegacyFragment found no match, so an id listed
     * in both methods always resolves to the legacy fragment.
     */
    private static Fragment createNewFragment(int fragmentName) {

        /*** 新網頁 ***/
        return fragmentName == FragmentName.FRAG_NEW_MY_COUPON.getFragmentName()
                ? new MyCouponFragment()

                : fragmentName == FragmentName.FRAG_NEW_QR_CODE.getFragmentName()
                ? new QrCouponFragment()

                : fragmentName == FragmentName.FRAG_NEW_MY_COUPON_CATEGORY.getFragmentName()
                ? new MyCouponCategoryFragment()


                /*** 活動追蹤 ***/
                : fragmentName == FragmentName.FRAG_NEW_PRODUCT_ACT.getFragmentName()
                ? new CategoryActivityTrackingFragment()


                /*** 會員個資 ***/
                : fragmentName == FragmentName.FRAG_MEMBER_INFO.getFragmentName()
                ? new MemberInfoFragment()

                /*** QR-CODE ***/
                : fragmentName == FragmentName.FRAG_WEB_QRCODE.getFragmentName()
                ? new MarketingQrCodeFragment()

                /*** 網頁推播全螢幕畫面 ***/
                : fragmentName == FragmentName.FRAG_WEB_FULL_SCREEN.getFragmentName()
                ? new UrlWebFragment()

                : fragmentName == FragmentName.FRAG_CART_FINISH_SUGGESTIONS.getFragmentName()
                ? new CartFinishSuggestionsFragment()

                : fragmentName == FragmentName.FRAG_SUGGESTIONS.getFragmentName()
                ? new SuggestionsFragment()

                : fragmentName == FragmentName.FRAG_VIDEO_SHOPPING.getFragmentName()
                ? new UniqueIdWebFragment()

                : fragmentName == FragmentName.FRAG_BANNER_WEB.getFragmentName()
                ? new BannerWebFragment()

                : fragmentName == FragmentName.FRAG_WEB_SHIPPING_TYPE.getFragmentName()
                ? new ShippingTypeWebFragment()

                : fragmentName == FragmentName.FRAG_MENU_QR_CODE_TYPE.getFragmentName()
                ? new QrCodeWebFragment()

                : new EmptyFragment();

    }

    private static Fragment createLegacyFragment(int fragmentName) {
        // Linear chain of comparisons checked top to bottom; the first equal id wins, so order
        // only matters if two enum constants ever share a number.
        return fragmentName == FragmentName.FRAG_RD_TESTING.getFragmentName()
            ? new ShippingStatusFragment()

            : fragmentName == FragmentName.FRAG_FRIDAY_MAIN.getFragmentName()
            ? new MainFragment()

            : fragmentName == FragmentName.FRAG_HOME.getFragmentName()
            ? new HomeFragment()

            : fragmentName == FragmentName.FRAG_LOGIN.getFragmentName()
            ? new LoginFragment()

            : fragmentName == FragmentName.FRAG_ACCOUNT.getFragmentName()
            ? new AccountFragment()

            : fragmentName == FragmentName.FRAG_SALE.getFragmentName()
            ? new SaleFragment()

            : fragmentName == FragmentName.FRAG_SALE_WEB.getFragmentName()
            ? new SaleWebFragment()

            : fragmentName == FragmentName.FRAG_SALE_FITTING.getFragmentName()
            ? new SaleFittingsChoiceFragment()

            : fragmentName == FragmentName.FRAG_SALE_GIFT.getFragmentName()
            ? new SaleGiftsChoiceFragment()

            : fragmentName == FragmentName.FRAG_EMPTY.getFragmentName()
            ? new EmptyFragment()

            : fragmentName == FragmentName.FRAG_SALE_VALUABLES.getFragmentName()
            ? new SaleValuablesChoiceFragment()

            : fragmentName == FragmentName.FRAG_CART_COUPON.getFragmentName()
            ? new CouponChoiceFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_PAYMENT_METHOD.getFragmentName()
            ? new CartOrderPaymentMethodFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_INVOICE.getFragmentName()
            ? new CartOrderInvoiceFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_NOTE.getFragmentName()
            ? new CartOrderNoteFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_PAYER.getFragmentName()
            ? new CartOrderPayerFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_RECIPIENT_CHOOSE.getFragmentName()
            ? new CartOrderRecipientFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_SHIPMENT_RECIPIENT_INFOR.getFragmentName()
            ? new CartOrderRecipientInforFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_STORE_RECIPIENT_INFOR.getFragmentName()
            ? new StoreRecipientInfoFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_BANK.getFragmentName()
            ? new CartOrderBankFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_VOUCHER.getFragmentName()
            ? new CartVoucherFragment()

            : fragmentName == FragmentName.FRAG_CART_FINISH_ATM.getFragmentName()
            ? new CartFinishAtmFragment()

            : fragmentName == FragmentName.FRAG_CART_FINISH_STORE.getFragmentName()
            ? new CartFinishStoreFragment()

            : fragmentName == FragmentName.FRAG_CART_FINISH_CREDIT_CARD.getFragmentName()
            ? new CartFinishCreditCardFragment()

            : fragmentName == FragmentName.FRAG_STORE.getFragmentName()
            ? new StoreSelectFragment()

            : fragmentName == FragmentName.FRAG_STORE_WEB.getFragmentName()
            ? new StoreWebFragment()

            : fragmentName == FragmentName.FRAG_ABOUT_FRIDAY.getFragmentName()
            ? new AboutFragment()

            : fragmentName == FragmentName.FRAG_CUSTOMER_SERVICE.getFragmentName()
            ? new ServiceFragment()

            : fragmentName == FragmentName.FRAG_CATEGORY.getFragmentName()
            ? new CategoryFragment()

            : fragmentName == FragmentName.FRAG_COLLECTION.getFragmentName()
            ? new CollectionFragment()

            : fragmentName == FragmentName.FRAG_ORDER_LIST.getFragmentName()
            ? new OrderListFragment()

            : fragmentName == FragmentName.FRAG_ORDER_RECORDS.getFragmentName()
            ? new OrderRecordListFragment()

            : fragmentName == FragmentName.FRAG_ORDER_HISTORIES.getFragmentName()
            ? new OrderHistoryListFragment()

            : fragmentName == FragmentName.FRAG_ORDER_ATM.getFragmentName()
            ? new OrderAtmFragment()

            : fragmentName == FragmentName.FRAG_ORDER_CREDIT_CARD.getFragmentName()
            ? new OrderCreditCardFragment()

            : fragmentName == FragmentName.FRAG_ORDER_STORE.getFragmentName()
            ? new OrderStoreFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_INVOICE_CHOOSE.getFragmentName()
            ? new CartOrderInvoiceChooseFragment()

            : fragmentName == FragmentName.FRAG_HISTORY.getFragmentName()
            ? new HistoryFragment()

            /*** 追蹤用路由 ***/
            : fragmentName == FragmentName.FRAG_PRODUCT_SHOP.getFragmentName()
            ? new ShopTrackingFragment()

            : fragmentName == FragmentName.FRAG_PRODUCT_MID.getFragmentName()
            ? new MidTrackingFragment()

            : fragmentName == FragmentName.FRAG_PRODUCT_SEARCH.getFragmentName()
            ? new SearchTrackingFragment()

            : fragmentName == FragmentName.FRAG_SEARCH.getFragmentName()
            ? new SearchFragment()

            : fragmentName == FragmentName.FRAG_HOME_PAGE_LIST.getFragmentName()
            ? new HomeFragment2()


            /***  *** 新首頁 ***  ***/
            : fragmentName == FragmentName.FRAG_TEMPLATE_GROUP_PRODUCT.getFragmentName()
            ? new HomeTemplateProductFragment()

            : fragmentName == FragmentName.FRAG_CART_EX.getFragmentName()
            ? new CartFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_SHIPMENT_EX.getFragmentName()
            ? new CartOrderFragment()

            : fragmentName == FragmentName.FRAG_CART_ORDER_STORE_EX.getFragmentName()
            ? new CartOrderFragment2()

            /*** 點數 ***/
            : fragmentName == FragmentName.FRAG_WEB_POINT.getFragmentName()
            ? new PointFragment()

            /*** 行銷行動 ***/
            : fragmentName == FragmentName.FRAG_WEB_MARKETING_ACTIVITY.getFragmentName()
            ? new WebMarketingActivityFragment()

                : createNewFragment(fragmentName);
    }

}
