package calrivo.products.dananh.activities;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(Database.getInstance(app).IsExistsUser());
        assertEquals("an", Database.getInstance(app).getUserId());
        assertFalse(menu.isFinishing());
    }
}
