/*
 * Hosts the main screen: a sliding-menu activity whose behind view holds the account page and
 * whose content view holds the home page, both added through MainController only when their
 * containers are empty. OK results from started activities are not acted on at once:
 * onActivityResult stores them in the pending fields, and onPostResume replays them. onPostResume
 * then passes the current intent to the deep-link handler and to the push-message check. A static
 * reference set in onCreate and cleared in onDestroy lets other code reach the running instance.
 * onDestroy also resets the shared result router, the controller observers and the callback
 * registry.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AppLinkData;
import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.DeepLinkHandler;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.common.MenuController;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.d.f.ButtonListener;
import com.teltatro.friday.services.gcm.GcmActionIntents;
import com.teltatro.friday.services.gcm.GcmRegistrationService;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.FragmentUtil;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

// HOME ACTIVITY
public class HomeActivity extends com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity implements ButtonListener,
        MainController.MenuHost {

    // log
    private final Logger logger = Logger.forClass(HomeActivity.class);

    /**
     * Set in onCreate and nulled in onDestroy, so getInstance returns null whenever no
     * HomeActivity is between those two calls.
     */
    private static HomeActivity instance;

    // deep-link handler
    private DeepLinkHandler deepLinkHandler;

    // progress view
    private View progressView;

    /**
     * Together with pendingIntent and pendingRequestCode, this records one OK activity result to
     * run in onPostResume. A second result that arrives before resume overwrites the first, and -1
     * means no request is pending.
     */
    private boolean hasPendingResult;
    private Intent pendingIntent;
    private int pendingRequestCode = -1;

    /**
     * Confirms the back-button exit: OK clears the stored age limitation before finishing, and
     * cancel only dismisses the dialog.
     */
    private DialogListener exitDialogCallback = new DialogListener() {
        @Override
        public void onPositiveClick(Dialog dialog) {
            AppPreferences.clearAgeLimitation(HomeActivity.this);
            System.gc();
            finish();
        }

        @Override
        public void onNegativeClick(Dialog dialog) {
            dialog.cancel();
        }
    };

    // >>> get main activity instance
    public static HomeActivity getInstance() {
        // May return null; see the instance field.
        return instance;
    }

    // >>> FB DeferredAppLinkData Callback
    private AppLinkData.CompletionHandler deferredLinkCallback = new AppLinkData.CompletionHandler() {

        @Override
        public void onDeferredAppLinkDataFetched(AppLinkData data) {

            logger.debug("FB onDeferredAppLinkDataFetched");

            // A null result means the SDK found no deferred link, so nothing is handled.
            if (data != null) {

                Uri targetUri = data.getTargetUri();

                // The fetched target is wrapped in a bare intent so DeepLinkHandler can treat it
                // like a launch link. deepLinkHandler is assigned in initViews before the fetch
                // starts, so it is already set when this runs.
                Intent actionIntent = new Intent();
                actionIntent.setData(targetUri);
                deepLinkHandler.handleIntent(actionIntent);

            }
        }
    };

    @Override
    public void selectMenuIndex(int index) {
        // Only indexes 2 and 4 open a dialog, each through a new MenuController; any other index
        // is ignored.
        switch (index) {
            case 2:
                new MenuController(this).showTransmitConfirmDialog();
                break;
            case 4:
                new MenuController(this).showTransmitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuHide() {
        // Shows the content view after 400 ms. Handler() binds to the calling thread's looper, so
        // this must be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        }, 400);
    }

    @Override
    public void onMenuClick() {
        // The menu button reuses index 4, the transmit dialog, and logs a Flurry page view for it.
        selectMenuIndex(4);
        FlurryUtil.logPageViewById(R.string.custom_action_menu_trigger);
    }

    // >>> handle pending onActivityResult result
    private void handlePendingResult() {
        // Runs on each resume. clearPendingResult at the end stops the same result from being
        // replayed on the next resume.
        if (hasPendingResult) {
            logger.info("Delay Action");
            switch (pendingRequestCode) {
                case 3003:
                    // Log-in
                    logger.info("Delay－Login");
                    UiUtils.showToast(this, getString(R.string.custom_text_test_login_success));
                    // The menu shows content after 400 ms and the forward below waits 500 ms, so
                    // the router gets the login result after the content view is back.
                    onMenuHide();
                    // Copied to a final local because clearPendingResult nulls pendingIntent
                    // before the delayed runnable runs.
                    final Intent loginData = pendingIntent;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // forward login result
                            ActivityResultRouter.getInstance(HomeActivity.this).onActivityResult(
                                    3003, RESULT_OK, loginData);
                        }
                    }, 500);
                    break;
                case 3004:
                    // Log-out
                    logger.info("Delay－Logout");
                    MainController.getInstance().onLogout(this);
                    break;
                case 3005:
                    // change tab
                    logger.info("Delay－Change Tab");
                    // getExtras() returns null for an intent without extras, which would throw
                    // here, so the returning activity has to supply a HomeTab extra.
                    MainController.HOME_TAB tab = (MainController.HOME_TAB) pendingIntent.getExtras().getSerializable("HomeTab");
                    MainController.getInstance().onTabChange(this, tab);
                    break;
                default:
                    break;
            }
            clearPendingResult();
        }
    }

    // >>> action intent handling
    private void handleGcmIntent() {

        Intent intent = getIntent();

        // Runs on every resume but is gated by the OneSignal preference. The flag is saved as
        // false after each check, so an intent is processed again only after something sets the
        // flag.
        if(AppPreferences.getOneSignal(this)) {

            if (intent != null) {
                // >>> deal with GCM message
                String gcmType = intent.getStringExtra("GCM_TYPE");
                logger.debug("gcmType: " + gcmType);
                // An intent without a GCM_TYPE extra is skipped but still clears the flag.
                if (!TextUtils.isEmpty(gcmType)) {
                    // handler with basic jobs
                    Intent actionIntent = GcmActionIntents.createActionIntent(this, intent);
                    MainController.getInstance().handleGcm(actionIntent);
                }
            }

            AppPreferences.saveOneSignal(this, false);
        }
    }

    // >>> clear pending result
    private void clearPendingResult() {
        // -1 matches the field's initial value, which means no request is pending.
        pendingRequestCode = -1;
        pendingIntent = null;
        hasPendingResult = false;
    }

    // >>> GCM Service
    private void startGcmService() {
        // Starts GcmRegistrationService on every onCreate, including when the activity is
        // recreated.
        Intent intent = new Intent(this, GcmRegistrationService.class);
        startService(intent);
    }

    // >>> button listeners
    @Override
    public void onPositiveClick() {
        // ButtonListener callbacks: positive shows the shared progress view, and negative hides
        // it.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNegativeClick() {
        progressView.setVisibility(View.GONE);
    }

    // >>> keep OK results to handle them after resume
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only OK results are deferred. Any other result code goes straight to the superclass and
        // never reaches handlePendingResult.
        if (resultCode == RESULT_OK) {
            pendingIntent = data;
            pendingRequestCode = requestCode;
            hasPendingResult = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back never closes the activity directly; the non-cancelable dialog sends the choice to
     * exitDialogCallback.
     */
    @Override
    public void onBackPressed() {
        // Exit App
        new ConfirmDialog(this,
                getString(R.string.custom_text_exit_friday_title),
                getString(R.string.custom_text_exit_friday_message),
                getString(R.string.action_ok), getString(R.string.action_cancel))
                .setCancelable(false).showFromListener(exitDialogCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The behind view carries the menu layout and the content view the main layout. Both have
        // to be in place before initViews looks up the progress bar and the pages are added into
        // their containers.
        setBehindContentView(R.layout.fragment_menu);
        setContentView(R.layout.activity_friday_main);

        // >>> static instance
        instance = this;

        // init views
        initViews();

        // >>> 設定滑動選單
        configureSlidingMenu();

        // 1. account menu
        showAccountFragment();
        // 2. home
        showHomeFragment();

        // >>> gcm service
        startGcmService();
    }

    /**
     * Releases the shared router, controller and registry state before the superclass call.
     * Clearing instance stops getInstance from handing out this destroyed activity.
     */
    @Override
    protected void onDestroy() {

        // Clear All result
        ActivityResultRouter.getInstance(this).clearCallbacks();

        // >>> clear observers
        MainController.getInstance().clearObservers();

        // >>> clear pending action
        clearPendingResult();

        // >>> set null for all
        instance = null;

        // CallbackRegistry
        CallbackRegistry.getInstance().reset();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, onPostResume would keep reading the launch intent and miss the deep
        // link or push data carried by the new one.
        super.onNewIntent(intent);
        // >>> so that getIntent returns the new intent
        setIntent(intent);
    }

    @Override
    protected void onPostResume() {
        // The order is pending results first, then deep links, then push messages; the last two
        // read getIntent() again on every resume.
        super.onPostResume();

        // handle pending activity result
        handlePendingResult();

        // >>> handle deep-link intent
        deepLinkHandler.handleIntent(getIntent());

        // handle GCM intent
        handleGcmIntent();
    }

    // >>> initial view settings
    private void initViews() {

        // fragment manager
        MainController.getInstance().setHostActivity(instance);

        // init Deep-Link
        deepLinkHandler = new DeepLinkHandler();

        // fetch deferred app links
        AppLinkData.fetchDeferredAppLinkData(HomeActivity.this, deferredLinkCallback);

        // progressView
        progressView = findViewById(R.id.progressBar);
    }

    // >>> 设置滑动选单
    private void configureSlidingMenu() {

        // >>> get SlidingMenu view
        SlidingMenu slidingMenu = getSlidingMenu();

        // Shadow width and behind offset both come from dimension resources.
        slidingMenu.setShadowWidthRes(R.dimen.general_normal_length);

        slidingMenu.setShadowDrawable(R.drawable.custom_menu_shadow);

        slidingMenu.setBehindOffsetRes(R.dimen.general_width);

        // 设定滑动时主界面的淡化（变暗）程度, 1.0f为完全变暗
        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.setMode(0);

        slidingMenu.setTouchModeAbove(2);
    }

    // >>> 顯示帳號選單Fragment
    private void showAccountFragment() {
        // Adds the account page only when the container is empty, so a recreated activity whose
        // fragments the framework restored does not get a duplicate.
        if (!FragmentUtil.hasFragment(this, R.id.layout_container)) {
            // transact new fragment
            MainController.getInstance().addPage(R.id.layout_container, FragmentName.FRAG_ACCOUNT, null);
        }
    }

    /**
     * Same guard as showAccountFragment, applied to the home page in the main container.
     */
    private void showHomeFragment() {
        if (!FragmentUtil.hasFragment(this, R.id.container)) {
            // transact new fragment
            MainController.getInstance().addPage(R.id.container, FragmentName.FRAG_HOME, null);
        }
    }
}
