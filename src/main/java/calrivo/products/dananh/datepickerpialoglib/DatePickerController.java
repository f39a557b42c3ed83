/*
 * Package-private contract for picking a year or day, registering date-change listeners,
 * vibrating, and reading the selected day, the year bounds and the first weekday.
 */
package calrivo.products.dananh.datepickerpialoglib;

interface DatePickerController {

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    void tryVibrate();

    SimpleMonthAdapter.CalendarDay getSelectedDay();


    int getMinYear();
    int getMaxYear();
    int getFirstDayOfWeek();
}
