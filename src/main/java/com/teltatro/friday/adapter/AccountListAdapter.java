/*
 * Adapter for an account list whose first row is a banner and whose other rows are function
 * entries. Each function row is built from a map item holding "item_icon" and "item_text".
 * getItemViewType picks the layout by position. getView inflates a new row on every call and fills
 * function rows from the item map. The banner shows fixed placeholder name and mail texts.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;

import java.util.HashMap;

public class AccountListAdapter extends GeneralListAdapter<HashMap<String, Object>> {

    /**
     * Holders for the last inflated row of each kind; as fields they keep their value between
     * getView calls.
     */
    private AccountBannerViewHolder bannerViewHolder;
    private AccountFunctionListViewHolder functionListViewHolder;

    /**
     * View type codes from getItemViewType: position 0 gets the banner code, every other position
     * the function list code.
     */
    final int TYPE_BANNER = 0;
    final int TYPE_FUNCTION_LIST = 1;

    private LayoutInflater inflater = null;

    public AccountListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch(type) {
            case TYPE_BANNER:
                // A new row is inflated each time, replacing whatever convertView was passed in.
                convertView = inflater.inflate(R.layout.list_item_accout_banner, null);
                bannerViewHolder = new AccountBannerViewHolder();
                bannerViewHolder.account_avater = (ImageView)convertView.findViewById(R.id.account_avater);
                bannerViewHolder.accout_banner_title = (TextView)convertView.findViewById(R.id.accout_banner_title);
                bannerViewHolder.accout_banner_subtitle = (TextView)convertView.findViewById(R.id.accout_banner_subtitle);
                //set by fake data
                bannerViewHolder.accout_banner_title.setText("Demo User");
                bannerViewHolder.accout_banner_subtitle.setText("demo_user@mail.example");

                convertView.setTag(bannerViewHolder);
                break;
            case TYPE_FUNCTION_LIST://list
                convertView = inflater.inflate(R.layout.list_item_accout_function, null);
                functionListViewHolder = new AccountFunctionListViewHolder();
                functionListViewHolder.account_item_icon = (ImageView)convertView.findViewById(R.id.account_item_icon);
                functionListViewHolder.account_item_function_text = (TextView)convertView.findViewById(R.id.account_item_function_text);
                functionListViewHolder.account_item_next = (ImageView)convertView.findViewById(R.id.account_item_next);
                convertView.setTag(functionListViewHolder);
                break;
            default:
                break;
        }

        // Position 0 is skipped because the banner has no icon or text to fill. The icon value
        // must be an Integer resource id and the text a CharSequence, or the casts throw
        // ClassCastException.
        if(functionListViewHolder!=null) {
            if(position!=0) {
                functionListViewHolder.account_item_icon.setImageResource((Integer) getItem(position).get("item_icon"));
                functionListViewHolder.account_item_function_text.setText((CharSequence) getItem(position).get("item_text"));
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Reuses the parameter for the result: position 0 gives TYPE_BANNER, and position 3, say,
        // gives TYPE_FUNCTION_LIST.
        position = position==0 ? TYPE_BANNER : TYPE_FUNCTION_LIST;
        return position;
    }


    public class AccountBannerViewHolder {
        ImageView account_avater;
        TextView accout_banner_title;
        TextView accout_banner_subtitle;
    }

    public class AccountFunctionListViewHolder {
        ImageView account_item_icon;
        TextView account_item_function_text;
        ImageView account_item_next;

    }
}
