/*
 * Takes one still photo and hands its file path back to the caller. The camera is opened in
 * onResume and released in onPause. The surface callback is registered only after a successful
 * open, and surfaceCreated then attaches the preview. A shutter tap calls takePicture, whose
 * callback writes the JPEG bytes to the cache directory, then finishes with the path, or with no
 * result if the write fails.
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

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍摄证件照：拍照后把 JPEG 存入缓存目录，返回其路径 path
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        holder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
        findViewById(R.id.takepicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    // The shutter is disabled before capture, so a second tap cannot start another
                    // takePicture while the first is pending. It is not re-enabled, because the
                    // screen finishes afterwards.
                    v.setEnabled(false);
                    camera.takePicture(null, null, pictureCallback);
                }
            }
        });
        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            // A millisecond timestamp gives each file a new name of the form photo_<millis>.jpg.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // No result is set here, so the caller receives the default RESULT_CANCELED.
                SRToast.makeText(CameraActivity.this, "照片保存失败");
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // Without a camera the surface callback is never added, so no preview starts and the
        // shutter ignores taps.
        if (camera == null) {
            SRToast.makeText(this, "无法打开相机");
            return;
        }
        holder.addCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed and the camera released here, so the next onResume can open the
        // camera again.
        holder.removeCallback(this);
        if (camera != null) {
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
}
