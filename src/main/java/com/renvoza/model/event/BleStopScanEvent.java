package com.renvoza.model.event;

/**
 *  停止ble扫描事件
 *  
 * 
 */
public class BleStopScanEvent {
}
