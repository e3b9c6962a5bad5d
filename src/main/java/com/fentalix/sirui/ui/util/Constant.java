package com.fentalix.sirui.ui.util;

/**
 * App constants.
 */
public class Constant {
	/** Key of the 4S portal URL in the "sirui" settings. */
	public static final String SHAREDPREFERENCES_URL = "KEY_4SPortal";

	/** Status values that pick one of three images (0, 1, 2). */
	public static final int[] I_STATUS_LIST = {0, 1, 2};
}
