/*
 * Lets the user view and replace the web-service address kept in TinyDB under the key
 * WEBSERVICE_URL. onCreate fills the text field with the stored address, or with Cache.URL when
 * nothing is stored yet, and then wires the buttons. Save trims the text and stores it only when
 * it is non-empty, then closes the screen. Exit and the toolbar back arrow close it without
 * storing anything.
 */
package calrivo.products.dananh.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.utils.Cache;

public class ConfigWebservice extends AppCompatActivity {
    Button btnSave,btnExit;
    EditText edLink;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // The action bar's own title is cleared so that only the custom toolbar_title view shows
        // text.
        getSupportActionBar().setTitle(null);
        toolbar_title.setText("Thay đổi Webservice");

        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edLink = (EditText) findViewById(R.id.edLink);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnExit = (Button) findViewById(R.id.btnExit);



        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A single final TinyDB is captured by the Save listener, so the same instance that
        // supplied the starting value also stores the new one.
        final TinyDB db = new TinyDB(getApplicationContext());
        // Cache.URL is used only while the key has never been written. Save refuses empty input,
        // so once a value is stored it is never blank.
        String url = db.getString("WEBSERVICE_URL",Cache.URL);
        edLink.setText(url);


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming comes before the emptiness check, so input of only spaces becomes ""
                // and is rejected, and the screen stays open.
                String url = edLink.getText().toString().trim();
                if (!TextUtils.isEmpty(url)){
                    db.putString("WEBSERVICE_URL",url);
                    Toast.makeText(ConfigWebservice.this, "Lưu thành công", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(ConfigWebservice.this, "Chưa nhập đường dẫn", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Tapping the right-hand drawable clears the field
        edLink.setOnTouchListener(new View.OnTouchListener(){
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
            // drawable. When it is null the touch is passed on for normal editing. Example: with
            // getRight() 1000 and a 60-pixel drawable, an up event at x 940 or more clears the
            // field and returns true, consuming the event. Any other event returns false.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event.getX()", ""+event.getX());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable d = edLink.getCompoundDrawables()[2];
                    if (d != null && event.getRawX() >= edLink.getRight() - d.getBounds().width()) {
                        edLink.setText("");
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
