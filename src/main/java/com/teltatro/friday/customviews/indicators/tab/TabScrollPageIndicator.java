/*
 * Shows one tab per ViewPager page in a horizontally scrolling strip and keeps the selected tab
 * and the pager's current page in step. Binding a pager with setViewPager or bindViewPager
 * registers this view as the pager's page change listener and builds the tabs through
 * populateTabs. Binding must come before setCurrentItem, which otherwise throws. Tab clicks and
 * page selections both reach setCurrentTab, which highlights the chosen TabView and posts a scroll
 * that centres it. The outer view and its inner TabView share selectedTab, maxTabWidth, the bound
 * pager and one styled attribute array that is recycled on detach.
 */
package com.teltatro.friday.customviews.indicators.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.AppResources;
import com.teltatro.friday.R;
import com.teltatro.friday.customviews.components.RealCountAdapter;

/**
 * Custom tab indicator view
 */

public class TabScrollPageIndicator extends HorizontalScrollView implements TabPageListener{

    /**
     * Called from onPageSelected after the tab highlight has moved and the page-change listener has run.
     */
    public interface OnPageSwitchListener {
        void onPageSwitched(int position);
    }

    /**
     * Fired from a tab click only when the clicked tab differs from the pager's page before the
     * click, unlike OnPageSwitchListener, which fires on every page selection.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Put in place of a null page title so every tab gets text.
     */
    private static final CharSequence emptyTitle = "";
    private final TabContainerLayout tabContainer;
    private OnPageSwitchListener pageSwitchListener;
    private OnTabSelectedListener tabSelectedListener;
    private ViewPager viewPager;
    private View selectedTabView;
    private Runnable scrollRunnable;
    /**
     * Index of the selected page, written by clicks, setCurrentItem and onPageSelected, and read
     * by TabView.onDraw to check it against the adapter count.
     */
    private int selectedTab;

    // flags
    private int iconPosition = 0;

    /**
     * Width cap for each tab, computed in onMeasure before the children are measured and read by
     * TabView.onMeasure; -1 means no cap.
     */
    private int maxTabWidth;

    /**
     * Shared by every TabView built without its own AttributeSet, which is how createTab builds
     * them; it is recycled in onDetachedFromWindow, not by the tabs.
     */
    private TypedArray attributes;

    public TabScrollPageIndicator(Context context){

        this(context, null);

    }

    public TabScrollPageIndicator (final Context context, AttributeSet attrs){

        super(context, attrs);

        attributes = context.obtainStyledAttributes(attrs, AppResources.Styleables.TabPageIndicatorAttrs);

        setHorizontalScrollBarEnabled(false);
        tabContainer = new TabContainerLayout(context, R.attr.vpiTabPageIndicatorStyle);

        // The container wraps its content in width so it can grow wider than this view and be
        // scrolled.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * The pager's current item is read before setCurrentItem changes it, so the listener hears
     * only real changes; clicking the already selected tab still re-selects it but notifies no
     * one.
     */
    private final View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            selectedTab = newSelected;
            setCurrentItem(selectedTab);
            if (oldSelected != newSelected && tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(newSelected);
            }
        }
    };

    /**
     * The one-argument TabView constructor passes a null AttributeSet, so the tab styles itself
     * from the shared attributes field.
     */
    private TabView createTab (int index, CharSequence text){

        final TabView tab = new TabView(getContext());

        tab.tabIndex = index;
        tab.setFocusable(true);
        tab.setOnClickListener(tabClickListener);
        tab.setText(text);
        tab.invalidate();

        return tab;

    }

    /**
     * The scroll is posted rather than run now so the tab's left edge and width come from a
     * finished layout. A pending scroll is removed first so only the latest target runs, and the
     * field lets onAttachedToWindow repost one still waiting.
     */
    private void scrollToTab(int position) {

        final View tab = tabContainer.getChildAt(position);

        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {

                // Centres the tab: a tab at left 300 and 100 wide in a 400-wide view gives 300 -
                // 150 = 150, leaving 150 pixels on either side.
                final int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);

                scrollRunnable = null;

            }
        };

        post(scrollRunnable);

    }

    /**
     * Selection is toggled rather than set, which relies on selectedTabView being the only
     * selected tab. Choosing the same position again flips it off and then on, so it stays
     * selected. A position with no tab, as with no tabs at all, does nothing.
     */
    private void setCurrentTab(int position) {

        if (position < tabContainer.getChildCount()) {

            if (selectedTabView != null) {
                selectedTabView.setSelected(!selectedTabView.isSelected());
            }

            selectedTabView = tabContainer.getChildAt(position);
            selectedTabView.setSelected(!selectedTabView.isSelected());
            scrollToTab(position);

        }

    }

    /**
     * Rebuilds every tab from the bound pager's adapter, so it needs a bound pager; it runs from
     * setViewPager and can be called again after the adapter's pages change.
     */
    public void populateTabs() {

        // Clear tab container
        tabContainer.removeAllViews();

        // Get Adapter
        PagerAdapter viewPagerAdapter = viewPager.getAdapter();

        // ViewPager item count
        int count;
        // A RealCountAdapter supplies its tab count through getRealCount instead of getCount.
        if (viewPagerAdapter instanceof RealCountAdapter) {
            count = ((RealCountAdapter) viewPagerAdapter).getRealCount();
        } else {
            count = viewPagerAdapter.getCount();
        }

        // Icon provider
        TabIconProvider iconProvider = null;
        if (viewPagerAdapter instanceof TabIconProvider) {
            iconProvider = (TabIconProvider) viewPagerAdapter;
        }

        // Add tabs
        CharSequence title;
        for (int i = 0; i < count; i++) {

            title = viewPagerAdapter.getPageTitle(i);
            // An icon id of 0, used when the adapter is not a TabIconProvider, makes addTab add no
            // drawable.
            addTab(i, title == null ? emptyTitle : title, iconProvider != null ? iconProvider.getTabIcon(i) : 0);

        }

        // Clamps a stale selection to the last tab, so selectedTab 5 with 3 pages becomes 2; with
        // no pages the value is left as it was.
        if (selectedTab >= count && count > 0) {
            selectedTab = count - 1;
        }

        // Pushes the selection to the pager and highlights the matching new tab, since the old tab
        // views were just removed.
        setCurrentItem(selectedTab);
        requestLayout();

    }

    /**
     * Only forwarded; the tab strip does not move while a page is dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    /**
     * The highlight moves first, then the page change listener runs, then the page switch
     * listener.
     */
    @Override
    public void onPageSelected(int position) {
        selectedTab = position;
        setCurrentTab(selectedTab);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        if (pageSwitchListener != null) {
            pageSwitchListener.onPageSwitched(position);
        }

    }

    /**
     * iconPosition picks the side of the text for the icon: 0 left, 1 top, 2 right, and any other
     * value bottom.
     */
    public void addTab (int position, CharSequence text, int resId){

        final TabView tab = createTab(position, text);

        if (resId != 0){

            if (iconPosition == 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            } else if (iconPosition == 1) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            } else if (iconPosition == 2) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            } else {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
            }

        }

        addTabView(tab);

    }

    /**
     * setViewPager already selects selectedTab while building tabs; the setCurrentItem call then
     * moves to the requested position.
     */
    public void bindViewPager(ViewPager viewPager, int position){

        setViewPager(viewPager);
        setCurrentItem(position);

    }

    public void addTabView(View view){

        // Zero width with weight 1 makes tabs share the container's width equally once
        // fillViewport stretches it to this view's width.
        tabContainer.addView(view, new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1));

    }

    @Override
    public void onPageScrollStateChanged(int state){

        if (pageChangeListener != null){

            pageChangeListener.onPageScrollStateChanged(state);

        }

    }

    @Override
    public void onAttachedToWindow(){

        // onDetachedFromWindow removes a pending scroll without clearing it, so it is posted again
        // here.
        super.onAttachedToWindow();

        if (scrollRunnable != null){
            post(scrollRunnable);
        }

    }

    @Override
    public void onDetachedFromWindow(){

        super.onDetachedFromWindow();

        if (scrollRunnable != null){

            removeCallbacks(scrollRunnable);

        }

        // Tabs built after this point would read the recycled array, so tabs must be created while
        // the view is attached.
        if (attributes != null){

            attributes.recycle();

        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // An exact width makes the scroll view stretch its content to fill it, so weighted tabs
        // spread across the whole view.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int tabContainerCount = tabContainer.getChildCount();
        // A cap is set only with two or more tabs and a bounded width. For a width of 1000, three
        // or more tabs are capped at 1200 each and two tabs at 500 each; one tab or an unspecified
        // width gets no cap.
        if (tabContainerCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)){

            if (tabContainerCount > 2){

                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 1.2f);

            } else {

                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;

            }

        } else {

            maxTabWidth = -1;

        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int newWidth = getMeasuredWidth();

        // When an exact width changes, for example on rotation, re-selecting the tab posts a new
        // scroll so it is centred at the new width.
        if (lockedExpanded && oldWidth != newWidth){

            setCurrentItem(selectedTab);

        }

    }

    public void setCurrentItem(int position){

        if (viewPager == null){
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        selectedTab = position;
        viewPager.setCurrentItem(selectedTab);
        setCurrentTab(selectedTab);

    }

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The pager's own listener slot holds this view, so clients register here and receive every
     * page callback forwarded.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener){

        this.pageChangeListener = pageListener;

    }

    public void setOnPageSwitchListener(OnPageSwitchListener pageSwitchListener){

        this.pageSwitchListener = pageSwitchListener;

    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Setting the same pager again does nothing. The old pager's listener is cleared before the
     * new adapter is checked, and a pager without an adapter throws.
     */
    public void setViewPager(ViewPager viewPager) {

        if (this.viewPager != viewPager) {

            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }

            PagerAdapter viewPagerAdapter = viewPager.getAdapter();
            if (viewPagerAdapter != null) {
                this.viewPager = viewPager;
                this.viewPager.setOnPageChangeListener(this);
                populateTabs();
            } else {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

        }

    }

    /**
     * Inner, not static, so each tab reads the outer view's pager, selectedTab, maxTabWidth and
     * shared attributes.
     */
    public class TabView extends TextView{

        private Paint indicatorPaint;
        private int indicatorColor;
        private int indicatorStyle;
        private float textSize;
        private float indicatorWidth;
        private int indicatorMatchText;
        private ColorStateList textColors;
        private int gravity;

        private final Rect textBounds;
        private final Rect lineBounds;
        private int paddingLeft, paddingRight, paddingTop, paddingBottom;

        private int tabIndex;

        public TabView(Context context) {

            this(context, null);

        }

        public TabView(Context context, AttributeSet attrs) {

            super(context, attrs);

            gravity = Gravity.CENTER;
            textSize = 18f;
            indicatorColor= android.R.color.transparent;
            indicatorWidth = 6f;
            indicatorStyle = 1;
            indicatorMatchText = 0;

            textBounds = new Rect();
            lineBounds = new Rect();

            setGravity(gravity);

            // Uses the outer view's shared attributes when no AttributeSet is given, and its own
            // styled array otherwise.
            final TypedArray a = (attrs == null) ? attributes : context.obtainStyledAttributes(attrs, AppResources.Styleables.TabPageIndicatorAttrs);

            applyIndicatorAttributes(a);
            applyTextAttributes(a);
            applyPaddingAttributes(a);

            // Only recycle if we have our own Attributes instance
            if (attrs != null) {
                // Only the array obtained here is recycled; the shared one is recycled by the
                // outer view on detach.
                a.recycle();
            }

            invalidate();

        }

        /**
         * Attribute 0 is the indicator colour, 1 its thickness, 2 its style and 3 whether it
         * matches the text width. The paint is built only when the colour read differs from the
         * default, so drawIndicator otherwise draws nothing.
         */
        private void applyIndicatorAttributes(TypedArray a) {

            indicatorColor = a.getColor(0, android.R.color.transparent);
            indicatorStyle = a.getInt(2, 1);
            indicatorMatchText = a.getInt(3, 0);

            if (indicatorColor != android.R.color.transparent) {

                // An explicit thickness is used as given; otherwise the default of 6 is converted
                // from dp to pixels for this display.
                indicatorWidth = a.hasValue(1) ? a.getDimension(1, indicatorWidth)
                        : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth,
                        getResources().getDisplayMetrics());

                indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                indicatorPaint.setColor(indicatorColor);
                indicatorPaint.setStrokeWidth(indicatorWidth);

            }

        }

        /**
         * Draws a line on the selected tab only, across the full width or, when indicatorMatchText
         * is non-zero, across the first text line's bounds.
         */
        private void drawIndicator(Canvas canvas) {

            if (isSelected() && (indicatorPaint != null) ) {

                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();

                int startX = 0;
                int endX = width;
                if (indicatorMatchText != 0) {

                    final String text = getText().toString();

                    getPaint().getTextBounds(text, 0, getText().length(), textBounds);
                    getLineBounds(0, lineBounds);

                    startX = lineBounds.left;
                    endX = lineBounds.right;

                }

                int startY = height;
                int stopY = height;

                // Any style other than bottom draws the line along the top edge
                if (indicatorStyle != 1) {
                    // The stroke is centred on the y value, so a top line sits one thickness below
                    // the top edge rather than on it.
                    startY = (int) indicatorWidth;
                    stopY = (int) indicatorWidth;
                }

                canvas.drawLine(startX, startY, endX, stopY, indicatorPaint);

            }

        }

        /**
         * Attribute 5 sets the text colour, taken as a colour state list when it resolves to one.
         * Attribute 4 is the text size in pixels.
         */
        private void applyTextAttributes(TypedArray a) {

            textColors = a.getColorStateList(5);
            int textColorId = a.getColor(5, android.R.color.black);

            if (textColors != null) {
                setTextColor(textColors);
            } else {
                setTextColor(getResources().getColor(textColorId));
            }

            textSize = a.getDimension(4, textSize);

            // A size other than the default 18 is read as pixels and divided by scaledDensity to
            // get sp, so 36 pixels at a scaled density of 2 gives 18sp; an unset size stays 18 and
            // is used as 18sp.
            if (textSize != 18f) {
                final float density = getResources().getDisplayMetrics().scaledDensity;
                textSize = textSize / density;
            }

            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        }

        private void applyPaddingAttributes(TypedArray a) {

            // A non-zero uniform padding at attribute 6 overrides all four sides; otherwise
            // attributes 7 to 10 set left, right, top and bottom.
            final int padding = a.getDimensionPixelOffset(6, 0);
            final int paddingLeft = a.getDimensionPixelOffset(7, 0);
            final int paddingTop = a.getDimensionPixelOffset(9, 0);
            final int paddingRight = a.getDimensionPixelOffset(8, 0);
            final int paddingBottom = a.getDimensionPixelOffset(10, 0);

            this.paddingLeft = (padding != 0) ? padding : paddingLeft;
            this.paddingTop = (padding != 0) ? padding : paddingTop;
            this.paddingRight = (padding != 0) ? padding : paddingRight;
            this.paddingBottom = (padding != 0) ? padding : paddingBottom;

            setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);

        }

        public int getIndex() {

            return tabIndex;

        }

        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            if (viewPager != null) {

                // This checks the adapter's getCount, not the real count used to build the tabs.
                int count = viewPager.getAdapter().getCount();
                if (count == 0){

                    return;

                }

                // A selection beyond the pager's pages is moved to the last page instead of
                // drawing the indicator this frame.
                if (selectedTab >= count) {
                    setCurrentItem(count - 1);
                } else {
                    drawIndicator(canvas);
                }

            }

        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // A tab wider than the cap is measured a second time at exactly the cap, so a natural
            // width of 650 with a cap of 500 becomes 500.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }

        }

    }

}
