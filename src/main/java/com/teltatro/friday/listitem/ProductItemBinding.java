/*
 * Binds a ProductPresenter to a product card. It shows the thumbnail, sale name, price and
 * struck-through original price, sets a selected state on imageView from the collected flag, and
 * attaches two click handlers. Setters and change callbacks only set bits in dirtyFlags;
 * executeBindings takes and clears them and recomputes only the values whose masks match. Bit 0x1
 * is a new presenter and 0x40 a full invalidation, and both appear in every value mask; bits 0x2
 * to 0x20 each follow one reported field id. Prices arrive as strings and are parsed to int and
 * formatted with a dollar sign before display.
 */
package com.teltatro.friday.listitem;

import android.databinding.ViewDataBinding;

public class ProductItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView imageView;
    public final com.teltatro.friday.customviews.RectImageView thumbnail;
    public final android.widget.TextView nameView;
    public final android.widget.TextView priceView;
    private final android.widget.FrameLayout frameLayout;
    private final android.widget.LinearLayout infoLayout;
    private final android.widget.TextView originalPriceView;
    // variables
    private com.teltatro.friday.presenters.ProductPresenter product;
    private ProductCartListener cartListener;
    private ProductDetailListener detailListener;


    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x40.
     */
    private long dirtyFlags = -1L;

    public ProductItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // Seven views are mapped: index 0 is the FrameLayout, 1 the LinearLayout, 2 the thumbnail,
        // 3 the ImageView, 4 the name, 5 the original price and 6 the price.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imageView = ((android.widget.ImageView) bindings[3]);
        this.imageView.setTag(null);
        this.thumbnail = ((com.teltatro.friday.customviews.RectImageView) bindings[2]);
        this.thumbnail.setTag(null);
        this.frameLayout = ((android.widget.FrameLayout) bindings[0]);
        this.frameLayout.setTag(null);
        this.infoLayout = ((android.widget.LinearLayout) bindings[1]);
        this.infoLayout.setTag(null);
        this.originalPriceView = ((android.widget.TextView) bindings[5]);
        this.originalPriceView.setTag(null);
        this.nameView = ((android.widget.TextView) bindings[4]);
        this.nameView.setTag(null);
        this.priceView = ((android.widget.TextView) bindings[6]);
        this.priceView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is part of every mask in executeBindings and is the only bit for the
            // strike-through, so only a full invalidation reapplies that style.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 14 is accepted; any other id returns false.
        if (14 == variableId) {
            setProduct((com.teltatro.friday.presenters.ProductPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setProduct(com.teltatro.friday.presenters.ProductPresenter Product) {
        // Registering the presenter as local field 0 makes its field changes reach
        // onChangeProduct.
        updateRegistration(0, Product);
        this.product = Product;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeProduct((com.teltatro.friday.presenters.ProductPresenter) object, fieldId);
        }
        return false;
    }

    /**
     * Field ids map to bits as follows: 0 to 0x1, 3 to 0x4, 7 to 0x2, 15 to 0x10, 16 to 0x8 and 18
     * to 0x20. The bits do not follow field-id order, so a new field must match both this table
     * and the masks in executeBindings. Unknown ids return false.
     */
    private boolean onChangeProduct(com.teltatro.friday.presenters.ProductPresenter Product, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 15) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 18) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock lets changes made during the pass set new bits
            // and schedule another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int productPriceI = 0;
        java.lang.String productImageUrl = null;
        boolean productCollected = false;
        com.teltatro.friday.listitem.ProductItemBinding.ProductDetailListener productDetailListener = null;
        com.teltatro.friday.listitem.ProductItemBinding.ProductCartListener productCartListener = null;
        java.lang.String productOriginalPriceStringFormat = null;
        java.lang.String productPrice = null;
        com.teltatro.friday.presenters.ProductPresenter product = this.product;
        int productOriginalPriceI = 0;
        java.lang.String productOriginalPrice = null;
        java.lang.String productPriceStringFormat = null;
        java.lang.String productSaleName = null;

        // 0x7f is the union of all seven bits, so any pending change enters this block.
        if ((dirtyFlags & 0x7fL) != 0) {


            // The collected-state mask is 0x45: object, field 3 and invalidate.
            if ((dirtyFlags & 0x45L) != 0) {
                if (product != null) {
                    // read product.collected
                    productCollected = product.isCollected();
                }
            }
            // The listeners depend only on the presenter object, so field changes (bits 0x2 to
            // 0x20) never rebuild them. A null presenter leaves both null, and the handlers are
            // then removed below.
            if ((dirtyFlags & 0x41L) != 0 && product != null) {


                    if (this.detailListener == null) {
                        this.detailListener = new ProductDetailListener();
                    }
                    // Two separate reusable listeners route taps: the detail listener for
                    // infoLayout and the cart listener for imageView.
                    productDetailListener = this.detailListener.withProduct(product);
                    if (this.cartListener == null) {
                        this.cartListener = new ProductCartListener();
                    }
                    productCartListener = this.cartListener.withProduct(product);
            }
            // Mask 0x51 covers the presenter, field 15 and invalidation.
            if ((dirtyFlags & 0x51L) != 0) {


                    if (product!= null) {
                        // read product.originalPrice
                        productOriginalPrice = product.getOriginalPrice();
                    }


                // read Integer.parseInt(product.originalPrice)
                try {
                    // Integer.parseInt throws NumberFormatException for null, for decimals such as
                    // "12.50" and for values beyond Integer.MAX_VALUE such as "3000000000", so
                    // each of these goes to the catch.
                    productOriginalPriceI = java.lang.Integer.parseInt(productOriginalPrice);

                    // read String.format("$%,d", Integer.valueOf(Integer.parseInt(product.originalPrice)))
                    productOriginalPriceStringFormat = java.lang.String.format("$%,d", productOriginalPriceI);
                } catch (java.lang.NumberFormatException e) {
                    // A missing or non-integer original price leaves the text empty.
                    productOriginalPriceStringFormat = null;
                }
            }
            // Mask 0x43 covers the presenter, field 7 and invalidation; the URL goes to the
            // thumbnail through the placeholder-loading adapter.
            if ((dirtyFlags & 0x43L) != 0) {
                if (product != null) {
                    // read product.imageUrl
                    productImageUrl = product.getImageUrl();
                }
            }
            // Mask 0x61 covers the presenter, field 18 and invalidation.
            if ((dirtyFlags & 0x61L) != 0) {


                    if (product!= null) {
                        // read product.price
                        productPrice = product.getPrice();
                    }


                // read Integer.parseInt(product.price)
                try {
                    // For a price of "1234567", the format "$%,d" gives "$1,234,567" with the
                    // default locale's grouping separator, and "-5" gives "$-5".
                    productPriceI = java.lang.Integer.parseInt(productPrice);

                    // read String.format("$%,d", Integer.valueOf(Integer.parseInt(product.price)))
                    productPriceStringFormat = java.lang.String.format("$%,d", productPriceI);
                } catch (java.lang.NumberFormatException e) {
                    // A missing or non-integer price leaves the text empty.
                    productPriceStringFormat = null;
                }
            }
            // The sale-name mask is 0x49: object, field 16 and invalidate. The sale name fills
            // nameView.
            if ((dirtyFlags & 0x49L) != 0) {
                if (product != null) {
                    // read product.saleName
                    productSaleName = product.getSaleName();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x41L) != 0) {

            // The cart listener goes on imageView, the same view whose selected state follows the
            // collected flag, while the detail listener covers infoLayout.
            this.imageView.setOnClickListener(productCartListener);
            this.infoLayout.setOnClickListener(productDetailListener);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            com.teltatro.friday.presenters.BindingAdapters.setSelected(this.imageView, productCollected);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            com.teltatro.friday.presenters.BindingAdapters.loadImageWithPlaceholder(this.thumbnail, productImageUrl);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // A null left by a failed parse is still written, so the previous value on this view
            // is replaced.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.originalPriceView, productOriginalPriceStringFormat);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The strike-through does not depend on the product, so it is applied only on a full
            // invalidation (0x40), as in the constructor's first bind.
            com.teltatro.friday.presenters.BindingAdapters.setStrikeThrough(this.originalPriceView, true);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, productSaleName);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, productPriceStringFormat);
        }
    }
    // Listener Stub Implementations

    public static class ProductDetailListener implements android.view.View.OnClickListener{
        private com.teltatro.friday.presenters.ProductPresenter value;
        public ProductDetailListener withProduct(com.teltatro.friday.presenters.ProductPresenter value) {
            this.value = value;
            // Returns null for a null presenter, so setOnClickListener removes the handler instead
            // of attaching one with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to onProductClick of the presenter last passed to
            // withProduct.
            this.value.onProductClick(arg0);
        }
    }
    public static class ProductCartListener implements android.view.View.OnClickListener{
        private com.teltatro.friday.presenters.ProductPresenter value;
        public ProductCartListener withProduct(com.teltatro.friday.presenters.ProductPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to onCartClick of the presenter last passed to withProduct.
            this.value.onCartClick(arg0);
        }
    }
    public static ProductItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view's tag must equal this layout's tag string; any other tag, or none, throws
        // before a binding is created.
        if (!"layout/list_item_db_product_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductItemBinding(bindingComponent, view);
    }
}
