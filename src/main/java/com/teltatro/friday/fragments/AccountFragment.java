/*
 * Drives the account side menu: a header with the member's name and first contact, a column of
 * menu entries, and the app version. Taps go through three listeners. Entries that need a login
 * pass through a login dialog before handleMenuClick swaps the main fragment. The member entry
 * either opens member info or asks for a login. The rest open a fragment, an activity or the
 * market page directly. The header is refreshed from CallbackRegistry when the fragment is shown
 * or the sliding menu opens, and reset when hidden. Push notifications reach onGcmNotify, which
 * opens the menu and replays a tap on the matching entry.
 */
package com.teltatro.friday.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.QRCodeActivity;
import com.teltatro.friday.activities.RDTestingActivity;
import com.teltatro.friday.activities.VideoShoppingWebActivity;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.fragments.base.BasePermissionFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.common.OnLoginSuccessListener;
import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.fragments.helpers.order.OrderCancelHelper;
import com.teltatro.friday.fragments.helpers.permission.PermissionCallback;
import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.ValueUtil;

/**
 * Registered with ActivityResultRouter and MainController under its own class as key, so their
 * callbacks reach it from onAttach until onDestroy.
 */
public class AccountFragment extends BasePermissionFragment implements
		MainController.MenuActionObserver, MainController.SlidingMenuObserver,
		ActivityResultRouter.HomeObserver,
		CallbackRegistry.GetMemberCallback {

	/**
	 * Fills the member header. It is built in onCreate because its constructor reads string
	 * resources. Its setters write to the text views found in initViews, so they may only run once
	 * the view exists.
	 */
	private class AccountHeader {
		private final String welcomeText;
		private final String loginText;

		private AccountHeader() {
			welcomeText = getString(R.string.custom_action_welcome);
			loginText = getString(R.string.custom_action_login);
		}
		/**
		 * Logged-out look: the welcome text as name and the login prompt as a visible contact
		 * line.
		 */
		private void showDefault() {
			showWelcomeName();
			setContact(loginText);
		}

		private void showWelcomeName() {
			setName(welcomeText);
		}

		/**
		 * Picks the first email, else the first mobile, else no contact, which hides the contact
		 * line. Example: no emails and mobiles ["0912"] shows "0912"; a null member shows the
		 * welcome text with the contact line hidden.
		 */
		void bindMember(GetMember data) {
			String name = welcomeText;
			String contact = "";

			if (data != null) {
				name = data.getName();

				if (data.getEmail().size() > 0) {
					contact = data.getEmail().get(0).getEmail();

				} else if (data.getMobile().size() > 0) {
					contact = data.getMobile().get(0).getMobile();
				}
			}

			setName(name);
			setContact(contact);
		}

		void setName(String name) {
			// An empty or null name falls back to the welcome text, so the name line is never
			// blank.
			name = TextUtils.isEmpty(name) ? welcomeText : name;

			accountNameText.setText(name);
		}

		void setContact(String value) {
			// An empty contact hides the whole line rather than leaving a blank gap.
			int visibility = TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE;

			accountContactText.setText(value);
			accountContactText.setVisibility(visibility);
		}
	}

	/** Instance variables **/
	private ViewGroup memberMenu;
	private ViewGroup homeMenu;
	private ViewGroup marketingMenu;
	private ViewGroup historyMenu;
	private ViewGroup collectionMenu;
	private ViewGroup pointMenu;
	private ViewGroup videoShoppingMenu;
	private ViewGroup aboutMenu;
	private ViewGroup customerServiceMenu;
	private ViewGroup testingMenu;
	private ViewGroup suggestionsMenu;
	private ViewGroup ratingMenu;
	private ViewGroup qrCodeMenu;

	private TextView accountNameText;
	private TextView accountContactText;
	private TextView releaseVersionText;
	private TextView devVersionText;

	private AccountHeader header;
	private OrderCancelHelper feedbackHelper;

	/**
	 * Handles entries that need no login. Rating, QR code, video shopping and testing open outside
	 * the main container; the rest build a fragment through FragmentFactory. Every branch ends by
	 * closing the sliding menu.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends Google Analytics events for the home and rating entries before navigating.
			onViewAction(v);

			Fragment fragment;

			if (v.getId() == R.id.layout_account_menu_rating) {
				// Rating opens the market page and also calls blockCancel, as the suggestions case
				// does.
				feedbackHelper.openMarketPage(getActivity());
				feedbackHelper.blockCancel(getActivity());
				FlurryUtil.logAccountMenuClick(getActivity(), v.getId());

			} else if (v.getId() == R.id.layout_account_menu_qr_code) {
				// The QR camera activity only starts from qrCallback once the permission is
				// granted.
				requestCameraPermission(qrCallback);

			} else if (v.getId() == R.id.layout_account_menu_video_shopping) {
				Intent intent = new Intent(getActivity(), VideoShoppingWebActivity.class);

				startActivity(intent);

			} else if (v.getId() == R.id.layout_account_menu_for_testing) {
				Intent intent = new Intent(getActivity(), RDTestingActivity.class);

				startActivity(intent);

			} else {
				switch (v.getId()) {
				case R.id.layout_account_menu_home:
					fragment = FragmentFactory.createFragment(FragmentName.FRAG_HOME_PAGE_LIST
							.getFragmentId());
					break;

				case R.id.layout_account_menu_marketing_activity:
					fragment = FragmentFactory
							.createFragment(FragmentName.FRAG_WEB_MARKETING_ACTIVITY
									.getFragmentId());
					break;

				case R.id.layout_account_menu_history:
					fragment = FragmentFactory.createFragment(FragmentName.FRAG_HISTORY
							.getFragmentId());
					break;

				case R.id.layout_account_menu_about_friday:
					fragment = FragmentFactory
							.createFragment(FragmentName.FRAG_ABOUT_FRIDAY
									.getFragmentId());
					break;

				case R.id.layout_account_menu_customer_service:
					fragment = FragmentFactory
							.createFragment(FragmentName.FRAG_CUSTOMER_SERVICE
									.getFragmentId());
					break;

				case R.id.layout_account_menu_suggestions:
					fragment = FragmentFactory
							.createFragment(FragmentName.FRAG_SUGGESTIONS
									.getFragmentId());

					OrderCancelHelper helper = new OrderCancelHelper();

					helper.blockCancel(getActivity());
					break;

				// Unknown ids fall back to the home page list, so fragment is always assigned
				// before use.
				default:
					fragment = FragmentFactory.createFragment(FragmentName.FRAG_HOME_PAGE_LIST
							.getFragmentId());
					break;
				}

				FlurryUtil.logAccountMenuClick(getActivity(), v.getId());

				// When the factory returns a HomeFragment2, the home tab is selected instead of
				// pushing that fragment into the main container.
				if (fragment instanceof HomeFragment2) {
					MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);

				} else {
					MainController.getInstance().changeFragment(fragment);
				}
			}

			MainController.getInstance().hideMenu();
		}
	};

	/**
	 * Shared by the collection, suggestions and point entries. Each tap stores the tapped view so
	 * the login success callback can route to the right entry.
	 */
	private final View.OnClickListener pointClickListener = new View.OnClickListener() {
		private final OnLoginSuccessListener loginSuccessListener;
		// Overwritten on every tap, so after several taps the last view is the one handled.
		private View pendingView;

		{
			loginSuccessListener = new OnLoginSuccessListener() {

				@Override
				public void onComplete() {
					handleMenuClick(pendingView);
				}
			};
		}

		@Override
		public void onClick(View v) {
			// The login check runs on every click; a logged-in user goes straight to the entry.
			pendingView = v;
			new ActivityResultRouter.LoginRequiredDialogBuilder(getActivity()).setCancelableLogin(true)
					.setCallback(loginSuccessListener).build()
					.resolveLogin();
		}
	};

	private View.OnClickListener memberClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isLoggedIn()) {
				handleMenuClick(v);

			} else {
				new ActivityResultRouter.LoginRequiredDialogBuilder(getActivity()).build().resolveLogin();
			}
		}
	};

	/**
	 * Receives the outcome of the camera permission request from the QR entry. A grant opens the
	 * scanner with a TYPE extra of true; a denial shows a short toast.
	 */
	private PermissionCallback qrCallback = new PermissionCallback() {

		@Override
		public void onPermissionGranted(int requestCode) {
			Intent intent = new Intent(getActivity(), QRCodeActivity.class);

			intent.putExtra("TYPE", true);

			startActivity(intent);
		}

		@Override
		public void onPermissionDenied(int requestCode) {
			Toast.makeText(getActivity(),
					getString(R.string.error_permission_denied_camera),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Common target after login. It logs the tap, then replaces the main fragment by view id; any
	 * id other than member, collection and suggestions opens the web point page.
	 */
	private void handleMenuClick(View v) {
		int viewId = v.getId();

		FlurryUtil.logAccountMenuClick(getActivity(), viewId);

		if (viewId == R.id.layout_account_menu_member) {
			// Checked again because this method is reached from the login callback as well as from
			// a direct tap.
			if (isLoggedIn()) {
				MainController.getInstance().changeFragment(
						FragmentFactory
								.createFragment(FragmentName.FRAG_MEMBER_INFO
										.getFragmentId()));
			}

		} else if (viewId == R.id.layout_account_menu_collection) {
			MainController.getInstance().changeFragment(
					FragmentFactory
							.createFragment(FragmentName.FRAG_COLLECTION
									.getFragmentId()));

		} else if (viewId == R.id.layout_account_menu_suggestions) {
			MainController.getInstance().changeFragment(
					FragmentFactory.createFragment(FragmentName.FRAG_SUGGESTIONS.getFragmentId()));

		} else {
			MainController.getInstance().changeFragment(
					FragmentFactory.createFragment(FragmentName.FRAG_WEB_POINT
							.getFragmentId()));
		}

		MainController.getInstance().hideMenu();
	}

	/**
	 * The null check covers calls before onCreateView has found the views, since observers are
	 * registered in onAttach. performClick runs the same listener a real tap would.
	 */
	private void clickView(View v) {
		if (v != null) {
			v.performClick();
		}
	}

	@SuppressLint("SetTextI18n")
	private void showVersion() {
		// Shows the system version name only when one is found; otherwise the layout's text stays.
		String releaseVersion = ValueUtil.getSystemVersionName(getActivity());

		if (!TextUtils.isEmpty(releaseVersion)) {
			releaseVersionText.setText(releaseVersion);
		}
	}

	/**
	 * Runs from onDestroyView: drops any pending member request and the router's callbacks once
	 * the views are gone.
	 */
	private void releaseListeners() {
		CallbackRegistry.getInstance().cancelMemberRequest();
		ActivityResultRouter.getInstance(getActivity()).clearCallbacks();
	}

	/**
	 * Called on show and whenever the menu opens, so the header follows login changes made
	 * elsewhere.
	 */
	private void refreshMember() {
		if (isLoggedIn()) {
			// Member data arrives later through onMemberLoaded, and the header keeps its current
			// text until then.
			CallbackRegistry.getInstance().getMemberInfo(getContext(), this);

		} else {
			header.showDefault();
		}
	}

	/**
	 * Each registration uses this class as key, matching unregisterListeners, which removes the
	 * same keys.
	 */
	private void registerListeners() {
		ActivityResultRouter.getInstance(getActivity()).registerObserver(getClass(), this);
		MainController.getInstance().registerMenuObserver(getClass(), this);
		MainController.getInstance().registerSlidingMenuObserver(getClass(),
				this);
	}

	private void unregisterListeners() {
		ActivityResultRouter.getInstance(getActivity()).unregisterObserver(getClass());
		MainController.getInstance().unregisterMenuObserver(getClass());
		MainController.getInstance().unregisterSlidingMenuObserver(getClass());
	}

	@Override
	protected void initViews(View view) {
		// The name and contact views sit inside the member entry, so they are searched for within
		// it.
		memberMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_member);

		accountNameText = (TextView)memberMenu.findViewById(R.id.text_account_name);

		accountContactText = (TextView)memberMenu.findViewById(R.id.text_account_contact);

		homeMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_home);

		marketingMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_marketing_activity);

		historyMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_history);

		collectionMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_collection);

		pointMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_point);

		videoShoppingMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_video_shopping);

		aboutMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_about_friday);

		customerServiceMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_customer_service);

		suggestionsMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_suggestions);

		ratingMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_rating);

		testingMenu = (ViewGroup)view.findViewById(R.id.layout_account_menu_for_testing);

		qrCodeMenu = (ViewGroup) view.findViewById(R.id.layout_account_menu_qr_code);

		releaseVersionText = (TextView)view.findViewById(R.id.text_release_version);

		devVersionText = (TextView)view.findViewById(R.id.text_dev_version);
	}

	@Override
	public void onViewAction(View view, Object... params) {
		switch (view.getId()) {
		case R.id.layout_account_menu_home:
			GAUtil.trackMenuHome();
			break;

		case R.id.layout_account_menu_rating:
			GAUtil.trackRating();
			break;
		}
	}

	/** CallbackRegistry.GetMemberCallback **/

	@Override
	public void onMemberLoaded(GetMember data) {
		// A null result resets the header to the logged-out look instead of binding empty data.
		if (data == null) {
			header.showDefault();

		} else {
			header.bindMember(data);
		}
	}

	/**
	 * Opens the sliding menu first, then replays a tap on the entry for the notification type.
	 * Types with no entry are only logged.
	 */
	@Override
	public void onGcmNotify(GCM_NOTIFY_TYPE type) {
		MainController.getInstance().showMenu();

		switch (type) {
		case GCM_MENU_MARKETING:
			logger.info("Notify Change Menu: Marketing");
			clickView(marketingMenu);
			break;

		case GCM_MENU_HISTORY:
			logger.info("Notify Change Menu: History");
			clickView(historyMenu);
			break;

		case GCM_MENU_COLLECTION:
			logger.info("Notify Change Menu: Collection");
			clickView(collectionMenu);
			break;

		case GCM_SERVICE:
			logger.info("Notify Change Menu: Customer Service");
			clickView(customerServiceMenu);
			break;

		default:
			logger.error("Notify Change Error >> GCM menu type not define or implement: " + type);
			break;
		}
	}

	/**
	 * Refreshes only on open; closing leaves the header as it is.
	 */
	@Override
	public void onSlidingMenuChanged(boolean open) {
		if (open) {
			refreshMember();
		}
	}

	/**
	 * Attaches listeners by login need. Member has its own listener; collection, suggestions and
	 * point go through the login dialog; the rest open directly.
	 */
	@Override
	protected void initData() {
		memberMenu.setOnClickListener(memberClickListener);

		collectionMenu.setOnClickListener(pointClickListener);
		suggestionsMenu.setOnClickListener(pointClickListener);
		pointMenu.setOnClickListener(pointClickListener);

		homeMenu.setOnClickListener(menuClickListener);
		marketingMenu.setOnClickListener(menuClickListener);
		historyMenu.setOnClickListener(menuClickListener);
		videoShoppingMenu.setOnClickListener(menuClickListener);
		aboutMenu.setOnClickListener(menuClickListener);
		customerServiceMenu.setOnClickListener(menuClickListener);
		ratingMenu.setOnClickListener(menuClickListener);
		testingMenu.setOnClickListener(menuClickListener);
		qrCodeMenu.setOnClickListener(menuClickListener);
	}

	@Override
	public void onShow() {
		refreshMember();
	}

	/**
	 * The point entry is hidden each time the view is created, even though initData still gives it
	 * a listener.
	 */
	@Override
	protected void loadData() {
		pointMenu.setVisibility(View.GONE);

		showVersion();
	}

	/**
	 * Resets the header so old member details do not show until the next refresh.
	 */
	@Override
	public void onHide() {
		header.showDefault();
	}

	/** Life cycle **/

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		registerListeners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, after attach, because AccountHeader reads string resources in its
		// constructor.
		header = new AccountHeader();
		feedbackHelper = new OrderCancelHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_account, container,
				false);

		// initViews must come first, since loadData and initData both use the views it finds.
		initViews(view);
		loadData();
		initData();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterListeners();
	}

	/**
	 * Only the view-bound callbacks are released here; the observers stay registered until
	 * onDestroy.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		releaseListeners();
	}

}
