/*
 * Shows the locally stored browsing history as an image list and lets the user clear it, open a
 * product or collect one. The adapter is built once in onCreate and filled from DBUtil by
 * readHistoryDatabase, which also updates the counter text and the empty view. Tapping a row
 * stores its History in currentHistory and starts a loader that looks up the sale; the sale number
 * it returns goes to the host activity through CallBack. A collect request arriving through
 * invokePostCommonCollectionApi stores collectedHistory and then either asks LoginHandler to log
 * in or posts the collection when an auth token exists.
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
import com.teltatro.friday.adapter.HistoryImageListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.beans.custombeans.History;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.database.DBUtil;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.PostCollectionLoader;
import com.teltatro.friday.loader.sale.GetSaleBytIdLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.IHistoryListCollectionObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends ImageCacheFragment implements IHistoryListCollectionObserver {

    private Logger logger = Logger.getInstance(HistoryFragment.class);

    private ListView historyList;
    private HistoryImageListAdapter historyLsitAdapter;
    private List<History> currentHistoryList;
    private ImageButton backImageButton;
    private View emptyView;
    private TextView historyBrowseText;
    private ImageView deleteHistoryButton;
    /**
     * Set just before getSaleByIdCallback is started, because its onCreateLoader reads the sale
     * number from here.
     */
    private History currentHistory;
    /**
     * Set by invokePostCommonCollectionApi; postMemberCommonCollectionCallback reads the sale
     * number and price from it when its loader is created.
     */
    private History collectedHistory;
    private ProgressBar progress;

    /**
     * Supplied by the host through setLoginHandler and used only when no auth token is stored, so
     * it must be set before a logged-out user tries to collect.
     */
    private LoginHandler loginHandler;

    /**
     * The host activity must implement this; getSaleByIdCallback calls enterSalePage once the sale
     * lookup succeeds.
     */
    public interface CallBack {
        void enterSalePage(String saleNo);
    }

    private CallBack callBack;

    /**
     * Logs a fragment-tracking event to Flurry every time the fragment starts, with this
     * fragment's name as the parameter.
     */
    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> flurryParameters = new HashMap<String, String>();
        flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title),
                getString(R.string.flurry_event_fragment_tracking_history_fragment));
        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement CallBack.
        callBack = (CallBack) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on ImageCacheFragment.onCreate, run by the super call above, having already
        // created the image fetcher this wrapper uses.
        ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
        currentHistoryList = new ArrayList<History>();
        historyLsitAdapter = new HistoryImageListAdapter(getActivity(), imageFetcherWrapper);
        // Registers this fragment with the adapter as its IHistoryListCollectionObserver.
        historyLsitAdapter.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.history, null);
        emptyView = contenView.findViewById(R.id.layout_empty);
        progress = (ProgressBar) contenView.findViewById(R.id.progress_loading);
        backImageButton = (ImageButton) contenView.findViewById(R.id.image_back);
        deleteHistoryButton = (ImageView) contenView.findViewById(R.id.image_delete);
        historyBrowseText = (TextView) contenView.findViewById(R.id.text_history_browse);
        historyList = (ListView) contenView.findViewById(R.id.list_history);
        // The adapter comes from onCreate, so its rows outlive the view and reappear when the view
        // is rebuilt.
        historyList.setAdapter(historyLsitAdapter);

        backImageButton.setOnClickListener(onBackClickListener);
        deleteHistoryButton.setOnClickListener(onHistoryClickListener);
        historyList.setOnItemClickListener(onHistoryItemClickListener);

        // Because the adapter survives view re-creation, the database is read only when the list
        // is still empty, not every time the view is inflated.
        if (historyList.getCount() == 0) {
            readHistoryDatabase();
        }

        return contenView;
    }

    @Override
    public void invokePostCommonCollectionApi(History history) {
        // Stored before the branch below because the collection loader reads it later, in
        // onCreateLoader.
        collectedHistory = history;
        showLoginDialog();
    }

    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    private void showLoginDialog() {
        // An empty auth token means nobody is logged in, so the login dialog is shown instead of
        // posting; otherwise the collection loader starts at once.
        if (TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {
            loginHandler.showLoginDialog();
        } else {
            ApiLoaderCallback.startApiLoader(getActivity(), postMemberCommonCollectionCallback);
        }
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    private View.OnClickListener onHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for confirmation before deleting every history entry.
            FragmentUtil.showCommonDialog(getActivity(), getString(R.string.text_history_dialog_title),
                    getString(R.string.text_history_dialog_message), getString(R.string.action_ok),
                    getString(R.string.action_cancel), new DialogEventListener() {
                        @Override
                        public void onPositiveClick() {
                            try {
                                // The list is re-read after cleaning so the adapter, counter text
                                // and empty view match the emptied table; any failure is only
                                // printed and leaves the list as it was.
                                DBUtil.cleanHistory(getActivity());
                                readHistoryDatabase();
                                FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_history));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
        }
    };

    private AdapterView.OnItemClickListener onHistoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row view's tag, not the position, identifies the History; rows whose tag is not
            // a History are ignored.
            Object object = view.getTag();
            if (object instanceof History) {
                currentHistory = (History) object;
                ApiLoaderCallback.startApiLoader(getActivity(), getSaleByIdCallback);
            }
        }
    };

    private ApiLoaderCallback<SaleProduct> getSaleByIdCallback = new ApiLoaderCallback<SaleProduct>() {
        @Override
        public Loader<ApiResult<SaleProduct>> onCreateLoader(int id, Bundle args) {
            // The spinner appears when the loader is created and is hidden again in
            // onPostLoadFinished.
            progress.setVisibility(View.VISIBLE);
            return new GetSaleBytIdLoader(getActivity(), currentHistory.getHistorySaleNo());
        }

        @Override
        protected void onStatusOk(SaleProduct data) {
            // Passes on the sale number from the server's response, not the one stored in the
            // history row.
            callBack.enterSalePage(data.getSaleNo());
        }

        @Override
        protected void onPostLoadFinished() {
            progress.setVisibility(View.GONE);
        };
    };

    private ApiLoaderCallback<String> postMemberCommonCollectionCallback = new ApiLoaderCallback<String>() {
        @Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
            return new PostCollectionLoader(getActivity(), collectedHistory.getHistorySaleNo(), "",
                    collectedHistory.getHistorySalePrice(), "0");
        };

        @Override
        protected void onStatusOk(String data) {
            ViewUtil.showToast(getActivity(), data);
        };
    };

    private void readHistoryDatabase() {
        // The whole reload goes through ViewUtil.runOnMainLooper because it changes the adapter
        // and views.
        ViewUtil.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                try {
                    currentHistoryList = DBUtil.listViewHistory(getActivity());

                    // Clearing before addAll keeps rows from being duplicated on each reload.
                    historyLsitAdapter.clear();
                    historyLsitAdapter.addAll(currentHistoryList);
                    historyLsitAdapter.notifyDataSetChanged();
                }
                catch (Exception e) {
                    // If listViewHistory throws, clear is never reached, so the previous rows stay
                    // and the finally block counts them.
                    logger.e(e.getMessage(), e);
                }
                finally {
                    // Runs whether or not the read succeeded: the counter and the empty view
                    // follow the adapter's count, so 0 rows shows the empty view and a count of 0.
                    setBrowseTextViewContent(historyLsitAdapter.getCount());
                    if (historyLsitAdapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setBrowseTextViewContent(int historyListSize) {
        // The row count fills the format argument of the text_browse string.
        historyBrowseText.setText(getString(R.string.text_browse, historyListSize));
    }

}
