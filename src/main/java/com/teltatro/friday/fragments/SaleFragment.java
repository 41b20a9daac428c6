/*
 * Shows the detail page for one sale. It reads the sale number from the host activity's intent,
 * fetches the sale with an ApiRequest, and in onResult stores it in the shared sale field before
 * handing it to a chain of inner controllers, each of which renders one part of the page. The
 * controllers share the fragment's fields, chiefly sale, so none of them may run before onResult
 * has set it. The user picks spec levels, an amount and a shipment type, and opens chooser
 * activities whose results come back through onActivityResult as gift and valuables selections.
 * Tapping the cart bar makes CartPoster check all these choices and build a JSONBeanPostCart for
 * postCart to send, while LoadingController shows progress and the success or failure dialogs. The
 * no-stock toggle goes through a login dialog and CollectionHelper, whose callbacks update the
 * toggle, analytics, local history and the activity result.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.SaleFittingsChoiceActivity;
import com.teltatro.friday.activities.SaleGiftsChoiceActivity;
import com.teltatro.friday.activities.SaleValuablesChoiceActivity;
import com.teltatro.friday.activities.SaleWebActivity;
import com.teltatro.friday.adapter.ImagePagerAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetOutputCartResult;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.beans.custombeans.GiftSelectedResult;
import com.teltatro.friday.beans.custombeans.ValuablesSelectedResult;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostCart;
import com.teltatro.friday.customviews.FlowLayout;
import com.teltatro.friday.indicator.ProductDotPageIndicator;
import com.teltatro.friday.database.HistoryDao;
import com.teltatro.friday.dialogs.base.CommonNoButtonDialogBuilder;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CollectionHelper;
import com.teltatro.friday.fragments.helpers.common.OnLoginSuccessListener;
import com.teltatro.friday.fragments.helpers.common.SaleStatusFlagHelper;
import com.teltatro.friday.d.c.ViewActionListener;
import com.teltatro.friday.d.b.ViewClickListener;
import com.teltatro.friday.endpoints.SaleUrls;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.utils.AppIntentUtils;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.ProductInfoMapper;
import com.teltatro.friday.utils.StringResources;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as CollectionHelper's error and success callback. Fields such as cartIcon,
 * iconClickListener and logger are not declared here, so they come from the CartIconFragment base
 * class.
 */
public class SaleFragment extends CartIconFragment implements CollectionHelper.CollectionErrorListener {

    // ====Views
    private ViewGroup numberContainer;
    /**
     * Every view field is bound once in initViews from fragment_sale and stays null until
     * onCreateView runs, so no controller method may be called before then.
     */
    private ImageView amountDecreaseButton;
    private EditText amountEdit;
    private ImageView amountIncreaseButton;
    private ViewGroup installmentContainer;
    private TextView installmentMaxText;
    private ViewGroup hintContainer;
    private TextView hintText;
    private ViewGroup specContainer;
    private ViewGroup specLv1Container;
    private TextView specLv1Title;
    private ViewGroup specLv1Child;
    private ViewGroup specLv2Container;
    private TextView specLv2Title;
    private ViewGroup specLv2Child;
    private ViewGroup descriptionLayout;
    private ViewGroup othersLayout;
    private ViewGroup fittingsChooseLayout;
    private ViewGroup fittingsResultsLayout;
    private ListView fittingsList;
    private ViewGroup giftsChooseLayout;
    private ViewGroup giftsResultsLayout;
    private ListView giftsList;
    private TextView giftsText;
    private ViewGroup valuablesChooseLayout;
    private ViewGroup valuablesResultsLayout;
    private ScrollView scrollView;
    private ListView valuablesList;
    private TextView valuablesText;
    private ImageView shareButton;
    private View collectionButton;
    private ViewGroup postCartLayout;
    private TextView noSaleText;
    private TextView finishText;
    private ToggleButton noStockToggle;
    private ViewGroup progressBarParent;
    private View loadingView;
    private ImageView menuButton;
    private ImageView backButton;
    private ImageView searchButton;
    private ViewPager imagePager;
    private ProductDotPageIndicator pageIndicator;
    private ViewGroup recommendationContainer;
    private ImageView recommendationImage;
    private TextView recommendationText;
    private TextView realPriceText;
    private TextView originalPriceText;
    private TextView favoriteText;
    private TextView productAdvsText;
    private TextView productNameText;
    private WebView featureWebView;
    private TextView saleNoText;
    private RadioGroup shipmentGroup;
    private RadioButton normalShipmentButton;
    private RadioButton marketShipmentButton;

    /**
     * Created in onCreate, before any view exists, and attached to the pager in initViews. It
     * stays empty until showImages fills it from the loaded sale.
     */
    private ImagePagerAdapter imageAdapter;

    // ====Data
    private GetSale sale;
    /**
     * Kept so onStop can cancel a request still in flight. It stays non-null after the first
     * loadSale, even once that request has finished.
     */
    private ApiRequest<GetSale> saleRequest;
    /**
     * Held only so onStop can cancel a cart post that is still running. It is null until the user
     * first posts.
     */
    private ApiItemTask<GetOutputCartResult> cartRequest;
    /**
     * Taken from the "TEXT" extra of the host activity's intent. It is used to build the sale URL,
     * in analytics calls and in the share broadcast. It stays null when the activity has no
     * intent.
     */
    private String saleNumber;
    /**
     * Number of gifts the user must pick, set by setGiftsText: the gift limit, or the item count
     * when the limit is 0. Example: limit "2" with 5 items gives giftTotal 2 and giftCount 5;
     * limit "0" with 3 items gives 3 and 3. isGiftsComplete compares the picked count against this
     * value.
     */
    private int giftTotal;
    private int giftCount;
    /**
     * Set in onStop when the first sale request is cancelled before any sale arrived. onStart
     * clears it and fetches again.
     */
    private boolean needsReload = false;
    /**
     * Latest result from the gifts chooser. It is replaced on every result code 4005 and read by
     * showGiftsList.
     */
    private GiftSelectedResult giftSelection;
    /**
     * Latest result from the valuables chooser. It is replaced on every result code 5005.
     */
    private ValuablesSelectedResult valuablesSelection;

    // ====Helpers
    private CollectionHelper collectionHelper;
    /**
     * Gets its parent view in initViews and its status provider in showImages. It is created in
     * initControllers, which runs before initViews needs it.
     */
    private SaleStatusFlagHelper statusFlagHelper;

    // ====Controllers
    private LoadingController loadingController;
    private AgeLimitController ageController;
    private ImagePagerController imagePagerController;
    private RecommendationController recommendationController;
    private InfoController infoController;
    private ShipmentController shipmentController;
    private SpecController specController;
    private HintController hintController;
    private FittingsController fittingsController;
    private GiftsController giftsController;
    private ValuablesController valuablesController;
    private SaleButtonsController buttonsController;
    private NoStockNotifier noStockNotifier;
    private CartPoster cartPoster;

    /**
     * Finishes the whole host activity rather than popping this fragment.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishSale();
        }

        private void finishSale() {
            getActivity().finish();
        }
    };

    // ====Click listeners

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch on progressBarParent, so while the progress
            // overlay is visible, taps do not reach the content beneath it.
            return true;
        }
    };

    /**
     * Only page selection matters here: it keeps the active dot of the indicator in step with the
     * pager.
     */
    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            pageIndicator.setActive(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Records the chosen shipment as "1" (normal button) or "2" (market button). CartPoster later
     * parses that string into the cart's shipping method id.
     */
    private RadioGroup.OnCheckedChangeListener shipmentChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleShipmentChange(checkedId);
        }

        private void handleShipmentChange(int checkedId) {
            // While the sale has no shipping ways the checks are ignored and the type keeps its
            // default "1". Calls to setChecked from ShipmentController also arrive here, so the
            // stored type follows whichever button updateShipment checks.
            if (shipmentController.hasShipment()) {
                switch (checkedId) {

                    case R.id.radio_sale_shipment_normal:
                        normalShipmentButton.setChecked(true);
                        marketShipmentButton.setChecked(false);
                        shipmentController.setShipmentType("1");
                        break;
                    case R.id.radio_sale_shipment_market:
                        normalShipmentButton.setChecked(false);
                        marketShipmentButton.setChecked(true);
                        shipmentController.setShipmentType("2");
                        break;
                }
            }
        }
    };

    // ====Listeners

    private View.OnClickListener amountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The amount can only change once a spec is chosen, because the upper bound is the
            // selected spec's sale limit. Without a complete spec a toast asks the user to pick
            // one.
            if(specController.isSpecComplete()) {
                // An empty or non-numeric amount field leaves the buttons without effect.
                int currentAmount;
                try {
                    currentAmount = Integer.parseInt(UiUtils.getTrimmedText(amountEdit));
                } catch (NumberFormatException e) {
                    return;
                }
                // The limit string is turned into an int only on the increase path. The decrease
                // path never reads it.
                String saleLimitString = specController.getSelectedSpec().getSaleLimit();

                switch (v.getId()) {
                    case R.id.imgv_sale_amount_decrease:
                        decreaseAmount(currentAmount);
                        break;
                    case R.id.imgv_sale_amount_increase:
                        increaseAmount(currentAmount, Integer.parseInt(saleLimitString));
                        break;
                }
            } else {
                UiUtils.showToast(getActivity(), getString(R.string.custom_toast_sale_unselected_spec_button));
            }
        }

        // The amount never drops below 1. Example: 3 becomes 2, and 1 stays 1.
        private void decreaseAmount(int currentAmount) {
            if (currentAmount > 1)
                amountEdit.setText(Integer.toString(currentAmount - 1));
        }

        // The amount only rises while it is below the limit. Example: with limit 5, 4 becomes 5,
        // and 5 stays 5.
        private void increaseAmount(int currentAmount, int saleLimit) {
            if (currentAmount < saleLimit)
                amountEdit.setText(Integer.toString(currentAmount + 1));
        }
    };

    /**
     * Logs which detail section was tapped, then opens SaleWebActivity on it. The two steps run in
     * that order on every tap.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logSaleClick(v);
            openSaleWeb(v);
        }

        private void logSaleClick(View v) {
            switch (v.getId()) {
                case R.id.layout_sale_description:
                    FlurryUtil.logViewedProductDetail();
                    break;

                case R.id.layout_sale_others:
                    FlurryUtil.logViewedProductOthers();
                    break;

                default:
                    break;
            }
        }

        private void openSaleWeb(View v) {
            Intent intent = new Intent(getActivity(), SaleWebActivity.class);
            switch (v.getId()) {
                case R.id.layout_sale_description:
                    // TYPE tells SaleWebActivity which section to show: 0 for the description and
                    // 1 for the others layout. For any other view the extra is left unset.
                    intent.putExtra("TYPE", 0);
                    break;
                case R.id.layout_sale_others:
                    intent.putExtra("TYPE", 1);
                    break;
                default:
                    break;
            }
            intent.putExtra("SALE_NO", sale.getSaleNo());
            getActivity().startActivity(intent);
        }
    };

    /**
     * Opens the matching chooser. Fittings open without expecting a result. Gifts and valuables
     * open with request codes 4004 and 5004, and their selections return through onActivityResult.
     */
    private View.OnClickListener chooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openChooser(v);
        }

        private void openChooser(View v) {
            switch (v.getId()) {
                case R.id.layout_sale_fittings_choose:
                    Intent fittingIntent = new Intent(getActivity(), SaleFittingsChoiceActivity.class);
                    // Each chooser gets the whole sale as the SALE_OBJ extra. putExtra only
                    // accepts it because GetSale is Serializable or Parcelable.
                    fittingIntent.putExtra("SALE_OBJ", sale);
                    getActivity().startActivity(fittingIntent);
                    break;

                case R.id.layout_sale_gifts_choose:
                    Intent giftsIntent = new Intent(getActivity(), SaleGiftsChoiceActivity.class);
                    giftsIntent.putExtra("SALE_OBJ", sale);
                    startActivityForResult(giftsIntent, 4004);
                    break;

                case R.id.layout_sale_valuables_choose:
                    Intent valuablesIntent = new Intent(getActivity(), SaleValuablesChoiceActivity.class);
                    valuablesIntent.putExtra("SALE_OBJ", sale);
                    startActivityForResult(valuablesIntent, 5004);
                    break;
            }
        }
    };
    /**
     * Shares the sale's name as the subject and its share URL as the text, through the system
     * chooser.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareSale();
        }

        private void shareSale() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, sale.getName());
            intent.putExtra(android.content.Intent.EXTRA_TEXT, sale.getShareUrl());
            // Before API 22 the chooser cannot report which app was picked, so only the request
            // code 289 result is tracked, in onShareResult. From API 22 on, the chooser also takes
            // an IntentSender whose broadcast carries the sale number.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent createdChooser = Intent.createChooser(intent, sale.getName());
                startActivityForResult(createdChooser, 289);
            } else {
                Intent shareReceiver = new Intent(getActivity(), ShareTargetChosenReceiver.class);
                shareReceiver.putExtra("CONTENT1", saleNumber);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its CONTENT1 extra with the current sale number on each share.
                PendingIntent receiverIntent = PendingIntent.getBroadcast(getContext(), 0, shareReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent createdChooser = Intent.createChooser(intent, sale.getName(), receiverIntent.getIntentSender());
                startActivityForResult(createdChooser, 289);
            }
        }
    };

    /**
     * All cart validation and posting is left to CartPoster, starting from postIfReady.
     */
    private View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            postCart();
        }

        private void postCart() {
            cartPoster.postIfReady();
        }
    };

    private View.OnClickListener collectionClickListener = new View.OnClickListener() {

        // Toggle state captured at click time and shared with the two callbacks below, which run
        // after the login step.
        boolean checked = false;

        @Override
        public void onClick(View v) {
            // The stock-notify call sends the selected spec's id, so nothing happens until the
            // spec is complete; otherwise isSpecValid shows a toast and scrolls to the spec area.
            if(cartPoster.isSpecValid()) {
                checked = ((ToggleButton) v).isChecked();
                // Login is required before the notify request. A successful login leads to
                // loginListener, and a cancelled login leads to loginCancelListener.
                new ActivityResultRouter.LoginRequiredDialogBuilder(getActivity())
                    .setCancelableLogin(true)
                    .setCallback(loginListener).setCancelCallback(loginCancelListener)
                    .build()
                    .resolveLogin();
            }
        }

        private final OnLoginSuccessListener loginListener = new OnLoginSuccessListener() {

            @Override
            public void onComplete() {
                // Adds or cancels the stock notice depending on checked. The outcome returns
                // through this fragment's onSuccess and onError.
                collectionHelper.setStockNotify(checked,
                    sale.getSaleNo(), specController.getSelectedSpec().getComboProductSpecificationId(), sale.getSalePrice(),
                    SaleFragment.this
                );
            }

        };

        private final ActivityResultRouter.CancelCallback loginCancelListener = new ActivityResultRouter.CancelCallback() {

            @Override
            public void onCancel() {
                // The ToggleButton has already flipped when onClick runs, so a cancelled login
                // puts it back to its state before the tap.
                buttonsController.setNoStockChecked(!checked);
            }

        };

    };

    // ===LifeCycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the sale number, image adapter and controllers must exist before
        // onCreateView, because initViews uses the adapter and statusFlagHelper and loadSale uses
        // the sale number.
        super.onCreate(savedInstanceState);
        readSaleNumber();
        createImageAdapter();
        initControllers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews binds the views, loadData hides content and sizes the pager, and initData
        // attaches listeners before loadSale starts. The shipment listener must therefore already
        // be in place when onResult runs updateShipment.
        View contentView = inflater.inflate(R.layout.fragment_sale, container, false);
        initViews(contentView);
        loadData();
        initData();
        loadSale();
        return contentView;
    }

    // ===Lifecycle===

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets CollectionHelper drop its state when the fragment is destroyed; onStop has already
        // cancelled its requests.
        collectionHelper.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the sale is not loaded yet, so tracking waits for onResult, which
        // calls trackScreenView itself.
        if(sale != null) {
            trackScreenView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refetches only when onStop cut off a first load. A page that already has its sale is not
        // reloaded.
        if (needsReload) {
            needsReload = false;
            loadSale();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: the user leaves while the first request is running, so sale is still null and
        // needsReload becomes true; on return onStart fetches again. If the sale had already
        // arrived, the cancel has no visible effect and no reload is marked.
        if (saleRequest != null) {
            saleRequest.cancel();
            if (sale == null) {
                needsReload = true;
            }
        }

        // Pending collection and stock-notify requests are cancelled together with the page's own
        // requests.
        collectionHelper.cancelAll();

        if (cartRequest != null) {
            cartRequest.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("Sale Page onActivityResult::requestCode: " + requestCode);
        logger.debug("Sale Page onActivityResult::resultCode: " + resultCode);

        // The gifts and valuables choosers are told apart by result code (4005 and 5005), not by
        // request code. Request codes are checked only in onShareResult.
        switch (resultCode) {
            case 4005:
                if(data.getExtras() != null) {
                    // The selection is replaced as a whole. The text shows how many gifts were
                    // picked, and the list is rebuilt from this new selection.
                    giftSelection = (GiftSelectedResult) data.getExtras().get("CONTENT1");
                    giftsController.setGiftsText(giftSelection.getSelectedGiftComboProductSpecResult().size());
                    giftsController.showGiftsList();
                }
                break;

            case 5005:
                if(data.getExtras() != null) {
                    valuablesController.onValuablesResult(data);
                }
                break;

            default:
                break;
        }

        // Every result is also passed on; onShareResult itself ignores anything but request code
        // 289.
        onShareResult(requestCode, resultCode);
    }

    // ===Initialize Views

    @Override
    protected void initViews(View contentView) {
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_sale);
        progressBarParent = (ViewGroup) contentView.findViewById(R.id.layout_progress_bar_parent);
        loadingView = contentView.findViewById(R.id.progress_loading);

        menuButton = (ImageView) contentView.findViewById(R.id.imgv_menu);
        backButton = (ImageView) contentView.findViewById(R.id.imgv_back);
        searchButton = (ImageView) contentView.findViewById(R.id.imgv_search);
        // cartIcon is not declared in this class, so this fills the inherited field.
        cartIcon = (ImageView) contentView.findViewById(R.id.imgv_cart);
        imagePager = (ViewPager) contentView.findViewById(R.id.pager_image);
        // The adapter is attached while still empty; showImages fills it after the sale loads.
        imagePager.setAdapter(imageAdapter);
        pageIndicator = (ProductDotPageIndicator) contentView.findViewById(R.id.page_indicator);

        recommendationContainer = (ViewGroup) contentView.findViewById(R.id.layout_sale_recommendation_container);
        recommendationImage = (ImageView) contentView.findViewById(R.id.imgv_sale_recommendation);
        recommendationText = (TextView) contentView.findViewById(R.id.text_sale_recommendation);
        realPriceText = (TextView) contentView.findViewById(R.id.text_real_sale_price);
        originalPriceText = (TextView) contentView.findViewById(R.id.text_original_sale_price);
        favoriteText = (TextView) contentView.findViewById(R.id.text_sale_favorite);
        productAdvsText = (TextView) contentView.findViewById(R.id.text_sale_product_advs);
        productNameText = (TextView) contentView.findViewById(R.id.text_sale_product_name);
        featureWebView = (WebView) contentView.findViewById(R.id.web_sale_feature);
        saleNoText = (TextView) contentView.findViewById(R.id.text_sale_no);
        shipmentGroup = (RadioGroup) contentView.findViewById(R.id.radio_parent);
        normalShipmentButton = (RadioButton) contentView.findViewById(R.id.radio_sale_shipment_normal);
        marketShipmentButton = (RadioButton) contentView.findViewById(R.id.radio_sale_shipment_market);
        numberContainer = (ViewGroup) contentView.findViewById(R.id.layout_sale_number_container);
        amountDecreaseButton = (ImageView) contentView.findViewById(R.id.imgv_sale_amount_decrease);
        amountEdit = (EditText) contentView.findViewById(R.id.edit_sale_amount);
        amountIncreaseButton = (ImageView) contentView.findViewById(R.id.imgv_sale_amount_increase);

        installmentContainer = (ViewGroup) contentView.findViewById(R.id.layout_sale_installment_container);
        installmentMaxText = (TextView) contentView.findViewById(R.id.text_sale_installment_max);

        hintContainer = (ViewGroup) contentView.findViewById(R.id.layout_sale_hint_container);
        hintText = (TextView) contentView.findViewById(R.id.text_sale_hint);

        specContainer = (ViewGroup) contentView.findViewById(R.id.layout_sale_spec);
        specLv1Container = (ViewGroup) contentView.findViewById(R.id.layout_sale_spec_lv1_container);
        specLv1Title = (TextView) contentView.findViewById(R.id.text_sale_spec_lv1_title);
        specLv1Child = (ViewGroup) contentView.findViewById(R.id.layout_sale_spec_lv1_child);
        specLv2Container = (ViewGroup) contentView.findViewById(R.id.layout_sale_spec_lv2_container);
        specLv2Title = (TextView) contentView.findViewById(R.id.text_sale_spec_lv2_title);
        specLv2Child = (ViewGroup) contentView.findViewById(R.id.layout_sale_spec_lv2_child);

        descriptionLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_description);
        othersLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_others);
        fittingsChooseLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_fittings_choose);
        fittingsResultsLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_fittings_choice_results);
        fittingsList = (ListView) contentView.findViewById(R.id.listview_sale_fittings_choice);
        giftsChooseLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_gifts_choose);
        giftsResultsLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_gifts_choice_results);
        giftsList = (ListView) contentView.findViewById(R.id.listview_sale_gifts_choice);
        giftsText = (TextView) contentView.findViewById(R.id.text_sale_gifts);
        valuablesChooseLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_valuables_choose);
        valuablesResultsLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_valuables_choice_results);
        valuablesList = (ListView) contentView.findViewById(R.id.listview_sale_valuables_choice);
        valuablesText = (TextView) contentView.findViewById(R.id.text_sale_valuables);

        shareButton = (ImageView) contentView.findViewById(R.id.imgv_sale_share);
        collectionButton = contentView.findViewById(R.id.imgv_sale_collection);
        postCartLayout = (ViewGroup) contentView.findViewById(R.id.layout_sale_post_cart);
        noSaleText = (TextView) contentView.findViewById(R.id.text_sale_no_sale);
        finishText = (TextView) contentView.findViewById(R.id.text_sale_finish);
        noStockToggle = (ToggleButton) contentView.findViewById(R.id.toggle_sale_no_stock);
        // Must come after initControllers, which is where statusFlagHelper is created.
        statusFlagHelper.setParent(contentView, R.id.viewstub_sale_status_view);
    }

    @Override
    protected void loadData() {
        // Shows back and search instead of the menu button on this page.
        setTitle(R.string.flurry_event_value_logo_to_home_click_sale);
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        // Content stays invisible, with share and collection disabled, until onResult calls
        // showContent. The small loading view starts hidden.
        loadingController.hideContent();
        loadingController.hideLoading();
        adjustPagerHeight();
    }

    @Override
    protected void initData() {
        // Base-class setup runs first, then this page's listeners are attached to views that
        // initViews has already bound.
        super.initData();
        backButton.setOnClickListener(backClickListener);
        // Search reuses the click listener inherited from the base fragment.
        searchButton.setOnClickListener(iconClickListener);
        progressBarParent.setOnTouchListener(touchListener);
        imagePager.addOnPageChangeListener(pagerListener);
        // The fragment itself is given to the adapter as its listener for both kinds of image
        // events.
        imageAdapter.setClickListener((ViewActionListener)this);
        imageAdapter.setTapListener((ViewClickListener)this);
        descriptionLayout.setOnClickListener(detailClickListener);
        othersLayout.setOnClickListener(detailClickListener);
        shipmentGroup.setOnCheckedChangeListener(shipmentChangeListener);
        amountDecreaseButton.setOnClickListener(amountClickListener);
        amountIncreaseButton.setOnClickListener(amountClickListener);
        fittingsChooseLayout.setOnClickListener(chooseClickListener);
        giftsChooseLayout.setOnClickListener(chooseClickListener);
        valuablesChooseLayout.setOnClickListener(chooseClickListener);
        shareButton.setOnClickListener(shareClickListener);
        postCartLayout.setOnClickListener(cartClickListener);
        // The no-stock toggle goes through the login-guarded collectionClickListener. The
        // collection button is wired later, by CollectionHelper in onResult.
        noStockToggle.setOnClickListener(collectionClickListener);
    }

    // ===Sale OnViewClickListener

    @Override
    public void onViewClick(View v, Object... objects) {
        // The base handler receives only the view; the extra objects are used below.
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.custom_imgv_sale_product:
                FlurryUtil.logViewedProductImage(sale);
                break;
            case R.id.imgv_sale_collection:
                // objects[0] must be a Boolean telling whether the sale was added. onSuccess
                // passes it in that form.
                boolean isAdded = (boolean) objects[0];
                String pageName = getString(R.string.flurry_event_value_page_name_sale);
                if(isAdded) {
                    FlurryUtil.logAddedToWishlist(pageName, sale);
                } else {
                    FlurryUtil.logRemoveFromWishlist(pageName, sale);
                }
                break;
        }
    }

    @Override
    public void onViewAction(View v, Object... objects) {
        // Sends Google Analytics events by view id. Any id not listed, such as a product image, is
        // tracked as a photo view.
        switch (v.getId()) {
            case R.id.imgv_sale_collection:
                GAUtil.trackSaleCollection(saleNumber);
                break;

            case R.id.layout_sale_post_cart:
                // Reached from postCart's onResult, after buildCart has already parsed this same
                // field successfully.
                GAUtil.trackAddToCart(sale, Integer.parseInt(amountEdit.getText().toString()));
                break;

            case R.id.img_friday_logo:
                GAUtil.trackSaleLogo();
                break;
            default:
                GAUtil.trackSalePhoto(saleNumber);
                break;
        }
    }

    /**
     * Logs a share only for request code 289, RESULT_OK and API levels below 22, where the chosen
     * app is unknown, so it is recorded as "others".
     */
    private void onShareResult(int requestCode, int resultCode) {
        switch (requestCode) {
            case 289:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                            GAUtil.trackSaleShare(saleNumber, GAUtil.ShareResult.OTHERS, null);
                            FlurryUtil.logViewedProductShareById(R.string.flurry_event_value_viewed_product_share_click_others, saleNumber);
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    // ===Controller Class

    private class ImagePagerController {

        /**
         * Maps the sale tag to the status flag: "1" gives NEW, "2" gives HOT, and any other value
         * gives NONE.
         */
        private SaleStatusFlagHelper.SaleStatusProvider statusProvider = new SaleStatusFlagHelper.SaleStatusProvider() {
            @Override
            public SaleStatusFlagHelper.SaleStatus getStatus() {
                SaleStatusFlagHelper.SaleStatus status;
                switch (sale.getTag()) {
                    case "1":
                        status = SaleStatusFlagHelper.SaleStatus.NEW;
                        break;

                    case "2":
                        status = SaleStatusFlagHelper.SaleStatus.HOT;
                        break;

                    default:
                        status = SaleStatusFlagHelper.SaleStatus.NONE;
                        break;
                }
                return status;
            }

        };

        /**
         * Clearing first means a reload does not append the images a second time. The indicator
         * count is set from the same list, so dots match pages.
         */
        public void showImages() {
            imageAdapter.clearImages();
            imageAdapter.addImages(sale.getProductImage());
            imageAdapter.notifyDataSetChanged();
            pageIndicator.setCount(sale.getProductImage().size());
            pageIndicator.setVisibility(View.VISIBLE);
            statusFlagHelper.setStatus(statusProvider);
        }
    }

    private class RecommendationController {
        /**
         * The banner shows only when the master entry exists with both copywriting and image.
         * Otherwise the whole container is removed from layout.
         */
        public void showRecommendation() {
            if (!isRecommendationEmpty()) {
                recommendationContainer.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(sale.getMaster().getImage())
                    .placeholder(R.drawable.ic_loading)
                    .into(recommendationImage);
                recommendationText.setText(sale.getMaster().getCopywriting());
            } else {
                recommendationContainer.setVisibility(View.GONE);
            }
        }

        public boolean isRecommendationEmpty() {
            return sale.getMaster() == null || TextUtils.isEmpty(sale.getMaster().getCopywriting()) || TextUtils.isEmpty(sale.getMaster().getImage());
        }
    }

    private class InfoController {
        public void bindSaleInfo() {
            // Both prices are parsed as whole numbers before formatting. The original price gets a
            // strike-through so it reads as the old price.
            UiUtils.setPrice(realPriceText, Integer.parseInt(sale.getSalePrice()));
            UiUtils.setStrikeThrough(originalPriceText);
            UiUtils.setPrice(originalPriceText, Integer.parseInt(sale.getProposePrice()));
            favoriteText.setText(sale.getDisplayPrice());
            // The product title line is set only when there is text. With no text it keeps
            // whatever visibility the layout gives it.
            if(!TextUtils.isEmpty(sale.getProductTitle())) {
                productAdvsText.setVisibility(View.VISIBLE);
                productAdvsText.setText(sale.getProductTitle());
            }
            productNameText.setText(sale.getSaleName());
            saleNoText.setText(getString(R.string.custom_text_sale_no, sale.getSaleNo()));
        }

        /**
         * The feature HTML is loaded with a null base URL. Link taps inside it go to
         * UrlOpenerClient rather than navigating the WebView.
         */
        public void loadWebFeature() {
            UrlOpenerClient webClient = new UrlOpenerClient();
            featureWebView.setWebViewClient(webClient);
            UiUtils.configureWebSettings(featureWebView.getSettings());
            featureWebView.loadDataWithBaseURL(null, sale.getFeature(), "text/html", "UTF-8", null);
        }
    }

    private class ShipmentController {

        /**
         * Stays "1" unless the radio listener records another choice.
         */
        private String shipmentType = "1";

        /**
         * Example: "1,2" splits into two entries, so both buttons show with normal checked; "2" is
         * one entry, so only market shows and is checked. A count of 0 hides the group.
         */
        public void updateShipment() {
            String[] shippingArray = sale.getShippingWays().split(",");
            switch (shipmentOptionCount(shippingArray)) {
                default:
                    shipmentGroup.setVisibility(View.GONE);
                    break;

                case 1:
                    showShipmentOptions(shippingArray);
                    break;

                case 2:
                    showBothShipments();
                    break;
            }
        }

        /**
         * With a single option, only the offered button is shown and checked. Any first entry
         * other than "1" is treated as the market option.
         */
        private void showShipmentOptions(String[] arrangeArray) {
            shipmentGroup.setVisibility(View.VISIBLE);
            if (arrangeArray[0].equals("1")) {
                normalShipmentButton.setVisibility(View.VISIBLE);
                normalShipmentButton.setChecked(true);
                marketShipmentButton.setVisibility(View.GONE);
                marketShipmentButton.setChecked(false);
            } else {
                normalShipmentButton.setVisibility(View.GONE);
                normalShipmentButton.setChecked(false);
                marketShipmentButton.setVisibility(View.VISIBLE);
                marketShipmentButton.setChecked(true);
            }
        }

        private void showBothShipments() {
            shipmentGroup.setVisibility(View.VISIBLE);
            normalShipmentButton.setVisibility(View.VISIBLE);
            normalShipmentButton.setChecked(true);
            marketShipmentButton.setVisibility(View.VISIBLE);
            marketShipmentButton.setChecked(false);
        }

        /**
         * Counts above 2 are capped at 2. Example: three entries still return 2, which shows both
         * buttons.
         */
        public int shipmentOptionCount(String[] arrangeArray) {
            if (arrangeArray.length > 0 && arrangeArray.length == 1) {
                return 1;
            } else if (arrangeArray.length > 0 && arrangeArray.length > 1) {
                return 2;
            } else {
                return 0;
            }
        }

        public void setShipmentType(String shipmentType) {
            this.shipmentType = shipmentType;
        }

        public String getShipmentType() {
            return this.shipmentType;
        }

        /**
         * True whenever the shipping-ways string is non-empty; it guards the radio listener.
         */
        public boolean hasShipment() {
            return !TextUtils.isEmpty(sale.getShippingWays());
        }

    }

    private class SpecController {
        /**
         * Both flags become true as soon as a level-1 button is clicked, including the automatic
         * click on the first button.
         */
        private boolean lv1Selected = false;
        private boolean lv2Selected = false;
        /**
         * The spec sent to the cart and used for sale limits. With no spec levels it is the first
         * level-1 entry.
         */
        private GetSale.SpecContent selectedSpec;

        public void showSpec() {
            // With no spec levels, the section is hidden and the first level-1 entry becomes the
            // implicit spec, so later code can still read its id and sale limit.
            if (specLevelCount() != 0) {
                specContainer.setVisibility(View.VISIBLE);
                List<GetSale.SpecContent> content1 = sale.getComboProductSpecification().getLv1().getContent();
                String title1 = sale.getComboProductSpecification().getLv1().getTitle();
                showSpecLevel(specLv1Container, specLv1Child, specLv1Title, content1, title1);

            } else {
                specContainer.setVisibility(View.GONE);
                selectedSpec = sale.getComboProductSpecification().getLv1().getContent().get(0);
            }
        }

        /**
         * A fresh FlowLayout replaces the old children each time. Picking a new level-1 spec
         * therefore discards the previous level-2 buttons instead of adding to them.
         */
        private void showSpecLevel(ViewGroup container, ViewGroup childContainer, TextView title, List content, String titleText) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            FlowLayout flowLayout = new FlowLayout(getActivity(), 0, 0);
            container.setVisibility(View.VISIBLE);
            title.setText(titleText);
            childContainer.removeAllViews();
            childContainer.addView(flowLayout, params);
            addSpecButtons(inflater, flowLayout, content);
        }

        /**
         * Each button carries its SpecContent as its tag for the click handler.
         */
        private void addSpecButtons(LayoutInflater inflater, FlowLayout layout, List content) {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < content.size(); i++) {
                GetSale.SpecContent specContent = (GetSale.SpecContent) content.get(i);
                Button specButton = (Button) inflater.inflate(R.layout.component_sale_spec_content_button, null);
                specButton.setText(specContent.getDisplay());
                specButton.setTag(specContent);
                specButton.setOnClickListener(specClickListener);
                layout.addView(specButton, params);
                if(i == 0) {
                    // Clicking the first button automatically means a spec is always preselected.
                    // For level 1 this cascades: it renders level 2, whose own first button is
                    // then clicked too.
                    specButton.performClick();
                }
            }
        }

        private View.OnClickListener specClickListener = new View.OnClickListener() {
            private GetSale.SpecContent selectedContent;

            @Override
            public void onClick(View v) {
                // The amount resets to 1 on every spec pick, because the new spec may have a
                // different sale limit.
                amountEdit.setText("1");
                // The button's parent is the FlowLayout, and the FlowLayout's parent is the lv1 or
                // lv2 child container, whose id tells updateLevel which level was clicked.
                ViewGroup childContainer = (ViewGroup) v.getParent();
                ViewGroup rootContainer = (ViewGroup) childContainer.getParent();
                selectedContent = (GetSale.SpecContent)v.getTag();
                selectedSpec = selectedContent;
                selectChild(childContainer, v);
                updateLevel(rootContainer);
                // Stock state depends on the selected spec, so the bottom buttons are recomputed
                // after each pick.
                buttonsController.updateButtons();
            }

            // Clears the selection on every sibling, so only one button per level shows as
            // selected.
            private void selectChild(ViewGroup container, View childButton) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.getChildAt(i).setSelected(false);
                }
                childButton.setSelected(true);
            }

            private void updateLevel(ViewGroup container) {
                switch (container.getId()) {
                    case R.id.layout_sale_spec_lv1_child:
                        updateLevelOne();
                        break;
                    case R.id.layout_sale_spec_lv2_child:
                        updateLevelTwo();
                        break;

                    default:
                        break;
                }
            }

            private void updateLevelOne() {
                logger.debug("scrutinizeLV1ButtonStatus");
                if(specLevelCount() == 1) {
                    setLv1Selected(true);
                    setLv2Selected(true);
                } else {
                    // The level-2 options are looked up by the chosen level-1 entry's combo
                    // product specification id.
                    List spec2 = sale.getComboProductSpecification().getLv2().getContent().get(selectedContent.getComboProductSpecificationId());
                    String title2 = sale.getComboProductSpecification().getLv2().getTitle();
                    showSpecLevel(specLv2Container, specLv2Child, specLv2Title, spec2, title2);
                    setLv1Selected(true);
                    setLv2Selected(true);
                }
                logger.debug("lv1 status: " + lv1Selected);
                logger.debug("lv2 status: " + lv2Selected);
            }

            private void updateLevelTwo() {
                logger.debug("scrutinizeLV2ButtonStatus");
                logger.debug("lv1 status: " + lv1Selected);
                logger.debug("lv2 status: " + lv2Selected);

                setLv1Selected(true);
                setLv2Selected(true);
            }
        };

        /**
         * Returns 0 when level 1 is missing, empty, or has both its title and first entry equal to
         * the no-spec text. It returns 2 when level 2 has entries, and 1 otherwise.
         */
        public int specLevelCount() {
            GetSale.SpecLV1 specLV1 = sale.getComboProductSpecification().getLv1();

            if(specLV1 != null) {
                List<GetSale.SpecContent> specLV1Content = specLV1.getContent();
                if (specLV1Content.size() > 0) {
                    GetSale.SpecLV2 specLV2 = sale.getComboProductSpecification().getLv2();
                    if(specLV1.getTitle().equals(getString(R.string.custom_text_sale_no_spec)) && specLV1Content.get(0).getDisplay().equals(getString(R.string.custom_text_sale_no_spec))) {
                        return 0;
                    } else if (specLV2 != null) {
                        if (specLV2.getContent().size() > 0) {
                            return 2;
                        } else {
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                }
            }

            return 0;
        }


        public void setLv1Selected(boolean lv1Selected) {
            this.lv1Selected = lv1Selected;
        }

        public void setLv2Selected(boolean lv2Selected) {
            this.lv2Selected = lv2Selected;
        }

        public boolean isLv1Selected() {
            return lv1Selected;
        }

        public boolean isLv2Selected() {
            return lv2Selected;
        }

        /**
         * With no spec levels the spec counts as complete. Otherwise the level flags decide, and
         * spec clicks set both of them.
         */
        public boolean isSpecComplete() {
            boolean canDo = false;

            if(specLevelCount() == 1) {
                if(isLv1Selected()) {
                    canDo = true;
                }
            } else if(specLevelCount() == 2) {
                if(isLv1Selected() && isLv2Selected()) {
                    canDo = true;
                }
            } else {
                canDo = true;
            }

            return canDo;
        }

        public GetSale.SpecContent getSelectedSpec() {
            return selectedSpec;
        }
    }

    private class HintController {
        public void updateHints() {
            showInstallment();
            showHint();
        }

        /**
         * INVISIBLE rather than GONE keeps the installment row's space when there is no maximum.
         */
        private void showInstallment() {
            String installmentMax = sale.getInstallmentMax();
            if (!TextUtils.isEmpty(installmentMax)) {
                installmentContainer.setVisibility(View.VISIBLE);
                String installmentMaxStr = getString(R.string.custom_text_sale_installment_max, installmentMax);
                installmentMaxText.setText(installmentMaxStr);
            } else {
                installmentContainer.setVisibility(View.INVISIBLE);
            }
        }

        private void showHint() {
            switch (hintType()) {
                case 0:
                    hintContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    // The reserve delivery time is appended directly to the hint text.
                    String reserveHint = getString(R.string.custom_text_sale_reserve_hint) + sale.getOrderReserveDeliveryTime();
                    hintContainer.setVisibility(View.VISIBLE);
                    hintText.setText(reserveHint);
                    break;
                case 2:
                    // The production days are wrapped in colored markup and then parsed as HTML.
                    // The hint is set as spannable so the color shows.
                    String colorString = StringResources.getFormattedWithString(R.color.general_background_mid_red, sale.getDaysOrderProduce());
                    Spanned produceHint = Html.fromHtml(getString(R.string.custom_text_sale_produce_hint, colorString));
                    hintContainer.setVisibility(View.VISIBLE);
                    hintText.setText(produceHint, TextView.BufferType.SPANNABLE);
                    break;
                case 3:
                    hintContainer.setVisibility(View.VISIBLE);
                    hintText.setText(getString(R.string.custom_text_sale_custom_hint));
                    break;
            }
        }

        /**
         * Checks run in a fixed order: reserve first, then custom, then produce. Example: reserve
         * "0", custom "1" and produce "1" gives 3, the custom hint.
         */
        private int hintType() {
            if (sale.getIsOrderReserve().equals("1")) {
                return 1;
            } else if (sale.getIsOrderCustom().equals("1")) {
                return 3;
            } else if (sale.getIsOrderProduce().equals("1")) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    private class FittingsController {
        /**
         * Only the fitting names are listed here; choosing happens in SaleFittingsChoiceActivity.
         * With no fittings, both the choose row and the results are hidden.
         */
        public void showFittings() {
            List<GetSale.FittingComboProduct> fittings = sale.getFittingComboProduct();
            if (fittings.size() != 0) {
                fittingsResultsLayout.setVisibility(View.VISIBLE);
                List<String> fittingsName = new ArrayList<>();
                for (GetSale.FittingComboProduct f : fittings) {
                    fittingsName.add(f.getName());
                }
                logger.debug("arrangeFittingItems()-fittingName size: " + fittingsName.size());
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.component_sale_choose_item, fittingsName);
                fittingsList.setAdapter(adapter);
                // The list sits inside the page's ScrollView, so its height is set from its
                // content.
                UiUtils.setListViewHeightToContent(adapter, fittingsList);
            } else {
                fittingsChooseLayout.setVisibility(View.GONE);
                fittingsResultsLayout.setVisibility(View.GONE);
            }
        }
    }

    private class GiftsController {
        /**
         * Copy of the gifts last picked. CartPoster reads it to add one cart item per gift.
         */
        private List<GetSale.GiftComboProductSpecification> selectedGifts = new ArrayList<>();

        /**
         * With gifts available, the counter resets to 0 picked and old results stay hidden until
         * the chooser returns.
         */
        public void updateVisibility() {
            if(hasGifts()) {
                setGiftsText(0);
                giftsChooseLayout.setVisibility(View.VISIBLE);
                giftsResultsLayout.setVisibility(View.GONE);
            } else {
                giftsChooseLayout.setVisibility(View.GONE);
                giftsResultsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Also refreshes the shared giftCount and giftTotal on every call. The text shows the item
         * count, the number required and the number picked so far.
         */
        public void setGiftsText(int currentGiftAmount) {
            int maxAmount = Integer.parseInt(sale.getGiftComboProduct().getLimit());
            giftCount = sale.getGiftComboProduct().getItems().size();
            giftTotal = (maxAmount == 0) ? giftCount : maxAmount;
            String giftsText = getString(R.string.custom_text_sale_gifts_format, giftCount, giftTotal, currentGiftAmount);
            SaleFragment.this.giftsText.setText(giftsText);
        }

        public boolean hasGifts() {
            if (sale.getGiftComboProduct() != null) {
                List<GetSale.GiftItem> giftItems = sale.getGiftComboProduct().getItems();
                return giftItems != null && giftItems.size() != 0;
            }
            return false;
        }

        /**
         * The two loops walk the keySet and the values of the same map, which iterate in the same
         * order. So index i pairs each gift's name with its chosen spec.
         */
        public void showGiftsList() {
            giftsResultsLayout.setVisibility(View.VISIBLE);
            List<String> giftNames = new ArrayList<>();
            List<String> specNames = new ArrayList<>();
            List<String> finalVals = new ArrayList<>();
            for (int id : giftSelection.getSelectedGiftComboProductSpecResult().keySet()) {
                String giftName = giftSelection.getReorganizedGiftItems().get(id).getName();
                giftNames.add(giftName);
            }

            for (GetSale.GiftComboProductSpecification g : giftSelection.getSelectedGiftComboProductSpecResult().values()) {
                String specName = g.getDisplayName();
                specNames.add(specName);
            }
            for (int i = 0; i < giftNames.size(); i++) {
                String finalVal = giftNames.get(i) + " " + specNames.get(i);
                finalVals.add(finalVal);
                logger.debug("Gift Final Value: " + finalVal + "\n");
            }
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.component_sale_choose_item, finalVals);
            giftsList.setAdapter(adapter);
            UiUtils.setListViewHeightToContent(adapter, giftsList);
            // Scrolls to the bottom so the new list comes into view.
            UiUtils.scrollToBottom(SaleFragment.this.scrollView);
            copyGifts();
        }

        /**
         * Refills the same list object, replacing the previous picks.
         */
        private void copyGifts() {
            selectedGifts.clear();
            for (GetSale.GiftComboProductSpecification gift : giftSelection.getSelectedGiftComboProductSpecResult().values()) {
                selectedGifts.add(gift);
            }
        }

        public List<GetSale.GiftComboProductSpecification> getGifts() {
            return selectedGifts;
        }

    }

    private class ValuablesController {
        private List<GetSale.IncreaseComboProduct> selectedValuables = new ArrayList<>();

        /**
         * Reads the CONTENT1 extra, updates the count-and-price text, then rebuilds the shown list
         * from the new selection.
         */
        private void onValuablesResult(Intent data) {
            valuablesSelection = (ValuablesSelectedResult)data.getExtras().get("CONTENT1");
            setValuablesText(valuablesSelection.getSelectedValuablesComboProductSpecResult().size(), valuablesSelection.getTotalPrice());
            showValuablesList();
        }

        private void setValuablesText(int currentValuablesAmount, int totalPrice) {
            valuablesText.setText(buildValuablesText(currentValuablesAmount, totalPrice));
        }

        private Spanned buildValuablesText(int currentValuablesAmount, int totalPrice) {
            String valText = Integer.toString(currentValuablesAmount);
            // The total price is shown as a dollar string in red markup inside an HTML format
            // string.
            String priceText = StringResources.getFormattedWithString(R.color.general_background_mid_red, StringResources.getDollarString(totalPrice));
            Spanned text = Html.fromHtml(StringResources.getFormattedString(R.string.custom_text_sale_valuables, valText, priceText));
            return text;
        }

        private boolean hasValuables() {
            return sale.getIncreaseComboProduct() != null && sale.getIncreaseComboProduct().size() != 0;
        }

        private List<GetSale.IncreaseComboProduct> getValuables() {
            return selectedValuables;
        }

        /**
         * Only entries with a selected item appear in the list. The selection is copied for the
         * cart only when at least one such entry exists.
         */
        private void showValuablesList() {
            valuablesResultsLayout.setVisibility(View.VISIBLE);

            List<GetSale.IncreaseComboProduct> valuables = new ArrayList<>();
            for (GetSale.IncreaseComboProduct i : valuablesSelection.getSelectedValuablesComboProductSpecResult().values()) {
                valuables.add(i);
            }


            List<String> vals = new ArrayList<>();
            for (GetSale.IncreaseComboProduct i : valuables) {
                GetSale.IncreaseComboProductItem product = i.getSelectedComboProductItem();
                if(product != null) {
                    String val = i.getDisplayName() + " " + product.getDisplayName();
                    vals.add(val);
                    logger.debug("Valuables Final Value: " + val + "\n");
                }
            }

            if(vals.size() != 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.component_sale_choose_item, vals);
                valuablesList.setAdapter(adapter);
                UiUtils.setListViewHeightToContent(adapter, valuablesList);
                UiUtils.scrollToBottom(SaleFragment.this.scrollView);
                copyValuables();
            }
        }

        /**
         * With valuables on offer the text resets to 0 chosen at price 0, and old results are
         * hidden.
         */
        private void updateVisibility() {
            if(hasValuables()) {
                setValuablesText(0, 0);
                valuablesChooseLayout.setVisibility(View.VISIBLE);
                valuablesResultsLayout.setVisibility(View.GONE);
            } else {
                valuablesChooseLayout.setVisibility(View.GONE);
                valuablesResultsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a new list each time and keeps only entries whose item was actually picked,
         * because buildCart reads that item's product number and spec id.
         */
        private void copyValuables() {
            selectedValuables = new ArrayList<>();
            for (GetSale.IncreaseComboProduct increase : valuablesSelection.getSelectedValuablesComboProductSpecResult().values()) {
                if (increase.getSelectedComboProductItem() != null) {
                    selectedValuables.add(increase);
                }
            }
        }
    }

    private class SaleButtonsController {
        /**
         * currentTime is captured once, when the controller is built in onCreate. Every later
         * button update compares against that moment, not the current clock.
         */
        private String currentTime, startTime, endTime;

        SaleButtonsController() {
            currentTime = ValueUtil.getCurrentDateTime();
        }

        /**
         * Traced through the isDateBefore calls: with both times set, being inside the window
         * refreshes the buttons, passing the end shows the finish text, and anything else shows
         * the no-sale text. With only a start time, the no-sale text shows while the current time
         * is before the start. With no start time, the buttons are simply refreshed.
         */
        public void updateButtons() {
            if (hasDescription()) {
                startTime = sale.getStartTime();
                if (hasOthers()) {
                    endTime = sale.getEndTime();
                    if ((ValueUtil.isDateBefore(startTime, currentTime)) && (ValueUtil.isDateBefore(currentTime, endTime))) {
                        refreshButtons();
                    } else if (ValueUtil.isDateBefore(endTime, currentTime)) {
                        showFinishState();
                    } else {
                        showNoSaleState();
                    }
                } else {
                    if (ValueUtil.isDateBefore(currentTime, startTime)) {
                        showNoSaleState();
                    } else {
                        refreshButtons();
                    }
                }
            } else {
                refreshButtons();
            }
        }

        private boolean hasDescription() {
            return sale.getStartTime() != null && !TextUtils.isEmpty(sale.getStartTime());
        }

        private boolean hasOthers() {
            return sale.getEndTime() != null && !TextUtils.isEmpty(sale.getEndTime());
        }

        public void showCartState() {
            noSaleText.setVisibility(View.GONE);
            finishText.setVisibility(View.GONE);
            noStockToggle.setVisibility(View.GONE);
            postCartLayout.setVisibility(View.VISIBLE);
        }

        /**
         * A null spec counts as in stock. Only a sale limit of exactly "0" counts as out of stock.
         */
        private boolean isSpecInStock() {
            return specController.getSelectedSpec() == null || !specController.getSelectedSpec().getSaleLimit().equals("0");
        }

        public void refreshButtons() {
            if (isSpecInStock()) {
                showCartState();
            } else {
                showNoStockState();
            }
        }

        private void showNoSaleState() {
            postCartLayout.setVisibility(View.GONE);
            finishText.setVisibility(View.GONE);
            noStockToggle.setVisibility(View.GONE);
            noSaleText.setVisibility(View.VISIBLE);
        }

        private void showFinishState() {
            postCartLayout.setVisibility(View.GONE);
            noSaleText.setVisibility(View.GONE);
            noStockToggle.setVisibility(View.GONE);
            finishText.setVisibility(View.VISIBLE);
        }

        /**
         * The toggle is reset to unchecked each time this state is shown, before it becomes
         * visible.
         */
        private void showNoStockState() {
            postCartLayout.setVisibility(View.GONE);
            noSaleText.setVisibility(View.GONE);
            finishText.setVisibility(View.GONE);
            setNoStockChecked(false);
            noStockToggle.setVisibility(View.VISIBLE);
        }

        public void setNoStockChecked(boolean checked) {
            noStockToggle.setChecked(checked);
        }
    }

    private class CartPoster {

        /**
         * Nothing happens before the sale has loaded. Otherwise the content is made visible and
         * buildCart does the checks and the post.
         */
        private void postIfReady() {
            if(!isSaleMissing()) {
                loadingController.showContent();
                buildCart();
            }

        }

        private boolean isSaleMissing() {
            return sale == null;
        }

        /**
         * When the spec is incomplete, a toast is shown and the page scrolls to the spec section
         * so the user sees what is missing.
         */
        private boolean isSpecValid() {
            boolean valid;
            if (specController.isSpecComplete()) {
                valid = true;
            } else {
                UiUtils.showToast(getActivity(), getString(R.string.custom_toast_sale_unselected_spec_button));
                UiUtils.scrollToView(SaleFragment.this.scrollView, SaleFragment.this.specContainer);
                valid = false;
            }
            return valid;
        }

        private boolean isGiftsComplete() {
            boolean ok = false;
            if (giftsController.hasGifts()) {
                // The number of picked gifts must equal giftTotal exactly. Example: with giftTotal
                // 2 and one gift picked, a toast shows giftCount and giftTotal, the page scrolls
                // down, and no cart is posted.
                if(giftsController.hasGifts() && giftsController.getGifts().size() == giftTotal) {
                    ok = true;
                } else {
                    UiUtils.showToast(getActivity(), getString(R.string.custom_toast_choose_sale_gifts_not_complete, giftCount, giftTotal));
                    UiUtils.scrollToBottom(SaleFragment.this.scrollView);
                    ok = false;
                }
            } else {
                ok = true;
            }

            return ok;
        }

        private boolean isValuablesComplete() {
            if (valuablesController.getValuables().size() == 0 || (valuablesController.hasValuables()) && valuablesController.getValuables().size() != 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Checks run in order: amount, spec, then gifts; any failing check returns without
         * posting. The one item list collects the spec item (type 0, with the chosen amount), then
         * each gift (type 3, amount 1), then each valuable (type 1, amount 1).
         */
        private void buildCart() {
            JSONBeanPostCart cart = new JSONBeanPostCart();

            JSONBeanPostCart.ComboItem comboItem;
            List<JSONBeanPostCart.ComboItem> itemList = new ArrayList<>();

            String saleNumber = sale.getSaleNo();
            // The product category id must be a numeric string; it is parsed before any check
            // runs.
            int salePlatformId = Integer.parseInt(sale.getProductCategoryId());
            int amount;
            try {
                amount = Integer.parseInt(SaleFragment.this.amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                // An empty or non-numeric amount field silently cancels the post.
                return;
            }
            // The stored "1" or "2" becomes the cart's shipping method id.
            int shippingMethodId = Integer.parseInt(shipmentController.getShipmentType());

            cart.setSaleNo(saleNumber);
            cart.setShippingMethodId(shippingMethodId);
            cart.setProductCategoryId(salePlatformId);
            cart.setAmount(amount);
            cart.setSource(2);

            if(isSpecValid()) {
                comboItem = new JSONBeanPostCart.ComboItem();
                comboItem.setComboProductNo(sale.getComboProductNo());
                comboItem.setComboProductSpecificationId(specController.getSelectedSpec().getComboProductSpecificationId());
                comboItem.setAmount(amount);
                comboItem.setComboType(0);
                itemList.add(comboItem);
                // The same list object is set again after each group is added, so the cart always
                // holds the complete list.
                cart.setSpecificationItem(itemList);

            } else {
                return;
            }

            if(isGiftsComplete()) {
                for (int i = 0; i < giftsController.getGifts().size(); i++) {
                    comboItem = new JSONBeanPostCart.ComboItem();

                    comboItem.setComboProductNo(giftsController.getGifts().get(i).getComboProductNo());
                    comboItem.setComboProductSpecificationId(giftsController.getGifts().get(i).getComboProductSpecificationId());
                    comboItem.setAmount(1);
                    comboItem.setComboType(3);
                    itemList.add(comboItem);
                }

                cart.setSpecificationItem(itemList);

            } else {
                return;
            }

            if(isValuablesComplete()) {
                for (int i = 0; i < valuablesController.getValuables().size(); i++) {
                    comboItem = new JSONBeanPostCart.ComboItem();
                    comboItem.setComboProductNo(valuablesController.getValuables().get(i).getSelectedComboProductItem().getComboProductNo());
                    comboItem.setComboProductSpecificationId(valuablesController.getValuables().get(i).getSelectedComboProductItem().getComboProductSpecificationId());
                    comboItem.setAmount(1);
                    comboItem.setComboType(1);
                    itemList.add(comboItem);
                }
                cart.setSpecificationItem(itemList);
            }

            postCart(cart);
        }
    }

    private class NoStockNotifier {
        /**
         * Shown after a stock notice is added successfully. The dialog has no buttons, and its
         * text is left-aligned and wrapped.
         */
        public void showNoStockDialog() {
            new CommonNoButtonDialogBuilder(getActivity(),
                getString(R.string.custom_dialog_text_sale_no_stock_notify_title),
                getString(R.string.custom_dialog_text_sale_no_stock_notify_message))
                .setWrap(true)
                .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .show();
        }

        /**
         * Used by onError to put the toggle back after a failed request.
         */
        public void setNoStockChecked(boolean checked) {
            noStockToggle.setChecked(checked);
        }
    }

    private class AgeLimitController {
        /**
         * Adult-only sales ask once. After the user accepts, the stored preference skips the
         * dialog on later sales, and showSale runs straight away.
         */
        private void checkAge() {
            if(isAdultRequired()) {
                if(!isAgeVerified()) {
                    showAgeDialog();
                } else {
                    showSale(sale);
                }
            } else {
                showSale(sale);
            }
        }

        private boolean isAdultRequired() {
            // Only an age range of "1" requires confirmation.
            return sale.getAgeRange().equals("1");
        }

        private boolean isAgeVerified() {
            return AppPreferences.getAgeLimitation(getActivity());
        }

        private void showAgeDialog() {
            new ConfirmDialog(getActivity(), getString(R.string.custom_dialog_text_sale_age_limitation_title), getString(R.string.custom_dialog_text_sale_age_limitation_message), getString(R.string.custom_dialog_positive_action_sale_age_limitation), getString(R.string.custom_dialog_negative_action_sale_age_limitation))
                .setCancelable(false)
                .showFromListener(new DialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        // The acceptance is saved before showSale runs, so later pages skip the
                        // question.
                        AppPreferences.saveAgeLimitation(getActivity(), true);
                        showSale(sale);
                        dialog.cancel();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        dialog.cancel();
                        // Declining closes the whole sale screen.
                        getActivity().finish();
                    }
                });
        }
    }

    private class LoadingController {
        /**
         * The last cart posted, kept for successListener, which opens the cart page after login.
         */
        private JSONBeanPostCart cartToPost;

        /**
         * Hidden content keeps its layout space. Share and collection stay disabled until the sale
         * arrives.
         */
        private void hideContent() {
            scrollView.setVisibility(View.INVISIBLE);
            shareButton.setEnabled(false);
            collectionButton.setEnabled(false);
        }

        private void showContent() {
            scrollView.setVisibility(View.VISIBLE);
            shareButton.setEnabled(true);
            collectionButton.setEnabled(true);
        }

        /**
         * The full-screen progress overlay, switched by the API requests' prepare, onComplete and
         * onFailed. It blocks touches through touchListener.
         */
        private void showProgress() {
            progressBarParent.setVisibility(View.VISIBLE);
        }

        private void hideProgress() {
            progressBarParent.setVisibility(View.GONE);
        }

        /**
         * The small loading view, switched by onRequestStart and onFinish, separate from the
         * overlay.
         */
        private void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
        }

        private void hideLoading() {
            loadingView.setVisibility(View.GONE);
        }

        private void showError(String errorMsg) {
            UiUtils.showToast(getActivity(), errorMsg);
        }

        private DialogBuilder successDialog;

        /**
         * The dialog cannot be dismissed by tapping outside it. The positive button opens the cart
         * with TYPE "0" and the cart's shipping method id; the negative button closes the sale
         * screen.
         */
        private void showCartSuccess(final JSONBeanPostCart cart) {
            cartToPost = cart;
            successDialog = new ConfirmDialog(getActivity(), getString(R.string.custom_dialog_cart_post_success_title), getString(R.string.custom_dialog_cart_post_success_message), getString(R.string.custom_dialog_cart_post_success_positive_action), getString(R.string.custom_dialog_cart_post_success_negative_action));
            successDialog.setCancelable(false);

            successDialog.showFromListener(new DialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    Intent intent = new Intent();
                    if (cart != null) {
                        intent.putExtra("TYPE", "0");
                        intent.putExtra("CONTENT1", Integer.toString(cart.getShippingMethodId()));
                    }
                    startCartActivity(intent);
                    dialog.cancel();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    getActivity().finish();
                }
            });
        }

        /**
         * Used for the two cart error codes that get a dialog with the server's message instead of
         * a toast.
         */
        private void showCartFail(String message) {
            new ConfirmDialog2(getActivity(),
                getString(R.string.custom_dialog_put_cart_fail_limit_title),
                message,
                getString(R.string.action_ok), getString(R.string.action_cancel))
                .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .show();
        }

        final ActivityResultRouter.CancelCallback cancelListener = new ActivityResultRouter.CancelCallback() {
            @Override
            public void onCancel() {
                getActivity().finish();
            }
        };

        final OnLoginSuccessListener successListener = new OnLoginSuccessListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent();
                if (cartToPost != null) {
                    intent.putExtra("TYPE", "0");
                    intent.putExtra("CONTENT1", Integer.toString(cartToPost.getShippingMethodId()));
                }

                startCartActivity(intent);
            }
        };

    }

    /**
     * Lets callers force a refetch on the next onStart.
     */
    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    /**
     * Shows the small loading view. onFinish hides it again.
     */
    @Override
    public void onRequestStart() {
        loadingController.showLoading();
    }

    @Override
    public void onFinish() {
        loadingController.hideLoading();
    }

    // ===API Methods

    public void loadSale() {
        // The URL is built from the sale path and saleNumber. The logged-in state is passed along
        // with the request.
        saleRequest = new ApiRequest<GetSale>(getActivity(), UrlBuilder.buildUrl(SaleUrls.salePath, saleNumber, null), GetSale.class, 0, ValueUtil.isLoggedIn(getActivity()), false) {
            @Override
            public void prepare() {
                loadingController.showProgress();
            }

            @Override
            public void onResult(GetSale sale) {
                // Stored first, because every controller below reads the field rather than the
                // parameter.
                SaleFragment.this.sale = sale;
                loadingController.showContent();
                // When age verification is required, showSale, which logs the view and writes
                // history, runs once the age is verified, now or on accepting the dialog.
                // Rendering continues behind the dialog either way.
                ageController.checkAge();
                // Showing the spec section clicks the first spec, which already updates the
                // buttons. The last updateButtons call still runs, so pages with no spec levels
                // get their buttons too.
                imagePagerController.showImages();
                recommendationController.showRecommendation();
                infoController.loadWebFeature();
                infoController.bindSaleInfo();
                shipmentController.updateShipment();
                specController.showSpec();
                hintController.updateHints();
                fittingsController.showFittings();
                giftsController.updateVisibility();
                valuablesController.updateVisibility();
                buttonsController.updateButtons();
                // The sale is set as the button's tag before CollectionHelper attaches to the
                // button.
                collectionButton.setTag(sale);
                collectionHelper.attachView(collectionButton);

                trackScreenView();

                updateOneSignalTags();
            }

            @Override
            public void onApiError(ApiError apiError) {
                // Server errors appear only as a toast; the content stays hidden.
                loadingController.showError(apiError.getMessage());
            }

            @Override
            public void onComplete() {
                // The overlay is hidden whether the request completes or fails.
                loadingController.hideProgress();
            }

            @Override
            public void onFailed() {
                loadingController.hideProgress();
            }

            // Increments the per-shop view counter stored as a OneSignal tag
            private void updateOneSignalTags() {
                OneSignal.getTags(new OneSignal.GetTagsHandler() {
                    @Override
                    public void tagsAvailable(JSONObject jsonObject) {
                        // Starts from 0, reads any stored count for this shop, adds 1 and sends it
                        // back. Example: a stored "4" is sent back as "5"; with no stored tag, "1"
                        // is sent.
                        int categoryCount = 0;
                        try {
                            if (jsonObject != null) {
                                // The tag key is formatted from the sale's shop category id, so
                                // each shop keeps its own count.
                                if (jsonObject.has(context.getString(R.string.one_signal_tag_key_shopId, sale.getShopCategoryId()))) {
                                    log.info("tags from OS: " + jsonObject);
                                    log.info("shopID count from OS: " + jsonObject.getString(context.getString(R.string.one_signal_tag_key_shopId, sale.getShopCategoryId())));
                                    categoryCount = Integer.parseInt(jsonObject.getString(context.getString(R.string.one_signal_tag_key_shopId, sale.getShopCategoryId())));
                                }
                            }
                            categoryCount = categoryCount + 1;
                            OneSignal.sendTag(context.getString(R.string.one_signal_tag_key_shopId, sale.getShopCategoryId()), Integer.toString(categoryCount));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        saleRequest.send(getActivity());
    }

    private void postCart(JSONBeanPostCart cart) {
        // Posts the cart's JSON to "/cart", passing the logged-in state.
        cartRequest = new ApiItemTask<GetOutputCartResult>(getActivity(), (UrlBuilder.buildUrlWithPath("/cart", null)), GetOutputCartResult.class, cart.toJSONObject(), ValueUtil.isLoggedIn(getActivity()), true) {
            @Override
            public void prepare() {
                loadingController.showProgress();
            }

            @Override
            public void onResult(GetOutputCartResult output) {
                // The Facebook add-to-cart event uses the posted amount as the quantity.
                FacebookAnalytics.logAddToCart(getActivity(), ProductInfoMapper.toSaleInfo(sale).setQuantity(cart.getAmount()));
                FlurryUtil.logAddedToCart(sale);

                loadingController.showCartSuccess(cart);
                // Routes through onViewAction so Google Analytics also records the add to cart.
                onViewAction(postCartLayout);
            }

            @Override
            public void onApiError(ApiError apiError) {
                if (apiError != null) {
                    // Codes CART_026 and CART_027 show the failure dialog with the server's
                    // message. Other codes get a toast, and a null error is ignored.
                    if (apiError.getCode().equals("CART_027") || apiError.getCode().equals("CART_026")) {
                        loadingController.showCartFail(apiError.getMessage());
                    } else {
                        loadingController.showError(apiError.getMessage());
                    }
                }
            }

            @Override
            public void onComplete() {
                loadingController.hideProgress();
            }

            @Override
            public void onFailed() {
                loadingController.hideProgress();
            }
        };

        cartRequest.send(getActivity());
    }

    // ===Utils Methods

    private void readSaleNumber() {
        // With no intent, saleNumber stays null.
        if (getActivity().getIntent() != null) {
            saleNumber = getActivity().getIntent().getStringExtra("TEXT");
            logger.debug("SaleFragment::onCreate()-this.saleNumber: " + saleNumber);
        }
    }

    private void createImageAdapter() {
        imageAdapter = new ImagePagerAdapter(getActivity());
    }

    /**
     * The order does not matter among these; all must exist before onCreateView. CollectionHelper
     * receives this fragment as its callback.
     */
    private void initControllers() {
        loadingController = new LoadingController();
        ageController = new AgeLimitController();
        imagePagerController = new ImagePagerController();
        recommendationController = new RecommendationController();
        infoController = new InfoController();
        shipmentController = new ShipmentController();
        specController = new SpecController();
        hintController = new HintController();
        fittingsController = new FittingsController();
        giftsController = new GiftsController();
        valuablesController = new ValuablesController();
        buttonsController = new SaleButtonsController();
        cartPoster = new CartPoster();
        noStockNotifier = new NoStockNotifier();

        collectionHelper = new CollectionHelper(getActivity());
        collectionHelper.configure(true, this);

        statusFlagHelper = new SaleStatusFlagHelper();
    }

    // Makes the image pager square, as tall as the screen is wide
    private void adjustPagerHeight() {
        // Example: a screen 1080 pixels wide gives the pager a height of 1080.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        ViewGroup.LayoutParams params = imagePager.getLayoutParams();
        params.height = screenWidth;
        imagePager.setLayoutParams(params);
    }

    // ===Facebook Analytics===

    @Override
    public void trackScreenView() {
        // Sends the Google Analytics detail view for the loaded sale. onResume calls it only once
        // a sale exists.
        GAUtil.trackSaleDetail(sale);
    }

    private void showSale(GetSale sale) {
        try {
            // "1" only when the user is logged in and the sale is collected; otherwise "0".
            String collected = ValueUtil.isLoggedIn(getActivity()) && sale.isCollected() ? "1" : "0";

            FacebookAnalytics.logProductView(getActivity(), ProductInfoMapper.toSaleInfo(sale));
            FlurryUtil.logViewedProduct(sale);

            // The first product image's path goes into the history record, and the history is
            // trimmed right after each add.
            HistoryDao.addHistory(getActivity(), sale.getSaleNo(), sale.getProductImage().get(0).getPath(), sale.getSaleName(), sale.getProposePrice(), sale.getSalePrice(), collected);
            HistoryDao.trimHistory(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===Helpers Callbacks===

    @Override
    public void onError(CollectionHelper.COLLECTION_TYPE type, ApiError apiError) {
        // Reverts the toggle after a failed request: a failed add leaves it unchecked, and a
        // failed cancel leaves it checked.
        if(type == CollectionHelper.COLLECTION_TYPE.ADD_STOCK_NOTIFY || type == CollectionHelper.COLLECTION_TYPE.CANCEL_STOCK_NOTIFY) {
            boolean checked = (type == CollectionHelper.COLLECTION_TYPE.ADD_STOCK_NOTIFY) ? false : true;
            noStockNotifier.setNoStockChecked(checked);
        }
    }

    @Override
    public void onSuccess(CollectionHelper.COLLECTION_TYPE type, Object data) {
        if(type == CollectionHelper.COLLECTION_TYPE.ADD_STOCK_NOTIFY) {
            // Only a successful stock-notify add shows the confirmation dialog.
            noStockNotifier.showNoStockDialog();
        }

        if(type == CollectionHelper.COLLECTION_TYPE.ADD) {
            // Only a plain collection add sends the Google Analytics collection event.
            onViewAction(collectionButton, sale.getSaleNo());
        }

        // Every collection result except DELETE counts as "added", including the stock-notify
        // types, whose POST /member/collection collects the sale too. So those results also log a
        // wishlist add and update the history record.
        boolean added = (type == CollectionHelper.COLLECTION_TYPE.DELETE) ? false : true;

        if(added) {
            FacebookAnalytics.logAddToWishlist(getActivity(), ProductInfoMapper.toSaleInfo(sale));
        }
        onViewClick(collectionButton, added);

        // The history record and the activity result both carry the new state, under "TAG" as
        // RESULT_OK, for whichever screen opened this one.
        HistoryDao.updateCollected(getActivity(), sale.getSaleNo(), added);
        Intent intent = new Intent();
        intent.putExtra("TAG", added);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    // ===WebViewClient===

    private class UrlOpenerClient extends WebViewClient {
        /**
         * Every link tap is intercepted, because the method always returns true, so the WebView
         * itself never navigates. The link opens in another app only if some activity can handle
         * it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (AppIntentUtils.canResolveIntent(getActivity(), intent)) {
                startActivity(intent);
            }
            return true;
        }
    }

}
