package com.quasavel.whocalledme.util;

public class TypeUtils extends FontUtil {}
