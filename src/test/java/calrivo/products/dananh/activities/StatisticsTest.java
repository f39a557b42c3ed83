/*
 * Checks the report screen MH09_NVBH_Thong_Ke_Doanh_So in three uses: sales from card_view5,
 * orders from card_view6 and receipts from card_view3. Each use shows a total and a count. Every
 * change of period, day or client is followed by settled, which waits until pw is hidden before
 * figures reads the two text views. Two tests first create an order or a receipt through other
 * screens, then expect to find it in a newly opened report.
 */
package calrivo.products.dananh.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

import calrivo.products.dananh.R;

import static org.junit.Assert.assertEquals;

public class StatisticsTest extends Screens {

    /** Opens a statistics card of the menu and waits for its first figures. */
    private MH09_NVBH_Thong_Ke_Doanh_So open(MH02_MainActivity menu, int card) {
        menu.findViewById(card).performClick();
        return settled(next());
    }

    private static MH09_NVBH_Thong_Ke_Doanh_So settled(MH09_NVBH_Thong_Ke_Doanh_So stats) {
        // pw serves as the loading marker: figures are read only after it is GONE.
        waitFor(() -> stats.pw.getVisibility() == View.GONE);
        return stats;
    }

    /** The total and the count shown. */
    private static String figures(MH09_NVBH_Thong_Ke_Doanh_So stats) {
        return stats.txtTotalThucThu.getText() + " / " + stats.txtTotalSoKhachHang.getText();
    }

    /** Picks a day in the date picker that is showing and confirms it. */
    private static void pick(MH09_NVBH_Thong_Ke_Doanh_So stats, LocalDate day) {
        // The picker dialog is created and shown after a tap, so the wait covers both a null
        // dialog and one not yet showing.
        waitFor(() -> stats.datePickerDialog.getDialog() != null && stats.datePickerDialog.getDialog().isShowing());
        AlertDialog dialog = (AlertDialog) stats.datePickerDialog.getDialog();
        // The DatePicker is the first child of the AlertDialog's appcompat custom frame.
        DatePicker picker = (DatePicker) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // DatePicker counts months from 0, so April, month 4 in LocalDate, is passed as 3.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settled(stats);
    }

    /** Chooses a period of the spinner and waits for its figures. */
    private static String period(MH09_NVBH_Thong_Ke_Doanh_So stats, int position) {
        stats.spCalendar.setSelection(position);
        settled(stats);
        return figures(stats);
    }

    @Test
    public void salesPastTwoBillionAddUp() {
        // Each total fits in a Java int, but their sum of 4,000,000,000 is above
        // Integer.MAX_VALUE, 2,147,483,647. The expected text can appear only if the sum is kept
        // in a wider type.
        service.row("order", "ID", "O5").put("Total", "2000000000");
        service.row("order", "ID", "O8").put("Total", "2000000000");
        assertEquals("4,000,000,000 vnđ / 2", period(open(login("an", "an123"), R.id.card_view5), 1));
    }

    @Test
    public void salesFollowThePeriodChosen() {
        MH09_NVBH_Thong_Ke_Doanh_So stats = open(login("an", "an123"), R.id.card_view5);
        assertEquals("Thống kê thực bán", ((TextView) stats.findViewById(R.id.toolbar_title)).getText().toString());
        // The opening period shows today's single sale of 40,000. Period 1 covers yesterday's two
        // sales, 50,000 + 60,000 = 110,000.
        assertEquals("40,000 vnđ / 1", figures(stats));
        assertEquals(Arrays.asList("DH0010 | Tạp hóa Ngọc Lan | 40,000 vnđ | " + LocalDate.now()), rows(stats, R.id.recycler_view));
        assertEquals("110,000 vnđ / 2", period(stats, 1));

        // The seed's sales of this user, by day from today.
        int[][] sales = {{0, 40000}, {-1, 50000}, {-1, 60000}, {-3, 100000}, {-5, 300000}, {-40, 70000}};
        LocalDate today = LocalDate.now();
        // The week starts on Monday: on a Wednesday getValue() is 3, so firstDays[0] is today
        // minus 2 days. The month starts on its first day.
        LocalDate[] firstDays = {today.minusDays(today.getDayOfWeek().getValue() - 1), today.withDayOfMonth(1)};
        for (int i = 0; i < 2; i++) {
            int total = 0;
            int count = 0;
            for (int[] sale : sales) {
                // A sale counts when its day is on or after the first day. On a Wednesday the week
                // sums 40,000 + 50,000 + 60,000 = 150,000 over 3 sales. The sale 40 days back
                // never counts, because it always falls before the month's first day.
                if (!today.plusDays(sale[0]).isBefore(firstDays[i])) {
                    total += sale[1];
                    count++;
                }
            }
            assertEquals(String.format("%,d vnđ / %d", total, count), period(stats, 2 + i));
            // dateFrom is compared with LocalDate's ISO text: year, two-digit month, two-digit
            // day.
            assertEquals(firstDays[i].toString(), stats.dateFrom);
        }

        // Period 4 opens the date picker. The figures then cover only the picked day, and the
        // spinner shows its day of the month.
        period(stats, 4);
        pick(stats, today.minusDays(3));
        assertEquals("100,000 vnđ / 1", figures(stats));
        assertEquals(String.valueOf(today.minusDays(3).getDayOfMonth()), texts(stats.spCalendar));

        // "Theo ngày" chosen again opens the picker again.
        period(stats, 4);
        pick(stats, today.minusDays(5));
        assertEquals("300,000 vnđ / 1", figures(stats));
    }

    @Test
    public void ordersIncludeOneJustSavedAndFollowTheClient() {
        MH02_MainActivity menu = login("binh", "binh123");
        MH09_NVBH_Thong_Ke_Doanh_So stats = open(menu, R.id.card_view6);
        assertEquals("400,000 vnđ / 2", figures(stats));
        // For binh period 1 has no orders, unlike the 400,000 over 2 of the opening period.
        assertEquals("0 vnđ / 0", period(stats, 1));

        menu.findViewById(R.id.card_view4).performClick();
        clickRow(next(), R.id.recycler_view, 1);
        clickRow(next(), R.id.recycler_view, 0);
        MH08_NVBH_DS_Mat_Hang items = next();
        waitFor(() -> items.mAdapter != null);
        // The dialog is confirmed with the quantity it opens with, so the new order adds one
        // item's 12,500 to the report.
        dialogAfter(row(items, R.id.recycler_view, 4).findViewById(R.id.cbMatHang)).findViewById(R.id.imageChon).performClick();
        items.imageChonCheckBox.performClick();
        MH07_NVBH_Don_Hang order = next();
        ((AlertDialog) dialogAfter(order.imageUpload)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // O12 showing up in the service marks the upload as done before the report is opened
        // again.
        waitFor(() -> service.row("order", "ID", "O12") != null);

        // A new report screen is opened from the same menu. The earlier one is not read again.
        stats = open(menu, R.id.card_view6);
        assertEquals("412,500 vnđ / 3", figures(stats));

        // A client chosen through the routes shows only its orders.
        stats.lineUser.performClick();
        clickRow(next(), R.id.recycler_view, 1);
        clickRow(next(), R.id.recycler_view, 0);
        MH09_NVBH_Thong_Ke_Doanh_So client = settled(next());
        // The figures are polled rather than read once, because they may still change after pw is
        // hidden.
        waitFor(() -> figures(client).equals("162,500 vnđ / 2"));
        assertEquals("Tạp hóa Bình Minh", client.txtUser.getText().toString());
    }

    @Test
    public void receiptsOfADayAndOfAClient() {
        MH02_MainActivity menu = login("an", "an123");
        MH09_NVBH_Thong_Ke_Doanh_So stats = open(menu, R.id.card_view3);
        // User an's receipts for today: one of 180,000. txtCalendar shows today's day of the
        // month.
        assertEquals("180,000 vnđ / 1", figures(stats));
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), stats.txtCalendar.getText().toString());

        // A payment collected now shows among today's receipts.
        menu.findViewById(R.id.card_view2).performClick();
        clickRow(next(), R.id.recycler_view, 0);
        clickRow(next(), R.id.recycler_view, 0);
        MH05_DS_Don_Hang_Khach_1 orders = next();
        // Ticking chThuTien on the third unpaid order marks it for payment, and confirming the
        // upload sends that payment.
        row(orders, R.id.recycler_view, 2).findViewById(R.id.chThuTien).performClick();
        ((AlertDialog) dialogAfter(orders.imageUploadServer)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // PT0004 in the service marks the payment as recorded. The new total of 230,000 over 2
        // puts it at 50,000.
        waitFor(() -> service.row("receipt", "Code", "PT0004") != null);
        stats = open(menu, R.id.card_view3);
        assertEquals("230,000 vnđ / 2", figures(stats));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        // txtCalendar opens the picker. Yesterday had one receipt of 60,000.
        stats.txtCalendar.performClick();
        pick(stats, yesterday);
        assertEquals("60,000 vnđ / 1", figures(stats));
        assertEquals(String.valueOf(yesterday.getDayOfMonth()), stats.txtCalendar.getText().toString());

        // The client's report opens on today again, not on the day picked above: its only row is
        // today's receipt PT0001.
        stats.lineUser.performClick();
        clickRow(next(), R.id.recycler_view, 0);
        clickRow(next(), R.id.recycler_view, 1);
        MH09_NVBH_Thong_Ke_Doanh_So client = settled(next());
        assertEquals("180,000 vnđ / 1", figures(client));
        assertEquals(Arrays.asList("PT0001 | Cửa hàng Hòa Bình | 180,000 vnđ | " + LocalDate.now()), rows(client, R.id.recycler_view));
    }
}
