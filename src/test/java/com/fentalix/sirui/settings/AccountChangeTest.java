/*
 * Drives the settings screens that change a logged-in account's password, user name and phone.
 * Each change is checked both in the server's users row and in the saved preferences. Each test
 * starts from Steps.freshLogin with password 123456 and works on the phone it returns. After
 * Modify, the password dialog is answered with that same password. The last two tests feed bad
 * input and check the toast or dialog text that each rule raises.
 */
package com.fentalix.sirui.settings;

import static org.junit.Assert.*;

import java.util.Base64;
import java.util.Date;
import java.util.Map;

import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.ChangePasswordActivity;
import com.fentalix.sirui.ui.activity.ChangePhoneActivity;
import com.fentalix.sirui.ui.activity.ChangeUsernameActivity;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.util.PrefUtil;

/** Username, password and phone changes with SMS codes, and the rules they check. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {

	/**
	 * Encodes the string's bytes, in the platform's default charset, as Base64: "abc7890" gives
	 * "YWJjNzg5MA==", the form expected in the passwordEnc column.
	 */
	private static String enc(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	@Test
	public void changePassword() {
		String phone = Steps.freshLogin("123456");
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		ChangePasswordActivity a = Steps.open(setting, R.id.layout_password, ChangePasswordActivity.class);
		// The SMS code is fetched and entered before the password fields, so every field is filled
		// when Modify is pressed.
		Steps.smsCode(a, R.id.btn_get_identifying_code, R.id.edit_identifying_code);
		Screens.type(a, R.id.editCurrentPwd, "123456");
		Screens.type(a, R.id.editNewPwd, "abc7890");
		Screens.type(a, R.id.editConfirmPwd, "abc7890");
		Screens.click(a, R.id.buttonModify);
		// The success toast arrives after the request completes, so the test waits for it before
		// reading the server row and the preferences.
		Screens.waitFor("the change", () -> "修改成功".equals(Steps.toast()));
		// The server keeps the new password Base64-encoded, while the preference holds it as
		// typed.
		assertEquals(enc("abc7890"), Steps.row("users", "customerPhone", phone).get("passwordEnc").getAsString());
		assertEquals("abc7890", PrefUtil.instance().getPref("Password"));
	}

	@Test
	public void changeUsername() {
		String phone = Steps.freshLogin("123456");
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		ChangeUsernameActivity a = Steps.open(setting, R.id.layout_name, ChangeUsernameActivity.class);
		// The name takes the phone from index 7 on (its last four digits for an eleven-digit
		// number), so each fresh account gets its own name.
		String name = "车主_" + phone.substring(7);
		Screens.type(a, R.id.editUserName, name);
		Steps.smsCode(a, R.id.btn_get_identifying_code_username, R.id.edit_identifying_code_username);
		Screens.click(a, R.id.buttonModify);
		// Here Modify opens a password dialog, which must be answered with the login password
		// before the success toast appears.
		Steps.answerPassword("123456");
		Screens.waitFor("the change", () -> "提交成功".equals(Steps.toast()));
		assertEquals(name, Steps.row("users", "customerPhone", phone).get("customerUserName").getAsString());
		assertEquals(name, PrefUtil.instance().getPref("Account"));
	}

	@Test
	public void changePhone() {
		String phone = Steps.freshLogin("123456");
		// Only the first three characters change, so the new phone keeps the old tail, and the
		// masked check at the end relies on that tail.
		String newPhone = "136" + phone.substring(3);
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		ChangePhoneActivity a = Steps.open(setting, R.id.layout_phone, ChangePhoneActivity.class);
		Screens.type(a, R.id.editPhone, newPhone);
		Screens.click(a, R.id.btn_verify);
		Screens.waitFor("the SMS code", () -> "短信已发送，请查看短信".equals(Steps.toast()));
		// The code is typed only after the sent toast, because getLastCode reads the server's most
		// recent code.
		Screens.type(a, R.id.editVerify, Screens.server().getLastCode());
		// A visible iv_yes marks the typed code as accepted before Modify is pressed.
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.iv_yes).getVisibility());
		Screens.click(a, R.id.buttonModify);
		Steps.answerPassword("123456");
		Screens.waitFor("the change", () -> "修改成功".equals(Steps.toast()));
		// The row is found under the new phone, yet its user name is still the old phone, which
		// shows the same account changed.
		assertEquals(phone, Steps.row("users", "customerPhone", newPhone).get("customerUserName").getAsString());
		// Back on the hub, the new phone shows masked.
		assertEquals("*******" + newPhone.substring(7), ((android.widget.TextView) Screens.start(SettingActivity.class, null).findViewById(R.id.tv_phone)).getText().toString());
	}

	/** Rules of a new password: the old one must match, 6–18 characters, typed twice alike, and the SMS code must be the one sent. */
	@Test
	public void newPasswordRules() {
		Steps.freshLogin("123456");
		ChangePasswordActivity a = Screens.start(ChangePasswordActivity.class, null);
		// Each row breaks exactly one rule and keeps the others valid; its columns are old
		// password, new password, confirmation and expected toast. "abcde" has 5 characters and
		// "abcdefghij0123456789" has 20, and only the last row reaches the code check.
		String[][] cases = {
				{"654321", "abcdef", "abcdef", "请输入正确的旧密码"},
				{"123456", "abcde", "abcde", "新密码必须为6~18个数字，请重新输入"},
				{"123456", "abcdefghij0123456789", "abcdefghij0123456789", "新密码必须为6~18个数字，请重新输入"},
				{"123456", "abcdef", "abcdeg", "两次密码必须一致，请重新输入"},
				{"123456", "abcdef", "abcdef", "请输入正确验证码"}};
		for (String[] c : cases) {
			Screens.type(a, R.id.editCurrentPwd, c[0]);
			Screens.type(a, R.id.editNewPwd, c[1]);
			Screens.type(a, R.id.editConfirmPwd, c[2]);
			// No code was requested in this test, and the last case expects "000000" to be
			// refused.
			Screens.type(a, R.id.edit_identifying_code, "000000");
			Screens.click(a, R.id.buttonModify);
			assertEquals(c[3], Steps.toast());
		}
		// None of the five attempts changed the saved password.
		assertEquals("123456", PrefUtil.instance().getPref("Password"));
	}

	/** A phone code counts for 30 minutes and only for the phone it was sent to; a bad user name is refused before any code. */
	@Test
	public void codeAgeAndPhone() {
		String phone = Steps.freshLogin("123456");
		ChangePhoneActivity a = Screens.start(ChangePhoneActivity.class, null);
		String newPhone = "137" + phone.substring(3);
		Screens.type(a, R.id.editPhone, newPhone);
		Screens.click(a, R.id.btn_verify);
		Screens.waitFor("the SMS code", () -> "短信已发送，请查看短信".equals(Steps.toast()));
		String code = Screens.server().getLastCode();
		// codeMap, read by reflection, maps each sent code to its send time, so backdating the
		// entry ages the code without waiting.
		Map<String, Date> sent = ReflectionHelpers.getField(a, "codeMap");
		// Thirty minutes plus 1 ms is 1,800,001 ms back, just past the window, so the matching
		// code is refused.
		sent.put(code, new Date(System.currentTimeMillis() - 30 * 60 * 1000 - 1));
		Screens.type(a, R.id.editVerify, code);
		Screens.click(a, R.id.buttonModify);
		assertEquals("验证码错误", Steps.toast());
		// Overwriting the same key at 29 minutes puts the code back inside the window, so the next
		// refusal comes from the phone check alone.
		sent.put(code, new Date(System.currentTimeMillis() - 29 * 60 * 1000));
		Screens.type(a, R.id.editPhone, "138" + phone.substring(3));
		Screens.click(a, R.id.buttonModify);
		assertEquals("手机号码跟发送验证码的号码不同，请重新发送验证码", Steps.toast());
		// After that refusal the code button is usable again, no password dialog has opened, and
		// the account under the old phone still exists.
		assertTrue(a.findViewById(R.id.btn_verify).isEnabled());
		assertFalse(ShadowDialog.getLatestDialog() instanceof com.fentalix.sirui.ui.widget.SRPasswordDialog);
		assertNotNull(Steps.row("users", "customerPhone", phone));

		ChangeUsernameActivity u = Screens.start(ChangeUsernameActivity.class, null);
		// The three names are one character, one with spaces and one of 21 characters; the
		// assertion's message argument names whichever one fails.
		for (String bad : new String[]{"a", "name with space", "abcdefghij0123456789x"}) {
			Screens.type(u, R.id.editUserName, bad);
			Screens.click(u, R.id.buttonModify);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(bad, "用户名格式错误", ((android.widget.TextView) d.findViewById(R.id.tip_textview)).getText().toString());
			// Dismissing the dialog makes the next round's getLatestDialog return that round's own
			// dialog.
			d.dismiss();
		}
	}
}
