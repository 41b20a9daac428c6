/*
 * Lets the user choose exactly a set number of items from a GiftComboProduct in a bottom-anchored
 * list, then passes the chosen items to the inherited observer through updateGiftInfor. The limit
 * comes from the product's getLimit string, parsed once in onCreate. The adapter tracks which rows
 * are selected, and setNumberTextView shows the limit next to the current count after filling and
 * after each tap. Confirm only succeeds when the count equals the limit.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.DialogGiftImageListAdapter;
import com.teltatro.friday.bean.GiftComboProduct;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;

import java.util.List;

public class GiftDialog extends BaseCartDialog {

    private DialogGiftImageListAdapter giftAdapter;
    private GiftComboProduct gift;
    private int limitedNumber;
    private ImageView closeImgView;
    private ListView giftListView;
    private TextView numberMainText;
    private TextView numberMinorText;
    private TextView confirmText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
        giftAdapter = new DialogGiftImageListAdapter(getActivity(), imageFetcherWrapper);

        if(getArguments() != null) {
            gift = (GiftComboProduct) getArguments().getSerializable("data");
            // getLimit must hold a plain integer string, or Integer.parseInt throws
            // NumberFormatException while the fragment is created.
            limitedNumber = Integer.parseInt(gift.getLimit());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift, null);
        closeImgView = (ImageView) view.findViewById(R.id.image_gift_close);
        confirmText = (TextView) view.findViewById(R.id.text_gift_confirm);
        giftListView = (ListView) view.findViewById(R.id.list_gift);
        numberMainText = (TextView) view.findViewById(R.id.text_gift_number_main);
        numberMinorText = (TextView) view.findViewById(R.id.text_gift_number_minor);

        giftListView.setAdapter(giftAdapter);

        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
        view.setMinimumHeight(metrics.heightPixels / 2);
        view.setMinimumWidth(metrics.widthPixels);

        giftListView.setOnItemClickListener(onGiftItemClickListener);
        closeImgView.setOnClickListener(onCloseClickListener);
        confirmText.setOnClickListener(onConfirmClickListener);

        // Filled only while empty, so a rebuilt view does not add the items again. The limit is
        // handed to the adapter and its status array is set up after the items are in place, and
        // the count labels are set here the first time.
        if(giftAdapter.getCount() == 0) {
            giftAdapter.clear();
            giftAdapter.addAll(gift.getItemList());
            giftAdapter.notifyDataSetChanged();
            giftAdapter.setLimitedNumber(limitedNumber);
            giftAdapter.initGiftStatusArray();
            setNumberTextView();
        }


        return view;
    }

    private AdapterView.OnItemClickListener onGiftItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Selection rules, including any cap at the limit, live in the adapter; the list is
            // redrawn and the count label refreshed after each tap.
            giftAdapter.changeSelectedStatus(position);
            giftAdapter.notifyDataSetChanged();
            setNumberTextView();
        }
    };

    private void setNumberTextView() {
        numberMainText.setText(getString(R.string.text_gift_type_main_title, gift.getLimit()));
        numberMinorText.setText(getString(R.string.text_gift_type_minor_title, giftAdapter.getSelectedResultList().size()));
    }

    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().cancel();
        }
    };

    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            List<GiftComboProduct.Item> itemList = giftAdapter.getSelectedResultList();
            // Exact match only: with a limit of 3, two or four selected items get a toast and the
            // dialog stays open, while three are sent and it closes.
            if(itemList.size() == limitedNumber) {
                notifyObserver(itemList);
                getDialog().cancel();
            }
            else
                ViewUtil.showToast(GiftDialog.this.getActivity(), "請依照指定數量選擇後，再按確認按鈕！");
        }
    };

    private void notifyObserver(List<GiftComboProduct.Item> itemList) {
        observer.updateGiftInfor(itemList);
    }

    public static GiftDialog createDialog(Context context, GiftComboProduct gift) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", gift);

        GiftDialog dialog = new GiftDialog();
        // Not cancelable, so only the close image or a valid confirm closes it.
        dialog.setCancelable(false);
        dialog.setArguments(bundle);
        return dialog;
    }


}
