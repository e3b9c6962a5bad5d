/*
 * Displays the image whose address arrives in the picName extra through Universal Image Loader,
 * and closes on a tap.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.sirui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图，picName 为图片地址（"file://…" 或网络地址），点击关闭
 */
public class ImagePreviewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ImageView imageView = (ImageView) findViewById(R.id.chat_big_pic);
        // A failed load shows image_404 in place of the picture, and loaded images are cached in
        // memory and on disc by the loader.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_404).cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("picName"), imageView, options);
        // Tapping the image is the way to close this screen besides the back key.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
