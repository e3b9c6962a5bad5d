/*
 * Offers a choice of Baidu Map or AMap for driving between two fixed points; a click builds a
 * deep-link URI for the chosen app and opens it with ACTION_VIEW. from and to are set once in the
 * constructor and read on each click. Baidu gets the points unchanged, tagged bd09ll, while AMap
 * gets them converted by MapUtil.bdToGaoDe first. The dialog closes on cancel or after a
 * successful launch; when no app handles the URI it stays open and a toast names the missing app.
 */
package com.fentalix.sirui.ui.navigation;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.brivino.sirui.util.MapUtil;

/**
 * 选择导航: drives from `from` to `to` in the Baidu or AMap app installed on the phone.
 */
public class NativeDialog extends Dialog implements View.OnClickListener {
    private LocationBean from;
    private LocationBean to;

    public NativeDialog(Context context, LocationBean from, LocationBean to) {
        super(context, R.style.NativeDialog);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_native);
        findViewById(R.id.btn_baidu_map).setOnClickListener(this);
        findViewById(R.id.btn_amap).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String uri;
        String appName;
        if (id == R.id.btn_baidu_map) {
            appName = "百度地图";
            // Baidu takes latitude before longitude, and coord_type=bd09ll declares the points as
            // BD-09, so no conversion happens on this branch.
            uri = "baidumap://map/direction?origin=" + from.getLat() + "," + from.getLng()
                    + "&destination=" + to.getLat() + "," + to.getLng() + "&coord_type=bd09ll&mode=driving";
        } else if (id == R.id.btn_amap) {
            appName = "高德地图";
            // bdToGaoDe answers [lon, lat]
            double[] s = MapUtil.bdToGaoDe(from.getLat(), from.getLng());
            double[] e = MapUtil.bdToGaoDe(to.getLat(), to.getLng());
            uri = "amapuri://route/plan/?slat=" + s[1] + "&slon=" + s[0] + "&dlat=" + e[1] + "&dlon=" + e[0]
                    + "&dev=0&t=0";
        } else {
            dismiss();
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the dialog's context is not an
            // activity.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Reached only when startActivity did not throw, so after a failed launch the dialog
            // stays open for the other choice.
            dismiss();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "未安装" + appName, Toast.LENGTH_SHORT).show();
        }
    }
}
