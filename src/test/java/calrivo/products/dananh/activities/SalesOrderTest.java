/*
 * Checks the selling flow from start to finish against the service that Screens starts. The flow
 * is logging in, opening a client's item list, and ticking items into order lines through the
 * quantity dialog. Those lines are then edited, deleted and uploaded from the order screen. Each
 * test begins with items, which opens the first client of the second route from the card_view4
 * menu card. Dialog steps go through tick and confirm, which wait after each tap so that
 * background loads have reached the screen before the next assertion reads it.
 */
package calrivo.products.dananh.activities;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import calrivo.products.dananh.R;
import calrivo.products.dananh.model.MLS_ProductGroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SalesOrderTest extends Screens {

    /** The items screen for the first client of the second route, as the selling user sees it. */
    private MH08_NVBH_DS_Mat_Hang items(String user, String pass) {
        MH08_NVBH_DS_Mat_Hang items = openClient(user, pass, R.id.card_view4, 1, 0);
        // The adapter can still be null just after the screen opens, so this wait lets callers
        // look up rows at once.
        waitFor(() -> items.mAdapter != null);
        return items;
    }

    /** Ticks the item of a row and returns the dialog it opens. */
    private static Dialog tick(MH08_NVBH_DS_Mat_Hang items, int list, int position) {
        // This taps the row's checkbox, not the row itself. A tap on the row of an item already
        // chosen opens the same dialog to edit its saved line, as the later tests do.
        return dialogAfter(row(items, list, position).findViewById(R.id.cbMatHang));
    }

    private static EditText field(Dialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    /** Sets the quantity, confirms, and lets the list settle. */
    private static void confirm(Dialog dialog, String quantity) {
        // The quantity is set just before confirming, so passing an empty string tests how the
        // dialog handles a missing quantity.
        field(dialog, R.id.edSoLuong).setText(quantity);
        dialog.findViewById(R.id.imageChon).performClick();
        // A condition that always holds makes waitFor return at the first pass where no AsyncTask
        // is running or queued, after the main looper has run for 20 ms. By then the list and
        // totals have taken in the confirmed line.
        waitFor(() -> true);
    }

    @Test
    public void groupsAndItemsAreListedPageByPage() {
        MH08_NVBH_DS_Mat_Hang items = items("binh", "binh123");
        Spinner groups = items.spNhomHang;
        assertEquals("Tất cả", ((MLS_ProductGroups) groups.getItemAtPosition(0)).getS_Name());
        assertEquals("Bánh kẹo", ((MLS_ProductGroups) groups.getItemAtPosition(1)).getS_Name());
        assertEquals("Sữa", ((MLS_ProductGroups) groups.getItemAtPosition(2)).getS_Name());
        assertEquals("Sữa tươi Vinamilk 180ml | SP001 | 7,000 vnđ | Hộp", texts(row(items, R.id.recycler_view, 0)));
        // Scrolling to row 19, the last of a 20-item page, is what brings in the rest. The count
        // then reaches 22 and the footer is hidden.
        row(items, R.id.recycler_view, 19);
        waitFor(() -> items.mAdapter.getItemCount() == 22);
        waitFor(() -> items.relaFooter.getVisibility() == View.GONE);

        groups.setSelection(1);
        waitFor(() -> items.mAdapter.getItemCount() == 10);
        assertEquals("Bánh quy bơ | SP013 | 45,000 vnđ | Hộp", texts(row(items, R.id.recycler_view, 0)));

        // A group with no items lists none.
        for (int i = 1; i <= 12; i++) {
            // service.row hands back the service's own row map, so put really moves items I01 to
            // I12 into group G2 for every later request.
            service.row("item", "ItemId", String.format("I%02d", i)).put("s_ID", "G2");
        }
        groups.setSelection(2);
        // The count is waited on, not read at once, because the newly chosen group's items arrive
        // after the selection.
        waitFor(() -> items.mAdapter.getItemCount() == 0);
    }

    @Test
    public void searchListsTheItemsByName() {
        MH08_NVBH_DS_Mat_Hang items = items("binh", "binh123");
        // The search field becomes visible only after the search icon is tapped.
        items.imageSearch.performClick();
        assertEquals(View.VISIBLE, items.edSearch.getVisibility());
        // Typed on while the first search runs: the list follows the whole text.
        items.edSearch.setText("b");
        items.edSearch.setText("kẹo");
        // Matches go to a second list, recycler_view_find, while the main list stays underneath.
        // Five items have kẹo in their name.
        waitFor(() -> items.mAdapterFind != null && items.mAdapterFind.getItemCount() == 5);
        assertEquals(View.VISIBLE, items.mRecyclerViewFind.getVisibility());
        assertEquals("Kẹo dừa Bến Tre | SP014 | 3,000 vnđ | Gói", texts(row(items, R.id.recycler_view_find, 0)));

        // Clearing the text swaps the lists back straight away: the checks follow setText with no
        // wait.
        items.edSearch.setText("");
        assertEquals(View.VISIBLE, items.mRecyclerView.getVisibility());
        assertEquals(View.GONE, items.mRecyclerViewFind.getVisibility());
    }

    @Test
    public void tickingAnItemAsksForItsUnitQuantityAndPrice() {
        MH08_NVBH_DS_Mat_Hang items = items("binh", "binh123");
        Dialog dialog = tick(items, R.id.recycler_view, 0);
        // The dialog opens filled in from the item: the title and quantity 1 are checked first.
        assertEquals("Sữa tươi Vinamilk 180ml", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("1", field(dialog, R.id.edSoLuong).getText().toString());
        // The price is that of the item's first unit, written with a thousands comma. For binh the
        // price field is locked.
        assertEquals("7,000", field(dialog, R.id.edGiaBan).getText().toString());
        assertFalse(field(dialog, R.id.edGiaBan).isEnabled());

        ((Spinner) dialog.findViewById(R.id.txtDonVi)).setSelection(1);
        // Choosing the second unit changes the price shown, so the field is polled until it reads
        // 336,000 instead of 7,000.
        waitFor(() -> field(dialog, R.id.edGiaBan).getText().toString().equals("336,000"));
        // An empty quantity is refused: txt1 becomes visible and the dialog stays open until a
        // quantity of 2 is confirmed.
        confirm(dialog, "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt1).getVisibility());
        assertTrue(dialog.isShowing());
        confirm(dialog, "2");
        assertFalse(dialog.isShowing());
        // The toolbar counts the chosen items. The saved line keeps the unit picked in the dialog,
        // not the item's first unit.
        assertEquals("Chọn 1 mặt hàng", items.toolbar_title.getText().toString());
        assertEquals("Thùng", items.poModel.getLstItem().get(0).getItemUnit());

        // Unticking the item drops its line.
        row(items, R.id.recycler_view, 0).findViewById(R.id.cbMatHang).performClick();
        waitFor(() -> items.poModel.getLstItem().isEmpty());

        // Clearing the ticks drops their lines too.
        confirm(tick(items, R.id.recycler_view, 0), "1");
        confirm(tick(items, R.id.recycler_view, 1), "1");
        items.imageDeleteCheckBox.performClick();
        // Unlike unticking, clearing with imageDeleteCheckBox empties the lines with no wait
        // before the check.
        assertTrue(items.poModel.getLstItem().isEmpty());
    }

    @Test
    public void thePriceCanBeChangedByAUserAllowedTo() {
        // User an, unlike binh, gets an editable price field.
        MH08_NVBH_DS_Mat_Hang items = items("an", "an123");
        confirm(tick(items, R.id.recycler_view, 0), "1");
        // Two lines are made so that, once the first is unticked, the second item's line is first
        // in poModel's list while its row is still row 1.
        Dialog dialog = tick(items, R.id.recycler_view, 1);
        assertTrue(field(dialog, R.id.edGiaBan).isEnabled());
        // The price 6500 is typed without a comma, and both edit dialogs below must show it
        // exactly like that.
        field(dialog, R.id.edGiaBan).setText("6500");
        confirm(dialog, "2");

        // With the first item unticked, a tap on the second opens its line as it was saved.
        row(items, R.id.recycler_view, 0).findViewById(R.id.cbMatHang).performClick();
        waitFor(() -> items.poModel.getLstItem().size() == 1);
        Dialog edit = dialogAfter(row(items, R.id.recycler_view, 1));
        // The edit dialog fills its fields from the saved line once its unit spinner has a
        // selected view. The wait for the spinner, then for idle tasks, lets that finish before
        // the fields are read.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.txtDonVi)).getSelectedView() != null);
        waitFor(() -> true);
        assertEquals("Sữa chua ăn", ((TextView) edit.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("2", field(edit, R.id.edSoLuong).getText().toString());
        assertEquals("6500", field(edit, R.id.edGiaBan).getText().toString());

        // So does the order's edit.
        edit.findViewById(R.id.imageDelete).performClick();
        // imageDelete on the edit dialog leaves the line in place, since the order screen opened
        // next still lists it at row 0.
        items.imageChonCheckBox.performClick();
        MH07_NVBH_Don_Hang order = next();
        // relaEdit on a line of the order screen opens the same dialog, which must show the typed
        // price, not the list price.
        Dialog line = dialogAfter(row(order, R.id.recycler_view, 0).findViewById(R.id.relaEdit));
        waitFor(() -> ((Spinner) line.findViewById(R.id.txtDonVi)).getSelectedView() != null);
        waitFor(() -> true);
        assertEquals("6500", field(line, R.id.edGiaBan).getText().toString());
    }

    @Test
    public void theOrderKeepsItsTotalThroughEditAndDeleteAndIsSaved() {
        MH08_NVBH_DS_Mat_Hang items = items("binh", "binh123");
        // Row 4 is taken twice and row 13 once: 2 x 12,500 + 3,000 gives the 28,000 vnđ total
        // checked below.
        confirm(tick(items, R.id.recycler_view, 4), "2");
        confirm(tick(items, R.id.recycler_view, 13), "1");
        items.imageChonCheckBox.performClick();
        MH07_NVBH_Don_Hang order = next();
        // The header repeats the route, client and user chosen on the way to the items screen.
        assertEquals("Tuyến Quận 3", order.txtTuyen.getText().toString());
        assertEquals("Tạp hóa Bình Minh", order.txtTenKhachHang.getText().toString());
        assertEquals("binh", order.txtTenNhanVien.getText().toString());
        assertEquals("28,000 vnđ", order.txtTongTien.getText().toString());

        // Raising the first line to 3 adds another 12,500: 37,500 + 3,000 = 40,500 vnđ.
        confirm(dialogAfter(row(order, R.id.recycler_view, 0).findViewById(R.id.relaEdit)), "3");
        assertEquals("40,500 vnđ", order.txtTongTien.getText().toString());

        row(order, R.id.recycler_view, 1).findViewById(R.id.relaDelete).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the deletion is confirmed, the total drops by the 3,000 line to 37,500 vnđ, and
        // only one line is left.
        waitFor(() -> order.txtTongTien.getText().toString().equals("37,500 vnđ"));
        assertEquals(1, order.itemAdapter.getItemCount());

        // Uploading first asks for confirmation. alertAfter then skips any progress dialog and
        // reads the message that follows.
        AlertDialog ask = (AlertDialog) dialogAfter(order.imageUpload);
        assertEquals("Gửi dữ liệu lên hệ thống thành công!", alertAfter(ask.getButton(AlertDialog.BUTTON_POSITIVE)));
        // O12 is the order this upload created. Its Total is the plain number 37500, while the
        // line keeps its price as shown, 12,500.
        Map<String, String> saved = service.row("order", "ID", "O12");
        assertEquals(Arrays.asList("C23", "NV02", "binh", "37500"),
                Arrays.asList(saved.get("ClientId"), saved.get("EmpId"), saved.get("UserId"), saved.get("Total")));
        List<Map<String, String>> lines = service.lines("O12");
        assertEquals(Arrays.asList("I05", "3", "12,500", "Chai"), Arrays.asList(lines.get(0).get("ItemId"),
                lines.get(0).get("ItemQty"), lines.get(0).get("ItemPrice"), lines.get(0).get("ItemUnit")));
    }

    @Test
    public void addingGoesBackToTheItemsWithTheLinesKept() {
        MH08_NVBH_DS_Mat_Hang items = items("binh", "binh123");
        confirm(tick(items, R.id.recycler_view, 4), "2");
        items.imageChonCheckBox.performClick();
        MH07_NVBH_Don_Hang order = next();
        // btnThemHang goes back to a new items screen, more, and the line chosen before must still
        // count when the order screen returns.
        order.btnThemHang.performClick();
        MH08_NVBH_DS_Mat_Hang more = next();
        waitFor(() -> more.mAdapter != null);
        confirm(tick(more, R.id.recycler_view, 13), "1");
        // Tapping the row of a chosen item opens its edit dialog. Closing it with imageDelete
        // keeps the line, as the 28,000 vnđ total below shows.
        Dialog edit = dialogAfter(row(more, R.id.recycler_view, 13));
        assertEquals("Kẹo dừa Bến Tre", ((TextView) edit.findViewById(R.id.txtTitle)).getText().toString());
        edit.findViewById(R.id.imageDelete).performClick();
        more.imageChonCheckBox.performClick();
        MH07_NVBH_Don_Hang both = next();
        assertEquals("28,000 vnđ", both.txtTongTien.getText().toString());

        // With every line deleted, uploading asks to choose items.
        for (int i = 1; i >= 0; i--) {
            ((AlertDialog) dialogAfter(row(both, R.id.recycler_view, i).findViewById(R.id.relaDelete)))
                    .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Rows are deleted from the last one down, so index 0 still names a row after row 1 is
            // gone. The wait lets each deletion reach the list before the next row is looked up.
            waitFor(() -> true);
        }
        assertEquals(0, both.itemAdapter.getItemCount());
        // With no lines, uploading is refused at once with this message instead of the
        // confirmation seen in the other tests.
        assertEquals("Không có mặt hàng nào. Vui lòng chọn mặt hàng!", message(dialogAfter(both.imageUpload)));
    }
}
