/*
 * Shows the list of authorised accounts and reloads it from the service whenever the screen
 * resumes. authList is the single list handed to the adapter, and initLicenseList refills it in
 * place when the asynchronous query answers, then refreshes the adapter. The add button opens
 * AddLicenseActivity for a result. A successful add triggers another query, and each query is
 * skipped while a progress dialog is showing.
 */
package com.fentalix.sirui.ui.activity.license;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.adapter.LicenseAdapter;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.character.PinnedSectionListView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权账号列表
 */
public class LicenseListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LicenseListActivity";
    private Button bt_add;
    private PinnedSectionListView list_order;
    private LicenseAdapter adapter;
    //用来标记新增请求的requestCode
    static final int ADD_REQUEST = 99;
    //用来标记修改请求的requestCode
    static final int UPDATE_REQUEST = 100;
    /**
     * Gets the default view context for AuthVehicle, whose service runs the asynchronous list
     * query.
     */
    private IViewContext<AuthVehicle, IEntityService<AuthVehicle>> authContext = VF.getDefault(AuthVehicle.class);
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    public ArrayList<AuthVehicle> authList = new ArrayList<AuthVehicle>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_orderstart);
        initView();
    }

    /**
     * Reloads on every resume, including the return from AddLicenseActivity, provided the network
     * is available. Otherwise only a toast is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtil.isNetworkAvailable()) {
            getOrderStartData();
        } else {
            SRToast.makeText("网络异常，请检查网络");
        }
    }

    private void initView() {
        initTitle("授权账号列表");
        bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);
        list_order = (PinnedSectionListView) findViewById(R.id.list_order);
        adapter = new LicenseAdapter(this, R.layout.listitem_order_start_not_set);
        adapter.updateListView(authList);
        list_order.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                loadAuthSettingActivity();
                break;
            default:
                break;
        }
    }

    private void loadAuthSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(this, AddLicenseActivity.class);
        startActivityForResult(intent, ADD_REQUEST);
    }


    /**
     * The adapter is refreshed right after starting the query, with whatever authList holds at
     * that moment. The new rows appear later through initLicenseList. Results other than RESULT_OK
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_REQUEST: {
                    //重新获取数据，ListView显示内容
                    getOrderStartData();
                    break;
                }
            }
            adapter.updateListView(authList);
        }
    }

    private void getOrderStartData() {
        // Starts no new query while a progress dialog is showing.
        if (!HTTPUtil.isProgressDialogShowing()) {
            authContext.getService().asynQuery(null, new BackgroundHandler<AuthVehicle>() {
                @Override
                public void onBusinessSuccess(AuthVehicle entity) throws Exception {
                }

                @Override
                public void onBusinessSuccessPage(PageResult<AuthVehicle> entity) throws Exception {
                    // An empty or missing page only adds a toast. initLicenseList still runs, so
                    // the old rows are cleared.
                    if (entity.getEntityList() == null || entity.getEntityList().size() == 0) {
                        SRToast.makeText("暂无数据显示");
                    }
                    initLicenseList(entity.getEntityList());
                }
            });
        }
    }

    /**
     * A null list leaves authList empty rather than failing, and the adapter is refreshed in
     * either case.
     */
    private void initLicenseList(List<AuthVehicle> infos) {
        authList.clear();
        if (infos != null) {
            authList.addAll(infos);
        }
        adapter.updateListView(authList);
    }

}
