// Stand-in for SwitchDateTime (com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment): a dialog with a date
// picker above a time picker, kept within the minimum and maximum, that hands back the picked date.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {
    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private static final String TITLE = "title", POSITIVE = "positive", NEGATIVE = "negative";

    private boolean startAtCalendarView;
    private boolean is24HoursMode;
    private Date minimumDateTime;
    private Date maximumDateTime;
    private Date defaultDateTime = new Date();
    /**
     * Only kept in this stub, which shows no day-and-month header, unlike SwitchDateTime, which
     * formats the date in its header with it.
     */
    private SimpleDateFormat dayAndMonthFormat;
    private OnButtonClickListener listener;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(POSITIVE, positiveButton);
        args.putString(NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    /** The date picker comes first in this dialog in any case. */
    public void startAtCalendarView() {
        startAtCalendarView = true;
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    public void setMinimumDateTime(Date date) {
        minimumDateTime = date;
    }

    public void setMaximumDateTime(Date date) {
        maximumDateTime = date;
    }

    public void setDefaultDateTime(Date date) {
        defaultDateTime = date;
    }

    /** Only day and month fields are allowed in the format. */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        if (!format.toPattern().replaceAll("'[^']*'", "").matches("[dM\\s\\p{Punct}]*")) {
            throw new SimpleDateMonthAndDayFormatException("The format must only hold days and months: " + format.toPattern());
        }
        dayAndMonthFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final DatePicker datePicker = new DatePicker(requireContext());
        final TimePicker timePicker = new TimePicker(requireContext());
        Calendar start = Calendar.getInstance();
        start.setTime(defaultDateTime);
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (minimumDateTime != null) datePicker.setMinDate(minimumDateTime.getTime());
        if (maximumDateTime != null) datePicker.setMaxDate(maximumDateTime.getTime());
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        // Both pickers show at once in one scroll view here, unlike SwitchDateTime, which shows
        // either its clock or its calendar and switches between them.
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(layout);
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(TITLE))
                .setView(scroll)
                .setPositiveButton(args.getString(POSITIVE), (dialog, which) -> {
                    if (listener != null) listener.onPositiveButtonClick(picked(datePicker, timePicker));
                })
                .setNegativeButton(args.getString(NEGATIVE), (dialog, which) -> {
                    if (listener != null) listener.onNegativeButtonClick(picked(datePicker, timePicker));
                })
                .create();
    }

    private Date picked(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        Date date = calendar.getTime();
        if (minimumDateTime != null && date.before(minimumDateTime)) date = minimumDateTime;
        if (maximumDateTime != null && date.after(maximumDateTime)) date = maximumDateTime;
        return date;
    }
}
