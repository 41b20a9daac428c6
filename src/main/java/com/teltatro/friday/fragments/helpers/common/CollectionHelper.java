/*
 * Keeps product favourite state in step between the server, one attached toggle view and any
 * number of CollectionAdapter lists. A click on the view or a selection event from an adapter goes
 * through toggleCollection, which stores the item and the wanted state and then waits for the
 * login dialog. dialogCallback then records the state for that row position and starts an add or a
 * delete request. Both requests report through requestCallback, which, when feedback is on, pushes
 * the recorded states to every adapter and to the view before it forwards the result to the
 * listener given to configure. The public add, delete and stock-notify calls skip the login step
 * and turn feedback off.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.teltatro.friday.adapters.base.CollectionAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetMemberCollection;
import com.teltatro.friday.beans.custombeans.GetSuccessStatus;
import com.teltatro.friday.beans.custombeans.SaleSummary;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostCollection;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.ProductInfoMapper;
import com.teltatro.friday.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CollectionHelper {

    private static final Logger log = Logger.forClass(CollectionHelper.class);

    /**
     * Adapters whose rows mirror the favourite state; for every flushed position each one gets
     * setSelected and a full refresh.
     */
    private List<CollectionAdapter> adapters = new ArrayList<>();
    /**
     * Wanted state per row position. It is written before each request and applied to the adapters
     * only after a successful request with feedback on; a second toggle of the same position
     * overwrites the earlier entry.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> selectionStates = new HashMap<>();
    /**
     * Insertion point for addAdapter. It counts up from zero, so after reset new adapters go in
     * front of the ones already held: with A and B held, adding C gives C, A, B.
     */
    private AtomicInteger adapterIndex = new AtomicInteger(0);
    /**
     * Row position of the add request in flight, or -1 when there is none; set in dialogCallback
     * and put back to -1 by a successful add with feedback on or by reset.
     */
    private AtomicInteger pendingAddIndex = new AtomicInteger(-1);
    /**
     * Same as pendingAddIndex, for delete requests.
     */
    private AtomicInteger pendingDeleteIndex = new AtomicInteger(-1);
    /**
     * Row being toggled, shared by the click listener, dialogCallback and the analytics lookup in
     * onSuccess; each toggle replaces it.
     */
    private CollectionAdapter.ViewHolder.SelectionState pendingItem;
    /**
     * When false, errors show no toast and successes leave the adapters, the view and the index
     * fields untouched; the listener is called either way.
     */
    private boolean showFeedback = true;
    /**
     * Direction of the pending toggle, true to add and false to delete, read by dialogCallback
     * once login completes.
     */
    private boolean addMode = false;

    /**
     * Latest requests, kept so cancelAddRequest and cancelDeleteRequest can stop them; each new
     * request replaces the reference.
     */
    private ApiItemTask<GetMemberCollection> addRequest;
    private ApiRequest<GetSuccessStatus> deleteRequest;

    private Context context;
    private View collectionView;
    private CollectionListener resultListener;

    public CollectionHelper(Context context) {
        this.context = context;
    }

    /**
     * A selected view means the item is already a favourite, so a click asks for the opposite
     * state: a selected view leads to a delete and an unselected one to an add.
     */
    final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean currentState = v.isSelected();
            toggleCollection(!currentState, pendingItem);
        }
    };

    // Request body
    private JSONBeanPostCollection buildRequestBody(String saleNo, String notice, String comboProductSpecificationId, String joinPrice) {
        // The joinPrice and comboProductSpecificationId cant be null
        comboProductSpecificationId = TextUtils.isEmpty(comboProductSpecificationId) ? "" : comboProductSpecificationId;
        // TextUtils.isEmpty treats null and an empty string alike, so a null join price from a
        // caller is set on the body as an empty string.
        joinPrice = TextUtils.isEmpty(joinPrice) ? "" : joinPrice;

        JSONBeanPostCollection body = new JSONBeanPostCollection();
        body.setSaleNo(saleNo);
        body.setNotice(notice);
        body.setComboProductSpecificationId(comboProductSpecificationId);
        body.setJoinPrice(joinPrice);
        return body;
    }

    // Adapter selection events
    private final CollectionAdapter.SelectionListener adapterListener = new CollectionAdapter.SelectionListener() {
        // Adapter events go through the same login-gated toggleCollection as clicks on the view,
        // with the row's own SelectionState as the pending item.
        @Override
        public void onRemoved(CollectionAdapter.ViewHolder.SelectionState item) {
            toggleCollection(true, item);
        }

        @Override
        public void onAdded(CollectionAdapter.ViewHolder.SelectionState item) {
            toggleCollection(false, item);
        }
    };

    /**
     * Checks its arguments in order and throws IllegalArgumentException on the first that fails,
     * then sends the built body to the member collection path.
     */
    private void startAddCollection(final COLLECTION_TYPE type, String saleNo, String notice, String comboProductSpecificationId, String joinPrice, final CollectionListener listener) {
        log.info("Invoke Add Collection API");

        if (listener == null) {
            throw new IllegalArgumentException("The ICollectionResultListener cant be null");
        }

        if (TextUtils.isEmpty(saleNo)) {
            throw new IllegalArgumentException("The Product SaleNo cant be null or empty string.");
        }

        if (TextUtils.isEmpty(notice)) {
            throw new IllegalArgumentException("The Product Notice cant be null or empty string.");
        }

        // A notice that contains the character 1 needs a spec id: "0,1,2" with an empty id throws,
        // while "0,2" passes without one.
        if (notice.contains("1") && TextUtils.isEmpty(comboProductSpecificationId)) {
            throw new IllegalArgumentException("The Product Notice type 1 must carry with the comboProductSpecificationId.");
        }

        // Every callback goes to requestCallback, not to the listener argument, which is only
        // checked for null; requestCallback forwards to whatever listener configure last stored.
        addRequest = new ApiItemTask<GetMemberCollection>(context, UrlBuilder.buildUrlWithPath(MemberUrls.memberCollectionPath, null),
                GetMemberCollection.class, buildRequestBody(saleNo, notice, comboProductSpecificationId, joinPrice).toJSONObject(),
                true, false) {
            @Override
            public void prepare() {
                requestCallback.onRequestStart();
            }

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                log.info("Add Collection : Error >> " + error.getMessage());
                requestCallback.onError(type, error);
            }

            @Override
            public void onResult(GetMemberCollection flag) {
                log.info("Add Collection : Success");
                requestCallback.onSuccess(type, flag);
            }

            // The complete and the failed ending both report onFinish to the listener.
            @Override
            public void onComplete() {
                requestCallback.onFinish();
            }

            @Override
            public void onFailed() {
                requestCallback.onFinish();
            }
        };
        addRequest.send(context);
    }

    /**
     * Does nothing until attachView has stored a non-null view.
     */
    private void setViewSelected(final boolean status) {
        if (collectionView != null) {
            collectionView.setSelected(status);
        }
    }

    // The Events
    final private OnLoginSuccessListener dialogCallback = new OnLoginSuccessListener() {
        // Runs once the login dialog resolves. It records the wanted state for the row and starts
        // the matching request; an add always sends notice "0,2", no spec id and the item's sale
        // price as the join price.
        @Override
        public void onComplete() {
            if (pendingItem != null && pendingItem.getItem() != null) {

                SaleSummary item = pendingItem.getItem();

                if (item != null) {
                    selectionStates.put(pendingItem.getPosition(), addMode);

                    if (addMode) {

                        log.info("Excute Collection Add Procedure");
                        pendingAddIndex.set(pendingItem.getPosition());
                        // Start Add
                        startAddCollection(COLLECTION_TYPE.ADD, item.getSaleNo(), "0,2", "", item.getSalePrice(), requestCallback);
                    } else {
                        log.info("Excute Collection Delete Procedure");
                        pendingDeleteIndex.set(pendingItem.getPosition());
                        // Start Delete
                        startDeleteCollection(item.getSaleNo(), requestCallback);
                    }
                }
            }
        }
    };

    /**
     * Both fields are written before the dialog is built because dialogCallback reads them only
     * later; a second toggle before login finishes replaces the first.
     */
    private void toggleCollection(boolean addMode, CollectionAdapter.ViewHolder.SelectionState pendingItem) {
        this.addMode = addMode;
        this.pendingItem = pendingItem;

        ActivityResultRouter.LoginRequiredDialogBuilder dialogBuilder = new ActivityResultRouter.LoginRequiredDialogBuilder(context);
        dialogBuilder.setCancelableLogin(true).setCallback(dialogCallback).build().resolveLogin();
    }

    /**
     * Applies one position to every adapter and refreshes each whole list; with no adapters
     * nothing happens.
     */
    private void updateAdapters(int position, boolean status) {
        for (int i = 0; i < adapters.size(); i++) {
            CollectionAdapter adapter = adapters.get(i);
            adapter.setSelected(position, status);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same checks and callback routing as startAddCollection, with the sale number placed in the
     * collection URL.
     */
    private void startDeleteCollection(String saleNo, final CollectionListener listener) {
        log.info("Invoke Delete Collection API");

        if (listener == null) {
            throw new IllegalArgumentException("The ICollectionResultListener cant be null");
        }

        if (TextUtils.isEmpty(saleNo)) {
            throw new IllegalArgumentException("The Product SaleNo cant be null or empty string.");
        }

        deleteRequest = new ApiRequest<GetSuccessStatus>(context, UrlBuilder.buildUrl(MemberUrls.collectionPath,
                saleNo, null), GetSuccessStatus.class, 3, true, false) {
            @Override
            public void prepare() {
                requestCallback.onRequestStart();
            }

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                log.info("Delete Collection : Error >> " + error.getMessage());
                requestCallback.onError(COLLECTION_TYPE.DELETE, error);
            }

            @Override
            public void onResult(GetSuccessStatus flag) {
                log.info("Delete Collection : Success");
                requestCallback.onSuccess(COLLECTION_TYPE.DELETE, flag);
            }

            @Override
            public void onComplete() {
                requestCallback.onFinish();
            }

            @Override
            public void onFailed() {
                requestCallback.onFinish();
            }
        };

        deleteRequest.send(context);
    }

    /**
     * Every stored position is pushed to all adapters, then the map is emptied so the next success
     * does not apply the same entries again. Example: entries {3: true, 5: false} select row 3 and
     * clear row 5 in each adapter.
     */
    private void flushSelectionStates() {
        // Flush to adapter
        for (Integer key : selectionStates.keySet()) {
            Boolean newValue = selectionStates.get(key);
            updateAdapters(key, newValue);
        }

        // Flush the state content
        selectionStates.clear();
    }

    /**
     * Single bridge from both requests to resultListener. What reaches it depends on its type: a
     * plain CollectionListener gets only start and finish, a CollectionStatusListener also gets
     * success, and a CollectionErrorListener also gets errors.
     */
    private final CollectionErrorListener requestCallback = new CollectionErrorListener() {
        @Override
        public void onError(COLLECTION_TYPE type, ApiError error) {
            // The feedback branch only adds a toast; forwarding is the same in both branches.
            if (showFeedback) {
                UiUtils.showToast(context, error.getMessage());
                if (resultListener instanceof CollectionErrorListener) {
                    ((CollectionErrorListener) resultListener).onError(type, error);
                }
            } else {
                if (resultListener instanceof CollectionErrorListener) {
                    ((CollectionErrorListener) resultListener).onError(type, error);
                }
            }
        }

        @Override
        public void onSuccess(COLLECTION_TYPE type, Object object) {
            if (showFeedback) {
                // With feedback on, flushing runs before the view and index updates for every
                // request type.
                flushSelectionStates();
                // The two stock-notify types take this branch and mark the view selected; only
                // DELETE takes the other one.
                if (type == COLLECTION_TYPE.ADD || type == COLLECTION_TYPE.ADD_STOCK_NOTIFY || type == COLLECTION_TYPE.CANCEL_STOCK_NOTIFY) {
                    // Notify Status
                    log.info("Collection >> Update Add Status");
                    setViewSelected(true);


                    // Reads the item from the first adapter at pendingItem's position; from
                    // initView that position is 0. After reset() pendingItem is null and nothing
                    // is logged.
                    if (pendingItem != null && adapters != null && adapters.size() > 0 && adapters.get(0).getItems().size() > 0) {
                        FacebookAnalytics.logAddToWishlist(context, ProductInfoMapper.toProductInfo(adapters.get(0).getItems().get(pendingItem.getPosition())));
                    }


                    pendingAddIndex.set(-1);
                } else {
                    log.info("Collection >> Update Delete Status");
                    setViewSelected(false);
                    pendingDeleteIndex.set(-1);
                }
                if (resultListener instanceof CollectionStatusListener) {
                    ((CollectionStatusListener) resultListener).onSuccess(type, object);
                }
            } else {
                if (resultListener instanceof CollectionStatusListener) {
                    ((CollectionStatusListener) resultListener).onSuccess(type, object);
                }
            }
        }

        @Override
        public void onFinish() {
            // Start and finish are forwarded whatever showFeedback is, and skipped when no
            // listener has been configured.
            if (resultListener != null) {
                resultListener.onFinish();
            }
        }

        @Override
        public void onRequestStart() {
            if (resultListener != null) {
                resultListener.onRequestStart();
            }
        }
    };

    /**
     * Wraps the SaleSummary held as the view's tag in a fresh ViewHolder selection, so clicks on
     * the single view reuse the adapter toggle path. The tag must be a SaleSummary or null, since
     * any other type fails the cast. Without a tag the view shows unselected and pendingItem keeps
     * its earlier value, yet the click listener is still set.
     */
    private void initView() {
        SaleSummary item = (SaleSummary) collectionView.getTag();
        CollectionAdapter.ViewHolder holder = new CollectionAdapter.ViewHolder();

        boolean collected = false;
        if (item != null) {
            collected = item.isCollected();
            holder.selection.setItem(item);
            holder.selection.setPosition(0);
            this.pendingItem = holder.selection;
        }
        collectionView.setSelected(collected);
        collectionView.setOnClickListener(toggleClickListener);
    }

    /**
     * Public Method
     */
    public CollectionHelper attachView(View view) {
        // A null view is stored too, so later successes stop updating the previous view; its click
        // listener stays in place.
        collectionView = view;
        if (view != null) {
            initView();
        }
        return this;
    }

    public CollectionHelper configure(CollectionListener listener) {
        // Feedback defaults to on.
        return configure(true, listener);
    }

    public CollectionHelper configure(boolean showFeedback, CollectionListener listener) {
        // Replaces any earlier listener. The public add, delete and stock-notify calls pass false
        // here, so later login-gated toggles also run without feedback until configure is called
        // again with true.
        this.showFeedback = showFeedback;
        this.resultListener = listener;
        return this;
    }

    /**
     * Drops the request references without cancelling them, so call cancelAll first to stop
     * requests in flight. Adapters and stored selection states are kept.
     */
    public void reset() {
        addRequest = null;
        deleteRequest = null;
        pendingItem = null;
        adapterIndex.set(0);
        pendingAddIndex.set(-1);
        pendingDeleteIndex.set(-1);
    }

    /**
     * Sets the row state in every adapter directly, with no request and no login check.
     */
    public void setAdapterSelected(int index, boolean selected) {
        updateAdapters(index, selected);
    }

    /**
     * A null adapter is skipped and the insertion index does not advance.
     */
    public void addAdapter(CollectionAdapter adapter) {
        if (adapter != null) {
            log.info("Add to handle >> " + adapter.getClass().getSimpleName());
            adapter.setListener(adapterListener);
            adapters.add(adapterIndex.get(), adapter);
            adapterIndex.incrementAndGet();
        }
    }

    /**
     * Feedback is turned off, so a success leaves the adapters and the view alone; only a
     * CollectionStatusListener or CollectionErrorListener hears the result.
     */
    public void deleteCollection(String saleNo, final CollectionListener listener) {
        configure(false, listener);
        startDeleteCollection(saleNo, listener);
    }

    /**
     * No spec id is passed, so a notice containing 1 throws; "0,2" is the form dialogCallback
     * uses.
     */
    public void addCollection(String saleNo, String notice, String joinPrice, final CollectionListener listener) {
        configure(false, listener);
        startAddCollection(COLLECTION_TYPE.ADD, saleNo, notice, null, joinPrice, listener);
    }

    /**
     * Adding sends notice "0,1,2" and so needs a spec id; cancelling sends "0,2", with the id if
     * one is given. The sale price becomes the join price and is checked before anything else.
     */
    public void setStockNotify(boolean isAdd, String saleNo, String comboProductSpecificationId, String salePrice, final CollectionListener listener) {
        if (TextUtils.isEmpty(salePrice)) {
            throw new IllegalArgumentException("The salePrice cant be null");
        }

        String notice = isAdd ? "0,1,2" : "0,2";
        COLLECTION_TYPE type = isAdd ? COLLECTION_TYPE.ADD_STOCK_NOTIFY : COLLECTION_TYPE.CANCEL_STOCK_NOTIFY;
        configure(false, listener);
        startAddCollection(type, saleNo, notice, comboProductSpecificationId, salePrice, listener);
    }

    public void addAdapters(CollectionAdapter... values) {
        // Starts at the current size, so these always append, even after reset moved the
        // addAdapter insertion point to the front; a null array adds nothing.
        adapterIndex.set(adapters.size());
        if (values != null) {
            for (CollectionAdapter adapter : values) {
                log.info("Add to handle >> " + adapter.getClass().getSimpleName());
                adapter.setListener(adapterListener);
                adapters.add(adapterIndex.get(), adapter);
                adapterIndex.incrementAndGet();
            }
        }
    }

    public CollectionAdapter.ViewHolder.SelectionState getPendingItem() {
        return pendingItem;
    }

    // Cancel Api Call
    public void cancelAll() {
        // Only the latest request of each kind can be cancelled, since older ones are no longer
        // referenced.
        cancelAddRequest();
        cancelDeleteRequest();
    }

    public void cancelAddRequest() {
        if (addRequest != null) {
            addRequest.cancel();
        }
    }

    public void cancelDeleteRequest() {
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
    }

    /**
     * Tells listeners which call produced a result: the login toggle and addCollection send ADD or
     * DELETE, and setStockNotify sends the two stock-notify types.
     */
    public enum COLLECTION_TYPE {
        ADD, DELETE, ADD_STOCK_NOTIFY, CANCEL_STOCK_NOTIFY
    }

    /**
     * Each listener interface extends the next one down, so an error listener also receives
     * success, start and finish.
     */
    public interface CollectionErrorListener extends CollectionStatusListener {
        void onError(COLLECTION_TYPE type, ApiError apiError);
    }

    public interface CollectionStatusListener extends CollectionListener {
        void onSuccess(COLLECTION_TYPE type, Object object);
    }

    public interface CollectionListener {
        void onRequestStart();

        void onFinish();
    }
}
