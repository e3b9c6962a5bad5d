/*
 * Sends requests through contexts from VF.get and their services to an HttpServer the test starts
 * on a free local port. It then checks the path and form fields that arrived and what the handler
 * received. The server records each request's path and decoded form into volatile fields and
 * answers with the current status and reply. A test therefore sets reply before each call and
 * reads path and params after its handler has run. Setup points the 4sportal endpoint at that
 * server, and each test stops the server afterward.
 */
package com.fentalix.sirui.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.ServiceFactory;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.model.entity.online4s.Product;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.Department;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Reservation;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.util.codec.ParameterConvertor;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.sun.net.httpserver.HttpServer;


/** The request path of every screen: VF context → service → URL, converter, decoder → handler on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	private HttpServer local;
	/**
	 * Written on the server's thread and read on the test thread, hence volatile.
	 */
	private volatile String path;
	private volatile Map<String, String> params;
	private volatile int status;
	private volatile String reply;

	/** A stand-in portal of the test's own: records the request and answers `reply` with `status`. */
	@Before
	public void startLocalPortal() throws IOException {
		local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/", ex -> {
			Map<String, String> form = new LinkedHashMap<>();
			// Splits the form body on & and each pair at its first =, decoding both halves as
			// UTF-8; a pair without = is dropped. For example depID=3&memo=x gives {depID=3,
			// memo=x} in the order sent, which the toString assertion depends on.
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (pair.contains("=")) {
					form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
				}
			}
			// Both are set before the response goes out, so they hold this request's values by the
			// time the client gets the reply and calls the handler.
			params = form;
			path = ex.getRequestURI().getPath();
			// sendResponseHeaders takes the UTF-8 byte count, not the character count, since the
			// replies hold multi-byte characters.
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		local.start();
		// status would otherwise start at 0; each test begins with a 200 answer.
		status = 200;
		// Only the 4sportal endpoint is given, enabled and aimed at the port the system chose for
		// port 0.
		URILocatorHelper.initialEndPoint(Arrays.asList(endPoint("4sportal", 1, local.getAddress().getPort())));
	}

	@After
	public void stopLocalPortal() {
		// A delay of 0 stops at once, so no exchange outlives the test.
		local.stop(0);
	}

	static EndPoint endPoint(String server, int enabled, int port) {
		EndPoint e = new EndPoint();
		e.setServer(server);
		e.setEnabled(enabled);
		e.setIp("127.0.0.1");
		e.setPort(port);
		return e;
	}

	/** Records what reaches the handler, and whether it came on the main thread. */
	static class Capture<T> implements IAsynServiceHandler<T> {
		/**
		 * Set on the callback's thread and polled from the test thread; finish writes done last,
		 * so the other results are in place once the volatile flag is seen.
		 */
		volatile boolean done, onMain;
		T value;
		PageResult<T> page;
		Throwable error;

		/**
		 * Errors arrive through the exception handler returned here and are recorded like a
		 * result, with the throwable in error.
		 */
		public IExceptionHandler getIExceptionHandler() {
			return ex -> finish(null, null, ex);
		}

		public void end() {
		}

		public void onBusinessSuccess(T entity) {
			finish(entity, null, null);
		}

		public void onBusinessSuccessPage(PageResult<T> p) {
			finish(null, p, null);
		}

		/**
		 * Each callback overwrites all three results, so after a failure value and page are null
		 * and a reused Capture shows nothing stale.
		 */
		private void finish(T v, PageResult<T> p, Throwable e) {
			value = v;
			page = p;
			error = e;
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		/**
		 * Clears done after the wait so the same Capture can be awaited again for the next
		 * request.
		 */
		Capture<T> await() {
			Screens.waitFor("the handler", () -> done);
			done = false;
			return this;
		}
	}

	/** The maintenance booking as SubscribeMaintenceFragment sends it. */
	@Test
	public void requestCarriesTheConverterParametersAndCallsBackDecodedOnTheMainThread() {
		// Set before asynAdd so the answer is in place when the request arrives.
		reply = "{\"result\":{\"resultCode\":0,\"resultMessage\":\"预约成功\"},\"entity\":{\"depID\":3,\"memo\":\"换机油\",\"maintenType\":1}}";
		IViewContext<Reservation, IEntityService<Reservation>> ctx = VF.get(Reservation.class);
		ctx.getEntity().setDepID(3);
		ctx.getEntity().setVehicleID(1);
		ctx.getEntity().setExpectMaintenDate("2024-05-01 09:00");
		ctx.getEntity().setMemo("换机油");
		ctx.getEntity().setMaintenType(1);
		Capture<Reservation> h = new Capture<>();
		ctx.getService().asynAdd(ctx.getEntity(), h);

		h.await();
		assertEquals("/workorder/reservation/add", path);
		// The fields arrive in the order the service's converter lists them, which the server's
		// map keeps.
		assertEquals("{depID=3, vehicleID=1, expectMaintenDate=2024-05-01 09:00, memo=换机油, maintenType=1}", params.toString());
		assertTrue(h.onMain);
		assertEquals("换机油", h.value.getMemo());
		assertEquals(3, h.value.getDepID());
	}

	/** A refusal and a transport error both reach the handler's IExceptionHandler; the app's own one toasts the server's text. */
	@Test
	public void failuresReachTheExceptionHandler() {
		IEntityService<Reservation> service = VF.<Reservation, IEntityService<Reservation>>get(Reservation.class).getService();
		// resultCode 1 is a refusal: it reaches the handler as an error whose message is the
		// server's resultMessage, not as success.
		reply = "{\"result\":{\"resultCode\":1,\"resultMessage\":\"该时段预约已满\"},\"entity\":null}";
		Capture<Reservation> h = new Capture<>();
		service.asynAdd(new Reservation(), h);
		assertEquals("该时段预约已满", h.await().error.getMessage());
		assertTrue(h.onMain);

		// The AlertHandler's own exception handling shows the refusal as a toast; the success
		// override throws so a refusal reported as success fails the test.
		service.asynAdd(new Reservation(), new AlertHandler<Reservation>() {
			public void onBusinessSuccess(Reservation entity) {
				throw new AssertionError("refused, yet called back as success");
			}

			public void onBusinessSuccessPage(PageResult<Reservation> entity) {
			}
		});
		Screens.waitFor("the toast", () -> "该时段预约已满".equals(ShadowToast.getTextOfLatestToast()));

		// A 500 status with a plain body reaches the handler as an IOException rather than as a
		// decoded refusal.
		status = 500;
		reply = "busy";
		service.asynAdd(new Reservation(), h);
		assertTrue(h.await().error instanceof IOException);
	}

	/** ParameterConvertor: names → lower-camel keys through get/is getters; unknown or unset give a null value; no entity, no pairs. */
	@Test
	public void parameterConvertorRules() throws Exception {
		// Capitalised names become lower-camel keys: DepID gives depID with value 7, Memo is unset
		// so its value is null, and Nothing, with no getter, still gives a pair with a null value.
		Reservation r = new Reservation();
		r.setDepID(7);
		assertArrayEquals(new String[] { "depID", "7", "memo", null, "nothing", null },
				new ParameterConvertor<Reservation>(new String[] { "DepID", "Memo", "Nothing" }).converter(r));
		// A null entity gives an empty array rather than an exception.
		assertEquals(0, new ParameterConvertor<Reservation>(new String[] { "DepID" }).converter(null).length);

		LoginCustomer c = new LoginCustomer();
		c.setIsBackground(true);
		// The array alternates key and value, so it is read two entries at a time; the boolean
		// true of isBackground is sent as 1.
		String[] login = ServiceFactory.getServiceDefine(LoginCustomer.class, "LOGIN").requestParamConverter().converter(c);
		Map<String, String> sent = new LinkedHashMap<>();
		for (int i = 0; i < login.length; i += 2) {
			sent.put(login[i], login[i + 1]);
		}
		assertEquals("1", sent.get("isBackground"));
	}

	/** Pages: query sends pageSize/pageIndex, queryNext the next index, and entityList comes back as the context's class. */
	@Test
	public void pagedQueries() {
		// One page of two departments with totalPage 3; entityList items come back as Department
		// because the context was made for that class.
		reply = "{\"result\":{\"resultCode\":0},\"pageResult\":{\"totalPage\":3,\"pageIndex\":1,\"pageSize\":10,"
				+ "\"entityList\":[{\"depID\":5,\"name\":\"城东店\"},{\"depID\":6,\"name\":\"城西店\"}]}}";
		IViewContext<Department, IEntityService<Department>> ctx = VF.get(Department.class);
		ctx.getEntity().setBrandID(2);
		Capture<Department> h = new Capture<>();
		ctx.asynQuery(ctx.getEntity(), h);
		h.await();
		assertEquals("/purview/department/query", path);
		assertEquals("2", params.get("brandID"));
		assertEquals("10", params.get("pageSize"));
		assertEquals("1", params.get("pageIndex"));
		assertEquals("城西店", h.page.getEntityList().get(1).getName());
		assertEquals(3, h.page.getTotalPage());

		// After the first page, queryNext sends pageIndex 2.
		ctx.asynQueryNext(ctx.getEntity(), h);
		h.await();
		assertEquals("2", params.get("pageIndex"));
		// An explicit page size restarts at index 1 with that size.
		ctx.asynQuery(200, ctx.getEntity(), h);
		h.await();
		assertEquals("1", params.get("pageIndex"));
		assertEquals("200", params.get("pageSize"));

		// a page that does not decode still ends the query, at the handler's IExceptionHandler
		reply = "<html>error</html>";
		ctx.asynQuery(ctx.getEntity(), h);
		assertTrue(h.await().error != null);
	}

	/** initialEndPoint: an enabled endpoint gives its own ip:port, a disabled one the app's setting. */
	@Test
	public void urlChosenAfterInitialEndPoint() {
		// With every endpoint enabled, each URL takes its endpoint's ip and port: 81 for
		// Department, 82 for Product, 83 for both vehicle calls, and tcp gives a bare host:port
		// with no scheme.
		URILocatorHelper.initialEndPoint(Arrays.asList(endPoint("4sportal", 1, 81), endPoint("4sonline", 1, 82),
				endPoint("phoneapp", 1, 83), endPoint("tcp", 1, 84)));
		assertEquals("http://127.0.0.1:81/purview/department/query", ServiceFactory.getServiceDefine(Department.class, "query").getURL());
		assertEquals("http://127.0.0.1:82/4sOnline/mall/product/query.htm", ServiceFactory.getServiceDefine(Product.class, "query").getURL());
		assertEquals("http://127.0.0.1:83/phone/control", ServiceFactory.getServiceDefine(VehicleCommand.class, "CONTROL").getURL());
		assertEquals("http://127.0.0.1:83/Phone/StatusChangeEvent",
				ServiceFactory.getServiceDefine(VehicleStatus.class, "VEHICLE_STATUS_LISTEN").getURL());
		assertEquals("127.0.0.1:84", URILocatorHelper.getURL_TCP().getBaseURI());

		// With all four disabled, each URL falls back to the sirui settings TestApp writes, all
		// based on the local server it started.
		URILocatorHelper.initialEndPoint(Arrays.asList(endPoint("4sportal", 0, 81), endPoint("4sonline", 0, 82),
				endPoint("phoneapp", 0, 83), endPoint("tcp", 0, 84)));
		PrefUtil pref = PrefUtil.instance();
		assertEquals(Screens.server().getBaseUrl() + "/purview/department/query", ServiceFactory.getServiceDefine(Department.class, "query").getURL());
		assertEquals(pref.getPref("KEY_4SOnline") + "/4sOnline/mall/product/query.htm", ServiceFactory.getServiceDefine(Product.class, "query").getURL());
		assertEquals(pref.getPref("KEY_instruction") + "/phone/control", ServiceFactory.getServiceDefine(VehicleCommand.class, "CONTROL").getURL());
		assertEquals(pref.getPref("KEY_TCP"), URILocatorHelper.getURL_TCP().getBaseURI());

	}
}
