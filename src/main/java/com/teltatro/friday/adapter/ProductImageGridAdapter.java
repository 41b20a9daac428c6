/*
 * Binds each Product to a grid cell with its image, name, sale price, a struck-through propose
 * price and a collection icon. A height set through setProductImageHeight is written into each
 * cell's image layout params, and changing it rebinds the grid. Images load with Picasso from the
 * 240x240 URL, falling back to the loading drawable. A click on the collection icon reads the
 * Product tagged on the icon and passes it to the observer given to register, which must be set
 * before any click.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Product;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.IProductListCollectionObserver;
import com.squareup.picasso.Picasso;

public class ProductImageGridAdapter extends GeneralImageListAdapter<Product> {

	/**
	 * Zero means the image keeps the height from the layout; any other value overrides it in
	 * getView.
	 */
	private int productImageHeight = 0;

	private IProductListCollectionObserver observer;

	public ProductImageGridAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
		super(context, imageFetcherWrapper);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.grid_item_product, null);
		}

		final Product product = getItem(position);

		final ImageView productImage = (ImageView) convertView.findViewById(R.id.image_product);
		final TextView nameText = (TextView) convertView.findViewById(R.id.text_name);
		final TextView normalPriceText = (TextView) convertView.findViewById(R.id.text_price_normal);
		final TextView smallPriceText = (TextView) convertView.findViewById(R.id.text_price_small);
		final ImageView collectionImage = (ImageView) convertView.findViewById(R.id.image_collection);

		// The sale price must parse as an integer; an empty or null propose price takes the else branch
		// and leaves the small price blank.
		ViewUtil.setPriceString(normalPriceText, Integer.parseInt(product.getSalePrice()));
		if (!TextUtils.isEmpty(product.getProposePrice()) && product.getProposePrice() != null) {
			ViewUtil.setPriceString(smallPriceText, Integer.parseInt(product.getProposePrice()));
		} else {
			smallPriceText.setText("");
		}
		ViewUtil.setStrikethrough(smallPriceText);

		// Only a nonzero height is written; for example, after setProductImageHeight(300) each
		// bound cell's image params get height 300.
		if (productImageHeight != 0) {
			ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
			layoutParams.height = productImageHeight;
		}

		// Emptiness is checked on the same 240x240 URL that is loaded.
		if (TextUtils.isEmpty(product.getImage240x240())) {
			// Loading the drawable explicitly, rather than skipping the load, keeps a recycled
			// cell from showing a previous product's picture.
			Picasso.with(context).load(R.drawable.bg_loading).into(productImage);
		} else {
			Picasso.with(context).load(product.getImage240x240()).placeholder(R.drawable.bg_loading).into(productImage);
		}

		nameText.setText(product.getSaleName());

		// The icon carries its own Product because the shared listener receives only the clicked
		// view, not a position.
		collectionImage.setTag(product);
		collectionImage.setOnClickListener(onCollectionClickListener);

		convertView.setTag(product);

		return convertView;
	}

	public int getProductImageHeight() {
		return productImageHeight;
	}

	public void setProductImageHeight(int productImageHeight) {
		// Refreshes only on a real change, so repeated calls with the same height do not rebind
		// every visible cell.
		if (this.productImageHeight != productImageHeight) {
			this.productImageHeight = productImageHeight;
			notifyDataSetChanged();
		}
	}

	/**
	 * One listener is shared by all cells; views whose tag is not a Product are ignored, and
	 * others forward the product to the observer, which is null until register is called.
	 */
	private View.OnClickListener onCollectionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object instanceof Product) {
				Product product = (Product) object;
				observer.invokePostCommonCollectionApi(product);
			}
		}
	};

	/**
	 * Holds a single observer; a later call replaces the earlier one.
	 */
	public void register(IProductListCollectionObserver observer) {
		this.observer = observer;
	}

}
