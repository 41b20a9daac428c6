/*
 * Drops gift combo specifications whose sale limit is exactly the text "0", then drops every gift
 * item left with no specifications. Removal happens in place on the lists the GetSale getters
 * return, and the pruned item list is returned.
 */
package com.teltatro.friday.fragments.helpers.sale;

import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.utils.Logger;

import java.util.List;

public class GiftItemFilter implements ItemFilter<GetSale.GiftItem> {
    private Logger LOG = Logger.forClass(GiftItemFilter.class);

    @Override
    public List<GetSale.GiftItem> filter(GetSale data) {
        // The method returns this same list object after the removals, not a new list.
        List<GetSale.GiftItem> giftItemList = data.getGiftComboProduct().getItems();

        // Indexes advance only when nothing was removed at the current position
        for (int giftItemCount = 0; giftItemCount < giftItemList.size(); ) {
            // The size is re-read on every pass because removals shorten the list. Example: with
            // limits "0","5","0", the first is removed at index 0, "5" is kept and the index moves
            // to 1, and the last is removed, leaving one specification.
            for (int giftSpecificationCount = 0; giftSpecificationCount < giftItemList.get(giftItemCount).getComboProductSpecification().size(); ) {
                String giftComboProductSpecificationSaleLimit = giftItemList.get(giftItemCount).getComboProductSpecification().get(giftSpecificationCount).getSaleLimit();
                LOG.debug("giftComboProductSpecificationSaleLimit: " + giftComboProductSpecificationSaleLimit);
                // The comparison is exact, so values such as "00" or " 0" are kept.
                if (giftComboProductSpecificationSaleLimit.equals("0")) {
                    giftItemList.get(giftItemCount).getComboProductSpecification().remove(giftSpecificationCount);
                    LOG.debug("Remove giftSpecification");
                } else {
                    giftSpecificationCount++;
                }
            }
            // An item whose specifications were all removed, or that had none, is removed as well;
            // the next item then shifts into the same index.
            if (giftItemList.get(giftItemCount).getComboProductSpecification().size() == 0) {
                giftItemList.remove(giftItemCount);
                LOG.debug("Remove giftItem");
            } else {
                giftItemCount++;
            }
        }

        LOG.debug("giftItemList.size(): " + giftItemList.size());
        return giftItemList;
    }
}
