/*
 * Serializable set of an order's detail parts: three single objects (OrderDetailInfor,
 * OrderDetailCart and OrderDetailAddress) and two lists, one of fitting combo products and one of
 * gift combo products. The two nested product types hold the same pair of string fields, an order
 * product id and a combo product name. Every accessor passes references through without copying,
 * so callers share the stored objects and lists.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private OrderDetailInfor orderDetailInfor;
	private OrderDetailCart orderDetailCart;
	private OrderDetailAddress orderDetailAddress;
	/**
	 * Both lists are null, not empty, until set, so code that reads them must check for null
	 * before iterating.
	 */
	private List<FittingComboProduct> fittingComboProductList;
	private List<GiftComboProduct> giftComboProductList;

	public OrderDetailInfor getOrderDetailInfor() {
		return orderDetailInfor;
	}

	public void setOrderDetailInfor(OrderDetailInfor orderDetailInfor) {
		this.orderDetailInfor = orderDetailInfor;
	}

	public OrderDetailCart getOrderDetailCart() {
		return orderDetailCart;
	}

	public void setOrderDetailCart(OrderDetailCart orderDetailCart) {
		this.orderDetailCart = orderDetailCart;
	}

	public OrderDetailAddress getOrderDetailAddress() {
		return orderDetailAddress;
	}

	public void setOrderDetailAddress(OrderDetailAddress orderDetailAddress) {
		this.orderDetailAddress = orderDetailAddress;
	}

	public List<FittingComboProduct> getFittingComboProductList() {
		return fittingComboProductList;
	}

	public void setFittingComboProductList(
			List<FittingComboProduct> fittingComboProductList) {
		this.fittingComboProductList = fittingComboProductList;
	}

	public List<GiftComboProduct> getGiftComboProductList() {
		return giftComboProductList;
	}

	public void setGiftComboProductList(
			List<GiftComboProduct> giftComboProductList) {
		this.giftComboProductList = giftComboProductList;
	}

	/**
	 * 套装品
	 */
	public static class FittingComboProduct implements Serializable {
		/**
		 * Same two fields as GiftComboProduct, but the two are separate types, so a list of one
		 * cannot be assigned where a list of the other is expected.
		 */
		private static final long serialVersionUID = 1L;
		private String orderProductId;
		private String comboProductName;

		public String getOrderProductId() {
			return orderProductId;
		}

		public void setOrderProductId(String orderProductId) {
			this.orderProductId = orderProductId;
		}

		public String getComboProductName() {
			return comboProductName;
		}

		public void setComboProductName(String comboProductName) {
			this.comboProductName = comboProductName;
		}
	}

	/**
	 * 优惠品
	 */
	public static class GiftComboProduct implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * orderProductId is a plain string, and nothing here ties it to the order's other parts.
		 */
		private String orderProductId;
		private String comboProductName;

		public String getOrderProductId() {
			return orderProductId;
		}

		public void setOrderProductId(String orderProductId) {
			this.orderProductId = orderProductId;
		}

		public String getComboProductName() {
			return comboProductName;
		}

		public void setComboProductName(String comboProductName) {
			this.comboProductName = comboProductName;
		}
	}
	
}
