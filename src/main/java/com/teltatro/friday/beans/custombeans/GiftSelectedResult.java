/*
 * Holds the result of a gift selection as two serializable values: a map from Integer keys to
 * GetSale.GiftComboProductSpecification, and a list of GetSale.GiftItem. The setters store the
 * given references by plain assignment, and the getters return those same references, so callers
 * share one map and one list.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GiftSelectedResult implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setSelectedGiftComboProductSpecResult is called.
	 */
	private Map<Integer, GetSale.GiftComboProductSpecification> selectedGiftComboProductSpecResult;
	
	private List<GetSale.GiftItem> reorganizedGiftItems;
	
	
	public Map<Integer, GetSale.GiftComboProductSpecification> getSelectedGiftComboProductSpecResult() {
		return selectedGiftComboProductSpecResult;
	}
	public void setReorganizedGiftItems(List<GetSale.GiftItem> reorganizedItems) {
		this.reorganizedGiftItems = reorganizedItems;
	}
	public void setSelectedGiftComboProductSpecResult(
			Map<Integer, GetSale.GiftComboProductSpecification> selectedGiftComboProductSpecResult) {
		this.selectedGiftComboProductSpecResult = selectedGiftComboProductSpecResult;
	}
	public List<GetSale.GiftItem> getReorganizedGiftItems() {
		return reorganizedGiftItems;
	}
}
