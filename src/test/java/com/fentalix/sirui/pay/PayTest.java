/*
 * Opens the renewal screen PayActivity as the fixed account 13800000000, with a hand-built
 * XuFeiEntity for vehicle 1, then follows each way out of it. Those ways are the two pay buttons,
 * the recharge-code screen checked by the server, and the recharge car list. @Before runs before
 * every test, so each one starts on a new pay screen. The Alipay outcome is chosen through
 * PayTask.setNextResult before the click.
 */
package com.fentalix.sirui.pay;

import static com.fentalix.sirui.Screens.click;
import static com.fentalix.sirui.Screens.login;
import static com.fentalix.sirui.Screens.start;
import static com.fentalix.sirui.Screens.type;
import static com.fentalix.sirui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.json.JSONUtil;
import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.LoadingActivity;
import com.fentalix.sirui.ui.activity.PayActivity;
import com.fentalix.sirui.ui.activity.PayCenterActivity;
import com.fentalix.sirui.ui.activity.PayFailActivity;
import com.fentalix.sirui.ui.activity.PaySucActivity;
import com.fentalix.sirui.ui.activity.RechargeActivity;

/** Renewal: the pay centre over the billing stand-ins and the recharge code checked by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private PayActivity pay;

	@Before
	public void openPayCentre() {
		login("13800000000", "123456");
		XuFeiEntity data = new XuFeiEntity();
		data.setVehicleID(1);
		data.setPlateNumber("京A12345");
		// With an end of "2030-05-17", the screen shows "2031-05": one year later, as year and
		// month only.
		data.setEndYearMonth("2030-05-17");
		data.setIsWulianCard(1);
		// The entity goes in as JSON under "data", the extra the My tab's pay button also sends.
		pay = start(PayActivity.class, new Intent().putExtra("data", JSONUtil.toJson(data)));
		assertEquals("京A12345", ((TextView) pay.findViewById(R.id.tv_car_no)).getText().toString());
		assertEquals("2031-05", ((TextView) pay.findViewById(R.id.tv_expire_date)).getText().toString());
	}

	@Test
	public void unpaidAttemptsShowTheFailureAndStay() {
		click(pay, R.id.btn_weixin);
		// Checked right after the click, so this refusal is shown at once, with no request made.
		assertEquals("您尚未安装微信，请先下载微信", ShadowToast.getTextOfLatestToast());

		click(pay, R.id.btn_alipay);
		// The Alipay button is enabled again once the attempt ends. With no result set, the
		// attempt ends in a network error toast and the screen stays.
		waitFor("the Alipay answer", () -> pay.findViewById(R.id.btn_alipay).isEnabled());
		assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// A failed attempt starts no other screen.
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void alipayPaidByTheTestReturnsToLoading() {
		// The answer this test treats as paid: its resultStatus is 9000.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		click(pay, R.id.btn_alipay);
		waitFor("the pay screen to close", () -> pay.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A paid renewal closes the pay screen and starts LoadingActivity.
		assertEquals(LoadingActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeCodeIsCheckedByTheServer() {
		click(pay, R.id.btn_code);
		Intent next = shadowOf(pay).getNextStartedActivity();
		// The vehicle ID is passed to the code screen as a String.
		assertEquals("1", next.getStringExtra("VehicleID"));
		PayCenterActivity centre = start(PayCenterActivity.class, next);

		click(centre, R.id.btn_sure);
		// An empty code is refused at once; the toast is read without waiting.
		assertEquals("请输入支付码", ShadowToast.getTextOfLatestToast());

		type(centre, R.id.et_code, "SR000000000000");
		click(centre, R.id.btn_sure);
		waitFor("the wrong code refused", () -> "充值码无效".equals(ShadowToast.getTextOfLatestToast()));
		// A code the server refuses leaves the code screen open for another try.
		assertFalse(centre.isFinishing());

		type(centre, R.id.et_code, "SR202405000002");
		click(centre, R.id.btn_sure);
		waitFor("the code accepted", () -> centre.isFinishing());
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// An accepted code closes both the code screen and the pay screen under it.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void rechargeListsTheCustomersCarsAndResultScreensOpen() {
		RechargeActivity recharge = start(RechargeActivity.class, null);
		// The car list shows as many entries as VehicleDB holds for customer "1", whose ID is
		// passed as a String.
		assertEquals(VehicleDB.getVehicleListByCustomerId("1").size(), ((ListView) recharge.findViewById(R.id.list_car)).getAdapter().getCount());
		// the static result screens only open
		start(PaySucActivity.class, null);
		start(PayFailActivity.class, null);
	}
}
