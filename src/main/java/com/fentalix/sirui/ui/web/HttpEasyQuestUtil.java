/*
 * Sends the app's portal requests over one shared OkHttp client and turns each reply into widget
 * changes, toasts or bus events. Each request is a GET: the portal base URI, a path, then input1
 * (the stored account) and input2 (a password), both passed through AndroidCoder.encode and
 * URL-encoded, then parameters specific to the request. Calls are enqueued, so their callbacks run
 * on OkHttp worker threads. Widget, toast and progress-dialog work is therefore posted through
 * BaseApplication.runOnUIThread, often via failOnUI. Most handlers read result.resultCode from the
 * reply and take 0 as success, and the fence query also keeps its reply in fields of the shared
 * instance.
 */
package com.fentalix.sirui.ui.web;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.ui.CommonModel;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.activity.MustBindPhoneActivity;
import com.fentalix.sirui.ui.activity.PayActivity;
import com.fentalix.sirui.ui.activity.PayCenterActivity;
import com.fentalix.sirui.ui.event.MessageDeleteEvent;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CountDownUtils;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.imp.service.CustomerService;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.CommonEventCenter;
import com.brivino.sirui.util.CustomerPref;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.webapp.CloudPoliceInfo;
import com.brivino.sirui.util.webapp.UrlInfo;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class HttpEasyQuestUtil {
    /**
     * Shared instance, created when the class loads and returned by getInstance. The fence fields
     * and the HTTP client below belong to it, so all callers share them.
     */
    public static HttpEasyQuestUtil instance = new HttpEasyQuestUtil();
    /**
     * Built once, when the class initializes, from the Account and Password prefs read at that
     * moment. The methods below rebuild the same query string on every call, so they pick up
     * credentials stored later.
     */
    public final static String USERNAME_PWD_URL = "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder
                            .encode(AndroidCoder.encode(PrefUtil.instance().getPref("Password")));
    public IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);
    /**
     * Fence centre and isInFence are overwritten by each successful reply to the two-argument
     * requestRadius, from an OkHttp worker thread, and also travel in the posted CloudPoliceInfo.
     * isInFence stays 2 until the first such reply arrives.
     */
    double fenceCentralLng = 0;
    double fenceCentralLat = 0;
    int isInFence=2;
    PrefUtil prefUtil=PrefUtil.instance();
    /**
     * Used after a vehicle is deleted or unbound to reload the bound-vehicle list.
     */
    CustomerService cs = new CustomerService();
    /**
     * One client for every request in this class, so they share its connection pool and dispatcher
     * threads.
     */
    private OkHttpClient client = new OkHttpClient();

    public static HttpEasyQuestUtil getInstance() {
        return instance;
    }

    /**
     * The radius argument is a path that is appended straight after the base URI. The reply is
     * posted as a CloudPoliceInfo tagged "Q".
     */
    public void requestRadius(String radius, int vehicleID) {
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                radius + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2="
                + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) + "&vehicleID=" + vehicleID;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The code 999 with zero radius and zero coordinates marks a network failure, so
                // subscribers always get one event per query.
                EventBus.getDefault().post(new CloudPoliceInfo(0, "Q", 999,0,0,0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("12345678", json);
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    // The entity fields are read and saved before result is read. If result is
                    // missing, the catch block posts 999, but the fence fields already hold the
                    // new values.
                    JSONObject entity = jo.getJSONObject("entity");
                    int radius = entity.getInt("radius");
                    fenceCentralLng=entity.getDouble("fenceCentralLng");
                    fenceCentralLat=entity.getDouble("fenceCentralLat");
                    isInFence=entity.getInt("isInFence");
                    Log.d("json数据",fenceCentralLat + "//" + fenceCentralLng + "//" + isInFence);
                    JSONObject jsonObject = jo.getJSONObject("result");
                    int resultCode = jsonObject.getInt("resultCode");
                    // For example, entity {radius:500, fenceCentralLng:a, fenceCentralLat:b,
                    // isInFence:1} with resultCode 0 posts CloudPoliceInfo(500, "Q", 0, a, b, 1).
                    EventBus.getDefault().post(new CloudPoliceInfo(radius, "Q", resultCode,fenceCentralLng,fenceCentralLat,isInFence));
                } catch (JSONException e) {
                    EventBus.getDefault().post(new CloudPoliceInfo(0, "Q", 999,0,0,0));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overload that sends a new radius for the vehicle to the policy path and reports the outcome
     * as a CloudPoliceInfo tagged "U". The first argument of that event is always 0, and only the
     * result code carries meaning.
     */
    public void requestRadius(String policy, int vehicleID, int radius) {
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                policy + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) + "&vehicleID=" + vehicleID + "&radius=" + radius;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as result code 999, as in the query above.
                EventBus.getDefault().post(new CloudPoliceInfo(0, "U", 999));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("123456", json);
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    JSONObject jsonObject = jo.getJSONObject("result");
                    int resultCode = jsonObject.getInt("resultCode");
                    // The server's resultCode is forwarded unchanged. Subscribers decide whether a
                    // given code means success.
                    EventBus.getDefault().post(new CloudPoliceInfo(0, "U", resultCode));
                } catch (JSONException e) {
                    EventBus.getDefault().post(new CloudPoliceInfo(0, "U", 999));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fires a request only to learn which URL finally answered. The body is never read, and no
     * event is posted when the request fails.
     */
    public void queryPolicy(String policy) {
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                policy + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(PrefUtil.instance().getPref("Password")));
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The full URL carries the encoded credentials, so only non-sensitive parts are logged
                Log.d("trace", "code:" + response.code());
                // response.request() is the request that produced this response, so after any
                // redirects it holds the last URL rather than the one built above.
                Request request = response.request();
                HttpUrl url = request.url();
                String urlInfo = url.toString();
                Log.d("123456", url.encodedPath());
                // The whole final URL string goes to subscribers in a UrlInfo event.
                EventBus.getDefault().post(new UrlInfo(urlInfo));
                // The body was not consumed, so the response is closed here to release the
                // connection.
                response.close();
            }
        });
    }

    /**
     * Delegates straight to the activity. It exists so callers can trigger a status refresh
     * through this helper.
     */
    public void refresh(final BaseActivity baseActivity) {
        baseActivity.queryCurrentStatus();
    }

    /**
     * Reads the message-switch state through CommonEventCenter and shows it in the check box.
     * isCheck is always set to the opposite of the box's checked state. For example, a closed
     * switch unchecks the box and sets isCheck to true.
     */
    public void queryMessageCenterSwitch(final MessageCenterActivity messageCenterActivity, final CheckBox checkBox) {
        CommonEventCenter.getInstance().syncMessageSwitch(new Action1<Boolean>() {
            @Override
            public void call(final Boolean isOpen) {
                BaseApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOpen) {
                            BaseApplication.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkBox.setChecked(false);
                                    messageCenterActivity.isCheck = true;
                                }
                            });

                        } else {
                            BaseApplication.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkBox.setChecked(true);
                                    messageCenterActivity.isCheck = false;
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server to turn the message switch on or off (type=-1) and then shows the outcome.
     * isOpen is the requested state. On success the box follows it; otherwise refused puts it
     * back. In every branch isCheck ends up as the opposite of the box.
     */
    public void setMessageCenterSwitch(final MessageCenterActivity messageCenterActivity, final CheckBox checkBox, final boolean isOpen) {
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/provider/messageSwitch/setSwitch" +
                "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder
                .encode(AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) +
                "&type=-1" +
                "&isOpen=" + isOpen;

        Request request = new Request.Builder()
                .url(url)
                .build();
        // The switch goes back to where it was when the server does not take the change.
        final Runnable refused = new Runnable() {
            @Override
            public void run() {
                SRToast.makeText("操作失败");
                // Undoes the requested change. For example, after a refused isOpen=true the box is
                // unchecked again and isCheck becomes true.
                checkBox.setChecked(!isOpen);
                messageCenterActivity.isCheck = isOpen;
            }
        };
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BaseApplication.runOnUIThread(refused);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("trace", "json:" + json);
                try {
                    // Parsing sits inside the try block and catches Exception, so a reply that is
                    // empty or malformed also reverts the box instead of leaving it in the
                    // requested state.
                    JSONObject jo = JSONUtil.getJsonObject(json);
                    JSONObject jsonObject = jo.getJSONObject("result");
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        // The preference is saved only after the server confirms the change, so it
                        // follows the server and not the user's tap.
                        CustomerPref.isMsgSwitchOn.setValue(isOpen);
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                checkBox.setChecked(isOpen);
                                messageCenterActivity.isCheck = !isOpen;
                            }
                        });
                    } else {
                        BaseApplication.runOnUIThread(refused);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseApplication.runOnUIThread(refused);
                }
            }
        });
    }

    /**
     * Deletes a vehicle, using the password the caller passes as input2 instead of the stored one.
     * A progress dialog shows until a callback closes it.
     */
    public void removeVehicle(String password, final String vehicleID) {

        HTTPUtil.showProgressDialog("正在提交请稍后");
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/basic/car/deleteByVehicleID" + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(password)) + "&vehicleID=" + vehicleID;

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // failOnUI also closes the progress dialog opened above.
                failOnUI("操作失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("trace", "json:" + json);

                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    final JSONObject jsonObject = jo.getJSONObject("result");
                    final int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        // Set on the worker thread before the UI runnable is posted, so
                        // HomeFragment sees the flag no later than the reload starts.
                        HomeFragment.setNeedReloadCars(true);
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removed: reload the list of bound vehicles
                                HTTPUtil.dismissProgressDialog();
                                // Passing null means no callback is handed to the reload.
                                cs.reloadVehicles(null);
                            }
                        });
                    } else {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is closed before the server message is read, so it
                                // closes even when resultMessage is missing and getString throws.
                                HTTPUtil.dismissProgressDialog();
                                try {
                                    SRToast.makeText(jsonObject.getString("resultMessage"));
                                } catch (Exception e) {
                                    LogUtils.e(null, e);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failOnUI("操作失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Unbinds a device of the given type from a vehicle, again with a password from the caller. On
     * success it resets the row's widgets: the add icon is shown, the remove and replace icons are
     * hidden, and the text views are cleared.
     */
    public void removeHost(String password, final String vehicleID, final int type, final ImageView ivAdd, final ImageView ivRemove, final ImageView ivReplace, final TextView tv, final TextView textView) {
        HTTPUtil.showProgressDialog("正在提交请稍后");
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/basic/car/unbindByVehicleID" + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(password)) + "&vehicleID=" + vehicleID + "&type=" + type;
        Log.d("解绑", "type:" + type);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HTTPUtil.dismissProgressDialog();
                failOnUI("操作失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("trace", "json:" + json);
                JSONObject jo = JSONUtil.getJsonObject(json);

                try {
                    final JSONObject jsonObject = jo.getJSONObject("result");
                    final int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unbound: reset the views and reload the list of bound vehicles
                                SRToast.makeText("操作成功");
                                ivAdd.setVisibility(View.VISIBLE);
                                ivRemove.setVisibility(View.INVISIBLE);
                                ivReplace.setVisibility(View.INVISIBLE);
                                // textView is cleared only for type 1. tv is cleared for every
                                // type.
                                if (type == 1) {
                                    textView.setText("");
                                }
                                tv.setText("");
                                // The vehicle list is reloaded before the dialog closes. Both
                                // steps run in the same UI runnable.
                                cs.reloadVehicles(null);
                                HTTPUtil.dismissProgressDialog();
                            }
                        });
                    } else {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                HTTPUtil.dismissProgressDialog();
                                try {
                                    SRToast.makeText(jsonObject.getString("resultMessage"));
                                } catch (Exception e) {
                                    LogUtils.e(null, e);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failOnUI("操作失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Deletes one message, or a batch when isBatchDelete says so. The string is appended to the
     * URL exactly as given. Success is announced to listeners as a MessageDeleteEvent.
     */
    public void deleteMessage(int msgID, int type, String isBatchDelete) {
        HTTPUtil.showProgressDialog("正在提交请稍后");
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/msg/msgList/delete" + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) + "&msgID=" + msgID + "&type=" + type + "&isBatchDelete=" + isBatchDelete;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HTTPUtil.dismissProgressDialog();
                failOnUI("操作失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("trace", "json:" + json);
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    JSONObject jsonObject = jo.getJSONObject("result");
                    final int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Deleted: notify listeners so the message list is reloaded
                                HTTPUtil.dismissProgressDialog();
                                // resultCode here is always 0, because this branch runs only on
                                // success.
                                EventBusUtil.post(new MessageDeleteEvent(resultCode, ""));
                            }
                        });
                    } else {
                        // A non-zero result and a parse error show the same delete-failure toast.
                        // A network failure shows the generic failure text instead.
                        failOnUI("删除失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failOnUI("删除失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Asks the server to send a binding code to phoneNumber. Unlike most parameters in this class,
     * the number is URL-encoded. On success textView starts a 60-second countdown.
     */
    public void getBindCode(String phoneNumber, final TextView textView) {
        HTTPUtil.showProgressDialog("正在获取请稍后");
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/provider/testProvide/sendAuthCodeByBind" + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder
                .encode(AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) + "&phone=" + URLEncoder.encode(phoneNumber);

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HTTPUtil.dismissProgressDialog();
                failOnUI("操作失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    JSONObject jsonObject = jo.getJSONObject("result");
                    final int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                HTTPUtil.dismissProgressDialog();
                                // The countdown starts only after the server confirms the code was
                                // sent, so a failed send does not lock the button.
                                CountDownUtils.getInstance().countDown(60, textView);
                            }
                        });
                    } else {
                        failOnUI("发送失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failOnUI("操作失败，请稍后再试");
                }
            }
        });
    }

    // Forced phone binding
    public void mustBindPhone(String authcode, final MustBindPhoneActivity activity, String conditionCode, String customerID) {
        // authcode, conditionCode and customerID are appended without URL encoding, so they must
        // already be URL-safe strings.
        HTTPUtil.showProgressDialog("正在绑定请稍后");
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/basic/customer/forceBind" + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) + "&authcode=" + authcode + "&conditionCode=" + conditionCode + "&customerID=" + customerID;

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HTTPUtil.dismissProgressDialog();
                BaseApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        HTTPUtil.dismissProgressDialog();
                        // Shows the exception's own message rather than a fixed text.
                        SRToast.makeText(e.getMessage().toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    JSONObject jsonObject = jo.getJSONObject("result");
                    final int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Bound: mark the binding status and show "强制绑定成功"
                                HTTPUtil.dismissProgressDialog();
                                // The bindingStatus pref is set to 1 before the activity closes,
                                // so screens opened afterwards can read the new status.
                                PrefUtil.instance().setIntPref("bindingStatus", 1);
                                SRToast.makeText("强制绑定成功");
                                activity.finish();
                            }
                        });
                    } else {
                        failOnUI("绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failOnUI("操作失败，请稍后再试");
                }
            }
        });

    }

    // Recharge with a recharge code
    public void payByCode(String code, String vehicleID, final PayCenterActivity activity, final PayActivity payActivity) {
        // Redeems a recharge code for a vehicle. The code is appended without URL encoding. On
        // success both payment screens close: activity directly, and payActivity through
        // ActivityManager.
        HTTPUtil.showProgressDialog("正在请求...");
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() +
                "/basic/car/useRechargeCode" + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(PrefUtil.instance().getPref("Password"))) + "&rechargeCode=" + code + "&vehicleID=" + vehicleID;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BaseApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        HTTPUtil.dismissProgressDialog();
                        SRToast.makeText(e.getMessage().toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    final JSONObject jsonObject = jo.getJSONObject("result");
                    final int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Recharged: close the payment screens
                                HTTPUtil.dismissProgressDialog();
                                // A successful recharge also sets bindingStatus to 1, the same
                                // flag the forced binding sets.
                                PrefUtil.instance().setIntPref("bindingStatus", 1);
                                SRToast.makeText("充值成功");
                                activity.finish();
                                ActivityManager.getActivityManager().finishActivity(payActivity);
                            }
                        });
                    } else {
                        // resultMessage is read on the worker thread before posting. If it is
                        // missing, the JSONException goes to the catch block, which shows the
                        // generic failure toast instead of the server's message.
                        final String resultMessage = jsonObject.getString("resultMessage");
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                HTTPUtil.dismissProgressDialog();
                                SRToast.makeText(resultMessage);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failOnUI("操作失败，请稍后再试");
                }
            }
        });


    }

    /**
     * Fetches the vehicle status, sending app=sr, the condition code and the installed version
     * name. It only stores isSignalBt in CommonModel and does not refresh any view or post any
     * event.
     */
    public void isSignalBt(int vehicleID, String conditionCode, BaseActivity mActivity) {
        String url = URILocatorHelper.getURL_4SPortal().getBaseURI() + "/basic/car/status"
                + "?input1=" + URLEncoder.encode(AndroidCoder.encode(PrefUtil.instance().getPref("Account"))) + "&input2=" + URLEncoder.encode
                (AndroidCoder.encode(PrefUtil.instance().getPref("Password")))
                + "&app=sr"
                + "&vehicleID=" + vehicleID
                + "&conditionCode=" + conditionCode
                + "&version=" + getAppVersionName(mActivity);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BaseApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        HTTPUtil.dismissProgressDialog();
                        // A network failure shows the exception message. Reply-level failures,
                        // described below, show nothing.
                        SRToast.makeText(e.getMessage().toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject jo = JSONUtil.getJsonObject(json);
                try {
                    JSONObject jsonObject = jo.getJSONObject("result");
                    int resultCode = jsonObject.getInt("resultCode");
                    // A non-zero result leaves CommonModel.isSignalBt at its previous value
                    // without any message. A missing entity raises a JSONException, which is only
                    // printed.
                    if (resultCode == 0) {
                        JSONObject entity = jo.getJSONObject("entity");
                        if (entity != null) {
                            CommonModel.isSignalBt = entity.getInt("isSignalBt");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Closes the progress dialog and tells the user that the request failed, on the UI thread. */
    private static void failOnUI(final String text) {
        // The method is static and needs only the text, so any callback can call it from a worker
        // thread. The dialog is closed and the toast is shown together, on the UI thread.
        BaseApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                HTTPUtil.dismissProgressDialog();
                SRToast.makeText(text);
            }
        });
    }

    private String getAppVersionName(Context mContext) {
        String versionName = "";
        try {
            // Looks up this app's own package with flags 0, which is enough to read versionName.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves versionName as the empty string set above, and that empty
            // string is returned.
            e.printStackTrace();
        }
        return versionName;
    }
}
