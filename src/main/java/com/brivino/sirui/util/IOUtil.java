/*
 * Declares IOUtil, a class with no fields or methods.
 */
package com.brivino.sirui.util;

public class IOUtil {
}
