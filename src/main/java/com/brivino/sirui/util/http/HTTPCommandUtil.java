/*
 * Sends form-encoded POST commands through HttpCommandAsyncTask. It builds a key/value map from a
 * flat String[] of pairs and adds the fixed field "app"="sr". It then packs the URL, map, handler
 * and decoder into a list, and the task reads that list back by index. Set-up failures are
 * reported to the handler's exception handler. The progress-dialog helpers delegate to
 * BaseApplication.
 */
package com.brivino.sirui.util.http;

import android.os.Build;

import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.codec.IConverter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * @文件名 HTTPCommandUtil.java
 * @包名  com.brivino.sirui.util.http
 * @类描述 控制类的http请求工具类
 */
public class HTTPCommandUtil {
    private static String PostTAG = "Http.Post";

    public static <T> void postAsyn(final String url, final String[] params, final IConverter<JSONObject, T> decoder,
                                    final IAsynServiceHandler<T> handler) throws Exception {
        //生成一个请求参数Map
        HashMap<String, String> requestParams = createRequestParams(params);

        // Added after the caller's pairs, so it replaces any "app" value the caller passed.
        requestParams.put("app", "sr");

        try {
            HttpCommandAsyncTask httpCommandAsyncTask = new HttpCommandAsyncTask();
            LogUtils.i(url+"?"+requestParams.toString());

            // The order url, map, handler, decoder must match the indexes 0 to 3 that
            // HttpCommandAsyncTask.doInBackground reads.
            List<Object> param_list = new ArrayList<Object>();
            param_list.add(url);
            param_list.add(requestParams);
            param_list.add(handler);
            param_list.add(decoder);
            // API 11 and later run execute() serially on one shared thread, so a cached pool is
            // given to let commands run in parallel.
            if (Build.VERSION.SDK_INT>10) {
                httpCommandAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), param_list);
            }else {
                httpCommandAsyncTask.execute(param_list);
            }
        } catch (Exception e) {
            // Closes the dialog held by HTTPUtil.
            HTTPUtil.dismissProgressDialog();
            if(handler != null){
                handler.getIExceptionHandler().processException(e);
            }
        }
    }

    public static <T> void postAsyn(final String url,T entity, final IConverter<T, String[]> encoder,final IConverter<JSONObject, T> decoder,
                                    final IAsynServiceHandler<T> handler){

        try{
            // The encoder turns the entity into alternating key/value strings. Any exception it
            // throws is reported to the handler, and it is dropped when there is no handler.
            postAsyn(url, encoder.converter(entity), decoder, handler);
        }
        catch(Exception e){
            if(handler != null){
                handler.getIExceptionHandler().processException(e);
            }
        }
    }

    /**
     * Reads params as pairs: even indexes are keys, odd indexes are values. A pair with a null key
     * or null value is skipped. An odd-length array throws ArrayIndexOutOfBoundsException when it
     * reaches the last key. A null array yields an empty map.
     */
    private static HashMap<String, String> createRequestParams(String[] params) throws Exception {
        HashMap<String, String> xmlnode = new HashMap<String, String>();

        if (params != null) {
            for (int i = 0; i < params.length; i=i+2) {
                String key = params[i];
                String value = params[i+1];
                if (key != null && value != null) {
                    xmlnode.put(key, value);
                }
            }
        }
        return xmlnode;
    }

    public static void showProgressDialog(){
        BaseApplication.showProgressDialog();
    }

    public static void showProgressDialog(String text){
        BaseApplication.showProgressDialog(text);
    }

    public static boolean isProgressDialogShowing(){
        return BaseApplication.isProgressDialogShowing();
    }
    public static void dismissProgressDialog(){
        BaseApplication.dismissProgressDialog();
    }
}
