/*
 * Loads one page of the member's collection: action sends the stored page number to
 * MemberApi.getCollection, and parseData builds a DataSet<Collection> with a new
 * CollectionDataSetParser for each call.
 */
package com.teltatro.friday.loader.member;

import android.content.Context;

import com.teltatro.friday.api.MemberApi;
import com.teltatro.friday.bean.Collection;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.CollectionDataSetParser;

public class GetCollectionLoader extends BaseAsyncTaskLoader<DataSet<Collection>> {

    /**
     * Page number fixed at construction and forwarded unchanged, so a loader built with 2 always
     * asks for page 2; paging on means building a new loader, and no range check is made here.
     */
    private int currentPage;


    public GetCollectionLoader(Context context, int currentPage) {
        super(context);
        this.currentPage = currentPage;
    }

    @Override
    protected String action() throws Exception {
        MemberApi memberApi = new MemberApi(getContext(), true);
        return memberApi.getCollection(currentPage);
    }

    @Override
    protected DataSet<Collection> parseData(String jsonString) throws Exception {
        CollectionDataSetParser collectionDataSetParser = new CollectionDataSetParser();
        return collectionDataSetParser.toDataSet(jsonString);
    }

}
