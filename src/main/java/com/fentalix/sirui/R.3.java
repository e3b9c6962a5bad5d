package com.fentalix.sirui;

public final class R {

	public static final class layout {
		public static final int activity_about = 0x7f030000;
		/** 添加车辆 */
		public static final int activity_add_car = 0x7f030001;
		/** 添加行驶证 */
		public static final int activity_add_license = 0x7f030002;
		public static final int activity_agreement = 0x7f030003;
		public static final int activity_alarm = 0x7f030004;
		public static final int activity_base = 0x7f030005;
		public static final int activity_bind = 0x7f030006;
		/** 品牌车型 */
		public static final int activity_brand = 0x7f030007;
		public static final int activity_camera = 0x7f030008;
		public static final int activity_capture = 0x7f030009;
		/** 选择车辆 */
		public static final int activity_carselect = 0x7f03000a;
		/** 修改手机号 */
		public static final int activity_change_phone = 0x7f03000b;
		/** 修改用户名 */
		public static final int activity_change_username = 0x7f03000c;
		public static final int activity_config = 0x7f03000d;
		/** 创建手势密码 */
		public static final int activity_create_gesture = 0x7f03000e;
		public static final int activity_empty = 0x7f03000f;
		/** 电子围栏 */
		public static final int activity_enclosure_set = 0x7f030010;
		public static final int activity_extend = 0x7f030011;
		public static final int activity_feed_back = 0x7f030012;
		public static final int activity_foce_change = 0x7f030013;
		public static final int activity_forget = 0x7f030014;
		public static final int activity_fuel_statistics = 0x7f030015;
		/** 手势密码登录 */
		public static final int activity_gesture_login = 0x7f030016;
		public static final int activity_grade = 0x7f030017;
		public static final int activity_guide = 0x7f030018;
		public static final int activity_head = 0x7f030019;
		public static final int activity_help = 0x7f03001a;
		public static final int activity_image_preview = 0x7f03001b;
		public static final int activity_infomation = 0x7f03001c;
		/** 基站定位 */
		public static final int activity_lbs = 0x7f03001d;
		public static final int activity_loading = 0x7f03001e;
		/** 升级页面 */
		public static final int activity_locbusupgrade = 0x7f03001f;
		/** 登录 */
		public static final int activity_login = 0x7f030020;
		/** 主页 */
		public static final int activity_main = 0x7f030021;
		public static final int activity_main_tab = 0x7f030022;
		/** 商城 */
		public static final int activity_mall = 0x7f030023;
		public static final int activity_menu = 0x7f030024;
		/** 消息中心 */
		public static final int activity_message_center = 0x7f030025;
		public static final int activity_message_center_list_item = 0x7f030026;
		/** 绑定手机 */
		public static final int activity_must_bind_phone = 0x7f030027;
		public static final int activity_obd = 0x7f030028;
		public static final int activity_online_main = 0x7f030029;
		/** 预约起动 */
		public static final int activity_orderstart = 0x7f03002a;
		public static final int activity_orderstart_dailog = 0x7f03002b;
		/** 预约起动设置 */
		public static final int activity_orderstart_setting = 0x7f03002c;
		public static final int activity_passwd_prompt = 0x7f03002d;
		public static final int activity_pay = 0x7f03002e;
		public static final int activity_pay_center = 0x7f03002f;
		public static final int activity_pay_fail = 0x7f030030;
		public static final int activity_pay_suc = 0x7f030031;
		public static final int activity_policy = 0x7f030032;
		/** 充值界面 */
		public static final int activity_recharge = 0x7f030033;
		public static final int activity_records = 0x7f030034;
		public static final int activity_regist = 0x7f030035;
		public static final int activity_retrieve = 0x7f030036;
		public static final int activity_secretary = 0x7f030037;
		public static final int activity_security = 0x7f030038;
		public static final int activity_setting = 0x7f030039;
		public static final int activity_setting_authability = 0x7f03003a;
		/** 车辆防盗 */
		public static final int activity_setting_defence = 0x7f03003b;
		public static final int activity_setting_obd = 0x7f03003c;
		public static final int activity_setting_oil = 0x7f03003d;
		public static final int activity_setting_trip = 0x7f03003e;
		public static final int activity_subscribe = 0x7f03003f;
		public static final int activity_terminal_add_change = 0x7f030040;
		public static final int activity_terminal_info = 0x7f030041;
		public static final int activity_terminal_manage = 0x7f030042;
		public static final int activity_terminal_manage_car_item = 0x7f030043;
		public static final int activity_terminal_top_item = 0x7f030044;
		public static final int activity_track = 0x7f030045;
		public static final int activity_upgrade_ble = 0x7f030046;
		public static final int activity_user_continue_pay = 0x7f030047;
		/** 车详情页 */
		public static final int activity_vehicle_detail = 0x7f030048;
		public static final int activity_web = 0x7f030049;
		public static final int alipay = 0x7f03004a;
		public static final int alipay_title = 0x7f03004b;
		public static final int calendar_view = 0x7f03004c;
		public static final int common_menu_title = 0x7f03004d;
		public static final int common_progress_dialog = 0x7f03004e;
		public static final int common_title = 0x7f03004f;
		public static final int custom_info_window = 0x7f030050;
		public static final int date_picker_dialog = 0x7f030051;
		public static final int date_picker_holo = 0x7f030052;
		public static final int datetime_picker_holo = 0x7f030053;
		public static final int dialog_alert = 0x7f030054;
		public static final int dialog_auth_view = 0x7f030055;
		public static final int dialog_native = 0x7f030056;
		public static final int dialog_native_default = 0x7f030057;
		public static final int dialog_order_start = 0x7f030058;
		public static final int dialog_repeat_picker = 0x7f030059;
		public static final int dialog_view = 0x7f03005a;
		public static final int download_notification = 0x7f03005b;
		public static final int empty_view = 0x7f03005c;
		public static final int exit_dialog = 0x7f03005d;
		public static final int fragment_cloud_police = 0x7f03005e;
		public static final int fragment_home = 0x7f03005f;
		public static final int fragment_home_new = 0x7f030060;
		public static final int fragment_item_terminal = 0x7f030061;
		public static final int fragment_item_vehicle = 0x7f030062;
		public static final int fragment_message_center = 0x7f030063;
		public static final int fragment_my = 0x7f030064;
		public static final int fragment_security = 0x7f030065;
		public static final int item_car_select = 0x7f030066;
		public static final int item_cloud_police_message = 0x7f030067;
		public static final int item_settings = 0x7f030068;
		public static final int lany_picker_dialog = 0x7f030069;
		public static final int lany_picker_holo = 0x7f03006a;
		public static final int layout_date_time_picker_1 = 0x7f03006b;
		public static final int layout_float = 0x7f03006c;
		public static final int layout_store_picker = 0x7f03006d;
		public static final int listitem_alarm = 0x7f03006e;
		public static final int listitem_brand = 0x7f03006f;
		public static final int listitem_feed_back = 0x7f030070;
		public static final int listitem_information_expand = 0x7f030071;
		public static final int listitem_information_normal = 0x7f030072;
		public static final int listitem_license = 0x7f030073;
		public static final int listitem_license_del = 0x7f030074;
		/** 维修保养 */
		public static final int listitem_maintenance_history_expand = 0x7f030075;
		public static final int listitem_maintenance_history_normal = 0x7f030076;
		public static final int listitem_mall_giftware_expand = 0x7f030077;
		public static final int listitem_mall_giftware_normal = 0x7f030078;
		public static final int listitem_mall_promotion_expand = 0x7f030079;
		public static final int listitem_mall_promotion_normal = 0x7f03007a;
		public static final int listitem_mall_specialcar_expand = 0x7f03007b;
		public static final int listitem_mall_specialcar_normal = 0x7f03007c;
		public static final int listitem_order_start_not_set = 0x7f03007d;
		public static final int listitem_order_start_setted = 0x7f03007e;
		public static final int listitem_recharge_car = 0x7f03007f;
		public static final int listitem_secretary_rentcar_expand = 0x7f030080;
		public static final int listitem_secretary_rentcar_normal = 0x7f030081;
		public static final int listitem_secretary_usedcar_expand = 0x7f030082;
		public static final int listitem_secretary_usedcar_normal = 0x7f030083;
		public static final int listitem_track = 0x7f030084;
		public static final int listitem_vehiclemodel = 0x7f030085;
		public static final int listview_defence = 0x7f030086;
		public static final int listview_hidden_trip = 0x7f030087;
		public static final int listview_oil = 0x7f030088;
		public static final int main_right_fragment = 0x7f030089;
		public static final int main_right_layout = 0x7f03008a;
		public static final int menu_item = 0x7f03008b;
		public static final int number_picker_with_selector_wheel = 0x7f03008c;
		public static final int pay_result = 0x7f03008d;
		public static final int photo_choose_dialog = 0x7f03008e;
		public static final int pull_to_refresh_header_horizontal = 0x7f03008f;
		public static final int pull_to_refresh_header_vertical = 0x7f030090;
		public static final int slidingdrawer = 0x7f030091;
		public static final int slidingdrawer_content = 0x7f030092;
		public static final int slidingmenumain = 0x7f030093;
		public static final int time_dialog_view = 0x7f030094;
		public static final int time_picker_dialog = 0x7f030095;
		public static final int time_picker_holo = 0x7f030096;
		public static final int tips_no_message = 0x7f030097;
		public static final int toast_no_net = 0x7f030098;
		public static final int toast_view = 0x7f030099;
		public static final int view_alarm = 0x7f03009a;
		public static final int view_amap = 0x7f03009b;
		public static final int view_audi_carinfo = 0x7f03009c;
		public static final int view_audi_control = 0x7f03009d;
		public static final int view_audi_control_new = 0x7f03009e;
		public static final int view_audi_control_new_1_1 = 0x7f03009f;
		public static final int view_audi_control_new_1_2 = 0x7f0300a0;
		public static final int view_audi_control_new_2_1 = 0x7f0300a1;
		public static final int view_audi_control_new_2_2 = 0x7f0300a2;
		public static final int view_bmap = 0x7f0300a3;
		public static final int view_buick_carinfo = 0x7f0300a4;
		public static final int view_buick_control = 0x7f0300a5;
		public static final int view_carinfo = 0x7f0300a6;
		public static final int view_carinfo_new = 0x7f0300a7;
		public static final int view_extend = 0x7f0300a8;
		public static final int view_guide = 0x7f0300a9;
		public static final int view_insurance = 0x7f0300aa;
		public static final int view_insurance_count_down = 0x7f0300ab;
		public static final int view_insurance_tips = 0x7f0300ac;
		public static final int view_mall_giftware = 0x7f0300ad;
		public static final int view_mall_promotion = 0x7f0300ae;
		public static final int view_mall_special_car = 0x7f0300af;
		public static final int view_notification = 0x7f0300b0;
		public static final int view_popup = 0x7f0300b1;
		public static final int view_record_car = 0x7f0300b2;
		public static final int view_record_change_password = 0x7f0300b3;
		public static final int view_record_user = 0x7f0300b4;
		public static final int view_rent_car = 0x7f0300b5;
		public static final int view_sell_car = 0x7f0300b6;
		public static final int view_slider = 0x7f0300b7;
		public static final int view_sos = 0x7f0300b8;
		public static final int view_subscribe_history = 0x7f0300b9;
		public static final int view_subscribe_maintenance = 0x7f0300ba;
		public static final int view_track_detail = 0x7f0300bb;
		public static final int view_track_list = 0x7f0300bc;
		public static final int view_track_total = 0x7f0300bd;
		public static final int view_used_car = 0x7f0300be;
		public static final int webview_rules = 0x7f0300bf;
		public static final int webview_share_web = 0x7f0300c0;
		public static final int ymdh_picker_holo = 0x7f0300c1;

	}

	public static final class integer {
		public static final int default_circle_indicator_orientation = 0x7f0c0000;
		public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;
		public static final int default_title_indicator_line_position = 0x7f0c0002;
		public static final int default_underline_indicator_fade_delay = 0x7f0c0003;
		public static final int default_underline_indicator_fade_length = 0x7f0c0004;
		public static final int num_cols = 0x7f0c0005;
	}

	public static final class id {
		public static final int AlipayTitle = 0x7f0b01cb;
		public static final int FILL = 0x7f0b0023;
		public static final int FrameLayout = 0x7f0b0305;
		public static final int FrameLayout1 = 0x7f0b0061;
		public static final int ImageView01 = 0x7f0b00c0;
		public static final int ImageView02 = 0x7f0b0045;
		public static final int ImageView03 = 0x7f0b00c9;
		public static final int ImageView04 = 0x7f0b0043;
		public static final int LinearLayout01 = 0x7f0b013c;
		public static final int LinearLayout1 = 0x7f0b008e;
		public static final int LinearLayout2 = 0x7f0b00b1;
		public static final int OBDCheckLayout = 0x7f0b0134;
		public static final int RelativeLayout1 = 0x7f0b00d8;
		public static final int RelativeLayout_Middle = 0x7f0b0132;
		public static final int STROKE = 0x7f0b0024;
		public static final int TableLayout1 = 0x7f0b0260;
		public static final int TableRow01 = 0x7f0b0356;
		public static final int TableRow02 = 0x7f0b0354;
		public static final int TableRow03 = 0x7f0b0345;
		public static final int TableRow04 = 0x7f0b033e;
		public static final int TableRow05 = 0x7f0b033b;
		public static final int TableRow06 = 0x7f0b0338;
		public static final int TableRow08 = 0x7f0b0341;
		public static final int TextView01 = 0x7f0b007d;
		public static final int TextView02 = 0x7f0b00a0;
		public static final int TextView03 = 0x7f0b0072;
		public static final int TextView04 = 0x7f0b009d;
		public static final int TextView05 = 0x7f0b033c;
		public static final int TextView06 = 0x7f0b0339;
		public static final int TextView07 = 0x7f0b0336;
		public static final int TextView08 = 0x7f0b0333;
		public static final int TextView09 = 0x7f0b0342;
		public static final int TextView1 = 0x7f0b0364;
		public static final int View01 = 0x7f0b035a;
		public static final int activity_base = 0x7f0b0052;
		public static final int add_change = 0x7f0b01ae;
		public static final int add_new = 0x7f0b01ad;
		public static final int agreement_webView = 0x7f0b004e;
		/* 报警信息 */
		public static final int alarmInfoText = 0x7f0b02ac;
		public static final int alarmView = 0x7f0b0308;
		public static final int amPm = 0x7f0b02c9;
		public static final int authCode = 0x7f0b00f7;
		public static final int auto_focus = 0x7f0b0000;
		/* 平均油耗 */
		public static final int avgFuelCons = 0x7f0b0377;
		public static final int back = 0x7f0b00da;
		public static final int back_fl = 0x7f0b0089;
		public static final int back_linearLayout = 0x7f0b00d9;
		public static final int back_text = 0x7f0b00db;
		public static final int bar_relativeLayout = 0x7f0b0033;
		public static final int barcode = 0x7f0b0233;
		public static final int ble = 0x7f0b0236;
		public static final int ble_check = 0x7f0b01b2;
		public static final int ble_state_tv = 0x7f0b01bb;
		public static final int blue_line = 0x7f0b01b6;
		public static final int bmapView = 0x7f0b0300;
		public static final int boot = 0x7f0b01a1;
		public static final int both = 0x7f0b001a;
		public static final int bottom = 0x7f0b0016;
		public static final int bottomLayout = 0x7f0b0139;
		public static final int bottom_line = 0x7f0b012f;
		public static final int bottom_tab_layout = 0x7f0b011b;
		public static final int brand = 0x7f0b0035;
		public static final int brandImage = 0x7f0b0269;
		public static final int brandName = 0x7f0b0237;
		public static final int btOnline = 0x7f0b02ee;
		public static final int bt_Fri = 0x7f0b01f6;
		public static final int bt_Mon = 0x7f0b01f2;
		public static final int bt_Sat = 0x7f0b01f7;
		public static final int bt_Sun = 0x7f0b01f8;
		public static final int bt_Thur = 0x7f0b01f5;
		public static final int bt_Tues = 0x7f0b01f3;
		public static final int bt_Wed = 0x7f0b01f4;
		public static final int bt_add = 0x7f0b014b;
		public static final int bt_close = 0x7f0b01ef;
		public static final int bt_done = 0x7f0b004d;
		public static final int bt_start = 0x7f0b01f1;
		public static final int bt_visitor = 0x7f0b00fc;
		public static final int btn_add = 0x7f0b0091;
		/* 支付宝支付 */
		public static final int btn_alipay = 0x7f0b0159;
		public static final int btn_back = 0x7f0b0169;
		public static final int btn_cancle = 0x7f0b0064;
		public static final int btn_check = 0x7f0b0040;
		public static final int btn_clear = 0x7f0b00b3;
		public static final int btn_code = 0x7f0b015b;
		public static final int btn_control = 0x7f0b019f;
		public static final int btn_get_identifying_code = 0x7f0b034b;
		public static final int btn_get_identifying_code_username = 0x7f0b0075;
		public static final int btn_history = 0x7f0b01a7;
		public static final int btn_id = 0x7f0b0179;
		public static final int btn_location = 0x7f0b01a6;
		public static final int btn_pay = 0x7f0b0249;
		public static final int btn_recharge = 0x7f0b0167;
		public static final int btn_refresh = 0x7f0b01cc;
		/* 重新验证按钮 */
		public static final int btn_reverify = 0x7f0b00ad;
		public static final int btn_send = 0x7f0b00d7;
		public static final int btn_submit = 0x7f0b0092;
		public static final int btn_sure = 0x7f0b0160;
		public static final int btn_verify = 0x7f0b006d;
		public static final int btn_weixin = 0x7f0b015a;
		public static final int button1Year = 0x7f0b031a;
		public static final int button2Year = 0x7f0b031b;
		public static final int button4SOnline = 0x7f0b0107;
		public static final int buttonAdd = 0x7f0b0290;
		public static final int buttonAge = 0x7f0b037b;
		public static final int buttonAlarm = 0x7f0b0363;
		public static final int buttonApply = 0x7f0b013b;
		public static final int buttonBack = 0x7f0b00a3;
		public static final int buttonBeginTime = 0x7f0b02a0;
		public static final int buttonBindUnbind = 0x7f0b0057;
		/* 生日 */
		public static final int buttonBirthday = 0x7f0b0351;
		public static final int buttonBrand = 0x7f0b035b;
		public static final int buttonCall = 0x7f0b013a;
		public static final int buttonCalling = 0x7f0b0221;
		public static final int buttonCalling1 = 0x7f0b02f3;
		public static final int buttonCalling2 = 0x7f0b02ff;
		public static final int buttonCancel = 0x7f0b0059;
		public static final int buttonCarLocation = 0x7f0b0183;
		public static final int buttonClose = 0x7f0b032c;
		public static final int buttonConsult = 0x7f0b0279;
		public static final int buttonControl = 0x7f0b0105;
		public static final int buttonCopper = 0x7f0b0319;
		public static final int buttonDanger = 0x7f0b0362;
		public static final int buttonDatePick = 0x7f0b00c7;
		public static final int buttonDefenseOff = 0x7f0b02c4;
		public static final int buttonDefenseOn = 0x7f0b02c0;
		public static final int buttonDetail = 0x7f0b0078;
		public static final int buttonDetailTest = 0x7f0b0079;
		public static final int buttonDone = 0x7f0b005a;
		public static final int buttonDownWindow = 0x7f0b02fb;
		public static final int buttonEndTime = 0x7f0b02a1;
		/* 熄火按钮 */
		public static final int buttonEngineOff = 0x7f0b0220;
		public static final int buttonEngineOff1 = 0x7f0b02f6;
		public static final int buttonEngineOff2 = 0x7f0b02fe;
		/* 点火按钮 */
		public static final int buttonEngineOn = 0x7f0b0223;
		public static final int buttonEngineOn1 = 0x7f0b02f5;
		public static final int buttonEngineOn2 = 0x7f0b02fd;
		public static final int buttonExtend = 0x7f0b017d;
		public static final int buttonFamale = 0x7f0b0350;
		public static final int buttonFuelStatistics = 0x7f0b0185;
		public static final int buttonGasStation = 0x7f0b00e7;
		public static final int buttonGetCode = 0x7f0b0097;
		public static final int buttonGiftware = 0x7f0b0124;
		public static final int buttonGold = 0x7f0b0317;
		public static final int buttonHistory = 0x7f0b01a9;
		public static final int buttonInfomation = 0x7f0b0144;
		public static final int buttonInsurance = 0x7f0b013f;
		public static final int buttonLBS = 0x7f0b0186;
		public static final int buttonLayout = 0x7f0b0063;
		public static final int buttonLockOff = 0x7f0b0224;
		public static final int buttonLockOff1 = 0x7f0b02f2;
		public static final int buttonLockOff2 = 0x7f0b02f9;
		public static final int buttonLockOn = 0x7f0b0222;
		public static final int buttonLockOn1 = 0x7f0b02f1;
		public static final int buttonLockOn2 = 0x7f0b02f8;
		public static final int buttonLogin = 0x7f0b00f8;
		public static final int buttonMaintenance = 0x7f0b0368;
		public static final int buttonMale = 0x7f0b034f;
		public static final int buttonMall = 0x7f0b0147;
		public static final int buttonMapSwitch = 0x7f0b0181;
		public static final int buttonMenu = 0x7f0b0101;
		public static final int buttonModify = 0x7f0b0071;
		public static final int buttonMore = 0x7f0b02bd;
		public static final int buttonNext = 0x7f0b00c8;
		public static final int buttonOBD = 0x7f0b0184;
		public static final int buttonOBDCheck = 0x7f0b0135;
		public static final int buttonOilOff = 0x7f0b02c3;
		public static final int buttonOilOn = 0x7f0b02bf;
		public static final int buttonPark = 0x7f0b00e8;
		public static final int buttonPlayBack = 0x7f0b036b;
		public static final int buttonPre = 0x7f0b00c6;
		public static final int buttonPrice = 0x7f0b035c;
		public static final int buttonPromotion = 0x7f0b0123;
		public static final int buttonRating = 0x7f0b0284;
		public static final int buttonRentCar = 0x7f0b0180;
		public static final int buttonRepair = 0x7f0b0369;
		public static final int buttonRetrieve = 0x7f0b00a4;
		public static final int buttonSOS = 0x7f0b00ff;
		public static final int buttonSWindowOff = 0x7f0b02c1;
		public static final int buttonSWindowOn = 0x7f0b02c5;
		public static final int buttonSearck = 0x7f0b00ea;
		public static final int buttonSecretary = 0x7f0b0142;
		public static final int buttonSecurity = 0x7f0b0104;
		public static final int buttonSelectDate = 0x7f0b036d;
		public static final int buttonSelectStroe = 0x7f0b0366;
		public static final int buttonSelectTime = 0x7f0b0367;
		public static final int buttonSellCar = 0x7f0b017e;
		public static final int buttonShare = 0x7f0b0100;
		public static final int buttonSilver = 0x7f0b0318;
		public static final int buttonSpecialCar = 0x7f0b0122;
		public static final int buttonStart = 0x7f0b031e;
		public static final int buttonSubmit = 0x7f0b00a2;
		public static final int buttonSubscribe = 0x7f0b01a8;
		public static final int buttonSwitch = 0x7f0b02cd;
		public static final int buttonTime = 0x7f0b033a;
		public static final int buttonTrace = 0x7f0b0187;
		public static final int buttonType = 0x7f0b0359;
		public static final int buttonUpWindow = 0x7f0b02fa;
		public static final int buttonUsedCar = 0x7f0b017f;
		public static final int buttonUserLocation = 0x7f0b0182;
		public static final int buttonWash = 0x7f0b00e6;
		public static final int buttonWindowDown = 0x7f0b02bc;
		public static final int buttonWindowUp = 0x7f0b02ba;
		public static final int buttonYiJian = 0x7f0b007a;
		public static final int button_back = 0x7f0b0068;
		public static final int button_down_window = 0x7f0b022e;
		public static final int button_skip = 0x7f0b0069;
		public static final int button_up_window = 0x7f0b022b;
		public static final int calendar_view = 0x7f0b01dd;
		public static final int call = 0x7f0b01a5;
		public static final int cancel_textview = 0x7f0b01eb;
		public static final int cancle_btn = 0x7f0b02b2;
		public static final int carButtonsLayout = 0x7f0b0330;
		public static final int car_name_tv = 0x7f0b01ba;
		public static final int catalog = 0x7f0b0268;
		public static final int cb_auto_login = 0x7f0b00fa;
		/* 显示大图片 */
		public static final int chat_big_pic = 0x7f0b00e3;
		public static final int check_message_center = 0x7f0b00dd;
		public static final int check_setting = 0x7f0b018e;
		public static final int common_tv_title = 0x7f0b00b2;
		public static final int content = 0x7f0b012e;
		public static final int control_total_ll = 0x7f0b0227;
		public static final int copyright = 0x7f0b00fd;
		public static final int countDownInclude = 0x7f0b0320;
		public static final int countDownProgressBar = 0x7f0b032b;
		public static final int ctrl_oil_off = 0x7f0b02aa;
		public static final int ctrl_oil_on = 0x7f0b02a9;
		public static final int customerRadioGroup = 0x7f0b0321;
		public static final int cv_day_names = 0x7f0b01ce;
		public static final int cv_divider = 0x7f0b01cf;
		public static final int cv_month_name = 0x7f0b01cd;
		public static final int datePicker = 0x7f0b01d8;
		/* 日 */
		public static final int day = 0x7f0b01db;
		public static final int decode = 0x7f0b0001;
		public static final int decode_failed = 0x7f0b0002;
		public static final int decode_succeeded = 0x7f0b0003;
		public static final int dialog_btn_all = 0x7f0b02b1;
		public static final int dialog_btn_one = 0x7f0b02b0;
		public static final int dialog_button_group = 0x7f0b01e4;
		public static final int dialog_content_view = 0x7f0b01e3;
		public static final int dialog_divider = 0x7f0b01e1;
		public static final int dialog_message = 0x7f0b01e2;
		public static final int dialog_split_v = 0x7f0b01e6;
		public static final int dialog_title = 0x7f0b01e0;
		public static final int disabled = 0x7f0b001b;
		public static final int divide_line = 0x7f0b01b3;
		public static final int divider = 0x7f0b02c8;
		/* 车门 */
		public static final int door = 0x7f0b02d8;
		/* 家庭住址 */
		public static final int editAddress = 0x7f0b0355;
		public static final int editConfirmPwd = 0x7f0b0349;
		public static final int editCurrentPwd = 0x7f0b0347;
		public static final int editCustomerManager = 0x7f0b0358;
		public static final int editEmail = 0x7f0b0353;
		/* 身份证号 */
		public static final int editIDNumber = 0x7f0b0352;
		/* 姓名 */
		public static final int editName = 0x7f0b034e;
		public static final int editNewPwd = 0x7f0b0348;
		public static final int editPhone = 0x7f0b006c;
		public static final int editProtal = 0x7f0b007e;
		public static final int editStroe = 0x7f0b0357;
		public static final int editTextAccout = 0x7f0b009e;
		/* 条码输入 */
		public static final int editTextBarCode = 0x7f0b0346;
		/* 充值金额 */
		public static final int editTextBlance = 0x7f0b0343;
		public static final int editTextCode = 0x7f0b0099;
		public static final int editTextColor = 0x7f0b0334;
		public static final int editTextConfirm = 0x7f0b00a1;
		public static final int editTextIMEI = 0x7f0b033f;
		public static final int editTextMonth = 0x7f0b035d;
		public static final int editTextPassword = 0x7f0b009f;
		public static final int editTextPhone = 0x7f0b0098;
		/* 车牌号 */
		public static final int editTextPlateNumber = 0x7f0b0332;
		public static final int editTextPrice = 0x7f0b035e;
		public static final int editTextSN = 0x7f0b033d;
		/* 车型 */
		public static final int editTextVehicleModel = 0x7f0b0331;
		public static final int editTextVin = 0x7f0b0337;
		public static final int editUserName = 0x7f0b0073;
		public static final int editVerify = 0x7f0b006e;
		public static final int edit_account = 0x7f0b003b;
		/* 验证码文本输入 */
		public static final int edit_identifying_code = 0x7f0b034a;
		public static final int edit_identifying_code_username = 0x7f0b0074;
		public static final int edit_memo = 0x7f0b003e;
		public static final int edit_pwd = 0x7f0b01ea;
		public static final int edit_image_view = 0x7f0b00df;
		public static final int encode_failed = 0x7f0b0004;
	}
}
