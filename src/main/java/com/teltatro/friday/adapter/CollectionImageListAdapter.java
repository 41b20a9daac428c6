/*
 * Adapter for a list of saved products. Each row shows an image, name, optional spec, price and
 * stock status, plus a delete panel that slides in while delete mode is on. setDeleteMode flips
 * one flag shared by all rows and redraws the list. A tap on a row's delete panel is passed, with
 * the collection id and row position, to the observer set through registerObserver, so that must
 * happen before a delete tap. Rows are recycled, so every visibility and check state is set on
 * each bind.
 */
package com.teltatro.friday.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Collection;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;
import com.squareup.picasso.Picasso;

public class CollectionImageListAdapter extends GeneralImageListAdapter<Collection> {

    /**
     * Read by every getView call; false until setDeleteMode changes it.
     */
    private boolean deleteMode;
    /**
     * One transition object set on the collection layout of every row.
     */
    private LayoutTransition transitioner = new LayoutTransition();

    /**
     * Receiver of delete taps; must be registered before the user can tap a delete panel.
     */
    private IFavoriteObserver observer;

    public CollectionImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper, Fragment fragment) {
        super(context, imageFetcherWrapper);

        this.deleteMode = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_collection, null);
        }

        final ViewGroup collectionCollectionLayout = (ViewGroup) convertView.findViewById(R.id.layout_collection);
        final ViewGroup collectionDeleteLayout = (ViewGroup) convertView.findViewById(R.id.layout_collection_delete);

        ImageView collectionImage = (ImageView) convertView.findViewById(R.id.image_collection_product);

        TextView collectionNameText = (TextView) convertView.findViewById(R.id.text_collection_name);
        TextView collectionSpecText = (TextView) convertView.findViewById(R.id.text_collection_spec);
        TextView collectionSpecValueText = (TextView) convertView.findViewById(R.id.text_collection_spec_value);
        TextView collectionPriceText = (TextView) convertView.findViewById(R.id.text_collection_price);

        TextView collectionNoStockStatusText = (TextView) convertView.findViewById(R.id.text_collection_nostock);
        TextView collectionArrivalStatusText = (TextView) convertView.findViewById(R.id.text_collection_arrival);

        CheckBox collecitonReminderCheck = (CheckBox) convertView.findViewById(R.id.check_collection_reminder);

        final Collection collection = getItem(position);

        // The sale price arrives as a string; an empty or non-numeric value throws
        // NumberFormatException and aborts this bind.
        ViewUtil.setPriceString(collectionPriceText, Integer.parseInt(collection.getSalePrice()));

        // Picasso loads the image asynchronously and shows bg_loading until it arrives.
        Picasso.with(context).load(collection.getImage()).placeholder(R.drawable.bg_loading).into(collectionImage);
        collectionNameText.setText(collection.getSaleName());
        collectionSpecValueText.setText(collection.getDisplay());

        /**
         * 缺货处理
         */
        if (collection.getNotice().substring(0).contains("1")) {
            // A notice containing "1" shows the reminder box checked and the no-stock label; any
            // other notice hides the box and shows the arrival label.
            collecitonReminderCheck.setVisibility(View.VISIBLE);
            collecitonReminderCheck.setChecked(true);

            collectionArrivalStatusText.setVisibility(View.GONE);
            collectionNoStockStatusText.setVisibility(View.VISIBLE);
        } else {
            collecitonReminderCheck.setVisibility(View.GONE);
            collecitonReminderCheck.setChecked(false);

            collectionArrivalStatusText.setVisibility(View.VISIBLE);
            collectionNoStockStatusText.setVisibility(View.GONE);
        }

        // The box only reflects the notice state; taps on it do nothing.
        collecitonReminderCheck.setClickable(false);

        // 产品种类名
        if (TextUtils.isEmpty(collection.getDisplay())) {
            collectionSpecText.setVisibility(View.GONE);
            collectionSpecValueText.setVisibility(View.GONE);
        } else {
            collectionSpecText.setVisibility(View.VISIBLE);
            collectionSpecValueText.setVisibility(View.VISIBLE);
            collectionSpecValueText.setText(collection.getDisplay());
        }

        // 是否为删除状态
        if (deleteMode) {
            collectionCollectionLayout.setLayoutTransition(transitioner);
            collectionCollectionLayout.animate().translationX(-180);
            collectionDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            collectionCollectionLayout.setLayoutTransition(transitioner);
            collectionCollectionLayout.animate().translationX(0);
            collectionDeleteLayout.setVisibility(View.GONE);
        }

        // 勾选商品订阅提醒框
        collecitonReminderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });

        // 删除收藏品的按键
        collectionDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and position are captured at bind time, so the observer gets those of the
                // row that was tapped.
                observer.callDeleteApi(collection.getCollectionId(), position);
            }
        });

        convertView.setTag(collection);

        return convertView;
    }

    public void registerObserver(IFavoriteObserver observer) {
        this.observer = observer;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so each one animates into or out of the
     * delete offset.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;

        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public interface IFavoriteObserver {
        public void callDeleteApi(String collectionId, int position);
    }

}
