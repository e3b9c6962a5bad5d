/*
 * Covers the TCP push session that Screens.connectPush opens after login and what its pushes do. A
 * pushed status must reach VehicleDB. The session must come back after the gateway drops the link
 * and must stay closed after a stop, even when a late address lookup answers. Alarms must raise a
 * notification in the background and a DialogActivity popup in the foreground. The alarm switches
 * must be stored at the server, and scheduled-start alerts and reminders must open their dialog
 * screens. closeSession disconnects after each test. The helpers capture service callbacks, pop
 * started intents, flatten view texts and read the server's users table.
 */
package com.fentalix.sirui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.gateway.socket.IAddressFindCallback;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.push.PushUtil;
import com.brivino.sirui.util.push.TagConstant;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AlarmActivity;
import com.fentalix.sirui.ui.activity.DialogActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.activity.OrderStartActivity;
import com.fentalix.sirui.ui.activity.OrderStartDialogActivity;
import com.fentalix.sirui.ui.widget.OrderStartDialog;
import com.fentalix.sirui.ui.widget.SRDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer;

/** The TCP session after login and what its pushes do: status, alarms, scheduled-start prompts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final StandInServer server = Screens.server();

	@After
	public void closeSession() {
		Screens.disconnectPush();
	}

	@Test
	public void loginOpensTheSessionAndAPushedStatusReachesVehicleDB() {
		Screens.login("13800000000", "123456");
		Screens.connectPush(1); // PushUtil.startPushService after login, on KEY_TCP of the app's settings
		int engine = server.getStatus(1, "engineStatus");
		server.setStatus(1, "engineStatus", TagConstant.SENGINE, engine == 1 ? 2 : 1); // the car reports; the gateway pushes
		// The push arrives asynchronously, so the test polls VehicleDB until the engine status is
		// the flipped value.
		Screens.waitFor("the pushed status in VehicleDB",
				() -> VehicleDB.getVehicleInfo(1).getVehicleStatus().getEngineStatus() == (engine == 1 ? 2 : 1));
	}

	@Test
	public void sessionComesBackAfterTheGatewayClosesTheLink() {
		Screens.login("13800000000", "123456");
		Screens.connectPush(1);
		// The server's private gateway and its list of open links are reached by reflection.
		Object gateway = ReflectionHelpers.getField(server, "gateway");
		for (Object link : (List<?>) ReflectionHelpers.getField(gateway, "conns"))
			ReflectionHelpers.callInstanceMethod(link, "close"); // the gateway ends the link, as when it restarts
		// Waiting first for the session to go down and then for it to come back shows that the
		// client reconnects by itself.
		Screens.waitFor("the session closed", () -> !server.isOnline(1));
		Screens.waitFor("the session back", () -> server.isOnline(1));
	}

	@Test
	public void stoppedSessionOpensNoLinkWhenTheAddressLookupAnswersLate() {
		Screens.login("13800000000", "123456");
		Screens.connectPush(1);
		// The connection object is captured before the stop so its locator can still be reached
		// afterwards.
		Object link = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Screens.class, "push"), "tcpClientConnection");
		PushUtil.stopPushService(); // as logout does
		// Services are run so the stop is carried out before the session is checked.
		Screens.runServices();
		Screens.waitFor("the session closed", () -> !server.isOnline(1));
		// a START just before the stop began a new address lookup; its answer comes in now
		IAddressFindCallback answer = ReflectionHelpers.getField(ReflectionHelpers.getField(link, "locator"), "callback");
		// Hands the late callback the server's real address, so a connection acting on it would
		// show up as online.
		answer.processAddress(new InetSocketAddress("127.0.0.1", server.getTcpPort()));
		// Gives any connection the late answer might start time to reach the server before it is
		// checked.
		Screens.settle(1000);
		assertFalse(server.isOnline(1));
	}

	@Test
	public void alarmInTheBackgroundIsNotifiedAndListedInAlarmActivity() {
		MainTabActivity main = Home.open();
		Screens.connectPush(1);
		// Pauses and stops every started screen, which the app's foreground check then reports as
		// background.
		Home.toBackground();
		Screens.waitFor("the app in the background", () -> !BaseApplication.getInstance().isAppOnForeground());
		// nanoTime makes the text unique, so notifications left from other tests cannot match.
		String text = "车辆震动告警 " + System.nanoTime();
		server.raiseAlarm(1, 1, 2, text);

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] shown = new Notification[1];
		// Every posted notification is scanned on each poll; the last one with this text is kept.
		Screens.waitFor("the alarm notification", () -> {
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (text.equals(shadowOf(n).getContentText().toString()))
					shown[0] = n;
			return shown[0] != null;
		});
		// Tapping the notification opens MessageCenterActivity.
		Intent opens = shadowOf(shown[0].contentIntent).getSavedIntent();
		assertEquals(MessageCenterActivity.class.getName(), opens.getComponent().getClassName());
		// the row is written after the notification is posted
		Screens.waitFor("the alarm in VehicleDB", () -> VehicleDB.getVehicleInfo(1).getVehicleStatus().getHasNotConfirmAlarm() == 1);

		AlarmActivity alarms = Screens.start(AlarmActivity.class, new Intent().putExtra("vehicleId", 1));
		View safety = alarms.findViewById(R.id.alarmView); // 安全告警: message type 2
		// texts flattens the safety list, including every adapter row, so the alarm's text can be
		// searched for.
		Screens.waitFor("the alarm in the safety list", () -> texts(safety).contains(text));
	}

	@Test
	public void urgentAlarmInTheForegroundPopsUpDialogActivity() {
		Home.open();
		Screens.connectPush(1);
		String text = "非法入侵告警 " + System.nanoTime();
		// Broadcasts already sent are counted so the check below skips them and looks only at
		// those sent after the alarm.
		int before = broadcasts().size();
		server.raiseAlarm(1, 2, 2, text);
		Intent[] popup = new Intent[1];
		Screens.waitFor("the alarm popup", () -> (popup[0] = nextStarted(DialogActivity.class)) != null);
		// the push's status still reaches the home screen's receivers after the popup is started
		Screens.waitFor("the status broadcast", () -> broadcasts().stream().skip(before)
				.anyMatch(i -> "com.fentalix.com".equals(i.getAction()) && i.hasExtra("JsonMessage")));
		// The popup screen is built from the intent that was started for it, as the system would.
		DialogActivity d = Robolectric.buildActivity(DialogActivity.class, popup[0]).setup().get();
		assertEquals(text, ((TextView) d.findViewById(R.id.tv_news)).getText().toString());
		assertTrue(d.findViewById(R.id.exitBtn1).performClick()); // 查看
		assertTrue(d.isFinishing());
		// 查看 closes the popup and opens the message center.
		assertTrue(nextStarted(MessageCenterActivity.class) != null);
	}

	@Test
	public void alarmSwitchOfACarIsSetAtTheServer() {
		Home.open();
		AlarmActivity alarms = Screens.start(AlarmActivity.class, new Intent().putExtra("vehicleId", 1));
		Button status = (Button) alarms.findViewById(R.id.statusAlarmView).findViewById(R.id.buttonSwitch); // 状态提醒: type 1
		// The switch must first show the state stored at the server.
		Screens.waitFor("the switches", () -> status.isSelected() == switchOn(1));
		boolean was = status.isSelected();
		// The switch is flipped and then flipped back, so the test ends with the server's original
		// value.
		for (boolean want : new boolean[] { !was, was }) {
			assertTrue(status.performClick());
			// Both the button and the server must show the new value before the next flip.
			Screens.waitFor("the switch set to " + want, () -> status.isSelected() == want && switchOn(1) == want);
		}
	}

	@Test
	public void orderStartAlertAndReminderOpenTheirDialogs() {
		MainTabActivity main = Home.open();
		Screens.connectPush(1);
		OrderStartInfo clock = new OrderStartInfo();
		clock.setVehicleID("1");
		clock.setStartTime("2030-01-01 07:30");
		// A start length of 10 is what the alert's tip shows as 10分钟.
		clock.setStartTimeLength(10);
		clock.setRepeatType("0000000");
		clock.setOpen(true);
		Got<OrderStartInfo> added = new Got<>();
		VF.get(OrderStartInfo.class).getService().asynAdd(clock, added); // as 预约启动 saves a schedule
		// The schedule is saved asynchronously; Got's entity is set once it is stored, with the
		// server's start clock id.
		Screens.waitFor("the schedule", () -> added.entity != null);

		server.fireStartClock(added.entity.getStartClockID()); // the schedule is due: the gateway pushes the alert
		// next waits for the tabs to start OrderStartDialogActivity and builds it.
		OrderStartDialogActivity alert = next(main);
		Screens.waitFor("the alert dialog", () -> ShadowDialog.getLatestDialog() instanceof OrderStartDialog);
		String tip = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString();
		assertTrue(tip, tip.contains("京A12345") && tip.contains("10分钟"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
		// Closing the dialog finishes its screen.
		assertTrue(alert.isFinishing());

		assertTrue(server.remindOrderStart(1));
		OrderStartDialogActivity remind = next(main);
		Screens.waitFor("the reminder dialog", () -> ShadowDialog.getLatestDialog() instanceof SRDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		SRDialog d = (SRDialog) ShadowDialog.getLatestDialog();
		assertEquals("设置预约", d.sureTextView.getText().toString());
		d.sureTextView.performClick();
		// The reminder's 设置预约 button starts OrderStartActivity from the reminder screen.
		assertEquals(OrderStartActivity.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());

		Got<OrderStartInfo> deleted = new Got<>();
		VF.get(OrderStartInfo.class).getService().asynDelete(added.entity, deleted); // leave no schedule behind
		// done is set by the delete's success callback.
		Screens.waitFor("the schedule deleted", () -> deleted.done);
	}

	/**
	 * Records the entity and a done flag from a service's success callback; both are volatile so
	 * that the polling lambdas see what the callback wrote.
	 */
	private static class Got<T> extends BackgroundHandler<T> {
		volatile T entity;
		volatile boolean done;

		@Override
		public void onBusinessSuccess(T e) {
			entity = e;
			done = true;
		}

		@Override
		public void onBusinessSuccessPage(PageResult<T> p) {
		}
	}

	/** Waits for the tabs to start the dialog screen for a pushed prompt, and starts it as the system would. */
	private static OrderStartDialogActivity next(MainTabActivity main) {
		Intent[] i = new Intent[1];
		Screens.waitFor("the dialog screen to be started", () -> {
			Intent n = shadowOf(main).getNextStartedActivity();
			// Any other started intent popped while waiting is dropped.
			if (n != null && OrderStartDialogActivity.class.getName().equals(n.getComponent().getClassName()))
				i[0] = n;
			return i[0] != null;
		});
		return Robolectric.buildActivity(OrderStartDialogActivity.class, i[0]).setup().get();
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// ListView is tested before ViewGroup because a ListView's children are only the rows on
		// screen, while here every adapter row is built. Buttons are TextViews, so their labels
		// count too.
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			for (int k = 0; k < l.getAdapter().getCount(); k++)
				out.addAll(texts(l.getAdapter().getView(k, null, l)));
		} else if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				out.addAll(texts(((ViewGroup) v).getChildAt(k)));
		}
		return out;
	}

	/** Customer 1's message switch of vehicle 1 and the type at the stand-in (on unless set off). */
	private boolean switchOn(int type) {
		// server.table gives the users table as JSON array text.
		for (JsonElement u : JsonParser.parseString(server.table("users")).getAsJsonArray()) {
			JsonObject o = u.getAsJsonObject();
			// The switch key is the vehicle id and the type, "1:" plus the type; a missing key
			// means the switch is on.
			if (o.get("customerID").getAsInt() == 1 && o.has("switches") && o.getAsJsonObject("switches").has("1:" + type))
				return o.getAsJsonObject("switches").get("1:" + type).getAsBoolean();
		}
		return true;
	}

	private static List<Intent> broadcasts() {
		// A copy is returned, so later broadcasts do not change the list being read.
		return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
	}

	private static Intent nextStarted(Class<?> cls) {
		Intent i;
		// Pops started intents until one names the class, discarding the rest; returns null once
		// the queue is empty.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (cls.getName().equals(i.getComponent().getClassName()))
				return i;
		return null;
	}
}
