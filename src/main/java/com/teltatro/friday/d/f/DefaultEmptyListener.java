package com.teltatro.friday.d.f;

/**
 * Empty implementation of {@link EmptyListener} containing nothing
 */
public class DefaultEmptyListener implements EmptyListener {
}
