/*
 * Single-method callback interface that is handed one TemplateGroupProduct item.
 */
package com.teltatro.friday.view;

import com.teltatro.friday.bean.TemplateGroupProduct;

public interface IHomeListCollectionObserver {
    public void invokePostCommonCollectionApi(TemplateGroupProduct item);
}
