/*
 * Shows one order's detail screen. It reads the order passed in the fragment arguments and fetches
 * its full detail through a loader callback. It then fills a three-step shipping progress bar, the
 * order and payment summary, and one invoice section. The callback stores the detail and cart
 * parts, plus the current shipping method and status, in shared fields, then calls the progress,
 * order-detail and invoice fillers in that order; each filler reads those fields rather than
 * taking parameters. No view field is assigned here, so every view the fillers touch must be bound
 * before the loader delivers its result.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.bean.OrderDetailCart;
import com.teltatro.friday.bean.OrderDetailInfor;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetOrderByIdlLoader;
import com.teltatro.friday.util.ViewUtil;

public class BaseOrderInforFragment extends ImageCacheFragment {

	/**
	 * Order picked by the user, read from the "data" argument in onCreate; its transaction number
	 * and order number key the detail request.
	 */
	protected Order selectedOrder;
	/**
	 * Both detail parts are set in onStatusOk; setShippmentStatus does nothing unless both are
	 * set, while loadOrderDetailData and loadInvoiceData check only orderDetailInfor.
	 */
	protected OrderDetailInfor orderDetailInfor;
	protected OrderDetailCart orderDetailCart;

	// -------- 當前的配送方式
	protected String currentShippingMethod;
	// -------- 當前的配送狀態
	protected String currentShippingStatus;

	// -------- 交貨進度顯示UI
	protected TextView step1Text;
	protected TextView step1TimeText;

	protected TextView step2Text;
	protected TextView step2TimeText;

	protected TextView step3Text;
	protected TextView step3TimeText;

	/**
	 * Each joint between steps has a solid and a dash line, and steps 2 and 3 each have a solid
	 * and a hollow image; marking a step reached shows the solid view and hides its partner.
	 */
	protected View step1SolidLineView;
	protected View step1DashLineView;
	protected View step2SolidLineView;
	protected View step2DashLineView;

	protected ImageView step2SolidImage;
	protected ImageView step2HollowImage;
	protected ImageView step3SolidImage;
	protected ImageView step3HollowImage;

	// -------- 訂單資訊 Cart-------------//
	protected TextView orderIdText;
	protected TextView orderDateText;
	protected TextView orderAmountText;

	protected TextView orderShippingMethodText;
	protected TextView orderPaymentMethodText;

	protected TextView orderPaymentDeadlineText;
	protected TextView orderBankAccountText;

	protected TextView orderStoreFamiNameText;
	protected TextView orderStore711NameText;
	protected TextView orderStoreAddressText;
	protected TextView orderStoreLocationText;

	// -------- 發票資訊Invoice---------------//
	// 一. 二聯式
	protected ViewGroup invoiceTwoLayout;
	protected TextView invoiceTwoText;
	protected TextView invoiceTwoBuyerNameText;
	protected TextView invoiceTwoAddressText;

	// 二.三聯式
	protected ViewGroup invoiceThreeLayout;
	protected TextView invoiceThreeText;
	protected TextView invoiceThreeIdText;
	protected TextView invoiceThreeBuyerNameText;
	protected TextView invoiceThreeAddressText;

	// 三.捐贈
	protected ViewGroup invoiceDonationLayout;
	protected TextView invoiceDonationText;
	protected TextView invoiceDonationCarrierIdText;

	// 四.自然人憑證
	protected ViewGroup invoiceNatureLayout;
	protected TextView invoiceNatureText;
	protected TextView invoiceNatureCarrierIdText;

	// 五.手機條碼
	protected ViewGroup invoiceMobileLayout;
	protected TextView invoiceMobileText;
	protected TextView invoiceMobileCarrierIdText;

	// 六. 會員載具
	protected ViewGroup invoiceFridayLayout;
	protected TextView invoiceFridayText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments selectedOrder stays null, and onCreateLoader reads it later to build
		// the request.
		if (getArguments() != null)
			selectedOrder = (Order) getArguments().getSerializable("data");
	}

	/**
	 * Labels the three steps by shipping method and stamps step 1 with the order date. Only a
	 * method text exactly equal to "宅配" (home delivery) gives order placed, paid, shipped; any
	 * other method is treated as store pickup with order placed, shipped, arrived, and the fill-in
	 * goes to the matching status method.
	 */
	protected void setShippmentStatus() {

		if (orderDetailInfor != null && orderDetailCart != null) {
			// 宅配 出貨States
			if (currentShippingMethod.equals("宅配")) {
				step1Text.setText("訂購完成");
				step1TimeText.setText(orderDetailInfor.getOrderDate());

				step2Text.setText("付款完成");

				step3Text.setText("已出貨");

				setDeliveryStatusView();

			} else { // 超商取貨
				step1Text.setText("訂購完成");
				step1TimeText.setText(orderDetailInfor.getOrderDate());

				step2Text.setText("已出貨");

				step3Text.setText("商品送達");

				setStoreStatusView();
			}
		}
	}

	/**
	 * Home-delivery progress. Status "付款完成" (paid) fills the first line and step 2 with the
	 * payment date. "已出貨" (shipped) does the same and also fills the second line and step 3 with
	 * the arrive date. Any other status leaves these views as they were.
	 */
	protected void setDeliveryStatusView() {

		if (orderDetailInfor != null && orderDetailCart != null) {
			// 是否已付款
			switch (currentShippingStatus) {

			// 付款完成
			case "付款完成":
				step1SolidLineView.setVisibility(View.VISIBLE);
				step1DashLineView.setVisibility(View.GONE);

				step2SolidImage.setVisibility(View.VISIBLE);
				step2HollowImage.setVisibility(View.GONE);

				// 設定付款日期
				step2TimeText.setText(orderDetailInfor.getPaymentDate());
				break;

			// 已出貨(商品送達)
			case "已出貨":
				step1SolidLineView.setVisibility(View.VISIBLE);
				step1DashLineView.setVisibility(View.GONE);

				step2SolidImage.setVisibility(View.VISIBLE);
				step2HollowImage.setVisibility(View.GONE);

				// 設定付款日期
				step2TimeText.setText(orderDetailInfor.getPaymentDate());

				step2SolidLineView.setVisibility(View.VISIBLE);
				step2DashLineView.setVisibility(View.GONE);

				step3SolidImage.setVisibility(View.VISIBLE);
				step3HollowImage.setVisibility(View.GONE);

				// 設定送達日期
				step3TimeText.setText(orderDetailInfor.getArriveDate());
				break;
			}
		}
	}

	/**
	 * Store-pickup progress, following the same pattern keyed on "已出貨" and "商品送達" (arrived); step
	 * 2 still shows the payment date. It has no null check of its own and relies on
	 * setShippmentStatus having checked both detail parts.
	 */
	protected void setStoreStatusView() {

		switch (currentShippingStatus) {

		// 已出貨(已到超商)
		case "已出貨":
			step1SolidLineView.setVisibility(View.VISIBLE);
			step1DashLineView.setVisibility(View.GONE);

			step2SolidImage.setVisibility(View.VISIBLE);
			step2HollowImage.setVisibility(View.GONE);

			// 設定付款日期
			step2TimeText.setText(orderDetailInfor.getPaymentDate());
			break;

		// 商品送達(超商取貨成功)
		case "商品送達":
			step1SolidLineView.setVisibility(View.VISIBLE);
			step1DashLineView.setVisibility(View.GONE);

			step2SolidImage.setVisibility(View.VISIBLE);
			step2HollowImage.setVisibility(View.GONE);

			// 設定付款日期
			step2TimeText.setText(orderDetailInfor.getPaymentDate());

			step2SolidLineView.setVisibility(View.VISIBLE);
			step2DashLineView.setVisibility(View.GONE);

			step3SolidImage.setVisibility(View.VISIBLE);
			step3HollowImage.setVisibility(View.GONE);

			// 設定送達日期
			step3TimeText.setText(orderDetailInfor.getArriveDate());
			break;
		}
	}

	/**
	 * Fills the order summary by the payment method id parsed as an int. Every branch sets id,
	 * date, amount (parsed to int and formatted by ViewUtil.setPriceString), shipping text and
	 * payment text. Id 0 also sets the bank account and payment deadline, and ids 1 to 6 add
	 * nothing more. Id 11 shows orderStore711NameText with the store name and hides the Fami name.
	 * Any other id, for example 12, shows orderStoreFamiNameText instead. Both store branches hide
	 * the address text.
	 */
	protected void loadOrderDetailData() {

		// 載入運送與付款資訊
		if (orderDetailInfor != null) {
			switch (Integer.parseInt(orderDetailInfor.getPaymentMethodId())) {

			// ATM 轉帳
			case 0:
				orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
				orderDateText.setText(orderDetailInfor.getOrderDate());
				ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));

				orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
				orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());

				orderBankAccountText.setText(orderDetailInfor.getOutputAtmBankInfo());
				orderPaymentDeadlineText.setText(orderDetailInfor.getAtmDateLimit());

				break;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
				orderDateText.setText(orderDetailInfor.getOrderDate());
				ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));

				orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
				orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());
				break;

			// 7-ELEVEN
			case 11:
				orderStore711NameText.setVisibility(View.VISIBLE);
				orderStoreFamiNameText.setVisibility(View.GONE);

				orderStore711NameText.setText(orderDetailInfor.getRetailStoreName());

				orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
				orderDateText.setText(orderDetailInfor.getOrderDate());
				ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));

				orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
				orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());

				orderStoreAddressText.setVisibility(View.GONE);
				break;

			// 全家
			default:
				orderStore711NameText.setVisibility(View.GONE);
				orderStoreFamiNameText.setVisibility(View.VISIBLE);

				orderStoreFamiNameText.setText(orderDetailInfor.getRetailStoreName());

				orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
				orderDateText.setText(orderDetailInfor.getOrderDate());
				ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));

				orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
				orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());

				orderStoreAddressText.setVisibility(View.GONE);
				break;
			}
		}
	}

	// 載入發票資訊
	protected void loadInvoiceData() {

		// Shows one invoice layout, chosen by the display type parsed to an int, and fills its
		// texts from the invoice info. It only ever sets a layout VISIBLE, so a layout that was
		// already visible stays visible. Any type other than 0 to 4, such as 7 or -1, falls to the
		// three-part layout.
		if (orderDetailInfor != null) {

			switch (Integer.parseInt(orderDetailInfor.getInvoiceTypeInfo().getDisplayType())) {
			// 會員載具
			case 0:
				// 顯示layout
				invoiceFridayLayout.setVisibility(View.VISIBLE);
				// 設定發票資訊
				invoiceFridayText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
				break;

			// 自然人憑證
			case 1:
				// 顯示layout
				invoiceNatureLayout.setVisibility(View.VISIBLE);
				// 設定發票資訊
				invoiceNatureText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
				invoiceNatureCarrierIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getCarrierId());
				break;

			// 手機條碼
			case 2:
				// 顯示layout
				invoiceMobileLayout.setVisibility(View.VISIBLE);
				// 設定發票資訊
				invoiceMobileText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
				invoiceMobileCarrierIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getCarrierId());
				break;

			// 捐贈發票
			case 3:
				// 顯示layout
				invoiceDonationLayout.setVisibility(View.VISIBLE);
				// 設定發票資訊
				invoiceDonationText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
				// The donation layout's carrier id text receives the love name, not a carrier id.
				invoiceDonationCarrierIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getLoveName());
				break;

			// 二聯式發票
			case 4:
				// 顯示layout
				invoiceTwoLayout.setVisibility(View.VISIBLE);
				// 設定發票資訊
				invoiceTwoText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
				invoiceTwoBuyerNameText.setText(orderDetailInfor.getInvoiceTypeInfo().getName());
				invoiceTwoAddressText.setText(orderDetailInfor.getInvoiceTypeInfo().getAddress());
				break;

			// 三聯式發票
			default:
				// 顯示layout
				invoiceThreeLayout.setVisibility(View.VISIBLE);
				// 設定發票資訊
				invoiceThreeText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
				invoiceThreeIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getIdentifier());
				invoiceThreeBuyerNameText.setText(orderDetailInfor.getInvoiceTypeInfo().getName());
				invoiceThreeAddressText.setText(orderDetailInfor.getInvoiceTypeInfo().getAddress());
				break;
			}
		}
	}

	/**
	 * Loader callback that drives the whole screen: creating the loader starts the request, and a
	 * successful result fills every section.
	 */
	protected ApiLoaderCallback<OrderDetail> getOrderDetailByIdCallback = new ApiLoaderCallback<OrderDetail>() {

		@Override
		public Loader<ApiResult<OrderDetail>> onCreateLoader(int arg0, Bundle arg1) {
			// selectedOrder must already be set, so a loader using this callback may only start
			// after onCreate has read the "data" argument.
			return new GetOrderByIdlLoader(getActivity(), selectedOrder.getOrderTransactionNo(),
					selectedOrder.getOrderNo());
		}

		@Override
		protected void onStatusOk(OrderDetail data) {
			// The shared fields must be assigned before the fillers run, because each filler reads
			// them instead of taking arguments.
			orderDetailInfor = data.getOrderDetailInfor();
			orderDetailCart = data.getOrderDetailCart();

			// The method is the display text, so only a value exactly "宅配" takes the home-delivery
			// path in setShippmentStatus.
			currentShippingMethod = orderDetailInfor.getOutputShippingMethod();
			currentShippingStatus = orderDetailCart.getShippingStatus();

			// 運送進度與狀態
			setShippmentStatus();

			// 載入訂單詳細資料
			loadOrderDetailData();

			// 載入發票資訊
			loadInvoiceData();
		}
	};
}
