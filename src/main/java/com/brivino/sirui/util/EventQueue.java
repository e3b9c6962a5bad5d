/*
 * Generic type whose addEvent takes one event of type T.
 */
package com.brivino.sirui.util;

public class EventQueue<T> {
	public void addEvent(T t) {
	}
}
