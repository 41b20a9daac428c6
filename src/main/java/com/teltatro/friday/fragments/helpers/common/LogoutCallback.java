package com.teltatro.friday.fragments.helpers.common;

/**
 * Logout callback.
 */
public abstract class LogoutCallback implements Callback {

}
