package com.quasavel.whocalledme.util;

/** FontUtil under the name some screens call it by. */
public class FontLoader extends FontUtil {}
