package com.teltatro.friday.fragments.helpers.common;

/**
 * Login success listener.
 */
public abstract class OnLoginSuccessListener implements Callback {

}
