/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.cylevik.cocacola.iconit;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE="com.cylevik.cocacola.iconit.permission.C2D_MESSAGE";
    public static final String UA_DATA="com.cylevik.cocacola.iconit.permission.UA_DATA";
  }
}
