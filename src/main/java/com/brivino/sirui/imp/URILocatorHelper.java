/*
 * Keeps one shared base-address context per backend server and maps each entity class to a locator
 * that pairs action keys with relative paths on one of those contexts. Field initializers create
 * every context with a null base, and the static block then fills the map once. Later,
 * initialEndPoint or the individual setters change the bases, and init() rebuilds every entry and
 * copies the portal base into OKHttpUtil.portal_4s. Callers pick a locator with
 * getIURILocator(entityClass) and then use one of the action-key constants below. Call init()
 * after changing bases, because some entries capture a base string at build time.
 */
package com.brivino.sirui.imp;

import com.fentalix.sirui.ui.util.Constant;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.uri.BaseURIContext;
import com.brivino.sirui.framework.uri.IURILocator;
import com.brivino.sirui.framework.uri.URILocatorBase;
import com.brivino.sirui.model.entity.online4s.BriefProductInfo;
import com.brivino.sirui.model.entity.online4s.CarSaleInfo;
import com.brivino.sirui.model.entity.online4s.CustomerManager;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.model.entity.online4s.ExtendedWarranty;
import com.brivino.sirui.model.entity.online4s.News;
import com.brivino.sirui.model.entity.online4s.PhoneSet;
import com.brivino.sirui.model.entity.online4s.Product;
import com.brivino.sirui.model.entity.online4s.RentCar;
import com.brivino.sirui.model.entity.online4s.SecondHandcar;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.AppStatus;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.model.entity.portal.Brand;
import com.brivino.sirui.model.entity.portal.CommandTemp;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.DTCInfo;
import com.brivino.sirui.model.entity.portal.Department;
import com.brivino.sirui.model.entity.portal.Feedback;
import com.brivino.sirui.model.entity.portal.FuelStatistics;
import com.brivino.sirui.model.entity.portal.GPSLocation;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.MessageSwitch;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;
import com.brivino.sirui.model.entity.portal.OrderStartRemind;
import com.brivino.sirui.model.entity.portal.Permission;
import com.brivino.sirui.model.entity.portal.QrLogin;
import com.brivino.sirui.model.entity.portal.Reservation;
import com.brivino.sirui.model.entity.portal.Retrieve;
import com.brivino.sirui.model.entity.portal.Terminal;
import com.brivino.sirui.model.entity.portal.TotalStatistics;
import com.brivino.sirui.model.entity.portal.Trip;
import com.brivino.sirui.model.entity.portal.TripDay;
import com.brivino.sirui.model.entity.portal.ValidAuth;
import com.brivino.sirui.model.entity.portal.ValidLogin;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleModel;
import com.brivino.sirui.model.entity.portal.VehicleSerial;
import com.brivino.sirui.model.entity.portal.VehicleSeriesModel;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.OKHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URILocatorHelper {
    /**
     * Action keys given to URILocatorBase.add and used by callers to pick a path. The generic
     * verbs ADD, DELETE, UPDATE, QUERY and DETAIL are reused across many entity classes, and the
     * upper-case keys name single operations.
     */
    public static final String ADD = "add";
    public static final String DELETE = "delete";
    public static final String UPDATE = "update";
    public static final String QUERY = "query";
    public static final String VEHICLE_BIND = "VEHICLE_BIND";
    public static final String VEHICLE_STATUS = "VEHICLE_STATUS";
    public static final String VEHICLE_XUFEI = "VEHICLE_XUFEI";
    public static final String CONTROL = "CONTROL";
    public static final String INFOS = "INFOS";
    public static final String ALARM_QUERY = "ALARM_QUERY";
    public static final String ALARM_CONFIRM = "ALARM_CONFIRM";
    public static final String TRIP_HIDDEN = "TRIP_HIDDEN";
    public static final String QUERY_YEAR = "QUERY_YEAR";
    public static final String QUERY_MONTH = "QUERY_MONTH";
    public static final String DETAIL = "detail";
    public static final String EVAULATE = "EVAULATE";
    public static final String QUEEYALL = "QUEEYALL";
    public static final String SENDLOGINAUTHCODE = "SENDLOGINAUTHCODE";
    public static final String SENDBINGDINGAUTHCODE = "SENDBINGDINGAUTHCODE";
    public static final String CUSTOMER_UPDATE = "CUSTOMER_UPDATE";
    public static final String CUSTOMER_CHGPWD = "CUSTOMER_CHGPWD";
    public static final String AUTH_RELOAD = "AUTH_RELOAD";
    public static final String UPDATE_OBD = "UPDATE_OBD";
    public static final String TRIP_POINTS = "TRIP_POINTS";
    public static final String BRAND_IMAGE = "BRAND_IMAGE";
    /**
     * 车辆改绑新终端
     */
    public static final String VEHICLE_CHANGETERMINAL = "VEHICLE_CHANGETERMINAL";
    /**
     * 车辆状态监听
     */
    public static final String VEHICLE_STATUS_LISTEN = "VEHICLE_STATUS_LISTEN";
    /**
     * 登陆
     */
    public static final String LOGIN = "LOGIN";
    /**
     * 注销
     */
    public static final String LOGOUT = "LOGOUT";
    /**
     * 注册
     */
    public static final String REGIST = "REGIST";
    /**
     * 绑定
     */
    public static final String CUSTOMER_BIND = "BINDING";
    /**
     * 解绑
     */
    public static final String CUSTOMER_UNBIND = "UNBINDING";
    /**
     * 查询未读消息
     */
    public static final String QUEERYUNREADMSG = "QUEERYUNREADMSG";
    /**
     * Each context is one shared mutable object per server. Setters only call setBaseURI on it, so
     * no context is ever replaced. Every base stays null until a setter or initialEndPoint runs.
     */
    private static BaseURIContext URL_PhoneApp = new BaseURIContext(null);
    private static BaseURIContext URL_4SPortal = new BaseURIContext(null);
    private static BaseURIContext URL_4SOnline = new BaseURIContext(null);
    private static BaseURIContext URL_MQTT = new BaseURIContext(null);
    private static BaseURIContext URL_TCP = new BaseURIContext(null);
    private static BaseURIContext URL_Instruction = new BaseURIContext(null);//指令地址
    private static BaseURIContext URL_SLB = new BaseURIContext(null);

    /**
     * Keyed by the exact entity Class. Because put replaces any existing value, rebuilding through
     * init() overwrites the entries instead of adding duplicates.
     */
    private static Map<Class, IURILocator> uris = new HashMap<>();

    static {
        // Runs at class load, after the field initializers above, so the contexts and the map
        // already exist. At this point the PhoneApp base is still null, which the VehicleStatus
        // listen entry captures as a string.
        iniPortalURI();
        iniPhoneAppURI();
        ini4SURI();
    }

    /**
     * These getters return the shared context object itself, not a copy, so calling setBaseURI on
     * the result changes the same base that this class uses.
     */
    public static BaseURIContext getURL_SLB() {
        return URL_SLB;
    }

    public static BaseURIContext getURL_4SPortal() {
        return URL_4SPortal;
    }

    public static BaseURIContext getURL_4SOnline() {
        return URL_4SOnline;
    }

    public static BaseURIContext getURL_PhoneApp() {
        return URL_PhoneApp;
    }

    /**
     * URL_MQTT has no setter here and no map entry, so code outside this class can change it only
     * through this getter.
     */
    public static BaseURIContext getURL_MQTT() {
        return URL_MQTT;
    }

    /**
     * Only sets the base. The map is not rebuilt and OKHttpUtil.portal_4s is not updated until
     * init() runs.
     */
    public static void initial4SPortal(String url) {
        URL_4SPortal.setBaseURI(url);
    }

    /**
     * The EndPoint entry is the only map entry built on URL_SLB.
     */
    public static void initialSLB(String url) {
        URL_SLB.setBaseURI(url);
    }

    public static BaseURIContext getURL_TCP() {
        return URL_TCP;
    }

    /**
     * The parameter shadows the static field of the same name, so the field has to be reached
     * through the class name.
     */
    public static void setURL_TCP(String URL_TCP) {
        URILocatorHelper.URL_TCP.setBaseURI(URL_TCP);
    }

    public static BaseURIContext getURL_Instruction() {
        return URL_Instruction;
    }

    /**
     * No map entry uses URL_Instruction, so its base is read only through getURL_Instruction().
     */
    public static void setURL_Instruction(String URL_Instruction) {
        URILocatorHelper.URL_Instruction.setBaseURI(URL_Instruction);
    }

    /**
     * The VehicleStatus listen entry keeps the PhoneApp base string it read when it was built, so
     * it changes only after the next init().
     */
    public static void setURL_PhoneApp(String URL_PhoneApp) {
        URILocatorHelper.URL_PhoneApp.setBaseURI(URL_PhoneApp);
    }

    /**
     * Stores the value exactly as given, whereas initialEndPoint appends "/4sOnline" to whatever
     * base it picks.
     */
    public static void initial4SOnline(String URL_4sOnline) {
        URL_4SOnline.setBaseURI(URL_4sOnline);
    }

    public static void initialEndPoint(List<EndPoint> endPoints) {
        String url;
        // A null list returns before init(), so the map and OKHttpUtil.portal_4s keep their
        // previous values.
        if (endPoints == null) return;
        for (EndPoint endPoint : endPoints) {
            if ("4sportal".equals(endPoint.getServer())) {
                // Only an enabled value of exactly 1 uses the endpoint's own address. Any other
                // value falls back to a base stored in preferences.
                if (1 == endPoint.getEnabled()) {
                    url = "http://" + endPoint.getIp() + ":" + endPoint.getPort();
                } else {
                    // The portal fallback reads its preference key from Constant, while the other
                    // three servers use literal keys.
                    url = PrefUtil.instance().getPref(Constant.SHAREDPREFERENCES_URL);
                }
                URL_4SPortal.setBaseURI(url);
            }
            if ("4sonline".equals(endPoint.getServer())) {
                if (1 == endPoint.getEnabled()) {
                    url = "http://" + endPoint.getIp() + ":" + endPoint.getPort();
                } else {
                    url = PrefUtil.instance().getPref("KEY_4SOnline");
                }
                // The suffix is added in both branches, so the fallback preference value also ends
                // up with "/4sOnline" appended.
                URL_4SOnline.setBaseURI(url + "/4sOnline");
            }
            if ("phoneapp".equals(endPoint.getServer())) {
                if (1 == endPoint.getEnabled()) {
                    url = "http://" + endPoint.getIp() + ":" + endPoint.getPort();
                } else {
                    // The PhoneApp fallback reads the "KEY_instruction" preference, not a
                    // PhoneApp-specific key.
                    url = PrefUtil.instance().getPref("KEY_instruction");
                }
                URL_PhoneApp.setBaseURI(url);
            }
            if ("tcp".equals(endPoint.getServer())) {

                if (1 == endPoint.getEnabled()) {
                    url = endPoint.getIp() + ":" + endPoint.getPort();
                } else {
                    url = PrefUtil.instance().getPref("KEY_TCP");
                }
                URL_TCP.setBaseURI(url);
            }
        }
        // Rebuilding only after the loop means every entry, including the captured PhoneApp
        // string, sees all the bases updated in this call.
        init();
    }

    /**
     * Rebuilds the entries in the same order as the static block and then publishes the portal
     * base. Call this after any setter whose change must reach captured strings or OKHttpUtil.
     */
    public static void init() {
        iniPortalURI();
        iniPhoneAppURI();
        ini4SURI();
        // Copies the current base string. A later initial4SPortal call does not reach OKHttpUtil
        // until init() runs again.
        OKHttpUtil.portal_4s = URL_4SPortal.getBaseURI();
    }

    /**
     * Returns null for a class that has no entry. Because lookup is by exact Class, a subclass of
     * a registered entity finds nothing.
     */
    public static IURILocator getIURILocator(Class entityClass) {
        return uris.get(entityClass);
    }

    /**
     * VehicleCommand with the CONTROL key is the only entry on the PhoneApp context.
     */
    private static void iniPhoneAppURI() {
//        控制
        uris.put(VehicleCommand.class, new URILocatorBase(URL_PhoneApp)
                .add(CONTROL, "phone/control"));
    }

    /**
     * All these entries sit on the 4SOnline context, and every path ends in ".htm". When the base
     * comes from initialEndPoint, it already ends with "/4sOnline", so the paths here carry no
     * such prefix.
     */
    private static void ini4SURI() {
//        保养 配件
        uris.put(BriefProductInfo.class, new URILocatorBase(URL_4SOnline)
                .add(QUERY, "mishu/getListNumber.htm"));
//        客服经理 我的
        uris.put(CustomerManager.class, new URILocatorBase(URL_4SOnline)
                .add(DETAIL, "mishu/customerManager/my.htm"));
//        车辆出售
        uris.put(CarSaleInfo.class, new URILocatorBase(URL_4SOnline)
                .add(ADD, "mishu/car/sale.htm"));
//        二手车评估
        uris.put(SecondHandcar.class, new URILocatorBase(URL_4SOnline)
                .add(QUERY, "mishu/secondHandcar/query.htm")
                .add(ADD, "mishu/secondHandcar/apply.htm"));
//        租车
        uris.put(RentCar.class, new URILocatorBase(URL_4SOnline)
                .add(ADD, "mishu/rentCar/apply.htm")
                .add(QUERY, "mishu/rentCar/query.htm"));
//        延保
        uris.put(ExtendedWarranty.class, new URILocatorBase(URL_4SOnline)
                .add(QUERY, "mishu/extendedWarranty/c_getYanbaoList.htm")
                .add(ADD, "mishu/extendedWarranty/apply.htm"));
//       资讯
        uris.put(News.class, new URILocatorBase(URL_4SOnline)
                .add(QUERY, "information/info/query.htm"));
//        商品
        uris.put(Product.class, new URILocatorBase(URL_4SOnline)
                .add(QUERY, "mall/product/query.htm"));
//        参数设置
        uris.put(PhoneSet.class, new URILocatorBase(URL_4SOnline)
                .add(DETAIL, "mishu/parameter/query.htm"));

    }

    /**
     * Most entries sit on the portal context. Three cases differ: VEHICLE_STATUS_LISTEN uses the
     * three-argument add with the PhoneApp base string read at build time, INFOS and AUTH_RELOAD
     * share one Vehicle path, and DETAIL and SENDLOGINAUTHCODE share one AuthCode path. Several
     * entities also reuse CUSTOMER_CHGPWD or UPDATE for different paths, so the same key resolves
     * differently depending on the entity class used for the lookup.
     */
    private static void iniPortalURI() {
        //用户
        uris.put(Customer.class, new URILocatorBase(URL_4SPortal)
                .add(UPDATE, "basic/customer/updateByPhone")
                .add(CUSTOMER_CHGPWD, "basic/customer/changePassword")//提供用户密码修改
                .add(REGIST, "basic/customer/register"));
//        登陆
        uris.put(LoginCustomer.class, new URILocatorBase(URL_4SPortal)
                .add(LOGIN, "basic/customer/phoneLogin")
                .add(CUSTOMER_BIND, "basic/customer/binding")//绑定
                .add(CUSTOMER_UNBIND, "basic/customer/unbind")//解绑
                .add(LOGOUT, "basic/customer/phoneLogout")
                .add(CUSTOMER_CHGPWD, "basic/customer/changePasswordAfterRetrieve"));
//        用于用户密码找回验证码
        uris.put(Retrieve.class, new URILocatorBase(URL_4SPortal)
                .add(ADD, "basic/examinePsw/add"));
//        车辆
        uris.put(Vehicle.class, new URILocatorBase(URL_4SPortal)
                .add(UPDATE, "basic/car/updateByPhone")
                .add(QUERY, "basic/car/query")
                .add(INFOS, "basic/car/infos")
                .add(AUTH_RELOAD, "basic/car/infos")//授权过期重新加载
                .add(TRIP_HIDDEN, "basic/car/hideTrip")//隐藏行程
                .add(UPDATE_OBD, "basic/car/updateSyncObd")
                .add(VEHICLE_BIND, "basic/customer/bindTerminal")//绑定车辆
                .add(VEHICLE_CHANGETERMINAL, "basic/car/changeDevice"));
//          绑定调用续费接口
        uris.put(XuFeiEntity.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/car/queryXuFeiService"));
//        车辆状态
        uris.put(VehicleStatus.class, new URILocatorBase(URL_4SPortal)
                .add(DETAIL, "basic/car/status")
                .add(VEHICLE_STATUS_LISTEN, URL_PhoneApp.getBaseURI(), "Phone/StatusChangeEvent"));//车辆状态监听
//        消息推送中心
        uris.put(Alarm.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "gateway/alarm/queryByPhone")
                .add(ALARM_CONFIRM, "gateway/alarm/confirm"));
//        消息推送开关
        uris.put(MessageSwitch.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "provider/messageSwitch/detailSwitch")
                .add(UPDATE, "provider/messageSwitch/setSwitch"));
//       查询客户经理数据
        uris.put(Department.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "purview/department/query"));
//        车辆品牌
        uris.put(Brand.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/brand/query")
                .add(QUEEYALL, "/basic/car/toAdd")
                .add(BRAND_IMAGE, "basic/brand/getImage"));//获取品牌图片
//        反馈/联系我们
        uris.put(Feedback.class, new URILocatorBase(URL_4SPortal)
                .add(DETAIL, "market/feedback/detail")
                .add(UPDATE, "market/feedback/update"));
//        行程
        uris.put(Trip.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "gateway/trip/query")
                .add(DELETE, "gateway/trip/updateEffective"));
//        每日统计数据
        uris.put(TripDay.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/car/dayStatistics"));
//        行程轨迹
        uris.put(GPSLocation.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "gateway/trip/gpsPoints"));
//        油费统计
        uris.put(FuelStatistics.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY_YEAR, "basic/car/yearStatistics")
                .add(QUERY_MONTH, "basic/car/monthStatistics"));
//     累计数据
        uris.put(TotalStatistics.class, new URILocatorBase(URL_4SPortal)
                .add(DETAIL, "basic/car/totalStatistics")
                .add(DELETE, "basic/car/clearSubtotalMileage"));
//        故障码
        uris.put(DTCInfo.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/car/dtcInfo"));
//        保养/维修 保养中
        uris.put(Reservation.class, new URILocatorBase(URL_4SPortal)
                .add(ADD, "workorder/reservation/add")
                .add(UPDATE, "workorder/reservation/updateReservationInfo")
                .add(EVAULATE, "workorder/reservation/evaluate")//评价
                .add(QUERY, "workorder/reservation/query"));
//车型树形获取
        uris.put(VehicleSerial.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/vehicleModel/getSeriesTreeList"));
        // The series, model and series-model tree queries are registered under three separate
        // entity classes. Each uses only QUERY, so the class alone chooses which tree path is
        // used.
        uris.put(VehicleModel.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/vehicleModel/getModelTreeList"));
        uris.put(VehicleSeriesModel.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/vehicleModel/getSeriesModelTreeList"));
// 验证码
        uris.put(AuthCode.class, new URILocatorBase(URL_4SPortal)
                .add(DETAIL, "provider/testProvide/sendAuthCode")//用于获取登陆验证码
                .add(SENDLOGINAUTHCODE, "provider/testProvide/sendAuthCode")//用于获取登陆验证码
                .add(SENDBINGDINGAUTHCODE, "provider/testProvide/sendBingdingAuthCode"));//用于获取绑定验证码

        // AppStatus has only an UPDATE key, on the portal's customer path.
        uris.put(AppStatus.class, new URILocatorBase(URL_4SPortal)
                .add(UPDATE, "basic/customer/runInBackground"));

        // Unlike every other entry, this one uses the SLB context, so initialSLB must have set
        // that base before this query has an address.
        uris.put(EndPoint.class, new URILocatorBase(URL_SLB)
                .add(QUERY, "slb"));
//        即时通信
        uris.put(IM.class, new URILocatorBase(URL_4SPortal)
                .add(ADD, "im/im/sendMsg_client")
                .add(QUERY, "im/im/getMsg")
                .add(QUEERYUNREADMSG, "im/im/hasUnReadMsg"));//查询是否有未读消息
//      获取修改权限
        uris.put(Permission.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/customer/getModifyPermission"));
//      验证终端
        uris.put(Terminal.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/terminal/validateIMEI"));
//        一键指令模板
        uris.put(CommandTemp.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/customer/querySmsCommandTemp"));
//        预约启动
        uris.put(OrderStartInfo.class, new URILocatorBase(URL_4SPortal)
                .add(ADD, "basic/startClock/add")
                .add(QUERY, "basic/startClock/query")
                .add(UPDATE, "basic/startClock/update")
                .add(DELETE, "basic/startClock/delete"));
//        开启关闭短信提醒
        uris.put(OrderStartRemind.class, new URILocatorBase(URL_4SPortal)
                .add(UPDATE, "SiRui-4SPortal/OM/car/closeMsgPush.jsp"));
//        二维码扫码登陆
        uris.put(QrLogin.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/exhibition/qrLogin"));
//     校验是否已在其他设备登录
        uris.put(ValidLogin.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/customer/validOthersHadLogined"));

//        车辆授权
        uris.put(ValidAuth.class, new URILocatorBase(URL_4SPortal)
                .add(QUERY, "basic/authorizeVehicle/validAuthorizeCustomer"));
//        车辆授权
        uris.put(AuthVehicle.class, new URILocatorBase(URL_4SPortal)
                .add(ADD, "basic/authorizeVehicle/add")
                .add(QUERY, "basic/authorizeVehicle/query")
                .add(DELETE, "basic/authorizeVehicle/delete")
                .add(UPDATE, "basic/authorizeVehicle/take"));
    }
}
