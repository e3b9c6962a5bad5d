package com.brivino.sirui.imp.service;

import com.brivino.sirui.framework.service.http.HTTPEntityService;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;

/**
 * Service of remote control commands (sent with asynCommand).
 */
public class VehicleCommandService extends HTTPEntityService<VehicleCommand> {

	public VehicleCommandService() {
		super(VehicleCommand.class);
	}
}
