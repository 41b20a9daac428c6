/*
 * Shows gift combo items as selectable cells and tracks which ones the user has chosen.
 * Per-position check flags live in itemStatusArray, and the chosen Item objects live in
 * selectedResultList. changeSelectedStatus updates both together and caps the count at
 * limitedNumber; getView paints the flags, and isEnabled blocks unchecked items whose combo
 * product number is already chosen. initGiftStatusArray sets every current position to unchecked
 * but leaves selectedResultList as it is.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.GiftComboProduct.Item;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 선물담기 다이얼로그의 이미지 리스트 어댑터.
 */
public class DialogGiftImageListAdapter extends GeneralImageListAdapter<Item> {
	Logger LOGGER = Logger.getInstance(DialogGiftImageListAdapter.class);
    /**
     * Defaults to 0, so changeSelectedStatus cannot check any item until setLimitedNumber gives a
     * positive cap.
     */
    private int limitedNumber;
    private List<Item> selectedResultList = new ArrayList<Item>();
    /**
     * Maps a position to its checked flag; a position that was never put reads as false.
     */
    private SparseBooleanArray itemStatusArray = new SparseBooleanArray();

    public DialogGiftImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_dialog_gift, null);
        }
        ViewGroup layoutGift = (ViewGroup) convertView.findViewById(R.id.layout_gift);
        ImageView imageProduct = (ImageView) convertView.findViewById(R.id.image_product);
        ImageView imageCheckStatus = (ImageView) convertView.findViewById(R.id.image_check_status);
        TextView textProductName = (TextView) convertView.findViewById(R.id.text_product_name);
        Item itemItem = getItem(position);
        imageFetcherWrapper.loadImage(itemItem.getImagePath(), imageProduct);
        textProductName.setText(itemItem.getName());
        // Both branches set the border and the check icon, because a recycled convertView may
        // still show the previous row's checked look.
        if (getItemStatusArray().get(position)) {
        	layoutGift.setBackgroundResource(R.drawable.bg_component_red_border);
        	imageCheckStatus.setVisibility(View.VISIBLE);
        } else {
        	layoutGift.setBackgroundResource(R.color.general_bg_default);
        	imageCheckStatus.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// A checked row stays enabled so it can be unchecked, and with nothing chosen every row is
    	// enabled.
    	if (getItemStatusArray().get(position) || getSelectedResultList().size() == 0) {
    		return true;
    	}
    	// 선택되지 않은 항목 중 이미 선택된 것과 같은 상품은 비활성화.
    	for (int i = 0; i< getSelectedResultList().size(); ++i) {
    		// If a chosen item has combo number X, any unchecked row whose item also has X returns
    		// false; a null number on the row's item throws here.
    		if (getItem(position).getComboProductNo()
					.equals(getSelectedResultList().get(i).getComboProductNo())) {
				LOGGER.d("Item position: " + position + " ture");
				return false;
    		}
    	}
    	return true;
    }
    
    public void initGiftStatusArray() {
    	for (int i = 0; i < list.size(); ++i) {
    		getItemStatusArray().put(i, false);
    	}
    }
    
    public void setLimitedNumber(int number) {
    	limitedNumber = number;
    }
    
    public int getLimitedNumber() {
    	return limitedNumber;
    }

	public void changeSelectedStatus(int position) {
		// Unchecking clears the flag and removes the item from selectedResultList by equals.
		if (getItemStatusArray().get(position)) {
			if (selectedResultList.size() != 0) {
				// 이미 체크된 것. 상태 변경하기.
				getItemStatusArray().put(position, false);
				selectedResultList.remove(list().get(position));
			}
		} else {
			// 체크 되지 않은 항목.
			if (selectedResultList.size() < getLimitedNumber()) {
	        	getItemStatusArray().put(position, true);
	        	selectedResultList.add(list().get(position));
			}
		}
	}

	/**
	 * Returns the adapter's own array, so callers that write to it change what getView and
	 * isEnabled see.
	 */
	public SparseBooleanArray getItemStatusArray() {
		return itemStatusArray;
	}

	public List<Item> getSelectedResultList() {
		return selectedResultList;
	}
}
