/*
 * Holds the int identifier of the one mipmap resource, ic_launcher, for code to reference by name.
 */
package com.quasavel.whocalledme;

public final class R$mipmap {
  public static final int ic_launcher = 0x7f0d0000;

  private R$mipmap() {}
}
