package utils;

public class ThemeUtils extends k4.ThemeAttrUtils {}
