/*
 * Shows platform date and time picker dialogs and reports the choice to a listener. Each method
 * builds the dialog with the given initial values, sets the optional title, wires confirm and
 * cancel to the listener, shows the dialog and returns it so the caller can dismiss it. The
 * listener may be null, and then choices are dropped.
 */
package com.torderix.jsbridge.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Date and time pickers of the BWTJSBridge ui module. Months are 1-based on both sides.
 */
public class BasisTimesUtils {

    public interface OnDatePickerListener {
        void onConfirm(int year, int month, int dayOfMonth);

        void onCancel();
    }

    public interface OnTimerPickerListener {
        void onConfirm(int hourOfDay, int minute);

        void onCancel();
    }

    public static DatePickerDialog showDatePickerDialog(Context context, boolean isShowTitle, String title,
                                                        int year, int month, int day,
                                                        final OnDatePickerListener listener) {
        // The platform picker counts months from 0: month 3 goes in as 2, and a picked 2 comes
        // back as 3.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onConfirm(y, m + 1, d);
                }
            }
        }, year, month - 1, day);
        // The title is applied only when isShowTitle is set; otherwise the title argument is
        // ignored.
        if (isShowTitle) {
            dialog.setTitle(title);
        }
        // Runs when the dialog is cancelled, not when a date is confirmed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public static TimePickerDialog showTimerPickerDialog(Context context, boolean isShowTitle, String title,
                                                         int hourOfDay, int minute, boolean is24HourView,
                                                         final OnTimerPickerListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                if (listener != null) {
                    // Hour and minute are passed on unchanged; the platform gives the hour as 0 to
                    // 23 whatever is24HourView says.
                    listener.onConfirm(h, m);
                }
            }
        }, hourOfDay, minute, is24HourView);
        if (isShowTitle) {
            dialog.setTitle(title);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
