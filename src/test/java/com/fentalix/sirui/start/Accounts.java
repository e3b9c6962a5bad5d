package com.fentalix.sirui.start;

import java.util.concurrent.atomic.AtomicInteger;

import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.util.AndroidCoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** This package's own data on the stand-in (a new number each call), so no test depends on another's leftovers. */
final class Accounts {
	static final String PASSWORD = "246810";
	private static final AtomicInteger next = new AtomicInteger();

	/** A new phone number; its terminal (IMEI "8608" + phone) is put on the stand-in, unbound. */
	static String newPhone() {
		String phone = String.format("1350800%04d", next.incrementAndGet());
		Screens.server().addTerminal("8608" + phone);
		return phone;
	}

	/** A user registered on the stand-in directly (a set-up step) with PASSWORD and the car of model 1; gives the account. */
	static String newUser() throws Exception {
		String phone = newPhone();
		FormBody form = new FormBody.Builder().add("customerUserName", phone).add("customerPhone", phone)
				.add("customerPassword", AndroidCoder.encode(PASSWORD)).add("imei", "8608" + phone).add("vehicleMode", "1").build();
		Request req = new Request.Builder().url(Screens.server().getBaseUrl() + "/basic/customer/register").post(form).build();
		try (Response r = new OkHttpClient().newCall(req).execute()) {
			if (!r.body().string().contains("\"resultCode\":0"))
				throw new IllegalStateException("could not register " + phone);
		}
		return phone;
	}

	/** Removes a car of the account at the stand-in, as the account's other phone would. */
	static void removeCar(String account, int vehicleID) throws Exception {
		FormBody form = new FormBody.Builder().add("input1", AndroidCoder.encode(account)).add("input2", AndroidCoder.encode(PASSWORD))
				.add("vehicleID", String.valueOf(vehicleID)).build();
		Request req = new Request.Builder().url(Screens.server().getBaseUrl() + "/basic/car/deleteByVehicleID").post(form).build();
		try (Response r = new OkHttpClient().newCall(req).execute()) {
			if (!r.body().string().contains("\"resultCode\":0"))
				throw new IllegalStateException("could not remove car " + vehicleID);
		}
	}
}
