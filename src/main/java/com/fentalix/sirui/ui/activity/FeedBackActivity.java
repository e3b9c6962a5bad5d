/*
 * Runs a customer-service chat screen that shows a locally stored message list and sends text or
 * photo messages through an asynchronous entity service. Messages come from IMDB, get a greeting
 * entry with id 0 if none is stored, are sorted by FeedBackAdapter.parseTime and are shown by the
 * adapter. Pull-to-refresh and push broadcasts call getData, which runs the "query" call and then
 * reloads the list from IMDB. The camera and gallery flows resize the chosen image, save it, and
 * send it through publishMsg, which stores the sent message and then refreshes. getData and
 * publishMsg share one entity object from imViewContext, so each sets the fields it needs before
 * every call.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.IMDB;
import com.fentalix.sirui.ui.adapter.FeedBackAdapter;
import com.fentalix.sirui.ui.util.BitmapUtil;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.util.AndroidUtil;
import com.brivino.sirui.util.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the click listener for the add-image and send buttons, and dispatches on the
 * view id in onClick.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a camera
     * capture (99) from a gallery pick (98).
     */
    static final int CAMERA_REQUEST = 99;
    private static final int PICTURE_REQUEST = 98;
    FeedBackAdapter adapter;
    Button btn_add;
    Button btn_submit;
    EditText et_input;
    ListView listview;
    PullToRefreshListView pullListView;
    /**
     * Supplies both the request entity and the service that performs the "query" and "add" calls;
     * the same entity is reused and changed by every request.
     */
    protected IViewContext<IM, IEntityService<IM>> imViewContext = VF
            .get(IM.class);
    /**
     * Always replaced, never cleared, whenever messages are reloaded or re-sorted, so the adapter
     * must be handed the new list through setData each time.
     */
    List<IM> feedbacks = new ArrayList<IM>();
    /**
     * 图片名字
     */
    private String picName = "";
    /**
     * Path of the last gallery image after it has been resized and saved under picName.
     */
    private String picUrl = "";
    private String msg = "";
    /**
     * 选择的图片地址
     */
    String url = "";
    /**
     * 上下文
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        this.mContext = this;
        initView();

        // Opening the screen resets the unread-message flag that the push receiver checks before
        // it refreshes.
        prefUtil.setIntPref("hasunreadmsg",0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        initTitle("在线客服");
        pullListView = (PullToRefreshListView) findViewById(R.id.listView);
        listview = pullListView.getRefreshableView();
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);

        // A null result from IMDB is turned into an empty list so that the greeting entry can
        // still be appended.
        feedbacks = IMDB.getIMList();
        if (feedbacks == null) {
            feedbacks = new ArrayList<>();
        }

        // The greeting is added only when IMDB has no entry with id 0; its text comes from the
        // "sirui_message" preference, or else from the im_tips resource plus the working hours.
        if (!IMDB.hasIMInfo(String.valueOf(0))) {
            IM feedbackServer = new IM();
            feedbackServer.setId(0);
            feedbackServer.setType(1);
            if (PrefUtil.instance().getPref("sirui_message") != null) {
                feedbackServer.setContent(PrefUtil.instance().getPref(
                        "sirui_message"));
            } else {
                feedbackServer.setContent(getResources().getString(
                        R.string.im_tips)
                        + "(工作时间：8:30--17:30)");
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            feedbackServer.setAdddate(df.format(new Date()));
            feedbacks.add(feedbackServer);
        }
        // parseTime returns the list that is actually displayed, so its result replaces feedbacks
        // before the adapter is built.
        feedbacks = FeedBackAdapter.parseTime(feedbacks);

        adapter = new FeedBackAdapter(getApplicationContext(), feedbacks);
        listview.setAdapter(adapter);
        listview.setSelection(listview.getBottom());
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Click positions are one higher than indexes into feedbacks, so position 1 maps
                // to feedbacks.get(0); image messages open a preview that receives the stored
                // content as picName.
                IM im = feedbacks.get(arg2 - 1);
                if (im.isImg()) {
                    Intent intent = new Intent(mContext,
                            ImagePreviewActivity.class);
                    intent.putExtra("picName", im.getContent());
                    startActivity(intent);

                }
                // Clicking the id 0 greeting entry starts a phone call through CommonUtil.call.
                if (im.getId() == 0) {
                    CommonUtil.call("010-00000000");
                }

            }
        });
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        // Pulling down asks for older history (isNext true); the delayed runnable
                        // ends the refresh animation after 30 seconds even if the query callback
                        // never arrives.
                        getData(true, false);

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pullListView.onRefreshComplete();
                            }
                        }, 30000);

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        getData(false, false);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pullListView.onRefreshComplete();
                            }
                        }, 30000);
                    }
                });

        // Initial fetch in the pull-up direction, so when it succeeds the list scrolls to the
        // newest message.
        getData(false, false);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_add:
                popImageOption();
                break;
            case R.id.btn_submit:
                // Input is trimmed, so text made only of spaces counts as empty and is rejected
                // with the content_tips toast instead of being sent.
                msg = et_input.getText().toString().trim();
                if(msg.length()<=0){
                    showToast(R.string.content_tips);
                    break;
                }
                publishMsg(msg, false);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出选择图片选项
     */
    public void popImageOption() {
        String[] items = getResources().getStringArray(R.array.picture);

        // The timestamp taken when the dialog opens becomes the file name for a gallery image
        // saved later in onActivityResult.
        DateFormat df = new DateFormat();
        // 当前时间
        picName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + "";

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 of the picture array starts the camera and item 1 opens the gallery; any
                // other index only closes the dialog.
                if (0 == which) {
                    /** 拍照 */
                    takePhotos();

                } else if (1 == which) {
                    /** 相册 */
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    // Restricts the pick to images in external media storage; the chosen URI comes
                    // back in onActivityResult under PICTURE_REQUEST.
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, PICTURE_REQUEST);

                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 拍照
     */
    public void takePhotos() {
        // 定义图片存放的地址
        String PIC_PATH_MEMORY_DIR = Environment.getDataDirectory()
                .getAbsolutePath()
                + "/tempImage/"; // 存放到手机内存卡的地址
        // External storage is used when AndroidUtil.hasSdcard reports one; otherwise the path
        // under the data directory is used, and the same choice is repeated for the file and for
        // url.
        String PIC_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/tempImage/"; // 存放到SD卡的地址
        File file = new File(AndroidUtil.hasSdcard() ? PIC_PATH_SDCARD_DIR
                : PIC_PATH_MEMORY_DIR);
        // The camera app needs the target directory to exist before it can write the output file.
        if (!file.exists()) {
            file.mkdirs();
        }
        // 定义图片名称
        String icName = String.format("%s.jpg", "tempIc");

        File file1 = new File(
                AndroidUtil.hasSdcard() ? PIC_PATH_SDCARD_DIR
                        : PIC_PATH_MEMORY_DIR, icName);
        // Every capture reuses the name tempIc.jpg, so the old file is deleted first; otherwise
        // the existence check in onActivityResult could accept a previous photo when the new
        // capture wrote nothing.
        if (file1.exists()) {
            file1.delete();
        }

        // url is kept in a field because onActivityResult needs to know where the camera wrote the
        // photo.
        url = (AndroidUtil.hasSdcard() ? PIC_PATH_SDCARD_DIR
                : PIC_PATH_MEMORY_DIR) + icName;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the result intent.
        Uri imageUri = Uri.fromFile(new File(url));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * 加载图片
     *
     * @param Path
     * @return Bitmap
     */
    private android.graphics.Bitmap getBitMap(String Path) {
        android.graphics.Bitmap bitmap = null;
        Log.i("showImage", "loading:" + Path);
        // Dithering is disabled and the bitmap is marked purgeable and input-shareable, with a 32
        // KB scratch buffer (32 * 1024 = 32768 bytes) used during decoding.
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;
        bfOptions.inTempStorage = new byte[32 * 1024];

        File file = new File(Path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file makes the method return null; callers must handle a null bitmap.
            return bitmap;
        }
        try {
            // Decoding through the file descriptor reads the open stream directly; if an
            // IOException occurs, bitmap stays null and the stream is still closed in finally.
            bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
                    bfOptions);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled is accepted, so the code checks for the output file
        // rather than trusting resultCode.
        if (requestCode == CAMERA_REQUEST && resultCode != Activity.RESULT_CANCELED) {
            File file = new File(url);
            if (file.exists()) {
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                // The saved camera image gets a fresh timestamp name, for example 20240101093000 +
                // ".jpg", so it does not overwrite the shared tempIc.jpg file.
                String filename = format.format(date) + ".jpg";
                Bitmap bitmap = this.getBitMap(url);
                // The original bitmap is recycled as soon as BitmapUtil.comp has produced the
                // reduced copy at 240 and 320, to free memory before saving.
                Bitmap newBm = BitmapUtil.comp(bitmap, 240, 320);
                if (null != bitmap) {
                    bitmap.recycle();
                }
                // saveBitmap is called with 100 for quality; its returned path is what gets
                // uploaded, and submitImage drops a null or empty path.
                String realPath = BitmapUtil.saveBitmap(newBm, filename, 100);
                if (newBm != null) {
                    newBm.recycle();
                }
                submitImage(realPath);
                // Clearing url makes sure a later result cannot reuse the old capture path.
                url = "";
            } else {
                Toast.makeText(this, "获取照片失败,请重新拍摄", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // A gallery result needs RESULT_OK and a data URI; data.getData() is only read once
        // resultCode has matched.
        if (requestCode == PICTURE_REQUEST && resultCode == Activity.RESULT_OK
                && data.getData() != null) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Bitmap bitmapRsc = null;
            InputStream in = null;
            try {
                if (bitmapRsc != null) {
                    bitmapRsc.recycle();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // inSampleSize 2 halves each dimension while decoding, so a 4000x3000 image
                // decodes as 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
                in = cr.openInputStream(uri);
                bitmapRsc = BitmapFactory.decodeStream(in,
                        null, options);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("123456", "选择图片，异常" + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A null bitmap means the stream could not be opened or the image could not be
            // decoded, so the user is asked to pick again.
            if (bitmapRsc == null) {
                SRToast.makeText(mContext, "请重新选择图片");
            } else {
                // Gallery images are reduced with 720 and 720 and saved under the picName set when
                // the picker dialog opened.
                Bitmap newBm = BitmapUtil.comp(bitmapRsc, 720, 720);
                if (bitmapRsc != null) {
                    bitmapRsc.recycle();
                }
                picUrl = BitmapUtil.saveBitmap(newBm, picName, 100);
                if (newBm != null) {
                    newBm.recycle();
                }
                submitImage(picUrl);

            }
        }
    }

    /**
     * 上传图片
     */
    private void submitImage(String picUrl) {
        // Only a non-empty saved path is sent, so a failed save sends nothing.
        if (picUrl != null && !"".equals(picUrl)) {
            publishMsg(picUrl, true);
        }
    }

    /**
     * @param isNext 刷新方式（true：下滑刷新 false：上滑刷新）
     * @param isTalk 是否发生对话
     */
    private void getData(final boolean isNext, final boolean isTalk) {
        /**
         * 取得时间传给接口
         */
        imViewContext.getEntity().setDirection(isNext ? 1 : 0);
        // The request timestamp is the anchor for paging: pulling down uses the second item and
        // pulling up uses the last, so with 5 items that means index 1 or index 4. With fewer than
        // 2 items the date is an empty string.
        if (isNext && feedbacks != null && feedbacks.size() > 1) {
            imViewContext.getEntity().setAdddate(feedbacks.get(1).getAdddate());
        } else if (feedbacks != null && feedbacks.size() > 1) {
            imViewContext.getEntity().setAdddate(
                    feedbacks.get(feedbacks.size() - 1).getAdddate());
        } else {
            imViewContext.getEntity().setAdddate("");
        }

        /** 去后台异步取数据 */

        imViewContext.getService().asynFunction("query",
                imViewContext.getEntity(), new BackgroundHandler<IM>() {

                    @Override
                    public void onBusinessSuccess(IM entity)
                            throws Exception {
                        // The callback ends the refresh animation itself; the 30-second delayed
                        // call is only a fallback.
                        pullListView.onRefreshComplete();
                        // The displayed list is read again from IMDB rather than built from the
                        // callback's entity.
                        feedbacks = IMDB.getIMList();
                        if (feedbacks == null) {
                            feedbacks = new ArrayList<>();
                        }

                        Log.d("feedbacks!!!", feedbacks.size() + "");

                        if (feedbacks == null) {
                            feedbacks = new ArrayList<>();
                        }

                        IM feedbackServer = new IM();
                        feedbackServer.setId(0);
                        feedbackServer.setType(1);
                        feedbackServer.setCustomerID(PrefUtil.getUid());
                        if (PrefUtil.instance().getPref("sirui_message") != null) {
                            feedbackServer.setContent(PrefUtil.instance()
                                    .getPref("sirui_message"));
                        } else {
                            feedbackServer
                                    .setContent("您好，很高兴为您服务，请问有什么可以帮您的吗？您也可以直接拨打我们的客服热线，欢迎致电023-00000000"
                                            + "(工作时间：8:30--17:30)");
                        }
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        // The rebuilt greeting also carries the customer id, and it takes the last
                        // message's date, or the current time when the list is empty.
                        feedbackServer
                                .setAdddate(feedbacks.isEmpty() ? df
                                        .format(new Date()) : feedbacks
                                        .get(feedbacks.size() - 1)
                                        .getAdddate());
                        // The greeting is written to IMDB and shown only if no id 0 entry is
                        // stored yet, which keeps it from being duplicated on each refresh.
                        if (!IMDB.hasIMInfo(String.valueOf(0))) {
                            IMDB.updateIMTable(feedbackServer);
                            feedbacks.add(feedbackServer);
                        }

                        // The returned entity is appended only for refreshes that follow a
                        // conversation event (isTalk), that is, after a send or an unread-message
                        // push.
                        if (entity != null && isTalk) {
                            feedbacks.add(entity);
                        }
                        feedbacks = FeedBackAdapter.parseTime(feedbacks);
                        adapter.setData(feedbacks);
                        // Pulling down keeps the current position so older messages appear above;
                        // other refreshes jump to the newest message.
                        if (!isNext) {
                            // 跳到底部
                            listview.setSelection(listview.getBottom());
                        }

                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<IM> entity)
                            throws Exception {
                    }

                });
    }

    public void publishMsg(final String content, final boolean isImage) {
        // Text messages send an empty file map; image messages send the file under the key
        // "content" and leave the entity's content as it was.
        Map<String, File> files = new HashMap<String, File>();
        if (isImage) {
            files.put("content", new File(content));
        } else {
            imViewContext.getEntity().setContent(content);
        }

        /** 去后台异步发送消息 */

        imViewContext.getService().asynFunctionWidthFile("add", files,
                imViewContext.getEntity(), new BackgroundHandler<IM>() {

                    @Override
                    public void onBusinessSuccess(IM entity)
                            throws Exception {
                        // A null entity counts as a failed send: a toast is shown and nothing is
                        // stored or added.
                        if (entity == null) {
                            showToast("发送失败");
                            return;
                        }
                        entity.setContent(isImage ? "file://" + content : content);
                        if (!entity.isImg()) {
                            et_input.setText("");
                        }
                        // The sent message is saved to IMDB before getData reloads from it, so it
                        // still appears after that reload.
                        IMDB.updateIMTable(entity);
                        feedbacks.add(entity);
                        feedbacks = FeedBackAdapter.parseTime(feedbacks);
                        adapter.setData(feedbacks);
                        listview.setSelection(listview.getBottom());

                        // Refreshing with isTalk true afterwards adds the entity returned by the
                        // query, such as a reply.
                        getData(false, true);
                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<IM> entity)
                            throws Exception {
                    }

                });
    }

    @Override
    public void onAttachedToWindow() {
        // The receiver is registered when the window attaches and unregistered when it detaches,
        // so pushes refresh the list only while the screen is shown.
        registerScheduleBroadCastReceiver();

        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        unregisterReceiver(scheduleBroadCastReceiver);
        super.onDetachedFromWindow();
    }

    private ScheduleBroadCastReceiver scheduleBroadCastReceiver = null;

    /**
     * 注册监听推送消息事件
     */
    private void registerScheduleBroadCastReceiver() {
        // A new receiver is created on each attach; onDetachedFromWindow unregisters the one held
        // in this field.
        scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action are delivered; onReceive checks the action again before
        // acting.
        filter.addAction("com.fentalix.com");
        BaseApplication.registerAppReceiver(this, scheduleBroadCastReceiver, filter);
    }

    public class ScheduleBroadCastReceiver extends BroadcastReceiver {

        public ScheduleBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent pushIntent) {
            String action = pushIntent.getAction();
            // A push triggers a refresh only when the user is logged in, the intent has the
            // "unreadMessage" extra, and the "hasunreadmsg" preference equals 1.
            if ("com.fentalix.com".equals(action) && isLogin()) {
                if (pushIntent.hasExtra("unreadMessage")) {
                    // 有未读信息推送过来
                    if (1 == prefUtil.getIntPref("hasunreadmsg")) {
                        getData(false, true);
                    }
                }
            }
        }
    }

}
