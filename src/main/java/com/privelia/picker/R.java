package com.privelia.picker;

public final class R {
    public static final class attr {
        public static final int cv_dateTextAppearance=0x7f010014;
        public static final int selectionDividersDistance=0x7f010038;
        public static final int cv_firstDayOfWeek=0x7f010008;
        public static final int cv_unfocusedMonthDateColor=0x7f01000f;
        public static final int internalLayout=0x7f01003d;
        public static final int cv_weekDayTextAppearance=0x7f010013;
        public static final int cv_weekSeparatorLineColor=0x7f010011;
        public static final int dp_spinnersShown=0x7f010026;
        public static final int solidColor=0x7f010035;
        public static final int dp_minDate=0x7f010029;
        public static final int dp_maxDate=0x7f01002a;
        public static final int dp_internalLayout=0x7f01002b;
        public static final int cv_dividerHorizontal=0x7f010015;
        public static final int cv_focusedMonthDateColor=0x7f01000e;
        public static final int dp_calendarViewShown=0x7f010027;
        public static final int dp_endYear=0x7f010025;
        public static final int selectionDivider=0x7f010036;
        public static final int cv_selectedDateVerticalBar=0x7f010012;
        public static final int internalMinHeight=0x7f010039;
        public static final int virtualButtonPressedDrawable=0x7f01003e;
        public static final int internalMaxHeight=0x7f01003a;
        public static final int cv_shownWeekCount=0x7f01000c;
        public static final int cv_showWeekNumber=0x7f010009;
        public static final int dp_startYear=0x7f010024;
        public static final int internalMinWidth=0x7f01003b;
        public static final int cv_selectedWeekBackgroundColor=0x7f01000d;
        public static final int cv_weekNumberColor=0x7f010010;
        public static final int internalMaxWidth=0x7f01003c;
        public static final int selectionDividerHeight=0x7f010037;
        public static final int dp_dayViewShown=0x7f010028;
        public static final int cv_minDate=0x7f01000a;
        public static final int numberPickerStyle=0x7f010003;
        public static final int calendarViewStyle=0x7f010000;
        public static final int cv_maxDate=0x7f01000b;
        public static final int datePickerStyle=0x7f010002;
        public static final int timePickerStyle=0x7f010006;
    }
    public static final class styleable {
        public static final int[] CalendarView={
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015
		};
        public static final int CalendarView_cv_dateTextAppearance=12;
        public static final int CalendarView_cv_dividerHorizontal=13;
        public static final int CalendarView_cv_firstDayOfWeek=0;
        public static final int CalendarView_cv_focusedMonthDateColor=6;
        public static final int CalendarView_cv_maxDate=3;
        public static final int CalendarView_cv_minDate=2;
        public static final int CalendarView_cv_selectedDateVerticalBar=10;
        public static final int CalendarView_cv_selectedWeekBackgroundColor=5;
        public static final int CalendarView_cv_shownWeekCount=4;
        public static final int CalendarView_cv_showWeekNumber=1;
        public static final int CalendarView_cv_unfocusedMonthDateColor=7;
        public static final int CalendarView_cv_weekDayTextAppearance=11;
        public static final int CalendarView_cv_weekNumberColor=8;
        public static final int CalendarView_cv_weekSeparatorLineColor=9;
        public static final int[] DatePicker={
			0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
			0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
		};
        public static final int DatePicker_dp_calendarViewShown=3;
        public static final int DatePicker_dp_dayViewShown=4;
        public static final int DatePicker_dp_endYear=1;
        public static final int DatePicker_dp_internalLayout=7;
        public static final int DatePicker_dp_maxDate=6;
        public static final int DatePicker_dp_minDate=5;
        public static final int DatePicker_dp_spinnersShown=2;
        public static final int DatePicker_dp_startYear=0;
        public static final int[] NumberPicker={
			0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
			0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
			0x7f01003d, 0x7f01003e
		};
        public static final int NumberPicker_internalLayout=8;
        public static final int NumberPicker_internalMaxHeight=5;
        public static final int NumberPicker_internalMaxWidth=7;
        public static final int NumberPicker_internalMinHeight=4;
        public static final int NumberPicker_internalMinWidth=6;
        public static final int NumberPicker_selectionDivider=1;
        public static final int NumberPicker_selectionDividerHeight=2;
        public static final int NumberPicker_selectionDividersDistance=3;
        public static final int NumberPicker_solidColor=0;
        public static final int NumberPicker_virtualButtonPressedDrawable=9;
        public static final int[] TextAppearanceCompatStyleable={
			0x01010095, 0x01010098
		};
        public static final int TextAppearanceCompatStyleable_android_textColor=1;
        public static final int TextAppearanceCompatStyleable_android_textSize=0;
    }
    public static final class style {
        public static final int SampleTheme_Light=0x7f070013;
        public static final int SampleTheme=0x7f070012;
        public static final int Theme_Dialog_Alert=0x7f07001b;
        public static final int Widget_CalendarView=0x7f07001e;
        public static final int TextAppearance_Small_CalendarViewWeekDayView=0x7f070018;
        public static final int NPWidget_Holo_Light_NumberPicker=0x7f070009;
        public static final int NPWidget=0x7f070008;
        public static final int Widget_Holo_Light_CalendarView=0x7f070023;
        public static final int Widget_DatePicker=0x7f07001f;
        public static final int Widget_Holo_DatePicker=0x7f070022;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView=0x7f070016;
        public static final int NPWidget_NumberPicker=0x7f07000b;
        public static final int Widget_Holo_CalendarView=0x7f070021;
        public static final int NPWidget_Holo_NumberPicker=0x7f07000a;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView=0x7f070017;
        public static final int Widget=0x7f07001d;
        public static final int Widget_Holo_Light_DatePicker=0x7f070024;
    }
    public static final class color {
        public static final int transparent=0x7f0a0081;
        public static final int red=0x7f0a0064;
    }
    public static final class string {
        public static final int date_picker_dialog_title=0x7f0d0099;
        public static final int time_picker_dialog_title=0x7f0d01cc;
        public static final int date_picker_decrement_day_button=0x7f0d0096;
        public static final int time_picker_increment_minute_button=0x7f0d01ce;
        public static final int date_time_done=0x7f0d009d;
        public static final int date_picker_increment_year_button=0x7f0d009c;
        public static final int time_picker_decrement_hour_button=0x7f0d01c9;
        public static final int time_picker_separator=0x7f0d01d0;
        public static final int date_picker_increment_day_button=0x7f0d009a;
        public static final int date_picker_decrement_year_button=0x7f0d0098;
        public static final int time_picker_decrement_minute_button=0x7f0d01ca;
        public static final int cancel=0x7f0d0072;
        public static final int date_picker_increment_month_button=0x7f0d009b;
        public static final int date_picker_decrement_month_button=0x7f0d0097;
        public static final int time_picker_decrement_set_am_button=0x7f0d01cb;
        public static final int date_time_set=0x7f0d009e;
        public static final int time_picker_increment_set_pm_button=0x7f0d01cf;
        public static final int time_picker_increment_hour_button=0x7f0d01cd;
    }
    public static final class id {
        public static final int pickers=0x7f0b01d9;
        public static final int datePicker=0x7f0b01d8;
        public static final int year=0x7f0b01dc;
        public static final int np__increment=0x7f0b000c;
        public static final int timePicker=0x7f0b014c;
        public static final int divider=0x7f0b02c8;
        public static final int day=0x7f0b01db;
        public static final int minute=0x7f0b01df;
        public static final int cv_month_name=0x7f0b01cd;
        public static final int lanyPicker=0x7f0b025c;
        public static final int np__numberpicker_input=0x7f0b02ae;
        public static final int first_divider=0x7f0b025d;
        public static final int second=0x7f0b025f;
        public static final int second_divider=0x7f0b025e;
        public static final int calendar_view=0x7f0b01dd;
        public static final int hour=0x7f0b01de;
        public static final int amPm=0x7f0b02c9;
        public static final int month=0x7f0b01da;
        public static final int cv_day_names=0x7f0b01ce;
        public static final int cv_divider=0x7f0b01cf;
        public static final int np__decrement=0x7f0b000b;
    }
    public static final class layout {
        public static final int date_picker_dialog=0x7f030051;
        public static final int date_picker_holo=0x7f030052;
        public static final int time_picker_holo=0x7f030096;
        public static final int lany_picker_dialog=0x7f030069;
        public static final int lany_picker_holo=0x7f03006a;
        public static final int time_picker_dialog=0x7f030095;
        public static final int ymdh_picker_holo=0x7f0300c1;
        public static final int datetime_picker_holo=0x7f030053;
        public static final int calendar_view=0x7f03004c;
        public static final int number_picker_with_selector_wheel=0x7f03008c;
    }
    public static final class drawable {
        public static final int day_picker_week_view_dayline_holo=0x7f02014c;
        public static final int list_focused_holo=0x7f020298;
        public static final int list_selector_disabled_holo_light=0x7f0202a2;
        public static final int list_pressed_holo_light=0x7f02029d;
        public static final int list_longpressed_holo=0x7f02029b;
        public static final int list_divider_holo_dark=0x7f020296;
        public static final int item_background_holo_light=0x7f020285;
        public static final int list_selector_background_transition_holo_light=0x7f0202a0;
        public static final int item_background_holo_dark=0x7f020284;
        public static final int list_selector_disabled_holo_dark=0x7f0202a1;
        public static final int list_divider_holo_light=0x7f020297;
        public static final int list_pressed_holo_dark=0x7f02029c;
        public static final int numberpicker_selection_divider=0x7f0202d3;
        public static final int list_selector_background_transition_holo_dark=0x7f02029f;
    }
}
