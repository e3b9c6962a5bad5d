/*
 * Lets the user view and edit five server addresses (portal, TCP, control, online and SLB),
 * prefilled from URILocatorHelper when the screen opens. Pressing Done saves the trimmed text to
 * PrefUtil, pushes the same values into URILocatorHelper, sends an asynchronous "query" to the
 * "/slb" path of every SLB address, and closes the screen. The three preset buttons fill every
 * field with fixed values and then click Done, so a preset is saved exactly as if the user had
 * typed it. Polling is stopped whenever the screen comes to the front.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.Constant;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.util.slb.SLBService;

import java.util.List;

public class ConfigActivity extends FragmentActivity
{
    // 文件名
    public static final String SHAREDPREFERENCES_NAME_CONFIG = "URLConfig";
    
    // 配置项
    public static final String KEY_4SProtal = "4sProtal";
    /**
     * The pref key that writeConfig uses for TCP is the literal "KEY_TCP", not this constant's
     * value "tcp".
     */
    public static final String KEY_TCP = "tcp";
    
    private static final String TAG = "ConfigActivity";
    
    private Button buttonDetail;
    
    private Button buttonDone;
    
    private Button buttonceshi;
    
    private Button buttonYiJian;
    
    private EditText editProtal;
    
    private EditText et_control;
    
    private EditText etTcp;
    
    private EditText et_online;
    
    private EditText et_slb;
    
    // 上下文
    private IViewContext<EndPoint, IEntityService<EndPoint>> endPointContext =
        VF.get(EndPoint.class);
    
    private View.OnClickListener buttonDoneListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Cleared before the new addresses are written and the SLB queries go out.
            SLBService.reqTime = null;
            writeConfig();
            ConfigActivity.this.finish();
        }
    };
    
    /**
     * Called only from the Done listener, and so also from every preset button through
     * performClick. Preferences are written first, then the locator, then the SLB queries, which
     * read the SLB address back from preferences.
     */
    private void writeConfig()
    {
        String tcp = etTcp.getText().toString().trim();
        PrefUtil.instance()
            .setPref(Constant.SHAREDPREFERENCES_URL,
                editProtal.getText().toString().trim());
        PrefUtil.instance().setPref("KEY_TCP", tcp);
        String phoneApp = et_control.getText().toString().trim();
        PrefUtil.instance().setPref("KEY_instruction", phoneApp);
        String online4s = et_online.getText().toString().trim();
        PrefUtil.instance().setPref("KEY_4SOnline", online4s);
        String slb = et_slb.getText().toString().trim();
        PrefUtil.instance().setPref("KEY_SLB", slb);
        // 更新URL
        URILocatorHelper.setURL_TCP(tcp);
        // The preference and the portal locator both get the trimmed text.
        URILocatorHelper.initial4SPortal(editProtal.getText().toString().trim());
        URILocatorHelper.setURL_PhoneApp(phoneApp);
        URILocatorHelper.initial4SOnline(online4s + "/4sOnline");
        URILocatorHelper.initialSLB(slb);
        // Runs after all five addresses have been set on the locator.
        URILocatorHelper.init();
        
        List<SRAccInfo> lstInfo =
            SRAccountFile.getDecryptAccInfoList();
        // The user name is taken from the first decrypted account, and only when the list is
        // non-null and non-empty. Otherwise the entity keeps whatever name it already had.
        if ((lstInfo != null) && (lstInfo.size() > 0))
        {
            SRAccInfo info = lstInfo.get(0);
            endPointContext.getEntity().setUserName(info.a());
        }
        String url[] =
            PrefUtil
                .instance()
                .getPref("KEY_SLB",
                    "http://203.0.113.10:8000,http://phonedns.example:8000")
                .split(",");
        for (int u = 0; u < url.length; u++)
        {
            if (!"".equals(url[u]))
            {
                // Each query posts the entity to "<address>/slb" with function "query". Both
                // success callbacks below do nothing, so nothing on this screen depends on the
                // replies.
                endPointContext.getService().asynFunctionByUrl(
                    url[u] + "/slb",
                    "query",
                    endPointContext.getEntity(),
                    new AlertHandler<EndPoint>()
                    {
                        
                        @Override
                        public void onBusinessSuccess(EndPoint t)
                            throws Exception
                        {
                            
                        }
                        
                        @Override
                        public void onBusinessSuccessPage(PageResult<EndPoint> tResult)
                            throws Exception
                        {
                            
                        }
                        
                    });
            }
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        findViewsById();
        setListener();
        // The fields must be looked up before init writes the current addresses into them.
        this.init();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        PollingUtil.stopPolling();
    }
    
    private void init()
    {
        editProtal.setText(URILocatorHelper.getURL_4SPortal()
            .getBaseURI());
        etTcp.setText(URILocatorHelper.getURL_TCP().getBaseURI());
        et_control.setText(URILocatorHelper.getURL_PhoneApp()
            .getBaseURI());
        et_online.setText(URILocatorHelper.getURL_4SOnline()
            .getBaseURI()
            .replaceAll("/4sOnline",
                ""));
        et_slb.setText(URILocatorHelper.getURL_SLB()
            .getBaseURI());
    }
    
    private void findViewsById()
    {
        buttonDone = (Button)this.findViewById(R.id.buttonDone);
        editProtal = (EditText)this.findViewById(R.id.editProtal);
        etTcp = (EditText)this.findViewById(R.id.et_tcp);
        et_control = (EditText)this.findViewById(R.id.et_control);
        et_online = (EditText)this.findViewById(R.id.et_online);
        et_slb = (EditText)this.findViewById(R.id.et_slb);
        buttonDetail = (Button)this.findViewById(R.id.buttonDetail);
        buttonYiJian = (Button)this.findViewById(R.id.buttonYiJian);
        buttonceshi = (Button)this.findViewById(R.id.buttonDetailTest);
    }
    
    private void setListener()
    {
        buttonDone.setOnClickListener(buttonDoneListener);
        buttonDetail.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Fills all five fields and then runs the Done listener, which saves them, sends
                // the SLB queries and finishes the activity.
                et_slb.setText("http://203.0.113.10:8000,http://phonedns.example:8000");
                editProtal.setText("http://203.0.113.11");
                et_online.setText("http://203.0.113.12:80");
                et_control.setText("http://203.0.113.13:2302");
                etTcp.setText("203.0.113.13:3004");
                buttonDone.performClick();
            }
        });
        buttonYiJian.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Leaves SLB, online and control empty, so those are saved as empty strings. Only
                // portal and TCP get values.
                et_slb.setText("");
                editProtal.setText("http://192.168.6.22:8087");
                et_online.setText("");
                et_control.setText("");
                etTcp.setText("192.168.6.22:3004");
                buttonDone.performClick();
            }
        });
        buttonceshi.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Same pattern as the preset above, with different portal, control and TCP values
                // and an empty SLB.
                et_slb.setText("");
                et_online.setText("");
                editProtal.setText("http://192.168.6.52:8080");
                et_control.setText("http://192.168.6.52:2302");
                etTcp.setText("192.168.6.52:3004");
                buttonDone.performClick();
            }
        });
    }
    
}
