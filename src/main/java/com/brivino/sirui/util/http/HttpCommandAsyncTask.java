/*
 * AsyncTask that runs one POST command queued by HTTPCommandUtil. In the background it unpacks the
 * list [url, params, handler, decoder], checks the network and posts with a USER-AGENT header read
 * from preferences. It retries once when the connection fails. Failures come back as strings of
 * the form "siruiException:connecttimeoutexception:<message>". onPostExecute turns those into a
 * broadcast that carries the request's input fields. A JSON reply is decoded and handed to the
 * handler's page or plain success callback.
 */
package com.brivino.sirui.util.http;

import android.content.Intent;
import android.os.AsyncTask;

import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.log.FLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步http请求
 */
public class HttpCommandAsyncTask extends AsyncTask<List<Object>, Void, String> {

    HashMap<String, String> params = null;
    private static String TAG = "HTTPCOMMAND";

    private IAsynServiceHandler _handler;
    private IConverter _decoder;
    public static String cookie = null;
    private static String path = null;
    /**
     * Neither constant is read by the retry loop below, which stops after two attempts on its own
     * count.
     */
    private static final int RETRY_TIME = 2;
    private static final int CONNECT_ERROR_SLEEP_TIME = 1000;
    private static String serverid;

    /**
     * The request itself goes through HttpRequestUtil, which does not receive these values from
     * this class.
     */
    public static final int CONNECT_MAX_TIME = 30 * 1000;//连接超时
    public static final int READ_TIME = 30 * 1000;//读取超时
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(List<Object>... params) {

        // A null map is replaced by an empty one, so the containsKey calls in onPostExecute never
        // see null.
        this.params = (HashMap<String, String>) (params[0].get(1) != null ?  params[0].get(1) : new HashMap<String, String>());
        _handler = (IAsynServiceHandler) (params[0].get(2));
        _decoder = (IConverter) (params[0].get(3));
        // Without a network the task returns the failure string at once and sends no request.
        if(!NetworkUtil.isNetworkAvailable(SiRuiApplication.getInstance())){
            return "siruiException:connecttimeoutexception:无法连接到网络，请检查网络设置";
        }
        String result = "";
        // Only a "failed to connect" error retries. The first one leaves isRetry true and sets
        // timesOfRetry to 1, and the second one stops the loop, so there are at most two attempts.
        // Any other exception stops after the first attempt.
        boolean isRetry = true;
        int timesOfRetry = 0; //重试次数
        String url = (String) params[0].get(0);
        HashMap<String, String> mHeaders = new HashMap<String, String>();
        // The header value comes from the "USER_AGENT" preference and is whatever was stored
        // there.
        mHeaders.put("USER-AGENT", PrefUtil.instance().getPref("USER_AGENT"));
        while (isRetry) {
            try {

                HttpURLConnection connection = (HttpURLConnection) HttpRequestUtil.sendPostRequest(url, this.params, mHeaders);
                result = HttpRequestUtil.read2String(connection.getInputStream());

                //收到返回结果后，停止重连
                isRetry = false;
            } catch (Exception e) {
                // Set before the error is classified, so the loop returns this string when it ends
                // on a failure.
                result = "siruiException:connecttimeoutexception:请求超时，请稍后再试";
                if (e!=null && e.toString().indexOf("failed to connect") != -1) {//连接超时
                    FLog.e(TAG, "connectTimeout:连接超时");
                    if (timesOfRetry>0) {
                        isRetry = false;
                    }
                    FLog.e(TAG, "reConnect:重新连接");
                    timesOfRetry++;
                }else{
                    isRetry = false;
                }
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {

        // Read before anything closes the dialog. It decides whether the broadcast asks for the
        // message to be shown.
        boolean needShowTotast = HTTPCommandUtil.isProgressDialogShowing();
        FLog.e("RESULt:   ",result);
        // An empty result returns without closing the dialog or calling the handler.
        if(result == null || result.length() == 0){
            return;
        }
        //请求异常时发送超时广播
        if(result != null && result.startsWith("siruiException")){
            int isMessageShow = 0; //是否显示消息提示 isMessageShow
            Intent intent = new Intent();
            intent.setAction("com.fentalix.com");
            intent.putExtra("commandTimeout", 1);
            // The third colon-separated field is the user message. For example,
            // "siruiException:connecttimeoutexception:请求超时，请稍后再试" gives "请求超时，请稍后再试".
            String message = result.split(":")[2];
            // isMessageShow is added only when the dialog was showing, so receivers must treat a
            // missing extra as "do not show".
            if(needShowTotast){
                isMessageShow = 1;
                intent.putExtra("isMessageShow", isMessageShow);
            }
            intent.putExtra("message", message);
            // Echoes selected request fields back, using an empty string when a key is absent, so
            // a receiver can tell which command failed.
            intent.putExtra("input1", params.containsKey("input1") ? params.get("input1"):"");
            intent.putExtra("input4", params.containsKey("input4") ? params.get("input4"):"");
            intent.putExtra("app", params.containsKey("app") ? params.get("app"):"");
            SiRuiApplication.getInstance().sendBroadcast(intent);
            // The failure path returns here, so the dialog is left for the broadcast receiver to
            // handle.
            return;
        }
        // Reached only for a non-failure reply, so the dialog closes before the handler runs.
        HTTPCommandUtil.dismissProgressDialog();
        try {
            // Each check parses and decodes the body again. A value whose simple class name is
            // PageResult, ignoring case, goes to onBusinessSuccessPage, and any other value goes
            // to onBusinessSuccess.
            if(_decoder.converter(new JSONObject(result)) != null && _decoder.converter(new JSONObject(result)).getClass() != null){
                if(_decoder.converter(new JSONObject(result)).getClass().getSimpleName().equalsIgnoreCase("PageResult")){
                    //处理分页
                    _handler.onBusinessSuccessPage((PageResult) _decoder.converter(new JSONObject(result)));
                }else{
                    //处理一般
                    _handler.onBusinessSuccess(_decoder.converter(new JSONObject(result)));
                }
            }else{
                //处理一般
                _handler.onBusinessSuccess(_decoder.converter(new JSONObject(result)));
            }
        }catch(JSONException e){
             // A reply that is not JSON sends the same timeout broadcast with a fixed message. It
             // omits the "app" extra and does not call the handler.
             e.printStackTrace();
            int isMessageShow = 0; //是否显示消息提示 isMessageShow
            Intent intent = new Intent();
            intent.setAction("com.fentalix.com");
            intent.putExtra("commandTimeout", 1);
            String message = "请求超时，请稍后再试";
            if(needShowTotast){
                isMessageShow = 1;
                intent.putExtra("isMessageShow", isMessageShow);
            }
            intent.putExtra("message", message);
            intent.putExtra("input1", params.containsKey("input1") ? params.get("input1"):"");
            intent.putExtra("input4", params.containsKey("input4") ? params.get("input4"):"");
            SiRuiApplication.getInstance().sendBroadcast(intent);
        } catch (Exception e){
            e.printStackTrace();
            // Covers converter exceptions and calls on a null handler. They are reported only when
            // both the handler and its exception handler exist.
            if(e != null && _handler != null && _handler.getIExceptionHandler() != null){
                _handler.getIExceptionHandler().processException(e);
            }
        }
    }
}
