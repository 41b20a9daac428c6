/*
 * Turns an order-detail JSON response into a tree of serializable beans. As a Gson
 * JsonDeserializer, deserialize hands the element to parseResult, which builds and returns a new
 * GetOrderDetailResult rather than filling the instance doing the parsing. The orderDetail,
 * purchaser and shipping sections are mapped by Gson reflection onto nested classes whose field
 * names match the JSON keys. The orderTransaction, order and pointAlert sections are walked by
 * hand through JsonHelper lookups on an org.json copy of the element. Under order, every key is
 * taken as an order number, and each order's product entries are grouped by comboType into main,
 * valuables, fitting and gift lists.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import com.teltatro.friday.network.request.builder.JsonHelper;
import com.teltatro.friday.utils.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailResult implements JsonDeserializer, Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Used only for debug logging of the keys and groups met while parsing.
	 */
	private Logger LOGGER = Logger.forClass(GetOrderDetailResult.class);

	private String gaId;

	/**
	 * Filled only by Gson from the "purchaser" object. There are no setters, so each JSON key must
	 * match a field name exactly; Gson ignores keys with no matching field, so renaming a field
	 * silently leaves it null.
	 */
	public static class Purchaser implements Serializable {
		private static final long serialVersionUID = 1L;

		private String name;
		private String email;
		private String phone;
		private String mobile;
		private String address;

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}

		public String getPhone() {
			return phone;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAddress() {
			return address;
		}

	}

	/**
	 * Filled only by Gson from the "shipping" object, with the same field layout as Purchaser;
	 * field names must keep matching the JSON keys.
	 */
	public static class Shipping implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private String email;
		private String phone;
		private String mobile;
		private String address;

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}

		public String getPhone() {
			return phone;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAddress() {
			return address;
		}

	}

	/**
	 * Filled only by Gson from the "orderDetail" object. Amounts stay strings exactly as sent, and
	 * no numeric parsing or checking is done.
	 */
	public static class OrderDetail implements Serializable {

		private static final long serialVersionUID = 1L;
		private String subtotal;
		private String discount;
		private String voucher;
		private String total;
		private String displayForPointTotal;

		public String getDisplayForPointTotal() {
			return displayForPointTotal;
		}

		public String getSubtotal() {
			return subtotal;
		}

		public String getDiscount() {
			return discount;
		}

		public String getVoucher() {
			return voucher;
		}

		public String getTotal() {
			return total;
		}

	}

	/**
	 * Built by parseInvoice from the transaction's "invoice" object. When that object is absent,
	 * every field stays null but the Invoice itself still exists.
	 */
	public static class Invoice implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String invoiceType;
		private String name;
		private String address;
		private String identifier;
		private String invoiceName;

		public String getInvoiceName() {
			return invoiceName;
		}

		public void setInvoiceName(String invoiceName) {
			this.invoiceName = invoiceName;
		}

		public String getInvoiceType() {
			return invoiceType;
		}

		public void setInvoiceType(String invoiceType) {
			this.invoiceType = invoiceType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}
		
		private String carrierId;

	}

	/**
	 * Built by parsePaymentInfo. When the transaction has no "paymentInfo" object, all four fields
	 * stay null.
	 */
	public static class PaymentInfo implements Serializable {
		
		private static final long serialVersionUID = 1L;
		private String atmName;
		public String getRetailerInfo() {
			return retailerInfo;
		}

		public void setRetailerInfo(String retailerInfo) {
			this.retailerInfo = retailerInfo;
		}

		private String atmTimeLimit;
		private String retailerInfo;
		private String payInOneInstallment;

		public String getAtmName() {
			return atmName;
		}

		public void setAtmName(String atmName) {
			this.atmName = atmName;
		}

		public String getAtmTimeLimit() {
			return atmTimeLimit;
		}

		public void setAtmTimeLimit(String atmTimeLimit) {
			this.atmTimeLimit = atmTimeLimit;
		}

		public void setPayInOneInstallment(String payInOneInstallment) {
			this.payInOneInstallment = payInOneInstallment;
		}

	}

	/**
	 * Filled key by key by parseOrderTransaction. After that path, invoice and paymentInfo are
	 * never null, because their parsers always return an object.
	 */
	public static class OrderTransaction implements Serializable {
		
		private static final long serialVersionUID = 1L;
		private String orderTransactionNo;
		private String orderTime;
		private String paidAmount;
		private String shippingMethodId;
		private String shippingMethod;
		private String paymentMethodId;
		private String paymentMethod;
		private Invoice invoice;
		private PaymentInfo paymentInfo;

		public String getOrderTransactionNo() {
			return orderTransactionNo;
		}

		public void setInvoice(Invoice invoice) {
			this.invoice = invoice;
		}

		public void setPaymentInfo(PaymentInfo paymentInfo) {
			this.paymentInfo = paymentInfo;
		}

		public void setOrderTransactionNo(String orderTransactionNo) {
			this.orderTransactionNo = orderTransactionNo;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getPaidAmount() {
			return paidAmount;
		}

		public void setPaidAmount(String paidAmount) {
			this.paidAmount = paidAmount;
		}

		public String getShippingMethod() {
			return shippingMethod;
		}

		public void setShippingMethodId(String shippingMethodId) {
			this.shippingMethodId = shippingMethodId;
		}

		public String getPaymentMethod() {
			return paymentMethod;
		}

		public void setShippingMethod(String shippingMethod) {
			this.shippingMethod = shippingMethod;
		}

		public String getPaymentMethodId() {
			return paymentMethodId;
		}

		public void setPaymentMethod(String paymentMethod) {
			this.paymentMethod = paymentMethod;
		}

		public PaymentInfo getPaymentInfo() {
			return paymentInfo;
		}

		public void setPaymentMethodId(String paymentMethodId) {
			this.paymentMethodId = paymentMethodId;
		}

		public Invoice getInvoice() {
			return invoice;
		}

	}

	/**
	 * One product entry of an order, copied field by field in parseOrderContents. Its comboType
	 * decides which OrderInfor list it lands in.
	 */
	public static class OrderContent implements Serializable {
		
		private static final long serialVersionUID = 1L;
		private String productId;
		private String orderProductId;
		private String orderNo;
		private String saleNo;
		private String comboProductNo;
		private String comboType;
		private String comboProductSpecificationDisplay;
		private String salePrice;
		private String discount;
		private String voucher;
		private String payPrice;
		private String imagePath;
		private String name;
		private String comment;
		private String trackPrice;
		private String productCategoryList;
		private String amount;

		public String getSaleNo() {
			return saleNo;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getComboProductSpecificationDisplay() {
			return comboProductSpecificationDisplay;
		}

		public void setOrderProductId(String orderProductId) {
			this.orderProductId = orderProductId;
		}

		public String getSalePrice() {
			return salePrice;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getDiscount() {
			return discount;
		}

		public void setSaleNo(String saleNo) {
			this.saleNo = saleNo;
		}

		public String getVoucher() {
			return voucher;
		}

		public void setComboProductNo(String comboProductNo) {
			this.comboProductNo = comboProductNo;
		}

		public String getPayPrice() {
			return payPrice;
		}

		public void setComboType(String comboType) {
			this.comboType = comboType;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setComboProductSpecificationDisplay(
				String comboProductSpecificationDisplay) {
			this.comboProductSpecificationDisplay = comboProductSpecificationDisplay;
		}

		public String getName() {
			return name;
		}

		public void setSalePrice(String salePrice) {
			this.salePrice = salePrice;
		}

		public String getComment() {
			return comment;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getProductCategoryList() {
			return productCategoryList;
		}

		public void setVoucher(String voucher) {
			this.voucher = voucher;
		}

		public String getAmount() {
			return amount;
		}

		public void setPayPrice(String payPrice) {
			this.payPrice = payPrice;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setTrackPrice(String trackPrice) {
			this.trackPrice = trackPrice;
		}

		public void setProductCategoryList(String productCategoryList) {
			this.productCategoryList = productCategoryList;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

	}

	/**
	 * Parsed data for one order number. The main, valuables, fitting and gift lists are the same
	 * list objects stored in orderContentMap under "0" to "3", so changing one also changes the
	 * other. A combo type with no entries leaves its list null.
	 */
	public static class OrderInfor implements Serializable {
		private static final long serialVersionUID = 1L;

		private String orderNo;

		private ShippingData shippingData;

		private String orderTrackPrice;

		public void setShippingData(ShippingData shippingData) {
			this.shippingData = shippingData;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public void setComboTypeList(List<String> comboTypeList) {
			this.comboTypeList = comboTypeList;
		}

		public void setOrderContentMap(
				Map<String, List<OrderContent>> orderContentMap) {
			this.orderContentMap = orderContentMap;
		}

		private List<OrderContent> mainProductList;

		public List<OrderContent> getMainProductList() {
			return mainProductList;
		}

		public void setOrderTrackPrice(String orderTrackPrice) {
			this.orderTrackPrice = orderTrackPrice;
		}

		public void setMainProductList(List<OrderContent> mainProductList) {
			this.mainProductList = mainProductList;
		}

		public List<OrderContent> getFittingList() {
			return fittingList;
		}

		public void setFittingList(List<OrderContent> fittingList) {
			this.fittingList = fittingList;
		}

		public List<OrderContent> getGiftList() {
			return giftList;
		}

		public void setGiftList(List<OrderContent> giftList) {
			this.giftList = giftList;
		}

		public List<OrderContent> getValuablesList() {
			return valuablesList;
		}

		public void setValuablesList(List<OrderContent> valuablesList) {
			this.valuablesList = valuablesList;
		}

		private List<OrderContent> fittingList;

		private List<OrderContent> giftList;

		private List<OrderContent> valuablesList;

		private List<String> comboTypeList;

		/**
		 * Names of the fitting entries, in list order, set by parseOrderInfor. Null when the order
		 * has no comboType "2" entries.
		 */
		public List<String> getFittingStringList() {
			return fittingStringList;
		}

		public void setFittingStringList(List<String> fittingStringList) {
			this.fittingStringList = fittingStringList;
		}

		/**
		 * Names of the gift entries, in list order. Null when the order has no comboType "3"
		 * entries.
		 */
		public List<String> getGiftStringList() {
			return giftStringList;
		}

		public void setGiftStringList(List<String> giftStringList) {
			this.giftStringList = giftStringList;
		}

		private List<String> fittingStringList;

		private List<String> giftStringList;

		private List<String> valuablesStringList;

		private Map<String, List<OrderContent>> orderContentMap;

		public ShippingData getShippingData() {
			return shippingData;
		}

		public String getOrderNo() {
			return orderNo;
		}
	}

	/**
	 * Filled by parseShippingData. Every date and status is kept as the raw string sent, and
	 * nothing is parsed as a date.
	 */
	public static class ShippingData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String orderDate;

		private String paymentDate; // 付款時間

		private String shippingDate; // 出貨日期

		private String arriveDate; // 到貨日期

		private String status; // 物流狀態代號

		private String Step1Date; // step變數用以判斷訂單處在物流哪一個狀態

		private String Step2Date;

		private String Step3Date;

		private String Step4Date;

		private String logisticsNotice;

		private String trackingNo; // 物流追蹤單號

		private String logisticsName; // 物流名稱

		private String logisticsUrl; // 物流的網址

		public String getStatus() {
			return status;
		}

		public void setOrderDate(String orderDate) {
			this.orderDate = orderDate;
		}

		public String getStep1Date() {
			return Step1Date;
		}

		public void setPaymentDate(String paymentDate) {
			this.paymentDate = paymentDate;
		}

		public String getStep2Date() {
			return Step2Date;
		}

		public void setShippingDate(String shippingDate) {
			this.shippingDate = shippingDate;
		}

		public String getStep3Date() {
			return Step3Date;
		}

		public void setArriveDate(String arriveDate) {
			this.arriveDate = arriveDate;
		}

		public String getStep4Date() {
			return Step4Date;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getLogisticsNotice() {
			return logisticsNotice;
		}

		public void setStep1Date(String step1Date) {
			Step1Date = step1Date;
		}

		public String getTrackingNo() {
			return trackingNo;
		}

		public void setStep2Date(String step2Date) {
			Step2Date = step2Date;
		}

		public String getLogisticsName() {
			return logisticsName;
		}

		public void setStep3Date(String step3Date) {
			Step3Date = step3Date;
		}

		public String getLogisticsUrl() {
			return logisticsUrl;
		}

		public void setStep4Date(String step4Date) {
			Step4Date = step4Date;
		}

		public void setLogisticsNotice(String logisticsNotice) {
			this.logisticsNotice = logisticsNotice;
		}

		public void setTrackingNo(String trackingNo) {
			this.trackingNo = trackingNo;
		}

		public void setLogisticsName(String logisticsName) {
			this.logisticsName = logisticsName;
		}

		public void setLogisticsUrl(String logisticsUrl) {
			this.logisticsUrl = logisticsUrl;
		}
	}

	/**
	 * orderNoList holds the keys of the "order" object in keys() order, and orderInforMap maps
	 * each key to its parsed OrderInfor. The map is a HashMap, so iterate orderNoList when the
	 * order of orders matters.
	 */
	public static class Order implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<String> orderNoList;

		private Map<String, OrderInfor> orderInforMap;

		public List<String> getOrderNoList() {
			return orderNoList;
		}

		public void setOrderNoList(List<String> orderNoList) {
			this.orderNoList = orderNoList;
		}

		public void setOrderInforMap(Map<String, OrderInfor> orderInforMap) {
			this.orderInforMap = orderInforMap;
		}

		public Map<String, OrderInfor> getOrderInforMap() {
			return orderInforMap;
		}

	}

	private OrderTransaction orderTransaction;

	private Order order;

	private OrderDetail orderDetail;

	private Purchaser purchaser;

	private Shipping shipping;

	public OrderTransaction getOrderTransaction() {
		return orderTransaction;
	}

	/**
	 * The type and context arguments are not used. A JSONException from any step is printed and
	 * the partly filled result is returned. Because the three Gson-mapped sections are stored only
	 * after order is parsed, a failure before that point leaves them null even if they were
	 * already read.
	 */
	public GetOrderDetailResult parseResult(JsonElement je, Type type,
			JsonDeserializationContext jsonDeserializationContext) {
		GetOrderDetailResult gcds = new GetOrderDetailResult();
		try {
			// Re-parses the Gson element's text as an org.json object so the hand-written parsers
			// can use JsonHelper and keys().
			JSONObject jo = new JSONObject(je.getAsJsonObject().toString());

			// A plain Gson with no custom adapters, so the nested classes are mapped purely by
			// field name.
			Gson gson = new Gson();

			String orderDetail_json = JsonHelper.getJSONObject(jo, "orderDetail").toString();
			OrderDetail orderDetail = gson.fromJson(orderDetail_json, OrderDetail.class);

			String purchaser_json = JsonHelper.getJSONObject(jo, "purchaser").toString();
			Purchaser purchaser = gson.fromJson(purchaser_json, Purchaser.class);

			String shipping_json = JsonHelper.getJSONObject(jo, "shipping").toString();
			Shipping shipping = gson.fromJson(shipping_json, Shipping.class);

			// orderTransaction and order are set before the Gson-mapped sections, which affects
			// what a caught exception leaves filled.
			gcds.setOrderTransaction(parseOrderTransaction(JsonHelper.getJSONObject(jo, "orderTransaction")));

			gcds.setOrder(parseOrder(JsonHelper.getJSONObject(jo, "order")));

			gcds.setOrderDetail(orderDetail);

			gcds.setPurchaser(purchaser);

			gcds.setShipping(shipping);

			gcds.setPointAlert(parsePointAlert(JsonHelper.getJSONObject(jo, "pointAlert")));

		} catch (JSONException e1) {

			// The exception is swallowed here, so the caller cannot tell a failed parse from a
			// response with missing sections.
			e1.printStackTrace();
		}

		return gcds;
	}

	/**
	 * The number of map entries equals the number of keys under "order"; an empty object gives an
	 * empty list and an empty map.
	 */
	private Order parseOrder(JSONObject jo) {
		Order order = new Order();
		order.setOrderNoList(parseOrderNos(jo));

		Map<String, OrderInfor> orderInforMap = new HashMap<String, OrderInfor>();
		for (String orderNo : order.getOrderNoList()) {
			LOGGER.debug("orderNo: " + orderNo);
			orderInforMap.put(orderNo, parseOrderInfor(JsonHelper.getJSONObject(jo, orderNo)));

		}

		order.setOrderInforMap(orderInforMap);
		LOGGER.debug("order.getOrderInforMap().size(): " + order.getOrderInforMap().size());
		return order;
	}

	/**
	 * The order of steps matters: parseOrderContents sets the grouped lists as a side effect, and
	 * only after that can the gift and fitting name lists be built from them.
	 */
	private OrderInfor parseOrderInfor(JSONObject jo) {
		OrderInfor orderInfor = new OrderInfor();

		orderInfor.setOrderNo(JsonHelper.getString(jo, "orderNo"));
		orderInfor.setOrderTrackPrice(JsonHelper.getString(jo, "orderTrackPrices"));
		orderInfor.setShippingData(parseShippingData(JsonHelper.getJSONObject(jo, "shippingData")));

		orderInfor.setOrderContentMap(parseOrderContents(jo, orderInfor));

		if (null != orderInfor.getGiftList()) {
			orderInfor.setGiftStringList(extractNames(orderInfor.getGiftList()));
		}
		if (null != orderInfor.getFittingList()) {
			orderInfor.setFittingStringList(extractNames(orderInfor.getFittingList()));
		}

		return orderInfor;
	}

	/**
	 * Treats every key of an order object as a product entry, except the four known non-product
	 * keys. Entries are grouped by comboType into the returned map, and the groups are also
	 * assigned to orderInfor's typed lists.
	 */
	private Map<String, List<OrderContent>> parseOrderContents(JSONObject jo, OrderInfor orderInfor) {
		List<String> keyList = new ArrayList<String>();

		Iterator<String> iterator = jo.keys();
		while (iterator.hasNext()) {
			keyList.add(iterator.next());
		}

		// Strips the non-product keys; every remaining key is read as a product object below.
		if (keyList.contains("orderNo")) {
			keyList.remove("orderNo");
		}

		if (keyList.contains("orderTrackPrice")) {
			keyList.remove("orderTrackPrice");

		}

		if (keyList.contains("shippingData")) {
			keyList.remove("shippingData");

		}

		if (keyList.contains("invoice")) {
			keyList.remove("invoice");
		}

		Map<String, List<OrderContent>> contentMap = new HashMap<String, List<OrderContent>>();

		List<String> comboTypeList = new ArrayList<String>();

		// The set removes duplicate combo types. The sorted list is then stored on orderInfor.
		Set<String> comboTypeSet = new HashSet<String>();

		for (String key : keyList) {
			LOGGER.debug("map key: " + key);

			JSONObject item = JsonHelper.getJSONObject(jo, key);

			OrderContent oc = new OrderContent();

			oc.setProductId(JsonHelper.getString(item, "productId"));
			oc.setOrderProductId(JsonHelper.getString(item, "orderProductId"));
			oc.setOrderNo(JsonHelper.getString(item, "orderNo"));
			oc.setSaleNo(JsonHelper.getString(item, "saleNo"));
			oc.setComboProductNo(JsonHelper.getString(item, "comboProductNo"));
			oc.setComboType(JsonHelper.getString(item, "comboType"));
			oc.setComboProductSpecificationDisplay(JsonHelper.getString(item, "comboProductSpecificationDisplay"));
			oc.setSalePrice(JsonHelper.getString(item, "salePrice"));
			oc.setDiscount(JsonHelper.getString(item, "discount"));
			oc.setVoucher(JsonHelper.getString(item, "voucher"));
			oc.setPayPrice(JsonHelper.getString(item, "payPrice"));
			oc.setImagePath(JsonHelper.getString(item, "imagePath"));
			oc.setName(JsonHelper.getString(item, "name"));
			oc.setComment(JsonHelper.getString(item, "comment"));
			oc.setTrackPrice(JsonHelper.getString(item, "trackPrice"));
			oc.setProductCategoryList(JsonHelper.getString(item, "productCategoryList"));
			oc.setAmount(JsonHelper.getString(item, "amount"));
			// Example: entries a, b and c with comboType "0", "2" and "0" give the map {"0": [a,
			// c], "2": [b]}, with list order following the keys order.
			List<OrderContent> cmvList;
			// group the contents by comboType
			if (contentMap.get(JsonHelper.getString(item, "comboType")) == null) {
				cmvList = new ArrayList<OrderContent>();
				cmvList.add(oc);

			}else {
				cmvList = contentMap.get(JsonHelper.getString(item, "comboType"));
				cmvList.add(oc);
			}

			// The put is needed when a new list was just created; for an existing group it
			// re-stores the same list.
			contentMap.put(JsonHelper.getString(item, "comboType"), cmvList);
			comboTypeSet.add(JsonHelper.getString(item, "comboType"));

			LOGGER.debug("final");
		}
		comboTypeList.addAll(comboTypeSet);
		// The sort is by string, so "10" would come before "2". Only the values "0" to "3" are
		// acted on below.
		Collections.sort(comboTypeList);

		orderInfor.setComboTypeList(comboTypeList);
		// comboType 0: main products, 1: valuables, 2: fittings, 3: gifts
		for (int i = 0; i < comboTypeList.size(); i++) {
			if (comboTypeList.get(i).equals("0")) {
				orderInfor.setMainProductList(contentMap.get("0"));
				LOGGER.debug("comboTypeList 0");
			}

			else if (comboTypeList.get(i).equals("1")) {
				orderInfor.setValuablesList(contentMap.get("1"));
				LOGGER.debug("comboTypeList 1");
			}

			else if (comboTypeList.get(i).equals("2")) {
				orderInfor.setFittingList(contentMap.get("2"));
				LOGGER.debug("comboTypeList 2");

			} else if (comboTypeList.get(i).equals("3")) {
				orderInfor.setGiftList(contentMap.get("3"));
				LOGGER.debug("comboTypeList 3");
			}

		}
		return contentMap;
	}

	/**
	 * The keys are looked up case-sensitively, so the step dates need the capitalized keys
	 * "Step1Date" to "Step4Date".
	 */
	private ShippingData parseShippingData(JSONObject jo) {
		LOGGER.debug("parseShippingData()::start");
		ShippingData shippingData = new ShippingData();

		shippingData.setOrderDate(JsonHelper.getString(jo, "orderDate"));
		shippingData.setPaymentDate(JsonHelper.getString(jo, "paymentDate"));
		shippingData.setShippingDate(JsonHelper.getString(jo, "shippingDate"));
		shippingData.setArriveDate(JsonHelper.getString(jo, "arriveDate"));
		shippingData.setStatus(JsonHelper.getString(jo, "status"));
		shippingData.setStep1Date(JsonHelper.getString(jo, "Step1Date"));
		shippingData.setStep2Date(JsonHelper.getString(jo, "Step2Date"));
		shippingData.setStep3Date(JsonHelper.getString(jo, "Step3Date"));
		shippingData.setStep4Date(JsonHelper.getString(jo, "Step4Date"));
		shippingData.setLogisticsName(JsonHelper.getString(jo, "logisticsName"));
		shippingData.setLogisticsNotice(JsonHelper.getString(jo, "logisticsNotice"));
		shippingData.setLogisticsUrl(JsonHelper.getString(jo, "logisticsUrl"));
		shippingData.setTrackingNo(JsonHelper.getString(jo, "trackingNo"));

		LOGGER.debug("parseShippingData()::finish");
		return shippingData;
	}

	/**
	 * Every key of the order object counts as an order number, with no filtering. The list follows
	 * the keys() iteration order.
	 */
	private List<String> parseOrderNos(JSONObject jo) {
		List<String> orderNoList = new ArrayList<String>();

		Iterator<String> iterator = jo.keys();
		while (iterator.hasNext()) {
			orderNoList.add(iterator.next());
		}
		for (String s : orderNoList) {
			LOGGER.debug("key: " + s);

		}

		return orderNoList;
	}

	/**
	 * Returns a list of the same size and order as the input. Entries with a null name add null.
	 */
	private List<String> extractNames(List<OrderContent> contentList) {
		List<String> names = new ArrayList<String>();

		for (int i = 0; i < contentList.size(); i++) {
			names.add(contentList.get(i).getName());
		}
		return names;
	}

	/**
	 * The "paymentInfo" and "invoice" objects are passed on as looked up; both parsers accept
	 * null.
	 */
	private OrderTransaction parseOrderTransaction(JSONObject jo) {
		OrderTransaction orderTransaction = new OrderTransaction();

		orderTransaction.setOrderTransactionNo(JsonHelper.getString(jo, "orderTransactionNo"));
		orderTransaction.setOrderTime(JsonHelper.getString(jo, "orderTime"));
		orderTransaction.setPaidAmount(JsonHelper.getString(jo, "paidAmount"));
		orderTransaction.setShippingMethodId(JsonHelper.getString(jo, "shippingMethodId"));
		orderTransaction.setShippingMethod(JsonHelper.getString(jo, "shippingMethod"));
		orderTransaction.setPaymentMethodId(JsonHelper.getString(jo, "paymentMethodId"));
		orderTransaction.setPaymentMethod(JsonHelper.getString(jo, "paymentMethod"));
		orderTransaction.setPaymentInfo(parsePaymentInfo(JsonHelper.getJSONObject(jo, "paymentInfo")));
		orderTransaction.setInvoice(parseInvoice(JsonHelper.getJSONObject(jo, "invoice")));

		return orderTransaction;
	}

	/**
	 * Returns an empty PaymentInfo, not null, when jo is null.
	 */
	private PaymentInfo parsePaymentInfo(JSONObject jo) {
		PaymentInfo paymentInfo = new PaymentInfo();

		if (jo != null) {
			paymentInfo.setAtmName(JsonHelper.getString(jo, "atmName"));
			paymentInfo.setAtmTimeLimit(JsonHelper.getString(jo, "atmTimeLimit"));
			paymentInfo.setPayInOneInstallment(JsonHelper.getString(jo, "payInOneInstallment"));
			paymentInfo.setRetailerInfo(JsonHelper.getString(jo, "retailerInfo"));

		}
		return paymentInfo;

	}

	/**
	 * Returns an empty Invoice, not null, when jo is null.
	 */
	private Invoice parseInvoice(JSONObject jo) {
		Invoice invoice = new Invoice();

		if (jo != null) {
			invoice.setInvoiceName(JsonHelper.getString(jo, "invoiceName"));
			invoice.setInvoiceType(JsonHelper.getString(jo, "invoiceType"));
			invoice.setName(JsonHelper.getString(jo, "name"));
			invoice.setAddress(JsonHelper.getString(jo, "address"));
			invoice.setIdentifier(JsonHelper.getString(jo, "identifier"));
			invoice.setInvoiceName(JsonHelper.getString(jo, "invoiceName"));
		}
		return invoice;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public void setOrderTransaction(OrderTransaction orderTransaction) {
		this.orderTransaction = orderTransaction;
	}

	public void setPurchaser(Purchaser purchaser) {
		this.purchaser = purchaser;
	}

	public void setShipping(Shipping shipping) {
		this.shipping = shipping;
	}

	public Order getOrder() {
		return order;
	}

	/**
	 * Returns the new object built by parseResult, not this instance.
	 */
	@Override
	public Object deserialize(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) {
		return parseResult(paramJsonElement, paramType, paramJsonDeserializationContext);

	}

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public Purchaser getPurchaser() {
		return purchaser;
	}

	public Shipping getShipping() {
		return shipping;
	}

	/**
	 * The points message shown after an order; the response may leave it out.
	 */
	public static class PointAlert implements Serializable {

		private static final long serialVersionUID = 1L;

		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	/**
	 * Set by parseResult from parsePointAlert, so it is non-null whenever parsing gets past that
	 * step.
	 */
	private PointAlert pointAlert;

	/**
	 * Returns an empty PointAlert, not null, when jo is null, so a response without "pointAlert"
	 * gives a null message.
	 */
	private PointAlert parsePointAlert(JSONObject jo) {
		PointAlert pointAlert = new PointAlert();

		if (jo != null) {
			pointAlert.setMessage(JsonHelper.getString(jo, "message"));
		}
		return pointAlert;
	}

	public void setPointAlert(PointAlert pointAlert) {
		this.pointAlert = pointAlert;
	}

	public PointAlert getPointAlert() {
		return pointAlert;
	}

}
