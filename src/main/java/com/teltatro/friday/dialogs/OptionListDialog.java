/*
 * Dialog fragment that shows a plain list of string options in an AlertDialog and reports taps to
 * a DialogInterface.OnClickListener, whose which argument is the tapped index in the array. All
 * three factories end in newInstance(String[], ...). It stores the labels in the arguments Bundle
 * under "CONTENT1" and sets the listener on the instance. onCreate then reads the labels back into
 * options, and onCreateDialog builds the list from them.
 */
package com.teltatro.friday.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teltatro.friday.R;

import java.util.Collection;

/**
 * 选项列表对话框
 */
public class OptionListDialog extends DialogFragment {

    private String[] options;
    private DialogInterface.OnClickListener listener;

    public static OptionListDialog newInstance(Collection<String> options, DialogInterface.OnClickListener listener) {
        // Copies the collection into an array sized to its current element count.
        return newInstance(options.toArray(new String[options.size()]), listener);
    }

    /**
     * labelProvider turns each element into a label, filled in the collection's iteration order so
     * positions match that order. For a list [x, y, z], a tap on the second row gives which 1,
     * which refers to y.
     */
    public static <T> OptionListDialog newInstanceFromItems(Collection<T> options, LabelProvider<T> labelProvider,
                                                            DialogInterface.OnClickListener listener) {

        String[] labels = new String[options.size()];
        int counter = 0;
        for (T option : options) {
            String label = labelProvider.toLabel(option);
            labels[counter] = label;
            counter++;
        }

        return newInstance(labels, listener);
    }

    public static OptionListDialog newInstance(String[] options, DialogInterface.OnClickListener listener) {
        OptionListDialog dialog = new OptionListDialog();

        final Bundle args = new Bundle();
        args.putStringArray("CONTENT1", options);
        dialog.setArguments(args);
        dialog.setListener(listener);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, listener);
        // Cancelling by back press or an outside tap dismisses the dialog without calling the item
        // listener.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The selector drawable replaces the list's default row highlight.
        dialog.getListView().setSelector(R.drawable.custom_bg_option_dialog_clickable);

        return dialog;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, options stays null when the AlertDialog is built.
        if (getArguments() != null) {
            options = getArguments().getStringArray("CONTENT1");
        }
    }

    public interface LabelProvider<T> {
        public String toLabel(T object);
    }
}
