/*
 * Builds list rows for TemplateGroupProduct items. Each row shows the sale price, an optional
 * struck-through propose price, an image with a loading-drawable fallback and the name. A heart
 * icon forwards the row's product to the registered observer. Unlike the grid adapters, it never
 * changes the image height.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.TemplateGroupProduct;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.IHomeListCollectionObserver;
import com.squareup.picasso.Picasso;

/**
 * 이미지를 가져와야 하는 리스트 어댑터.
 */
public class HomeProductImageListAdapter extends GeneralImageListAdapter<TemplateGroupProduct> {
    /**
     * Set by register and used without a null check in onClick.
     */
    private IHomeListCollectionObserver observer;
    
    public HomeProductImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_product, null);
        }
        TemplateGroupProduct product = getItem(position);
        ImageView imageProduct = (ImageView) convertView.findViewById(R.id.image_product);
        TextView textName = (TextView) convertView.findViewById(R.id.text_name);
        TextView textPriceNormal = (TextView) convertView.findViewById(R.id.text_price_normal);
        TextView textPriceSmall = (TextView) convertView.findViewById(R.id.text_price_small);
        ImageView imageCollection = (ImageView) convertView.findViewById(R.id.image_collection);

        // 가격관련 초기화.
        ViewUtil.setPriceString(textPriceNormal, Integer.parseInt(product.getSalePrice()));
        // Only a non-empty propose price is parsed, because parseInt on "" throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(product.getProposePrice())) {
            ViewUtil.setPriceString(textPriceSmall, Integer.parseInt(product.getProposePrice()));
        } else {
            // Empty text also clears a price left over in a recycled row.
            textPriceSmall.setText("");
        }
        ViewUtil.setStrikethrough(textPriceSmall);
        // 이미지 초기화.
        if (TextUtils.isEmpty(product.getImage240x240())) {
          // Without an image URL the loading drawable is shown, so a recycled row does not keep
          // the old picture.
          Picasso.with(context).load(R.drawable.bg_loading).into(imageProduct);
        } else {
          Picasso.with(context).load(product.getImage240x240())
          	.placeholder(R.drawable.bg_loading).into(imageProduct);
        }
        // 제목 텍스트 초기화.
        textName.setText(product.getSaleName());
        // 하트 이미지 클릭 설정.
        imageCollection.setTag(product);
        // The shared listener reads the product from the tag just set, so it always matches the
        // row's current item.
        imageCollection.setOnClickListener(onCollectionClickListener);
        // Tags the row with the same product for item click handling.
        convertView.setTag(product);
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
            // Ignores clicks from views not tagged with a TemplateGroupProduct.
            if (object instanceof TemplateGroupProduct) {
                TemplateGroupProduct templateGroupProduct = (TemplateGroupProduct) object;
                observer.invokePostCommonCollectionApi(templateGroupProduct);
            }
        }
    };

	public void register(IHomeListCollectionObserver observer) {
		this.observer = observer;
	}
}
