package com.renvoza.model.event;

/**
 * 蓝牙断开事件
 *
 */
public class BleDisConnEvent {
}
