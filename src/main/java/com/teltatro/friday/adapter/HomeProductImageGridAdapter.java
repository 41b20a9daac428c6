/*
 * Fills grid cells for TemplateGroupProduct items. Each cell shows the sale price, an optional
 * struck-through propose price, the image at an optional fixed height, the name, and a heart icon.
 * Tapping the heart sends the cell's product to the registered observer. setProductImageHeight
 * stores the height and redraws only when it changes; a height of 0 keeps the layout's own height.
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
 * 이미지를 가져와야 하는 그리드 어댑터.
 */
public class HomeProductImageGridAdapter extends GeneralImageListAdapter<TemplateGroupProduct> {
    private IHomeListCollectionObserver observer;
    /**
     * 0 means use the height from the layout; any other value is forced onto each product image.
     */
    private int productImageHeight = 0;

    public HomeProductImageGridAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.grid_item_product, null);
        }
        TemplateGroupProduct groupProduct = getItem(position);
        ImageView imageProduct = (ImageView) convertView.findViewById(R.id.image_product);
        TextView textName = (TextView) convertView.findViewById(R.id.text_name);
        TextView textPriceNormal = (TextView) convertView.findViewById(R.id.text_price_normal);
        TextView textPriceSmall = (TextView) convertView.findViewById(R.id.text_price_small);
        ImageView imageCollection = (ImageView) convertView.findViewById(R.id.image_collection);

        // 가격관련 초기화.
        ViewUtil.setPriceString(textPriceNormal, Integer.parseInt(groupProduct.getSalePrice()));
        // The propose price is optional; an empty value skips parseInt, which would throw on "".
        if (!TextUtils.isEmpty(groupProduct.getProposePrice())) {
            ViewUtil.setPriceString(textPriceSmall, Integer.parseInt(groupProduct.getProposePrice()));
        } else {
            // Clearing the text also removes a price left over from the item a recycled cell
            // showed before.
            textPriceSmall.setText("");
        }
        ViewUtil.setStrikethrough(textPriceSmall);
        
        // Image height 설정 초기화.
        if(productImageHeight != 0) {
        	ViewGroup.LayoutParams params = imageProduct.getLayoutParams();
        	params.height = productImageHeight;
        }
        // 이미지 초기화.
        if (TextUtils.isEmpty(groupProduct.getImage240x240())) {
        	// With no image URL, the loading drawable itself is shown, replacing whatever the
        	// recycled cell held.
        	Picasso.with(context).load(R.drawable.bg_loading).into(imageProduct);
        } else {
        	Picasso.with(context).load(groupProduct.getImage240x240())
        		.placeholder(R.drawable.bg_loading).into(imageProduct);
        }
        // 제목 텍스트 초기화.
        textName.setText(groupProduct.getSaleName());
        // 하트 이미지 클릭 설정.
        imageCollection.setTag(groupProduct);
        // All cells share one listener, which finds the product through the tag set just above.
        imageCollection.setOnClickListener(onCollectionClickListener);
        convertView.setTag(groupProduct);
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
            // Ignores views whose tag is not a TemplateGroupProduct.
            if (object instanceof TemplateGroupProduct) {
                TemplateGroupProduct templateGroupProduct = (TemplateGroupProduct) object;
                observer.invokePostCommonCollectionApi(templateGroupProduct);
            }
        }
    };
    
    /**
     * productImageHeight 값을 반환합니다.
     * @return the productImageHeight
     */
    public int getProductImageHeight() {
		return productImageHeight;
	}

    /**
     * 그리드의 아이템 이미지 높이 설정하기.
     * @param productImageHeight the productImageHeight to set
     */
	public void setProductImageHeight(int productImageHeight) {
		// Setting the same height twice, for example 300 then 300, triggers only one refresh.
		if (this.productImageHeight != productImageHeight) {
			this.productImageHeight = productImageHeight;
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the observer that onClick uses without a null check, so call this before hearts can
	 * be tapped.
	 */
	public void register(IHomeListCollectionObserver observer) {
		this.observer = observer;
	}

}
