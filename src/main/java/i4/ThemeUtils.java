package i4;

public class ThemeUtils extends k4.ThemeAttrUtils {}
