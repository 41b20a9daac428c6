/*
 * Hosts one fragment container and swaps the receptor list, add and edit fragments in it when
 * those fragments call back through BaseReceptorFragment.CallBack. The list fragment is added once
 * in onCreate. Its reference is kept, or recovered in onAttachFragment after recreation. When an
 * add or edit screen reports a change, onReceptorChanged pops back to the list and flags it to
 * refresh. Add and edit screens replace the list in the same container.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.constant.ReceptorType;
import com.teltatro.friday.fragment.BaseReceptorFragment;
import com.teltatro.friday.fragment.ReceptorAddFragment;
import com.teltatro.friday.fragment.ReceptorEditFragment;
import com.teltatro.friday.fragment.ReceptorFragment;
import com.teltatro.friday.util.FragmentUtil;

public class ReceptorActivity extends FragmentActivity implements BaseReceptorFragment.CallBack{


    /**
     * List fragment flagged by onReceptorChanged; set either where it is created in onCreate or
     * where the framework attaches a restored one.
     */
    private ReceptorFragment receptorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);


        // Skips adding when the container already holds a fragment, so a recreated activity does
        // not stack a second list; in that case receptorFragment is picked up in onAttachFragment.
        if (!FragmentUtil.containFragment(ReceptorActivity.this, R.id.view)) {
            receptorFragment =  new ReceptorFragment();
            FragmentUtil.addFragment(ReceptorActivity.this, R.id.view, receptorFragment, null);

        }

    }

    /**
     * Called for every attached fragment, restored ones included, so the list reference is filled
     * even when onCreate skipped creating it.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ReceptorFragment) {
            receptorFragment = (ReceptorFragment) fragment;
        }
    }

    @Override
    public void onBack() {
        FragmentUtil.doFinishActivity(ReceptorActivity.this);
    }

    @Override
    public void popBackStack() {

        FragmentUtil.popBackStack(ReceptorActivity.this);
    }

    @Override
    public void onAdd() {
        // The add type's value selects ReceptorAddFragment in createFragment; no extra data goes
        // with it.
        Fragment fragment = createFragment(ReceptorType.RECEPTOR_ADD_TYPE.getValue());
        FragmentUtil.replace(ReceptorActivity.this, R.id.view, fragment, null, true);
    }

    @Override
    public void onEdit(Receptor receptor) {
        Fragment fragment = createFragment(ReceptorType.RECEPTOR_EDIT_TYPE.getValue());
        // The receptor travels under the key "data" in this Intent, handed to FragmentUtil.replace
        // together with the edit fragment.
        Intent intent = new Intent();
        intent.putExtra("data", receptor);
        FragmentUtil.replace(ReceptorActivity.this, R.id.view, fragment, intent, true);
    }

    @Override
    public void onReceptorChanged() {
        FragmentUtil.popBackStack(ReceptorActivity.this);
        // Dereferences receptorFragment, which is set when the list fragment is attached.
        receptorFragment.setUpdateStatus(true);
    }

    /**
     * Maps a type value to a screen: 0 gives the add fragment and any other value the edit
     * fragment, so onAdd gets the add screen only while RECEPTOR_ADD_TYPE's value is 0.
     */
    private Fragment createFragment(int who) {
        Fragment fragment = null;
        switch (who) {
            case 0:
                fragment = new ReceptorAddFragment();
                break;
            default:
                fragment = new ReceptorEditFragment();
                break;
        }

        return fragment;
    }
}
