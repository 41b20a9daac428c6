/*
 * Runs the member profile editing screen: it lays out the form, attaches picker handlers to the
 * gender, birth date and city/area buttons, and on confirm sends the edited profile to the server.
 * A confirm click first copies every input into the *Result string fields, then validates those
 * copies, and only if all checks pass starts the put loader. That loader builds its request body
 * from the same copies. When the update succeeds, a get-member loader is started, and when that
 * load finishes the keyboard is closed and the host activity is finished. The host activity must
 * implement CallBack, and the application context must be a FridayApplication; onAttach casts
 * both.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.JSONMember;
import com.teltatro.friday.bean.JSONMember.JSONAddress;
import com.teltatro.friday.bean.Member;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.handler.DateHandler;
import com.teltatro.friday.handler.EditTextFocusChangeHandler;
import com.teltatro.friday.handler.GenderHandler;
import com.teltatro.friday.handler.TextCheckHandler;
import com.teltatro.friday.handler.ZipAddressHandler;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetMemberLoader;
import com.teltatro.friday.loader.member.PutMemberLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class MemberInforFragment extends BaseFragment {

    /**
     * Implemented by the host activity, which onAttach casts to this type; onBack is called when
     * the back image is tapped, after the soft keyboard is closed.
     */
    public interface CallBack {
        public abstract void onBack();
    }

    private CallBack callBack;
    private FridayApplication application;

    private KeyboardAwareRelativeLayout memberInforRootLayout;
    private ImageView backImage;
    private ViewGroup confirmLayout;
    private EditText nameEdit;
    private EditText idEdit;
    private EditText addressEdit;
    private Button genderButton;
    private Button birthYearButton;
    private Button birthMonthButton;
    private Button birthDateButton;
    private Button cityButton;
    private Button areaButton;
    private CheckBox subscriptionCheckBox;

    private EditTextFocusChangeHandler editTextFoucusChangeHandler;
    private DateHandler dateHandler;
    private GenderHandler genderHandler;
    private ZipAddressHandler zipAddressHandler;
    private TextCheckHandler textCheckHandler;

    /**
     * Snapshot of the form taken by obtainEachFieldValue on each confirm click; validation and the
     * JSON body both read these copies rather than the live views.
     */
    private String nameEditResult;
    private String genderButtonResult;
    private String birthYearButtonResult;
    private String birthMonthButtonResult;
    private String birthDateButtonResult;
    private String birthDayResult;
    private String idEditResult;
    private String cityButtonResult;
    private String areaButtonResult;
    private String addressEditResult;
    private String codeResult;
    private String subscriptionCheckBoxResult;

    /**
     * Member update request; it is started only from the confirm listener, after the snapshot
     * fields are filled and have passed checkEachFieldFromat.
     */
    private ApiLoaderCallback<String> putBaseLoader = new ApiLoaderCallback<String>() {

        @Override
        public Loader<ApiResult<String>> onCreateLoader(int arg0, Bundle arg1) {
            // toJSONMember runs when the loader is created, so the body holds the snapshot taken
            // just before this loader was started.
            return new PutMemberLoader(getActivity(), toJSONMember());
        }

        @Override
        protected void onStatusOk(String value) {
            // A successful update chains straight into a member reload, and that reload is what
            // closes the screen.
            refreshMemberInfor();
        }
    };

    private ApiLoaderCallback<Member> getBaseCallback = new ApiLoaderCallback<Member>() {
        @Override
        public Loader<ApiResult<Member>> onCreateLoader(int arg0, Bundle arg1) {
            return new GetMemberLoader(getActivity());
        }

        @Override
        protected void onStatusOk(Member value) {

        }

        // Runs once the reload ends, and it does not depend on the value received, so the activity
        // is closed whenever the reload finishes.
        @Override
        protected void onPostLoadFinished() {
            FragmentUtil.closeSoftwareInputMethod(getActivity(),
                    memberInforRootLayout);
            FragmentUtil.doFinishActivity(getActivity());
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // A single-entry parameter map whose value names this screen, logged under the shared
        // fragment-tracking event each time the fragment starts.
        Map<String, String> flurryParameters = new HashMap<String, String>();

        flurryParameters
                .put(getString(R.string.flurry_event_fragment_tracking_title),
                        getString(R.string.flurry_event_fragment_tracking_memberinfor_fragment));

        FlurryUtil.logFlurryEvent(
                getString(R.string.flurry_event_fragment_tracking),
                flurryParameters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement CallBack.
        callBack = (CallBack) activity;
        application = (FridayApplication) activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handlers are built here because onCreateView, which runs after onCreate, binds its
        // buttons to them; getActivity is already set because onAttach came first.
        this.editTextFoucusChangeHandler = new EditTextFocusChangeHandler();
        this.genderHandler = new GenderHandler();
        this.dateHandler = new DateHandler();
        this.zipAddressHandler = new ZipAddressHandler(
                ValueUtil.obtainZipcode(getActivity()));
        this.textCheckHandler = new TextCheckHandler(getActivity());

        // 預設「是否訂閱電子報」的選項：否
        this.subscriptionCheckBoxResult = "0";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 開啟「會員資料」的fragment
        View contentView = inflater.inflate(R.layout.member_infor, null);

        memberInforRootLayout = (KeyboardAwareRelativeLayout) contentView
                .findViewById(R.id.layout_member_infor_root);

        this.backImage = (ImageView) contentView
                .findViewById(R.id.imgbtn_member_back);

        this.confirmLayout = (ViewGroup) contentView
                .findViewById(R.id.layout_member_confirm);

        this.nameEdit = (EditText) contentView
                .findViewById(R.id.edit_member_name);

        this.idEdit = (EditText) contentView
                .findViewById(R.id.edit_member_id_number);

        this.addressEdit = (EditText) contentView
                .findViewById(R.id.edit_member_address);

        this.genderButton = (Button) contentView
                .findViewById(R.id.button_member_gender);

        this.birthYearButton = (Button) contentView
                .findViewById(R.id.button_member_birth_year);

        this.birthMonthButton = (Button) contentView
                .findViewById(R.id.button_member_birth_month);

        this.birthDateButton = (Button) contentView
                .findViewById(R.id.button_member_birth_date);

        this.cityButton = (Button) contentView
                .findViewById(R.id.button_member_city);

        this.areaButton = (Button) contentView
                .findViewById(R.id.button_member_area);

        this.subscriptionCheckBox = (CheckBox) contentView
                .findViewById(R.id.check_member_infor_subscription);

        // Each handler gets its buttons before any click listener is attached, so the dialogs
        // opened below always have targets to write their choices into.
        this.genderHandler.setButtons(genderButton);

        this.dateHandler
                .setButtons(birthYearButton, birthMonthButton, birthDateButton);

        this.zipAddressHandler.setButtons(cityButton, areaButton);
        // Called only after setButtons, so the zip text goes onto the city and area buttons set
        // just above.
        this.zipAddressHandler.setZipText();

        setCommonEditTextHandlerBehavior();

        this.backImage.setOnClickListener(onBackClickListener);
        this.confirmLayout.setOnClickListener(onConfirmClickListener);
        this.genderButton.setOnClickListener(onGenderClickListener);
        this.birthYearButton.setOnClickListener(onYearClickListener);
        this.birthMonthButton.setOnClickListener(onMonthClickListener);
        this.birthDateButton.setOnClickListener(onDateClickListener);
        this.cityButton.setOnClickListener(onCityClickListener);
        this.areaButton.setOnClickListener(onAreaClickListener);
        this.subscriptionCheckBox
                .setOnCheckedChangeListener(onSubscriptionClickListener);
        // Keyboard visibility drives the application-level view: hidden calls createView, shown
        // calls removeView.
        this.memberInforRootLayout
                .setOnKeyboardHiddenListener(mRootLayoutOnKeyboardHiddenListener);

        return contentView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the input method is still active when the fragment stops, createView is called here,
        // matching what onKeyboardHidden does.
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            application.createView();
        }
    }

    private KeyboardAwareRelativeLayout.OnKeyboardHiddenListener mRootLayoutOnKeyboardHiddenListener = new KeyboardAwareRelativeLayout.OnKeyboardHiddenListener() {
        @Override
        public void onKeyboardHidden() {
            application.createView();
        }

        @Override
        public void onKeyboardShown() {
            application.removeView();
        }
    };

    /**
     * Only the address field gets the shared focus and text listener, using the sender-address
     * hint string.
     */
    private void setCommonEditTextHandlerBehavior() {
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(
                addressEdit, getResources().getString(
                        R.string.text_checkout_information_sender_address_hint));
    }

    private OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentUtil.closeSoftwareInputMethod(getActivity(),
                    memberInforRootLayout);
            callBack.onBack();
        }
    };

    private OnClickListener onConfirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The snapshot must be taken before validation, because checkEachFieldFromat reads
            // only the *Result fields.
            obtainEachFieldValue();

            // 欄位都符合格式才更新會員資料
            if (checkEachFieldFromat()) {
                ApiLoaderCallback.startApiLoader(getActivity(), putBaseLoader);
            }
        }
    };

    private OnClickListener onGenderClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            genderHandler.showGenderOptionDialog(getActivity());
        }
    };

    private OnClickListener onYearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dateHandler.showYearOptionDialog(getActivity());
        }
    };

    private OnClickListener onMonthClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dateHandler.showMonthOptionDialog(getActivity());
        }
    };

    private OnClickListener onDateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dateHandler.showDateOptionDialog(getActivity());
        }
    };

    private OnClickListener onCityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            zipAddressHandler.showCityOptionDialog(getActivity());
        }
    };

    private OnClickListener onAreaClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The area dialog opens only after a city has been picked; while the city button text
            // is empty, the tap does nothing.
            if (!TextUtils.isEmpty(cityButton.getText())) {
                zipAddressHandler.showAreaOptionDialog(getActivity());
            }
        }
    };

    private OnCheckedChangeListener onSubscriptionClickListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            subscriptionCheckBox.setChecked(isChecked);

            // The server flag is a string: "1" when checked and "0" otherwise, matching the "0"
            // default set in onCreate.
            if (isChecked) {
                subscriptionCheckBoxResult = "1";
            } else {
                subscriptionCheckBoxResult = "0";
            }
        }
    };

    /**
     * Joins the three button texts with hyphens as they are, with no padding: year 1990, month 5,
     * date 3 gives "1990-5-3", and all three empty gives "--".
     */
    private String contactBirthData() {
        String result;

        result = this.birthYearButtonResult + "-" + this.birthMonthButtonResult
                + "-" + this.birthDateButtonResult;

        return result;
    }

    /**
     * Maps the displayed gender label to the API value: "男" becomes "male", "女" becomes "female",
     * and any other text, including an empty button, becomes "" for checkGender to judge.
     */
    private String translateGenderFromat() {
        String result;

        result = genderButton.getText().toString().trim();

        switch (result) {
        case "男":
            result = "male";
            break;
        case "女":
            result = "female";
            break;
        default:
            result = "";
            break;
        }

        return result;
    }

    private void obtainEachFieldValue() {
        nameEditResult = nameEdit.getText().toString().trim();
        genderButtonResult = translateGenderFromat();
        birthYearButtonResult = birthYearButton.getText().toString().trim();
        birthMonthButtonResult = birthMonthButton.getText().toString().trim();
        birthDateButtonResult = birthDateButton.getText().toString().trim();
        birthDayResult = contactBirthData();
        idEditResult = idEdit.getText().toString().trim();
        cityButtonResult = cityButton.getText().toString().trim();

        // Area and zip code are read from the handler's zipcode data, not from the area button,
        // and only when a city is shown; otherwise both keep the values from an earlier confirm,
        // or null on the first one.
        if (!TextUtils.isEmpty(cityButtonResult)) {
            areaButtonResult = zipAddressHandler.getZipcodeData().getArea();
            codeResult = zipAddressHandler.getZipcodeData().getZip();
        }

        addressEditResult = addressEdit.getText().toString().trim();
    }

    private boolean checkEachFieldFromat() {
        boolean isAllParametersOk = false;

        // The checks are joined with &&, so they stop at the first failure in this order: name,
        // gender, birth date, ID, city/area/zip, then street address.
        if (textCheckHandler
                .checkNameFormatForRestrictingToEnglishLetterNoStartSign(nameEditResult)
                && textCheckHandler.checkGender(genderButtonResult)
                && textCheckHandler.checkBirth(birthYearButtonResult,
                        birthMonthButtonResult, birthDateButtonResult)
                && textCheckHandler.checkUserID(idEditResult)
                && textCheckHandler.checkAddressZipFormat(cityButtonResult,
                        areaButtonResult, codeResult)
                && textCheckHandler
                        .checkAddressFormatNoStartSign(addressEditResult)) {
            isAllParametersOk = true;
        }

        return isAllParametersOk;
    }

    /**
     * County, area and code come from the snapshot fields, so this is correct only after
     * obtainEachFieldValue has run.
     */
    private JSONMember.JSONAddress toJSONAddress() {
        JSONAddress jsonAddress = new JSONAddress();

        jsonAddress.setCounty(cityButtonResult);
        jsonAddress.setArea(areaButtonResult);
        jsonAddress.setCode(codeResult);
        jsonAddress.setAddress(addressEditResult);

        return jsonAddress;
    }

    /**
     * Builds the update body entirely from the snapshot fields, with the address nested from
     * toJSONAddress and the subscription flag as "0" or "1".
     */
    private JSONMember toJSONMember() {
        JSONMember jsonMember = new JSONMember();

        jsonMember.setName(nameEditResult);
        jsonMember.setGender(genderButtonResult);
        jsonMember.setBirthday(birthDayResult);
        jsonMember.setIdNumbers(idEditResult);
        jsonMember.setJsonAddress(toJSONAddress());
        jsonMember.setSubscribeNewsLetter(subscriptionCheckBoxResult);

        return jsonMember;
    }

    /**
     * Starts getBaseCallback; its onPostLoadFinished then closes the keyboard and finishes the
     * activity.
     */
    private void refreshMemberInfor() {
        ApiLoaderCallback.startApiLoader(getActivity(), getBaseCallback);
    }
}
