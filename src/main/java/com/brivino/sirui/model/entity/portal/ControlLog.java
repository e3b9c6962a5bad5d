package com.brivino.sirui.model.entity.portal;

/**
 * Timing record of a vehicle command (used as a URI key).
 */
public class ControlLog {
}
