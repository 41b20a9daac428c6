/*
 * Turns app actions such as page views, cart changes, wishlist toggles, banner and tab clicks,
 * purchases and push messages into named analytics events. Each public method builds a small map
 * from parameter names to values and passes it to logEvent or logEventWithParams of the FlurryUtil
 * class in the utils package. Both the event names and the parameter names are looked up from
 * string resources through the one static Resources field. Several callers share two private
 * helpers, logCartSaleEvent and logWishlistEvent, and the page-view paths all end in logPageView.
 * Many methods return without logging when their input is null or empty.
 */
package com.teltatro.friday.fragments.helpers.analytics.flurry;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.Banner;
import com.teltatro.friday.beans.custombeans.GetCartItems.CartSales;
import com.teltatro.friday.beans.custombeans.GetCollectionDataSet;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroup.HomeTemplateGroup;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroupProduct;
import com.teltatro.friday.beans.custombeans.GetProductSet;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.beans.custombeans.History;
import com.teltatro.friday.beans.custombeans.ItemInfo;
import com.teltatro.friday.fragments.helpers.analytics.events.PaymentInfo;
import com.teltatro.friday.fragments.helpers.analytics.events.ProductItem;
import com.teltatro.friday.fragments.helpers.common.MainController.HOME_TAB;
import com.teltatro.friday.utils.Logger;

import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryUtil {
	/**
	 * Read once, when the class is first initialised, so every method uses whatever
	 * getAppResources returned at that moment. Every getString call on it throws
	 * Resources.NotFoundException for an id that is not a string resource.
	 */
	private static final Resources resources = FridayApplication.getAppResources();
	
	public static void logCartDetailChangePayerInfo() {
		com.teltatro.friday.utils.FlurryUtil.logEvent(resources.getString(R.string.flurry_event_name_cart_detail_change_payer_info));
	}
	
	/**
	 * The item count comes from the list size and the total from Double.toString, so three items
	 * costing 1299 give "3" and "1299.0". A null list throws before anything is logged. A null
	 * transactionId is still stored, because HashMap allows null values.
	 */
	public static void logPurchased(double totalPrice, Currency currency, List<ProductItem> productItemList, String transactionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_purchased_event_param_num_items), Integer.toString(productItemList.size()));
		params.put(resources.getString(R.string.flurry_event_value_purchased_value_to_sum), Double.toString(totalPrice));
		params.put(resources.getString(R.string.flurry_event_value_purchased_transaction_number), transactionId);

		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_purchased), params);
	}

	/**
	 * Only the delivery type and the total price are recorded; the item list adds nothing to the
	 * parameters.
	 */
	public static void logInitiatedCheckout(double totalPrice, List<ProductItem> productItemList, String deliveryType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_initiated_checkout_delivery_type), deliveryType);
		params.put(resources.getString(R.string.flurry_event_value_initiated_checkout_total_price), Double.toString(totalPrice));
		
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_initiated_checkout), params);
	}

	/**
	 * Callers must pass a string resource id, not a list index, or the lookup throws.
	 */
	public static void logCartDetailNoteInfo(int resId) {
		Map<String, String> params = new HashMap<String, String>();
		// The logged value is the localized text of resId, not the number itself.
		params.put(resources.getString(R.string.flurry_event_value_cart_detail_note_info), resources.getString(resId));

		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_cart_detail_note_info), params);
	}
	
	/**
	 * Both arguments are string resource ids and both are logged as their text. The page name goes
	 * under the same key that the page-viewer event uses, so the two events can be grouped by
	 * page.
	 */
	public static void logListViewType(int viewType, int resId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_list_view_type_click), resources.getString(viewType));
		params.put(resources.getString(R.string.flurry_event_value_page_viewer_page_name), resources.getString(resId));
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_list_view_type), params);
	}

	/**
	 * Shared by logCartDelete and logCartRewind, which differ only in the event name passed as
	 * eventId. Both events reuse the added-to-cart key names, so delete and rewind report the same
	 * fields as add-to-cart, minus the product id. A null cartSales throws.
	 */
	private static void logCartSaleEvent(int eventId, CartSales cartSales) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_sale_number), cartSales.getSaleNo());
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_sale_name), cartSales.getSaleName());
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_sale_price), cartSales.getSalePrice());

		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(eventId), params);
	}

	public static void logPageViewWithTitle(int resId, String title) {
		// A null or empty title drops the event, so a page with no title yet is not logged under
		// the bare prefix.
		if (TextUtils.isEmpty(title)) {
			return;
		}
		
		// The prefix text from resId and the title are merged through one format resource, so the
		// exact joining text lives in resources, not in code.
		String string = resources.getString(R.string.flurry_event_value_format_a_b, resources.getString(resId), title);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_page_viewer_page_name), string);
		
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_page_viewer), params);
	}
	
	/**
	 * Shared by the add and remove wishlist events. It pulls a sale number, name and price out of
	 * whichever of seven known bean types it is given, then logs them together with the page
	 * title. A null object logs nothing. A non-null object of any other type is still logged, with
	 * all three sale values null.
	 */
	private static void logWishlistEvent(int eventId, String pageTitle, Object object) {
		String sale_number = null;
		String sale_name = null;
		String sale_price = null;
	
		Map<String, String> params = new HashMap<String, String>();

		if (object != null) {
			if (object instanceof CartSales) {
				CartSales cartSales = (CartSales) object;
				sale_number = cartSales.getSaleNo();
				sale_name = cartSales.getSaleName();
				sale_price = cartSales.getSalePrice();
			}
			else if (object instanceof GetSale) {
				GetSale getSale = (GetSale) object;
				sale_number = getSale.getSaleNo();
				sale_name = getSale.getSaleName();
				sale_price = getSale.getSalePrice();			
			}
			else if (object instanceof ProductItem) {
				ProductItem productItem = (ProductItem) object;
				sale_number = productItem.getContentId();
				sale_name = productItem.getProductName();
				// ProductItem keeps its price as an int, so it is turned into text here; a price
				// of 590 is logged as "590".
				sale_price = Integer.toString(productItem.getPrice());
			}
			else if (object instanceof GetHomeTemplateGroupProduct.Product) {
				GetHomeTemplateGroupProduct.Product product = (GetHomeTemplateGroupProduct.Product)object;
				sale_number = product.getSaleNo();
				sale_name = product.getSaleName();
				sale_price = product.getSalePrice();
			}
			else if (object instanceof GetProductSet.Product) {
				GetProductSet.Product product = (GetProductSet.Product)object;
				sale_number = product.getSaleNo();
				sale_name = product.getSaleName();
				sale_price = product.getSalePrice();
			}
			else if (object instanceof GetCollectionDataSet.Collection) {
				GetCollectionDataSet.Collection product = (GetCollectionDataSet.Collection)object;
				sale_number = product.getSaleNo();
				sale_name = product.getSaleName();
				sale_price = product.getSalePrice();
			}
			
			else if (object instanceof History) {
				History product = (History)object;
				sale_number = product.getSaleNo();
				// History exposes its name through getHistorySaleName, not getSaleName like the
				// other beans.
				sale_name = product.getHistorySaleName();
				sale_price = product.getSalePrice();
			}
			
			// These puts run for every non-null object, so an unmatched type adds null values
			// under all three sale keys.
			params.put(resources.getString(R.string.flurry_event_value_added_to_wishlist_sale_number), sale_number);
			params.put(resources.getString(R.string.flurry_event_value_added_to_wishlist_sale_name), sale_name);
			params.put(resources.getString(R.string.flurry_event_value_added_to_wishlist_sale_price), sale_price);
			params.put(resources.getString(R.string.flurry_event_value_page_viewer_page_name), pageTitle);
			
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(eventId), params);
		}
	}
	
	/**
	 * Maps an account-menu view id to its label and logs it as a page view. An id the lookup does
	 * not know gives null, and logPageView then drops the event.
	 */
	public static void logAccountMenuClick(Context context, int menuId) {
		logPageView(getAccountMenuText(context, menuId));
	}
	
	public static void logHomeBannerClick(Banner banner) {
		if (banner != null) 
			{
			Map<String, String> params = new HashMap<String, String>();
			
			params.put(resources.getString(R.string.flurry_event_value_home_banner_click_img), banner.getImage());
			// String.valueOf turns the link type into text whatever its declared type. The event
			// name below comes from a flurry_event_value_ resource rather than a
			// flurry_event_name_ one.
			params.put(resources.getString(R.string.flurry_event_value_home_banner_click_link_type), String.valueOf(banner.getUrlType()));
			params.put(resources.getString(R.string.flurry_event_value_home_banner_click_link_value), banner.getUrlTypeValue());
			
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_value_home_banner_click), params);
		}
	}
	
	public static void logCartDelete(CartSales cartSales) {
		logCartSaleEvent(R.string.flurry_event_name_cart_delete, cartSales);
	}
	
	/**
	 * A null group logs nothing. Otherwise the event carries the tab's group id and group name.
	 */
	public static void logHomeTabClick(HomeTemplateGroup homeTemplateGroup) {
		if (homeTemplateGroup != null) {
			Map<String, String> params = new HashMap<String, String>();
			
			params.put(resources.getString(R.string.flurry_event_value_home_tab_click_tab_id), homeTemplateGroup.getGroupID());
			params.put(resources.getString(R.string.flurry_event_value_home_tab_click_tab_name), homeTemplateGroup.getGroupName());
			
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_value_home_tab_click), params);
		}
	}
	
	/**
	 * Unlike logCartSaleEvent, this also records the product id. There is no null check, so a null
	 * getSale throws.
	 */
	public static void logAddedToCart(GetSale getSale) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_sale_number), getSale.getSaleNo());
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_product_id), getSale.getProductId());
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_sale_name), getSale.getSaleName());
		params.put(resources.getString(R.string.flurry_event_value_added_to_cart_sale_price), getSale.getSalePrice());
		
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_added_to_cart), params);
	}
	
	public static void logPushMessage(ItemInfo itemInfo) {
		if (itemInfo == null) {
			return;
		}
		
		// A logger is created on each call. The debug lines repeat the three values being sent so
		// they can be seen in the log.
		Logger logger = Logger.forClass(FlurryUtil.class);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_push_message_type), itemInfo.getName());
		params.put(resources.getString(R.string.flurry_event_value_push_message_var), itemInfo.getCode());
		params.put(resources.getString(R.string.flurry_event_value_push_message_msg), itemInfo.getNote());

		logger.debug("FlurryUtil - logPushMessageEvent - type: " + itemInfo.getName());
		logger.debug("FlurryUtil - logPushMessageEvent - var: " + itemInfo.getCode());
		logger.debug("FlurryUtil - logPushMessageEvent - message: " + itemInfo.getNote());

		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_push_message), params);
	}
	
	public static void logAddedPaymentInfo(PaymentInfo paymentInfo) {
		if (paymentInfo == null) {
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		
		// The tax-id flag is logged as the text of one of two shared resources, not as a Java
		// boolean. The "1" or "0" naming of those resources is kept by the code.
		int resId = paymentInfo.hasTaxId() ? R.string.flurry_event_value_common_1 : R.string.flurry_event_value_common_0;

		// String.valueOf turns the installment count into text, so 3 installments become "3".
		params.put(resources.getString(R.string.flurry_event_value_added_payment_info_installment), String.valueOf(paymentInfo.getInstallments()));
		params.put(resources.getString(R.string.flurry_event_value_added_payment_info_payment_Type), paymentInfo.getPaymentType());
		params.put(resources.getString(R.string.flurry_event_value_added_payment_info_has_tax_id), resources.getString(resId));

		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_added_payment_info), params);
	}
	
	public static void logHomeTab(HOME_TAB homeTab) {
		// Only three tabs map to a page name. Any other tab gives null and no page view is logged.
		logPageView(getHomeTabText(homeTab));
	}
	
	public static void logCartDetailChangePayType(String payment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_cart_detail_change_pay_type), payment);
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_cart_detail_change_pay_type), params);
	}
	
	public static void logTabBannerClick(String tabId, Banner banner) {
		// The event needs both a tab id and a banner; if either is missing, nothing is logged.
		if (TextUtils.isEmpty(tabId) || banner == null) {
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_tab_banner_click_tab_id), tabId);
		params.put(resources.getString(R.string.flurry_event_value_tab_banner_click_img), banner.getImage());
		params.put(resources.getString(R.string.flurry_event_value_tab_banner_click_link_type), String.valueOf(banner.getUrlType()));
		params.put(resources.getString(R.string.flurry_event_value_tab_banner_click_link_value), banner.getUrlTypeValue());
		
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_value_tab_banner_click), params);
	}
	
	/**
	 * A null object leads to no event, as described in logWishlistEvent.
	 */
	public static void logAddedToWishlist(String pageTitle, Object object) {
		logWishlistEvent(R.string.flurry_event_name_added_to_wishlist, pageTitle, object);
	}
	
	public static void logViewedProductShare(String shareTitle, String saleNumber) {
		// Without a share type there is nothing to report, so the event is skipped even when a
		// sale number is present.
		if (TextUtils.isEmpty(shareTitle)) {
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		
		// The sale-number key is left out when empty, so some of these events carry only the share
		// type.
		if(!TextUtils.isEmpty(saleNumber)) {
			params.put(resources.getString(R.string.flurry_event_value_viewed_product_share_click_sale_number), saleNumber);
		}

		params.put(resources.getString(R.string.flurry_event_value_viewed_product_share_click_share_type), shareTitle);
		
		
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_viewed_product_share), params);
	}
	
	public static void logCartDetailRecipientInfo(boolean isSamePurchaserInfo, String addToRecipientInfo) {
		// The flag is logged as the localized yes or no text, not as "true" or "false".
		int stringResId = isSamePurchaserInfo ? R.string.flurry_event_value_common_yes : R.string.flurry_event_value_common_no;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_cart_detail_recipient_info_same_purchaser), resources.getString(stringResId));
		params.put(resources.getString(R.string.flurry_event_value_cart_detail_recipient_info_add_to_recipient), addToRecipientInfo);
		
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_cart_detail_recipient_info), params);
	}
	
	/**
	 * Uses the Context passed in, not the static resources field, to read the labels. Eight menu
	 * ids are handled and any other id returns null. Switching on R.id values compiles only while
	 * those ids are constant expressions.
	 */
	private static String getAccountMenuText(Context context, int menuId) {
		String string = null;
		
		switch(menuId) {
		case R.id.layout_account_menu_marketing_activity:
			string = context.getString(R.string.custom_action_menu_option_marketing_activity);
			break;
		case R.id.layout_account_menu_history:
			string = context.getString(R.string.custom_action_menu_option_history);
			break;
		case R.id.layout_account_menu_collection:
			string = context.getString(R.string.custom_action_menu_option_collection);
			break;
		case R.id.layout_account_menu_point:
			string = context.getString(R.string.custom_action_menu_option_point);
			break;
		case R.id.layout_account_menu_about_friday:
			string = context.getString(R.string.custom_action_menu_option_friday);
			break;
		case R.id.layout_account_menu_customer_service:
			string = context.getString(R.string.custom_action_menu_option_service);
			break;
		case R.id.layout_account_menu_suggestions:
			string = context.getString(R.string.custom_action_menu_option_suggestions);
			break;
		case R.id.layout_account_menu_rating:
			string = context.getString(R.string.custom_action_menu_option_google_rating);
			break;
		}
		
		return string;
	}
	
	private static String getHomeTabText(HOME_TAB homeTab) {
		String string = null;
		
		// Switching on a null enum throws NullPointerException, so homeTab must not be null. The
		// default branch leaves the result null, and callers treat that as "do not log".
		switch(homeTab) {
		case CATEGORY_PAGE:
			string = resources.getString(R.string.flurry_event_value_page_name_home_tab_category);
			break;
		case ORDER_LIST_PAGE:
			// These two tabs reuse general UI text resources, not the page-name resources used for
			// the category tab.
			string = resources.getString(R.string.custom_text_order);
			break;
		case COUPON:
			string = resources.getString(R.string.custom_text_coupon);
			break;
		default:
			break;
		}
		
		return string;
	}

	public static void logCartDetailUsualRecipient() {
		com.teltatro.friday.utils.FlurryUtil.logEvent(resources.getString(R.string.flurry_event_name_cart_detail_usual_recipient));
	}

	public static void logPageViewById(int resId) {
		// Resolves the id to text first, so an empty string resource is dropped by logPageView.
		logPageView(resources.getString(resId));
	}
	
	/**
	 * Has the same shape as logListViewType: the sort option and the page name are both string
	 * resource ids logged as their text.
	 */
	public static void logListSortType(int sortType, int resId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_list_sort_type_click), resources.getString(sortType));
		params.put(resources.getString(R.string.flurry_event_value_page_viewer_page_name), resources.getString(resId));
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_list_sort_type), params);
	}
	
	public static void logViewedProductShareById(int stringResId, String saleNumber) {
		// Resolves the id to text and then applies the same rules as logViewedProductShare.
		logViewedProductShare(resources.getString(stringResId), saleNumber);
	}
	
	/**
	 * Logs the same fields as logCartDelete, under the rewind event name.
	 */
	public static void logCartRewind(CartSales cartSales) {
		logCartSaleEvent(R.string.flurry_event_name_cart_rewind, cartSales);
	}

	public static void logViewedProduct(GetSale getSale) {
		// A null sale logs nothing; otherwise the sale number, name and price are logged.
		if (getSale != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(resources.getString(R.string.flurry_event_value_viewed_product_sale_number), getSale.getSaleNo());
			params.put(resources.getString(R.string.flurry_event_value_viewed_product_sale_name), getSale.getSaleName());
			params.put(resources.getString(R.string.flurry_event_value_viewed_product_sale_price), getSale.getSalePrice());
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_viewed_product), params);
		}
	}

	/**
	 * The invoice type is logged as given, with no empty check.
	 */
	public static void logCartDetailChangeInvoiceType(String invoiceType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_cart_detail_change_invoice_type), invoiceType);
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_cart_detail_change_invoice_type), params);
	}
	
	public static void logRemoveFromWishlist(String pageTitle, Object object) {
		logWishlistEvent(R.string.flurry_event_name_remove_from_wishlist, pageTitle, object);
	}
	
	public static void logViewedProductDetail() {
		com.teltatro.friday.utils.FlurryUtil.logEvent(resources.getString(R.string.flurry_event_name_viewed_product_detail));
	}

	/**
	 * Logs which page the service call came from, as the text of resId under the shared page-name
	 * key.
	 */
	public static void logCallService(int resId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_page_viewer_page_name), resources.getString(resId));
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_call_service), params);
	}
	
	public static void logViewedProductImage(GetSale getSale) {
		if(getSale != null) {
			String saleNo = getSale.getSaleNo();
			
			// Logged only when a sale number exists, since the number is the only value this event
			// carries.
			if(!TextUtils.isEmpty(saleNo)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(resources.getString(R.string.flurry_event_value_viewed_product_image), saleNo);
				com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_viewed_product_image), params);
			}
		}
	}

	/**
	 * The common end point for page views: logAccountMenuClick, logHomeTab and logPageViewById all
	 * resolve a title and pass it here. A null or empty title means no event.
	 */
	public static void logPageView(String pageTitle) {
		if (!TextUtils.isEmpty(pageTitle)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(resources.getString(R.string.flurry_event_value_page_viewer_page_name), pageTitle);
			
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_page_viewer), params);
		}
	}

	public static void logViewedProductOthers() {
		com.teltatro.friday.utils.FlurryUtil.logEvent(resources.getString(R.string.flurry_event_name_viewed_product_others));
	}

	/**
	 * There is no empty check, so an empty or null keyword is still logged as a search.
	 */
	public static void logSearch(String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(resources.getString(R.string.flurry_event_value_search_keyword), keyword);
		com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_search), params);
	}
	
	public static void logCleanViewHistory() {
		com.teltatro.friday.utils.FlurryUtil.logEvent(resources.getString(R.string.flurry_event_name_clean_viewhistory));
	}
	
	public static void logViewedContent(String category) {
		// Skips the event when no category is given.
		if(!TextUtils.isEmpty(category)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(resources.getString(R.string.flurry_event_value_viewed_content_category), category);
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_viewed_content), params);
		}
	}
	
	public static void logLogoToHome(String value) {
		// Skips the event when the value is empty or null.
		if (!TextUtils.isEmpty(value)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(resources.getString(R.string.flurry_event_value_logo_to_home_click), value);
			com.teltatro.friday.utils.FlurryUtil.logEventWithParams(resources.getString(R.string.flurry_event_name_logo_to_home), params);
		}
	}
}
