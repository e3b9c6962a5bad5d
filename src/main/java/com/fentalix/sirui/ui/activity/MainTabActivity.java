/*
 * Hosts the app's main screen, where a bottom RadioGroup switches among fragments placed in one
 * container by hiding the visible one and adding or showing the chosen one. onCreate picks the
 * first fragment from the current vehicle's product: "yj" selects the cloud police fragment and
 * anything else the home fragment. It commits that fragment directly, before any tab change. The
 * field current tracks the fragment on screen, and each tab change hides it before showing the
 * next. The screen also starts a one-shot location fetch and a message request whose results land
 * in preferences, and it runs polling only while resumed.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.fragment.CloudPoliceFragment;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.fentalix.sirui.ui.fragment.MyFragment;
import com.fentalix.sirui.ui.fragment.NearFragment;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.json.JSONUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 程序主界面，主要用来切换几大功能模块
 */
public class MainTabActivity extends BaseActivity {
    /**
     * Fragment now shown in tab_content. Every tab switch hides it, so it must be non-null before
     * the tab listener first fires, which chooseYJorSR ensures.
     */
    private Fragment current = null;
    private HomeFragment mHomeFragment = null;
    private NearFragment mNearbyFragment = null;
    private MyFragment mMyFragment = null;
    /**
     * Holds whatever XuFeiEntity callers store via setTarget; inside this class only getTarget
     * reads it.
     */
    XuFeiEntity target = null;
    int currentVehicleIndex=0;
    List<Vehicle> vehicleList=null;
    Vehicle currentVehicle;

    /**
     * Product code of the current vehicle. It stays empty when none is found, and the value "yj"
     * makes the nearby tab show the cloud police fragment.
     */
    String product="";
    private boolean isArrearage;
    public CloudPoliceFragment cloudPoliceFragment;
    @Bind(R.id.bottom_tab_layout)
    RadioGroup mTabGroup;

    /**
     * Last created activity, set in onCreate and passed to the polling helper in onResume.
     */
    public static MainTabActivity instance = null;

    int[] ids = new int[]{R.id.rb_tab_home, R.id.rb_tab_nearby, R.id.rb_tab_my};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        SiRuiApplication.setLogOut(false);
        VehicleDB.initial();
        // Read before chooseYJorSR, which falls back to the customer's vehicle list when this is
        // null or has no product.
        currentVehicle=getCurrentVehicle();
        setContentView(R.layout.activity_main_tab);
        // the tabs replace activity_base, so overlays (SOS) go over the tabs' own root
        contentLayout = (RelativeLayout) findViewById(R.id.activity_base);
        Log.d("dizhichakan", URILocatorHelper.getURL_4SPortal().getBaseURI());
        // Must run before chooseYJorSR and initListener, because both use mTabGroup.
        ButterKnife.bind(this);
        // The tab check made inside runs before initListener registers, so it starts no
        // transaction; the first fragment is added by the transaction below instead.
        chooseYJorSR();
        initListener();
        Log.d("执行位置","maintabActivity");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.tab_content, current);
        ft.commit();
        // An empty product is not "yj", so chooseYJorSR has already created mHomeFragment and
        // setCheckedNearby can attach to it.
        if(product.equals(""))
        setCheckedNearby();
        getLocation();
        /**
         * 从服务器获取四睿提醒的消息
         */
        requestSiRuiMessage();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops whenever the screen leaves the foreground and restarts in onResume.
        PollingUtil.stopPolling();
    }

    /***********************************************判断是四睿还是云警************************************************************/
    private void chooseYJorSR() {
        // Example: a current vehicle with product "yj" gives product "yj". Without one, the first
        // vehicle listed for the logged-in uid is tried, and if neither yields a product it stays
        // empty.
        if(currentVehicle!=null&&currentVehicle.getProduct()!=null){
            product=currentVehicle.getProduct();
        }
        else{
            if(VehicleDB.getVehicleListByCustomerId(prefUtil.getUid()+"")!=null) {

                List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(prefUtil.getUid() + "");
                if(vehicleList!=null) {
                    Vehicle vehicle = vehicleList.get(0);

                    if (vehicle != null && vehicle.getProduct() != null) {
                        product = vehicle.getProduct();
                    }
                }
            }
        }

        /**
         *默认显示为不是云警的话
         */
        Log.d("产品类型选择",product);
        // The first fragment is only assigned here and attached later by onCreate. For "yj",
        // rb_tab_nearby is checked because that tab later shows the cloud police fragment.
        if(product.equals("yj")){
            if(cloudPoliceFragment==null){
                cloudPoliceFragment=new CloudPoliceFragment();
                cloudPoliceFragment.setCurrentVehicle(VehicleDB.getCurrent());
            }
            current=cloudPoliceFragment;
            mTabGroup.check(R.id.rb_tab_nearby);
        }
        else {
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
             }
                current = mHomeFragment;
                mTabGroup.check(R.id.rb_tab_home);
            }

        changeRadioButtonText(product);

    }




    /**
     * The nearby tab's label depends only on whether product equals "yj"; null or empty gives the
     * other label.
     */
    public void changeRadioButtonText(String product)
    {
        if("yj".equals(product))
        {
            ((RadioButton)findViewById(R.id.rb_tab_nearby)).setText("云警");


        }
        else
         {
             ((RadioButton)findViewById(R.id.rb_tab_nearby)).setText("安全");

         }

    }

    /***********************************************************************************************************/

    @Override
    public void onResume(){
        super.onResume();
        // Restarts the polling stopped in onPause, passing 5000 and the shared instance.
        PollingUtil.startPolling(5000, instance);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * 从服务器获取四睿提醒的消息并保存
     */
    private void requestSiRuiMessage() {
        // Account and password are read from preferences, encoded with AndroidCoder and posted as
        // input1 and input2. The callback runs on an OkHttp thread, not the UI thread.
        final OkHttpClient client = new OkHttpClient();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(URILocatorHelper.getURL_4SPortal().getBaseURI() + "/im/im/getFirstMsg")
                        .post(new FormBody.Builder().add("input1", AndroidCoder.encode(PrefUtil.instance().getPref("Account"))).add("input2", AndroidCoder.encode(PrefUtil.instance().getPref("Password"))).build())
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                    }
                    @Override
                    public void onResponse(Call arg0, Response response) throws IOException {
                        String jsonStr = response.body().string();
                        JSONObject jsonObj = JSONUtil.getJsonObject(jsonStr);
                        try {
                            // Expects a body like {"entity":{"firstMsg":...}}. A missing key
                            // throws JSONException, which is only logged and leaves the preference
                            // untouched.
                            String siruiMsg = jsonObj.getJSONObject("entity").getString("firstMsg");
                            PrefUtil.instance().setPref("sirui_message", siruiMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the drawer if it is open and otherwise exits the app, returning false in
        // both cases. The search key is consumed, and any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(slidingView.slidingDrawer.isOpened()){

                slidingView.slidingDrawer.close();
            }
            else
            this.exitApp();
            return false;
        }else {
            if(keyCode == KeyEvent.KEYCODE_SEARCH){
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     *选择模式之后，默认跳转到homeFragment，通过setOnNearbuyInterface在HomeFragment中的点击事件中选择负责执行的main中的什么方法
     * 在这里是把按钮的显示切换一下
     */
    public void setCheckedNearby()
    {
        // When HomeFragment reports its nearby action, checking rb_tab_nearby fires the tab
        // listener, which performs the fragment switch.
        mHomeFragment.setOnNearbuyInterface(new HomeFragment.OnNearbuyInterface() {
            @Override
            public void onCheckedNearby() {
                mTabGroup.check(R.id.rb_tab_nearby);

            }
        });
    }




    public void setRadiobuttonText(){

    }

    /**
     * Checking the tab fires the listener, which shows MyFragment.
     */
    public void goMy(){
        mTabGroup.check(R.id.rb_tab_my);
    }
    /**
     * 设置各个tab项的切换事件
     */
    private void initListener() {
        // Each case hides current, then adds the target fragment on first use or shows the
        // existing one, updates current, and a single commit applies it.
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                switch (i) {
                    case R.id.rb_tab_home:
                        if (mHomeFragment == null) {
                            mHomeFragment = new HomeFragment();
                            ft.hide(current);
                            ft.add(R.id.tab_content, mHomeFragment);
                        } else {
                            ft.hide(current);
                            ft.show(mHomeFragment);
                        }
                        current = mHomeFragment;
                        break;
                    case R.id.rb_tab_nearby:

                        // Product is re-read from the current vehicle on every visit, so a vehicle
                        // change can switch this tab between the cloud police and nearby
                        // fragments.
                        if(VehicleDB.getCurrent()!=null&&VehicleDB.getCurrent().getProduct()!=null)
                            product=VehicleDB.getCurrent().getProduct();
                        Fragment fragment=chooseFragmentView(ft);
                        current=fragment;
                        break;

                    case R.id.rb_tab_my:
                        if (mMyFragment == null) {
                            mMyFragment = new MyFragment();
                            ft.hide(current);

                            ft.add(R.id.tab_content, mMyFragment);
                        } else {
                            ft.hide(current);
                            ft.show(mMyFragment);
                            // Only called when MyFragment already exists and is being shown again.
                            mMyFragment.showServiceTime();
                        }
                        current = mMyFragment;
                        break;
                }
                ft.commit();
            }
        });
    }

    /**
     * Adds to the caller's transaction without committing, since the listener commits. When
     * product is "yj" at start, onCreate has already added cloudPoliceFragment, so this path only
     * shows it.
     */
    private Fragment chooseFragmentView(FragmentTransaction ft){
        if(product.equals("yj")){
            if(cloudPoliceFragment==null){
                cloudPoliceFragment=new CloudPoliceFragment();
                cloudPoliceFragment.setCurrentVehicle(VehicleDB.getCurrent());
                ft.hide(current);
                ft.add(R.id.tab_content, cloudPoliceFragment);
            }
            else {

                ft.hide(current);
                ft.show(cloudPoliceFragment);
            }
            current=cloudPoliceFragment;

        }else{
                if (mNearbyFragment == null) {
                    mNearbyFragment = new NearFragment();
                    ft.hide(current);
                    ft.add(R.id.tab_content, mNearbyFragment);
                } else {
                    ft.hide(current);
                    ft.show(mNearbyFragment);
                }
                current = mNearbyFragment;

        }

        return current;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 6 returns RESULT_OK, the background timestamp preference is reset to 0 and
        // a broadcast carrying loginMessage 1 is sent.
        if(requestCode == 6 && resultCode == RESULT_OK){
            PrefUtil.instance().setLongPref("dateWhenEnterBackground", 0L);
            Intent i=new Intent();//实例化一个intent
            i.setAction("com.fentalix.com");//为intent设置接收广播的范围
            i.putExtra("loginMessage", 1);//向intent中存入数据
            sendBroadcast(i);//发送广播
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public XuFeiEntity getTarget() {
        return target;
    }

    public void setTarget(XuFeiEntity target) {
        this.target = target;
    }
   /***************************************************************************************************************************************/
public void getLocation()
{
    // Emits one location. After the first AMap fix the listener removes itself, destroys the
    // manager and passes the fix to RxUtil.finish, so updates stop after one result.
    Observable.create(new Observable.OnSubscribe<AMapLocation>() {
        @Override
        public void call(final Subscriber<? super AMapLocation> subscriber) {
            final LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(BaseApplication.getInstance());
            mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10,
                    new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            mAMapLocationManager.removeUpdates(this);
                            mAMapLocationManager .destroy();
                            RxUtil.finish(subscriber, aMapLocation);
                        }
                        @Override
                        public void onLocationChanged(Location location) {
                        }
                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {
                        }
                        @Override
                        public void onProviderEnabled(String s) {
                        }
                        @Override
                        public void onProviderDisabled(String s) {
                        }
                    }
            );
        }
    }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<AMapLocation>() {
                // Runs on the main thread. A null fix is skipped; otherwise latitude and longitude
                // are stored as decimal strings, so 31.23 is stored as "31.23".
                @Override
                public void call(AMapLocation aMapLocation) {
                    String latitude;
                    String longitude;
                    if (aMapLocation != null) {
                        double lat = aMapLocation.getLatitude();
                        latitude = String.valueOf(lat);
                        double lon = aMapLocation.getLongitude();
                        longitude = String.valueOf(lon);
                        PrefUtil.instance().setPref("latitude", latitude);
                        PrefUtil.instance().setPref("longitude", longitude);
                        Log.d("latitude", PrefUtil.instance().getPref("latitude"));
                    }
                }
            });
}
}
