/*
 * Declares a custom permission name as a string constant so other code can refer to it without
 * repeating the literal.
 */
package com.lanberen.itooth;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cc.vellatec.yaxiaobai.permission.JPUSH_MESSAGE";
  }
}
