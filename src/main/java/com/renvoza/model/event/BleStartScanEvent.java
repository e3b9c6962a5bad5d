/*
 * Empty class with no ID or payload; only its type tells it apart.
 */
package com.renvoza.model.event;

public class BleStartScanEvent {
}
