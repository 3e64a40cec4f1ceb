/*
 * Holds int identifiers for two raw resources, 0x7f0f0000 and 0x7f0f0001, in name order.
 */
package com.quasavel.whocalledme;

public final class R$raw {
  public static final int countrycodenew = 0x7f0f0000;
  public static final int countrytc = 0x7f0f0001;

  private R$raw() {}
}
