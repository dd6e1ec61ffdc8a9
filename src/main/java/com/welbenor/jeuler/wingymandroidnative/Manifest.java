/*
 * Holds the C2D_MESSAGE permission name as a constant.
 */
package com.welbenor.jeuler.wingymandroidnative;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.welbenor.wingymexercises.permission.C2D_MESSAGE";
  }
}
