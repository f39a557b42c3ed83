/*
 * Main menu shown after login. onCreate chooses which role sections to show from flags in Database
 * and wires every card to one shared listener. That listener opens the next screen and writes mode
 * values into static fields of Cache for that screen. onCreate also requests runtime permissions,
 * shows the web-service button only when the IS_CONFIG_WS extra is true, and asks the web service
 * in the background whether the user may edit sale prices, storing the answer in TinyDB under
 * CAN_EDIT_PRICE. A broadcast receiver lets other screens close this one. It is registered in
 * onCreate and unregistered in onDestroy. Logging out removes the stored user and returns to the
 * login screen.
 */
package calrivo.products.dananh.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.websevice.WebServices;

public class MH02_MainActivity extends AppCompatActivity {
    CardView cvNVGiaoHang, cvNVThuTien, cvDSPhieuThu, cvNVBanHang, cvThongKe, cvDS, cvLogout;
    Database db;
    TinyDB tinyDB;
    WebServices ws;
    Button btnChangeData;
    /**
     * Starts as "" and is filled from Database just before the background price check.
     */
    String  userId="";

    RelativeLayout relaNVBH, relaNVGH;
    LinearLayout lineGH, lineBH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cvNVGiaoHang = (CardView) findViewById(R.id.card_view1);
        cvNVThuTien = (CardView) findViewById(R.id.card_view2);
        cvDSPhieuThu = (CardView) findViewById(R.id.card_view3);
        cvNVBanHang = (CardView) findViewById(R.id.card_view4);
        cvThongKe = (CardView) findViewById(R.id.card_view5);
        cvDS = (CardView) findViewById(R.id.card_view6);
        cvLogout = (CardView) findViewById(R.id.card_viewLogout);
        relaNVGH = (RelativeLayout) findViewById(R.id.rela1);
        relaNVBH = (RelativeLayout) findViewById(R.id.rela2);
        lineGH = (LinearLayout) findViewById(R.id.line1);
        lineBH = (LinearLayout) findViewById(R.id.line2);
        btnChangeData = (Button) findViewById(R.id.btnChangeData);
        db = Database.getInstance(this);
        tinyDB = new TinyDB(this);
        ws = new WebServices(this);
        // Registered early so the receiver field is set before anything else; onDestroy
        // unregisters it when non-null.
        registerReceiver();
        // The flags are compared as the strings "true" and "false", and three combinations are
        // handled. Example: sale "true" with delivery "false" hides rela1 and line1 and shows
        // rela2 and line2. Any other pair, including both "false", leaves the layout's default
        // visibility.
        if(db.getIsSale().equals("true")&& db.getIsDelivery().equals("true")){
            relaNVGH.setVisibility(View.VISIBLE);
            lineGH.setVisibility(View.VISIBLE);
            relaNVBH.setVisibility(View.VISIBLE);
            lineBH.setVisibility(View.VISIBLE);
        }else if(db.getIsSale().equals("true")&& db.getIsDelivery().equals("false")){
            relaNVGH.setVisibility(View.GONE);
            lineGH.setVisibility(View.GONE);
            relaNVBH.setVisibility(View.VISIBLE);
            lineBH.setVisibility(View.VISIBLE);
        }else if(db.getIsSale().equals("false")&& db.getIsDelivery().equals("true")){
            relaNVGH.setVisibility(View.VISIBLE);
            lineGH.setVisibility(View.VISIBLE);
            relaNVBH.setVisibility(View.GONE);
            lineBH.setVisibility(View.GONE);
        }
        cvNVGiaoHang.setOnClickListener(OnClick);
        cvNVThuTien.setOnClickListener(OnClick);
        cvDSPhieuThu.setOnClickListener(OnClick);
        cvNVBanHang.setOnClickListener(OnClick);
        cvThongKe.setOnClickListener(OnClick);
        cvDS.setOnClickListener(OnClick);
        cvLogout.setOnClickListener(OnClick);
        // Runs on every creation of this screen. A denial closes it through permissionlistener.
        checkPermission();
        boolean isConfigWs = false;
        // getExtras returns null when the intent carries no extras, so isConfigWs stays false in
        // that case.
        Bundle b = getIntent().getExtras();
        if (b != null){
            isConfigWs = b.getBoolean("IS_CONFIG_WS",false);
        }
        // MH01_DangNhapActivity sets this extra only on its test-account path, so the button that
        // opens ConfigWebservice appears only after that login.
        if (isConfigWs){
            btnChangeData.setVisibility(View.VISIBLE);
            btnChangeData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ConfigWebservice.class);
                    startActivity(intent);
                }
            });
        }else {
            btnChangeData.setVisibility(View.GONE);
        }
        // userId is read before the task starts, so the background call uses the value captured at
        // that moment.
        userId = db.getUserId();
        // The task is not kept or cancelled, and it does not touch the UI. CAN_EDIT_PRICE keeps
        // whatever value TinyDB held before until the call returns and overwrites it.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                boolean canEdit = ws.Suagiaban(userId);
                tinyDB.putBoolean("CAN_EDIT_PRICE",canEdit);
                return null;
            }
        }.execute();
    }
    /**
     * One listener serves every card and picks the action from the view id. Each Cache value is
     * written after startActivity; the new screen is created only after this handler returns, so
     * it sees them.
     */
    public View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_view1:
                    Intent intent1 = new Intent(MH02_MainActivity.this,
                            MH03_Danh_Sach_Tuyen.class);
                    startActivity(intent1);
                    Cache.POSITION = "NVGH";
                    Cache.POSITION_NVGH = "NVGH";
                    break;
                // Same target and POSITION as card_view1. Only POSITION_NVGH differs: NVTT here,
                // NVGH there.
                case R.id.card_view2:
                    Intent intent2 = new Intent(MH02_MainActivity.this,
                            MH03_Danh_Sach_Tuyen.class);
                    startActivity(intent2);
                    Cache.POSITION = "NVGH";
                    Cache.POSITION_NVGH = "NVTT";
                    break;
                // card_view3, card_view5 and card_view6 all open the statistics screen. THONG_KE
                // picks the mode (TKPT, TKDS or TKDH), and POSITION is cleared.
                case R.id.card_view3:
                    Intent intent3 = new Intent(MH02_MainActivity.this,
                            MH09_NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent3);
                    Cache.THONG_KE = "TKPT";
                    Cache.POSITION = "";
                    break;
                // Only POSITION is set here, so POSITION_NVGH keeps whatever an earlier tap left
                // in it.
                case R.id.card_view4:
                    Intent intent4 = new Intent(MH02_MainActivity.this,
                            MH03_Danh_Sach_Tuyen.class);
                    startActivity(intent4);
                    Cache.POSITION = "NVBH";
                    break;
                case R.id.card_view5:
                    Intent intent5 = new Intent(MH02_MainActivity.this,
                            MH09_NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent5);
                    Cache.THONG_KE = "TKDS";
                    Cache.POSITION = "";
                    break;
                case R.id.card_view6:
                    Intent intent6 = new Intent(MH02_MainActivity.this,
                            MH09_NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent6);
                    Cache.THONG_KE = "TKDH";
                    Cache.POSITION = "";
                    break;
                case R.id.card_viewLogout:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MH02_MainActivity.this);
                    alertDialogBuilder.setMessage("Bạn có muốn đăng xuất?");
                    alertDialogBuilder.setPositiveButton("Có",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The stored user is removed before the login screen opens.
                                    // That screen skips ahead only when Database reports a stored
                                    // user.
                                    db.deleteUser(db.getUserId());
                                    Intent intent = new Intent(MH02_MainActivity.this,
                                            MH01_DangNhapActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                    alertDialogBuilder.setNegativeButton("Không",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing no only forces the soft keyboard hidden.
                                            // The dialog closes on its own and the user stays
                                            // logged in.
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    break;
            }
        }
    };


    /**
     * Granting does nothing further. Any denial lists the denied permissions in a toast and closes
     * the menu, so the menu stays open only when all requested permissions are granted.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(MH02_MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 marks the first press. Auto-repeats while the key is held go to
        // super.onKeyDown. Returning true consumes the press, so the screen closes only when yes
        // is chosen in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MH02_MainActivity.this);
                alertDialogBuilder.setMessage("Bạn có muốn thoát ứng dụng?");
                alertDialogBuilder.setPositiveButton("Có",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                finish();
                            }
                        });

                alertDialogBuilder.setNegativeButton("Không",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver receiver;
    /**
     * Public so other screens can send this action to close the menu.
     */
    public static final String ACTION_FINISH_BUTTON_PLUS = "ACTION_FINISH_BUTTON_PLUS";

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_FINISH_BUTTON_PLUS)) {
                    finish();
                }
            }
        };
        // Only senders holding Cache.PERMISSION_BROADCAST can deliver this broadcast. With a null
        // handler, onReceive runs on the main thread.
        registerReceiver(receiver, new IntentFilter(
                ACTION_FINISH_BUTTON_PLUS), Cache.PERMISSION_BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    private void checkPermission() {
        // Requests camera, fine location, and external storage read and write together, and
        // reports the outcome to permissionlistener.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(R.string.deny_permission)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }
}
