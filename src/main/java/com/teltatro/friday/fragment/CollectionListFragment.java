/*
 * Shows the signed-in member's saved collection as a paged list, loading pages through
 * ApiLoaderCallback and appending them to a CollectionImageListAdapter as the user scrolls. The
 * scroll listener holds the paging state. The collection loader asks for the page after its
 * current page, and a successful response writes back the server's current and total page. A
 * delete comes in through the adapter's observer callback, removes the row locally, then resets
 * paging to zero and reloads from the first page. Tapping a row fetches its sale and hands its
 * number to the hosting activity, which must implement CallBack.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.CollectionImageListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Collection;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.DeleteCollectionByIdLoader;
import com.teltatro.friday.loader.member.GetCollectionLoader;
import com.teltatro.friday.loader.sale.GetSaleBytIdLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.OnDataScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListFragment extends ImageCacheFragment implements CollectionImageListAdapter.IFavoriteObserver {

    /*
     * reference variables
     */
    private List<Collection> collectionList;
    private View emptyView;
    private ProgressBar progressBar;
    private LoginHandler loginHandler;

    private CallBack callBack;

    private CollectionImageListAdapter collectionAdapter;

    /*
     * Widgets
     */
    private ImageButton backImage;
    private ImageView deleteImage;
    private TextView collectionNumber;
    private ListView favoriteListView;

    /**
     * Row chosen by the last item click. getSaleByIdCallback reads its sale number when its loader
     * is created, so this must be set before that loader starts.
     */
    private Collection currentFavorite;

    /**
     * Mirrors the delete mode pushed to the adapter, and each tap on the delete icon flips it.
     */
    private boolean deleteStatus;

    /**
     * deleteId and currentDeletePosition are written by callDeleteApi just before the delete
     * loader starts, then read back by deleteCollectionByIdCallback.
     */
    private String deleteId;

    private int currentDeletePosition;

    /*
     * life cycle
     */
    @Override
    public void onStart() {
        super.onStart();

        // Logs one tracking event each time the fragment starts, with the tracking title string as
        // key and this screen's name as value.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(
                getString(R.string.flurry_event_fragment_tracking_title),
                getString(R.string.flurry_event_fragment_tracking_collection_fragment)
        );

        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), parameters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement CallBack, because any other activity fails this cast
        // with a ClassCastException when attached.
        this.callBack = (CallBack) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
        this.collectionAdapter = new CollectionImageListAdapter(getActivity(), imageFetcherWrapper, this);
        this.collectionAdapter.registerObserver(this);

        this.collectionList = new ArrayList<Collection>();
        this.deleteStatus = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.collection, null);

        this.backImage = (ImageButton) contenView.findViewById(R.id.imgbtn_favorite_back);
        this.deleteImage = (ImageView) contenView.findViewById(R.id.imgbtn_favorite_delete);

        this.collectionNumber = (TextView) contenView.findViewById(R.id.text_collection_number);
        this.emptyView = contenView.findViewById(R.id.layout_favorite_empty);
        this.progressBar = (ProgressBar) contenView.findViewById(R.id.progress_loading);

        this.favoriteListView = (ListView) contenView.findViewById(R.id.list_favorite);
        this.favoriteListView.setAdapter(collectionAdapter);
        this.favoriteListView.setOnScrollListener(onScrollListener);

        this.backImage.setOnClickListener(onCollectionBackClickListener);
        this.deleteImage.setOnClickListener(onDeleteClickListListener);
        this.favoriteListView.setOnItemClickListener(onFavoriteItemClickListener);

        // The adapter is created in onCreate, so a recreated view that still holds adapter rows
        // does not fetch again; only an empty list starts a load.
        if (this.favoriteListView.getCount() == 0) {
            ApiLoaderCallback.startApiLoader(getActivity(), getCollectionCallback);
        }

        return contenView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no stored auth the login dialog is shown instead of loading. loginHandler must have
        // been set through setLoginHandler before this point, since it is used without a null
        // check.
        if(TextUtils.isEmpty(PrefsUtil.getAuth(getActivity())))
        {
            loginHandler.setMemberLogIn(true);
            loginHandler.showLoginDialog();
        }
        else
        {
            if(this.favoriteListView.getCount() == 0)
            {
                ApiLoaderCallback.startApiLoader(getActivity(), getCollectionCallback);
            }
        }
    }

    @Override
    public void callDeleteApi(String id, int position) {
        // The position is the adapter index removed once the server confirms the delete.
        this.deleteId = id;
        this.currentDeletePosition = position;
        ApiLoaderCallback.startApiLoader(getActivity(), deleteCollectionByIdCallback);
    }

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    private ApiLoaderCallback<DataSet<Collection>> getCollectionCallback = new ApiLoaderCallback<DataSet<Collection>>() {

        @Override
        public Loader<ApiResult<DataSet<Collection>>> onCreateLoader(int arg0, Bundle arg1) {
            // Marks loading and shows the spinner, and onPostLoadFinished undoes both when the
            // load ends.
            onScrollListener.setOnLoading(true);
            progressBar.setVisibility(View.VISIBLE);

            // Requests the page after the last one received. With current page 2 it asks for page
            // 3, and after a delete resets it to 0 it asks for page 1.
            return new GetCollectionLoader(getActivity(), onScrollListener.getCurrentPage() + 1);
        }

        @Override
        protected void onStatusOk(DataSet<Collection> data) {

            // The server's paging replaces the listener's counters, so the next load continues
            // from the page actually returned.
            onScrollListener.setTotalPage(data.getTotalPage());
            onScrollListener.setCurrentPage(data.getCurrentPage());

            collectionList = data.getData();

            // An empty page shows the empty view, and a page with rows hides it again.
            if (collectionList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // Page 1 means a fresh start, so earlier rows are cleared before adding, while later
            // pages append.
            if (onScrollListener.getCurrentPage() == 1) {
                collectionAdapter.clear();
            }

            collectionAdapter.addAll(collectionList);
            collectionAdapter.notifyDataSetChanged();

            // Shows the server's total row count, not the number of rows loaded so far.
            collectionNumber.setText(getActivity().getString(R.string.text_collection_number, data.getTotalRow()));
        }

        @Override
        protected void onPostLoadFinished() {
            progressBar.setVisibility(View.GONE);
            onScrollListener.setOnLoading(false);
        }
    };

    private ApiLoaderCallback<String> deleteCollectionByIdCallback = new ApiLoaderCallback<String>() {

        @Override
        public Loader<ApiResult<String>> onCreateLoader(int arg0, Bundle arg1) {

            return new DeleteCollectionByIdLoader(getActivity(), deleteId);
        }

        @Override
        protected void onStatusOk(String data) {

            // Only an empty response body counts as success, and any other text leaves the list
            // untouched.
            if (TextUtils.isEmpty(data)) {
                collectionAdapter.remove(currentDeletePosition);
                collectionAdapter.notifyDataSetChanged();
                // Removing the last row turns delete mode off on the adapter and shows the empty
                // view.
                if (collectionAdapter.getCount() == 0) {
                    collectionAdapter.setDeleteMode(false);
                    emptyView.setVisibility(View.VISIBLE);
                }

                ViewUtil.showToast(getActivity(), "刪除成功");
                // Resetting to page 0 makes the next request ask for page 1, which clears the
                // adapter and reloads the list with fresh totals.
                onScrollListener.setCurrentPage(0);
                ApiLoaderCallback.startApiLoader(getActivity(), getCollectionCallback);
            }
        }

    };

    private ApiLoaderCallback<SaleProduct> getSaleByIdCallback = new ApiLoaderCallback<SaleProduct>() {

        @Override
        public Loader<ApiResult<SaleProduct>> onCreateLoader(int arg0, Bundle arg1) {

            return new GetSaleBytIdLoader(getActivity(), currentFavorite.getSaleNo());
        }

        @Override
        protected void onStatusOk(SaleProduct data) {
            // Passes the sale number from the response to the activity, then logs the product name
            // under the collection event key.
            callBack.enterSalePage(data.getSaleNo());

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put(
                    getString(R.string.flurry_event_collection),
                    data.getName()
            );
            FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_collection), parameters);
        }

    };

    private View.OnClickListener onDeleteClickListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deleteStatus = !deleteStatus;
            collectionAdapter.setDeleteMode(deleteStatus);
        }
    };

    private View.OnClickListener onCollectionBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            callBack.onBack();
        }
    };

    private AdapterView.OnItemClickListener onFavoriteItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only rows whose view tag holds a Collection start the sale lookup, and other rows
            // are ignored.
            Object tag = view.getTag();
            if (tag instanceof Collection) {
                currentFavorite = (Collection) tag;
                ApiLoaderCallback.startApiLoader(getActivity(), getSaleByIdCallback);
            }
        }
    };

    /**
     * Paging state shared with getCollectionCallback. It reads the adapter count and starts
     * another collection load through doLoadMore.
     */
    private OnDataScrollListener onScrollListener = new OnDataScrollListener() {

        @Override
        public int getAdapterCount() {

            return collectionAdapter.getCount();
        }

        @Override
        public void doLoadMore() {

            ApiLoaderCallback.startApiLoader(getActivity(), getCollectionCallback);
        }

        @Override
        public void handleScrollOnFlingState(boolean isFling) {
            // Forwards the fling state to the inherited handleScrollStateOnFling.
            handleScrollStateOnFling(isFling);
        }
    };

    /**
     * Implemented by the hosting activity: onBack for the back button, enterSalePage for a chosen
     * sale.
     */
    public interface CallBack {

        public void onBack();

        public void enterSalePage(String saleNo);
    }
}
