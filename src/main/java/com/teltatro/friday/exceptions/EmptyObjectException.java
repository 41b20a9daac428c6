/*
 * Checked exception with a fixed message saying that no object has been created yet.
 */
package com.teltatro.friday.exceptions;

public class EmptyObjectException extends Exception{

  private static final long serialVersionUID = 1L;

  public EmptyObjectException() {
    super("You have not created an object yet!");
  }

}
