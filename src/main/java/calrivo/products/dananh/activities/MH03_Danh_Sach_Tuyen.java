/*
 * Shows a list of routes fetched from a web service, under a toolbar title chosen from cached
 * position values. onCreate wires the toolbar, the floating buttons and a receiver that closes the
 * screen on broadcast, then calls load if the device is online. load starts a getListRouter task,
 * which swaps the progress wheel and list container and installs an Adapter_DS_Tuyen when routes
 * arrive. The home, logout and back actions may open another screen before finishing this one, and
 * onDestroy cancels a still-running task and unregisters the receiver.
 */
package calrivo.products.dananh.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.adapter.Adapter_DS_Tuyen;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.model.ListRouter;
import calrivo.products.dananh.progressbar.ProgressWheel;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class MH03_Danh_Sach_Tuyen extends AppCompatActivity {

    Toolbar toolbar;

     /**
      * Holds the route list; its adapter is only set after a fetch returns at least one route.
      */
     RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    Database db;
    WebServices ws;

    FloatingActionsMenu btnCong;
    FloatingActionButton btnTraTongTien,btnItemHome,btnItemLogout;
    RelativeLayout relaButtonCong;

    private BroadcastReceiver receiver;
    /**
     * Action this screen listens for in registerReceiver; any permitted sender can close it with
     * this action.
     */
    public static final String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";

    /**
     * The route fetch in progress or last run, kept so load can avoid stacking requests and
     * onDestroy can cancel it.
     */
    private getListRouter taskListRouter;

    /**
     * pw and rela are always shown in opposite states: wheel visible while loading, container
     * visible afterwards.
     */
    ProgressWheel pw; RelativeLayout rela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);
         toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        // Picks one of three toolbar titles from the two cached position fields.
        if (Cache.POSITION=="NVGH")
        {
            if (Cache.POSITION_NVGH=="NVGH")
            {
                toolbar_title.setText("Danh sách tuyến giao hàng");
            }else {
                toolbar_title.setText("Danh sách tuyến thu tiền");
            }

        }else {
            toolbar_title.setText("Danh sách tuyến bán hàng");
        }

        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the cached position is empty, going back first opens
                // MH09_NVBH_Thong_Ke_Doanh_So; in every case this screen finishes.
                if (Cache.POSITION.equals("")){
                    Intent intent = new Intent(MH03_Danh_Sach_Tuyen.this, MH09_NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        ws = new WebServices(this);

        db = Database.getInstance(this);
        registerReceiver();

        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        btnTraTongTien.setVisibility(View.VISIBLE) ;
        btnTraTongTien.setIcon(R.drawable.ic_home) ;
        btnTraTongTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MH03_Danh_Sach_Tuyen.this, MH02_MainActivity.class);
                startActivity(intent);

                Intent intentBroadcast = new Intent();
                intentBroadcast.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                // Sends MH02_MainActivity's ACTION_FINISH_BUTTON_PLUS action before closing, the
                // same step the home and logout menu items take.
                sendBroadcast(intentBroadcast);

                finish();
            }
        });

        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // The expandable menu starts hidden, though its buttons are still wired below.
        btnCong.setVisibility(View.GONE);
        relaButtonCong = (RelativeLayout) findViewById(R.id.backgroud_button_cong);
        btnItemHome = (FloatingActionButton) findViewById(R.id.action_item2);
        btnItemLogout = (FloatingActionButton) findViewById(R.id.action_item1);

        btnCong.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCong.toggle();
                // Read after toggle, so mExpanded is the new state; the overlay is shown only
                // while the menu is open, and tapping it collapses the menu again.
                if (btnCong.mExpanded){
                    relaButtonCong.setVisibility(View.VISIBLE);
                }else {
                    relaButtonCong.setVisibility(View.GONE);
                }
            }
        });

        btnItemHome.setOnClickListener(onClick);
        btnItemLogout.setOnClickListener(onClick);
        relaButtonCong.setOnClickListener(onClick);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The RecyclerView's own size does not depend on adapter contents, so it can skip
        // re-measuring when items change.
        mRecyclerView.setHasFixedSize(true);


         mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        pw = (ProgressWheel) findViewById(R.id.progressBar);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);

        // Without a connection no fetch runs, so the list stays empty until the screen is
        // reopened.
        if (Utilities.checkInternetConnection(this)) {
            load();
        } else {
            Utilities.showAlertDialog(this,"Thông báo","Không có Internet. Vui lòng kết nói internet!");
        }

    }

    /**
     * Loads the list. MH04_DS_Khach_Hang_Tuyen, which shares this screen, loads its clients here.
     */
    protected void load() {
        // A new task starts only if none exists or the last one has finished; a call while a fetch
        // is pending or running is ignored.
        if (taskListRouter == null) {
            taskListRouter = new getListRouter();
            taskListRouter.execute();
        } else if (taskListRouter.getStatus() == AsyncTask.Status.FINISHED) {
            taskListRouter = new getListRouter();
            taskListRouter.execute();
        }
    }

    /**
     * Shared handler for the menu items and overlay, dispatched by view id. Logout deletes the
     * current user row and opens the login screen; home opens MH02_MainActivity; both broadcast
     * and finish. The overlay only closes the menu.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_item1:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    db.deleteUser(db.getUserId());
                    Intent intent = new Intent(MH03_Danh_Sach_Tuyen.this, MH01_DangNhapActivity.class);
                    startActivity(intent);

                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    sendBroadcast(intentBroadcast);

                    finish();
                    break;
                case R.id.action_item2:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    Intent intent1 = new Intent(MH03_Danh_Sach_Tuyen.this, MH02_MainActivity.class);
                    startActivity(intent1);

                    Intent intentBroadcast1 = new Intent();
                    intentBroadcast1.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    sendBroadcast(intentBroadcast1);

                    finish();
                    break;
                case R.id.backgroud_button_cong:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
                    finish();
                }
            }
        };
        // Registered with Cache.PERMISSION_BROADCAST, so only senders holding that permission can
        // deliver the finish action.
        registerReceiver(receiver, new IntentFilter(ACTION_FINISH_ACTIVITY), Cache.PERMISSION_BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an unfinished task stops onPostExecute from running and touching this
        // destroyed screen's views.
        if (taskListRouter != null) {
            if (taskListRouter.getStatus() != AsyncTask.Status.FINISHED) {
                taskListRouter.cancel(true);
            }
        }
        if (receiver != null) {
            // Pairs with the registration made in onCreate.
            unregisterReceiver(receiver);
        }
    }
    /**
     * Fetches routes off the UI thread; onPreExecute and onPostExecute run on the UI thread and
     * toggle the loading views.
     */
    public class getListRouter extends AsyncTask<Void,Void,ArrayList<ListRouter>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<ListRouter> doInBackground(Void... voids) {
            return ws.getListRouter();
        }

        @Override
        protected void onPostExecute(ArrayList<ListRouter> returnResult) {
            super.onPostExecute(returnResult);
            // Only a non-empty result replaces the adapter. For null or zero routes the container
            // is shown without new data, so the screen stays blank with no message.
            if (returnResult!=null && returnResult.size()>0){
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                mAdapter = new Adapter_DS_Tuyen(returnResult);
                mRecyclerView.setAdapter(mAdapter);
            }else{
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }

}
