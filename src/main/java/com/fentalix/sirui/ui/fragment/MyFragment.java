/*
 * Shows an account page made of a service-renewal panel and rows that each open another screen.
 * Each time the fragment resumes with a network, showServiceTime hides the panel, resets its texts
 * and queries renewal records in the background. The callback stores the record for the current
 * vehicle in target, and showArrearage colors the panel by months left. pay, payError and the
 * dialog read target and xuFeiError, so what they do depends on the last completed query. Bound
 * views exist only between onCreateView and onDestroyView, so view-touching code first checks
 * ly_xufei.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AboutActivity;
import com.fentalix.sirui.ui.activity.FeedBackActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.activity.OrderStartActivity;
import com.fentalix.sirui.ui.activity.PayActivity;
import com.fentalix.sirui.ui.activity.PolicyActivity;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.activity.VehicleInfoActivity;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.WebActivity;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {

    /**
     * Bound views are null before onCreateView and after onDestroyView, and showServiceTime uses
     * ly_xufei as the test for whether they exist.
     */
    @Bind(R.id.ly_xufei)
    RelativeLayout ly_xufei;

    @Bind(R.id.tv_end_date)
    TextView tvEndDate;

    @Bind(R.id.tv_date_num)
    TextView tvDateNum;

    @Bind(R.id.tv_date_num_left)
    TextView tvDateNumLeft;

    @Bind(R.id.tv_date_num_right)
    TextView tvDateNumRight;

    @Bind(R.id.ll_date_content)
    LinearLayout ll_date_content;

    /**
     * Stays hidden until a renewal record is found; showArrearage then shows it and picks its red,
     * yellow or white image.
     */
    @Bind(R.id.btn_pay)
    ImageView ivPay;

    /**
     * One Intent is reused by every navigation click. setClass replaces the destination each time,
     * while extras put by earlier clicks, such as webapp, remain on it.
     */
    Intent intent = new Intent();
    private View view;
    Context mContext;
    String endYearsMonth;
    /**
     * Filled by the callback in getVehicleIds and null until that query has completed once.
     */
    String vehicleIds[];
    List<String> vlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        initView();
        // INVISIBLE keeps the button's space in the layout while no renewal record has been shown.
        ivPay.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the Context for navigation Intents and the dialog.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is re-queried each time the fragment returns to the foreground, including
        // after coming back from any screen launched here.
        if (NetworkUtil.isNetworkAvailable()) {
            showServiceTime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initView() {
        if (view == null) {
            return;
        }
    }

    @OnClick(R.id.me_zixun)
    public void goInfo(View view) {
        // Starts a query that refreshes vehicleIds, but the returned array is discarded and the
        // web page opens without waiting.
        getVehicleIds();
        intent.setClass(mContext, WebActivity.class);
        intent.putExtra("webapp", "info");
        startActivity(intent);
    }

    @OnClick(R.id.me_weizhang)
    public void goWeiZhang(View view) {
        intent.setClass(mContext, WebActivity.class);
        intent.putExtra("webapp","wzcx");
        startActivity(intent);
    }

    @OnClick(R.id.btn_pay)
    public void pay(View view) {
        // Checks run in order: network, then a loaded record, then the error flag. Only when all
        // pass is target serialized to JSON and handed to PayActivity under "data".
        if (!NetworkUtil.isNetworkAvailable()) {
            SRToast.makeText("网络异常，请检查网络");
            return;
        }
        // target is null before the first query completes and whenever no record matched the
        // current vehicle.
        if (target == null) {
            showToast("账户信息为空，请刷新");
            return;
        }

        if (xuFeiError) {
            showPayErrorDialog();
            return;
        }

        intent.setClass(mContext, PayActivity.class);
        intent.putExtra("data", JSONUtil.toJson(target));
        startActivity(intent);
    }

    /**
     * showServiceTime makes tvDateNum unclickable, and showArrearage makes it clickable again only
     * in its error case, where it shows a question mark.
     */
    @OnClick(R.id.tv_date_num)
    public void payError(View view) {
        showPayErrorDialog();
    }

    @OnClick(R.id.ll_book)
    public void book(View view) {
        // The saved longitude is only logged; the launch does not depend on it.
        String pref = PrefUtil.instance().getPref("longitude");
        Log.d("PrefUtil",pref);
        intent.setClass(mContext, OrderStartActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_msg)
    public void msg(View view) {
        intent.setClass(mContext, MessageCenterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_car_info)
    void carInfo(View view) {
        intent.setClass(mContext, VehicleInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_terminal_manage)
    void terminalManage(View view) {
        intent.setClass(mContext, PolicyActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_account_security)
    void accountSecurity(View view) {
        intent.setClass(mContext, SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_support)
    void support(View view) {
        intent.setClass(mContext, FeedBackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_about)
    void about(View view) {
        intent.setClass(mContext, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, after which ly_xufei is null and a late query callback
        // draws nothing.
        ButterKnife.unbind(this);
    }

    public void showServiceTime() {
        if (!NetworkUtil.isNetworkAvailable(mContext))
            return;

        // Returns without changes if called before onCreateView or after onDestroyView.
        if (ly_xufei == null)
            return;

        // Resets the panel before each query: children hidden, tap disabled, error cleared and
        // both labels restored, because the expired branch of showArrearage overwrites them.
        showOoHide(ly_xufei, false);
        tvDateNum.setClickable(false);
        xuFeiError = false;
        tvDateNumLeft.setText("还有");
        tvDateNumRight.setText("个月");

        // asynQuery returns at once and calls back later; only the paged callback does any work
        // here.
        VF.get(XuFeiEntity.class).asynQuery(null, new BackgroundHandler<XuFeiEntity>() {
            @Override
            public void onBusinessSuccess(XuFeiEntity entity) throws Exception {

            }

            @Override
            public void onBusinessSuccessPage(PageResult<XuFeiEntity> entity) throws Exception {
                List<XuFeiEntity> list = entity.getEntityList();
                // Cleared first so that a vehicle with no match leaves target null and
                // showArrearage takes its error path.
                target = null;
                Vehicle v = VehicleDB.getCurrent();
                for (XuFeiEntity s : list) {
                    Log.d("XuFeiEntity", s.getAnnualFee() + "-" + s.getEndDays() + "-" + s.getSurplusMonth() + "-" + s.getEndYearMon() + "-" + s.getVehicleID() + "-" + s.getPlateNumber());
                    // The first record whose vehicle ID equals the current vehicle's and whose
                    // isWulianCard is 1 wins. E.g. with records for vehicles 7 and 9 and current
                    // vehicle 9, the second is picked only if its isWulianCard is 1; otherwise
                    // target stays null.
                    if (v.getVehicleID() == s.getVehicleID() && s.getIsWulianCard()==1) {
                        target = s;
                        break;
                    }
                }
                // The views are unbound once onDestroyView has run, so nothing is shown then.
                if (ly_xufei == null)
                    return;
                // Panel children become visible only when a record matched. With no match they
                // stay hidden while showArrearage still writes the question-mark texts.
                showOoHide(ly_xufei, target != null);
                showArrearage();
            }

            @Override
            public IExceptionHandler getIExceptionHandler() {
                return null;
            }
        });
    }

    /**
     * Set when the last query gave no usable record, so that pay shows the error dialog instead of
     * opening PayActivity.
     */
    private boolean xuFeiError = false;
    private void showArrearage() throws Exception {

        // A record without an end month is treated the same as no record.
        if (target == null || StringUtil.isEmpty(target.getEndYearMon())) {
            xuFeiError = true;
            tvDateNum.setText("?");
            tvDateNum.setClickable(true);
            tvEndDate.setText("服务到期日期:?");
            return;
        }

        ivPay.setVisibility(View.VISIBLE);
        // Tiers by surplusMonth are below 1, below 2, up to 3 and above 3. E.g. a value of 3 fails
        // the first two tests and passes the third, giving a yellow count and a yellow button.
        if (target.getSurplusMonth() < 1) {
            // Colors are set per branch because the views keep colors from the previous refresh.
            // This branch clears the count and turns the end date and left label red.
            tvDateNumLeft.setText("请您立即续费");
            tvDateNumRight.setText("");
            tvEndDate.setText("您的服务已到期");
            tvDateNum.setText("");
            ivPay.setImageResource(R.drawable.btn_pay_red);
            tvEndDate.setTextColor(Color.RED);
            tvDateNumLeft.setTextColor(Color.RED);
        } else if (target.getSurplusMonth() < 2) {
            tvDateNum.setText("" + target.getSurplusMonth());
            ivPay.setImageResource(R.drawable.btn_pay_red);
            tvDateNum.setTextColor(Color.RED);
            tvEndDate.setTextColor(Color.WHITE);
            tvDateNumLeft.setTextColor(Color.WHITE);
            tvEndDate.setText("距到期月:" + target.getEndYearMon());
        } else if (target.getSurplusMonth() <= 3) {
            tvDateNum.setText("" + target.getSurplusMonth());
            tvDateNum.setTextColor(Color.YELLOW);
            tvDateNumLeft.setTextColor(Color.WHITE);
            ivPay.setImageResource(R.drawable.btn_pay_yellow);
            tvEndDate.setTextColor(Color.WHITE);
            tvEndDate.setText("距到期月:" + target.getEndYearMon());
        } else {
            tvDateNum.setText("" + target.getSurplusMonth());
            ivPay.setImageResource(R.drawable.btn_pay_write);
            tvDateNum.setTextColor(Color.WHITE);
            tvEndDate.setTextColor(Color.WHITE);
            tvDateNumLeft.setTextColor(Color.WHITE);
            tvEndDate.setText("距到期月:" + target.getEndYearMon());
        }
    }

    /**
     * Holds the record for the current vehicle from the latest completed query, or null. It is
     * written by the callback and read by pay and showArrearage.
     */
    XuFeiEntity target = null;

    private void showOoHide(RelativeLayout ly, boolean show) {
        if (ly == null)
            return;

        // Only the direct children change, not the layout itself, and INVISIBLE keeps their space
        // so the layout does not shift.
        int subCount = ly.getChildCount();
        for (int index = 0; index < subCount; index++) {
            ly.getChildAt(index).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showPayErrorDialog() {
        final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
        // The dialog is shown before its texts and listener are set.
        dialog.show();
        // String.format treats the combined text as the pattern and telnumber as its argument, so
        // the number appears wherever call_prompting places a format specifier.
        dialog.setTipText(getResources().getString(R.string.confirm_title), String.format("续费异常," + getResources().getString(R.string.call_prompting), getResources().getString(R.string.telnumber)));
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // ACTION_CALL dials immediately instead of opening the dialer, which Android
                // permits only when the app holds the call-phone permission.
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + getResources().getString(R.string.telnumber)));
                startActivity(phoneIntent);
            }
        });
    }
    /**
     * The query fills vlist and vehicleIds with each record's vehicle ID as text. The return value
     * is the array left by a query that has already completed, or null if none has.
     */
    public  String [] getVehicleIds(){
        VF.get(XuFeiEntity.class).asynQuery(null, new BackgroundHandler<XuFeiEntity>() {
            @Override
            public void onBusinessSuccess(XuFeiEntity entity) throws Exception {
            }

            @Override
            public void onBusinessSuccessPage(PageResult<XuFeiEntity> entity) throws Exception {
                List<XuFeiEntity> list = entity.getEntityList();
                // A fresh list is made each time, so repeated queries do not accumulate IDs.
                vlist = new ArrayList<String>();
                VehicleDB.getCurrent();
                for (XuFeiEntity s : list) {
                    int vehicleID = s.getVehicleID();
                    vlist.add(String.valueOf(vehicleID));
                }
                Log.d("vehicleIds", ""+vlist);
                int size = vlist.size();
                // The sized array is filled in place, giving one string per record in list order.
                vehicleIds = vlist.toArray(new String[size]);
            }

            @Override
            public IExceptionHandler getIExceptionHandler() {
                return null;
            }
        });
        return vehicleIds;
    }

}
