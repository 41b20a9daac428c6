/*
 * Single-method callback interface that is handed one History item.
 */
package com.teltatro.friday.view;

import com.teltatro.friday.beans.custombeans.History;

public interface IHistoryListCollectionObserver {
    public void invokePostCommonCollectionApi(History item);
}
