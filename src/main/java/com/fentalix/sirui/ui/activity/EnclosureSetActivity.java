/*
 * Sets the geofence radius for the vehicle stored under "vehicleId" with a seek bar that snaps to
 * four stops: 0, 33, 66 and 100, for radii 200, 500, 1000 and 2000. A circle image is sized as
 * progress*3+160, both live while dragging and at the snapped value. Opening the screen requests
 * the current radius, releasing the bar sends an update, and both replies arrive as
 * CloudPoliceInfo events on the main thread. The progress is cached in preferences only after a
 * successful reply. The on/off text views forward to the inherited slidingView.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.webapp.CloudPoliceInfo;

public class EnclosureSetActivity extends BaseActivity
{
    Animation animation;
    
    ImageView imageView;
    
    int vehicleId;
    
    TextView tvOilOff;
    
    TextView tvOilOn;
    
    private SeekBar seekBar;
    
    /**
     * One of 0, 33, 66 or 100 once set by a snap or a reply. The image width is always computed
     * from it.
     */
    private int currentProgress = 0;
    
    PrefUtil prefUtil = PrefUtil.instance();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enclosure_set);
        // 注册
        EventBusUtil.reg(this);
        vehicleId = prefUtil.getIntPref("vehicleId");
        // The cached progress is used only when offline. Online, the bar starts at 0 until the
        // query reply sets it. The cached string always comes from String.valueOf of an int in
        // this class.
        if (!NetworkUtil.isNetworkAvailable())
        {
            String string = prefUtil.getPref("enclosureProgress");
            if (string != null && !"".equals(string))
            {
                currentProgress = Integer.parseInt(string);
            }
        }
        initTitle("设防");
        imageView = (ImageView)findViewById(R.id.iv_cloud_police_enclosure);
        // The width runs from 160 at progress 0 to 460 at 100. Here it is set before the first
        // layout pass.
        imageView.getLayoutParams().width = currentProgress * 3 + 160;
        tvOilOff = (TextView)findViewById(R.id.tv_enclosure_off);
        tvOilOn = (TextView)findViewById(R.id.tv_enclosure_on);
        tvOilOn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                slidingView.oilOn(vehicleId, null, null);
            }
        });
        tvOilOff.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                slidingView.oilOff(vehicleId, null, null);
            }
        });
        seekBar = (SeekBar)findViewById(R.id.sb_enclosure);
        seekBar.setProgress(currentProgress);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Asks for the stored radius. The answer is handled in onEventMainThread with a uOrq other
        // than "U".
        HttpEasyQuestUtil.getInstance()
                .requestRadius("/basic/car/queryFenceRadius", vehicleId);
    }
    
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {
        // Starts at 200, but each branch of the snap assigns it before it is sent.
        int radius = 200;
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            
            // Snaps to the stop at or below the released value. For example, 50 becomes 33 with
            // radius 500, 65 becomes 33, and 66 becomes 66 with radius 1000. Anything from 100 up
            // becomes 100 with radius 2000.
            int progress = seekBar.getProgress();
            if (progress < 33)
            {
                seekBar.setProgress(0);
                currentProgress = 0;
                radius = 200;
            }
            else if (progress >= 33 && progress < 66)
            {
                seekBar.setProgress(33);
                currentProgress = 33;
                radius = 500;
            }
            else if (progress >= 66 && progress < 100)
            {
                seekBar.setProgress(66);
                currentProgress = 66;
                radius = 1000;
            }
            else
            {
                seekBar.setProgress(100);
                currentProgress = 100;
                radius = 2000;
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = currentProgress * 3 + 160;
            imageView.setLayoutParams(params);
            // Sends the snapped radius. currentProgress is saved to preferences only when the
            // reply with uOrq "U" and code 0 arrives.
            HttpEasyQuestUtil.getInstance()
                    .requestRadius("/basic/car/updateFenceRadius",
                            vehicleId,
                            radius);
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar,
                int progress,
                boolean fromUser)
        {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // 让图片半径大小改变
            params.width = progress * 3 + 160;
            imageView.setLayoutParams(params);
        }
    };
    
    /**
     * EventBus delivers CloudPoliceInfo here on the main thread while the activity is registered,
     * from onCreate until onDestroy.
     */
    public void onEventMainThread(CloudPoliceInfo info)
    {
        int resultCode = info.getResultCode();
        String uOrq = info.getuOrq();
        int radius = info.getRadius();
        switch (resultCode)
        {
            case 0:
                
                // "U" marks the reply to an update. Any other value is treated as the reply to the
                // initial query and carries the stored radius.
                if (uOrq.equals("U"))
                {
                    prefUtil.setPref("enclosureProgress",
                            String.valueOf(currentProgress));
                    SRToast.makeText("设置成功");
                }
                else
                {
                    
                    // This reverses the snap table. Any radius other than 200, 500 or 1000, such
                    // as 2000 or 750, maps to 100.
                    if (radius == 200)
                    {
                        currentProgress = 0;
                    }
                    else if (radius == 500)
                    {
                        currentProgress = 33;
                    }
                    else if (radius == 1000)
                    {
                        currentProgress = 66;
                    }
                    else
                    {
                        currentProgress = 100;
                    }
                    prefUtil.setPref("enclosureProgress",
                            String.valueOf(currentProgress));
                    seekBar.setProgress(currentProgress);
                    // 让图片半径大小改变
                    imageView.getLayoutParams().width = currentProgress * 3 + 160;
                }
                
                break;
            // Only codes 1 and 999 show an error. Any other code is ignored.
            case 1:
                SRToast.makeText("操作失败，请稍后再试");
                break;
            case 999:
                SRToast.makeText("服务器开小差了...");
                break;
        }
    };
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 注销
        EventBusUtil.unreg(this);
    }
}
