/*
 * Binds a HomeTemplateGroupPresenter to a list row: the image URL goes to imageView, the title to
 * titleView, and a click on rootLayout is forwarded to the presenter. Setters and change callbacks
 * only set bits in dirtyFlags and request a rebind. executeBindings takes and clears the bits,
 * reads only the presenter properties whose bits are set, and updates the matching views. Bit 0x1
 * is a new presenter, 0x2 a field-5 change, 0x4 a field-13 change and 0x8 a full invalidation.
 */
package com.teltatro.friday.listitem;

import android.databinding.ViewDataBinding;

import com.teltatro.friday.presenters.HomeTemplateGroupPresenter;

public class HomeTemplateGroupItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageView imageView;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView titleView;
    // variables
    private HomeTemplateGroupPresenter homeTemplate;
    private HomeTemplateClickListener listener;


    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x8, so the
     * item reports pending bindings from the start.
     */
    private long dirtyFlags = -1L;

    public HomeTemplateGroupItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // Three views are mapped: index 0 is the RelativeLayout, 1 the ImageView and 2 the
        // TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageView = ((android.widget.ImageView) bindings[1]);
        this.imageView.setTag(null);
        this.rootLayout = ((android.widget.RelativeLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.titleView = ((android.widget.TextView) bindings[2]);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 appears in every view mask (0x9, 0xb and 0xd), so this single bit refreshes all
            // three views.
            dirtyFlags = 0x8L;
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
        // Only variable id 4 is accepted; any other id returns false.
        if (4 == variableId) {
            setHomeTemplate((HomeTemplateGroupPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeTemplate(HomeTemplateGroupPresenter HomeTemplate) {
        // Registering the new presenter as local field 0 makes its change notifications reach
        // onFieldChange.
        updateRegistration(0, HomeTemplate);
        this.homeTemplate = HomeTemplate;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHomeTemplate((HomeTemplateGroupPresenter) object, fieldId);
        }
        return false;
    }

    /**
     * Each reported field id maps to one bit: 0 to 0x1, 5 to 0x2 and 13 to 0x4. Unknown ids return
     * false, so no rebind is requested for them.
     */
    private boolean onChangeHomeTemplate(HomeTemplateGroupPresenter HomeTemplate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 5) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 13) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change during this pass sets new
            // bits and schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.teltatro.friday.listitem.HomeTemplateGroupItemBinding.HomeTemplateClickListener homeTemplateListener = null;
        java.lang.String homeTemplateTitle = null;
        com.teltatro.friday.presenters.HomeTemplateGroupPresenter homeTemplate = this.homeTemplate;
        java.lang.String homeTemplateImageUrl = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // A field-5 or field-13 change alone leaves the listener untouched; only a new
            // presenter or a full invalidation rebuilds it.
            if ((dirtyFlags & 0x9L) != 0 && homeTemplate != null) {


                    if (this.listener == null) {
                        this.listener = new HomeTemplateClickListener();
                    }
                    homeTemplateListener = this.listener.withHomeTemplate(homeTemplate);
            }
            // Mask 0xb covers the presenter, field 5 and invalidation. For example, a field-13
            // change (0x4) skips this read and the image reload and refreshes only the title.
            if ((dirtyFlags & 0xbL) != 0) {


                    // With a null presenter, both strings stay null and are still pushed to the
                    // views below, replacing what an earlier row showed.
                    if (homeTemplate != null) {
                        // read homeTemplate.imageUrl
                        homeTemplateImageUrl = homeTemplate.getImageUrl();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {


                    if (homeTemplate != null) {
                        // read homeTemplate.title
                        homeTemplateTitle = homeTemplate.getTitle();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            com.teltatro.friday.presenters.BindingAdapters.loadImage(this.imageView, homeTemplateImageUrl);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // A null presenter gives a null listener here, which removes any click handler left on
            // the row.
            this.rootLayout.setOnClickListener(homeTemplateListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, homeTemplateTitle);
        }
    }
    // Listener Stub Implementations

    public static class HomeTemplateClickListener implements android.view.View.OnClickListener{
        private HomeTemplateGroupPresenter value;
        /**
         * Returns null for a null presenter, so the row gets no click handler rather than one with
         * nothing to call.
         */
        public HomeTemplateClickListener withHomeTemplate(HomeTemplateGroupPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls the presenter last given to withHomeTemplate; the single instance is
            // re-pointed for each new presenter.
            this.value.onTemplateClick(arg0);
        }
    }
    public static HomeTemplateGroupItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view's tag must equal this layout's tag string; any other tag, or none, throws
        // before a binding is created.
        if (!"layout/list_item_db_home_template_group_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeTemplateGroupItemBinding(bindingComponent, view);
    }
}
