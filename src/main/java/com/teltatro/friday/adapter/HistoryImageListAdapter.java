/*
 * Builds product-style rows for history entries. Each row shows the sale price and a
 * struck-through propose price, a Picasso-loaded image and the name. A heart icon passes the row's
 * History to the registered observer. The observer stays null until register is called.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.History;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.IHistoryListCollectionObserver;
import com.squareup.picasso.Picasso;

public class HistoryImageListAdapter extends GeneralImageListAdapter<History> {
    /**
     * Set only by register; the click listener uses it without a null check.
     */
    private IHistoryListCollectionObserver observer;
    
    public HistoryImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_product, null);
        }
        History history = getItem(position);
        ImageView imageProduct = (ImageView) convertView.findViewById(R.id.image_product);
        TextView textName = (TextView) convertView.findViewById(R.id.text_name);
        TextView textPriceNormal = (TextView) convertView.findViewById(R.id.text_price_normal);
        TextView textPriceSmall = (TextView) convertView.findViewById(R.id.text_price_small);
        ImageView imageCollection = (ImageView) convertView.findViewById(R.id.image_collection);

        // 가격관련 초기화.
        ViewUtil.setPriceString(textPriceNormal, Integer.parseInt(history.getHistorySalePrice()));
        // Both prices are parsed with Integer.parseInt, so an empty or non-numeric price string
        // throws NumberFormatException.
        ViewUtil.setPriceString(textPriceSmall, Integer.parseInt(history.getHistoryProposePrice()));
        // Strikes through the propose price so it reads as the original price next to the sale
        // price.
        ViewUtil.setStrikethrough(textPriceSmall);
        // 이미지 초기화.
        Picasso.with(context).load(history.getHistorySaleImg())
            .placeholder(R.drawable.bg_loading).into(imageProduct);
        // 제목 텍스트 초기화.
        textName.setText(history.getHistorySaleName());
        // 하트 이미지 클릭 설정.
        imageCollection.setTag(history);
        // All rows share one listener; it reads the History from the tag set just above, so a
        // recycled view reports its current item.
        imageCollection.setOnClickListener(onCollectionClickListener);
        // The whole row carries the same History so item click handlers can recover it.
        convertView.setTag(history);
        return convertView;
    }
    
    /**
     * 클릭리스너 객체 초기화
     * @Fields onCollectionClickListener
     */
    private View.OnClickListener onCollectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Ignores views whose tag is not a History.
            if (object instanceof History) {
                History history = (History) object;
                observer.invokePostCommonCollectionApi(history);
            }
        }
    };

	/**
	 * Must be called before a heart can be tapped, or onClick throws NullPointerException.
	 */
	public void register(IHistoryListCollectionObserver observer) {
		this.observer = observer;
	}
}
