/*
 * Runs asynchronous add, update, delete, detail, query, command and file-upload calls for one
 * entity type over HTTP. For each call it looks up the ServiceFactory definition for the entity
 * class and a function name. It takes that definition's URL, request converter and response
 * decoder and passes them, with the entity and the handler, to HTTPUtil or HTTPCommandUtil. Most
 * entry points check connectivity first; when offline they close the progress dialogs and often
 * show a toast instead of sending. Methods return nothing, and results arrive through the handler.
 */
package com.brivino.sirui.framework.service.http;

import android.util.Log;

import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.entity.Identity;
import com.brivino.sirui.framework.service.IAsynEntityService;
import com.brivino.sirui.framework.service.IServiceDefine;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.ServiceFactory;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.framework.uri.R;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.http.HTTPCommandUtil;
import com.brivino.sirui.util.http.HTTPUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class HTTPAsynEntityService<T> implements IAsynEntityService<T> {
    private Class<T> entityClass = null;
    /**
     * Filled once by the typed constructor and read only by the query paths; with the no-argument
     * constructor both fields stay null, so those paths throw NullPointerException at sds.get.
     */
    private Map<String, IServiceDefine> sds = null;

    public HTTPAsynEntityService() {
    }

    public HTTPAsynEntityService(Class<T> entityClass) {
        this.entityClass = entityClass;
        sds = ServiceFactory.getEntityServiceDefine(entityClass);
    }

    /**
     * Each helper repeats the ServiceFactory lookup, so one request does three lookups for the
     * same class and function name.
     */
    private String getURL(String function) {
        return ServiceFactory.getServiceDefine(entityClass, function).getURL();
    }

    private IConverter<T, String[]> getConvertor(String function) {
        return ServiceFactory.getServiceDefine(entityClass, function).requestParamConverter();
    }

    private IConverter<JSONObject, T> getDecoder(String function) {
        return ServiceFactory.getServiceDefine(entityClass, function).decoder();
    }

    @Override
    public void asynFunction(String function, T entity, IAsynServiceHandler<T> handler) {
        // Offline, this path only closes dialogs and shows no toast; wrappers such as asynAdd
        // check first and show the toast themselves.
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
        } else {
            HTTPUtil.postAsyn(getURL(function), entity, getConvertor(function), getDecoder(function), handler);
        }
    }

    @Override
    public void asynAdd(T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else

        {
            asynFunction(R.add, entity, handler);
        }
    }


    @Override
    public void asynUpdate(T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            // Unlike most siblings, an offline update only writes a debug log and shows no toast.
            Log.d("网络服务问题", "网络连接异常，请检查网络");
        } else {

            asynFunction(R.update, entity, handler);
        }
    }

    @Override
    public void asynaddOrUpdate(T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else {
            // Dispatches under the add function name, so it shares URL, converter and decoder with
            // asynAdd.
            asynFunction(R.add, entity, handler);
        }
    }

    @Override
    public void asynDelete(T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");

        } else

        {
            asynFunction(R.delete, entity, handler);
        }

    }

    @Override
    public void asynDelete(int entityID, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else {
            try {
                asynDelete(createEntity(entityID), handler);
            } catch (Exception e) {
                // Exceptions from building or sending the ID-only entity go to the handler's
                // exception handler; without a handler they are dropped after closing the dialogs.
                if (handler != null)
                    handler.getIExceptionHandler().processException(e);
                else {
                    Log.d("location12", "asynDelete");
                    NoNetWork();
                }
            }
        }
    }

    @Override
    public void asynDetail(T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();

        } else

        {
            asynFunction(R.detail, entity, handler);
        }

    }

    @Override
    public void asynDetail(int entityID, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else {
            try {
                asynDetail(createEntity(entityID), handler);
            } catch (Exception e) {
                if (handler != null)
                    handler.getIExceptionHandler().processException(e);
                else {
                    Log.d("777777", "错误信息"+e.getMessage());
                    Log.d("location12", "asynDetail");
                    NoNetWork();
                }
            }
        }
    }

    @Override
    public void asynQuery(T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
        } else

        {
            asynQuery(entity, R.query, handler);
        }

    }

    /**
     * Needs a public no-argument constructor and a T that implements Identity, or newInstance or
     * the cast throws. Example: createEntity(42) returns a new T whose entity ID is 42.
     */
    private T createEntity(int id) throws Exception {
        T entity = entityClass.newInstance();
        ((Identity) entity).setEntityID(id);

        return entity;
    }

    @Override
    public void asynQuery(T entity, String param, IAsynServiceHandler<T> handler) {
        // The URL follows param, but the converter and page decoder always come from the query
        // definition. A new PageResult is passed on every call, and this overload does no network
        // check.
        HTTPUtil.posQuerytAsyn(getURL(param), entity, getConvertor(R.query), sds.get(R.query).getPageDecoder(), handler, new PageResult<T>());
    }

    @Override
    public void asynQuery(PageResult pageResult, T entity, IAsynServiceHandler<T> handler) {
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else

        {
            // Lets the caller supply the PageResult that posQuerytAsyn receives; like the
            // three-argument overload, the called method does not check connectivity.
            asynQuery(pageResult, entity, R.query, handler);
        }


    }

    @Override
    public void asynQuery(PageResult pResult, T entity, String param, IAsynServiceHandler<T> handler) {
        HTTPUtil.posQuerytAsyn(getURL(param), entity, getConvertor(R.query), sds.get(R.query).getPageDecoder(), handler, pResult);
        Log.d("location12", "asynQuery");
    }

    @Override
    public void asynCommand(String function, T entity, IAsynServiceHandler<T> handler) {

        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else

        {
            // Commands use HTTPCommandUtil, which is why NoNetWork also dismisses that utility's
            // dialog.
            HTTPCommandUtil.postAsyn(getURL(function), entity, getConvertor(function),
                    getDecoder(function), handler);
        }
    }


    @Override
    public void asynFunctionWidthFile(String function, Map<String, File> fileMap, T entity, IAsynServiceHandler<T> handler) {

        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else

        {
            HTTPUtil.postAsynWithFile(getURL(function), fileMap, entity, getConvertor(function),
                    getDecoder(function), handler);
        }
    }

    @Override
    public void asynFunctionByUrl(String url, String function, T entity, IAsynServiceHandler<T> handler) {
        //与asynFunction相同,但直接使用传入的url
        if (!NetworkUtil.isNetworkAvailable()) {
            NoNetWork();
            SRToast.makeText("网络连接异常，请检查网络");
        } else

        {
            // Only the URL bypasses the definition; the converter and decoder are still looked up
            // by function.
            HTTPUtil.postAsyn(url, entity, getConvertor(function),
                    getDecoder(function), handler);
        }
    }


    /**
     * Closes the progress dialogs of both HTTP utilities, because requests from this class may use
     * either; it sends nothing and never calls the handler.
     */
    public void NoNetWork() {
        HTTPUtil.dismissProgressDialog();
        HTTPCommandUtil.dismissProgressDialog();
    }
}
