/*
 * Robolectric tests of the route and client lists reached from the menu cards. The routes screen
 * titles itself by card: delivery, sales or collection. Its client list loads 20 rows at a time
 * and drops taps made while it is being laid out again. Tapping a client opens orders or, on the
 * sales route, items, and a sales tap stores the client in Cache. The tests also cover the
 * floating menu, the back arrow, and a service that does not answer.
 */
package calrivo.products.dananh.activities;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.utils.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoutesTest extends Screens {

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void deliveryRouteListsItsClientsPageByPage() {
        login("an", "an123").findViewById(R.id.card_view1).performClick();
        MH03_Danh_Sach_Tuyen routes = next();
        assertEquals("Danh sách tuyến giao hàng", title(routes));
        waitFor(() -> routes.pw.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Tuyến Quận 1", "Tuyến Quận 3"), rows(routes, R.id.recycler_view));

        clickRow(routes, R.id.recycler_view, 0);
        MH04_DS_Khach_Hang_Tuyen clients = next();
        assertEquals("Tuyến Quận 1", title(clients));
        // The route has 22 clients: the second page comes once the list shows its 20th row.
        row(clients, R.id.recycler_view, 19);
        waitFor(() -> clients.mRecyclerView.getAdapter().getItemCount() == 22);
        ArrayList<String> rows = rows(clients, R.id.recycler_view);
        assertEquals("KH001 | Tạp hóa Minh Anh | 0901234567", rows.get(0));
        // A client's third field can read "..." in place of a number, as the fourth client's does.
        assertEquals("KH004 | Đại lý Phú Quý | ...", rows.get(3));
        assertEquals("KH022 | Cửa hàng Gia Huy | 0927160474", rows.get(21));

        // A tap while the list is laid out anew is dropped.
        View row = row(clients, R.id.recycler_view, 1);
        // The data-changed call makes the list lay out again, so the tap on the row fetched before
        // it reaches a row the list is redrawing.
        clients.mRecyclerView.getAdapter().notifyDataSetChanged();
        row.findViewById(R.id.rela).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        clickRow(clients, R.id.recycler_view, 1);
        MH05_DS_Don_Hang_Khach_1 orders = next();
        // The second client of the first route is C02, and that id is passed on to the orders
        // screen.
        assertEquals("C02", orders.clientID);
    }

    @Test
    public void salesClientOpensTheItems() {
        login("binh", "binh123").findViewById(R.id.card_view4).performClick();
        MH03_Danh_Sach_Tuyen routes = next();
        assertEquals("Danh sách tuyến bán hàng", title(routes));
        clickRow(routes, R.id.recycler_view, 1);
        MH04_DS_Khach_Hang_Tuyen clients = next();
        clickRow(clients, R.id.recycler_view, 0);
        MH08_NVBH_DS_Mat_Hang items = next();
        // A sales client tap stores the client's id and name in the static Cache fields before the
        // items screen opens.
        assertEquals("C23", Cache.CLIENTID);
        assertEquals("Tạp hóa Bình Minh", Cache.CLIENTNAME);
        assertFalse(items.isFinishing());
    }

    @Test
    public void fabMenuGoesHomeOrLogsOut() {
        login("an", "an123").findViewById(R.id.card_view2).performClick();
        MH03_Danh_Sach_Tuyen routes = next();
        assertEquals("Danh sách tuyến thu tiền", title(routes));
        clickRow(routes, R.id.recycler_view, 0);
        MH04_DS_Khach_Hang_Tuyen clients = next();

        // On the client list this button goes back to the menu and closes the list.
        clients.btnTraTongTien.performClick();
        assertTrue(clients.isFinishing());
        assertEquals(MH02_MainActivity.class, ((Object) next()).getClass());

        // Logging out from the routes screen clears the stored user and returns to login.
        routes.btnItemLogout.performClick();
        assertTrue(routes.isFinishing());
        assertFalse(Database.getInstance(app).IsExistsUser());
        assertEquals(MH01_DangNhapActivity.class, ((Object) next()).getClass());
    }

    @Test
    public void backArrowReturnsToTheRoutes() {
        login("an", "an123").findViewById(R.id.card_view1).performClick();
        MH03_Danh_Sach_Tuyen routes = next();
        clickRow(routes, R.id.recycler_view, 0);
        MH04_DS_Khach_Hang_Tuyen clients = next();
        navigationButton(clients).performClick();
        assertTrue(clients.isFinishing());
        // The back arrow closes only the client list; the routes screen stays open below it.
        assertFalse(routes.isFinishing());
    }

    @Test
    public void aServiceThatDoesNotAnswerLeavesAnEmptyList() {
        MH02_MainActivity menu = login("an", "an123");
        // The service is stopped after login, so only the route load fails.
        service.stop();
        menu.findViewById(R.id.card_view1).performClick();
        MH03_Danh_Sach_Tuyen routes = next();
        waitFor(() -> routes.pw.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, routes.rela.getVisibility());
        // When the load fails, no adapter is ever set and the empty-state view stays visible.
        assertEquals(null, routes.mRecyclerView.getAdapter());
    }
}
