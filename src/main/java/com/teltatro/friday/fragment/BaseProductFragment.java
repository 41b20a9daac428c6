/*
 * Base for product screens. It takes the hosting activity as its CallBack when attached, builds an
 * image fetcher wrapper on create, and holds a login handler supplied from outside.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.bean.SpecContent;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.Logger;

public abstract class BaseProductFragment extends ImageCacheFragment {
	// log
	Logger logger = Logger.getInstance(BaseProductFragment.class);

	protected CallBack callBack;
	protected LoginHandler loginHandler;
	protected ImageFetcherWrapper imageFetcherWrapper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CallBack, or this cast throws ClassCastException during
		// attach.
		callBack = (CallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageFetcherWrapper = createImageFetcherWrapper();
	}

	/**
	 * loginHandler stays null until this is called.
	 */
	public void setLoginHandler(LoginHandler loginHandler) {
		this.loginHandler = loginHandler;
	}

	public interface CallBack {

		public void enterMemberInforActivity();

		public void enterCartActivity(SaleProduct saleProduct, SpecContent specGroup1Selected,
				SpecContent specGroup2Selected, Discount discount, CartResult cartResult);

		public void onShare(String facebookTitle, String facebookMessage);

		public void onCancel();
	}
}
