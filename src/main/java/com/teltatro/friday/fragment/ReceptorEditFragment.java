/*
 * Edits or deletes one saved receptor address that is passed in as the "data" argument. onCreate
 * reads that Receptor, and onCreateView binds the form views and fills them from it. The delete
 * and confirm controls each start an API loader; its callback shows the progress bar when it
 * builds the request and hides it in onPostLoadFinished. When a delete or update succeeds,
 * onReceptorChanged passes the change on to callBack. Both loader callbacks read receptor when
 * they create their loaders, so both actions need the fragment to have been created with a
 * Receptor argument.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.DeleteAddressByIdLoader;
import com.teltatro.friday.loader.member.PutAddressByIdLoader;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

public class ReceptorEditFragment extends BaseReceptorFragment {

    /**
     * Shared by both loader callbacks: each shows it in onCreateLoader and hides it in
     * onPostLoadFinished, so one spinner covers whichever request runs.
     */
    private ProgressBar progressLoading;
    private ViewGroup deleteLayout;
    private ViewGroup confirmLayout;

    /**
     * The address being edited. It stays null when the fragment has no arguments, and then
     * setTextContents leaves the form empty.
     */
    private Receptor receptor;

    /**
     * Deletes the address identified by receptor.getMemberAddressSeeId(). It reports success the
     * same way as an update, through onReceptorChanged.
     */
    private ApiLoaderCallback<String> deleteAddressByIdCallback = new ApiLoaderCallback<String>() {

        @Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
            progressLoading.setVisibility(View.VISIBLE);

            return new DeleteAddressByIdLoader(getActivity(), receptor.getMemberAddressSeeId());
        }

        @Override
        protected void onStatusOk(String data) {
            onReceptorChanged();
        }

        @Override
        protected void onPostLoadFinished() {
            progressLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Sends the edited values. The *Result fields are read when the loader is created, so they
     * must already hold the form contents. onConfirmClickListener fills them through
     * obtainEachFieldData before it starts this loader.
     */
    private ApiLoaderCallback<String> putAddressByIdCallback = new ApiLoaderCallback<String>() {

        @Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
            progressLoading.setVisibility(View.VISIBLE);

            return new PutAddressByIdLoader(getActivity(),
                    receptor.getMemberAddressSeeId(),
                    nameEditResult,
                    addressCityResult,
                    addressAreaResult,
                    addressZipResult,
                    addressEditResult,
                    emaiEditResult,
                    mobileEditResult,
                    phoneAreaEditResult,
                    phoneEditResult,
                    phoneExtEditResult);
        }

        @Override
        protected void onStatusOk(String data) {
            onReceptorChanged();
        }

        @Override
        protected void onPostLoadFinished() {
            progressLoading.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Asks for confirmation first. Only onPositiveClick starts the delete; cancelling
            // leaves everything unchanged.
            FragmentUtil.showCommonDialog(getActivity(),
                    getString(R.string.action_receptor_delete),
                    getString(R.string.action_receptor_delete_message),
                    getString(R.string.action_ok),
                    getString(R.string.action_cancel),
                    new DialogEventListener() {

                        @Override
                        public void onPositiveClick() {
                            closeSoftwareKeyboard();

                            ApiLoaderCallback.startApiLoader(getActivity(), deleteAddressByIdCallback);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
        }
    };

    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // obtain and check the field data
            obtainEachFieldData();

            // Nothing is sent when checkEachField rejects the input. The order obtain, check,
            // start matters because the put loader reads the values that obtainEachFieldData
            // collects.
            if (checkEachField()) {
                // close the software keyboard
                closeSoftwareKeyboard();

                // edit receptor data
                ApiLoaderCallback.startApiLoader(getActivity(), putAddressByIdCallback);
            }
        }
    };

    /**
     * Removes the application's view while the soft keyboard is shown and creates it again when
     * the keyboard hides.
     */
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getSerializable gives null when there is no "data" entry, which leaves receptor
            // null.
            receptor = (Receptor) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.receptor_edit, null);

        // set class properties
        receptorRootLayout = (KeyboardAwareRelativeLayout) contentView.findViewById(R.id.layout_receptor_root);
        progressLoading = (ProgressBar) contentView.findViewById(R.id.progress_loading);
        backImage = (ImageView) contentView.findViewById(R.id.imgbtn_receptor_back);
        nameEdit = (EditText) contentView.findViewById(R.id.edit_receptor_name);
        emaiEdit = (EditText) contentView.findViewById(R.id.edit_receptor_email);
        mobileEdit = (EditText) contentView.findViewById(R.id.edit_receptor_mobile);
        phoneAreaEdit = (EditText) contentView.findViewById(R.id.edit_receptor_phone_area);
        phoneEdit = (EditText) contentView.findViewById(R.id.edit_receptor_phone);
        phoneExtEdit = (EditText) contentView.findViewById(R.id.edit_receptor_phone_ext);
        addressEdit = (EditText) contentView.findViewById(R.id.edit_receptor_address);
        cityButton = (Button) contentView.findViewById(R.id.button_edit_city);
        areaButton = (Button) contentView.findViewById(R.id.button_edit_area);
        deleteLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_delete);
        confirmLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_confirm);

        // initial zip address handler
        zipAddressHandler.setButtons(cityButton, areaButton);

        setCommonEditTextHandlerBehavior();

        // Runs after the views and the zipAddressHandler buttons are set up, because it writes
        // into those widgets.
        setTextContents();

        // set listeners
        backImage.setOnClickListener(onBackClickListener);
        deleteLayout.setOnClickListener(onDeleteClickListener);
        confirmLayout.setOnClickListener(onConfirmClickListener);
        cityButton.setOnClickListener(onCityClickListener);
        areaButton.setOnClickListener(onAreaClickListener);

        receptorRootLayout.setOnKeyboardHiddenListener(mRootLayoutOnKeyboardHiddenListener);

        return contentView;
    }

    // set Text Contents
    private void setTextContents() {
        if (receptor != null) {
            nameEdit.setText(receptor.getName());
            emaiEdit.setText(receptor.getEmail());
            mobileEdit.setText(receptor.getMobile());
            phoneAreaEdit.setText(receptor.getPhoneArea());
            phoneEdit.setText(receptor.getPhone());
            phoneExtEdit.setText(receptor.getPhoneExt());
            addressEdit.setText(receptor.getAddress());

            // City and area are not plain text fields. They go through zipAddressHandler, which
            // was given the city and area buttons above.
            zipAddressHandler.showDefaultValue(receptor.getAddressCountry(), receptor.getAddressArea());
        }
    }

    private void onReceptorChanged() {
        // The notification is wrapped in a Runnable and handed to ViewUtil.runOnMainLooper, rather
        // than calling callBack directly from the loader's onStatusOk.
        ViewUtil.runOnMainLooper(new Runnable() {

            @Override
            public void run() {
                callBack.onReceptorChanged();
            }
        });
    }
}
