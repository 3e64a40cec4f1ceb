/*
 * Holds int identifiers for two plurals resources, entries 0 and 1 under the 0x7f0e prefix.
 */
package com.quasavel.whocalledme;

public final class R$plurals {
  public static final int fui_error_weak_password = 0x7f0e0000;
  public static final int mtrl_badge_content_description = 0x7f0e0001;

  private R$plurals() {}
}
