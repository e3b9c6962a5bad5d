package com.fentalix.sirui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.json.JSONUtil;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.IMDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.star.lockpattern.util.ACache;

/** What the jobs keep on the phone: settings, input checks, the gesture cache and the tables. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	@Test
	public void settingsDefaultsInputChecksAndGestureCache() {
		PrefUtil pref = PrefUtil.instance();
		assertEquals("", pref.getPref("authId"));
		assertEquals(0, pref.getIntPref("vehicleId"));
		assertEquals(0L, pref.getLongPref("dateWhenEnterForeground"));
		assertFalse(pref.getBooleanPref("gestureLock"));
		assertTrue(PrefUtil.isYouKe());
		pref.setIntPref("customerId", 8);
		assertEquals(8, PrefUtil.getUid());
		assertFalse(PrefUtil.isYouKe());

		assertTrue(VerifyUtil.VerifyPhone("13812345678"));
		assertFalse(VerifyUtil.VerifyPhone("1381234567"));
		assertFalse(VerifyUtil.VerifyPhone("23812345678"));
		assertFalse(VerifyUtil.VerifyPhone("138 1234 567"));
		assertTrue(VerifyUtil.verifyNumber("123456"));
		assertFalse(VerifyUtil.verifyNumber("12345a"));
		assertFalse(VerifyUtil.verifyNumber(""));
		assertTrue(VerifyUtil.verifyEmail("li.ming@example.com"));
		assertFalse(VerifyUtil.verifyEmail("li.ming@example"));
		assertTrue(VerifyUtil.verifyUsername("张三_li3"));
		assertFalse(VerifyUtil.verifyUsername("li ming"));
		assertTrue(VerifyUtil.validateStrByLength("ab", 2, 20));
		assertFalse(VerifyUtil.validateStrByLength("a".repeat(21), 2, 20));

		ACache.get(RuntimeEnvironment.getApplication()).put("GesturePassword", "7c4a8d09ca3762af61e59520943dc26494f8941b");
		ACache.get(RuntimeEnvironment.getApplication()).put("GesturePassword", "短");
		assertEquals("短", ACache.get(RuntimeEnvironment.getApplication()).getAsString("GesturePassword"));
		assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsString("never put"));
	}

	@Test
	public void customerAndChatTables() {
		LoginCustomer login = new LoginCustomer();
		login.setCustomerID(901);
		login.setPhoneID("phone-901");
		Customer c = new Customer();
		c.setCustomerUserName("li901");
		c.setCustomerPhone("13900000901");
		login.setCustomer(c);
		CustomerDB.updateCustomerTable(login);
		c.setCustomerUserName("li901b");
		CustomerDB.updateCustomerTable(login);
		assertEquals("li901b", CustomerDB.getCustomerInfo("901").getCustomerUserName());
		assertEquals("phone-901", CustomerDB.getLoginCustomerInfo("901").getPhoneID());
		assertNull(CustomerDB.getLoginCustomerInfo("902"));

		IMDB.deleteIM();
		assertNull(IMDB.getIMList());
		IMDB.updateIMTable(Arrays.asList(im(11, "2024-03-02 10:00:00", "到店了吗"), im(12, "2024-03-01 09:00:00", "您好")));
		IMDB.updateIMTable(im(11, "2024-03-02 10:00:00", "已到店"));
		assertEquals(2, IMDB.getIMList().size());
		assertEquals("您好", IMDB.getIMList().get(0).getContent());
		assertEquals("已到店", IMDB.getIMList().get(1).getContent());
		IMDB.deleteIM();
		assertNull(IMDB.getIMList());
	}

	private static IM im(int id, String date, String text) {
		IM im = new IM();
		im.setId(id);
		im.setAdddate(date);
		im.setContent(text);
		return im;
	}

	/** The vehicles of a login, as CustomerService stores them, then read back the way the screens read them. */
	@Test
	public void vehicleTable() {
		PrefUtil.instance().setIntPref("customerId", 903);
		Vehicle a = JSONUtil.fromJson("{\"vehicleID\":931,\"customerID\":903,\"plateNumber\":\"京A00931\","
				+ "\"bluetooth\":{\"hasBluetooth\":true,\"mac\":\"AABBCCDDEE31\"},\"vehicleStatus\":{\"doorLock\":1}}", Vehicle.class);
		Vehicle b = JSONUtil.fromJson("{\"vehicleID\":932,\"customerID\":903,\"plateNumber\":\"京A00932\"}", Vehicle.class);
		VehicleDB.updateVechileTable(Arrays.asList(a, b));

		assertEquals(2, VehicleDB.getVehicleListByCustomerId("903").size());
		assertNull(VehicleDB.getVehicleListByCustomerId("904"));
		Vehicle read = VehicleDB.getVehicleInfo(931);
		assertEquals("AABBCCDDEE31", read.getBluetooth().getMac());
		assertEquals(1, read.getVehicleStatus().getDoorLock());
		assertEquals("京A00932", VehicleDB.setCurrentVehicle(b).getPlateNumber());
		assertEquals(932, VehicleDB.getCurrent().getVehicleID());
		assertEquals(932, PrefUtil.instance().getIntPref("vehicleId"));

		VehicleDB.deleteVehicle();
		assertNull(VehicleDB.getVehicleList());
	}
}
