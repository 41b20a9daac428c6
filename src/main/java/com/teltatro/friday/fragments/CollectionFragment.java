/*
 * Shows the signed-in member's saved collection as a paged grid, with a count header and an edit
 * mode for deleting selected items. CollectionLoader sends every network request: pages of ten
 * items, alert-setting updates and delete batches. CollectionViewController toggles buttons,
 * progress, the overlay and the count text. CollectionDeleter deletes the selected items one
 * request at a time and reports back through this fragment's StatusListener methods. The fields
 * totalCount, dataSet, adapter and scrollListener are shared by all three. onCreate must run
 * before onCreateView, because the adapter it builds is attached and bound during view setup.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.adapter.CollectionAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetCollectionDataSet;
import com.teltatro.friday.beans.custombeans.GetMemberCollection;
import com.teltatro.friday.beans.custombeans.GetSuccessStatus;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostCollection;
import com.teltatro.friday.customviews.EndlessScrollListener;
import com.teltatro.friday.customviews.ThumbnailSizeListener;
import com.teltatro.friday.dialogs.LoginDialog;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.StatusListener;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.StringResources;

import java.util.HashMap;
import java.util.Map;

public class CollectionFragment extends CartIconFragment implements View.OnClickListener,
        CollectionAdapter.CollectionListener, StatusListener<GetSuccessStatus> {
    private ImageView menuButton;
    private ImageView backButton;
    private ImageView logoImg;
    private TextView titleName;
    private ImageView searchButton;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView countText;
    private ImageView deleteButton;
    private ImageView editButton;
    private View emptyLayout;
    private GridView collectionGrid;
    private CollectionAdapter adapter;
    /**
     * Total rows reported by the last page response. It is lowered by the number of successful
     * deletes, and it drives the count text, whether edit is enabled, and whether the grid or the
     * empty layout is shown.
     */
    private int totalCount = 0;
    private CollectionViewController viewController;
    private CollectionLoader loader;
    /**
     * Latest page response; onResume tracks a screen view only once this is non-null.
     */
    private GetCollectionDataSet dataSet;
    /**
     * Read from the launching intent: true shows a back button instead of the menu, and a
     * logged-out user gets a login dialog instead of openHome().
     */
    private boolean hideMenu;
    /**
     * Login dialog created in onResume; onActivityResult dismisses it once the login activity
     * returns RESULT_OK.
     */
    private LoginDialog dialog;
    /**
     * Reacts only to the menu button id; any other view id is ignored.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        private void handleClick(int v) {
            switch (v) {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }
    };
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public int getTotalItemCount() {
            // The total the scroll listener compares against is the number of rows already in the
            // adapter, not the server's total.
            return adapter.getCount();
        }

        @Override
        public void onLoadMore() {
            // The visible threshold slot holds the current page number (set in loadPage's
            // onResult), so this requests the next page: after page 2 has loaded, the threshold is
            // 2 and page 3 is fetched.
            loader.loadPage(getVisibleThreshold() + 1);
        }
    };

    @Override
    public void onProductClick(String saleNo) {
        Intent intent = new Intent(getActivity(), SaleActivity.class);
        intent.putExtra("TEXT", saleNo);
        getActivity().startActivity(intent);
    }

    @Override
    public void onNotificationChanged(String saleNo, String comboId, boolean newsAlarmCheck, boolean comboAlarmCheck) {
        // Called by the adapter when an item's alert switches change; it posts the new settings
        // for that sale.
        loader.loadMemberCollection(saleNo, comboId, newsAlarmCheck, comboAlarmCheck);
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        // The delete button's enabled state is what onClick checks before it shows the
        // confirmation dialog.
        viewController.setDeleteEnabled(selected);
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackCollection();
    }

    /**
     * Called by CollectionDeleter when a batch ends, with the number of successful deletes. For
     * example, with 10 rows and 2 of 3 deletes succeeding, the header shows 8 until the reload
     * that follows replaces it.
     */
    @Override
    public void onErrorCode(int status) {
        totalCount -= status;

        viewController.updateCountText(totalCount);
        adapter.clearSelection();
        // Hides the overlay that onFinished showed when the batch's first request started.
        viewController.hideOverlay();

        refreshIfLoggedIn();
    }

    /**
     * Failed deletes need no UI change here; the item simply stays selected, because only onResult
     * deselects it.
     */
    @Override
    public void onApiError(int position, ApiError error) {

    }

    @Override
    public void onResult(int position, GetSuccessStatus result) {
        // position is the SparseArray key of the deleted item, so each success removes its item
        // from the selection.
        adapter.deselectAt(position);
    }

    private void initComponents() {
        loader = new CollectionLoader();
        viewController = new CollectionViewController();
        // Built here in onCreate because initData hands the adapter to ThumbnailSizeListener and
        // loadData sets it on the grid.
        adapter = new CollectionAdapter(getActivity(), this);
    }

    @Override
    protected void initViews(View v) {
        menuButton = (ImageView) v.findViewById(R.id.imgv_menu);
        backButton = (ImageView) v.findViewById(R.id.imgv_back);
        logoImg = (ImageView) v.findViewById(R.id.img_friday_logo);
        titleName = (TextView) v.findViewById(R.id.text_title_name);
        searchButton = (ImageView) v.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) v.findViewById(R.id.imgv_cart);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_loading);
        progressContainer = v.findViewById(R.id.layout_progress_bar_parent);
        countText = (TextView) v.findViewById(R.id.text_collection_count);
        deleteButton = (ImageView) v.findViewById(R.id.imgv_collection_delete);
        editButton = (ImageView) v.findViewById(R.id.imgv_collection_edit);
        emptyLayout = v.findViewById(R.id.layout_no_data);
        collectionGrid = (GridView) v.findViewById(R.id.grid_collection);
    }

    @Override
    protected void initData() {
        menuButton.setOnClickListener(menuClickListener);
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);

        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        collectionGrid.setOnScrollListener(scrollListener);
        // Thumbnail sizing waits for layout, when the grid's measured size is known.
        collectionGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ThumbnailSizeListener(adapter, collectionGrid));
    }

    @Override
    public void onFinished() {
        // Called before the first request of a delete batch: the overlay covers the grid until
        // onErrorCode hides it.
        viewController.showOverlay();
    }

    /**
     * Runs after initViews, so every field it touches is already bound. It resets the header, the
     * empty layout text and the count to 0 before any data arrives.
     */
    @Override
    protected void loadData() {
        if (hideMenu) {
            menuButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        logoImg.setVisibility(View.GONE);

        titleName.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.custom_action_menu_option_collection));

        ((ImageView) emptyLayout.findViewById(R.id.imgv_empty))
                .setImageResource(R.drawable.ic_folder_empty);

        TextView message = (TextView) emptyLayout.findViewById(R.id.text_empty);
        message.setText(R.string.custom_text_collection_no_data);
        message.setTextColor(getResources().getColor(R.color.general_default_white));
        collectionGrid.setAdapter(adapter);

        viewController.showBackgroundTint();
        viewController.hideProgress();
        viewController.hideOverlay();
        viewController.updateCountText(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("requestCode: " + requestCode);
        logger.debug("resultCode: " + resultCode);

        // 3003 is the request code that onResume's login dialog passes to LoginActivity; a
        // successful login closes the dialog and loads the first page.
        if (requestCode == 3003
                && resultCode == Activity.RESULT_OK) {
            dialog.dismiss();
            refreshIfLoggedIn();
        }
    }

    /**
     * Starts over from page 1: it clears the rows and leaves edit mode first, so results are not
     * appended to stale rows. It does nothing when the user is logged out.
     */
    private void refreshIfLoggedIn() {
        if (isLoggedIn()) {
            adapter.clear();

            viewController.setEditEnabled(false);
            viewController.setEditMode(false);

            loader.loadPage(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_collection_delete:
                if (viewController.isDeleteEnabled()) {
                    viewController.showDeleteDialog();
                }
                break;
            case R.id.imgv_collection_edit:
                if (viewController.isEditEnabled()) {
                    // Edit mode is stored as the edit button's activated state, so a tap flips
                    // whatever the button shows now.
                    boolean editMode = !v.isActivated();
                    viewController.setEditMode(editMode);
                }
                break;
        }
    }

    private void deleteSelectedItems() {
        loader.startDelete(adapter.getSelectedItems());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initComponents();
        readIntentExtras();
    }

    /**
     * Runs in onCreate, before onCreateView, so loadData and onResume already see the flag.
     */
    private void readIntentExtras() {
        if (getActivity().getIntent() != null) {
            hideMenu = getActivity().getIntent().getBooleanExtra(
                    "web_action_hide_menu_tag", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The order matters: views are bound, then headers are set and the adapter attached, then
        // listeners are added, and only then is page 1 requested.
        View v = inflater.inflate(R.layout.fragment_collection, container, false);
        initViews(v);
        loadData();
        initData();
        refreshIfLoggedIn();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        resetState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user either gets a non-cancelable login prompt, whose positive button opens
        // LoginActivity for result 3003 and whose negative button closes the activity, or is sent
        // home.
        if (!isLoggedIn()) {
            if (hideMenu) {
                dialog = new LoginDialog(getActivity());
                dialog.setCancelable(false);
                dialog.showFromListener(new DialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog1) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 3003);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog1) {
                        getActivity().finish();
                    }
                });
            } else {
                openHome();
            }
        }
        if (dataSet != null) {
            trackScreenView();
        }
    }

    private void resetState() {
        adapter.clear();
        // cancelRequests also cancels the member request and a running delete batch, whose
        // counters start again with the next batch.
        loader.cancelPageRequest();
        loader.cancelRequests();

        viewController.setEditEnabled(false);
        viewController.setEditMode(false);
        viewController.dismissDialog();
    }

    /**
     * Owns this fragment's requests so they can be cancelled together when the view is destroyed.
     */
    private class CollectionLoader {
        private ApiItemTask<GetMemberCollection> memberRequest;
        private ApiRequest<GetCollectionDataSet> pageRequest;
        private CollectionDeleter deleter;

        public CollectionLoader() {
        }

        /**
         * Maps the two switches to a notice string. Both on gives "0, 1, 2"; combo only gives "0,
         * 1" and sends comboId; news only gives "0, 2"; neither gives "0". The specification id is
         * sent only in the combo-only case.
         */
        private JSONBeanPostCollection buildPostBody(String saleNo, String comboId,
                boolean newsAlarmCheck, boolean comboAlarmCheck) {
            JSONBeanPostCollection postBody = new JSONBeanPostCollection();

            String notice = "0";
            String specificationId = "";
            if (comboAlarmCheck && newsAlarmCheck) {
                notice = "0, 1, 2";
            } else {
                if (comboAlarmCheck) {
                    notice = "0, 1";
                    specificationId = comboId;
                }
                if (newsAlarmCheck) {
                    notice = "0, 2";
                }
            }
            postBody.setSaleNo(saleNo);
            postBody.setNotice(notice);
            postBody.setComboProductSpecificationId(specificationId);
            return postBody;
        }

        void cancelPageRequest() {
            if (pageRequest != null) {
                pageRequest.cancel();
            }
        }

        /**
         * The deleter is created lazily and reused until cancelRequests drops it.
         */
        void startDelete(SparseArray<GetCollectionDataSet.Collection> selectedCollections) {
            if (deleter == null) {
                deleter = new CollectionDeleter(CollectionFragment.this);
            }
            deleter.start(selectedCollections);
        }

        void loadMemberCollection(String saleNo, String comboId, boolean newsAlarmCheck,
                boolean comboAlarmCheck) {
            // The response body is ignored; this request only shows progress while it runs.
            memberRequest = new ApiItemTask<GetMemberCollection>(getActivity(), UrlBuilder
                    .buildUrlWithPath(MemberUrls.memberCollectionPath, null),
                    GetMemberCollection.class,
                    buildPostBody(saleNo, comboId, newsAlarmCheck, comboAlarmCheck).toJSONObject(),
                    true, false) {

                @Override
                public void prepare() {
                    viewController.showProgress();
                }

                @Override
                public void onResult(GetMemberCollection result) {

                }

                @Override
                public void onComplete() {
                    viewController.hideProgress();
                }

                @Override
                public void onFailed() {
                    viewController.hideProgress();
                }
            };
            memberRequest.send(getActivity());
        }

        void loadPage(int pageNumber) {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("currentPage", Integer.toString(pageNumber));
            // Pages are fixed at ten items, and pageNumber starts at 1.
            urlParams.put("pageSize", "10");

            pageRequest = new ApiRequest<GetCollectionDataSet>(getActivity(), UrlBuilder
                    .buildUrlWithPath(MemberUrls.memberCollectionPath, urlParams),
                    GetCollectionDataSet.class, 0, true, false) {

                @Override
                public void prepare() {
                    super.prepare();
                    viewController.showProgress();
                    // Marks a load in progress so the scroll listener does not start another one;
                    // onComplete and onFailed clear it.
                    scrollListener.setLoading(true);
                }

                @Override
                public void onResult(GetCollectionDataSet result) {
                    dataSet = result;

                    // A null result leaves the count at 0, so edit is disabled and the empty
                    // layout is shown.
                    totalCount = 0;
                    if (result != null) {
                        scrollListener.setPreviousTotal(result.getTotalPage());
                        scrollListener.setVisibleThreshold(result.getCurrentPage());

                        // Each page is appended; only refreshIfLoggedIn and resetState clear the
                        // adapter.
                        adapter.addItems(result.getCollectionList());
                        adapter.notifyDataSetChanged();

                        totalCount = result.getTotalRow();
                        trackScreenView();
                    }

                    viewController.setEditEnabled(totalCount > 0);
                    viewController.updateCountText(totalCount);
                    viewController.updateContentVisibility();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    viewController.hideProgress();
                    scrollListener.setLoading(false);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    // On failure the previous totalCount decides whether edit stays enabled.
                    viewController.setEditEnabled(totalCount > 0);
                    viewController.hideProgress();
                    scrollListener.setLoading(false);
                }
            };
            pageRequest.send(getActivity());
        }

        void cancelRequests() {
            if (pageRequest != null) {
                pageRequest.cancel();
            }
            if (memberRequest != null) {
                memberRequest.cancel();
            }
            if (deleter != null && deleter.request != null) {
                deleter.request.cancel();
            }
            // Dropping the deleter means the next delete starts with a new instance and fresh
            // counters.
            deleter = null;
        }
    }

    private class CollectionViewController {
        private ConfirmDialog dialog;

        public CollectionViewController() {
        }

        final DialogListener dialogListener = new DialogListener() {

            // Confirming closes the dialog, then deletes every item the adapter has selected.
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                deleteSelectedItems();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.dismiss();
            }
        };

        void showBackgroundTint() {
            progressContainer
                    .setBackgroundResource(R.color.c000000_transparent_40);
        }

        void updateCountText(int itemCount) {
            // In edit mode the count text shows the delete notice instead, so count updates are
            // skipped until edit mode ends.
            if (!isEditMode()) {
                // The number is wrapped in colored markup, inserted into the count string, and
                // rendered through Html.fromHtml.
                String redCount = StringResources.getFormattedWithString(
                        R.color.general_background_mid_red, String.valueOf(itemCount));
                String formattedCollectionCount = getString(R.string.custom_text_collection_count,
                        redCount);
                countText.setText(Html.fromHtml(formattedCollectionCount));
            }
        }

        void setDeleteEnabled(boolean enabled) {
            deleteButton.setEnabled(enabled);
        }

        void showProgress() {
            progressBar.setVisibility(View.VISIBLE);
        }

        void setEditEnabled(boolean enabled) {
            editButton.setEnabled(enabled);
        }

        void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }

        void setEditMode(boolean editMode) {
            int deleteLayoutVisibility = editMode ? View.VISIBLE : View.GONE;

            adapter.setSelectMode(editMode);
            // Entering or leaving edit mode always starts with nothing selected.
            adapter.clearSelection();
            adapter.notifyDataSetChanged();

            deleteButton.setVisibility(deleteLayoutVisibility);
            editButton.setActivated(editMode);

            if (editMode) {
                countText.setText(R.string.custom_text_collection_delete_notice);
            } else {
                // Leaving edit mode disables delete before restoring the count; the order matters,
                // because updateCountText writes only when the button is no longer activated.
                setDeleteEnabled(false);
                updateCountText(totalCount);
            }
        }

        void showOverlay() {
            progressContainer.setVisibility(View.VISIBLE);
        }

        void hideOverlay() {
            progressContainer.setVisibility(View.GONE);
        }

        boolean isDeleteEnabled() {
            return deleteButton.isEnabled();
        }

        boolean isEditEnabled() {
            return editButton.isEnabled();
        }

        boolean isEditMode() {
            return editButton.isActivated();
        }

        void updateContentVisibility() {
            if (totalCount > 0) {
                collectionGrid.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                collectionGrid.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        void showDeleteDialog() {
            dialog = new ConfirmDialog(getActivity(),
                    getString(R.string.action_title),
                    getString(R.string.custom_dialog_collection_delete_message),
                    getString(R.string.action_ok),
                    getString(R.string.action_cancel));
            dialog.showFromListener(dialogListener);
        }

        void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    // To chain delete operations
    private class CollectionDeleter {
        private SparseArray<GetCollectionDataSet.Collection> collections;
        private StatusListener listener;
        private boolean busy;
        private ApiRequest<GetSuccessStatus> request;
        int processedCount = 0, successCount = 0;

        public CollectionDeleter(StatusListener listener) {
            this.listener = listener;
        }

        /**
         * Each request calls this again from its callback, so items are deleted one after another
         * in SparseArray index order. Once processedCount equals the selection size, the success
         * count is reported and the counters are reset. An empty selection therefore reports 0 at
         * once.
         */
        private void processNext() {
            if (allProcessed()) {
                adapter.notifyDataSetChanged();
                listener.onErrorCode(successCount);

                processedCount = 0;
                successCount = 0;
            } else if (!busy) {
                // processedCount doubles as the index of the next item to send.
                final int key = collections.keyAt(processedCount);
                final GetCollectionDataSet.Collection collection = collections.valueAt(
                        processedCount);
                deleteCollection(key, collection);
            }
        }

        private void deleteCollection(final int key, final GetCollectionDataSet.Collection collection) {
            request = new ApiRequest<GetSuccessStatus>(getActivity(), UrlBuilder
                    .buildUrl(MemberUrls.collectionPath, collection.getSaleNo(), null),
                    GetSuccessStatus.class, 3, true, false) {

                @Override
                public void prepare() {
                    // Only the batch's first request shows the overlay.
                    if (processedCount == 0) {
                        listener.onFinished();
                    }
                }

                @Override
                public void onResult(GetSuccessStatus result) {
                    FlurryUtil.logRemoveFromWishlist(getString(
                            R.string.custom_action_menu_option_collection), collection);
                    listener.onResult(key, result);
                    // Success counts toward both processed and successful items, while an API
                    // error counts only as processed. The batch advances only from these two
                    // callbacks.
                    processedCount++;
                    successCount++;

                    processNext();
                }

                @Override
                public void onApiError(ApiError error) {
                    super.onApiError(error);
                    listener.onApiError(key, error);
                    processedCount++;

                    processNext();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailed() {
                }
            };
            request.send(getActivity());
        }

        private boolean allProcessed() {
            return processedCount == collections.size();
        }

        /**
         * The selection passed in is kept and read by index while the chain runs.
         */
        public void start(SparseArray<GetCollectionDataSet.Collection> selected) {
            collections = selected;
            processNext();
        }
    }
}
