/*
 * Robolectric tests of the login screen and the service address. A right password stores the user
 * and opens the menu, and while a user is stored the login screen moves straight on to the menu. A
 * wrong password or an empty field keeps the form and stores nothing. The test account, matched
 * exactly, shows a menu button that opens the address setting. A blank address is rejected, and a
 * saved address is the one every later login call uses.
 */
package calrivo.products.dananh.activities;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.utils.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class LoginTest extends Screens {

    @Test
    public void loginScreenOpensWithItsFields() {
        MH01_DangNhapActivity login = launch(MH01_DangNhapActivity.class, new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edUsername).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edPassword).getVisibility());
        assertEquals("Đăng nhập", login.btnDangNhap.getText().toString());
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheMenu() {
        MH02_MainActivity menu = login("an", "an123");
        assertEquals("an", Database.getInstance(app).getUserId());
        assertFalse(menu.isFinishing());

        // With the user stored, the login screen goes straight on to the menu.
        MH01_DangNhapActivity login = launch(MH01_DangNhapActivity.class, new Intent());
        // The login screen finishes at once and starts the menu, without showing the form.
        assertTrue(login.isFinishing());
        assertEquals(MH02_MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginBringsTheFormBack() {
        MH01_DangNhapActivity login = launch(MH01_DangNhapActivity.class, new Intent());
        login.edUsername.setText("an");
        login.edPassword.setText("wrong");
        login.btnDangNhap.performClick();
        // Logging in runs in the background; the form view coming back, with the progress view
        // hidden, marks that the refusal has been handled.
        waitFor(() -> login.rela.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.pw.getVisibility());
        assertFalse(Database.getInstance(app).IsExistsUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldDoesNothing() {
        MH01_DangNhapActivity login = launch(MH01_DangNhapActivity.class, new Intent());
        login.edUsername.setText("an");
        // The result is checked without waiting: with the password left empty, the tap does
        // nothing and nothing is started.
        login.btnDangNhap.performClick();
        assertEquals(View.VISIBLE, login.rela.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void testAccountChangesTheServiceAddress() {
        MH01_DangNhapActivity login = launch(MH01_DangNhapActivity.class, new Intent());
        // In another letter case it is no test account, and the service refuses it.
        login.edUsername.setText(Cache.TEST_NAME.toUpperCase());
        login.edPassword.setText(Cache.TEST_PASS);
        login.btnDangNhap.performClick();
        waitFor(() -> login.rela.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedActivity());

        login.edUsername.setText(Cache.TEST_NAME);
        login.edPassword.setText(Cache.TEST_PASS);
        login.btnDangNhap.performClick();
        MH02_MainActivity menu = next();
        // Only the test account gets the button that changes the service address.
        assertEquals(View.VISIBLE, menu.btnChangeData.getVisibility());
        menu.btnChangeData.performClick();
        ConfigWebservice config = next();
        // The setting opens showing the address currently in use.
        assertEquals(service.url, config.edLink.getText().toString());

        // An address of spaces only counts as empty: a toast is shown and the screen stays open.
        config.edLink.setText("  ");
        config.btnSave.performClick();
        assertEquals("Chưa nhập đường dẫn", getTextOfLatestToast());
        assertFalse(config.isFinishing());

        // The next calls go to the address saved: here nothing answers, so a right login is refused.
        String nowhere = "http://127.0.0.1:1/service.asmx";
        config.edLink.setText(nowhere);
        config.btnSave.performClick();
        assertTrue(config.isFinishing());
        // The address is stored under WEBSERVICE_URL, with Cache.URL read as the default when
        // nothing is stored.
        assertEquals(nowhere, new TinyDB(app).getString("WEBSERVICE_URL", Cache.URL));
        login.edUsername.setText("an");
        login.edPassword.setText("an123");
        login.btnDangNhap.performClick();
        waitFor(() -> login.rela.getVisibility() == View.VISIBLE);
        // Because the login call is now sent to the saved address, even the right password stores
        // no user.
        assertFalse(Database.getInstance(app).IsExistsUser());
    }
}
