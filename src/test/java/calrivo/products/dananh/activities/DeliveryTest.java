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
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import calrivo.products.dananh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryTest extends Screens {

    /** Today's orders of the first client of the first route, as the delivering user "cuong" sees them. */
    private MH05_DS_Don_Hang_Khach_1 todaysOrders() {
        MH05_DS_Don_Hang_Khach_1 orders = openClient("cuong", "cuong123", R.id.card_view1, 0, 0);
        waitFor(() -> orders.pw.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("DH0001 | 250,000 vnđ", "DH0002 | 120,000 vnđ"), rows(orders, R.id.recycler_view));
        return orders;
    }

    /** Opens the chooser of an order and picks one of its answers. */
    private static void choose(Activity orders, int position, int answer) {
        clickRow(orders, R.id.recycler_view, position);
        ((RadioButton) latestDialog().findViewById(answer)).performClick();
    }

    @Test
    public void deliveredInFullIsKeptAndOpensItsCollectionTicked() {
        MH05_DS_Don_Hang_Khach_1 orders = todaysOrders();
        choose(orders, 1, R.id.radioTronVen);
        MH06_DS_Don_Hang_Khach_2 collect = next();
        assertEquals("1", service.row("order", "ID", "O2").get("State"));
        waitFor(() -> collect.pw.getVisibility() == View.GONE);
        assertTrue(((CheckBox) row(collect, R.id.recycler_view, 0).findViewById(R.id.chThuTien)).isChecked());
        assertEquals("120,000 vnđ", collect.toolbar_title_tong_tien.getText().toString());
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("DH0001 | 250,000 vnđ"), rows(orders, R.id.recycler_view));
    }

    @Test
    public void deliveredInPartOpensItsAmountDialog() {
        choose(todaysOrders(), 0, R.id.radioMotPhan);
        MH06_DS_Don_Hang_Khach_2 collect = next();
        assertEquals("2", service.row("order", "ID", "O1").get("State"));
        waitFor(() -> collect.pw.getVisibility() == View.GONE);
        row(collect, R.id.recycler_view, 0);
        Dialog amount = latestDialog();
        assertEquals("DH0001", ((TextView) amount.findViewById(R.id.txtTemp1)).getText().toString());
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
        assertEquals("calrivo.products.dananh.provider", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        try (FileOutputStream out = new FileOutputStream(failed.file_capture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(failed).receiveResult(camera, Activity.RESULT_OK, null);

        // No reason: nothing is sent.
        failed.btnUploadServer.performClick();
        assertNull(failed.pd);

        failed.edLyDo.setText("Khách đóng cửa");
        failed.btnUploadServer.performClick();
        waitFor(failed::isFinishing);
        assertEquals("3", service.row("order", "ID", "O1").get("State"));
        assertEquals("Khách đóng cửa", service.row("order", "ID", "O1").get("Reason"));
        assertEquals((byte) 0xFF, service.photos.get("O1")[0]);
        assertEquals((byte) 0xD8, service.photos.get("O1")[1]);
        waitFor(() -> orders.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("DH0002 | 120,000 vnđ"), rows(orders, R.id.recycler_view));
    }

    @Test
    public void clientWithNoOrderTodayShowsAnEmptyList() {
        MH05_DS_Don_Hang_Khach_1 orders = openClient("cuong", "cuong123", R.id.card_view1, 0, 3);
        waitFor(() -> orders.pw.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, orders.rela.getVisibility());
        assertEquals(0, orders.mRecyclerView.getAdapter().getItemCount());
    }
}
