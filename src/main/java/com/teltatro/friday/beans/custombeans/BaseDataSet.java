/*
 * Holds paging figures read from the JSON keys totalRow, pageSize, totalPage and currentPage. The
 * fields are protected so subclasses can use them, and pageSize is the only one without a getter;
 * each reads 0 when its key is absent.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseDataSet implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("totalRow")
    protected int totalRow;

    public int getTotalRow() {
        return totalRow;
    }

    @SerializedName("pageSize")
    protected int pageSize;

    @SerializedName("totalPage")
    protected int totalPage;

    @SerializedName("currentPage")
    protected int currentPage;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
