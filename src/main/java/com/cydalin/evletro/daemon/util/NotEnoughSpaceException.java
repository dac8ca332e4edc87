/*
 * Checked exception whose getMessage returns one fixed text, never per-instance detail.
 */
package com.cydalin.evletro.daemon.util;

/**
 * Insufficient storage space.
 */
public class NotEnoughSpaceException extends Exception {
  @Override
  public String getMessage() {
    return "not enough space.";
  }
}
