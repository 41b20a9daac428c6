/*
 * Single-method callback interface that is handed one Product item.
 */
package com.teltatro.friday.view;

import com.teltatro.friday.bean.Product;

public interface IProductListCollectionObserver {
    public void invokePostCommonCollectionApi(Product item);
}
