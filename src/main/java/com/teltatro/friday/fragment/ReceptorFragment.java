/*
 * Lists the member's saved receptor addresses and passes navigation to callBack: back, add, and
 * edit for a tapped entry. The adapter is created once in onCreate, and GetAddressLoader fills it.
 * The view starts a load only when the list is empty, and onResume reloads whenever
 * setUpdateStatus(true) has been called.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.ReceptorListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetAddressLoader;

import java.util.List;

public class ReceptorFragment extends BaseReceptorFragment {

    /**
     * Created in onCreate rather than onCreateView, so loaded items survive a rebuild of the view
     * and the emptiness check in onCreateView can skip a reload.
     */
    private ReceptorListAdapter receptorListAdapter;

    private ViewGroup emptyLayout;
    private ImageView receptorAddImage;
    private ListView receptorListView;

    /**
     * False after onCreate. Once setUpdateStatus sets it true it stays true, so every later
     * onResume reloads the list.
     */
    private boolean updateStatus;

    private ApiLoaderCallback<List<Receptor>> getAddressCallback = new ApiLoaderCallback<List<Receptor>>() {

        @Override
        public Loader<ApiResult<List<Receptor>>> onCreateLoader(int id, Bundle args) {
            return new GetAddressLoader(getActivity());
        }

        @Override
        protected void onStatusOk(List<Receptor> data) {
            // The empty layout is shown when no addresses are returned and hidden otherwise.
            if (data.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            // Clearing before addAll replaces the contents instead of appending to them, so a
            // refresh does not duplicate entries.
            receptorListAdapter.clear();
            receptorListAdapter.addAll(data);
            receptorListAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            callBack.onBack();
        }
    };

    private View.OnClickListener onReceptorAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            callBack.onAdd();
        }
    };

    private AdapterView.OnItemClickListener onReceptorEditItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The receptor comes from the row view's tag, not from position. A row whose tag is
            // not a Receptor is ignored.
            Object object = view.getTag();

            if (object instanceof Receptor) {
                Receptor receptor = (Receptor) object;

                callBack.onEdit(receptor);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receptorListAdapter = new ReceptorListAdapter(getActivity());

        updateStatus = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contenView = inflater.inflate(R.layout.receptor, null);

        emptyLayout = (ViewGroup) contenView.findViewById(R.id.layout_general_empty);
        backImage = (ImageView) contenView.findViewById(R.id.imgbtn_receptor_back);
        receptorAddImage = (ImageView) contenView.findViewById(R.id.imgbtn_receptor_add);
        receptorListView = (ListView) contenView.findViewById(R.id.list_receptor);

        // build listview adapter
        receptorListView.setAdapter(receptorListAdapter);

        backImage.setOnClickListener(onBackClickListener);
        receptorAddImage.setOnClickListener(onReceptorAddClickListener);

        receptorListView.setOnItemClickListener(onReceptorEditItemClickListener);

        // ListView.getCount reports the adapter's item count. The first view creation therefore
        // always loads, while a view rebuilt over an adapter that is already filled does not fetch
        // again.
        if (receptorListView.getCount() == 0) {
            // get receptor
            ApiLoaderCallback.startApiLoader(getActivity(), getAddressCallback);
        }

        return contenView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (updateStatus) {
            refresh();
        }
    }

    /**
     * Marks the list as needing a reload; the reload happens at the next onResume, not
     * immediately.
     */
    public void setUpdateStatus(boolean updateStatus) {
        this.updateStatus = updateStatus;
    }

    private void refresh() {
        // get receptor
        ApiLoaderCallback.startApiLoader(getActivity(), getAddressCallback);
    }
}
