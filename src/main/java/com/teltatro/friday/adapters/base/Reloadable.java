/*
 * Interface for objects that can reload themselves through refresh().
 */
package com.teltatro.friday.adapters.base;

public interface Reloadable {

    public void refresh();

}
