package vip.tutuapp.d.app.view.picker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date (and optionally time) picker limited to a range. The choice is handed back as
 * "yyyy-MM-dd HH:mm"; without the time part the time is 00:00.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startCalendar;
    private final Calendar endCalendar;
    private boolean showSpecificTime = true;

    /**
     * startDate and endDate are "yyyy-MM-dd HH:mm" and bound the selectable dates.
     */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.startCalendar = parse(startDate, null);
        this.endCalendar = parse(endDate, null);
    }

    /**
     * Whether hour and minute are asked for after the date.
     */
    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
    }

    /**
     * Opens the picker on the given time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), kept inside the
     * range.
     */
    public void show(String time) {
        Calendar selected = parse(time, startCalendar);
        if (selected.before(startCalendar)) {
            selected = (Calendar) startCalendar.clone();
        } else if (selected.after(endCalendar)) {
            selected = (Calendar) endCalendar.clone();
        }
        final Calendar result = selected;
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            result.set(year, month, dayOfMonth);
            if (showSpecificTime) {
                new TimePickerDialog(context, (timeView, hourOfDay, minute) -> {
                    result.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    result.set(Calendar.MINUTE, minute);
                    deliver(result);
                }, result.get(Calendar.HOUR_OF_DAY), result.get(Calendar.MINUTE), true).show();
            } else {
                result.set(Calendar.HOUR_OF_DAY, 0);
                result.set(Calendar.MINUTE, 0);
                deliver(result);
            }
        }, result.get(Calendar.YEAR), result.get(Calendar.MONTH), result.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(endCalendar.getTimeInMillis());
        dialog.show();
    }

    private void deliver(Calendar calendar) {
        if (calendar.before(startCalendar)) {
            calendar = startCalendar;
        } else if (calendar.after(endCalendar)) {
            calendar = endCalendar;
        }
        if (handler != null) {
            handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(calendar.getTime()));
        }
    }

    /**
     * Parses "yyyy-MM-dd[ HH:mm]"; an unreadable value gives a copy of fallback, or now.
     */
    private static Calendar parse(String time, Calendar fallback) {
        if (time != null) {
            String value = time.trim();
            try {
                Date date = new SimpleDateFormat(value.length() > 10 ? FORMAT : "yyyy-MM-dd", Locale.US).parse(value);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } catch (ParseException ignored) {
            }
        }
        return fallback != null ? (Calendar) fallback.clone() : Calendar.getInstance();
    }
}
