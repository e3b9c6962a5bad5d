/*
 * Entity service for alarms, built on the generic HTTP entity service.
 */
package com.brivino.sirui.imp.service;

import com.brivino.sirui.framework.service.http.HTTPEntityService;
import com.brivino.sirui.model.entity.portal.Alarm;

/**
 * Service of alarms (query, confirm).
 */
public class AlarmService extends HTTPEntityService<Alarm> {

	/**
	 * Binds the generic HTTP service to the Alarm entity type.
	 */
	public AlarmService() {
		super(Alarm.class);
	}
}
