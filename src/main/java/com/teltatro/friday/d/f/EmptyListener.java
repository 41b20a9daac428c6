/*
 * Interface with no methods; DefaultEmptyListener implements it and adds nothing.
 */
package com.teltatro.friday.d.f;

public interface EmptyListener {
}
