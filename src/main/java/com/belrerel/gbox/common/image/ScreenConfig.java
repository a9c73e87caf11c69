package com.belrerel.gbox.common.image;

/**
 * Screen size and drag state shared by DragGrid and the screen that holds it.
 */
public class ScreenConfig {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int currentPage;
	public static int pageCount;
	public static boolean isInRemoveArea;
	public static boolean isSwitchingPage;
	public static boolean isDragging;
}
