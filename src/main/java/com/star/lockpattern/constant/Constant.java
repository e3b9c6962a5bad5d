/*
 * Holds one public static string constant, readable without creating an instance.
 */
package com.star.lockpattern.constant;

public class Constant {
    public static final String GESTURE_PASSWORD = "GesturePassword";
}
