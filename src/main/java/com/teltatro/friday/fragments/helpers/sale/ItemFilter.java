/*
 * Strategy that derives a filtered list of one item type from a GetSale response.
 */
package com.teltatro.friday.fragments.helpers.sale;

import com.teltatro.friday.beans.custombeans.GetSale;

import java.util.List;

public interface ItemFilter<T> {
    List<T> filter(GetSale data);
}
