/*
 * Decodes a barcode or QR code from camera preview frames. onResume opens the camera and arms a
 * one-shot preview callback, and surfaceCreated starts the preview. onPreviewFrame decodes one
 * frame at a time and re-arms itself until a frame yields text. handleResult then returns the text
 * to a caller that asked for a result, or else opens the registration screen with it, and finishes
 * in both cases.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.widget.SRToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 扫描终端二维码/条码：从相机预览帧中解码。
 * 以 startActivityForResult 打开时返回 RESULT_OK，结果放在 result 与 resultString 中；
 * 直接打开（登录页的注册入口）时带 imei 进入注册界面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            SRToast.makeText(this, "无法打开相机");
            return;
        }
        // A one-shot callback delivers a single frame. onPreviewFrame re-arms it after each failed
        // decode, so frames are examined one after another instead of piling up.
        camera.setOneShotPreviewCallback(this);
        holder.addCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        holder.removeCallback(this);
        if (camera != null) {
            // Clears any armed preview callback before the preview stops and the camera is
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /** 预览帧为 NV21，前 width*height 字节即亮度数据；未识别出码时等待下一帧 */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = null;
        try {
            // The whole frame is the crop area; for a 640x480 preview the source reads the first
            // 307200 bytes as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 本帧未识别
        } catch (IllegalArgumentException e) {
            // 帧数据不完整
        } finally {
            // reset runs after every attempt, whether it succeeded or not, so the reusable reader
            // starts each frame fresh.
            reader.reset();
        }
        if (text == null) {
            // After onPause the camera field is null, so a late frame does not re-arm the
            // callback.
            if (camera != null)
                camera.setOneShotPreviewCallback(this);
            return;
        }
        handleResult(text.trim());
    }

    private void handleResult(String text) {
        // getCallingActivity is non-null only when this screen was started for a result. The same
        // text goes under both result keys.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("result", text);
            data.putExtra("resultString", text);
            setResult(RESULT_OK, data);
        } else {
            Intent intent = new Intent(this, RegistActivity.class);
            intent.putExtra("imei", text);
            startActivity(intent);
        }
        finish();
    }
}
