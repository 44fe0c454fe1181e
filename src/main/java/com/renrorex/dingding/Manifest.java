/*
 * Holds one constant: the app's custom permission name, split across two literals.
 */
package com.renrorex.dingding;

/**
 * Manifest class
 */
public final class Manifest {
  public static final class permission {
    public static final String dingding = "getui."
        + "permission.GetuiService.com.renrorex.dingding";
  }
}
