/*
 * Builds a barcode scanning screen: it inflates the scanner layout, binds the header views and
 * scanner view, sets header visibility, wires click listeners and starts continuous decoding with
 * this fragment as the BarcodeCallback. The class is abstract, so subclasses supply the decoding
 * results handling. The camera is paused and resumed in step with the fragment lifecycle, and on
 * resume the cart is reloaded and a login check can close the host activity.
 */
package com.teltatro.friday.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;

public abstract class QrCodeFragment extends BasePermissionFragment implements BarcodeCallback {

    protected ImageView menuButton;
    protected ImageView backButton;
    protected ImageView logoView;
    protected TextView titleView;
    protected ImageView searchButton;
    protected CompoundBarcodeView barcodeView;
    protected TextView hintView;

    /**
     * Set back to true on each resume.
     */
    protected boolean cameraActive = true;
    /**
     * When true, resuming while not logged in finishes the host activity.
     */
    protected boolean requiresPermission = true;

    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

    @Override
    protected void initViews(View view) {
        menuButton = (ImageView) view.findViewById(R.id.imgv_menu);
        backButton = (ImageView) view.findViewById(R.id.imgv_back);
        logoView = (ImageView) view.findViewById(R.id.img_friday_logo);
        titleView = (TextView) view.findViewById(R.id.text_title_name);
        searchButton = (ImageView) view.findViewById(R.id.imgv_search);
        barcodeView = (CompoundBarcodeView) view.findViewById(R.id.barcode_scanner);
        hintView = (TextView) view.findViewById(R.id.text_qr_code_frame_hint);
        // cartIcon is inherited rather than declared here; it is bound from this layout so the
        // cart click listener and cart loading have a view.
        cartIcon = (ImageView) view.findViewById(R.id.imgv_cart);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(backClickListener);
        // Search and cart share the inherited iconClickListener.
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        // Continuous decoding keeps reporting scans to this fragment rather than stopping after
        // the first result.
        barcodeView.decodeContinuous(this);
    }

    @Override
    protected void loadData() {
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // Clears the status text the scanner view shows over the preview.
        barcodeView.setStatusText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qr_code, container, false);
        // initViews must run first, because loadData and initData dereference the fields it binds.
        initViews(v);
        loadData();
        initData();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera and decoding while the fragment is not in the foreground.
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCart();
        // finish() does not return from this method, so the scanner is still resumed below before
        // the activity closes.
        if(requiresPermission && !isLoggedIn()) {
            getActivity().finish();
        }
        barcodeView.resume();
        cameraActive = true;
    }
}
