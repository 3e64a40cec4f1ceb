package util;

public class ThemeAttrUtils extends k4.ThemeAttrUtils {}
