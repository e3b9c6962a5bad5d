/*
 * Holds a single process-wide mutable int flag, isSignalBt, which starts at zero.
 */
package com.fentalix.sirui.ui;

public class CommonModel {

    public static int isSignalBt = 0;
}
