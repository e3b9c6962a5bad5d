package com.fentalix.sirui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.fragment.MessageCenterFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** The message centre opened from the My tab, its three tabs, delete, paging and the master switch. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	/** Shows tab i (as a tap on its label does) and gives its page. */
	private static MessageCenterFragment tab(MessageCenterActivity a, int i) {
		((LinearLayout) a.findViewById(R.id.top_bar)).getChildAt(i).performClick();
		Screens.settle(200);
		return (MessageCenterFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
	}

	private static String texts(MessageCenterFragment f) {
		StringBuilder b = new StringBuilder();
		for (View row : MyTab.rows(f.listView.getRefreshableView())) b.append(Screens.text(row)).append('\n');
		return b.toString();
	}

	private static int vehicleOf(int customer) {
		return Screens.where("vehicles", "customerID", customer).get(0).get("vehicleID").getAsInt();
	}

	@Test
	public void messagesOfEachTypeListedAndOneDeleted() {
		int me = MyTab.login();
		int car = vehicleOf(me);
		Screens.server().raiseAlarm(car, 13, 2, "车辆发生碰撞");
		assertTrue(Screens.server().remindOrderStart(me));
		Screens.server().addMessage(me, 3, 11, "五月保养季");
		Screens.server().addMessage(me, 3, 12, "您的积分已到账");

		MessageCenterActivity a = MyTab.open(R.id.ll_msg, MessageCenterActivity.class);
		String[] expect = {"碰撞告警|", "预约启动功能推荐|", "个人消息|"};
		String[] content = {"车辆发生碰撞|", "建议您设置预约启动", "您的积分已到账|"};
		for (int i = 0; i < 3; i++) {
			MessageCenterFragment f = tab(a, i);
			final int k = i;
			Screens.waitFor("tab " + i + " listed", () -> texts(f).contains(expect[k]));
			assertTrue(texts(f), texts(f).contains(content[i]));
			assertEquals(i == 2 ? 2 : 1, MyTab.rows(f.listView.getRefreshableView()).size());
		}
		// Opening the centre confirms the car's alarms on the server.
		for (JsonObject alarm : Screens.where("alarms", "vehicleID", car)) assertTrue(alarm.get("confirmed").getAsBoolean());

		// Long-press the newest push message, delete just that one: the list is read again without it.
		MessageCenterFragment push = tab(a, 2);
		assertTrue(MyTab.rows(push.listView.getRefreshableView()).get(0).performLongClick());
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.dialog_btn_one).performClick();
		Screens.waitFor("row deleted", () -> MyTab.rows(push.listView.getRefreshableView()).size() == 1);
		assertTrue(texts(push).contains("五月保养季"));
		List<JsonObject> left = Screens.where("messages", "customerID", me);
		assertEquals(3, left.size());
		for (JsonObject m : left) assertFalse(m.get("message").getAsString().contains("积分"));
	}

	@Test
	public void pagesOlderMessagesAndSwitchesAllRemindersOffAndOn() {
		int me = MyTab.login();
		int car = vehicleOf(me);
		for (int n = 1; n <= 25; n++) Screens.server().addMessage(me, 3, 0, "推送" + n);
		MessageCenterActivity a = MyTab.open(R.id.ll_msg, MessageCenterActivity.class);
		MessageCenterFragment push = tab(a, 2);
		Screens.waitFor("first page", () -> MyTab.rows(push.listView.getRefreshableView()).size() == 20);
		assertTrue(texts(push).startsWith("其他|"));
		assertTrue(texts(push).contains("推送25|"));

		// Pull up: the older five follow; another pull finds no more.
		push.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		push.listView.setRefreshing();
		Screens.waitFor("second page", () -> MyTab.rows(push.listView.getRefreshableView()).size() == 25);
		assertTrue(texts(push).endsWith("推送1|\n"));
		push.listView.setRefreshing();
		Screens.waitFor("no more", () -> "没有更多内容了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, MyTab.rows(push.listView.getRefreshableView()).size());
		// A newer message pulled down starts the pages over, so the next pull up brings the older six again.
		Screens.server().addMessage(me, 3, 0, "推送26");
		push.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		push.listView.setRefreshing();
		Screens.waitFor("the new first page", () -> texts(push).contains("推送26|") && MyTab.rows(push.listView.getRefreshableView()).size() == 20);
		push.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		push.listView.setRefreshing();
		Screens.waitFor("the older six", () -> MyTab.rows(push.listView.getRefreshableView()).size() == 26);

		// The master switch shows the server's switches (on), turns every reminder of the car off, then on again.
		CheckBox box = a.findViewById(R.id.check_message_center);
		Screens.waitFor("switch read", () -> box.isChecked());
		box.performClick();
		Screens.waitFor("switched off", () -> !box.isChecked() && a.isCheck);
		assertFalse(switchOn(me, car, 1) || switchOn(me, car, 2));
		box.performClick();
		Screens.waitFor("switched on", () -> box.isChecked() && !a.isCheck);
		assertTrue(switchOn(me, car, 1) && switchOn(me, car, 2));
	}

	private static boolean switchOn(int customer, int car, int type) {
		JsonObject u = Screens.where("users", "customerID", customer).get(0);
		return !u.has("switches") || u.getAsJsonObject("switches").get(car + ":" + type).getAsBoolean();
	}
}
