/*
 * Login screen. If the local Database already holds a user, it goes straight to the main screen
 * and finishes. Otherwise, tapping the button with both fields filled either takes the
 * test-account path or, when the device is online, runs the LogIn task. That task calls
 * WebServices.Login off the main thread, stores the returned InfoUser and opens the main screen.
 * Both fields share clear-icon behaviour: text watchers show a right-hand icon only while the
 * field has text, and touch listeners clear the field when that icon is tapped. The taskLoad field
 * is shared by the click handler and onDestroy.
 */
package calrivo.products.dananh.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.model.InfoUser;
import calrivo.products.dananh.progressbar.ProgressWheel;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class MH01_DangNhapActivity extends AppCompatActivity {
    WebServices ws;
    Database db;
    EditText edUsername, edPassword;
    Button btnDangNhap;
    ProgressWheel pw;
    RelativeLayout rela;
    /**
     * Holds the most recent LogIn. The click handler uses it to avoid starting a second login
     * while one is in progress, and onDestroy uses it to cancel an unfinished one.
     */
    private LogIn taskLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ws = new WebServices(this);
        db = Database.getInstance(this);

        rela = (RelativeLayout) findViewById(R.id.rela1);
        edUsername = (EditText) findViewById(R.id.edUsername);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btnDangNhap = (Button) findViewById(R.id.btnDangNhap);
        pw = (ProgressWheel) findViewById(R.id.progressBar);

        // dl and dl2 are the left icons for the two fields, and dr is the clear icon shared by
        // both. They are final so the listeners below can capture them.
        final Drawable dl = getResources().getDrawable(R.drawable.ic_username);
        final Drawable dl2 = getResources().getDrawable(R.drawable.ic_password);
        final Drawable dr = getResources().getDrawable(R.drawable.ic_thoat);

        // Both fields start with only the left icon. Until text is typed, the touch listeners find
        // no right drawable and ignore taps.
        edUsername.setCompoundDrawablesWithIntrinsicBounds(dl,null,null,null);
        edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2,null,null,null);

        // Tapping the right-hand drawable clears the field
        edUsername.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event.getX()", ""+event.getX());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable d = edUsername.getCompoundDrawables()[2];
                    // The hit test treats any release at or beyond the field's right edge minus
                    // the icon width as a tap on the clear icon.
                    if (d != null && event.getRawX() >= edUsername.getRight() - d.getBounds().width()) {
                        edUsername.setText("");
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                return false;
            }
        });

        edPassword.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event.getX()", ""+event.getX());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable d = edPassword.getCompoundDrawables()[2];
                    if (d != null && event.getRawX() >= edPassword.getRight() - d.getBounds().width()) {
                        edPassword.setText("");
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                return false;
            }
        });

        // beforeTextChanged drops the clear icon, and onTextChanged and afterTextChanged put it
        // back whenever text remains. The net effect is that dr shows exactly while the length is
        // above 0. Deleting the last character leaves length 0 and removes the icon.
        edUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edUsername.setCompoundDrawablesWithIntrinsicBounds(dl,null,null,null);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edUsername.getText().toString().length() > 0) {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl,null,dr,null);
                } else {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl,null,null,null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (edUsername.getText().toString().length() > 0) {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl,null,dr,null);
                } else {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl,null,null,null);
                }
            }
        });

        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2,null,null,null);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edPassword.getText().toString().length() > 0) {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2,null,dr,null);
                } else {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2,null,null,null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (edPassword.getText().toString().length() > 0) {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2,null,dr,null);
                } else {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2,null,null,null);
                }
            }
        });

        // finish() does not end onCreate, so the button listener below is still attached even
        // though this screen is closing.
        if (db.IsExistsUser()) {
            Intent intent = new Intent(MH01_DangNhapActivity.this,
                    MH02_MainActivity.class);
            startActivity(intent);
            finish();
        }

        btnDangNhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = edUsername.getText().toString();
                String upass = edPassword.getText().toString();
                // The fields are not trimmed, so a single space counts as input. If either field
                // is empty, the tap does nothing and shows no message.
                if (!uname.equals("") && !upass.equals("")) {
                    // The name and password are compared with Cache.TEST_NAME and Cache.TEST_PASS,
                    // letter case included. On a match the main screen opens with IS_CONFIG_WS,
                    // without a web-service call or a stored user, and this screen stays open.
                    if (uname.equals(Cache.TEST_NAME) && upass.equals(Cache.TEST_PASS)){
                        Intent intent = new Intent(MH01_DangNhapActivity.this,
                                MH02_MainActivity.class);
                        intent.putExtra("IS_CONFIG_WS",true);
                        startActivity(intent);
                        Toast.makeText(MH01_DangNhapActivity.this, "USER NÀY CÓ QUYỀN THAY ĐỔI WEBSERVICE", Toast.LENGTH_SHORT).show();
                    }else {
                        // The connection is checked before any task starts. When offline, a dialog
                        // is shown and no request is made.
                        if (Utilities.checkInternetConnection(MH01_DangNhapActivity.this)) {
                            // An AsyncTask can run only once, so each attempt needs a new LogIn. A
                            // task that is still pending or running is left alone, so repeated
                            // taps during a login are ignored.
                            if (taskLoad == null) {
                                taskLoad = new LogIn();
                                taskLoad.execute();
                            } else if (taskLoad.getStatus() == AsyncTask.Status.FINISHED) {
                                taskLoad = new LogIn();
                                taskLoad.execute();
                            }
                        } else {
                            Utilities.showAlertDialog(MH01_DangNhapActivity.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs one login request. The UI is swapped to a spinner before the call, and the result
     * decides whether the user is stored and the main screen opened, or the form is shown again.
     */
    public class LogIn extends AsyncTask<Void, Void, InfoUser> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the form while the wheel spins stops edits and further taps during the
            // request. Only the failure branch shows the form again.
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected InfoUser doInBackground(Void... params) {
            // The field text is read when the task runs, not when the button was tapped.
            return ws.Login(edUsername.getText().toString(), edPassword.getText().toString());
        }
        @Override
        protected void onPostExecute(final InfoUser returnResult) {
            super.onPostExecute(returnResult);
            // A null InfoUser from ws.Login is treated as a failed login. The form reappears, and
            // apart from the log no message tells the user.
            if (returnResult != null) {
                Log.e("Login: ", "thành công");
                // Storing the user makes the IsExistsUser check at the next start skip this
                // screen.
                db.insertUser(returnResult);
                Intent intent = new Intent(MH01_DangNhapActivity.this,
                        MH02_MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Log.e("Login: ", "thất bại");
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is cancelled. A cancelled AsyncTask does not call onPostExecute,
        // so no user is stored and no screen is opened after this one is gone.
        if (taskLoad != null) {
            if(taskLoad.getStatus() != AsyncTask.Status.FINISHED) {
                taskLoad.cancel(true);
            }
        }
    }

}
