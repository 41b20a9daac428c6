/*
 * Shows one sale product from the "data" argument: an image pager, prices, a feature HTML page, a
 * delivery note, and one or two levels of spec buttons. Choosing a spec sets flags and static
 * selections that decide whether the buy bar or the reminder bar is shown. A buy click checks
 * those flags, then login and member info, then posts a cart, then fetches a discount for the
 * returned cart id, and only then asks the host to open the cart. A reminder click posts a
 * collection entry for the most specific selected spec.
 */
package com.teltatro.friday.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.ImagePagerAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.bean.JSONCart;
import com.teltatro.friday.bean.JSONSpecItem;
import com.teltatro.friday.bean.Member;
import com.teltatro.friday.bean.ProductImage;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.bean.SpecContent;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.indicator.ProductDotPageIndicator;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.PostCollectionLoader;
import com.teltatro.friday.loader.purchase.GetDiscountLoader;
import com.teltatro.friday.loader.purchase.PostCartLoader;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.IntentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.customviews.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * saleProduct must be set from the arguments in onCreate before onCreateView runs, because every
 * view setup step reads it.
 */
public class ProductIntroFragment extends BaseProductFragment {
    /**
     * Set only from a non-null discount response, just before it is handed to the cart screen.
     */
    private SaleProduct saleProduct;
    private Discount currentDiscount;

    private ViewPager imagePager;
    private ProductDotPageIndicator pageIndicatior;

    private TextView productTitleText, saleNoText, smallPriceText, normalPriceText;
    private WebView productItroWeb;
    private TextView importantText;
    
    /** Spec 與 尺寸 */
    private ViewGroup spec1Layout, spec2Layout;
    private TextView spec1Text, spec2Text;
    private List<SpecContent> spec1List, spec2List;
    /**
     * Static, so the current selections are shared by every instance of this fragment and read
     * from outside through the static getters; onCreate resets both to null.
     */
    private static SpecContent selectedSpecContent1, selectedSpecContent2;
    /**
     * spec1Flag is set once a first-level spec is chosen; spec2Flag is set when the second level
     * is chosen or is not needed. The buy click only goes on when spec2Flag is true.
     */
    private boolean spec1Flag;
    private boolean spec2Flag;
    private View importantView;
    private ViewGroup importantLayout;

    /** SpecContent 容器 */
    private ViewGroup spec1ContentLayout, spec2ContentLayout;
    
    /**
     *  購買區塊
     *     加入購物車、即將開賣
     *     貨到通知、已結束
     */
    private ViewGroup layoutBuy, layoutReminding, layoutNoSale, layoutFinish;
    
    /** API 讀取中 */
    private ProgressBar progressBar;
    
    /** Spec 間距 */
    private int specSpacing;

    private ScrollView introScroll;

    /**
     * Filled by the cart response and read by the discount loader, so the cart call must finish
     * before the discount call is created.
     */
    private String currentCartId;
    private CartResult currentCartResult;

    /**
     * First step of buying: it shows the progress bar, posts a one-item cart built by toJSONCart,
     * and on success chains the discount request.
     */
    private ApiLoaderCallback<CartResult> postCartLoaderCallback = new ApiLoaderCallback<CartResult>(){
        @Override
        public Loader<ApiResult<CartResult>> onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.VISIBLE);
            return new PostCartLoader(getActivity(), toJSONCart());
        }
        @Override
        protected void onStatusOk(CartResult data) {
            // Both values are stored before the discount loader starts, because that loader's
            // onCreateLoader reads currentCartId.
            currentCartResult = data;
            currentCartId = data.getCartId();
            ApiLoaderCallback.startApiLoader(getActivity(), getDiscountLoaderCallback);
        }
        @Override
        protected void onPostLoadFinished() {
            progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Second step of buying: it asks for the discount of the stored cart id and passes all
     * selections and results to the host's cart screen.
     */
    private ApiLoaderCallback<Discount> getDiscountLoaderCallback = new ApiLoaderCallback<Discount>(){
        @Override
        public Loader<ApiResult<Discount>> onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.VISIBLE);
            return new GetDiscountLoader(getActivity(), currentCartId, "1");
        }
        @Override
        protected void onStatusOk(Discount data) {
            // A null discount ends the flow quietly, and no cart screen is opened.
            if(data != null) {
                currentDiscount = data;
                callBack.enterCartActivity(saleProduct, selectedSpecContent1,
                        selectedSpecContent2, currentDiscount, currentCartResult);
            }
        }
        @Override
        protected void onPostLoadFinished() {
            progressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Picks the id to register for a restock reminder: the first spec's id when only it is chosen,
     * the second spec's id when both are, otherwise the product's combo number. A second spec
     * without a first also falls to the combo number.
     */
    private ApiLoaderCallback<String> postMemberCommonCollectionCallback = new ApiLoaderCallback<String>(){
        @Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
            Loader<ApiResult<String>> postCollectionLoader;
            if (getSelectedSpecContent1() != null && getSelectedSpecContent2() == null) {
                postCollectionLoader = new PostCollectionLoader(getActivity(), saleProduct.getSaleNo(),
                        getSelectedSpecContent1().getComboProductSpecificationId(),
                        saleProduct.getSalePrice(), "1");
            } else if (getSelectedSpecContent1() != null && getSelectedSpecContent2() != null) {
                postCollectionLoader = new PostCollectionLoader(getActivity(), saleProduct.getSaleNo(),
                        getSelectedSpecContent2().getComboProductSpecificationId(),
                        saleProduct.getSalePrice(), "1");
            } else {
                postCollectionLoader = new PostCollectionLoader(getActivity(), saleProduct.getSaleNo(),
                        saleProduct.getComboProductNo(),
                        saleProduct.getSalePrice(), "1");
            }
            return postCollectionLoader;
        }
        @Override
        protected void onStatusOk(String data) {
            // The response text itself is shown as the toast message.
            ViewUtil.showToast(getActivity(), data);
        }
    };

    private ImagePagerAdapter imagePagerAdapter;
    private List<ProductImage> saleProductImgList;
    /**
     * Keeps the dot indicator in step with the image page the user lands on.
     */
    private ViewPager.OnPageChangeListener onImagePageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {}
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            pageIndicatior.setActive(position);
        }
    };

    /**
     * Each spec button sits in a FlowLayout inside a spec content layout, so the button's
     * grandparent tells which level was tapped. setupSpecLayout builds that nesting, and changing
     * it breaks this test.
     */
    private View.OnClickListener onSpecItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the selection on every sibling first, so that exactly one button in this
            // level looks selected.
            ViewGroup group = (ViewGroup) v.getParent();
            for(int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);

            if(group.getParent() == spec1ContentLayout){
                selectedSpecContent1 = (SpecContent) v.getTag();
                spec1Flag = true;
                // Shows the buy bar by default; the sale-limit checks below may switch it back to
                // the reminder bar.
                setReminderStatus(true);

                // A sale limit of "0" on the chosen first spec means a reminder, not a purchase,
                // when no second level exists. getSaleLimit must be numeric, or parseInt throws
                // NumberFormatException.
                if(Integer.parseInt(selectedSpecContent1.getSaleLimit()) == 0 ) {
                    if(saleProduct.getSpec2() == null){
                        spec2Flag = true;
                        setReminderStatus(false);
                    }
                    else{
                        spec2Flag = false;
                        // The second-level choices come from the map entry keyed by the first
                        // spec's id, so each first choice rebuilds the second row with its own
                        // options.
                        spec2List = saleProduct.getSpec2().getContentMap().get(
                                selectedSpecContent1.getComboProductSpecificationId());
                        setupSpecLayout(spec2Layout,
                                spec2ContentLayout, spec2Text,
                                spec2List, saleProduct.getSpec2().getTitle());

                        ViewUtil.setScrollDown(introScroll);
                    }
                }
                else {
                    if (saleProduct.getSpec2() == null) {
                        // With no second level, any earlier second selection is dropped, so the
                        // cart and collection use the first spec's id.
                        selectedSpecContent2 = null;
                        spec2Flag = true;
                    } else {
                        spec2Flag = false;
                        spec2List = saleProduct.getSpec2().getContentMap().get(
                                selectedSpecContent1.getComboProductSpecificationId());
                        setupSpecLayout(spec2Layout,
                                spec2ContentLayout, spec2Text,
                                spec2List, saleProduct.getSpec2().getTitle());

                        ViewUtil.setScrollDown(introScroll);
                    }
                }
            }
            else if(group.getParent() == spec2ContentLayout){
                selectedSpecContent2 = (SpecContent) v.getTag();
                spec2Flag = true;

                // The bar is decided by the first spec's sale limit, not the second's. For
                // example, a first spec with limit "0" keeps the reminder bar whatever second spec
                // is chosen.
                if(Integer.parseInt(selectedSpecContent1.getSaleLimit()) == 0 ) {
                    setReminderStatus(false);
                }
                else{
                    setReminderStatus(true);
                }

                ViewUtil.setScrollDown(introScroll);
            }
        }
    };
    /**
     * The first two branches both come down to spec2Flag being false, which shows the "choose a
     * spec" dialog. Only when spec2Flag is true does buying go on to login.
     */
    private View.OnClickListener onBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if( spec1Flag == false && spec2Flag == false){
                showSpecConfirmDialog();
            }
            else if(spec1Flag == true && spec2Flag == false) {
                showSpecConfirmDialog();
            }
            else {
                showLoginDialog();
            }
        }
    };

    private View.OnClickListener onRemiderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a logged-in user, one with a non-empty stored auth value, gets the confirm
            // dialog. Others get the login or member-info path.
            if (!TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {
                FragmentUtil.showCommonDialog(getActivity(),
                        getString(R.string.text_product_reminding_title),
                        getString(R.string.text_product_reminding_message),
                        getString(R.string.action_ok) ,"", new DialogEventListener(){
                            @Override
                            public void onPositiveClick() {
                                // The collection request starts only after the user confirms in
                                // the dialog.
                                ApiLoaderCallback.startApiLoader(getActivity(), postMemberCommonCollectionCallback);
                            }
                            @Override
                            public void onNegativeClick() {}
                        });
            } else {
                showLoginDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and lists are built once here and refilled in setInitialView each time the
        // view is made.
        imagePagerAdapter = new ImagePagerAdapter(getActivity(), createImageFetcherWrapper());
        spec1List = new ArrayList<SpecContent>();
        spec2List = new ArrayList<SpecContent>();
        saleProductImgList = new ArrayList<ProductImage>();

        specSpacing = getResources().getDimensionPixelSize(R.dimen.general_small_length);

        // Both flags and both static selections start cleared for each new fragment.
        setBuyingStatus(false, false);
        selectedSpecContent1 = null;
        selectedSpecContent2 = null;

        if (getArguments() != null) {
            saleProduct = (SaleProduct) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params from the XML are not applied against
        // the container.
        View contentView = inflater.inflate(R.layout.product_intro, null);

        introScroll = (ScrollView) contentView.findViewById(R.id.scroll_intro);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_loading);
        importantView = contentView.findViewById(R.id.view_important_divier);
        productTitleText = (TextView) contentView.findViewById(R.id.text_product_title);
        saleNoText = (TextView) contentView.findViewById(R.id.text_sale_no);
        smallPriceText = (TextView) contentView.findViewById(R.id.text_price_small);
        normalPriceText = (TextView) contentView.findViewById(R.id.text_price_normal);
        importantText = (TextView) contentView.findViewById(R.id.text_product_note);
        imagePager = (ViewPager) contentView.findViewById(R.id.pager_image);
        pageIndicatior = (ProductDotPageIndicator) contentView.findViewById(R.id.page_indicator);
        productItroWeb = (WebView) contentView.findViewById(R.id.web_product_introduction);
        importantLayout = (ViewGroup) contentView.findViewById(R.id.layout_important);

        spec1Layout = (ViewGroup) contentView.findViewById(R.id.layout_spec1);
        spec1Text = (TextView) contentView.findViewById(R.id.text_spec1);
        spec1ContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_spec1_content);

        spec2Layout = (ViewGroup) contentView.findViewById(R.id.layout_spec2);
        spec2Text = (TextView) contentView.findViewById(R.id.text_spec2);
        spec2ContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_spec2_content);

        layoutBuy = (ViewGroup) contentView.findViewById(R.id.layout_buy);
        layoutReminding = (ViewGroup) contentView.findViewById(R.id.layout_reminding);
        layoutNoSale = (ViewGroup) contentView.findViewById(R.id.layout_no_sale);
        layoutFinish = (ViewGroup) contentView.findViewById(R.id.layout_finish);

        // setInitialView runs before checkButtonStatus, so the sale-period check can override the
        // buy bar visibility set while auto-selecting a single spec.
        setInitialView();
        checkButtonStatus();

        imagePager.setOnPageChangeListener(onImagePageChangeListener);
        layoutBuy.setOnClickListener(onBuyClickListener);
        layoutReminding.setOnClickListener(onRemiderClickListener);

        return contentView;
    }
    
    public static SpecContent getSelectedSpecContent1() {
        return selectedSpecContent1;
    }
    
    public static SpecContent getSelectedSpecContent2() {
        return selectedSpecContent2;
    }
    /**
     * Every link tapped in the feature HTML goes to an outside activity, and only when one can
     * handle the intent. Returning true stops the WebView from ever loading the link itself.
     */
    final class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            
            if (IntentUtil.hasIntentActivities(getActivity(), intent)) {
                startActivity(intent);
            }
            return true;
        }
    }
    
    private void addWebInfor() {
        WebClient client = new WebClient();
        productItroWeb.setWebViewClient(client);
        productItroWeb.setBackgroundColor(Color.TRANSPARENT);
        ViewUtil.initWebSetting(productItroWeb.getSettings());
        
        // The feature HTML is loaded with no base URL, so relative links in it do not resolve
        // against any site.
        productItroWeb.loadDataWithBaseURL(null, saleProduct.getFeature(), "text/html", "UTF-8", null);
    }
    
    private void setInitialView() {

        // The image list is cleared and refilled each time the view is created, so images are not
        // added to the adapter twice.
        imagePagerAdapter.clear();
        saleProductImgList.clear();
        saleProductImgList.addAll(saleProduct.getProductImageList());
        
        imagePagerAdapter.addAll(saleProductImgList);
        imagePager.setAdapter(imagePagerAdapter);
        imagePagerAdapter.notifyDataSetChanged();
        
        // The indicator count matches the image count, so the page positions sent by the pager
        // line up with its dots.
        pageIndicatior.setCount(saleProductImgList.size());
        pageIndicatior.setVisibility(View.VISIBLE);
        
        productTitleText.setText(saleProduct.getSaleName());
        saleNoText.setText(saleProduct.getSaleNo());
        
        // The proposed price is drawn struck through next to the sale price. Both strings must be
        // integers, or parseInt throws NumberFormatException.
        ViewUtil.setPriceString(smallPriceText, Integer.parseInt(saleProduct.getProposePrice()));
        ViewUtil.setStrikethrough(smallPriceText);
        ViewUtil.setPriceString(normalPriceText, Integer.parseInt(saleProduct.getSalePrice()));
        
        addWebInfor();
        
        // The checks run in order, so a reserve flag of "1" wins over produce and custom. When
        // none of them is "1", the note and its divider are hidden.
        if(saleProduct.getIsOrderReserve().equals("1")) {
            importantText.setText(getActivity().getResources().getString(R.string.text_product_order_reserve) + saleProduct.getOrderReserveDeliveryTime());
        }
        else if(saleProduct.getIsOrderProduce().equals("1")) {
            // The day count is passed as an integer format argument into the string resource.
            importantText.setText(getActivity().getString(R.string.text_product_order_produce, Integer.parseInt(saleProduct.getDaysOrderProduce())));
        }
        else if(saleProduct.getIsOrderCustom().equals("1")) {
            importantText.setText(getActivity().getResources().getString(R.string.text_product_order_custom));
        }
        else {
            importantView.setVisibility(View.GONE);
            importantLayout.setVisibility(View.GONE);
        }
        setupSpec1View();
    }

    private void checkButtonStatus(){
        // With no start time nothing changes, and the bars keep their layout defaults.
        if(!TextUtils.isEmpty(saleProduct.getStartTime())){

            String startTime = saleProduct.getStartTime();
            String endTime = saleProduct.getEndTime();
            String currentTime = ValueUtil.getCurrentTime();

            // 即將開賣
            if(ValueUtil.compareDate(currentTime, startTime)){
                layoutBuy.setVisibility(View.GONE);
                layoutNoSale.setVisibility(View.VISIBLE);
                layoutFinish.setVisibility(View.GONE);
            }

            // 若沒設定結束日期
            if(TextUtils.isEmpty(saleProduct.getEndTime())){

                // 銷賣中
                if(ValueUtil.compareDate(startTime, currentTime)){
                    layoutBuy.setVisibility(View.VISIBLE);
                    layoutNoSale.setVisibility(View.GONE);
                    layoutFinish.setVisibility(View.GONE);
                }
            }
            else {
                // 銷賣中
                if (ValueUtil.compareDate(startTime, currentTime) && ValueUtil.compareDate(currentTime, endTime)) {
                    layoutBuy.setVisibility(View.VISIBLE);
                    layoutNoSale.setVisibility(View.GONE);
                    layoutFinish.setVisibility(View.GONE);
                }
                // 已結束
                else if (ValueUtil.compareDate(endTime, currentTime)) {
                    layoutBuy.setVisibility(View.GONE);
                    layoutNoSale.setVisibility(View.GONE);
                    layoutFinish.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles the buy path after the spec checks: no auth means the login prompt; otherwise
     * missing member info sends the user to fill it in, and complete info posts the cart.
     */
    private void showLoginDialog() {
        if (TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {
            // 若尚未登入則跳出登入提示視窗
            loginHandler.showLoginDialog();
        } else {
            if (isFillOutMemberInfor()) {
                ApiLoaderCallback.startApiLoader(getActivity(), postCartLoaderCallback);
            } else {
                callBack.enterMemberInforActivity();
            }
        }
    }

    /**
     * Passes no listener, so the dialog only informs and starts nothing.
     */
    private void showSpecConfirmDialog(){

        FragmentUtil.showCommonDialog(getActivity(),
                getString(R.string.text_product_spec_title),
                getString(R.string.text_product_spec_message),
                getString(R.string.action_ok) ,"", null);
    }
    
    /**
     * true hides the reminder bar and shows the buy bar; false does the reverse. The two are never
     * shown together by this method.
     */
    private void setReminderStatus(boolean isGone) {
    	if(isGone) {
    		layoutReminding.setVisibility(View.GONE);
    		layoutBuy.setVisibility(View.VISIBLE);
    	}else {
    	    layoutReminding.setVisibility(View.VISIBLE);
    		layoutBuy.setVisibility(View.GONE);
    	}
    }
    private void setBuyingStatus(boolean colorFlag, boolean sizeFlag){
        spec1Flag = colorFlag;
        spec2Flag = sizeFlag;
    }
    /**
     * A first-level title other than the literal "無" builds a row of buttons. Otherwise the
     * product has one implicit spec, which is chosen at once, and the content list must hold at
     * least one item or get(0) throws.
     */
    private void setupSpec1View() {
        spec1List.clear();
        spec1List.addAll(saleProduct.getSpec1().getContentList());
        
        if(!saleProduct.getSpec1().getTitle().equals("無")) {
            setupSpecLayout(spec1Layout, spec1ContentLayout, spec1Text, spec1List, saleProduct.getSpec1().getTitle());
        }
        else {
            // An implicit spec with sale limit "0" shows the reminder bar and leaves both flags
            // false, so buying stays blocked.
            if( saleProduct.getSpec1().getContentList().get(0).getSaleLimit().equals("0")) {
                selectedSpecContent1 = saleProduct.getSpec1().getContentList().get(0);
                selectedSpecContent2 = null;
                setReminderStatus(false);
            }
            else{
                // With stock, both flags are set so that a buy click goes straight to the login
                // and cart path with no spec dialog.
                setBuyingStatus(true, true);
                selectedSpecContent1 = saleProduct.getSpec1().getContentList().get(0);
                selectedSpecContent2 = null;
            }
        }
    }
    
    /**
     * Rebuilds a spec row: the old buttons are removed and one new FlowLayout holds a button per
     * entry, spaced by specSpacing both ways. Calling it again for the second level replaces its
     * earlier options.
     */
    private void setupSpecLayout(ViewGroup specLayout, ViewGroup specContentLayout, TextView specText, List<SpecContent> specList, String specTitle) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        
        specLayout.setVisibility(View.VISIBLE);

        specText.setText(specTitle);
        specContentLayout.removeAllViews();
        
        FlowLayout specFlowLayout = new FlowLayout(getActivity(), specSpacing, specSpacing);
        specContentLayout.addView(specFlowLayout, lp);
        addSpecViews(inflater, specFlowLayout, specList, onSpecItemClickListener);
    }

    private void addSpecViews(LayoutInflater inflater, FlowLayout specFlowLayout, List<SpecContent> specList, View.OnClickListener clickListener) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        for(SpecContent specName : specList) {
            Button specButton = (Button) inflater.inflate(R.layout.view_spec, null);
            specButton.setText(specName.getDisplay());
            // The SpecContent rides on the button's tag; the click listener reads it back to
            // record the selection.
            specButton.setTag(specName);
            specButton.setOnClickListener(clickListener);
            specFlowLayout.addView(specButton, lp);
        }
    }
    
    /**
     * Counts as filled when no member is stored or when the stored member has a non-empty ID
     * number, and only a stored member with an empty one is sent to the member-info screen.
     */
    private boolean isFillOutMemberInfor() {
        Member member = PrefsUtil.getMemberInfor(getActivity());
        return member == null || !TextUtils.isEmpty(member.getIdNumbers());
    }

   /**
    * Builds a one-item list with amount "1". The spec id is the second selection's when both are
    * set, the first's when only it is set, and left unset when nothing is selected.
    */
   private List<JSONSpecItem> toJSONSpecItems(){

       List<JSONSpecItem> list = new ArrayList<JSONSpecItem>();
       JSONSpecItem item = new JSONSpecItem();

       item.setComboProductNo(saleProduct.getComboProductNo());
       item.setAmount("1");

       if(selectedSpecContent1!=null) {
           item.setComboProductSpecificationId(selectedSpecContent1.getComboProductSpecificationId());
           if(selectedSpecContent2!=null) {
               item.setComboProductSpecificationId(selectedSpecContent2.getComboProductSpecificationId());
           }
       }
       list.add(item);

       return list;
    }

    /**
     * The cart always holds one unit of this sale, described by the current spec selection;
     * postCartLoaderCallback builds its loader from it.
     */
    public JSONCart toJSONCart() {

        JSONCart jsonCart = new JSONCart();

        jsonCart.setSaleNo(saleProduct.getSaleNo());
        jsonCart.setProductCategoryId(saleProduct.getProductCategoryId());
        jsonCart.setAmount("1");
        jsonCart.setSpecificationItems(toJSONSpecItems());

        return jsonCart;
    }
}
