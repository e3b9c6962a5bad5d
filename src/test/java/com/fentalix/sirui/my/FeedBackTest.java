/*
 * Drives the customer-service chat under Robolectric as a freshly created customer opened from the
 * My tab. It sends a text and a camera photo, then checks both the chat list and the rows the
 * server files under the customer's ID in its "ims" table. chat() turns every data row into one
 * line of Screens.text output, so each waitFor condition can search the whole conversation for a
 * substring. The push link that the first test opens is closed after every test by closeSession.
 */
package com.fentalix.sirui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.FeedBackActivity;
import com.fentalix.sirui.ui.activity.ImagePreviewActivity;
import com.google.gson.JsonObject;

/** The customer-service chat opened from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	/**
	 * Asks the adapter to build each data row again on every call, so a condition polled by
	 * waitFor sees rows added since its last check.
	 */
	private static String chat(FeedBackActivity a) {
		StringBuilder b = new StringBuilder();
		for (View row : MyTab.rows(list(a))) b.append(Screens.text(row)).append('\n');
		return b.toString();
	}

	/**
	 * The chat list is found by the platform id android.R.id.list, not by an app id.
	 */
	private static ListView list(FeedBackActivity a) {
		return a.findViewById(android.R.id.list);
	}

	/**
	 * Runs after each test, including a failed one, and also after the photo test, which never
	 * connects push.
	 */
	@After
	public void closeSession() {
		Screens.disconnectPush();
	}

	@Test
	public void textSentAndEchoedBack() throws Exception {
		// The returned customerID also keys this customer's rows on the server, which the counts
		// below rely on.
		int me = MyTab.login();
		FeedBackActivity a = MyTab.open(R.id.ll_support, FeedBackActivity.class);
		// The dealer's greeting (fetched by the main tabs) opens the chat.
		Screens.waitFor("greeting", () -> chat(a).contains("欢迎咨询"));

		Screens.type(a, R.id.et_input, "遥控启动没有反应");
		Screens.click(a, R.id.btn_submit);
		// Waiting on the list, not the server, shows the sent text was also added to the open
		// chat.
		Screens.waitFor("text sent", () -> chat(a).contains("遥控启动没有反应|"));
		assertEquals("", ((android.widget.EditText) a.findViewById(R.id.et_input)).getText().toString());
		// Exactly one row for this customer, holding the typed content with type 0 for a text
		// message.
		List<JsonObject> sent = Screens.where("ims", "customerID", me);
		assertEquals(1, sent.size());
		assertEquals("遥控启动没有反应", sent.get(0).get("content").getAsString());
		assertEquals(0, sent.get(0).get("type").getAsInt());

		// Customer service answers a moment later: the push makes the open chat load the reply.
		Screens.connectPush(me);
		// Lets the looper run 1100 ms after connecting, so the reply below is issued with the push
		// link already in place.
		Screens.settle(1100);
		Screens.server().replyIM(me, "请确认车辆已熄火并关好车门");
		Screens.waitFor("reply shown", () -> chat(a).contains("请确认车辆已熄火并关好车门|"));
		String text = chat(a);
		// Passing the whole chat as the message prints it on failure; the sent text must come
		// above the reply.
		assertTrue(text, text.indexOf("遥控启动没有反应") < text.indexOf("请确认车辆已熄火"));

		// An empty message is not sent.
		Screens.type(a, R.id.et_input, "   ");
		Screens.click(a, R.id.btn_submit);
		Screens.settle(300);
		// Two rows, the customer's text plus the reply, both filed under this customerID: the
		// blank submit added none.
		assertEquals(2, Screens.where("ims", "customerID", me).size());
	}

	@Test
	public void photoTakenSentAndOpened() throws Exception {
		int me = MyTab.login();
		FeedBackActivity a = MyTab.open(R.id.ll_support, FeedBackActivity.class);
		Screens.waitFor("greeting", () -> chat(a).contains("欢迎咨询"));

		// "+" → 拍照: the camera (played by the test) writes a large photo where it was asked to.
		Screens.click(a, R.id.btn_add);
		// Item 0 of the dialog the "+" button opens is the camera choice.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app must pass an EXTRA_OUTPUT Uri; the test writes the photo to that path, as a
		// camera would.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 1600x1200 bitmap in one colour, saved as a quality-100 JPEG, gives the app a large
		// photo to handle.
		Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
		}
		// RESULT_OK with null data matches a camera that wrote to EXTRA_OUTPUT and returned
		// nothing else.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Screens.waitFor("photo sent", () -> Screens.where("ims", "customerID", me).size() == 1);
		JsonObject im = Screens.where("ims", "customerID", me).get(0);
		assertTrue(im.get("img").getAsBoolean());
		// The message holds a server path under /files/im/ and sets the img flag, not the type
		// used for text.
		assertTrue(im.get("content").getAsString().contains("/files/im/"));

		// The chat shows it as an image; a tap opens it full screen from the saved copy.
		Screens.waitFor("image row", () -> chat(a).split("\n").length >= 2);
		ListView list = list(a);
		// performItemClick takes a position that counts headers, while rows() leaves them out;
		// with 1 header and 2 rows, pos is 2 and the row is index 1.
		int pos = list.getHeaderViewsCount() + MyTab.rows(list).size() - 1;
		View row = MyTab.rows(list).get(pos - list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_my_image).getVisibility());
		list.performItemClick(row, pos, pos);
		Intent preview = MyTab.started(a, ImagePreviewActivity.class);
		String picName = preview.getStringExtra("picName");
		assertTrue(picName, picName.startsWith("file://") && new File(picName.substring(7)).isFile());
		ImagePreviewActivity p = Screens.start(ImagePreviewActivity.class, preview);
		ImageView big = p.findViewById(R.id.chat_big_pic);
		Screens.waitFor("image shown", () -> big.getDrawable() != null);
		big.performClick();
		// A tap on the full-screen image closes the preview.
		assertTrue(p.isFinishing());
	}
}
