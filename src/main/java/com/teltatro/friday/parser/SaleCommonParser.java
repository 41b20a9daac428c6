/*
 * Converts sale-related JSON into beans: a full sale product, sale detail, description, hot
 * keywords and payment methods. toSaleProduct follows a fixed path. It reads the flat strings
 * first, then the image list, then the first spec level from "comboProductSpecification"."lv1". It
 * reads a second level only when "lv2" exists, keyed by the first level's ids, and then fittings
 * and gifts. The static logger is the only shared state, and only toSaleGift writes to it.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.ComboProductSpec1;
import com.teltatro.friday.bean.ComboProductSpec2;
import com.teltatro.friday.bean.FittingComboProduct;
import com.teltatro.friday.bean.GiftComboProduct;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.bean.ProductImage;
import com.teltatro.friday.bean.SaleDetail;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.bean.SpecContent;
import com.teltatro.friday.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleCommonParser extends BaseParser {
	static Logger logger = Logger.getInstance(SaleCommonParser.class);

	/**
	 * Each call builds a new SaleProduct from its own JSONObject. Flags such as
	 * isRestrictedCategory, isOrderReserve and isOrderCustom are kept as strings rather than
	 * booleans.
	 */
	public static SaleProduct toSaleProduct(final String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		SaleProduct saleProduct = new SaleProduct();
		
		saleProduct.setSaleNo(getString(jsonObject, "saleNo"));
		saleProduct.setName(getString(jsonObject, "name"));
		saleProduct.setBrandName(getString(jsonObject, "brandName"));
		saleProduct.setModelNo(getString(jsonObject, "modelNo"));
		saleProduct.setSaleName(getString(jsonObject, "saleName"));
		saleProduct.setProposePrice(getString(jsonObject, "proposePrice"));
		saleProduct.setSalePrice(getString(jsonObject, "salePrice"));
		saleProduct.setProductId(getString(jsonObject, "productId"));
		saleProduct.setProductCategoryId(getString(jsonObject, "productCategoryId"));
		saleProduct.setIsRestrictedCategory(getString(jsonObject, "isRestrictedCategory"));
		saleProduct.setAgeRange(getString(jsonObject, "ageRange"));
		saleProduct.setStartTime(getString(jsonObject, "startTime"));
		saleProduct.setEndTime(getString(jsonObject, "endTime"));
		saleProduct.setIsOrderReserve(getString(jsonObject, "isOrderReserve"));
		saleProduct.setOrderReserveDeliveryTime(getString(jsonObject, "orderReserveDeliveryTime"));
		saleProduct.setIsOrderProduce(getString(jsonObject, "isOrderProduce"));
		saleProduct.setDaysOrderProduce(getString(jsonObject, "daysOrderProduce"));
		saleProduct.setIsOrderCustom(getString(jsonObject, "isOrderCustom"));
		saleProduct.setFeature(getString(jsonObject, "feature"));
		saleProduct.setFeatureType(getString(jsonObject, "featureType"));
		saleProduct.setShippingWays(getString(jsonObject, "shippingWays"));
		saleProduct.setComboProductNo(getString(jsonObject, "comboProductNo"));
		saleProduct.setProductImageList(toProductImageList(getJSONArray(jsonObject, "productImage")));
		
		// spec1 must be set before spec2 because toSpec2 reads spec1's content list to know which
		// keys to look up under lv2.
		saleProduct.setSpec1(toSpec1(getJSONObject(jsonObject, "comboProductSpecification")));
		// When "lv2" is absent, setSpec2 is never called and the product has only one spec level.
		if (isExsitSpec2(getJSONObject(jsonObject, "comboProductSpecification"))) {
			// toSpec2 gets the whole product object, not the spec object, and walks down to
			// comboProductSpecification again itself.
			saleProduct.setSpec2(toSpec2(jsonObject, saleProduct.getSpec1().getContentList()));
		}

		// Both of these helpers map a null input to an empty list, so a product without fittings
		// or gift items still gets a list.
		saleProduct.setFittingList(toSaleFittingList(getJSONArray(jsonObject, "fittingComboProduct")));
		saleProduct.setGiftComboProduct(toSaleGift(getJSONObject(jsonObject, "giftComboProduct")));
		saleProduct.setShareUrl(getString(jsonObject, "shareUrl"));
		return saleProduct;
	}

	/**
	 * Makes one ProductImage per array element and keeps the server's order. isDefault is read as
	 * a boolean and the other three fields as strings.
	 */
	private static List<ProductImage> toProductImageList(final JSONArray jsonProductImageArray) throws JSONException {
		List<ProductImage> productImageList = new ArrayList<ProductImage>();
		for (int i = 0; i < jsonProductImageArray.length(); i++) {
			JSONObject jsonObject = jsonProductImageArray.getJSONObject(i);
			ProductImage productImage = new ProductImage();
			productImage.setProductImageId(getString(jsonObject, "productImageId"));
			productImage.setPath(getString(jsonObject, "path"));
			productImage.setDefault(getBoolean(jsonObject, "isDefault"));
			productImage.setUpdateTime(getString(jsonObject, "updateTime"));
			productImageList.add(productImage);
		}
		return productImageList;
	}

	/**
	 * Reads the "lv1" object inside the spec object, takes its title, and turns each element of
	 * its "content" array into a SpecContent with display, comboProductSpecificationId and
	 * saleLimit.
	 */
	private static ComboProductSpec1 toSpec1(final JSONObject jsonSpec1ContentObject) throws JSONException {
		JSONObject jsonSpec1 = getJSONObject(jsonSpec1ContentObject, "lv1");
		ComboProductSpec1 spec1 = new ComboProductSpec1();
		spec1.setTitle(getString(jsonSpec1, "title"));
		
		JSONArray jsonArray = getJSONArray(jsonSpec1, "content");
		List<SpecContent> spec1ContentList = new ArrayList<SpecContent>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			SpecContent spec1Content = new SpecContent();
			spec1Content.setDisplay(getString(jsonObj, "display"));
			spec1Content.setComboProductSpecificationId(getString(jsonObj, "comboProductSpecificationId"));
			spec1Content.setSaleLimit(getString(jsonObj, "saleLimit"));
			spec1ContentList.add(spec1Content);
		}
		spec1.setContentList(spec1ContentList);
		return spec1;
	}

	/**
	 * Uses JSONObject.has, so the answer depends only on whether the key "lv2" is present.
	 */
	private static boolean isExsitSpec2(final JSONObject jsonObject) {
		return jsonObject.has("lv2");
	}

	/**
	 * Fills a map keyed by each first-level id with the second-level options for that id. For
	 * example, if lv1 ids are "A" and "B", lv2.content must hold arrays named "A" and "B", and the
	 * map becomes {"A": [...], "B": [...]}. The map is a HashMap with no order, so to show options
	 * in order, go through the spec1 list and look each id up here. A repeated spec1 id reads the
	 * same array again and replaces the entry with an equal list.
	 */
	private static ComboProductSpec2 toSpec2(final JSONObject jsonObject, final List<SpecContent> spec1ContentList) throws JSONException {
		JSONObject jsonSpecification = getJSONObject(jsonObject, "comboProductSpecification");
		JSONObject jsonSpec2 = getJSONObject(jsonSpecification, "lv2");
		ComboProductSpec2 spec2 = new ComboProductSpec2();
		spec2.setTitle(getString(jsonSpec2, "title"));
		
		JSONObject jsonSpec2Content = getJSONObject(jsonSpec2, "content");
		Map<String, List<SpecContent>> spec2ContentMap = new HashMap<String, List<SpecContent>>();
		for (int i = 0; i < spec1ContentList.size(); i++) {
			String comboProductSpec1Id = spec1ContentList.get(i).getComboProductSpecificationId();
			spec2ContentMap.put(comboProductSpec1Id, toSpec2ContentList(jsonSpec2Content, comboProductSpec1Id));
		}
		spec2.setContentMap(spec2ContentMap);
		return spec2;
	}

	/**
	 * Looks up the array named by the spec1 id inside lv2.content and builds SpecContent items
	 * with the same three string fields as the first level.
	 */
	private static List<SpecContent> toSpec2ContentList(final JSONObject jsonSpec2Contentbject, final String comboProductSpec1Id) throws JSONException {
		JSONArray jsonSpec2ContentArray = getJSONArray(jsonSpec2Contentbject, comboProductSpec1Id);
		List<SpecContent> spec2ContentList = new ArrayList<SpecContent>();
		for (int i = 0; i < jsonSpec2ContentArray.length(); i++) {
			JSONObject currentSpec2ContentObject = jsonSpec2ContentArray.getJSONObject(i);
			SpecContent spec2Content = new SpecContent();
			spec2Content.setDisplay(getString(currentSpec2ContentObject, "display"));
			spec2Content.setComboProductSpecificationId(getString(currentSpec2ContentObject, "comboProductSpecificationId"));
			spec2Content.setSaleLimit(getString(currentSpec2ContentObject, "saleLimit"));
			spec2ContentList.add(spec2Content);
		}
		return spec2ContentList;
	}
	
	/**
	 * This is public, unlike the spec helpers. Each fitting keeps productCategoryIdLv0, name,
	 * salePrice and imagePath as strings.
	 */
	public static List<FittingComboProduct> toSaleFittingList(final JSONArray jsonArray) throws JSONException {
		List<FittingComboProduct> fittingList = new ArrayList<FittingComboProduct>();
		if (jsonArray == null) return fittingList;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			FittingComboProduct saleFitting = new FittingComboProduct();
			saleFitting.setProductCategoryIdLv0(getString(jsonObject, "productCategoryIdLv0"));
			saleFitting.setName(getString(jsonObject, "name"));
			saleFitting.setSalePrice(getString(jsonObject, "salePrice"));
			saleFitting.setImagePath(getString(jsonObject, "imagePath"));
			fittingList.add(saleFitting);
		}
		return fittingList;
	}

	/**
	 * toGiftItemList never returns null, so getItemList() in the debug log line gets a list back.
	 * limit stays a string.
	 */
	public static GiftComboProduct toSaleGift(final JSONObject jsonObj) throws JSONException {
		GiftComboProduct giftComboProduct = new GiftComboProduct();
		giftComboProduct.setItemList(toGiftItemList(getJSONArray(jsonObj, "items")));
		giftComboProduct.setLimit(getString(jsonObj, "limit"));
		logger.d("giftComboProduct size: " + giftComboProduct.getItemList().size());
		return giftComboProduct;
	}

	/**
	 * A null array returns an empty list. Otherwise there is one Item per element in array order,
	 * each with its group label as a string.
	 */
	private static List<GiftComboProduct.Item> toGiftItemList(final JSONArray itemArray) throws JSONException {
		List<GiftComboProduct.Item> itemList = new ArrayList<GiftComboProduct.Item>();
		if (itemArray == null) return itemList;
		for (int i = 0; i < itemArray.length(); i++) {
			JSONObject jsonObject = itemArray.getJSONObject(i);
			GiftComboProduct.Item item = new GiftComboProduct.Item();
			item.setName(getString(jsonObject, "name"));
			item.setComboProductNo(getString(jsonObject, "comboProductNo"));
			item.setComboProductSpecificationId(getString(jsonObject, "comboProductSpecificationId"));
			item.setImagePath(getString(jsonObject, "imagePath"));
			item.setGroup(getString(jsonObject, "group"));
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Only the "detail" string is read into the bean.
	 */
	public static SaleDetail toSaleDetail(final String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		SaleDetail saleDetail = new SaleDetail();
		saleDetail.setDetail(getString(jsonObject, "detail"));
		return saleDetail;
	}

	/**
	 * Returns the "description" string directly, without wrapping it in a bean.
	 */
	public static String toSaleDescription(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		return getString(jsonRoot, "description");
	}

	/**
	 * The "hotKeywords" array becomes a list of strings through the inherited toStringList.
	 */
	public static List<String> toHotKeyword(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		JSONArray jsonArray = getJSONArray(jsonRoot, "hotKeywords");
		return toStringList(jsonArray);
	}

	/**
	 * Returns one PaymentMethod bean that wraps the list, not a List. Each payment keeps id, name
	 * and priceLimit as strings, in array order.
	 */
	public static PaymentMethod toPaymentMethodList(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		JSONArray jsonArray = getJSONArray(jsonRoot, "paymentMethod");
		PaymentMethod paymentMehtod = new PaymentMethod(); 
		List<PaymentMethod.Payment> paymentList = new ArrayList<PaymentMethod.Payment>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			PaymentMethod.Payment payment = new PaymentMethod.Payment();
			payment.setId(getString(jsonObj, "id"));
			payment.setName(getString(jsonObj, "name"));
			payment.setPriceLimit(getString(jsonObj, "priceLimit"));
			paymentList.add(payment);
		}
		paymentMehtod.setPaymentList(paymentList);
		return paymentMehtod;
	}

}
