/*
 * Wraps a date-time picker in an untitled dialog. The constructor copies the given date, or the
 * current time when it is null, into a private Calendar, and the picker writes each change back
 * into it. The confirm button dismisses the dialog and then hands that Calendar to the subclass's
 * ok.
 */
package com.fentalix.sirui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.fentalix.sirui.R;
import com.privelia.picker.datetimepicker.DateTimePicker;

import java.util.Calendar;

public abstract class DateTimeDialog extends Dialog {

	private final Calendar currentCalendar;

	public DateTimeDialog(Context context, Calendar date) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_dialog_view);
		currentCalendar = Calendar.getInstance();
		if (date != null) {
			currentCalendar.setTimeInMillis(date.getTimeInMillis());
		}

		timePicker = (DateTimePicker) findViewById(R.id.time_picker);
		timePicker.setSelectionDivider(new ColorDrawable(Color.BLACK));
		timePicker.setSelectionDividerHeight(2);
		timePicker.setOnDateChangedListener(new DateTimePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DateTimePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
				// Calendar.set with these five fields leaves seconds and milliseconds as they were
				// copied from the starting date.
				currentCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
			}
		});

		timePicker.setDate(currentCalendar);

		this.findViewById(R.id.cancel_textview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.findViewById(R.id.sure_textview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// ok receives the dialog's own Calendar, not the caller's; the cancel button never
				// calls it.
				ok(currentCalendar);
			}
		});

	}

	DateTimePicker timePicker;

	public abstract void ok(final Calendar calendar);
}
