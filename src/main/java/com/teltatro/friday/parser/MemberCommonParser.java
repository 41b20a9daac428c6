/*
 * Static converters from member-related JSON responses into beans: a message string, a Member with
 * its address, a list of Receptor entries, a MemberAddressSeeId, and an OrderDetail. toMember and
 * toOrderDetail parse the root text once, then pass nested JSONObject or JSONArray values to
 * private helpers, each of which fills one bean from fixed keys. Most entry points expect a JSON
 * object at the root; toReceptorList alone expects a JSON array. No method catches JSONException,
 * so a failure in any helper propagates out and no half-built result is returned.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.Member;
import com.teltatro.friday.bean.MemberAddressSeeId;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.bean.OrderDetailAddress;
import com.teltatro.friday.bean.OrderDetailCart;
import com.teltatro.friday.bean.OrderDetailInfor;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCommonParser extends BaseParser {

    static Logger logger = Logger.getInstance(MemberCommonParser.class);

    /**
     * Only the "message" key of the root object is read; everything else in the response is
     * ignored, and non-object text throws JSONException.
     */
    public static String toCollectionMessage(String jaonString) throws JSONException {
        JSONObject json = new JSONObject(jaonString);
        return getString(json, "message");
    }

    /**
     * Flat member fields come straight from the root object, while the nested "address" object is
     * handed to toAddress, so a successfully parsed Member always carries an Address instance.
     */
    public static Member toMember(String jaonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jaonString);

        Member member = new Member();
        member.setName(getString(jsonObj, "name"));
        member.setIdNumbers(getString(jsonObj, "idNumbers"));
        member.setBirthday(getString(jsonObj, "birthday"));
        member.setZipCode(getString(jsonObj, "zipCode"));
        member.setGender(getString(jsonObj, "gender"));
        member.setSubscribeNewsLetter(getString(jsonObj, "subscribeNewsLetter"));
        member.setImage(getString(jsonObj, "image"));
        member.setAddress(toAddress(getJSONObject(jsonObj, "address")));
        return member;
    }

    /**
     * Fills Member.Address from the four keys county, area, code and address; the inner "address"
     * key is read from the nested object, not from the member root.
     */
    private static Member.Address toAddress(JSONObject json) throws JSONException {
        Member.Address address = new Member.Address();
        address.setCounty(getString(json, "county"));
        address.setArea(getString(json, "area"));
        address.setCode(getString(json, "code"));
        address.setAddress(getString(json, "address"));
        return address;
    }

    /**
     * The root must be a JSON array: text such as [{"name":"A"},{"name":"B"}] gives two Receptor
     * objects in the same order, "[]" gives an empty list, and an object at the root makes the
     * JSONArray constructor throw JSONException.
     */
    public static List<Receptor> toReceptorList(String jaonString) throws JSONException {
        List<Receptor> receptorList = new ArrayList<Receptor>();

        JSONArray jsonArray = new JSONArray(jaonString);

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element must be an object; one bad element aborts the whole list.
            JSONObject jsonObj = jsonArray.getJSONObject(i);

            Receptor receptor = new Receptor();
            receptor.setAddressCountry(getString(jsonObj, "addressCountry"));
            receptor.setAddressArea(getString(jsonObj, "addressArea"));
            receptor.setAddressCode(getString(jsonObj, "addressCode"));
            receptor.setAddress(getString(jsonObj, "address"));
            receptor.setPhoneArea(getString(jsonObj, "phoneArea"));
            receptor.setPhone(getString(jsonObj, "phone"));
            receptor.setPhoneExt(getString(jsonObj, "phoneExt"));
            receptor.setEmail(getString(jsonObj, "email"));
            receptor.setName(getString(jsonObj, "name"));
            receptor.setMobile(getString(jsonObj, "mobile"));
            // Each receptor keeps its own memberAddressSeeId, the same key toMemberAddressSeeId
            // reads from a single-object response.
            receptor.setMemberAddressSeeId(getString(jsonObj, "memberAddressSeeId"));
            receptorList.add(receptor);

        }
        return receptorList;
    }

    /**
     * Wraps the single memberAddressSeeId value of a root object in a MemberAddressSeeId bean;
     * other keys are ignored.
     */
    public static MemberAddressSeeId toMemberAddressSeeId(String jaonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jaonString);
        MemberAddressSeeId meberAddressSeeId = new MemberAddressSeeId();
        meberAddressSeeId.setMemberAddressSeeId(getString(jsonObj, "memberAddressSeeId"));
        return meberAddressSeeId;
    }

    /**
     * Splits the root into five parts: the order, cart and address objects each go to a one-bean
     * helper, while the fitting and gift arrays go to list helpers that may return null. The
     * helpers are independent, so their order only decides which JSONException surfaces when
     * several parts are malformed.
     */
    public static OrderDetail toOrderDetail(String jaonString) throws JSONException {
        JSONObject jsonObj = new JSONObject(jaonString);

        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderDetailInfor(toOrderDetailInfor(getJSONObject(jsonObj, "order")));
        // cart is read as a single object, so an OrderDetail holds one OrderDetailCart, not a list
        // of cart lines.
        orderDetail.setOrderDetailCart(toOrderDetailCart(getJSONObject(jsonObj, "cart")));
        orderDetail.setOrderDetailAddress(toOrderDetailAddress(getJSONObject(jsonObj, "address")));
        orderDetail.setFittingComboProductList(toFittingComboProductList(getJSONArray(jsonObj, "fitting")));
        orderDetail.setGiftComboProductList(toGiftComboProductList(getJSONArray(jsonObj, "gift")));
        return orderDetail;
    }

    // Returns null when the "fitting" array is absent
    private static List<OrderDetail.FittingComboProduct> toFittingComboProductList(JSONArray jsonArray) throws JSONException {
        // The list is created before the null check and swapped for null in the else branch, so
        // callers must tell null apart from empty: "fitting":[] gives an empty list. Example:
        // [{"orderProductId":"7","comboProductName":"A"}] gives one entry with id "7".
        List<OrderDetail.FittingComboProduct> fittingComboProductList = new ArrayList<OrderDetail.FittingComboProduct>();
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                OrderDetail.FittingComboProduct fittingComboProduct = new OrderDetail.FittingComboProduct();
                fittingComboProduct.setOrderProductId(getString(json, "orderProductId"));
                fittingComboProduct.setComboProductName(getString(json, "comboProductName"));
                fittingComboProductList.add(fittingComboProduct);
            }
        }else {
            fittingComboProductList = null;
        }
        return fittingComboProductList;
    }

    // Returns null when the "gift" array is absent
    private static List<OrderDetail.GiftComboProduct> toGiftComboProductList(JSONArray jsonArray) throws JSONException {
        // Reads the same two keys as the fitting helper; null input gives null, while "[]" gives
        // an empty list.
        List<OrderDetail.GiftComboProduct> giftComboProductList = new ArrayList<OrderDetail.GiftComboProduct>();
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                OrderDetail.GiftComboProduct giftComboProduct = new OrderDetail.GiftComboProduct();
                giftComboProduct.setOrderProductId(getString(json, "orderProductId"));
                giftComboProduct.setComboProductName(getString(json, "comboProductName"));
                giftComboProductList.add(giftComboProduct);
            }
        }else {
            giftComboProductList = null;
        }
        return giftComboProductList;
    }

    /**
     * Copies the order-level fields; several of them (orderNo, orderDate, paymentDate,
     * shippingDate, arriveDate, orderComment) are also read separately by toOrderDetailCart from
     * the cart object, and the two copies are not reconciled here.
     */
    private static OrderDetailInfor toOrderDetailInfor(JSONObject json) throws JSONException {
        OrderDetailInfor orderDetailInfor = new OrderDetailInfor();
        orderDetailInfor.setOrderNo(getString(json, "orderNo"));
        orderDetailInfor.setOrderTransactionId(getString(json, "orderTransactionId"));
        orderDetailInfor.setOrderTransactionNo(getString(json, "orderTransactionNo"));
        orderDetailInfor.setOrderDate(getString(json, "orderDate"));
        orderDetailInfor.setCreateTime(getString(json, "createTime"));
        orderDetailInfor.setPaidAmount(getString(json, "paidAmount"));
        orderDetailInfor.setPaymentDate(getString(json, "paymentDate"));
        orderDetailInfor.setShippingDate(getString(json, "shippingDate"));
        orderDetailInfor.setArriveDate(getString(json, "arriveDate"));
        orderDetailInfor.setPaymentMethodId(getString(json, "paymentMethodId"));
        orderDetailInfor.setRetailStoreName(getString(json, "retailStoreName"));
        orderDetailInfor.setOutputShippingMethod(getString(json, "outputShippingMethod"));
        orderDetailInfor.setOutputPaymentMethod(getString(json, "outputPaymentMethod"));
        // The ATM fields are read unconditionally; for an order that carries none of them, each
        // setter gets whatever getString returns for a key that is not present.
        orderDetailInfor.setAtmBankCode(getString(json, "atmBankCode"));
        orderDetailInfor.setAtmBank(getString(json, "atmBank"));
        orderDetailInfor.setAtmBankAccount(getString(json, "atmBankAccount"));
        orderDetailInfor.setAtmDateLimit(getString(json, "atmDateLimit"));
        orderDetailInfor.setOutputAtmBankInfo(getString(json, "outputAtmBankInfo"));
        // The nested invoiceTypeInfo object is parsed by toInvoiceInfo before orderComment is
        // read, so a failure there stops the remaining field.
        orderDetailInfor.setInvoiceTypeInfo(toInvoiceInfo(getJSONObject(json, "invoiceTypeInfo")));
        orderDetailInfor.setOrderComment(getString(json, "orderComment"));
        return orderDetailInfor;
    }

    /**
     * Fills InvoiceTypeInfo from sixteen keys of the invoiceTypeInfo object, each as a string; it
     * does not branch on displayType or invoiceType, so every key is read whatever kind of invoice
     * is described.
     */
    private static OrderDetailInfor.InvoiceTypeInfo toInvoiceInfo(JSONObject json) throws JSONException {
        OrderDetailInfor.InvoiceTypeInfo invoiceTypeInfo = new OrderDetailInfor.InvoiceTypeInfo();
        invoiceTypeInfo.setDisplayType(getString(json, "displayType"));
        invoiceTypeInfo.setInvoiceType(getString(json, "invoiceType"));
        invoiceTypeInfo.setIdentifier(getString(json, "identifier"));
        invoiceTypeInfo.setName(getString(json, "name"));
        invoiceTypeInfo.setTelephoneNumber(getString(json, "telephoneNumber"));
        invoiceTypeInfo.setAddress(getString(json, "address"));
        invoiceTypeInfo.setCarrierTypeSelection(getString(json, "carrierTypeSelection"));
        invoiceTypeInfo.setDonateMark(getString(json, "donateMark"));
        invoiceTypeInfo.setType(getString(json, "memberId"));
        invoiceTypeInfo.setTarget(getString(json, "target"));
        invoiceTypeInfo.setCarrierId(getString(json, "carrierId"));
        invoiceTypeInfo.setLoveCode(getString(json, "loveCode"));
        invoiceTypeInfo.setLoveName(getString(json, "loveName"));
        invoiceTypeInfo.setLoveLastUpdateTime(getString(json, "loveLastUpdateTime"));
        invoiceTypeInfo.setInfo(getString(json, "info"));
        invoiceTypeInfo.setInfo2(getString(json, "info2"));
        return invoiceTypeInfo;
    }

    /**
     * Maps one cart object through twenty-four keys, including per-line prices and subtotal keys;
     * values stay strings, and no arithmetic is done on salePrice, discount, quantity or payPrice
     * here.
     */
    private static OrderDetailCart toOrderDetailCart(JSONObject json) throws JSONException {
        OrderDetailCart orderDetailCart = new OrderDetailCart();
        orderDetailCart.setOrderProductId(getString(json, "orderProductId"));
        orderDetailCart.setOrderNo(getString(json, "orderNo"));
        orderDetailCart.setProductName(getString(json, "productName"));
        orderDetailCart.setProductModelNo(getString(json, "productModelNo"));
        orderDetailCart.setOrderDate(getString(json, "orderDate"));
        orderDetailCart.setPaymentDate(getString(json, "paymentDate"));
        orderDetailCart.setShippingDate(getString(json, "shippingDate"));
        orderDetailCart.setSalePrice(getString(json, "salePrice"));
        orderDetailCart.setDiscount(getString(json, "discount"));
        orderDetailCart.setQuantity(getString(json, "quantity"));
        orderDetailCart.setVoucher(getString(json, "voucher"));
        orderDetailCart.setPayPrice(getString(json, "payPrice"));
        orderDetailCart.setOrderComment(getString(json, "orderComment"));
        orderDetailCart.setOutputProductName(getString(json, "outputProductName"));
        orderDetailCart.setProductImage(getString(json, "productImage"));
        // The JSON keys are spelled subTotal even where the setter names differ, so it is the key
        // strings, not the setter names, that must match the incoming JSON.
        orderDetailCart.setSubTatalSalePrice(getString(json, "subTotalSalePrice"));
        orderDetailCart.setSubTotalDiscount(getString(json, "subTotalDiscount"));
        orderDetailCart.setSubTatalVoucher(getString(json, "subTotalVoucher"));
        orderDetailCart.setSubTotalPayPrice(getString(json, "subTotalPayPrice"));
        orderDetailCart.setDisplay(getString(json, "display"));
        orderDetailCart.setActuallyPrice(getString(json, "actuallyPrice"));
        orderDetailCart.setCancelChangeStatus(getString(json, "cancelChangeStatus"));
        orderDetailCart.setShippingStatus(getString(json, "shippingStatus"));
        orderDetailCart.setArriveDate(getString(json, "arriveDate"));
        return orderDetailCart;
    }

    /**
     * Only the five shipping fields are read from the order's address object; its keys differ from
     * those of the Member address handled by toAddress.
     */
    private static OrderDetailAddress toOrderDetailAddress(JSONObject json) throws JSONException {
        OrderDetailAddress orderDetailAddress = new OrderDetailAddress();
        orderDetailAddress.setShippingName(getString(json, "shippingName"));
        orderDetailAddress.setShippingEmail(getString(json, "shippingEmail"));
        orderDetailAddress.setShippingMobile(getString(json, "shippingMobile"));
        orderDetailAddress.setShippingPhone(getString(json, "shippingPhone"));
        orderDetailAddress.setShippingAddress(getString(json, "shippingAddress"));
        return orderDetailAddress;
    }

}
