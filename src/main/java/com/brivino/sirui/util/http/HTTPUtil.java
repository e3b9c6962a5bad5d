/*
 * Issues HTTP requests through OKHttpUtil and delivers each response on the Android main thread.
 * There are plain form posts, posts that check a result code, multipart posts with files, and
 * paged queries. Each path decodes the JSON body with an IConverter and hands the value to an
 * IAsynServiceHandler. Decode errors and transport errors go to the handler's exception handler,
 * and exceptions thrown by that handler are swallowed. One static ProgressDialog is shared by
 * every caller. showProgressDialog opens it on the current activity, and the file-upload paths
 * close it on failure.
 */
package com.brivino.sirui.util.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.framework.service.asynHandler.IXUFEIHandler;
import com.brivino.sirui.util.OKHttpUtil;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @文件名 HTTPUtil.java
 * @包名 com.brivino.sirui.util.http
 * @类描述 1. 进行http的网络请求，使用okhttp框架<br>
 *  2. 并且在请求时进度的提示，使用ProgressDialog<br>
 *  3. 所有的请求在发出时均经过Http/post或Http/postAsyn,响应的都经过Rx的异步返回
 */
public class HTTPUtil {

    public static boolean handleException = false;

    /**
     * The decoded JSON goes to onBusinessSuccess. A decode failure goes to the exception handler,
     * or is only logged when the handler is null. A stream error reaches the handler with any
     * exception it throws ignored. With a null handler, a stream error is dropped.
     */
    public static <T> void postAsyn(final String url, final String[] params, final IConverter<JSONObject, T> decoder,
                                    final IAsynServiceHandler<T> handler) throws Exception {

        Log.d("控制请求", "postAsyn");
        // observeOn moves both callbacks to the main thread, so the handler may touch views.
        OKHttpUtil.request(url, params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String jsonStrValue) {
                                   try {
                                       T retObj;

                                       //正确的返回数据的处理
                                       retObj = decoder.converter(JSONUtil.getJsonObject(jsonStrValue));

                                       if (handler != null) {
                                           handler.onBusinessSuccess(retObj);
                                       }
                                   }
                                   catch (Exception e) {
                                       if (handler != null) {
                                           handler.getIExceptionHandler().processException(e);
                                       }
                                       else {
                                           Log.d("location12", "postAsyn");
                                       }
                                       // Runs after the handler report, so the failure is logged
                                       // even when a handler exists.
                                       LogUtils.e(url, e);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only the exception handler hears about transport errors. Nothing
                                // is shown to the user here.
                                if (handler != null) {
                                    try {
                                        handler.getIExceptionHandler().processException(throwable);
                                    } catch (Exception e) {
                                    }
                                    Log.d("location12", "postAsyn");
                                }

                            }
                        }
                );
    }


    /**
     * Same flow as the four-argument postAsyn, with an extra check of "result.resultCode" in the
     * body when xufeiHandler is given.
     */
    public static <T> void postAsyn(final String url, final String[] params, final IConverter<JSONObject, T> decoder,
                                    final IAsynServiceHandler<T> handler, final IXUFEIHandler<T> xufeiHandler) throws Exception {

        Log.d("控制请求", "postAsyn");
        OKHttpUtil.request(url, params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String jsonStrValue) {
                                   try {
                                       T retObj;
                                       if (xufeiHandler != null) {
                                           // Throws JSONException when the body has no "result"
                                           // object or no "resultCode". That exception is routed
                                           // to the exception handler below.
                                           JSONObject jsonObject = JSONUtil.getJsonObject(jsonStrValue).getJSONObject("result");
                                           int resultCode = jsonObject.getInt("resultCode");

                                           // A non-zero code calls onFail, but decoding and
                                           // onBusinessSuccess still run afterwards. For example,
                                           // resultCode 5 produces onFail(5, message) followed by
                                           // onBusinessSuccess(decoded).
                                           if (resultCode != 0) {
                                               String resultMessage = jsonObject.getString("resultMessage");
                                               // An empty message is replaced by a fixed default
                                               // text, so onFail always receives some text.
                                               if(TextUtils.isEmpty(resultMessage)){
                                                   resultMessage = "系统错误";
                                               }
                                               xufeiHandler.onFail(resultCode, resultMessage);
                                           }
                                       }
                                       //正确的返回数据的处理
                                       retObj = decoder.converter(JSONUtil.getJsonObject(jsonStrValue));

                                       if (handler != null) {
                                           handler.onBusinessSuccess(retObj);
                                       }
                                   }
                                   catch (Exception e) {
                                       if (handler != null) {
                                           handler.getIExceptionHandler().processException(e);
                                       }
                                       else {
                                           Log.d("location12", "postAsyn");
                                       }
                                       LogUtils.e(url, e);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (handler != null) {
                                    try {
                                        handler.getIExceptionHandler().processException(throwable);
                                    } catch (Exception e) {
                                    }
                                    Log.d("location12", "postAsyn");
                                }

                            }
                        }
                );
    }


    /**
     * Encodes the entity to key/value pairs and delegates to the four-argument postAsyn. Encoder
     * failures are reported to the handler.
     */
    public static <T> void postAsyn(final String url, T entity, final IConverter<T, String[]> convertor, final IConverter<JSONObject, T> decoder,
                                    final IAsynServiceHandler<T> handler) {

        try {
            // The encoder runs once here for the log and again on the next line. It should return
            // the same pairs on both calls. String.valueOf of an array logs the array reference,
            // not its contents.
            Log.d("发送控制请求", "url" + url + "convertor.converter(entity)" + String.valueOf(convertor.converter(entity)) + "decoder" + decoder);

            postAsyn(url, convertor.converter(entity), decoder, handler);
        }
        catch (Exception e) {
            Log.d("777777", "错误信息" + e.getMessage());
            if (handler != null) {
                try {
                    handler.getIExceptionHandler().processException(e);
                } catch (Exception e1) {
                }
            }
            else {
                Log.d("location12", "posQuerytAsyn");
            }
        }
    }


    /**
     * Chooses between a plain form post and a multipart post, depending on whether any files were
     * given.
     */
    public static <T> void postAsynWithFile(final String url, Map<String, File> filesMap, T entity, final IConverter<T, String[]> convertor,
                                            final IConverter<JSONObject, T> decoder,final IAsynServiceHandler<T> handler) {

        try {
            // A null or empty file map falls back to the form-only postAsyn, so callers may always
            // use this method.
            if (filesMap == null || filesMap.isEmpty()){
                postAsyn(url, convertor.converter(entity), decoder, handler);
            }else {
                Log.d("entitypostAsyn", convertor.converter(entity).toString());
                // The encoder is run again here after the log line, so it is invoked twice on this
                // path.
                postAsynWithFile2Out(url, filesMap, convertor.converter(entity), decoder, handler);
            }
        }
        catch (Exception e) {

            if (handler != null) {
                try {
                    handler.getIExceptionHandler().processException(e);
                } catch (Exception e1) {
                }
            }
        }
    }



    /**
     * Posts form fields plus files as multipart through OKHttpUtil.post. The decoded value goes to
     * onBusinessSuccessPage when its class is named PageResult, and to onBusinessSuccess
     * otherwise.
     */
    public static <T> void postAsynWithFile2Out(final String url, Map<String, File> filesMap, final String[] params, final IConverter<JSONObject, T> decoder,
                                            final IAsynServiceHandler<T> handler) throws Exception {
        OKHttpUtil.post(url, params,filesMap).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String jsonStrValue) {

                                   try {
                                       // The body is parsed and decoded anew for every check and
                                       // for the value delivered, so a decoder should be free of
                                       // side effects. Routing compares only the simple class
                                       // name, ignoring case, so any class named PageResult takes
                                       // the paging branch.
                                       if (decoder.converter(new JSONObject(jsonStrValue)) != null && decoder.converter(new JSONObject(jsonStrValue)).getClass() != null) {
                                           if (decoder.converter(new JSONObject(jsonStrValue)).getClass().getSimpleName().equalsIgnoreCase("PageResult")) {
                                               //处理分页
                                               handler.onBusinessSuccessPage((PageResult<T>) decoder.converter(new JSONObject(jsonStrValue)));
                                           } else {
                                               //处理一般
                                               handler.onBusinessSuccess(decoder.converter(new JSONObject(jsonStrValue)));
                                           }
                                       } else {
                                           //处理一般
                                           handler.onBusinessSuccess(decoder.converter(new JSONObject(jsonStrValue)));
                                       }
                                   } catch (JSONException e) {
                                       // A body that is not JSON closes the dialog and is
                                       // reported when an exception handler exists.
                                       dismissProgressDialog();
                                       e.printStackTrace();
                                       // Both the handler and its exception handler may be null;
                                       // the failure is then only printed.
                                       if (handler != null && handler.getIExceptionHandler() != null) {
                                           handler.getIExceptionHandler().processException(e);
                                       }
                                   } catch (Exception e) {
                                       // Covers failures other than JSON parsing, such as a
                                       // converter exception. A null handler also lands here,
                                       // because the success calls use the handler without a null
                                       // check.
                                       dismissProgressDialog();
                                       e.printStackTrace();
                                       // e cannot be null inside a catch, so this test reduces to
                                       // the handler checks.
                                       if (e != null && handler != null && handler.getIExceptionHandler() != null) {
                                           handler.getIExceptionHandler().processException(e);
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A transport error closes the dialog and shows a toast with the
                                // throwable's message. The handler is not called on this path.
                                dismissProgressDialog();
                                SRToast.makeText("图片异常" + throwable.getMessage());
                                Log.d("123456", "上传异常" + throwable.getMessage());

                            }
                        }
                );
    }



    /**
     * Same decoding and routing as postAsynWithFile2Out. The one difference is the transport-error
     * reaction: it shows a fixed timeout toast instead of the error message.
     */
    public static <T> void postAsynWithFile(final String url, Map<String, File> filesMap, final String[] params, final IConverter<JSONObject, T> decoder,
                                            final IAsynServiceHandler<T> handler) throws Exception {
        OKHttpUtil.post(url, params,filesMap).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String jsonStrValue) {

                                   try {
                                       if (decoder.converter(new JSONObject(jsonStrValue)) != null && decoder.converter(new JSONObject(jsonStrValue)).getClass() != null) {
                                           if (decoder.converter(new JSONObject(jsonStrValue)).getClass().getSimpleName().equalsIgnoreCase("PageResult")) {
                                               //处理分页
                                               handler.onBusinessSuccessPage((PageResult<T>) decoder.converter(new JSONObject(jsonStrValue)));
                                           } else {
                                               //处理一般
                                               handler.onBusinessSuccess(decoder.converter(new JSONObject(jsonStrValue)));
                                           }
                                       } else {
                                           //处理一般
                                           handler.onBusinessSuccess(decoder.converter(new JSONObject(jsonStrValue)));
                                       }
                                   } catch (JSONException e) {
                                       dismissProgressDialog();
                                       e.printStackTrace();
                                       if (handler != null && handler.getIExceptionHandler() != null) {
                                           handler.getIExceptionHandler().processException(e);
                                       }
                                   } catch (Exception e) {
                                       dismissProgressDialog();
                                       e.printStackTrace();
                                       if (e != null && handler != null && handler.getIExceptionHandler() != null) {
                                           handler.getIExceptionHandler().processException(e);
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissProgressDialog();
                                // The toast needs an Activity context, so it is skipped when no
                                // activity is on the stack.
                                if (!com.fentalix.sirui.ui.framework.ActivityManager.getActivityManager().isEmpty()) {
                                    Toast toast = Toast.makeText(com.fentalix.sirui.ui.framework.ActivityManager.getActivityManager().currentActivity(), "请求超时，请稍后再试", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }
                );
    }


    /**
     * Merges two flat pair arrays into one map. params2 is applied last, so its keys win. For
     * example, {"pageIndex","3"} mixed with {"pageIndex","1"} sends pageIndex=1. Either array may
     * be null. An odd-length array throws when it reaches its last key.
     */
    private static Map<String, String> mix(String[] params1, String[] params2) {
        Map<String, String> params = new HashMap<String, String>();
        if (params1 != null) {
            for (int i = 0; i < params1.length; i += 2) {
                params.put(params1[i], params1[i + 1]);
            }
        }
        if (params2 != null) {
            for (int i = 0; i < params2.length; i += 2) {
                params.put(params2[i], params2[i + 1]);
            }
        }
        return params;
    }

    /**
     * Sends a paged query. The page size and index from pageResult are added to the caller's
     * pairs, replacing any same-named keys. The decoded PageResult is handed to
     * onBusinessSuccessPage.
     */
    public static <T> void postQueryAsyn(final String url, final String[] params, final IConverter<JSONObject, PageResult<T>> decoder,
                                         final IAsynServiceHandler<T> handler, final PageResult pageResult) {

        // pageResult must not be null; its getters are read before the request starts.
        OKHttpUtil.request(url, mix(params, new String[]{"pageSize", String.valueOf(pageResult.getPageSize()), "pageIndex", String.valueOf(pageResult.getPageIndex())}))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String jsonStrValue) {
                                   // A decode failure is logged and reported to the handler.
                                   // With a null handler it is only logged.
                                   try {
                                       handler.onBusinessSuccessPage(decoder.converter(JSONUtil.getJsonObject(jsonStrValue)));
                                   }
                                   catch (Exception e) {
                                       // Logged both through LogUtils and android.util.Log before
                                       // the handler is told.
                                       LogUtils.e("", e);
                                       Log.d("location12", "postQueryAsyn, OKHttpUtil.request");
                                       Log.d("123456", "异常处理httputil" + e.toString());
                                       if (handler != null) {
                                           try {
                                               handler.getIExceptionHandler().processException(e);
                                           } catch (Exception e1) {
                                           }
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Transport errors reach only the exception handler. Any exception
                                // it throws is ignored, and nothing happens when the handler is
                                // null.
                                if (handler != null) {
                                    try {
                                        handler.getIExceptionHandler().processException(throwable);
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        }
                );
    }

    /**
     * Encodes the entity and delegates to postQueryAsyn. An exception thrown while encoding or
     * while starting the request is reported to the handler.
     */
    public static <T> void posQuerytAsyn(final String url,T entity, final IConverter<T, String[]> convertor, final IConverter<JSONObject, PageResult<T>> decoder,
                                         final IAsynServiceHandler<T> handler, final PageResult pageResult){

        try{
            postQueryAsyn(url, convertor.converter(entity), decoder, handler, pageResult);
        }
        catch(Exception e){

            if (handler != null) {
                try {
                    handler.getIExceptionHandler().processException(e);
                } catch (Exception e1) {
                }
            }
            else {
                Log.d("location12", "posQuerytAsyn");
            }
        }
    }
    /**
     * Shows or updates the shared dialog with the given message. A dialog that is already showing
     * is reused, so it stays bound to the activity that first opened it and only its text changes.
     * Any exception, such as no current activity, is printed and swallowed.
     */
    public static void showProgressDialog(String text) {
        try {
            //每次对话框显示时重新获取Activity上下文
            Activity context = ActivityManager.getActivityManager().currentActivity();
            if (context.getClass().isInstance(new BaseActivity())) {
                context = (BaseActivity) context;
            }

            // A new dialog is created only when none exists or the previous one is no longer
            // showing. It can be cancelled with the back key but not by touching outside it.
            if (_proDialog == null || !_proDialog.isShowing()) {
                _proDialog = new ProgressDialog(context);
                _proDialog.setCanceledOnTouchOutside(false);
                _proDialog.setCancelable(true);
                _proDialog.setTitle(null);
                _proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });
                _proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
            _proDialog.setMessage(text);
            // Showing a dialog on a finishing or destroyed activity would throw a window error, so
            // show() is skipped then; the message is still set.
            if (!context.isFinishing() && !context.isDestroyed()) {
                _proDialog.show();
                LogUtils.i("ProgressDialog show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single dialog shared by HTTPUtil and its callers. It is created only by
     * showProgressDialog and closed by dismissProgressDialog from any request path.
     */
    private static ProgressDialog _proDialog = null;

    /**
     * Returns false when no dialog was ever created or when the check throws.
     */
    public static boolean isProgressDialogShowing(){
        try {
            if (_proDialog != null){
                return _proDialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when no dialog is showing, so callers may invoke it on every failure path. Any
     * Throwable, including one from dismissing a dialog whose window is gone, is printed and
     * swallowed.
     */
    public static void dismissProgressDialog(){
        try {
            if (_proDialog != null && _proDialog.isShowing()) {
                LogUtils.i("ProgressDialog dismiss");
                _proDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
