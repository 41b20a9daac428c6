/*
 * Shows the shopping detail of one order: onCreate keeps the Order passed under "data", and
 * onCreateView binds the views and then starts an API loader for that order. On a successful
 * result, onStatusOk stores the cart, the gift list and the add-on list in fields and calls
 * setInitialView to copy them into the views. The loader is started only after every view field is
 * assigned, because setInitialView writes into those fields. The gift and add-on sections are
 * hidden when their list is null or empty.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.bean.OrderDetailCart;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetOrderByIdlLoader;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderContentFragment extends ImageCacheFragment {

	private ImageFetcherWrapper imageFetcherWrapper;
	/**
	 * Set only when arguments exist, but onCreateLoader reads it with no null check, so this
	 * fragment needs arguments carrying an Order under "data".
	 */
	private Order selectedOrder;
	private OrderDetailCart orderDetailCart;
	private List<OrderDetail.GiftComboProduct> giftComboProductList;
	private List<OrderDetail.FittingComboProduct> fittingComboProductList;

	/**
	 * 訂單編號
	 */
	private TextView orderNoText;
	/**
	 * 商品圖片
	 */
	private ImageView productImage;
	/**
	 * 商品名稱
	 */
	private TextView productNameText;
	/**
	 * 商品規格
	 */
	private TextView productSpecText;
	/**
	 * 商品售價
	 */
	private TextView salePriceText;
	/**
	 * 商品數量
	 */
	private TextView productQuantityText;
	/**
	 * 贈品
	 */
	private TextView giftText;
	private ViewGroup giftLayout;
	private ViewGroup giftContentLayout;
	/**
	 * 加價購
	 */
	private TextView fittingText;
	private ViewGroup fittingLayout;
	private ViewGroup fittingContentLayout;
	/**
	 * 小計金額
	 */
	private TextView totalResultText;
	/**
	 * 優惠券折抵
	 */
	private TextView couponResultText;
	/**
	 * 特別優惠
	 */
	private TextView discountResultText;
	/**
	 * 應付金額
	 */
	private TextView payResultText;

	private ApiLoaderCallback<OrderDetail> getOrderDetailByIdCallback =
		new ApiLoaderCallback<OrderDetail>() {

			@Override
			public Loader<ApiResult<OrderDetail>> onCreateLoader(
				int id,
				Bundle args) {

				// The detail request is keyed by both the transaction number and the order number
				// of the order passed in.
				return new GetOrderByIdlLoader(
					getActivity(),
					selectedOrder.getOrderTransactionNo(),
					selectedOrder.getOrderNo());
			}

			@Override
			protected void onStatusOk(OrderDetail data) {

				// Each successful load overwrites all three fields before the view is refilled, so
				// the view always reflects one response.
				orderDetailCart = data.getOrderDetailCart();
				giftComboProductList = data.getGiftComboProductList();
				fittingComboProductList = data.getFittingComboProductList();
				setInitialView();
			}

			@Override
			protected void onPostLoadFinished() {
			}

		};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		imageFetcherWrapper = createImageFetcherWrapper();
		if (getArguments() != null) {
			selectedOrder = (Order)getArguments().getSerializable("data");
		}
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.order_content, null);

		orderNoText = (TextView)contentView.findViewById(R.id.text_order_no);
		productImage = (ImageView)contentView.findViewById(R.id.image_product);
		productNameText =
			(TextView)contentView.findViewById(R.id.text_product_name);
		productSpecText =
			(TextView)contentView.findViewById(R.id.text_product_spec);
		salePriceText = (TextView)contentView.findViewById(R.id.text_sale_price);
		productQuantityText =
			(TextView)contentView.findViewById(R.id.text_product_quantity);
		giftText = (TextView)contentView.findViewById(R.id.text_gift);
		giftLayout =
			(ViewGroup)contentView.findViewById(R.id.layout_finish_gift);
		giftContentLayout =
			(ViewGroup)contentView.findViewById(R.id.layout_gift_content);
		fittingText = (TextView)contentView.findViewById(R.id.text_fitting);
		fittingLayout =
			(ViewGroup)contentView.findViewById(R.id.layout_finish_fitting);
		fittingContentLayout =
			(ViewGroup)contentView.findViewById(R.id.layout_fitting_content);
		totalResultText =
			(TextView)contentView.findViewById(
				R.id.text_finish_total_result);
		couponResultText =
			(TextView)contentView.findViewById(
				R.id.text_finish_coupon_result);
		discountResultText =
			(TextView)contentView.findViewById(
				R.id.text_finish_discount_result);
		payResultText =
			(TextView)contentView.findViewById(R.id.text_finish_pay_result);

		ApiLoaderCallback.startApiLoader(
			getActivity(),
			getOrderDetailByIdCallback);

		return contentView;
	}

	private void setInitialView() {

		// With a null cart nothing is filled, and the views keep whatever the layout inflated.
		if (orderDetailCart != null) {
			orderNoText.setText(orderDetailCart.getOrderNo());

			imageFetcherWrapper.loadImage(
				orderDetailCart.getProductImage(),
				productImage);

			productNameText.setText(orderDetailCart.getProductName());
			productSpecText.setText(orderDetailCart.getDisplay());

			// Prices arrive as strings and are parsed here; a null or non-integer string makes
			// Integer.parseInt throw NumberFormatException.
			ViewUtil.setPriceString(
				salePriceText,
				Integer.parseInt(orderDetailCart.getSalePrice()));

			productQuantityText.setText(orderDetailCart.getQuantity());
			// The first name always goes into the single text view; for example, with 3 gifts the
			// text shows gift 0 and setGiftContent is also called, passing all three names,
			// including gift 0, to addLayout.
			if (giftComboProductList != null && giftComboProductList.size() > 0) {
				giftText.setText(giftComboProductList.get(0).getComboProductName());

				if (giftComboProductList.size() > 1) {
					setGiftContent();
				}
			}
			else {
				// A null or empty list removes the whole gift section, not just its text.
				giftLayout.setVisibility(View.GONE);
			}

			// Same rule as the gifts: one entry fills only the text, and more than one also builds
			// the content rows.
			if (fittingComboProductList != null &&
				fittingComboProductList.size() > 0) {

				fittingText.setText(fittingComboProductList.get(0).
					getComboProductName());

				if (fittingComboProductList.size() > 1) {
					setFittingContent();
				}
			}
			else {
				fittingLayout.setVisibility(View.GONE);
			}

			// The four totals are parsed the same way as the sale price, so any non-integer value
			// stops the rest of the fill.
			ViewUtil.setPriceString(
				totalResultText,
				Integer.parseInt(orderDetailCart.getSubTatalSalePrice()));

			ViewUtil.setPriceString(
				couponResultText,
				Integer.parseInt(orderDetailCart.getSubTotalDiscount()),
				false);

			ViewUtil.setPriceString(
				discountResultText,
				Integer.parseInt(orderDetailCart.getSubTatalVoucher()),
				false);

			ViewUtil.setPriceString(
				payResultText,
				Integer.parseInt(orderDetailCart.getSubTotalPayPrice()));
		}
	}

	/**
	 * Collects names in list order, starting from index 0, and hands them to ViewUtil.addLayout
	 * for the gift content container.
	 */
	private void setGiftContent() {

		List<String> giftList = new ArrayList<String>();
		for (int i = 0; i < giftComboProductList.size(); i++) {
			giftList.add(giftComboProductList.get(i).getComboProductName());
		}
		ViewUtil.addLayout(
			getActivity(),
			giftList,
			giftContentLayout,
			1);
	}

	/**
	 * Builds the add-on rows the same way as setGiftContent, into the add-on content container.
	 */
	private void setFittingContent() {

		List<String> fittingList = new ArrayList<String>();
		for (int i = 0; i < fittingComboProductList.size(); i++) {
			fittingList.add(fittingComboProductList.get(i).getComboProductName());
		}
		ViewUtil.addLayout(
			getActivity(),
			fittingList,
			fittingContentLayout,
			1);
	}
}
