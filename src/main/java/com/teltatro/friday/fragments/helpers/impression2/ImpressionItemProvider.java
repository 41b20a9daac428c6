/*
 * Abstract source of the item positions to check, given a top position; each subclass's logger is
 * named after that subclass.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import com.teltatro.friday.utils.Logger;

import java.util.List;

public abstract class ImpressionItemProvider {
    protected Logger logger = Logger.forClass(getClass());
    public abstract List<Integer> getItemPositions(int topPosition);
}
