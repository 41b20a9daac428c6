/*
 * Holds the result of a valuables selection: an int total price and a map from Integer keys to
 * GetSale.IncreaseComboProduct. Both are set and read through accessors that pass the references
 * straight through.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ValuablesSelectedResult implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setTotalPrice is called.
	 */
	private int totalPrice;
	private Map<Integer, GetSale.IncreaseComboProduct> selectedValuablesComboProductSpecResult;
	private List<GetSale.IncreaseComboProduct> reorganizedValuableItems;
	
	
	public int getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
	public void setSelectedValuablesComboProductSpecResult(
			Map<Integer, GetSale.IncreaseComboProduct> selectedValuablesComboProductSpecResult) {
		this.selectedValuablesComboProductSpecResult = selectedValuablesComboProductSpecResult;
	}
	public Map<Integer, GetSale.IncreaseComboProduct> getSelectedValuablesComboProductSpecResult() {
		return selectedValuablesComboProductSpecResult;
	}
	
}
