/*
 * Applies the same pruning as GiftItemFilter to the sale's increase combo products. Specifications
 * whose sale limit equals "0" are removed, then products with no specifications left are removed.
 * The list from getIncreaseComboProduct is edited in place and returned.
 */
package com.teltatro.friday.fragments.helpers.sale;

import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.utils.Logger;

import java.util.List;

public class IncreaseComboProductFilter implements ItemFilter<GetSale.IncreaseComboProduct> {
    private Logger LOG = Logger.forClass(IncreaseComboProductFilter.class);

    @Override
    public List<GetSale.IncreaseComboProduct> filter(GetSale data) {
        // The returned value is this list object after removal, not a copy.
        List<GetSale.IncreaseComboProduct> increaseComboProductItemList = data.getIncreaseComboProduct();

        // Indexes advance only when nothing was removed at the current position
        for (int ValuablesItemCount = 0; ValuablesItemCount < increaseComboProductItemList.size(); ) {
            // The bound is re-read on each pass because a removal shortens the specification list.
            // Example: with limits "3","0", "3" is kept and the index moves to 1, then "0" is
            // removed and the loop ends with one specification.
            for (int ValuablesSpecificationCount = 0; ValuablesSpecificationCount < increaseComboProductItemList.get(ValuablesItemCount).getComboProductSpecification().size(); ) {
                String valuablesComboProductSpecificationSaleLimit = increaseComboProductItemList.get(ValuablesItemCount).getComboProductSpecification().get(ValuablesSpecificationCount).getSaleLimit();
                LOG.debug("valuablesComboProductSpecificationSaleLimit: " + valuablesComboProductSpecificationSaleLimit);
                // Only the exact text "0" is treated as removable; any other text keeps the
                // specification.
                if (valuablesComboProductSpecificationSaleLimit.equals("0")) {
                    increaseComboProductItemList.get(ValuablesItemCount).getComboProductSpecification().remove(ValuablesSpecificationCount);
                    LOG.debug("Remove valuablesSpecification");
                } else {
                    ValuablesSpecificationCount++;
                }
            }
            // A product with an empty specification list is removed here, whether it started empty
            // or was emptied above. The following product then takes this index, which is why the
            // counter is not advanced.
            if (increaseComboProductItemList.get(ValuablesItemCount).getComboProductSpecification().size() == 0) {
                increaseComboProductItemList.remove(ValuablesItemCount);
                LOG.debug("Remove valuablesItem");
            } else {
                ValuablesItemCount++;
            }
        }

        LOG.debug("increaseComboProductItemList.size(): " + increaseComboProductItemList.size());
        return increaseComboProductItemList;
    }
}
