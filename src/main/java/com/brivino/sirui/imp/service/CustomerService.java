/*
 * Customer account service built on the HTTP entity service. Each operation sends a named action
 * through asynFunction, and vehicle reloads and QR login delegate to services looked up through
 * VF. A successful login writes department, token, customer and vehicle data into preferences and
 * the local tables, then starts push and app downloads. Logout sends its request and at once
 * clears that local state and returns to the login screen. The current customer is static and
 * shared by all instances.
 */
package com.brivino.sirui.imp.service;

import android.util.Log;

import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.DepartmentDB;
import com.fentalix.sirui.db.IMDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.service.ExhibitionService;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;
import com.brivino.sirui.framework.service.asynHandler.WrapHandler;
import com.brivino.sirui.framework.service.http.HTTPEntityService;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.QrLogin;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.model.entity.portal.VehicleTotalInfo;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.AppEventBridge;
import com.brivino.sirui.util.push.PushUtil;
import com.brivino.sirui.util.webapp.WebAppUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerService extends HTTPEntityService<LoginCustomer> implements
        ICustomerService {
    /**
     * Static, so every instance reads and replaces the same object. It starts as an empty
     * LoginCustomer, not null.
     */
    private static LoginCustomer currentCust = new LoginCustomer();

    PrefUtil prefUtil = PrefUtil.instance();

    public CustomerService() {
        super(LoginCustomer.class);
    }

    /**
     * Looked up once per instance and used by both reloadVehicles overloads.
     */
    IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF
            .get(Vehicle.class);

    IViewContext<QrLogin, IEntityService<QrLogin>> qrLoginContext = VF
            .get(QrLogin.class);

    @Override
    public void asyLogin(LoginCustomer cust,
                         IAsynServiceHandler<LoginCustomer> handler) {
        Log.d("轮询开始", "请求了3");
        // 初始化轮询桥
        AppEventBridge.getInstance().initial();
        asynFunction("LOGIN", cust,
                new WrapHandler<LoginCustomer>(handler) {
                    @Override
                    public void onBusinessSuccess(LoginCustomer entity)
                            throws Exception {
                        // The superclass callback runs before anything below, so every preference
                        // and table write happens after it returns.
                        super.onBusinessSuccess(entity);
                        Log.d("轮询开始", "请求了4");
                        // Local persistence runs only for a successful result. Otherwise only the
                        // superclass callback ran.
                        if (entity.getInvokeResult().getResult().isSucc()) {
                            // 更新portal_department

                            if (entity.getDepartment() != null) {
                                // levelCode and departmentId are written only when a department is
                                // present, so earlier values stay otherwise.
                                DepartmentDB.updateDepartmentTable(entity
                                        .getDepartment());

                                prefUtil.setPref("levelCode",
                                        entity.getDepartment().getLevelCode());
                                prefUtil.setIntPref("departmentId",
                                        entity.getDepartment().getDepID());
                            }
                            // updateURL
                            prefUtil.setPref("updateURL", entity.getUpdateURL());
                            // 设置绑定状态
                            prefUtil.setIntPref("bindingStatus",
                                    entity.getBindingStatus());
                            // updateURL, bindingStatus and token are written on every successful
                            // login, whether or not a customer is present.
                            prefUtil.setPref("token", entity.getToken());
                            // 更新portal_customer表
                            if (entity.getCustomer() != null) {
                                prefUtil.setIntPref("customerId",
                                        entity.getCustomerID());
                                CustomerDB.updateCustomerTable(entity);
                                PushUtil.startPushService();
                                prefUtil.setIntPref("customerType",
                                        entity.getCustomerType());
                                // Customer type 2 also stores the exhibition experience time and
                                // starts ExhibitionService. Logout stops it for the same type.
                                if (2 == entity
                                        .getCustomerType()) {
                                    prefUtil.setIntPref("exhibitionExperienceTime", entity.getExhibitionExperienceTime());
                                    ExhibitionService.actionStart(SiRuiApplication.getInstance());
                                }
                            } else {
                                // With no customer record the ID becomes 0, the same value logout
                                // writes.
                                prefUtil.setIntPref("customerId", 0);
                            }
                            // 更新登录所获登录车信息
                            if (entity.getLoginAuthorizeVehicleVO() != null) {
                                // Stored as "authorizeID,plateNumber": ID 17 with plate "AB123"
                                // gives "17,AB123".
                                prefUtil.setPref("authId", entity.getLoginAuthorizeVehicleVO().authorizeID + ","
                                        + entity.getLoginAuthorizeVehicleVO().plateNumber);
                            }
                            // 更新portal_vehicle表
                            if (entity.getTotalInfos() != null) {
                                // Each total info merges basic info and status into one Vehicle
                                // tagged with the current uid. The list goes to updateVechileTable
                                // in one call, even when it is empty.
                                List<Vehicle> vechileList = new ArrayList<Vehicle>();
                                for (VehicleTotalInfo tInfo : entity
                                        .getTotalInfos()) {
                                    Vehicle vehicle = tInfo
                                            .getVehicleBasicInfo();
                                    VehicleStatus vehicleStatus = tInfo
                                            .getVehicleStatusInfo();
                                    vehicle.setVehicleStatus(vehicleStatus);
                                    vehicle.setCustomerID(PrefUtil.getUid());
                                    Log.d("轮询开始", "请求了5");
                                    vechileList.add(vehicle);
                                }
                                if (!vechileList.isEmpty())
                                    Log.d("轮询开始",
                                            "请求了6" + vechileList.get(0).getVehicleID());
                                VehicleDB.updateVechileTable(vechileList);
                            }

                            // App downloads start last, after all local state is written.
                            WebAppUtil.getInstance().downLoadApps();
                        }

                    }
                });
    }

    @Override
    public void asyLogout(IAsynServiceHandler<LoginCustomer> handler) {
        // The lookup uses the uid before customerId is reset to 0 below. When no row exists, cust
        // stays null and is sent as is.
        LoginCustomer cust = CustomerDB.getLoginCustomerInfo(String
                .valueOf(PrefUtil.getUid()));
        Log.d("轮询开始", "请求了7");
        if (cust != null)
            cust.setPhoneID(cust.getPhoneToken());
        // The local state below is cleared right after the request is issued, not in its handler.
        asynFunction("LOGOUT", cust, handler);
        // customerType is read here but never reset, so it keeps its last value after logout.
        if (2 == prefUtil.getIntPref("customerType")) {
            ExhibitionService.actionStop(SiRuiApplication.getInstance());
        }
        prefUtil.setIntPref("customerId", 0);
        prefUtil.setPref("Account", "");
        prefUtil.setPref("Password", "");
        prefUtil.setBooleanPref("gestureLock", false);
        PushUtil.stopPushService();
        IMDB.deleteIM();
        VehicleDB.deleteVehicle();
        // Navigation comes last, after preferences, push and the IM and vehicle tables are
        // cleared.
        ActivityManager.getActivityManager().backToLoginActivity();
    }

    @Override
    public void bind(LoginCustomer cust,
                     IAsynServiceHandler<LoginCustomer> handler) {
        Log.d("轮询开始", "请求了8");
        // Binding and unbinding only forward the request; no preference or table is touched here.
        asynFunction("BINDING", cust, handler);

    }

    @Override
    public void unbind(LoginCustomer cust,
                       IAsynServiceHandler<LoginCustomer> handler) {
        Log.d("轮询开始", "请求了");
        asynFunction("UNBINDING", cust, handler);

    }

    @Override
    public LoginCustomer getCurrentCust() {
        Log.d("轮询开始", "请求了9");
        return currentCust;
    }

    @Override
    public void setCusrrentCust(LoginCustomer cust) {
        Log.d("轮询开始", "请求了");
        // Replaces the shared static customer for every instance.
        currentCust = cust;
    }

    @Override
    public void asyChangePWD(LoginCustomer cust,
                             IAsynServiceHandler<LoginCustomer> handler) {
        Log.d("轮询开始", "请求了10");
        asynFunction("CUSTOMER_CHGPWD", cust, handler);
    }

    public void reloadVehicles() {
        Log.d("轮询开始", "请求了11");
        // Passes a null handler, so this overload gives the caller no callback.
        vehicleViewContext.getService().asynFunction("INFOS",
                new Vehicle(), null);
    }

    public void reloadVehicles(IAsynServiceHandler<Vehicle> handler) {
        Log.d("轮询开始", "请求了12");
        // Sends "AUTH_RELOAD" instead of "INFOS" and reports through the given handler.
        vehicleViewContext.getService().asynFunction("AUTH_RELOAD",
                new Vehicle(), handler);
    }

    @Override
    public void qrLogin(QrLogin param, IAsynServiceHandler<QrLogin> handler) {
        Log.d("轮询开始", "请求了13");
        // Delegates the "query" action to the QrLogin service; nothing is stored here.
        qrLoginContext.getService()
                .asynFunction("query", param, handler);
    }
}
