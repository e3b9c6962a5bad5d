package com.fentalix.sirui.vehicle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AddCarActivity;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Steps shared by the vehicle tests: the stand-in's store read back, a car of the test's own, its page. */
final class Cars {
	private Cars() {
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The stored vehicle that holds this terminal, or null. */
	static JsonObject vehicleOf(String imei) {
		for (JsonElement e : JsonParser.parseString(Screens.server().table("vehicles")).getAsJsonArray()) {
			JsonObject v = e.getAsJsonObject();
			if (v.has("imei") && !v.get("imei").isJsonNull() && imei.equals(v.get("imei").getAsString())) {
				return v;
			}
		}
		return null;
	}

	static JsonObject vehicle(int vehicleID) {
		for (JsonElement e : JsonParser.parseString(Screens.server().table("vehicles")).getAsJsonArray()) {
			if (e.getAsJsonObject().get("vehicleID").getAsInt() == vehicleID) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A terminal no vehicle holds now, read from the store (the last one, so seeded names stay free longest). */
	static String freeTerminal() {
		Set<String> used = new HashSet<>();
		for (JsonElement e : JsonParser.parseString(Screens.server().table("vehicles")).getAsJsonArray()) {
			JsonElement imei = e.getAsJsonObject().get("imei");
			if (imei != null && !imei.isJsonNull()) {
				used.add(imei.getAsString());
			}
		}
		String free = null;
		for (JsonElement e : JsonParser.parseString(Screens.server().table("terminals")).getAsJsonArray()) {
			String imei = e.getAsJsonObject().get("imei").getAsString();
			if (!used.contains(imei)) {
				free = imei;
			}
		}
		assertTrue("no free terminal left in the stand-in", free != null);
		return free;
	}

	/** What BrandActivity hands back to AddCar and Regist when a model is picked. */
	static Intent model(int id, String name) {
		return new Intent().putExtra(BrandActivity.VEHICLEMODELID, id).putExtra(BrandActivity.VEHICLEMODELNAME, name);
	}

	/** Binds the terminal to a new car of the logged-in customer through AddCar; gives its vehicleID once VehicleDB holds it. */
	static int addCar(String imei) {
		AddCarActivity add = Screens.start(AddCarActivity.class, null);
		Screens.type(add, R.id.terminalNumber, imei);
		Screens.click(add, R.id.scan);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, BrandActivity.BACK_REGIST,
				model(1, "大众、2016款 1.8T 豪华版"));
		Screens.click(add, R.id.finish);
		Screens.waitFor("the car bound", () -> vehicleOf(imei) != null);
		int id = vehicleOf(imei).get("vehicleID").getAsInt();
		Screens.waitFor("the car in VehicleDB", () -> VehicleDB.getVehicleInfo(id) != null);
		return id;
	}

	/** Removes a test's car with the app's own call, so the terminals stay free for the next test. */
	static void remove(int vehicleID) {
		HttpEasyQuestUtil.getInstance().removeVehicle("123456", String.valueOf(vehicleID));
		Screens.waitFor("the car removed", () -> vehicle(vehicleID) == null);
		Screens.settle(300);
	}

	/** The MyVehicleFragment page whose terminal is this one, turning the pager to it. */
	static View page(ViewPager pager, String imei) {
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			Screens.settle(100);
			for (int k = 0; k < pager.getChildCount(); k++) {
				View root = pager.getChildAt(k);
				if (imei.equals(text(root, R.id.serialNumber))) {
					return root;
				}
			}
		}
		throw new AssertionError("no page for " + imei);
	}
}
