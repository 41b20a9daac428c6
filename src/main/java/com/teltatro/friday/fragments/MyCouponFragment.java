/*
 * Shows the signed-in user's coupons in a list and lets them register a coupon by typed serial
 * number or start a QR scan once camera permission is granted. onCreate reads the hide-menu flag
 * from the host activity's intent and creates the adapter once. onCreateView then finds the views,
 * sets up the header and attaches the listeners. onResume reloads the list when logged in, or
 * shows a "not logged in" empty state. A successful serial submission clears the input and reloads
 * the list, and onStop cancels whichever list or submit request is still held.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.WebActionActivity;
import com.teltatro.friday.adapter.MyCouponAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetMyCouponList;
import com.teltatro.friday.beans.custombeans.GetMyCouponSuccess;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostMyCoupon;
import com.teltatro.friday.fragments.base.BasePermissionFragment;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.common.OnLoginSuccessListener;
import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.endpoints.CouponUrls;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;
import com.teltatro.friday.utils.FragmentUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

/**
 * Coupon list screen; the header, list and empty-state views are filled in initViews and must
 * exist before any request callback touches them.
 */
public class MyCouponFragment extends BasePermissionFragment {

    private ProgressBar     progressBar;

    private ImageView menuButton       , backButton , logoImage    ;
    private TextView  titleTextView    ;
    private ImageView searchButton     ;

    private EditText registerInput  ;
    private TextView registerButton , qrCodeButton  ;
    private ListView couponListView ;

    private ViewGroup emptyView  ;
    private ImageView emptyImage ;
    private TextView  emptyText  ;

    /**
     * Each call to submitCoupon or loadCoupons replaces the held task, so onStop can only cancel
     * the most recent one of each kind.
     */
    private ApiItemTask<GetMyCouponSuccess> submitTask ;
    private ApiRequest<GetMyCouponList>     listTask   ;

    private MyCouponAdapter couponAdapter ;

    /**
     * When true, the header shows a back button instead of the menu, and tapping a coupon starts
     * WebActionActivity instead of replacing the home container fragment.
     */
    private boolean hideMenu ;

    /**
     * Sends the serial in a request to the same coupon path the list uses; the login flag is read
     * at the moment of sending, and the progress bar is shown in prepare and hidden again in
     * onComplete or onFailed.
     */
    private void submitCoupon(JSONBeanPostMyCoupon body) {

        submitTask = new ApiItemTask<GetMyCouponSuccess>(
            getActivity() ,
            UrlBuilder.buildUrlWithPath(CouponUrls.couponPath , null) ,
            GetMyCouponSuccess.class ,
            body.toJSONObject() ,
            ValueUtil.isLoggedIn(getActivity()) , false
        ) {

            @Override
            public void prepare() {
                super.prepare();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiError(ApiError e) {
                super.onApiError(e);
                UiUtils.showToast(MyCouponFragment.this.getActivity() , e.getMessage());
            }

            @Override
            public void onResult(GetMyCouponSuccess result) {
                // success , clean , then make a refresh on the list
                UiUtils.showToast(MyCouponFragment.this.getActivity() , result.getMessage());
                // Clearing before reloading keeps a registered serial from being sent a second
                // time by accident, and the reload makes the new coupon appear.
                registerInput.setText("");
                loadCoupons();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                progressBar.setVisibility(View.GONE);
            }

        };

        submitTask.send(getActivity());

    }

    /**
     * With no intent, hideMenu keeps its default false, so the menu layout is used.
     */
    private void readIntentExtras() {
        if(getActivity().getIntent()!=null)
            hideMenu = getActivity().getIntent().getBooleanExtra("web_action_hide_menu_tag" , false) ;
    }

    /**
     * Created once per fragment instance; onResume and every list result reuse this same adapter.
     */
    private void initAdapter() {
        couponAdapter = new MyCouponAdapter(getActivity()) ;
    }

    /**
     * Fetches the coupon list and switches between the list and the empty view; it runs on every
     * resume while logged in and after each successful registration.
     */
    private void loadCoupons()
    {
        listTask = new ApiRequest<GetMyCouponList>(
            getActivity() ,
            UrlBuilder.buildUrlWithPath(CouponUrls.couponPath , null) ,
            GetMyCouponList.class ,
            0 ,
            ValueUtil.isLoggedIn(getActivity()) , false
        ){
            @Override
            public void prepare() {
                super.prepare();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiError(ApiError e) {
                super.onApiError(e);
                UiUtils.showToast(MyCouponFragment.this.getActivity() , e.getMessage());
            }

            @Override
            public void onResult(GetMyCouponList result) {

                // The adapter is attached again on each result; it is the same instance every
                // time, so its items survive across reloads until cleared.
                couponListView.setAdapter(couponAdapter);

                // A null list and an empty list both lead to the "no registered coupons" message
                // with the list hidden.
                if( result.getData() == null || result.getData().size() == 0 ){
                    // no data
                    emptyText.setText(MyCouponFragment.this.getString(R.string.custom_text_register_data_empty));
                    couponListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    // show data
                    emptyView.setVisibility(View.GONE);
                    // Clearing before adding stops repeated loads, such as one per resume, from
                    // piling up duplicate rows.
                    couponAdapter.clear();
                    couponAdapter.addItems(result.getData());
                    couponAdapter.notifyDataSetChanged();
                    couponListView.setVisibility(View.VISIBLE);

                    emptyView.setVisibility(View.GONE);
                }

                // The screen view is tracked only after a list result, so a logged-out resume or
                // an API error records nothing.
                trackScreenView();

            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                progressBar.setVisibility(View.GONE);
            }
        };

        listTask.send(getActivity());
    }

    @Override
    public void trackScreenView()
    {
        GAUtil.trackCoupon();
    }

    /**
     * Only looks up views; the values and listeners are set later in loadData and initData.
     */
    @Override
    protected void initViews(View rootView) {

        // cartIcon is not declared here, so it comes from the base class.
        progressBar   = (ProgressBar) rootView.findViewById(R.id.progress_loading) ;

        menuButton  = (ImageView) rootView.findViewById(R.id.imgv_menu) ;
        backButton  = (ImageView) rootView.findViewById(R.id.imgv_back) ;
        logoImage   = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleTextView = (TextView)  rootView.findViewById(R.id.text_title_name) ;
        searchButton = (ImageView) rootView.findViewById(R.id.imgv_search);
        cartIcon   = (ImageView) rootView.findViewById(R.id.imgv_cart);

        registerInput    = (EditText) rootView.findViewById(R.id.edit_my_coupon_register) ;
        registerButton   = (TextView) rootView.findViewById(R.id.text_my_coupon_register) ;
        qrCodeButton     = (TextView) rootView.findViewById(R.id.text_my_coupon_qr_code) ;
        couponListView   = (ListView) rootView.findViewById(R.id.listview_my_coupon) ;

        emptyView  = (ViewGroup) rootView.findViewById(R.id.layout_component_empty_view) ;
        emptyImage = (ImageView) rootView.findViewById(R.id.imgv_empty);
        emptyText  = (TextView) rootView.findViewById(R.id.text_empty);
    }

    /**
     * Must run after initViews because every listener is attached to a view found there.
     */
    @Override
    protected void initData() {
        menuButton.setOnClickListener(buttonClickListener);
        // The back button uses clickListener and the search and cart buttons use
        // iconClickListener. Neither is defined in this class; both come from the base.
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);

        registerButton.setOnClickListener(buttonClickListener);
        qrCodeButton.setOnClickListener(buttonClickListener);
        couponListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Depends on hideMenu already being read, which holds because onCreate runs before
     * onCreateView.
     */
    @Override
    protected void loadData() {

        if(hideMenu) {
            menuButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }else {
            menuButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }

        logoImage.setVisibility(View.GONE);

        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(getString(R.string.custom_text_my_coupon_category_title));

        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_data_empty));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the adapter and views are built, so loadData can choose between the menu and
        // back buttons.
        readIntentExtras();
        initAdapter(); // init the list adapter
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        // The order matters: views first, then header state, then listeners that rely on both.
        initViews(rootView);
        loadData();
        initData();
        return rootView;
    }

    /**
     * Runs on each return to the screen, so coming back after a login or a scan refreshes the
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();

        // reload the list when logged in
        if( isLoggedIn() ) {
            loadCoupons();
        }else{
            // show empty message
            emptyText.setText(getString(R.string.custom_text_register_no_login));
            // Drops rows left from a previous logged-in session so they cannot reappear once the
            // list is shown again.
            couponAdapter.clear();
            couponListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        // Cancelling here keeps request callbacks from updating views of a stopped fragment.
        super.onStop();
        if( listTask != null )
            listTask.cancel();
        if( submitTask != null )
            submitTask.cancel();
    }

    /**
     * Routes the menu, register and QR buttons by view id; any other id falls to the default
     * branch and is ignored.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener(){

        private void handleClick(int id){
            switch (id){
                case R.id.imgv_menu :
                    MainController.getInstance().showMenu();
                    break;
                case R.id.text_my_coupon_register:
                case R.id.text_my_coupon_qr_code:
                    handleCouponAction(id);
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        // Logged in, the action runs at once. Otherwise a login dialog is shown, and its success
        // callback repeats the same action.
        private void handleCouponAction(final int id){
            if( ValueUtil.isLoggedIn(getActivity()) ){
                switch (id){
                    case R.id.text_my_coupon_register:
                        // The text is trimmed, so input made only of spaces counts as empty and
                        // shows the "enter a serial" toast instead of sending.
                        if(!TextUtils.isEmpty(UiUtils.getTrimmedText(registerInput))){
                            JSONBeanPostMyCoupon coupon = new JSONBeanPostMyCoupon() ;
                            coupon.setCouponSN(UiUtils.getTrimmedText(registerInput));
                            submitCoupon(coupon);
                        }else{
                            UiUtils.showToast(getActivity() , getString(R.string.custom_message_register_empty));
                        }
                        break;
                    case R.id.text_my_coupon_qr_code :
                        // Scanning waits on the camera permission; what follows is handled by
                        // cameraPermissionCallback.
                        requestCameraPermission(cameraPermissionCallback);
                        break;
                }
            }else{
                // not logged in: ask for login first
                switch (id){
                    case R.id.text_my_coupon_register :
                        // The empty check comes before the login prompt, so a user is not asked to
                        // log in only to be told the field is empty.
                        if(!TextUtils.isEmpty(UiUtils.getTrimmedText(registerInput))){
                            new ActivityResultRouter.LoginRequiredDialogBuilder(getActivity())
                                .setCancelableLogin(true)
                                .setCallback(new OnLoginSuccessListener() {
                                    @Override
                                    public void onComplete() {
                                        // The serial is read again when login completes, so any
                                        // edits made while the dialog was open are the ones sent.
                                        JSONBeanPostMyCoupon coupon = new JSONBeanPostMyCoupon() ;
                                        coupon.setCouponSN(UiUtils.getTrimmedText(registerInput));
                                        submitCoupon(coupon);
                                    }
                                })
                                .setShowLoginDialog(true)
                                .build().resolveLogin();
                        }else{
                            UiUtils.showToast(getActivity() , getString(R.string.custom_message_register_empty));
                        }
                        break;
                    case R.id.text_my_coupon_qr_code :
                        new ActivityResultRouter.LoginRequiredDialogBuilder(getActivity())
                            .setCancelableLogin(true)
                            .setCallback(new OnLoginSuccessListener() {
                                @Override
                                public void onComplete() {
                                    requestCameraPermission(cameraPermissionCallback);
                                }
                            })
                            .setShowLoginDialog(true)
                            .build().resolveLogin();
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }
    };

    /**
     * Each row's view tag carries its coupon item; a row without a tag does nothing on tap.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        private void openCouponDetail(GetMyCouponList.GetMyCoupon couponItem){
            logger.debug("coupon id: " + couponItem.getCouponId());

            // With hideMenu the coupon goes to a new WebActionActivity under "CONTENT1" with the
            // coupon-category type. Otherwise the same extra rides in a plain Intent handed to
            // FragmentUtil, which swaps the coupon category fragment into the home container.
            if(hideMenu){
                Intent intent = new Intent(getActivity() , WebActionActivity.class) ;
                intent.putExtra("CONTENT1" , couponItem) ;
                intent.putExtra("web_action_type_tag" , GCM_NOTIFY_TYPE.GCM_COUPON_CATEGORY.getType()) ;
                getActivity().startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.putExtra("CONTENT1" , couponItem);
                FragmentUtil.replaceFragment(getActivity() , R.id.layout_home_container , FragmentFactory.createFragment(FragmentName.FRAG_NEW_MY_COUPON_CATEGORY.getFragmentId()) , intent , true);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if( view.getTag() != null ){
                openCouponDetail((GetMyCouponList.GetMyCoupon)view.getTag());
            }
        }
    };

}
