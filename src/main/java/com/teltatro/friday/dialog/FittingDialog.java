/*
 * Lists the sale fittings from a DialogFittingData passed as an argument and, on confirm, tells
 * the inherited observer through updateFittingInfor and closes. No selection or value is passed
 * back from this class. Because the dialog is not cancelable, the confirm button is the only way
 * to close it.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.DialogFittingImageGridAdapter;
import com.teltatro.friday.bean.DialogFittingData;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;

public class FittingDialog extends BaseCartDialog {

    private DialogFittingImageGridAdapter fittingAdapter;
    private DialogFittingData dialogFittingData;
    private ListView fittingList;
    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
        // The adapter lives as long as the fragment, so it outlasts views rebuilt by onCreateView.
        fittingAdapter = new DialogFittingImageGridAdapter(getActivity(), imageFetcherWrapper);

        if(getArguments() != null) {
            dialogFittingData = (DialogFittingData) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is dropped before inflating; it must be requested before the dialog gets its
        // content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fitting, null);
        confirmButton = (Button) view.findViewById(R.id.button_confirm);
        fittingList = (ListView) view.findViewById(R.id.list_fitting);

        fittingList.setAdapter(fittingAdapter);

        // Filled only while empty, so a rebuilt view reuses the list instead of adding the
        // fittings again; dialogFittingData must be non-null on the first fill.
        if(fittingAdapter.getCount() == 0) {
            fittingAdapter.clear();
            fittingAdapter.addAll(dialogFittingData.getSaleFittingList());
            fittingAdapter.notifyDataSetChanged();
        }

        confirmButton.setOnClickListener(onConfirmClickListener);

        return view;
    }

    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The observer is notified before the dialog closes.
            notifyObserver();
            getDialog().cancel();
        }
    };

    private void notifyObserver() {
        observer.updateFittingInfor();
    }

    public static FittingDialog createDialog(Context context, DialogFittingData dialogFittingData) {
        FittingDialog dialog = new FittingDialog();

        Bundle bundle = new Bundle();

        bundle.putSerializable("data", dialogFittingData);

        dialog.setCancelable(false);
        dialog.setArguments(bundle);

        return dialog;
    }
}
