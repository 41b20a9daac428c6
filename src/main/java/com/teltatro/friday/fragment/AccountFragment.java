/*
 * Shows the member's account page and sends each menu row either to the host activity through
 * CallBack or straight to another activity. onAttach binds the host, onCreateView wires the
 * listeners, and onResume refills name, photo and version from preferences every time. When no
 * auth token is stored, onResume opens the login dialog through a LoginHandler, which must be
 * supplied by setLoginHandler beforehand. The photo loads with Picasso; once it succeeds, the same
 * URL is loaded again into a target that blurs it for the header background. Logout asks for
 * confirmation before calling the host.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.GuideActivity;
import com.teltatro.friday.activities.PointActivity;
import com.teltatro.friday.R;
import com.teltatro.friday.bean.Member;
import com.teltatro.friday.bean.Update;
import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.util.Blur;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.utils.VersionUtil;
import com.teltatro.friday.util.ViewUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AccountFragment extends BaseFragment {

	private ImageButton accountBack;

	private ImageView accountLogout;

	private ImageView accountUserPhoto;

    private ImageView accountUserBackground;

	private ViewGroup accountOrderLayout;

	private ViewGroup accountCollectLayout;

	private ViewGroup accountReciverLayout;

	private ViewGroup accountPointLayout;

	private ViewGroup accountGuideLayout;

	private TextView userNameText;

	private TextView versionText;

	private TextView devVersionText;

	/**
	 * Assigned in onAttach by casting the host; every menu listener except points, guide and back
	 * goes through it.
	 */
	private CallBack callBack;

	/**
	 * Dereferenced in onResume whenever the auth token is empty, so it must be set before the
	 * fragment first resumes.
	 */
	private LoginHandler loginHandler;

	private OnClickListener onAccountBackHomeClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the whole host activity instead of popping this fragment.
			getActivity().finish();
		}
	};

	private OnClickListener onAccountLogoutClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			logout();

		}
	};

	private OnClickListener onAccountOrderClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			callBack.enterOrderListActivity();
		}
	};

	private OnClickListener onAccountCollectClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			callBack.enterCollectionActivity();
		}
	};

	private OnClickListener onAccountReciverClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			callBack.enterReceptorActivity();
		}
	};

	private OnClickListener onAccountPointClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), PointActivity.class);
			// PointActivity reads the points-record URL from the "data" extra.
			intent.putExtra("data", Constant.POINT_RECORD_URL);
			startActivity(intent);
		}
	};

	private OnClickListener onAccountGuideClickListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), GuideActivity.class);
			// GuideActivity is opened with 0 under the "id" extra.
			intent.putExtra("id", 0);
			startActivity(intent);
		}
	};

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> flurryParameters = new HashMap<String, String>();
        flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title), getString(R.string.flurry_event_fragment_tracking_home_fragment));
        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callBack = (CallBack) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.myaccount, null);
		accountBack = (ImageButton) contentView
				.findViewById(R.id.imgbtn_account_back);
        accountUserBackground = (ImageView) contentView
                .findViewById(R.id.image_user_background);
		accountUserPhoto = (ImageView) contentView
				.findViewById(R.id.image_account_user_photo);
		accountLogout = (ImageView) contentView
				.findViewById(R.id.imgbtn_account_logout);
		accountOrderLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_account_order);
		accountCollectLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_account_collect);
		accountReciverLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_account_receiver);
		accountPointLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_account_point);
		accountGuideLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_account_guide);
		userNameText = (TextView) contentView
				.findViewById(R.id.text_account_user_name);
		versionText = (TextView) contentView.findViewById(R.id.text_version);
        devVersionText = (TextView) contentView.findViewById(R.id.text_dev_sharp_version);
		accountBack.setOnClickListener(onAccountBackHomeClickListenter);
		accountLogout.setOnClickListener(onAccountLogoutClickListener);
		accountOrderLayout.setOnClickListener(onAccountOrderClickListenter);
		accountCollectLayout
				.setOnClickListener(onAccountCollectClickListenter);
		accountReciverLayout.setOnClickListener(onAccountReciverClickListenter);
		accountPointLayout.setOnClickListener(onAccountPointClickListenter);
		accountGuideLayout.setOnClickListener(onAccountGuideClickListenter);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so profile data saved while the user was elsewhere appears on
		// return.
		loadInitialData();
		// A null or empty token counts as logged out: the handler is flagged for a member login
		// and then shows its dialog.
		if (TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {
			loginHandler.setMemberLogIn(true);
			loginHandler.showLoginDialog();
		}
	}

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    private void loadInitialData() {
        Member memberInfor = PrefsUtil.getMemberInfor(getActivity());
        if (memberInfor != null) {
            if (!TextUtils.isEmpty(memberInfor.getImage())) {
                final String imageUrl = memberInfor.getImage();
                // The blurred background is requested only from onSuccess, so a failed photo load
                // leaves the background untouched.
                Picasso.with(getActivity()).load(imageUrl).into(accountUserPhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                        Picasso.with(getActivity()).load(imageUrl).into(new MemberBackgroundTarget(getActivity(), accountUserBackground));
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                // No image URL: the existing photo drawable gets only the rounded-corner
                // treatment.
                ViewUtil.toRoundCornerForImageView(getActivity(), accountUserPhoto);
            }
            userNameText.setText(memberInfor.getName());
        }
        // Version name and the dev label are shown only when an Update record is stored; otherwise
        // both keep their layout defaults.
        Update update = PrefsUtil.getUpdate(getActivity());
        if (update != null) {
            versionText.setText(VersionUtil.getVersionName(getActivity()));
            devVersionText.setVisibility(View.VISIBLE);
        }
    }

	private void logout() {
		String title = getString(R.string.text_product_logout_title);
		String message = getString(R.string.text_product_logout_message);
		// Only the positive button logs out and records the logout event; cancelling does nothing.
		FragmentUtil.showCommonDialog(getActivity(), title, message,
				getString(R.string.action_ok),
				getString(R.string.action_cancel), new DialogEventListener() {

                    @Override
                    public void onPositiveClick() {
                        callBack.doLogout();
                        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_myaccount_logout));
                    }

                    @Override
					public void onNegativeClick() {

					}
				});
	}

	public interface CallBack {

		public abstract void doLogout();

		public abstract void enterCollectionActivity();

		public abstract void enterReceptorActivity();

		public abstract void enterOrderListActivity();
	}

    /**
     * Holds the context and view weakly so a pending download does not keep them alive; if either
     * has been collected when the bitmap arrives, the result is dropped.
     */
    private static class MemberBackgroundTarget implements Target {

        private WeakReference<Context> contextReference;

        private WeakReference<ImageView> viewReference;

        public MemberBackgroundTarget(Context context, ImageView view) {
            this.contextReference = new WeakReference<Context>(context);
            this.viewReference = new WeakReference<ImageView>(view);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Context context = contextReference.get();
            ImageView view = viewReference.get();
            if (context != null && view != null) {
                // The blurred copy, not the original bitmap, is what the background view shows; 12
                // is the strength passed to Blur.fastblur.
                Bitmap blurBitmap = Blur.fastblur(context, bitmap, 12);
                view.setImageBitmap(blurBitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
