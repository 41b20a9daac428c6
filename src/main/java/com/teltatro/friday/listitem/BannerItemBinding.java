/*
 * Binds a BannerPresenter to a single ImageView in a list item: the image's visibility, the loaded
 * picture and a click handler. Setters and change callbacks only set bits in dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the view properties whose mask matches. Bit 0x1 marks a new or wholly changed presenter,
 * 0x2 a change reported with field id 7, and 0x4 a full invalidation.
 */
package com.teltatro.friday.listitem;

import android.databinding.ViewDataBinding;

import com.teltatro.friday.presenters.BannerPresenter;

public class BannerItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.ImageView bannerImage;
    // variables
    private BannerPresenter banner;
    private BannerClickListener listener;


    /**
     * Starting with every bit set makes hasPendingBindings true from the start; the constructor's
     * invalidateAll then replaces the value with 0x4.
     */
    private long dirtyFlags = -1L;

    public BannerItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // Index 0 is the only mapped view, the ImageView that every binding below writes to.
        this.bannerImage = ((android.widget.ImageView) bindings[0]);
        this.bannerImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, not an OR: 0x4 lies inside every mask that
            // executeBindings tests, so any other pending bits are covered anyway.
            dirtyFlags = 0x4L;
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
        // Only variable id 1 is accepted; any other id returns false, so the caller knows this
        // binding ignored it.
        if (1 == variableId) {
            setBanner((BannerPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBanner(BannerPresenter Banner) {
        // Registering the presenter as local field 0 routes its later change notifications to
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Banner);
        this.banner = Banner;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBanner((BannerPresenter) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 marks the whole presenter as changed (bit 0x1), and field id 7 sets bit 0x2,
     * which only the image and visibility block reads. Returning true tells the base class that a
     * rebind is needed; other field ids return false.
     */
    private boolean onChangeBanner(BannerPresenter Banner, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means that a change arriving during this pass
            // sets fresh bits and triggers another pass, so it is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String bannerImage = null;
        boolean bannerEmptyImage = false;
        int bannerImageVisibility = 0;
        com.teltatro.friday.listitem.BannerItemBinding.BannerClickListener bannerListener = null;
        com.teltatro.friday.presenters.BannerPresenter banner = this.banner;

        if ((dirtyFlags & 0x7L) != 0) {


            // The listener depends only on the presenter object, so a field-7 change alone (0x2)
            // does not rebuild it. With a null banner, bannerListener stays null and the click
            // handler is removed below.
            if ((dirtyFlags & 0x5L) != 0 && banner != null) {


                    // One listener instance is kept and re-pointed at each new presenter instead
                    // of being allocated on every bind.
                    if (this.listener == null) {
                        this.listener = new BannerClickListener();
                    }
                    bannerListener = this.listener.withBanner(banner);
            }
            if ((dirtyFlags & 0x7L) != 0) {
                    // A null presenter leaves bannerImage null, which counts as empty. For
                    // example, null or "" gives length 0 and the view becomes GONE, while "a.png"
                    // gives VISIBLE.
                    if (banner != null) {
                        // read banner.image
                        bannerImage = banner.getImage();
                    }


                // read banner.image.empty
                bannerEmptyImage = (bannerImage == null ? 0 : bannerImage.length()) == 0;
                if((dirtyFlags & 0x7L) != 0) {
                    if(bannerEmptyImage) {
                            dirtyFlags |= 0x10L;
                        }
                        else {
                            dirtyFlags |= 0x8L;
                        }
                }


                    // read banner.image.empty ? GONE : VISIBLE
                    bannerImageVisibility = bannerEmptyImage ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.bannerImage.setOnClickListener(bannerListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // An empty or missing URL hides the view, but loadImage is still called with that null
            // or empty string.
            this.bannerImage.setVisibility(bannerImageVisibility);
            com.teltatro.friday.presenters.BindingAdapters.loadImage(this.bannerImage, bannerImage);
        }
    }
    // Listener Stub Implementations

    public static class BannerClickListener implements android.view.View.OnClickListener{
        private BannerPresenter value;
        /**
         * Stores the presenter and returns null for a null presenter, so setOnClickListener(null)
         * clears the click instead of attaching a listener with nothing to call.
         */
        public BannerClickListener withBanner(BannerPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the presenter last passed to withBanner.
            this.value.onBannerClick(arg0);
        }
    }
    public static BannerItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view's tag must equal this layout's tag string; any other view, including one with
        // no tag, throws before any binding is created.
        if (!"layout/list_item_db_banner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BannerItemBinding(bindingComponent, view);
    }
}
