/*
 * Shows a bottom-anchored list of recipients from a serialized DialogReceptor argument and reports
 * the tapped Receptor. onCreate sets up the adapter with its arrow display turned off and reads
 * the argument. onCreateView loads the adapter from that argument's receptor list. A row tap whose
 * tag is a Receptor is sent to a static observer, and the dialog then closes. The close icon is
 * the only other way to dismiss it, since createDialog makes it non-cancelable.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.ReceptorListAdapter;
import com.teltatro.friday.bean.DialogReceptor;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceptorDialog extends DialogFragment {

  private ImageView closeImgView;
  private ListView receptorListView;
  private ReceptorListAdapter receptorAdapter;
  /**
   * Shared by all instances. The last registerObserver call wins. It must be set before a row is
   * tapped.
   */
  private static IDialogObserver observer;
  /**
   * Comes from the "data" argument. onCreateView reads its list without a null check, so the
   * dialog must be created through createDialog.
   */
  private DialogReceptor dialogReceptor;
  /**
   * Starts empty and nothing in this class adds to it.
   */
  private List<Receptor> receptorList;


  // ----------------------------------------------------------------------------------------------
  // Override
  // ----------------------------------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    receptorAdapter = new ReceptorListAdapter(getActivity());
    // Turns off arrow display in the adapter's rows for this dialog.
    receptorAdapter.setDisplayArrow(false);
    // init variable
    receptorList = new ArrayList<Receptor>();
    if (getArguments() != null) {
      dialogReceptor = (DialogReceptor) getArguments().getSerializable("data");
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_recipient, null);
    closeImgView = (ImageView) view.findViewById(R.id.image_recipient_close);
    receptorListView = (ListView) view.findViewById(R.id.list_recipient);
    receptorListView.setAdapter(receptorAdapter);
    // dialog setting
    Window window = getDialog().getWindow();
    // Must run before the view is attached to the dialog window, which happens after onCreateView
    // returns.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
    // At least half the screen tall and full width. A 1080x2160 screen gives 1080 px by 1080 px.
    view.setMinimumHeight(metrics.heightPixels / 2);
    view.setMinimumWidth(metrics.widthPixels);
    receptorListView.setOnItemClickListener(onReceptorItemClickListener);
    closeImgView.setOnClickListener(onCloseClickListener);
    // show list content
    if (receptorList.size() == 0) {
      receptorAdapter.clear();
      receptorAdapter.addAll(dialogReceptor.getReceptorList());
      receptorAdapter.notifyDataSetChanged();
    }
    return view;
  }


  // ----------------------------------------------------------------------------------------------
  // Listeners
  // ----------------------------------------------------------------------------------------------

  private OnItemClickListener onReceptorItemClickListener = new OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Taps on rows without a Receptor tag are ignored, and the dialog stays open.
      if (view.getTag() instanceof Receptor) {
        Receptor _receptor = (Receptor) view.getTag();
        notifyObserver(_receptor);
        getDialog().cancel();
      }
    }
  };

  private OnClickListener onCloseClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      getDialog().cancel();
    }
  };


  // ----------------------------------------------------------------------------------------------
  // Helper
  // ----------------------------------------------------------------------------------------------

  public static void registerObserver(IDialogObserver o) {
    // Replaces the observer for every ReceptorDialog.
    observer = o;
  }


  private void notifyObserver(Receptor receptorInfo) {
    observer.updateReceptorInfor(receptorInfo);
  }


  /**
   * The context is unused. The DialogReceptor travels in the arguments under "data" and is read
   * back in onCreate.
   */
  public static ReceptorDialog createDialog(Context context, DialogReceptor dialogReceptor) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", dialogReceptor);
    ReceptorDialog receptorDialog = new ReceptorDialog();
    receptorDialog.setCancelable(false);
    receptorDialog.setArguments(bundle);
    return receptorDialog;
  }


  // ----------------------------------------------------------------------------------------------
  // Subclass
  // ----------------------------------------------------------------------------------------------
  public interface IDialogObserver {
    public void updateReceptorInfor(Receptor receptor);
  }
}
