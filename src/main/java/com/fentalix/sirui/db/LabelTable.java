/*
 * Holds the table and column names, as string constants, that the db classes use to build queries
 * and ContentValues. Each table has its own block with a prefix on the Java name: c_ customer, d_
 * department, v_ vehicle, e_ endpoint, i_ im and ct_ CommandTemp. The same column string can sit
 * under more than one table, for example "depID" in both c_depID and d_depID, so a constant picks
 * out a column only together with its table name. Only the first two fields are final; the rest
 * are plain static fields, so assigning one at runtime would change every later query that reads
 * it.
 */
package com.fentalix.sirui.db;

/**
 * 数据库表名和字段名常量
 *
 */
public class LabelTable
{


    /**
     * 是否精准油耗 0-否 1-是
     */
    public static final String v_isPreciseFuelCons = "v_isPreciseFuelCons";

    /**
     * 车辆是否有报警模块 0-否 1-是
     */
    public static final String v_hasAlarm = "v_hasAlarm";

    //客户表
    public static String CUSTOMER_TABLE = "customer";
    //客户的身份ID(系统用)
    public static String c_customerID = "customerID";
    //身份证号
    public static String c_IDNumber = "customerIDNumber";
    //姓名
    public static String c_name = "customerName";
    //客户注册手机号，即登录账号
    public static String c_userName = "customerUserName";
    //登录密码
    public static String c_password = "customerPassword";
    //备注
    public static String c_memo = "memo";
    //性别 0 表示 男,1 表示 女
    public static String c_sex = "customerSex";
    //性别String类型  男、女
    public static String c_sexStr = "customerSexStr";
    //出生日期
    public static String c_birthday = "customerBirthday";
    //联系电话
    public static String c_phone = "customerPhone";
    //相对应的账号授权key
    public static String c_token = "customerToken";
    //紧急电话
    public static String c_urgentPhone = "customerUrgentPhone";
    //电子邮箱
    public static String c_email = "customerEmail";
    //住址
    public static String c_address = "customerAddress";

    /**
     * Holds the same string as d_levelCode, so the customer and department tables share this
     * column name.
     */
    public static String c_levelCode = "levelCode";


    /**
     * 手机上报的设备唯一标识符
     */
    public static String c_UUID = "UUID";

    /**
     * 客户经理ID
     */
    public static String c_customerManagerID = "customerManagerID";

    //推送消息的唯一标识符
    public static String c_phoneToken = "phoneToken";

    //手机IMEI码
    public static String c_phoneID = "phoneID";
    //区分iPhone和android设备
    public static String c_phoneType = "phoneType";

    /**
     * Starts with a capital letter, unlike most columns; SQLite matches column names without
     * regard to case, so "conditionCode" would reach the same column.
     */
    public static String c_conditionCode = "ConditionCode";
    /**
     * Holds the same string as d_depID; in the customer table it names the customer's column, not
     * the department table's key.
     */
    public static String c_depID = "depID";
    /**
     * Kept in the customer table under its own name, separate from the department table's "name"
     * column in d_name.
     */
    public static String c_depName = "depName";
    /**
     * Unlike the other names in this block, it has no table prefix, so nothing in the Java name
     * ties it to the customer table.
     */
    public static String createTime = "createTime";
    public static String updateTime = "updateTime";
    //end 客户表

    //部门表
    public static String DEPARTMENT_TABLE = "department";
    //部门ID
    public static String d_depID = "depID";
    //服务店名
    public static String d_name = "name";
    // 简要信息
    public static String d_memo = "memo";
    // 层级编码
    public static String d_levelCode = "levelCode";
    // 总联系方式
    public static String d_phone = "phone";
    //辅助电话
    public static String d_assistPhone = "assistPhone";
    // 危险预警电话
    public static String d_notifyDangerPhone = "notifyDangerPhone";
    // 联系人
    public static String d_contractPerson = "contractPerson";
    // 服务电话
    public static String d_serverPhone = "serverPhone";
    // 地址
    public static String d_address = "address";
    /**
     * DepartmentDB writes this from getLat with ContentValues.put and reads it back with
     * getDouble, so the value goes in and out as a double.
     */
    public static String d_lat = "lat";
    /**
     * Written and read exactly like d_lat, as a double.
     */
    public static String d_lng = "lng";
    // 部门类型 0 普通 1 4S店
    public static String d_depType = "depType";
    // 4S店的品牌ID
    public static String d_brandID = "brandID";
    // 4S店的品牌名称
    public static String d_brandName = "brandName";
    // 斯瑞在线的显示名称
    public static String d_siruiOnlineName = "siruiOnlineName";
    // 扩展districtCode,显示到县级的城市控件代码
    public static String d_extendLevelCode = "extendLevelCode";
    // 是否启用斯瑞在线 1 是 0 否
    public static String d_has4sOnline = "has4sOnline";
    // 是否查看4s在线详情，各展示页面标识不同
    //  0 不展示 1.展示首页， 2. 车主， 3. 管家
    public static String d_view4SOnline = "view4SOnline";

    /**
     * getDepartmentInfo looks up this column on every row it reads, but mapToContentValues puts no
     * value for it.
     */
    public static String d_hasOrderOpen = "hasOrderOpen";

    //end 部门表

    public static String v_ble = "v_ble";

    //车辆表
    public static String VEHICLE_TABLE = "vehicle";
    //客户的身份ID(系统用)
    public static String v_customerID = "customerID";
    //车辆的ID
    public static String v_vehicleID = "vehicleID";
    //车辆的VIN码
    public static String v_VIN = "vin";
    //品牌ID
    public static String v_brandID = "brandID";
    //品牌名称
    public static String v_brandName = "brandName";
    //车款ID
    public static String v_vehicleModelID = "vehicleModelID";
    //车款名称
    public static String v_vehicleModelName = "vehicleModelName";
    //车牌号
    public static String v_plateNumber = "plateNumber";
    //保险到期时间
    public static String v_endYearsMonth = "endYearsMonth";
    //设备到期时间
    public static String v_surplusMonth = "surplusMonth";
    //设备型号	设备型号名称
    public static String v_product = "product";
    //设备编号
    public static String v_serialNumber = "serialNumber";
    //SIM卡号
    public static String v_msisdn = "msisdn";
    //生产日期
    public static String v_productDate = "productDate";
    //销售日期
    public static String v_saleDate = "saleDate";
    //最新里程数
    public static String v_mileAge = "mileAge";
    //累计保养次数
    public static String v_maintenCount = "maintenCount";
    //上次保养里程
    public static String v_preMaintenMileage = "preMaintenMileage";
    //上次保养时间
    public static String v_preMaintenDate = "preMaintenDate";
    //下次保养里程
    public static String v_nextMaintenMileage = "nextMaintenMileage";

    //下次保养时间
    public static String v_nextMaintenDate = "nextMaintenDate";
    //是否需要保养
    public static String v_isNeedMainten = "isNeedMainten";

    //车辆所属的分组ID
    public static String v_groupID = "groupID";

    /**
     * 设备安装时间
     */
    public static String v_installDate = "installDate";
    /**
     * 设备安装人员
     */
    public static String v_installPersion = "installPersion";

    /**
     * 下次大保养里程
     */
    public static String v_nextBigMaintenMileage = "nextBigMaintenMileage";

    /**
     * 赠送保养次数
     */
    public static String v_giftMaintenanceTimes = "giftMaintenanceTimes";

    /**
     * 车身颜色
     */
    public static String v_color = "color";


    /**
     * Its Java name has the v_ prefix but its string does not, the same as the other columns in
     * the vehicle block.
     */
    public static String v_star = "star";



    public static String v_terminalID = "terminalID";

    // 终端服务到期时间
    public static String v_serviceEndTime = "ServiceEndTime";

    /**
     * 条形码
     */
    public static String v_barcode = "barcode";


    /**
     * 是否有受控模块 1 有 0 无
     */
    public static String v_hasControlModule = "hasControlModule";

    /**
     * 是否有 4S 模块 1 有 0 无
     */
    public static String v_has4SModule = "has4SModule";

    /**
     * 是否过期
     */
    public static String v_whetherExpire = "whetherExpire";

    /**
     * Unlike v_has4SModule and v_hasControlModule, this one has no comment giving its values.
     */
    public static String v_hasOBDModule = "hasOBDModule";

    /**
     * 保险到期服务到期时间
     */
    public static String v_insuranceSaleDate = "insuranceSaleDate";


    /**
     * 保险到期服务到期时间显示汉字
     */
    public static String v_insuranceSaleDateStr = "insuranceSaleDateStr";

    /**
     * 车辆位置推送是否用定制短信 1 定制 0 未定制
     */
    public static String v_customized = "customized";

    /**
     * 是否开启主动安全 0 关闭 1开启
     */
    public static String v_openObd = "openObd";


    /**
     * 车辆支持的主动功能
     */
    public static String v_abilities = "abilities";

    /**
     * Column string without the v_ prefix, unlike v_ble, v_hasAlarm and v_isPreciseFuelCons, whose
     * strings keep it.
     */
    public static String v_tripHidden = "tripHidden";

    public static String v_vehicleStatusInfo = "vehicleStatusInfo";

    public static String v_balance = "balance";

    public static String v_gotBalance = "gotBalance";

    /**
     * 上班时间
     */
    public static String v_workTime = "workTime";

    /**
     * 下班时间
     */
    public static String v_goHomeTime = "goHomeTime";

    /**
     * 车辆最大发动时长的秒数
     */
    public static String v_maxStartTimeLength = "maxStartTimeLength";

    //end 车辆表

    //Endpoint表
    public static String ENDPOINT_TABLE = "endPoint";
    //自增ID
    public static String e_id = "id";
    //服务器IP
    public static String e_ip = "ip";
    //服务端口
    public static String e_port = "port";
    /**
     * Stored between e_port and e_ConnectingString in the endpoint table.
     */
    public static String e_context = "context";
    //常连
    public static String e_ConnectingString = "ConnectingString";
    //名称
    public static String e_name = "name";
    //service类型 普通为0 webservice是1  sip是2
    public static String e_endtype = "endtype";
    //Webservice 地址  endtype 为 0 这个字段为 null
    public static String e_server = "server";
    ///是否有效 true，false
    public static String e_enabled = "enabled";

    //END endpoint表

    //IM表
    public static String IM_TABLE = "im";
    /**
     * Holds the same "id" string as e_id, so the endpoint and IM tables use one key column name.
     */
    public static String i_id = "id";
    public static String i_adddate= "adddate";
    public static String i_content = "content";
    public static String i_isImg= "isImg";
    /**
     * Holds the same "customerID" string as c_customerID and v_customerID, so a row here can be
     * matched to the customer and vehicle tables by that value.
     */
    public static String i_customerID = "customerID";
    public static String i_type= "type";
    public static String i_isRead = "isRead";
    //END IM表

    //即时指令表
    public static String COMMAND_TEMP_TABLE = "CommandTemp";
    /**
     * Holds the same string as v_vehicleID even though the Java name ends in "Id"; the column
     * string, not the Java name, decides the match.
     */
    public static String ct_vehicleId = "vehicleID";
    /**
     * Column of the CommandTemp table, next to the vehicle id it is stored under.
     */
    public static String ct_smsCommandVos = "smsCommandVos";
}
