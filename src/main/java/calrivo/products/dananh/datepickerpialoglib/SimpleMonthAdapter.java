package calrivo.products.dananh.datepickerpialoglib;

import java.util.Calendar;

/**
 * Holds the day type that DatePickerController hands out; the month itself is shown by the
 * platform's DatePicker.
 */
public class SimpleMonthAdapter {

    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
