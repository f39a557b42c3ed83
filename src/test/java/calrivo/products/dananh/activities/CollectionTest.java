/*
 * Robolectric tests of the money-collection list that the user "an" opens from the second menu
 * card. They cover ticking orders, entering a part amount for one order, and spreading one total
 * over all orders. Each test checks the running total in the toolbar, confirms the upload dialog,
 * then reads the fake service's order and receipt rows and the reloaded list. Every test starts
 * from unpaidOrders, which asserts three owed orders and a zero total, so each later expected
 * total is just the sum of what the test ticked or typed. Those three orders owe 100,000 + 80,000
 * + 50,000 = 230,000 in all.
 */
package calrivo.products.dananh.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import calrivo.products.dananh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CollectionTest extends Screens {

    /** What the first client of the first route owes, as the collecting user "an" sees it. */
    private MH05_DS_Don_Hang_Khach_1 unpaidOrders() {
        MH05_DS_Don_Hang_Khach_1 orders = openClient("an", "an123", R.id.card_view2, 0, 0);
        // The list fills only after its load ends and the progress view is hidden; asserting rows
        // before that would see an empty list.
        waitFor(() -> orders.pw.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("DH0003 | 100,000", "DH0004 | 80,000", "DH0005 | 50,000"), rows(orders, R.id.recycler_view));
        assertEquals("Số tiền đã thu:", orders.toolbar_title.getText().toString());
        // A zero start lets each test predict its totals by plain addition.
        assertEquals("0 vnđ", collected(orders));
        return orders;
    }

    private static String collected(MH05_DS_Don_Hang_Khach_1 orders) {
        return orders.toolbar_title_tong_tien.getText().toString();
    }

    /**
     * Clicking the same row's checkbox a second time unticks it and takes its amount back off the
     * total, as the ticks at positions 0 and 1 in the tests below show.
     */
    private static void tick(Activity orders, int position) {
        row(orders, R.id.recycler_view, position).findViewById(R.id.chThuTien).performClick();
    }

    /** Types an amount into the open amount dialog and confirms it. */
    private static void enterAmount(String amount) {
        // Relies on the caller having just tapped the control that opens the amount dialog, so the
        // newest dialog is that one.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edTienTra)).setText(amount);
        dialog.findViewById(R.id.btnOK).performClick();
        // The condition already holds, so only the wait step itself matters: it lets the OK
        // click's work settle before the caller reads the total or a message.
        waitFor(() -> true);
    }

    /** Taps the upload icon and says yes; returns the message that follows. */
    private String upload(MH05_DS_Don_Hang_Khach_1 orders) {
        // Clicking first and then reading the newest dialog works because the upload icon opens
        // the confirm question when something is ticked; with nothing ticked it gives a different
        // message, checked in the tests.
        orders.imageUploadServer.performClick();
        AlertDialog ask = (AlertDialog) latestDialog();
        assertEquals("Bạn có muốn gửi dữ liệu lên hệ thống", message(latestDialog()));
        return alertAfter(ask.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void tickedOrdersArePaidAndTheListReloads() {
        MH05_DS_Don_Hang_Khach_1 orders = unpaidOrders();
        // Nothing is ticked yet, so the upload icon answers with the prompt to choose a receipt
        // instead of the confirm question.
        orders.imageUploadServer.performClick();
        assertEquals("Vui lòng chọn phiếu thu", message(latestDialog()));

        tick(orders, 0);
        // Rows 0 and 2 are DH0003 and DH0005, so 100,000 + 50,000 = 150,000.
        tick(orders, 2);
        waitFor(() -> collected(orders).equals("150,000 vnđ"));
        // Unticking row 0 takes 100,000 off, leaving 50,000 for DH0005 alone.
        tick(orders, 0);
        waitFor(() -> collected(orders).equals("50,000 vnđ"));

        assertEquals("Đã gửi dữ liệu lên hệ thống thành công!", upload(orders));
        // Only DH0005 (order O5) was ticked, so only it is cleared; O3 and O4 keep what they owe.
        assertEquals("0", service.row("order", "ID", "O5").get("Owed"));
        assertEquals("50000", service.row("receipt", "Code", "PT0004").get("Total"));
        assertEquals("NV01", service.row("receipt", "Code", "PT0004").get("Employees"));
        // The paid order drops out of the owed list, so the reload leaves two rows and resets the
        // total.
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("DH0003 | 100,000", "DH0004 | 80,000"), rows(orders, R.id.recycler_view));
        assertEquals("0 vnđ", collected(orders));
    }

    @Test
    public void aPartAmountIsTakenUpToWhatIsOwed() {
        MH05_DS_Don_Hang_Khach_1 orders = unpaidOrders();
        // Row 1 is DH0004, which owes 80,000.
        row(orders, R.id.recycler_view, 1).findViewById(R.id.imagePopup).performClick();
        // 90,000 is more than the 80,000 owed, so the amount is refused and the total stays at
        // zero.
        enterAmount("90000");
        assertEquals("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại", message(latestDialog()));
        assertEquals("0 vnđ", collected(orders));

        row(orders, R.id.recycler_view, 1).findViewById(R.id.imagePopup).performClick();
        enterAmount("30000");
        waitFor(() -> collected(orders).equals("30,000 vnđ"));
        assertEquals("Đã gửi dữ liệu lên hệ thống thành công!", upload(orders));
        // 80,000 owed minus the 30,000 collected leaves 50,000.
        assertEquals("50000", service.row("order", "ID", "O4").get("Owed"));
    }

    @Test
    public void aPartAmountAfterAnUntickIsAddedToTheRest() {
        MH05_DS_Don_Hang_Khach_1 orders = unpaidOrders();
        tick(orders, 0);
        // Row 1 is ticked and then unticked: 100,000 + 80,000 - 80,000 leaves 100,000 from row 0.
        tick(orders, 1);
        tick(orders, 1);
        waitFor(() -> collected(orders).equals("100,000 vnđ"));
        row(orders, R.id.recycler_view, 1).findViewById(R.id.imagePopup).performClick();
        // A part amount on the unticked row is added on top: 100,000 + 30,000 = 130,000.
        enterAmount("30000");
        waitFor(() -> collected(orders).equals("130,000 vnđ"));

        // An amount past what a number holds is taken as none.
        row(orders, R.id.recycler_view, 2).findViewById(R.id.imagePopup).performClick();
        enterAmount("9999999999");
        // No error message is checked here; only the total is shown to be unchanged.
        assertEquals("130,000 vnđ", collected(orders));
    }

    @Test
    public void aTotalIsSpreadOverTheOrdersInTheirOrder() {
        MH05_DS_Don_Hang_Khach_1 orders = unpaidOrders();
        orders.btnTraTongTien.performClick();
        // 240,000 is more than the 230,000 owed over all three orders, so it is refused.
        enterAmount("240000");
        assertEquals("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại", message(latestDialog()));

        orders.btnTraTongTien.performClick();
        // The 150,000 is applied in list order: DH0003 takes its full 100,000 and the remaining
        // 50,000 goes to DH0004. DH0005 gets nothing.
        enterAmount("150000");
        assertEquals("150,000 vnđ", collected(orders));
        assertEquals("Đã gửi dữ liệu lên hệ thống thành công!", upload(orders));
        assertEquals("0", service.row("order", "ID", "O3").get("Owed"));
        // 80,000 - 50,000 = 30,000 left on O4.
        assertEquals("30000", service.row("order", "ID", "O4").get("Owed"));
        assertEquals("50000", service.row("order", "ID", "O5").get("Owed"));

        // The rest is collected: nothing is left to upload.
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 2);
        orders.btnTraTongTien.performClick();
        // 80,000 is exactly the 30,000 still on O4 plus the 50,000 on O5, so both are cleared and
        // the list ends empty.
        enterAmount("80000");
        assertEquals("Đã gửi dữ liệu lên hệ thống thành công!", upload(orders));
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 0);
        orders.imageUploadServer.performClick();
        assertEquals("Vui lòng chọn phiếu thu", message(latestDialog()));
    }

    @Test
    public void aRefusedPaymentChangesNothing() {
        MH05_DS_Don_Hang_Khach_1 orders = unpaidOrders();
        // Row 0 is O3, ticked for its full 100,000.
        tick(orders, 0);
        // Meanwhile someone else has collected part of that order.
        service.row("order", "ID", "O3").put("Owed", "40000");
        // The ticked 100,000 is now more than the 40,000 the service holds, and the upload is
        // reported as failed.
        assertEquals("Đã gửi dữ liệu lên hệ thống thất bại!", upload(orders));
        assertEquals("40000", service.row("order", "ID", "O3").get("Owed"));
        // A refused payment writes no receipt and leaves the owed amount as the service had it.
        assertEquals(null, service.row("receipt", "Code", "PT0004"));
    }

    @Test
    public void nothingOwedClosesTheCollection() {
        login("an", "an123").findViewById(R.id.card_view1).performClick();
        // Opens the collection screen straight away for client C04 with an empty order id and
        // state 1. The test expects this client to have nothing to collect.
        MH06_DS_Don_Hang_Khach_2 collect = launch(MH06_DS_Don_Hang_Khach_2.class,
                new Intent().putExtra("clientID", "C04").putExtra("orderId", "").putExtra("state", 1));
        // The screen closes itself once its load finds no receipt, so the test waits for it to
        // finish rather than for a list.
        waitFor(collect::isFinishing);
        assertTrue(ShadowToast.showedToast("Kh\u00f4ng co\u0301 phi\u00ea\u0301u thu ti\u00ea\u0300n na\u0300o"));
    }
}
