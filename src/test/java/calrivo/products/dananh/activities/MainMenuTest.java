/*
 * Robolectric tests of the main menu. Which cards show depends on the user: "an" sees both the
 * delivery and sales cards, "binh" only sales, "cuong" only delivery. Logging out asks first,
 * clears the stored user and returns to the login screen. The menu also stores the CAN_EDIT_PRICE
 * flag from the service, closes itself with a toast when camera permission is denied, and asks
 * before leaving on back.
 */
package calrivo.products.dananh.activities;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.database.TinyDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends Screens {

    private void logout(MH02_MainActivity menu) {
        menu.cvLogout.performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals("Bạn có muốn đăng xuất?", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The menu finishes only after the confirm button, so the wait follows the click.
        waitFor(menu::isFinishing);
    }

    @Test
    public void cardsFollowTheRoleAndLogoutReturnsToLogin() {
        MH02_MainActivity menu = login("an", "an123");
        assertEquals(View.VISIBLE, menu.relaNVGH.getVisibility());
        assertEquals(View.VISIBLE, menu.relaNVBH.getVisibility());
        logout(menu);
        assertFalse(Database.getInstance(app).IsExistsUser());
        // Logging out leaves no stored user and starts the login screen.
        assertEquals(MH01_DangNhapActivity.class, ((Object) next()).getClass());

        menu = login("binh", "binh123");
        assertEquals(View.GONE, menu.relaNVGH.getVisibility());
        assertEquals(View.VISIBLE, menu.relaNVBH.getVisibility());
        logout(menu);
        next();

        menu = login("cuong", "cuong123");
        assertEquals(View.VISIBLE, menu.relaNVGH.getVisibility());
        assertEquals(View.GONE, menu.relaNVBH.getVisibility());
    }

    @Test
    public void canEditPriceComesFromTheService() {
        login("an", "an123");
        // The flag arrives from the service after the menu opens, so the test waits for it rather
        // than reading it once.
        waitFor(() -> new TinyDB(app).getBoolean("CAN_EDIT_PRICE"));
    }

    @Test
    public void deniedPermissionsCloseTheMenu() {
        // The permission is denied before login, so the menu meets the denial as soon as it opens.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MH02_MainActivity menu = login("an", "an123");
        assertTrue(menu.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.deny_permission)));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MH02_MainActivity menu = login("an", "an123");
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key alone does not close the menu; only the positive button of the dialog it
        // opens does.
        assertFalse(menu.isFinishing());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(menu::isFinishing);
    }
}
