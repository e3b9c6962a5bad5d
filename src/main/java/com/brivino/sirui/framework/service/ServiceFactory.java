package com.brivino.sirui.framework.service;

import com.brivino.sirui.framework.service.http.HTTPEntityService;
import com.brivino.sirui.imp.StartUP;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of services and action definitions, keyed by entity class and then action name. A later
 * definition of the same action replaces the earlier one; an action never registered gets the
 * defaults of ServiceDefineBase.
 */
public class ServiceFactory {
	private static Map<Class, IEntityService> services = new HashMap<Class, IEntityService>();
	private static Map<Class, Map<String, IServiceDefine>> defines = new HashMap<Class, Map<String, IServiceDefine>>();

	static {
		// The app's registrations run once, the first time anything asks for a service.
		StartUP.StartUp();
	}

	/**
	 * Per-class map that answers an unregistered action with a default definition.
	 */
	private static class DefineMap extends HashMap<String, IServiceDefine> {
		private Class entityClass;

		DefineMap(Class entityClass) {
			this.entityClass = entityClass;
		}

		@Override
		public IServiceDefine get(Object action) {
			IServiceDefine sd = super.get(action);
			return sd != null ? sd : new ServiceDefineBase(entityClass, (String) action);
		}
	}

	public static <T> void addService(Class<T> entityClass, IEntityService<T> service) {
		services.put(entityClass, service);
	}

	public static void addServiceDefine(ServiceDefineBase sd) {
		getEntityServiceDefine(sd.getEntityClass()).put(sd.getAction(), sd);
		if (sd.getService() != null && !services.containsKey(sd.getEntityClass())) {
			services.put(sd.getEntityClass(), sd.getService());
		}
	}

	/**
	 * The live map of the class: later registrations show up in maps handed out earlier.
	 */
	public static synchronized <T> Map<String, IServiceDefine> getEntityServiceDefine(Class<T> entityClass) {
		Map<String, IServiceDefine> map = defines.get(entityClass);
		if (map == null) {
			map = new DefineMap(entityClass);
			defines.put(entityClass, map);
		}
		return map;
	}

	public static <T> IServiceDefine<T> getServiceDefine(Class<T> entityClass, String function) {
		return getEntityServiceDefine(entityClass).get(function);
	}

	/**
	 * The registered service of the class, else a new HTTPEntityService.
	 */
	public static <T> IEntityService<T> getService(Class<T> entityClass) {
		IEntityService<T> service = services.get(entityClass);
		return service != null ? service : new HTTPEntityService<T>(entityClass);
	}
}
