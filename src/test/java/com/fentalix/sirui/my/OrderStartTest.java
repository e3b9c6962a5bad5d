/*
 * Exercises scheduled starts through the list screen, OrderStartActivity, and the editor,
 * OrderStartSettingActivity. Each change is checked against the server's "clocks" rows for the
 * test customer's car. openList sets the list and car fields, so clocks() is only valid after it
 * has run. The list is built through an ActivityController so a test can pause and resume it to
 * force a reload. The editor's result is handed back to the list with receiveResult, because the
 * two activities are started separately.
 */
package com.fentalix.sirui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.OrderStartActivity;
import com.fentalix.sirui.ui.activity.OrderStartSettingActivity;
import com.fentalix.sirui.ui.widget.ScorllViewTimePicker;
import com.fentalix.sirui.ui.widget.wheel.WheelView;
import com.google.gson.JsonObject;

/** Scheduled engine starts listed, added, edited, switched and deleted from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderStartTest {
	/**
	 * Kept so the list can be paused and resumed later, which makes it read its data again.
	 */
	private ActivityController<OrderStartActivity> list;
	/**
	 * vehicleID of the new customer's only car; openList sets it.
	 */
	private int car;

	/** Logs in a customer of its own and opens 预约启动 from the My tab (its list is empty). */
	private OrderStartActivity openList() {
		int me = MyTab.login();
		car = Screens.where("vehicles", "customerID", me).get(0).get("vehicleID").getAsInt();
		// setup() takes the list through create, start and resume, using the intent the My-tab row
		// started.
		list = Robolectric.buildActivity(OrderStartActivity.class, MyTab.tap(R.id.ll_book, OrderStartActivity.class)).setup();
		Screens.settle(500);
		return list.get();
	}

	private List<JsonObject> clocks() {
		return Screens.where("clocks", "vehicleID", car);
	}

	/** Sets the picker to hour:minute and gives "yyyy-MM-dd HH:mm" of the next such moment (today, or tomorrow once passed). */
	private static String pick(OrderStartSettingActivity s, Calendar at) {
		ScorllViewTimePicker picker = s.findViewById(R.id.timePicker);
		picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(at.get(Calendar.MINUTE));
		// Starts from now with only hour and minute replaced, so the seconds stay. If that moment
		// has already passed, a day is added: at 09:00, asking for 08:50 gives tomorrow at 08:50.
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
		next.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
		if (next.before(Calendar.getInstance())) next.add(Calendar.DATE, 1);
		// Minute precision, to compare with the first 16 characters of the server's startTime.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(next.getTime());
	}

	/** Chooses the index on the wheel of the picker dialog shown last and confirms it. */
	private static void wheel(int index) {
		// Works on the latest dialog only, so it must be called right after the tap that opened
		// the wheel.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.store)).setCurrentItem(index);
		// The positive button confirms the choice; the settle lets the chosen value reach the
		// editor's fields.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
	}

	private static String rows(OrderStartActivity a) {
		StringBuilder b = new StringBuilder();
		for (View row : MyTab.rows((ListView) a.findViewById(R.id.list_order))) b.append(Screens.text(row)).append('\n');
		return b.toString();
	}

	@Test
	public void scheduleAddedThenEditedWithPastTimeMovedToNextDay() {
		OrderStartActivity a = openList();
		// The add button starts the editor for a result; the test then starts the editor itself
		// from that same intent.
		Screens.click(a, R.id.bt_add);
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		OrderStartSettingActivity s = Screens.start(OrderStartSettingActivity.class, add.intent);
		String plate = ((TextView) s.findViewById(R.id.tv_vehicle)).getText().toString();
		// The editor defaults to the customer's car, whose plate the test expects to start with
		// "京T".
		assertTrue(plate, plate.startsWith("京T"));

		// Ten minutes ago: the start is saved for the same time tomorrow.
		Calendar past = Calendar.getInstance();
		// Ten minutes in the past, so pick() rolls the time over to tomorrow.
		past.add(Calendar.MINUTE, -10);
		String when = pick(s, past);
		Screens.click(s, R.id.layout_vehicle);
		wheel(0);
		Screens.click(s, R.id.layout_repeat);
		Dialog week = ShadowDialog.getLatestDialog();
		week.findViewById(R.id.bt_Mon).performClick();
		week.findViewById(R.id.bt_Fri).performClick();
		week.findViewById(R.id.sure_textview).performClick();
		assertEquals("周一 周五", ((TextView) s.findViewById(R.id.tv_repeat)).getText().toString());
		Screens.click(s, R.id.layout_length);
		// Index 2 on the length wheel is 15 minutes; index 0, used in the edit below, is 5
		// minutes.
		wheel(2);
		assertEquals("15分钟", ((TextView) s.findViewById(R.id.tv_length)).getText().toString());
		Screens.click(s, R.id.bt_done);
		// bt_done saves to the server and then closes the editor.
		Screens.waitFor("added", () -> s.isFinishing());

		JsonObject c = clocks().get(0);
		assertEquals(when, c.get("startTime").getAsString().substring(0, 16));
		// Both strings share a fixed-width format, so string order is time order: the saved start
		// is later than ten minutes ago.
		assertTrue(c.get("startTime").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(past.getTime())) > 0);
		// One character per weekday starting with Monday; positions 0 and 4, Monday and Friday,
		// are set.
		assertEquals("1000100", c.get("repeatType").getAsString());
		assertTrue(c.get("isRepeat").getAsBoolean() && c.get("isOpen").getAsBoolean());
		assertEquals(15, c.get("startTimeLength").getAsInt());

		// Back on the list: the new start under its car's plate.
		shadowOf(a).receiveResult(add.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// The adapter's first data row is the car's plate and the second is the schedule.
		// when.substring(10) keeps " HH:mm", with its leading space.
		assertEquals(plate + "|\n" + when.substring(10) + "|周一 周五|启动时长:15分钟|\n", rows(a));

		// Tap the row, move it an hour later and shorten it: the same schedule is updated.
		ListView lv = a.findViewById(R.id.list_order);
		// Index 1 is the schedule row, because index 0 is the plate row.
		MyTab.rows(lv).get(1).performClick();
		OrderStartSettingActivity e = Screens.start(OrderStartSettingActivity.class, MyTab.started(a, OrderStartSettingActivity.class));
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MINUTE, 60);
		String moved = pick(e, later);
		Screens.click(e, R.id.layout_length);
		wheel(0);
		Screens.click(e, R.id.bt_done);
		Screens.waitFor("updated", () -> e.isFinishing());
		// Still one clock: the edit updated the saved schedule and did not add another.
		assertEquals(1, clocks().size());
		c = clocks().get(0);
		assertEquals(moved, c.get("startTime").getAsString().substring(0, 16));
		assertEquals(5, c.get("startTimeLength").getAsInt());
		assertEquals("1000100", c.get("repeatType").getAsString());

		// Pausing and resuming makes the list read its data again, so the edited row shows without
		// a new result.
		list.pause().resume();
		Screens.waitFor("list read again", () -> rows(a).contains(moved.substring(10) + "|周一 周五|启动时长:5分钟|"));
	}

	@Test
	public void scheduleSwitchedOffAndOnThenDeleted() {
		OrderStartActivity a = openList();
		Screens.click(a, R.id.bt_add);
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		OrderStartSettingActivity s = Screens.start(OrderStartSettingActivity.class, add.intent);
		// A new schedule defaults to a single start with no repeat days.
		assertEquals("仅一次", ((TextView) s.findViewById(R.id.tv_repeat)).getText().toString());
		Screens.click(s, R.id.bt_done);
		Screens.waitFor("added", () -> s.isFinishing());
		shadowOf(a).receiveResult(add.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ListView lv = a.findViewById(R.id.list_order);

		// The switch follows the server: off, then on again.
		for (boolean on : new boolean[]{false, true}) {
			// Taken from a freshly built row on each pass, since the views from rows() aren't
			// attached to the list. The first pass expects the switch on and turns it off; the
			// second turns it back on.
			CheckBox box = MyTab.rows(lv).get(1).findViewById(R.id.slideSwitch);
			assertEquals(!on, box.isChecked());
			box.performClick();
			Screens.waitFor("switched", () -> clocks().get(0).get("isOpen").getAsBoolean() == on
					&& ((CheckBox) MyTab.rows(lv).get(1).findViewById(R.id.slideSwitch)).isChecked() == on);
		}

		// A long press asks first, then deletes it on the server and from the list.
		Screens.settle(200);
		// A long press needs a view attached to the list. The index adds the headers and 1 for the
		// plate row, then subtracts the first visible position to turn the adapter position into a
		// child index: with no headers and nothing scrolled, that is child 1.
		assertTrue(lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition()).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		// Deleted on the server and from the list, leaving only the plate row.
		Screens.waitFor("deleted", () -> clocks().isEmpty() && MyTab.rows(lv).size() == 1);
	}
}
