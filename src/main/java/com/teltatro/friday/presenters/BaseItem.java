/*
 * Base for presenters: it is observable for data binding and has a logger named after the runtime
 * subclass.
 */
package com.teltatro.friday.presenters;

import android.databinding.BaseObservable;

import com.teltatro.friday.utils.Logger;

public class BaseItem extends BaseObservable {
  protected final Logger logger = Logger.forClass(getClass());
}
