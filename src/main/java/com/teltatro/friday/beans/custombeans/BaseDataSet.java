package com.teltatro.friday.beans.custombeans;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Paging fields shared by list responses; an int field missing from the JSON stays 0.
 */
public class BaseDataSet implements Serializable {

    private static final long serialVersionUID = 1L;

    @c(a = "totalRow")
    protected int totalRow;

    public int getTotalRow() {
        return totalRow;
    }

    @c(a = "pageSize")
    protected int pageSize;

    @c(a = "totalPage")
    protected int totalPage;

    @c(a = "currentPage")
    protected int currentPage;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
