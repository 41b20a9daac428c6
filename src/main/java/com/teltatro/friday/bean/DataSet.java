package com.teltatro.friday.bean;

import com.teltatro.friday.beans.custombeans.BaseDataSet;

import java.util.List;

/**
 * One page of a list response: the main version's paging fields and the entries of the page.
 */
public class DataSet<T> extends BaseDataSet {

	private static final long serialVersionUID = 1L;
	/**
	 * Only the entries of this page. The paging fields belong to BaseDataSet.
	 */
	private List<T> data;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	/**
	 * totalRow, totalPage and currentPage are fields inherited from BaseDataSet.
	 */
	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
