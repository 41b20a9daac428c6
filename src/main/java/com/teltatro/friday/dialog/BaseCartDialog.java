/*
 * Base for cart dialogs, holding one static IDialogObserver shared by every subclass.
 * registerObserver sets it, and subclasses call its methods to push payment, fitting, coupon, gift
 * and discount changes back to whoever registered.
 */
package com.teltatro.friday.dialog;

import com.teltatro.friday.bean.Coupon;
import com.teltatro.friday.bean.GiftComboProduct;
import com.teltatro.friday.bean.PaymentMethod;

import java.util.List;

public abstract class BaseCartDialog extends ImageCacheDialog {

	public static void registerObserver(IDialogObserver observer) {
		
		// Static, so a later registration replaces the earlier one for all cart dialogs, and it
		// outlives individual dialog instances.
		BaseCartDialog.observer = observer;
	}
	
	protected static IDialogObserver observer;
	
	public interface IDialogObserver{
		
		/**
		 * 用來更新付款方式的資訊
		 */
		void updatePaymentInfor(PaymentMethod.Payment payment);
		
		void updateFittingInfor();
		
		/**
		 * 用來更新或取消優惠券的資訊
		 */
		void updateCouponInfor(Coupon couponSelected);
		void cancelCouponInfor();
		
		/**
		 * 用來更新贈品的資訊
		 */
		void updateGiftInfor(List<GiftComboProduct.Item> giftComboItemList);
		
		/**
		 * 用來更新折扣的資訊
		 */
		void updateDiscountInfor(int discount);
	}

}
