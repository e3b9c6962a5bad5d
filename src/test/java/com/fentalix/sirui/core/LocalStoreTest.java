/*
 * Checks the tables kept on the phone through their static DB helpers under Robolectric. A login
 * written twice shows the second write replacing the stored customer. The chat table is filled,
 * overwritten by id and read back in date order. Vehicles parsed from JSON are stored, read back
 * with their nested objects and made current. Each table is emptied at the end, and an emptied
 * table reads back as null.
 */
package com.fentalix.sirui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.json.JSONUtil;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.IMDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;

/** What the app keeps on the phone: the tables. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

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
		// The same LoginCustomer is changed and written again; reading back li901b for customer
		// 901 shows the second write replaced the first.
		c.setCustomerUserName("li901b");
		CustomerDB.updateCustomerTable(login);
		assertEquals("li901b", CustomerDB.getCustomerInfo("901").getCustomerUserName());
		assertEquals("phone-901", CustomerDB.getLoginCustomerInfo("901").getPhoneID());
		// An unknown customer id gives null, not an empty object.
		assertNull(CustomerDB.getLoginCustomerInfo("902"));

		// Cleared first so rows left by another test cannot change the counts below; an empty
		// table reads back as null, not an empty list.
		IMDB.deleteIM();
		assertNull(IMDB.getIMList());
		IMDB.updateIMTable(Arrays.asList(im(11, "2024-03-02 10:00:00", "到店了吗"), im(12, "2024-03-01 09:00:00", "您好")));
		// A single row with the existing id 11 overwrites that row's content, so the count stays
		// at 2.
		IMDB.updateIMTable(im(11, "2024-03-02 10:00:00", "已到店"));
		assertEquals(2, IMDB.getIMList().size());
		// Rows come back by adddate ascending: id 12 has the earlier adddate, so it comes first
		// although it was listed second.
		assertEquals("您好", IMDB.getIMList().get(0).getContent());
		assertEquals("已到店", IMDB.getIMList().get(1).getContent());
		IMDB.deleteIM();
		assertNull(IMDB.getIMList());
	}

	/**
	 * Builds a chat row with only id, adddate and content set.
	 */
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
		// Set to 903, the customerID both vehicles carry, as a logged-in customer would have it.
		PrefUtil.instance().setIntPref("customerId", 903);
		Vehicle a = JSONUtil.fromJson("{\"vehicleID\":931,\"customerID\":903,\"plateNumber\":\"京A00931\","
				+ "\"bluetooth\":{\"hasBluetooth\":true,\"mac\":\"AABBCCDDEE31\"},\"vehicleStatus\":{\"doorLock\":1}}", Vehicle.class);
		Vehicle b = JSONUtil.fromJson("{\"vehicleID\":932,\"customerID\":903,\"plateNumber\":\"京A00932\"}", Vehicle.class);
		VehicleDB.updateVechileTable(Arrays.asList(a, b));

		assertEquals(2, VehicleDB.getVehicleListByCustomerId("903").size());
		// A customer with no stored vehicles reads back as null, not an empty list.
		assertNull(VehicleDB.getVehicleListByCustomerId("904"));
		Vehicle read = VehicleDB.getVehicleInfo(931);
		assertEquals("AABBCCDDEE31", read.getBluetooth().getMac());
		assertEquals(1, read.getVehicleStatus().getDoorLock());
		// setCurrentVehicle returns the vehicle it made current and also writes its id to the
		// vehicleId preference, as the next two asserts check.
		assertEquals("京A00932", VehicleDB.setCurrentVehicle(b).getPlateNumber());
		assertEquals(932, VehicleDB.getCurrent().getVehicleID());
		assertEquals(932, PrefUtil.instance().getIntPref("vehicleId"));

		VehicleDB.deleteVehicle();
		assertNull(VehicleDB.getVehicleList());
	}
}
