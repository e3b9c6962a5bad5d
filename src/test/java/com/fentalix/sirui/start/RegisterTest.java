/*
 * Exercises registration and account recovery: a QR code holding a terminal IMEI is scanned, the
 * phone is verified by SMS code, the agreement page loads, a password and car model are set and
 * the app logs in; the form's per-step checks; a forgotten password reset by SMS code; and an
 * appeal with an ID photo for an unknown account. frameShowing renders text as a QR code into an
 * NV21 camera frame, and scan feeds the scanner an empty frame and then that one through the
 * shadow camera's preview callback. Fresh phones and users come from Accounts, so each test works
 * on its own data.
 */
package com.fentalix.sirui.start;

import static com.fentalix.sirui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.AgreementActivity;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.activity.CameraActivity;
import com.fentalix.sirui.ui.activity.CaptureActivity;
import com.fentalix.sirui.ui.activity.ForgetActivity;
import com.fentalix.sirui.ui.activity.RetrieveActivity;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.RegistActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Registration through a scanned terminal code, agreement, forgotten password, account appeal. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** An NV21 preview frame of the camera's preview size showing a QR code of the text (zxing encodes it). */
	static byte[] frameShowing(String text, Camera camera) throws Exception {
		// The frame follows the camera's preview size so the scanner reads the bytes with the
		// layout it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code's side is three quarters of the shorter edge: for a 640×480 preview, min 480 ×
		// 3 / 4 = 360 pixels.
		int w = size.width, h = size.height, side = Math.min(w, h) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a w*h luma plane followed by interleaved chroma of w*h/2 bytes: for 640×480,
		// 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// Luma 200 gives a light grey background; chroma 128 is neutral, so the frame has no
		// colour.
		Arrays.fill(frame, 0, w * h, (byte) 200);
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		// The offsets centre the code, and only its dark modules are written, as luma 20, into the
		// luma plane; chroma stays neutral.
		int ox = (w - code.getWidth()) / 2, oy = (h - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					frame[(y + oy) * w + x + ox] = 20;
		return frame;
	}

	/** The camera hands the scanner a frame: first an empty one, then one that holds the code. */
	static void scan(CaptureActivity capture, String text) throws Exception {
		// The scanner's private camera field is read by reflection and must already be open, so
		// scan needs a CaptureActivity that has been set up.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertNotNull("the scanner opened the camera", camera);
		// An empty frame of the same length holds no code, so the scanner must keep running; only
		// the second frame carries the text.
		byte[] blank = new byte[frameShowing("x", camera).length];
		shadowOf(camera).invokePreviewCallback(blank);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frameShowing(text, camera));
	}

	@Test
	public void registerThroughAScannedTerminalCode() throws Exception {
		// The IMEI is "8608" plus the phone, the terminal that newPhone put on the server unbound.
		String phone = Accounts.newPhone(), imei = "8608" + phone;
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tv_reg);
		Intent toCapture = shadowOf(login).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), toCapture.getComponent().getClassName());
		CaptureActivity capture = start(CaptureActivity.class, toCapture);
		// Started plainly from login rather than for result, the scanner finishes and starts the
		// register screen with the scanned imei as an extra.
		scan(capture, imei);
		assertTrue(capture.isFinishing());
		Intent toRegist = shadowOf(capture).getNextStartedActivity();
		assertEquals(imei, toRegist.getStringExtra("imei"));

		RegistActivity regist = start(RegistActivity.class, toRegist);
		// With the IMEI taken from the scan, the form opens at the phone step and keeps the IMEI
		// field hidden.
		assertTrue(regist.findViewById(R.id.et_phone).isShown());
		assertFalse(regist.findViewById(R.id.et_imei).isShown());
		type(regist, R.id.et_phone, phone);
		click(regist, R.id.btn_verify);
		// Asking for the phone's code moves the form to step 3, which hides the phone field.
		waitFor("step 3", () -> regist.findViewById(R.id.et_password).isShown() && !regist.findViewById(R.id.et_phone).isShown());
		click(regist, R.id.tv_agreement);
		AgreementActivity agreement = start(AgreementActivity.class, shadowOf(regist).getNextStartedActivity());
		// The agreement WebView loads the server's protocol page.
		assertEquals(server().getBaseUrl() + "/basic/protocol/query", shadowOf((WebView) agreement.findViewById(R.id.agreement_webView)).getLastLoadedUrl());
		type(regist, R.id.et_verify, server().getLastCode());
		// Typing the server's last code is expected to show the tick next to the code field.
		assertTrue(regist.findViewById(R.id.iv_yes).isShown());
		type(regist, R.id.et_password, "135790");
		type(regist, R.id.et_repassword, "135790");
		// the model comes from BrandActivity, as it answers the register screen
		click(regist, R.id.et_vehicleMode);
		Intent toBrand = shadowOf(regist).getNextStartedActivity();
		assertEquals(BrandActivity.class.getName(), toBrand.getComponent().getClassName());
		assertEquals(1, toBrand.getIntExtra("isRegist", 0));
		// The brand screen's answer is delivered directly with BACK_REGIST, a model id and a model
		// name, without running BrandActivity.
		shadowOf(regist).receiveResult(toBrand, BrandActivity.BACK_REGIST, new Intent().putExtra(BrandActivity.VEHICLEMODELID, 4).putExtra(BrandActivity.VEHICLEMODELNAME, "凯美瑞 2018款 2.5G 豪华版"));
		click(regist, R.id.layout_next_step);
		Intent[] next = new Intent[1];
		// Completing registration logs in automatically, and the server then holds a vehicle bound
		// to the IMEI.
		waitFor("auto login", () -> (next[0] = shadowOf(regist).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("注册成功"));
		assertEquals(phone, PrefUtil.instance().getPref("Account"));
		assertTrue(server().table("vehicles").contains("\"imei\":\"" + imei + "\""));
	}

	@Test
	public void registrationStepsCheckWhatIsTyped() throws Exception {
		RegistActivity regist = start(RegistActivity.class, null);
		// Opened without extras, the form starts at the IMEI step and refuses an empty IMEI.
		click(regist, R.id.layout_finish);
		assertEquals("请输入IMEI", ShadowToast.getTextOfLatestToast());
		// step 1 scans for a result: the scanner answers the code it read
		click(regist, R.id.iv_capture);
		Intent toCapture = shadowOf(regist).getNextStartedActivity();
		// The scanner is built with the register screen as its caller, so after the scan it sets a
		// result; that result is then handed back to the register screen as RESULT_OK.
		ActivityController<CaptureActivity> cap = Robolectric.buildActivity(CaptureActivity.class, toCapture);
		shadowOf(cap.get()).setCallingActivity(regist.getComponentName());
		scan(cap.setup().get(), "860000000000001");
		shadowOf(regist).receiveResult(toCapture, Activity.RESULT_OK, shadowOf(cap.get()).getResultIntent());
		assertEquals("860000000000001", ((TextView) regist.findViewById(R.id.et_imei)).getText().toString());
		click(regist, R.id.layout_finish);
		// This IMEI is already bound on the server, so the form stays at the IMEI step.
		waitFor("the refusal", () -> "该终端已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(regist.findViewById(R.id.et_imei).isShown());
		String phone = Accounts.newPhone();
		// A fresh unbound terminal from newPhone is accepted.
		type(regist, R.id.et_imei, "8608" + phone);
		click(regist, R.id.layout_finish);
		waitFor("step 2", () -> regist.findViewById(R.id.et_phone).isShown());
		// Seven digits are refused locally as not a valid phone number.
		type(regist, R.id.et_phone, "1380000");
		click(regist, R.id.btn_verify);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_phone, phone);
		click(regist, R.id.btn_verify);
		waitFor("step 3", () -> regist.findViewById(R.id.et_password).isShown());
		// asked again within a minute, the server sends no SMS: the screen shows its image code instead
		waitFor("the resend button", () -> regist.findViewById(R.id.btn_reverify).isShown());
		click(regist, R.id.btn_reverify);
		waitFor("the image code", () -> regist.findViewById(R.id.imageCode).isShown());
		assertEquals("请输入右侧验证码", ShadowToast.getTextOfLatestToast());
		// Refusals come in order: a wrong code first, then a password of the wrong length or a
		// repeat that differs (6 to 18 characters, both equal), then a missing car model.
		type(regist, R.id.et_verify, "000000");
		click(regist, R.id.layout_next_step);
		assertEquals("验证码错误，或已失效，请重新获取", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_verify, server().getLastCode());
		type(regist, R.id.et_password, "12345");
		type(regist, R.id.et_repassword, "12345");
		click(regist, R.id.layout_next_step);
		assertEquals("新密码必须为6~18个字符，两次密码必须一致", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_password, "123456");
		type(regist, R.id.et_repassword, "123456");
		click(regist, R.id.layout_next_step);
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordIsResetByCodeThenLogsIn() throws Exception {
		String account = Accounts.newUser();
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tv_forget);
		ForgetActivity forget = start(ForgetActivity.class, shadowOf(login).getNextStartedActivity());
		type(forget, R.id.et_account, account);
		click(forget, R.id.btn_verify);
		waitFor("step 2", () -> forget.findViewById(R.id.et_password).isShown());
		// The toast masks the phone: for 13508000007 it reads 135****0007, the first three digits
		// and the digits after the seventh.
		assertEquals("验证码已经发送到手机135****" + account.substring(7) + "，请注意查收", ShadowToast.getTextOfLatestToast());
		// A wrong code and then a differing repeat each give their own toast, so each check is
		// tested on its own.
		type(forget, R.id.et_verify, "000000");
		type(forget, R.id.et_password, "975310");
		type(forget, R.id.et_repassword, "975310");
		click(forget, R.id.btn_submit);
		assertEquals(forget.getString(R.string.verify_error_tips), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_verify, server().getLastCode());
		type(forget, R.id.et_repassword, "975311");
		click(forget, R.id.btn_submit);
		assertEquals(forget.getString(R.string.password_error_tips), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_repassword, "975310");
		click(forget, R.id.btn_submit);
		Intent[] next = new Intent[1];
		waitFor("auto login", () -> (next[0] = shadowOf(forget).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(ShadowToast.showedToast(forget.getString(R.string.reset_password_success)));
		// After the reset the new password is saved locally, as used by the automatic login.
		assertEquals("975310", PrefUtil.instance().getPref("Password"));
	}

	@Test
	public void unknownAccountLeadsToTheAppealWithAnIdPhoto() throws Exception {
		LoginActivity login = start(LoginActivity.class, null); // clears the session: one who appeals cannot log in
		click(login, R.id.tv_forget);
		ForgetActivity forget = start(ForgetActivity.class, shadowOf(login).getNextStartedActivity());
		// A name with a nanoTime suffix matches no account, which leads the screen to offer an
		// appeal.
		type(forget, R.id.et_account, "nobody" + System.nanoTime());
		click(forget, R.id.btn_verify);
		waitFor("the appeal offer", () -> ShadowDialog.getLatestDialog() instanceof SRDialog && ShadowDialog.getLatestDialog().isShowing());
		SRDialog offer = (SRDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.tipTextView.getText().toString().contains("账号申诉"));
		offer.sureTextView.performClick();
		RetrieveActivity retrieve = start(RetrieveActivity.class, shadowOf(forget).getNextStartedActivity());
		// The suffix, 0 to 999, lets the appeals table check find this test's row among others.
		String name = "王芳" + System.nanoTime() % 1000;
		type(retrieve, R.id.et_name, name);
		type(retrieve, R.id.et_phone, "13512345678");
		type(retrieve, R.id.et_IDNumber, "110101199001010033");
		type(retrieve, R.id.et_plateNumber, "京B54321");
		type(retrieve, R.id.et_vin, "LSVAA4180G2000099");
		click(retrieve, R.id.btn_submit);
		// Without an ID photo the appeal is refused locally.
		assertEquals(retrieve.getString(R.string.Id_photo_tips), ShadowToast.getTextOfLatestToast());
		// the ID photo: the chooser's first item opens the camera screen, which takes and saves it
		click(retrieve, R.id.btn_id);
		// Item 0 of the chooser opens CameraActivity; its result carries the photo's path, which
		// is handed back as RESULT_OK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent toCamera = shadowOf(retrieve).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
		ActivityController<CameraActivity> cam = Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
		click(cam.get(), R.id.takepicture);
		assertTrue(cam.get().isFinishing());
		Intent photo = shadowOf(cam.get()).getResultIntent();
		// The file at the returned path must exist before the appeal is submitted.
		assertTrue(new java.io.File(photo.getStringExtra("path")).exists());
		shadowOf(retrieve).receiveResult(toCamera, Activity.RESULT_OK, photo);
		click(retrieve, R.id.btn_submit);
		Intent[] next = new Intent[1];
		// A sent appeal returns to login with the success toast, and the server's appeals table
		// then holds the name.
		waitFor("the appeal is sent", () -> (next[0] = shadowOf(retrieve).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(retrieve.getString(R.string.retrieve_success), ShadowToast.getTextOfLatestToast());
		assertTrue(server().table("appeals").contains(name));
	}
}
