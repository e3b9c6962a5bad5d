/*
 * Collects identity, vehicle and contact details plus a photo of an ID document, validates them,
 * and sends them with the photo as an "add" call on the Retrieve entity service so a user can
 * recover an account. The photo comes from CameraActivity, which returns a file path, or from the
 * gallery, where the picked image is decoded at reduced size, compressed and saved to a file. Both
 * routes store the path in picUrl and preview it on btn_id. The submit button copies the text
 * fields into the string fields and calls submit, which stops at the first failed check; on
 * success the photo file is deleted and LoginActivity opens.
 */
package com.fentalix.sirui.ui.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.framework.SingleBaseActivity;
import com.fentalix.sirui.ui.util.BitmapUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Retrieve;
import com.brivino.sirui.util.http.HTTPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 忘记密码 请求取回账号
 *
 */
public class RetrieveActivity extends SingleBaseActivity<Retrieve> implements View.OnClickListener{
	private ImageView buttonBack;

	// 请求参数
	private String picName = "";
	/**
	 * Local path of the chosen photo; empty until one is picked, and submit refuses to continue
	 * while it is empty.
	 */
	private String picUrl = "";
	private String name = "";                         // 名字
	private String vin = "";                          // vin码
	private String phone = "";                        // 电话
	private String email = "";                        // 邮箱
	private String plateNumber = "";                  // 车牌号
	private String idNumber = "";                     // 身份证号
	private String msisdn = "";                       // 设备号id

	private EditText et_name;
	private EditText et_vin;
	private EditText et_phone;
	private EditText et_email;
	private EditText et_plateNumber;
	private EditText et_IDNumber;
	private EditText et_msisdn;

	private ImageView btn_id;

	private ViewGroup btn_submit;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;

	protected DisplayImageOptions options;

	/**
	 * Holds the Retrieve entity that submit fills in and the service that sends it.
	 */
	private IViewContext<Retrieve, IEntityService<Retrieve>> retrieveContext = VF.get(Retrieve.class);

	public RetrieveActivity() {
		super(Retrieve.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_retrieve);
		initView();
	}

	private void initView() {

		buttonBack = (ImageView) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_vin = (EditText) findViewById(R.id.et_vin);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_email = (EditText) findViewById(R.id.et_email);
		et_plateNumber = (EditText) findViewById(R.id.et_plateNumber);
		et_IDNumber = (EditText) findViewById(R.id.et_IDNumber);
		et_msisdn = (EditText) findViewById(R.id.et_msisdn);

		btn_id = (ImageView) findViewById(R.id.btn_id);
		btn_id.setOnClickListener(this);

		btn_submit = (ViewGroup) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// Preview settings: the fallback image is shown for an empty URI or a failed load, and
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_404_1)
				.showImageOnFail(R.drawable.image_404_1).cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// Values are trimmed, so input made only of spaces counts as empty in submit.
			name = et_name.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			email = et_email.getText().toString().trim();
			vin = et_vin.getText().toString().trim();
			plateNumber = et_plateNumber.getText().toString().trim();
			idNumber = et_IDNumber.getText().toString().trim();
			msisdn = et_msisdn.getText().toString().trim();
			submit();
			break;
		case R.id.buttonBack:
			finish();
			break;

		case R.id.btn_id:
			popImageOption();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in this order: name, phone, email, ID number, photo, plate number, VIN; the first
	 * failure shows its hint and returns without any request. Email is optional but must be valid
	 * when given, and msisdn is not checked, so it is sent even when empty.
	 */
	private void submit() {
		if (name.length() <= 0) {
			showToast(R.string.name_hint);
			return;
		}
		if (phone.length() <= 0 || !VerifyUtil.VerifyPhone(phone)) {
			showToast(R.string.phone_error_tips);
			return;
		}
		if (email.length() > 0 && !VerifyUtil.verifyEmail(email)) {
			showToast(R.string.email_error_tips);
			return;
		}
		if (idNumber.length() <= 0) {
			showToast(R.string.IdNumber_hint);
			return;
		}
		if (picUrl.length() <= 0) {
			showToast(R.string.Id_photo_tips);
			return;
		}
		if (plateNumber.length() <= 0) {
			showToast(R.string.plateNumber_hint);
			return;
		}
		if (vin.length() <= 0) {
			showToast(R.string.vin_hint);
			return;
		}

		// The entity read from the context is filled with the trimmed values and passed as the
		// request body below.
		retrieveContext.getEntity().setEmail(email);
		retrieveContext.getEntity().setPhone(phone);
		retrieveContext.getEntity().setName(name);
		retrieveContext.getEntity().setPlateNumber(plateNumber);
		retrieveContext.getEntity().setVin(vin);
		retrieveContext.getEntity().setIdNumber(idNumber);
		retrieveContext.getEntity().setMsisdn(msisdn);

		Map<String, File> files = new HashMap<>();
		// The photo goes up as a file part under the key "photoContent".
		files.put("photoContent", new File(picUrl));
		// The progress dialog opened here is closed in the success callback.
		HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
		retrieveContext.getService().asynFunctionWidthFile("add", files, retrieveContext.getEntity(), new AlertHandler<Retrieve>() {
			@Override
			public void onBusinessSuccess(Retrieve entity) throws Exception {
				HTTPUtil.dismissProgressDialog();
				// Once the server accepts the request, the local photo file is removed.
				new File(picUrl).delete();
				showToast(R.string.retrieve_success);
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onBusinessSuccessPage(PageResult<Retrieve> entity) throws Exception {

			}
		});
	}

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	static final int CAMERA_REQUEST = 99; // 拍照
	private static final int PICTURE_REQUEST = 98; // 选择图片


	public void takePhotos() {
		Intent cameraIntent = new Intent(RetrieveActivity.this, CameraActivity.class);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result is used for any result code except cancelled; a missing or empty "path"
		// extra leaves picUrl and the preview unchanged.
		if (requestCode == CAMERA_REQUEST && resultCode != RESULT_CANCELED) {
			// 获取图片路径
			if (data.getStringExtra("path") == null || "".equals(data.getStringExtra("path"))) {
				return;
			}

			picUrl = data.getStringExtra("path");
			imageLoader.displayImage("file://" + picUrl, btn_id, options);
		}
		if (requestCode == PICTURE_REQUEST && resultCode == RESULT_OK) {
			if (data.getData() != null) {
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Bitmap bitmapRsc = null;
				try {
					if (bitmapRsc != null)
						bitmapRsc.recycle();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds false, the pixels are really decoded rather than
					// only the image size.
					options.inJustDecodeBounds = false;
					options.inSampleSize = 5; // 按五分之一采样
					InputStream is = cr.openInputStream(uri);
					// The inner finally closes the stream even when decoding throws.
					try {
						bitmapRsc = BitmapFactory.decodeStream(is, null, options);
					} finally {
						if (is != null)
							is.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed decode or an IOException leaves bitmapRsc null; the user is asked to
				// pick again and the previous picUrl is kept.
				if (bitmapRsc == null) {
					SRToast.makeText(mContext, "请重新选择图片");
					return;
				}
				// The decoded bitmap goes through BitmapUtil.comp with 720 and 720, and the source
				// is recycled because only the result is saved.
				Bitmap newBm = BitmapUtil.comp(bitmapRsc, 720, 720);
				if (bitmapRsc != null)
					bitmapRsc.recycle();
				// The saved file's path, named from picName with 100 passed as the last argument,
				// becomes the new picUrl that submit uploads.
				picUrl = BitmapUtil.saveBitmap(newBm, picName, 100);
				if (newBm != null) {
					newBm.recycle();
				}
				imageLoader.displayImage("file://" + picUrl, btn_id, options);
			}
		}
	}

	/**
	 * Shows a chooser built from R.array.picture: item 0 opens the camera screen, item 1 opens the
	 * gallery picker for any image type, and any other item only closes the dialog.
	 */
	public void popImageOption() {

		String[] items = getResources().getStringArray(R.array.picture);
		DateFormat dateFormat = new DateFormat();
		// The name is refreshed on every open, so photos chosen in different seconds get different
		// file names.
		picName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + "";
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					takePhotos();
				} else if (which == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, PICTURE_REQUEST);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
