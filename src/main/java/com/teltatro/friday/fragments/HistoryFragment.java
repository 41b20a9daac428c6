/*
 * Shows the locally stored browsing history as a grid, opens a sale when an item is tapped, clears
 * the whole history after a confirmation dialog, and records wishlist changes made through
 * CollectionHelper. onCreate builds the adapter, collection helper and view toggler before any
 * view exists. onCreateView then binds views, attaches the adapter and shows the progress
 * indicator. Each onResume reloads the list from HistoryDao and swaps the progress indicator for
 * either the grid or the empty view. Collection results come back through the
 * CollectionStatusListener callbacks, which update the stored collected flag and pass analytics on
 * through onViewClick and onViewAction.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.adapter.HistoryAdapter;
import com.teltatro.friday.adapters.base.CollectionAdapter;
import com.teltatro.friday.customviews.ThumbnailSizeListener;
import com.teltatro.friday.database.HistoryDao;
import com.teltatro.friday.beans.custombeans.History;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.CollectionHelper;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.GAUtil;

public class HistoryFragment extends CartIconFragment implements AdapterView.OnItemClickListener,
        CollectionHelper.CollectionStatusListener {


    /**
     * Created in setupHelpers; every visibility change of the progress, grid and empty views in
     * this class goes through it.
     */
    private HistoryViewToggler viewToggler;
    private HistoryAdapter adapter;
    /**
     * Configured with this fragment as its status listener, so its request callbacks land in
     * onRequestStart, onSuccess and onFinish.
     */
    private CollectionHelper collectionHelper;

    private ImageView menuImage;
    private ImageView backImage;
    private ImageView logoImage;
    private TextView titleText;
    private ImageView searchImage;
    private View progressView;
    private TextView countText;
    private ImageView cleanImage;
    private View noDataView;
    private GridView historyGrid;
    /**
     * Never attached to the layout; it exists only to carry the collection id into onViewClick's
     * switch.
     */
    private View collectionView;


    @Override
    protected void initViews(View root) {
        menuImage = (ImageView) root.findViewById(R.id.imgv_menu);
        backImage = (ImageView) root.findViewById(R.id.imgv_back);
        logoImage = (ImageView) root.findViewById(R.id.img_friday_logo);
        titleText = (TextView) root.findViewById(R.id.text_title_name);
        searchImage = (ImageView) root.findViewById(R.id.imgv_search);
        // cartIcon is inherited from CartIconFragment and must be bound here, because initData
        // attaches a listener to it.
        cartIcon = (ImageView) root.findViewById(R.id.imgv_cart);

        progressView = root.findViewById(R.id.progress_loading);
        countText = (TextView) root.findViewById(R.id.text_history_count);
        cleanImage = (ImageView) root.findViewById(R.id.imgv_history_clean);

        noDataView = root.findViewById(R.id.layout_no_data);
        historyGrid = (GridView) root.findViewById(R.id.grid_history);

        // Placeholder view whose id routes collection results in onViewClick
        collectionView = new View(getContext());
        collectionView.setId(R.id.custom_imgv_history_collection);
    }

    @Override
    protected void initData() {
        menuImage.setOnClickListener(menuClickListener);
        searchImage.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        // The listener gets the adapter created in onCreate, which runs before onCreateView, so
        // the adapter is already set when this line runs.
        historyGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ThumbnailSizeListener(adapter, historyGrid));
        historyGrid.setOnItemClickListener(this);
        cleanImage.setOnClickListener(cleanClickListener);

    }

    @Override
    protected void loadData() {
        menuImage.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.custom_action_menu_option_history));

        searchImage.setVisibility(View.VISIBLE);
        // Set activated here; whether the button is enabled is decided separately by
        // updateCleanButton once the list is loaded.
        cleanImage.setActivated(true);

        ((ImageView) noDataView.findViewById(R.id.imgv_empty)).setImageResource(R.drawable.ic_folder_empty);
        ((TextView) noDataView.findViewById(R.id.text_empty)).setText(R.string.custom_text_history_no_data);

        // The adapter is still empty at this point; it is filled in refreshHistory during
        // onResume.
        historyGrid.setAdapter(adapter);

        // The grid is hidden and the progress indicator shown until refreshHistory decides between
        // grid and empty view.
        viewToggler.hideGrid();
        viewToggler.showProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Order matters: loadData needs the views bound by initViews, and initData attaches
        // listeners to those same views.
        initViews(view);
        loadData();

        initData();

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are built here rather than in onCreateView, because the view setup uses the
        // adapter.
        setupHelpers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        collectionHelper.reset();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked item's sale number goes to SaleActivity under the "TEXT" extra.
        History history = (History) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), SaleActivity.class);
        intent.putExtra("TEXT", history.getHistorySaleNo());

        startActivity(intent);

    }

    @Override
    public void onRequestStart() {
        viewToggler.showProgress();
    }

    @Override
    public void onSuccess(CollectionHelper.COLLECTION_TYPE type, Object data) {
        CollectionAdapter.ViewHolder.SelectionState state = collectionHelper.getPendingItem();
        // Only an ADD result counts as liked; any other collection type is treated as a removal.
        boolean isLiked = type == CollectionHelper.COLLECTION_TYPE.ADD ? true : false;
        // The pending item is the one CollectionHelper is currently acting on; its collected flag
        // is written to the history store before analytics run.
        HistoryDao.updateCollected(getActivity(), state.getItem().getSaleNo(), isLiked);
        if (isLiked) {
            // Passing a null view marks this as the collection-tracking call that onViewAction
            // looks for.
            onViewAction(null, state.getItem().getSaleNo());
        }
        onViewClick(collectionView, isLiked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so clearing or changes made on other screens show up when the user
        // returns.
        refreshHistory();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onFinish() {
        viewToggler.hideProgress();
    }

    @Override
    public void onViewClick(View v, Object... args) {
        switch (v.getId()) {
            case R.id.custom_imgv_history_collection:
                // Callers must pass a Boolean as the first argument for this id; onSuccess passes
                // the liked flag.
                boolean isLiked = (Boolean) args[0];
                String sourceName = getString(R.string.custom_action_menu_option_history);
                History history = (History) collectionHelper.getPendingItem().getItem();
                if (isLiked) {
                    FlurryUtil.logAddedToWishlist(sourceName, history);
                } else {
                    FlurryUtil.logRemoveFromWishlist(sourceName, history);
                }
                break;
            case R.id.imgv_history_clean:
                FlurryUtil.logCleanViewHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAction(View v, Object... args) {
        // Only the call from onSuccess (null view, sale number as first argument) sends the GA
        // collection event; other calls do nothing.
        if(v == null && args != null && args[0] != null) {
            GAUtil.trackHistoryCollection(args[0].toString());
        }
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackHistory();
    }

    private void refreshHistory() {
        try {
            // The adapter is emptied first, so a failed load below leaves a count of zero rather
            // than stale items.
            adapter.clear();

            // The list is read up to three times; a null or zero-size result takes the empty
            // branch.
            if (HistoryDao.getHistoryList(getActivity()) != null && HistoryDao.getHistoryList(getActivity()).size() != 0) {
                adapter.addItems(HistoryDao.getHistoryList(getActivity()));
                adapter.notifyDataSetChanged();
                viewToggler.showGrid();
                viewToggler.hideEmpty();
            } else {
                // The grid is not hidden in this branch, so it keeps whatever visibility it had
                // before, with no items in it.
                viewToggler.showEmpty();
            }
            trackScreenView();
        } catch (Exception e) {
            logger.verboseWithError(e.getMessage(), e);
            viewToggler.hideGrid();
            viewToggler.showEmpty();
        } finally {
            updateCleanButton();
            updateCountText(Integer.toString(adapter.getCount()));
            viewToggler.hideProgress();
        }

    }

    private void updateCountText(String count) {
        // The count is passed as a string into the formatted resource.
        countText.setText(getString(R.string.custom_text_history_list_count, count));
    }

    private void setupHelpers() {
        adapter = new HistoryAdapter(getActivity());
        collectionHelper = new CollectionHelper(getActivity());
        collectionHelper.configure(true, this);
        collectionHelper.addAdapter(adapter);
        viewToggler = new HistoryViewToggler();
    }


    private void updateCleanButton() {
        // Disabled when the list is empty, so the clear dialog can only be opened while there are
        // items to clear.
        cleanImage.setEnabled(adapter.getCount() > 0);
    }

    private class HistoryViewToggler {
        private void showProgress() {
            progressView.setVisibility(View.VISIBLE);
        }

        private void hideProgress() {
            progressView.setVisibility(View.GONE);
        }

        private void showGrid() {
            historyGrid.setVisibility(View.VISIBLE);
        }

        private void hideGrid() {
            // INVISIBLE rather than GONE, so the grid keeps its layout space while hidden.
            historyGrid.setVisibility(View.INVISIBLE);
        }

        private void showEmpty() {
            noDataView.setVisibility(View.VISIBLE);
        }

        private void hideEmpty() {
            noDataView.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleMenuClick(v.getId());
        }

        // Only the menu icon is handled; any other id falls through with no action.
        private void handleMenuClick(int id) {
            switch (id) {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
                default:
                    break;
            }

        }
    };

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            new ConfirmDialog(getActivity(), getString(R.string.custom_dialog_history_list_title),
                    getString(R.string.custom_dialog_history_list_message),
                    getString(R.string.action_ok),
                    getString(R.string.action_cancel))
                    .showFromListener(new DialogListener() {

                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            try {
                                // Clearing an empty list skips the analytics event, the store call
                                // and the view updates. notifyDataSetChanged and dialog.cancel
                                // still run.
                                if(adapter.getCount() > 0) {
                                    // Called with the clean image view and no arguments, so only
                                    // the clean-history event is logged, before the data is
                                    // removed.
                                    onViewClick(view);
                                    HistoryDao.clearHistory(getActivity());
                                    adapter.clear();
                                    updateCleanButton();
                                    updateCountText(Integer.toString(adapter.getCount()));
                                    viewToggler.showEmpty();
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                logger.verboseWithError(e.getMessage(), e);
                            }
                            // Reached after success or a caught exception, so the dialog always
                            // closes on OK.
                            dialog.cancel();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            dialog.cancel();
                        }
                    });


        }
    };
}
