/*
 * Robolectric tests of the delivery flow as seen by the user "cuong". Tapping one of today's
 * orders opens a chooser with three answers: delivered in full, delivered in part, or failed. Each
 * answer writes a state to the order in the fake service: "1", "2" and "3" in these tests. The
 * first two open the collection screen; a failed delivery opens a form that needs a reason and a
 * photo. The file also covers loading a long order list in pages of 20, starting it again after a
 * delivery, and a client with no orders today.
 */
package calrivo.products.dananh.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import calrivo.products.dananh.R;
import calrivo.products.dananh.model.PODetailModel;
import calrivo.products.dananh.websevice.WebServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryTest extends Screens {

    /** Today's orders of the first client of the first route, as the delivering user "cuong" sees them. */
    private MH05_DS_Don_Hang_Khach_1 todaysOrders() {
        // Unlike the collection list, the rows here show the amount followed by "vnđ".
        MH05_DS_Don_Hang_Khach_1 orders = openClient("cuong", "cuong123", R.id.card_view1, 0, 0);
        waitFor(() -> orders.pw.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("DH0001 | 250,000 vnđ", "DH0002 | 120,000 vnđ"), rows(orders, R.id.recycler_view));
        return orders;
    }

    /** Opens the chooser of an order and picks one of its answers. */
    private static void choose(Activity orders, int position, int answer) {
        // Tapping a row opens the chooser dialog; the answer is the id of one of its radio
        // buttons.
        clickRow(orders, R.id.recycler_view, position);
        ((RadioButton) latestDialog().findViewById(answer)).performClick();
    }

    @Test
    public void deliveredInFullIsKeptAndOpensItsCollectionTicked() {
        MH05_DS_Don_Hang_Khach_1 orders = todaysOrders();
        // Row 1 is DH0002, worth 120,000.
        choose(orders, 1, R.id.radioTronVen);
        MH06_DS_Don_Hang_Khach_2 collect = next();
        assertEquals("1", service.row("order", "ID", "O2").get("State"));
        waitFor(() -> collect.pw.getVisibility() == View.GONE);
        // An order delivered in full comes in already ticked, so its 120,000 is on the total
        // without a tap.
        assertTrue(((CheckBox) row(collect, R.id.recycler_view, 0).findViewById(R.id.chThuTien)).isChecked());
        assertEquals("120,000 vnđ", collect.toolbar_title_tong_tien.getText().toString());
        // A total spread over the orders is taken, and the list shown anew keeps the order ticked.
        collect.btnTraTongTien.performClick();
        ((EditText) latestDialog().findViewById(R.id.edTienTra)).setText("150000");
        latestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> true);
        // After the total is spread, the list is drawn again; the row must still be ticked and the
        // total shows the 150,000 entered.
        assertTrue(((CheckBox) row(collect, R.id.recycler_view, 0).findViewById(R.id.chThuTien)).isChecked());
        assertEquals("150,000 vnđ", collect.toolbar_title_tong_tien.getText().toString());
        // The delivered order leaves today's list behind the collection screen, leaving only
        // DH0001.
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("DH0001 | 250,000 vnđ"), rows(orders, R.id.recycler_view));
    }

    @Test
    public void deliveredInPartOpensItsAmountDialog() {
        choose(todaysOrders(), 0, R.id.radioMotPhan);
        MH06_DS_Don_Hang_Khach_2 collect = next();
        assertEquals("2", service.row("order", "ID", "O1").get("State"));
        waitFor(() -> collect.pw.getVisibility() == View.GONE);
        // Fetching the row lays it out, and only after that does the part-delivery screen show its
        // amount dialog for that order.
        row(collect, R.id.recycler_view, 0);
        Dialog amount = latestDialog();
        assertEquals("DH0001", ((TextView) amount.findViewById(R.id.txtTemp1)).getText().toString());
        // A part delivery is collected through the amount dialog, so its row is not ticked.
        assertFalse(((CheckBox) row(collect, R.id.recycler_view, 0).findViewById(R.id.chThuTien)).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedDeliverySendsTheReasonAndPhoto() throws Exception {
        MH05_DS_Don_Hang_Khach_1 orders = todaysOrders();
        choose(orders, 0, R.id.radioRotToa);
        MH10_NVGH_Rot_Toa failed = next();

        // The camera is the host's: it writes a JPEG where the app asked and answers OK.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cameraApp = new ComponentName("camera", "camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        failed.btnChupHinh.performClick();
        Intent camera = shadowOf(failed).getNextStartedActivityForResult().intent;
        // The output address must belong to the app's own file provider, or the capture could not
        // be written back to the app's file.
        assertEquals("calrivo.products.dananh.provider", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // No camera runs in the test, so a 40 x 30 JPEG is written into the file the screen asked
        // for before the OK result is delivered.
        try (FileOutputStream out = new FileOutputStream(failed.file_capture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(failed).receiveResult(camera, Activity.RESULT_OK, null);

        // No reason: nothing is sent.
        failed.btnUploadServer.performClick();
        // No progress dialog was created, which shows the send never started while the reason was
        // empty.
        assertNull(failed.pd);

        failed.edLyDo.setText("Khách đóng cửa");
        failed.btnUploadServer.performClick();
        // A successful send closes the failure form.
        waitFor(failed::isFinishing);
        assertEquals("3", service.row("order", "ID", "O1").get("State"));
        assertEquals("Khách đóng cửa", service.row("order", "ID", "O1").get("Reason"));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded photo begins as a JPEG file
        // does: the one written above.
        assertEquals((byte) 0xFF, service.photos.get("O1")[0]);
        assertEquals((byte) 0xD8, service.photos.get("O1")[1]);
        // The failed order drops out of today's list.
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("DH0002 | 120,000 vnđ"), rows(orders, R.id.recycler_view));
    }

    @Test
    public void manyOrdersComePageByPageAndARefreshStartsAgain() {
        PODetailModel line = new PODetailModel();
        line.setItemId("I01");
        // 43 new orders for C01 plus the two already there make the 45 rows expected below.
        for (int i = 0; i < 43; i++) {
            assertEquals("true", new WebServices(app).savePurchaseOrder("C01", "NV02", "binh", "7000", "",
                    new ArrayList<>(Collections.singletonList(line))));
        }
        MH05_DS_Don_Hang_Khach_1 orders = openClient("cuong", "cuong123", R.id.card_view1, 0, 0);
        waitFor(() -> orders.pw.getVisibility() == View.GONE);
        ArrayList<String> rows = pages(orders);
        assertEquals(45, rows.size());
        // A set of the same size shows no page was loaded twice.
        assertEquals(45, new HashSet<>(rows).size());

        // Delivered: the list starts again from its first page.
        choose(orders, 0, R.id.radioTronVen);
        // After the delivery, the list holds only its first page of 20 again, now starting at
        // DH0002 because DH0001 was delivered.
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 20);
        assertEquals("DH0002 | 120,000 vnđ", texts(row(orders, R.id.recycler_view, 0)));
        rows = pages(orders);
        // One order fewer, since DH0001 is no longer listed.
        assertEquals(44, rows.size());
        assertEquals(44, new HashSet<>(rows).size());
    }

    /** The rows of the delivery list, once the last row of each full page has brought the next. */
    private static ArrayList<String> pages(MH05_DS_Don_Hang_Khach_1 orders) {
        // The loop rechecks the item count on each pass, so it follows the list as it grows. With
        // 45 orders, showing row 19 brings the list to 40 and showing row 39 brings it to 45. Then
        // end becomes 59, which is not below 45, and the loop stops. A last page shorter than 20
        // is what ends it.
        for (int end = 19; end < orders.mRecyclerView.getAdapter().getItemCount(); end += 20) {
            // The lambda needs an effectively final copy, because end changes on each pass.
            int seen = end + 1;
            row(orders, R.id.recycler_view, end);
            waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() > seen);
        }
        return rows(orders, R.id.recycler_view);
    }

    @Test
    public void clientWithNoOrderTodayShowsAnEmptyList() {
        // Client index 3 has no order today, so the empty-state view is shown and the adapter
        // holds no rows.
        MH05_DS_Don_Hang_Khach_1 orders = openClient("cuong", "cuong123", R.id.card_view1, 0, 3);
        waitFor(() -> orders.pw.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, orders.rela.getVisibility());
        assertEquals(0, orders.mRecyclerView.getAdapter().getItemCount());
    }
}
