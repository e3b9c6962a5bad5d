package com.fentalix.sirui;

/**
 * Generated resource id constants.
 */
public final class R {
	public static final class styleable {
		public static final int CalendarView_cv_dateTextAppearance = 0x0000000c;
		public static final int CalendarView_cv_dividerHorizontal = 0x0000000d;
		public static final int CalendarView_cv_firstDayOfWeek = 0x00000000;
		public static final int CalendarView_cv_focusedMonthDateColor = 0x00000006;
		public static final int CalendarView_cv_maxDate = 0x00000003;
		public static final int CalendarView_cv_minDate = 0x00000002;
		public static final int CalendarView_cv_selectedDateVerticalBar = 0x0000000a;
		public static final int CalendarView_cv_selectedWeekBackgroundColor = 0x00000005;
		public static final int CalendarView_cv_showWeekNumber = 0x00000001;
		public static final int CalendarView_cv_shownWeekCount = 0x00000004;
		public static final int CalendarView_cv_unfocusedMonthDateColor = 0x00000007;
		public static final int CalendarView_cv_weekDayTextAppearance = 0x0000000b;
		public static final int CalendarView_cv_weekNumberColor = 0x00000008;
		public static final int CalendarView_cv_weekSeparatorLineColor = 0x00000009;
		public static final int CircleImageView_border_color = 0x00000001;
		public static final int CircleImageView_border_width = 0x00000000;
		public static final int CirclePageIndicator_android_background = 0x00000001;
		public static final int CirclePageIndicator_android_orientation = 0x00000000;
		public static final int CirclePageIndicator_centered = 0x00000002;
		public static final int CirclePageIndicator_fillColor = 0x00000004;
		public static final int CirclePageIndicator_pageColor = 0x00000005;
		public static final int CirclePageIndicator_radius = 0x00000006;
		public static final int CirclePageIndicator_snap = 0x00000007;
		public static final int CirclePageIndicator_strokeColor = 0x00000008;
		public static final int CirclePageIndicator_strokeWidth = 0x00000003;
		public static final int CustomIndicator_count = 0x00000000;
		public static final int CustomIndicator_height = 0x00000002;
		public static final int CustomIndicator_margin = 0x00000003;
		public static final int CustomIndicator_normal_icon = 0x00000004;
		public static final int CustomIndicator_selected_icon = 0x00000005;
		public static final int CustomIndicator_width = 0x00000001;
		public static final int CustomTheme_gifMoviewViewStyle = 0;
		public static final int DatePicker_dp_calendarViewShown = 3;
		public static final int DatePicker_dp_dayViewShown = 4;
		public static final int DatePicker_dp_endYear = 1;
		public static final int DatePicker_dp_internalLayout = 7;
		public static final int DatePicker_dp_maxDate = 6;
		public static final int DatePicker_dp_minDate = 5;
		public static final int DatePicker_dp_spinnersShown = 2;
		public static final int DatePicker_dp_startYear = 0;
		public static final int FuelCircularProgressBar_android_gravity = 0;
		public static final int FuelCircularProgressBar_progress = 2;
		public static final int FuelCircularProgressBar_progress_background_color = 4;
		public static final int FuelCircularProgressBar_progress_color = 3;
		public static final int FuelCircularProgressBar_stroke_width = 1;
		public static final int FuelCircularProgressBar_text_color = 5;
		public static final int GifMoviewView_gif = 0;
		public static final int GifMoviewView_paused = 1;
		public static final int LinePageIndicator_android_background = 0x00000000;
		public static final int LinePageIndicator_centered = 0x00000001;
		public static final int LinePageIndicator_gapWidth = 0x00000006;
		public static final int LinePageIndicator_lineWidth = 0x00000005;
		public static final int LinePageIndicator_selectedColor = 0x00000002;
		public static final int LinePageIndicator_strokeWidth = 0x00000003;
		public static final int LinePageIndicator_unselectedColor = 0x00000004;
		public static final int NumberPicker_internalLayout = 8;
		public static final int NumberPicker_internalMaxHeight = 5;
		public static final int NumberPicker_internalMaxWidth = 7;
		public static final int NumberPicker_internalMinHeight = 4;
		public static final int NumberPicker_internalMinWidth = 6;
		public static final int NumberPicker_selectionDivider = 1;
		public static final int NumberPicker_selectionDividerHeight = 2;
		public static final int NumberPicker_selectionDividersDistance = 3;
		public static final int NumberPicker_solidColor = 0;
		public static final int NumberPicker_virtualButtonPressedDrawable = 9;
		public static final int Panel_animationDuration = 0;
		public static final int Panel_closedHandle = 7;
		public static final int Panel_content = 3;
		public static final int Panel_handle = 2;
		public static final int Panel_linearFlying = 4;
		public static final int Panel_openedHandle = 6;
		public static final int Panel_position = 1;
		public static final int Panel_weight = 5;
		public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
		public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
		public static final int PullToRefresh_ptrDrawable = 0x00000006;
		public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
		public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
		public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
		public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
		public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
		public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
		public static final int PullToRefresh_ptrMode = 0x00000004;
		public static final int PullToRefresh_ptrOverScroll = 0x00000009;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
		public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundTextColor = 3;
		public static final int RoundProgressBar_roundTextSize = 4;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_style = 7;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int Slider_isWhite = 0;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int TextAppearanceCompatStyleable_android_textColor = 1;
		public static final int TextAppearanceCompatStyleable_android_textSize = 0;
		public static final int Theme_fuelCircularProgressBarStyle = 0;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int ViewFlow_sidebuffer = 0;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

		public static final int[] CalendarView = { 0x7f010008, 0x7f010009,
				0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
				0x7f010014, 0x7f010015 };

		public static final int[] CircleImageView = { 0x7f010016, 0x7f010017 };

		public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4,
				0x7f010001, 0x7f010005, 0x7f010018, 0x7f010019, 0x7f01001a,
				0x7f01001b, 0x7f01001c };

		public static final int[] CustomIndicator = { 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022 };

		public static final int[] CustomTheme = { 0x7f010023 };

		public static final int[] DatePicker = { 0x7f010024, 0x7f010025,
				0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
				0x7f01002b };

		public static final int[] FuelCircularProgressBar = { 0x010100af,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030 };

		public static final int[] GifMoviewView = { 0x7f010031, 0x7f010032 };

		public static final int[] LinePageIndicator = { 0x010100d4, 0x7f010001,
				0x7f010004, 0x7f010005, 0x7f010007, 0x7f010033, 0x7f010034 };

		public static final int[] NumberPicker = { 0x7f010035, 0x7f010036,
				0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
				0x7f01003c, 0x7f01003d, 0x7f01003e };

		public static final int[] Panel = { 0x7f01003f, 0x7f010040, 0x7f010041,
				0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046 };

		public static final int[] PullToRefresh = { 0x7f010047, 0x7f010048,
				0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
				0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
				0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
				0x7f010058, 0x7f010059 };

		public static final int[] RoundProgressBar = { 0x7f01005a, 0x7f01005b,
				0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060,
				0x7f010061 };

		public static final int[] Slider = { 0x7f010062 };

		public static final int[] SlidingMenu = { 0x7f010063, 0x7f010064,
				0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
				0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
				0x7f01006f, 0x7f010070 };

		public static final int[] TextAppearanceCompatStyleable = {
				0x01010095, 0x01010098 };

		public static final int[] Theme = { 0x7f010071 };

		public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098,
				0x010100d4, 0x7f010004, 0x7f010072, 0x7f010073, 0x7f010074,
				0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
				0x7f01007a, 0x7f01007b, 0x7f01007c };

		public static final int[] UnderlinePageIndicator = { 0x010100d4,
				0x7f010004, 0x7f01007d, 0x7f01007e, 0x7f01007f };

		public static final int[] ViewFlow = { 0x7f010080 };

		public static final int[] ViewPagerIndicator = { 0x7f010081,
				0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086 };
	}

	public static final class style {
		public static final int AlertDialog = 2131165185;
		public static final int AppBaseTheme = 2131165184;
		public static final int AppTheme = 2131165186;
		public static final int Dial_Dialog = 2131165187;
		public static final int FuelCircularProgressBar = 2131165188;
		public static final int IndicatorTheme = 2131165189;
		public static final int MyDialog = 2131165190;
		public static final int MyDialogStyle = 2131165191;
		public static final int NPWidget = 2131165192;
		public static final int NPWidget_Holo_Light_NumberPicker = 2131165193;
		public static final int NPWidget_Holo_NumberPicker = 2131165194;
		public static final int NPWidget_NumberPicker = 2131165195;
		public static final int NativeDialog = 2131165196;
		public static final int ProgressGreen = 2131165197;
		public static final int ProgressOrange = 2131165198;
		public static final int ProgressRed = 2131165199;
		public static final int RatingBar = 2131165200;
		public static final int RatingBarSmall = 2131165201;
		public static final int SampleTheme = 2131165202;
		public static final int SampleTheme_Light = 2131165203;
		public static final int SliderWhite = 2131165204;
		public static final int SwitchCheckBox = 2131165205;
		public static final int TextAppearance_Holo_CalendarViewWeekDayView = 2131165206;
		public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 2131165207;
		public static final int TextAppearance_Small_CalendarViewWeekDayView = 2131165208;
		public static final int TextAppearance_TabPageIndicator = 2131165209;
		public static final int Theme_AppStartLoad = 2131165210;
		public static final int Theme_Dialog_Alert = 2131165211;
		public static final int Theme_PageIndicatorDefaults = 2131165212;
		public static final int Widget = 2131165213;
		public static final int Widget_CalendarView = 2131165214;
		public static final int Widget_DatePicker = 2131165215;
		public static final int Widget_GifMoviewView = 2131165216;
		public static final int Widget_Holo_CalendarView = 2131165217;
		public static final int Widget_Holo_DatePicker = 2131165218;
		public static final int Widget_Holo_Light_CalendarView = 2131165219;
		public static final int Widget_Holo_Light_DatePicker = 2131165220;
		public static final int Widget_IconPageIndicator = 2131165221;
		public static final int Widget_TabPageIndicator = 2131165222;
		public static final int ability_setting = 2131165223;
		public static final int account_btn_text_big = 2131165224;
		public static final int account_btn_text_big_my_fragment = 2131165225;
		public static final int account_btn_text_normal = 2131165226;
		public static final int activityAnimation = 2131165227;
		public static final int audi_lightblue_20 = 2131165228;
		public static final int black_12 = 2131165229;
		public static final int black_14 = 2131165230;
		public static final int black_18 = 2131165231;
		public static final int black_20 = 2131165232;
		public static final int blue_10 = 2131165233;
		public static final int blue_12 = 2131165234;
		public static final int blue_14 = 2131165235;
		public static final int blue_16 = 2131165236;
		public static final int blue_18 = 2131165237;
		public static final int blue_20 = 2131165238;
		public static final int blue_24 = 2131165239;
		public static final int common_button = 2131165240;
		public static final int common_dialog = 2131165241;
		public static final int divide_line = 2131165242;
		public static final int edittext_input = 2131165243;
		public static final int edittext_reg_input = 2131165244;
		public static final int formEdit = 2131165245;
		public static final int formLable = 2131165246;
		public static final int grayLable = 2131165247;
		public static final int gray_10 = 2131165248;
		public static final int gray_12 = 2131165249;
		public static final int gray_14 = 2131165250;
		public static final int gray_18 = 2131165251;
		public static final int gray_20 = 2131165252;
		public static final int green_12 = 2131165253;
		public static final int home_btn_text_big = 2131165254;
		public static final int input_style = 2131165255;
		public static final int lightblack_14 = 2131165256;
		public static final int lightblue_10 = 2131165257;
		public static final int lightblue_12 = 2131165258;
		public static final int lightblue_14 = 2131165259;
		public static final int lightblue_16 = 2131165260;
		public static final int lightblue_18 = 2131165261;
		public static final int main_menu_animstyle = 2131165262;
		public static final int mapView = 2131165263;
		public static final int orange_14 = 2131165264;
		public static final int orange_16 = 2131165265;
		public static final int orange_18 = 2131165266;
		public static final int orange_20 = 2131165267;
		public static final int pager_indicator = 2131165268;
		public static final int slidingControlButton = 2131165269;
		public static final int slidingControlLine = 2131165270;
		public static final int tab_item_style = 2131165271;
		public static final int text_nomal_blank = 2131165272;
		public static final int text_nomal_darklight = 2131165273;
		public static final int text_nomal_orage = 2131165274;
		public static final int text_small_dark = 2131165275;
		public static final int text_style = 2131165276;
		public static final int transcutestyle = 2131165277;
		public static final int transparentFrameWindowStyle = 2131165278;
		public static final int unable_button = 2131165279;
		public static final int white_10 = 2131165280;
		public static final int white_12 = 2131165281;
		public static final int white_14 = 2131165282;
		public static final int white_16 = 2131165283;
		public static final int white_18 = 2131165284;
		public static final int white_20 = 2131165285;
		public static final int white_8 = 2131165286;
		public static final int white_audi = 2131165287;
		public static final int white_home_car_no = 2131165288;
		public static final int yellow_34 = 2131165289;
	}

	public static final class string {
		public static final int CD_buttonBack = 2131558400;
		public static final int CD_buttonDefense = 2131558401;
		public static final int CD_buttonEngineOff = 2131558402;
		public static final int CD_buttonEngineOn = 2131558403;
		public static final int CD_buttonFindCar = 2131558404;
		public static final int CD_buttonLock = 2131558405;
		public static final int CD_buttonMenu = 2131558406;
		public static final int CD_buttonMore = 2131558407;
		public static final int CD_buttonUndefense = 2131558408;
		public static final int CD_buttonUnlock = 2131558409;
		public static final int CD_changeAlert = 2131558410;
		public static final int CD_handleBackground = 2131558411;
		public static final int CD_iconAlarm = 2131558412;
		public static final int CD_iconArrow = 2131558413;
		public static final int CD_iconCar = 2131558414;
		public static final int CD_iconDefense = 2131558415;
		public static final int CD_iconDoor = 2131558416;
		public static final int CD_iconElectric = 2131558417;
		public static final int CD_iconEngine = 2131558418;
		public static final int CD_iconIndicator = 2131558419;
		public static final int CD_iconLocation = 2131558420;
		public static final int CD_iconSignal = 2131558421;
		public static final int CD_iocnStatus = 2131558422;
		public static final int CD_panelBackground = 2131558423;
		public static final int CD_slidingDrawer = 2131558424;
		public static final int CD_title = 2131558425;
		public static final int IdNumber = 2131558426;
		public static final int IdNumber_hint = 2131558427;
		public static final int IdNumber_tips = 2131558428;
		public static final int Id_photo = 2131558429;
		public static final int Id_photo_tips = 2131558430;
		public static final int Pull_To_Refresh_Loading = 2131558431;
		public static final int Pull_To_Refresh_Pull = 2131558432;
		public static final int Pull_To_Refresh_Release = 2131558433;
		public static final int String_4sonline = 2131558434;
		public static final int String_ChangePassword = 2131558435;
		public static final int String_ConfirmNewPassword = 2131558436;
		public static final int String_InputNewPassword = 2131558437;
		public static final int String_InputOldPassword = 2131558438;
		public static final int String_TCUInfo = 2131558439;
		public static final int String_TCUPhone = 2131558440;
		public static final int String_alarmTitle = 2131558441;
		public static final int String_cancel = 2131558442;
		public static final int String_changePlateNumber = 2131558443;
		public static final int String_confirm = 2131558444;
		public static final int String_confirmChange = 2131558445;
		public static final int String_confirmPassword = 2131558446;
		public static final int String_control = 2131558447;
		public static final int String_familyNumber = 2131558448;
		public static final int String_input4SNumber = 2131558449;
		public static final int String_inputFamilyNumber = 2131558450;
		public static final int String_inputPlateNumber = 2131558451;
		public static final int String_inputPublicNumber = 2131558452;
		public static final int String_mileage = 2131558453;
		public static final int String_publicNumber = 2131558454;
		public static final int String_security = 2131558455;
		public static final int String_serviceNumber = 2131558456;
		public static final int String_starNumber = 2131558457;
		public static final int String_textView = 2131558458;
		public static final int String_titlePhoneSet = 2131558459;
		public static final int String_titleTextDial = 2131558460;
		public static final int account = 2131558461;
		public static final int account_empty_tips = 2131558462;
		public static final int action_settings = 2131558463;
		public static final int app_name = 2131558464;
		public static final int attitude = 2131558465;
		public static final int balance = 2131558466;
		public static final int bind = 2131558467;
		public static final int bind_notice = 2131558468;
		public static final int bind_phone = 2131558469;
		public static final int bind_phone_tips = 2131558470;
		public static final int bind_phone_title = 2131558471;
		public static final int bind_tips = 2131558472;
		public static final int bind_tips_brand = 2131558473;
		public static final int birthday = 2131558474;
		public static final int birthday_hint = 2131558475;
		public static final int ble_upgrade = 2131558476;
		public static final int ble_upgrade_error = 2131558477;
		public static final int ble_upgrade_finish = 2131558478;
		public static final int ble_upgrade_over = 2131558479;
		public static final int ble_upgrade_process = 2131558480;
		public static final int brand = 2131558481;
		public static final int brandAndModel = 2131558482;
		public static final int brandAndModel1 = 2131558483;
		public static final int brandAndModel_tips = 2131558484;
		public static final int brand_model = 2131558485;
		public static final int brand_tips_error = 2131558486;
		public static final int brand_tips_null = 2131558487;
		public static final int bt_Fri = 2131558488;
		public static final int bt_Mon = 2131558489;
		public static final int bt_Sat = 2131558490;
		public static final int bt_Sun = 2131558491;
		public static final int bt_Thur = 2131558492;
		public static final int bt_Tues = 2131558493;
		public static final int bt_Wed = 2131558494;
		public static final int btn_grade = 2131558495;
		public static final int buy_time = 2131558496;
		public static final int c_calling = 2131558497;
		public static final int c_defenceOff = 2131558498;
		public static final int c_defenceOn = 2131558499;
		public static final int c_engineOff = 2131558500;
		public static final int c_engineOn = 2131558501;
		public static final int c_lockOff = 2131558502;
		public static final int c_lockOn = 2131558503;
		public static final int c_more = 2131558504;
		public static final int c_oilOff = 2131558505;
		public static final int c_oilOn = 2131558506;
		public static final int c_swindowOff = 2131558507;
		public static final int c_swindowOn = 2131558508;
		public static final int c_windowDown = 2131558509;
		public static final int c_windowUp = 2131558510;
		public static final int call_by_slide = 2131558511;
		public static final int call_prompting = 2131558512;
		public static final int campanyname = 2131558513;
		public static final int cancel = 2131558514;
		public static final int cancel_install_alipay = 2131558515;
		public static final int cancel_install_msp = 2131558516;
		public static final int car_info = 2131558517;
	}
}
