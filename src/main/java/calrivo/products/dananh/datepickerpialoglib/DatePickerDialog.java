/*
 * Wraps a platform DatePicker in an AlertDialog fragment and keeps the chosen day in mCalendar.
 * newInstance sets the callback and the starting day. setYearRange must come before the dialog is
 * built, because onCreateDialog reads the range then. Every change on the picker goes through
 * onDayOfMonthSelected, which updates mCalendar, tells the registered listeners and gives haptic
 * feedback. OK reads mCalendar back through getSelectedDay.
 */
package calrivo.products.dananh.datepickerpialoglib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Picks a day within the year range, on the platform's DatePicker. OK hands the day to the
 * OnDateSetListener, with the month counted from 0.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController, DatePicker.OnDateChangedListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }

    /**
     * Calendar is lenient, so set() rolls a day past the month's end into the next month: year
     * 2023, month 1, day 29 becomes 1 March 2023.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private final ArrayList<OnDateChangedListener> mListeners = new ArrayList<>();
    private OnDateSetListener mCallBack;
    private int mMinYear = 1900;
    private int mMaxYear = 2100;
    /**
     * Only built in onCreateDialog, so tryVibrate, and the selection calls that reach it, need the
     * dialog to have been created.
     */
    private DatePicker mDatePicker;

    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.mCallBack = onDateSetListener;
        datePickerDialog.mCalendar.set(year, month, day);
        return datePickerDialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDatePicker = new DatePicker(getActivity());
        Calendar limit = Calendar.getInstance();
        // The bounds run from 1 January of the first year to 31 December of the last; with the
        // defaults that is 1900 to 2100.
        limit.set(getMinYear(), Calendar.JANUARY, 1);
        mDatePicker.setMinDate(limit.getTimeInMillis());
        limit.set(getMaxYear(), Calendar.DECEMBER, 31);
        mDatePicker.setMaxDate(limit.getTimeInMillis());
        mDatePicker.setFirstDayOfWeek(getFirstDayOfWeek());
        // Passing this makes every day the user turns to call onDateChanged, so mCalendar keeps
        // what the picker shows.
        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
        return new AlertDialog.Builder(getActivity())
                .setView(mDatePicker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SimpleMonthAdapter.CalendarDay day = getSelectedDay();
                        // month counts from 0 as in Calendar, so March arrives as 2.
                        mCallBack.onDateSet(DatePickerDialog.this, day.year, day.month, day.day);
                    }
                })
                .create();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        onDayOfMonthSelected(year, month, day);
    }

    @Override
    public void onYearSelected(int year) {
        // Keeps the month and day, so 29 February moved to a year without one rolls to 1 March.
        onDayOfMonthSelected(year, mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mCalendar.set(year, month, day);
        // Listeners run in the order they were registered, and none is ever removed.
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged();
        }
        tryVibrate();
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void tryVibrate() {
        mDatePicker.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        return new SimpleMonthAdapter.CalendarDay(mCalendar);
    }

    @Override
    public int getMinYear() {
        return mMinYear;
    }

    @Override
    public int getMaxYear() {
        return mMaxYear;
    }

    @Override
    public int getFirstDayOfWeek() {
        return mCalendar.getFirstDayOfWeek();
    }
}
