/*
 * Declares an empty public class with no fields or methods.
 */
package com.fentalix.sirui.ui.util.map;

public class AMapUtil {
}
