/*
 * Shows one customer's orders, for the client ID passed in the intent, in one of two modes chosen
 * by Cache.POSITION_NVGH: a delivery list ("NVGH") or a debt-collection list ("NVTT"). Orders
 * arrive page by page from getListOrderByClient, which reads the indexCurrent offset and the
 * isLoadMore flag and fills arrListOrder, mAdapter and totalMoney. Broadcasts to the registered
 * receiver start a refresh or a further page, or redraw the collected amount. In collection mode
 * the "Thu tổng" dialog spreads an entered amount over the orders in list order and hands the
 * result to the adapter ad. The upload icon then sends the adapter's allocations through payDebt,
 * which on success clears the amount and reloads from the first page.
 */
package calrivo.products.dananh.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.text.ParseException;
import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.adapter.Adapter_DS_Don_Hang_Giao_Khach;
import calrivo.products.dananh.adapter.Adapter_DS_Don_Hang_Thu_Khach;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.model.MPR_NumberIncome;
import calrivo.products.dananh.model.Order;
import calrivo.products.dananh.progressbar.ProgressWheel;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class MH05_DS_Don_Hang_Khach_1 extends AppCompatActivity {

    /**
     * Holds the adapter now on the RecyclerView: the delivery type, or the collect type (also kept
     * in ad). It is replaced whenever a first page or an empty result is shown.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Keeps the activity itself, so the anonymous listeners and tasks below can use it as a
     * Context and for getWindow().
     */
    private Activity context = this;
    Toolbar toolbar;
    TextView toolbar_title,toolbar_title_tong_tien;
    /**
     * Filled from the "clientID" intent extra in onCreate and passed to every fetch, to new
     * adapters and to payDebt.
     */
    String clientID = "";
    RecyclerView mRecyclerView;
    ProgressWheel pw;
    RelativeLayout rela, relaButtonCong;
    WebServices ws;
    Database db;
    /**
     * Set only at the point where a collect-list adapter is built for a first page. That is the
     * same branch that makes btnTraTongTien visible in collection mode, so the dialog's OK handler
     * has an adapter to use once that button can be pressed.
     */
    Adapter_DS_Don_Hang_Thu_Khach ad;
    ImageView imageUploadServer;

    /**
     * Rebuilt from scratch each time the total dialog is confirmed with a valid amount, then
     * handed to ad as the allocations to upload.
     */
    ArrayList<MPR_NumberIncome> arrMPR_NumberIncome;
    FloatingActionsMenu btnCong;
    FloatingActionButton btnItemHome, btnItemLogout, btnTraTongTien;


    /**
     * Action names the receiver listens for, with these effects: reload from the first page,
     * redraw the collected amount from ad, or fetch the next page at indexCurrent.
     */
    public static final String ACTION_REFESH_SCREEN_DON_HANG_GIAO_1 = "ACTION_REFESH_SCREEN_DON_HANG_GIAO_1";
    public static final String ACTION_TIEN_THU_1 = "ACTION_TIEN_THU_1";
    public static final String ACTION_LOAD_MORE_GIAO_HANG_1 = "ACTION_LOAD_MORE_GIAO_HANG_1";
    /**
     * Kept so that a new fetch starts only when no earlier one exists or the earlier one has
     * FINISHED; onDestroy cancels it while it is still running.
     */
    private getListOrderByClient taskListOrderByClient;

    private BroadcastReceiver receiver;
    /**
     * Offset passed to the web service for paging. It is reset to 0 for a refresh and after a
     * successful payment.
     */
    int indexCurrent = 0;

    /**
     * Sum of the order totals from the latest non-empty fetch. It is the upper limit for the
     * amount entered in the total dialog.
     */
    int totalMoney = 0;
    /**
     * After a first page this is the very list object given to the adapter, so addAll on a further
     * page grows what the adapter shows before notifyDataSetChanged.
     */
    ArrayList<Order> arrListOrder = new ArrayList<>();

    // load more
    boolean isLoadMore = false;

    /**
     * Raw text from the dialog's amount field, kept so the adapter's collected amount can be set
     * from it.
     */
    String strTraTongTien = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);

        clientID = getIntent().getStringExtra("clientID");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title_tong_tien = (TextView) findViewById(R.id.toolbar_title_tong_tien);

        // Removes the default action-bar title, so only the layout's own toolbar_title and
        // toolbar_title_tong_tien texts show.
        getSupportActionBar().setTitle(null);


        // Only delivery mode gets a fixed title here. In collection mode the title is set after a
        // non-empty load.
        if (Cache.POSITION_NVGH == "NVGH") {
            toolbar_title.setText("Giao hàng ");
        }

        toolbar_title_tong_tien.setText(0 + " vnđ");

        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hidden until a non-empty load decides whether to show it. Its icon and its click action
        // (go home, or open the total dialog) both depend on the mode.
        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        btnTraTongTien.setVisibility(View.GONE);
        if (Cache.POSITION_NVGH == "NVGH") {
            btnTraTongTien.setIcon(R.drawable.ic_home);
        } else {
            btnTraTongTien.setIcon(R.drawable.ic_ghi_tra_tien1);
        }


        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        btnCong.setVisibility(View.GONE);
        relaButtonCong = (RelativeLayout) findViewById(R.id.backgroud_button_cong);
        btnItemHome = (FloatingActionButton) findViewById(R.id.action_item2);
        btnItemLogout = (FloatingActionButton) findViewById(R.id.action_item1);

        // The menu's inner add button and its mExpanded field are used directly, so the backdrop
        // relaButtonCong is shown exactly while the menu is open.
        btnCong.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCong.toggle();
                if (btnCong.mExpanded) {
                    relaButtonCong.setVisibility(View.VISIBLE);
                } else {
                    relaButtonCong.setVisibility(View.GONE);
                }
            }
        });

        btnItemHome.setOnClickListener(onClick);
        btnItemLogout.setOnClickListener(onClick);
        relaButtonCong.setOnClickListener(onClick);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        pw = (ProgressWheel) findViewById(R.id.progressBar);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);

        imageUploadServer = (ImageView) findViewById(R.id.imageUploadServer);

        // In collection mode the upload icon stays hidden until a load returns at least one order.
        if (Cache.POSITION_NVGH == "NVTT") {
            imageUploadServer.setVisibility(View.GONE);
        }
        ws = new WebServices(context);
        db = Database.getInstance(context);
        arrMPR_NumberIncome = new ArrayList<>();
        arrListOrder = new ArrayList<>();
        // khởi tạo và đăng ký receiver refesh activity
        registerReceiver();

        // AsyncTask instances run only once, so a fresh task is made. If a fetch is still running,
        // no new one starts.
        if (Utilities.checkInternetConnection(context)) {
            if (taskListOrderByClient == null) {
                taskListOrderByClient = new getListOrderByClient();
                taskListOrderByClient.execute(clientID);
            } else if (taskListOrderByClient.getStatus() == AsyncTask.Status.FINISHED) {
                taskListOrderByClient = new getListOrderByClient();
                taskListOrderByClient.execute(clientID);
            }
        } else {
            Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. " +
                    "Vui lòng kết nói internet!");
        }

        btnTraTongTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delivery mode this button goes home. It opens MH02_MainActivity, broadcasts
                // the finish actions and closes this screen. In every other mode it opens the
                // total-payment dialog.
                if (Cache.POSITION_NVGH == "NVGH") {
                    Intent intent = new Intent(context, MH02_MainActivity.class);
                    startActivity(intent);
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    sendBroadcast(intentBroadcast);

                    Intent intentFinishList = new Intent();
                    intentFinishList.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    // The MH03_Danh_Sach_Tuyen finish action is broadcast a second time just
                    // below, the same as in the menu handlers.
                    sendBroadcast(intentFinishList);

                    Intent intentFinishListAgain = new Intent();
                    intentFinishListAgain.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentFinishListAgain);
                    finish();
                } else {
                    showDialogEditMoney(v.getContext(), "Thu tổng", "Tổng số tiền khách hàng trả: ");
                }
            }
        });

        imageUploadServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uploading needs at least one allocation from the collect list, which is only
                // created in NVTT mode and is gone once nothing is owed.
                final Adapter_DS_Don_Hang_Thu_Khach adapter = mAdapter instanceof Adapter_DS_Don_Hang_Thu_Khach ? (Adapter_DS_Don_Hang_Thu_Khach) mAdapter : null;
                if (adapter != null && adapter.getArrMPR_NumberIncome().size() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set message
                    alertDialogBuilder.setMessage("Bạn có muốn gửi dữ liệu lên hệ thống");

                    alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (Utilities.checkInternetConnection(context)) {
                                // The adapter's own allocation list is sent, not
                                // arrMPR_NumberIncome, so whatever the adapter holds at this
                                // moment is uploaded.
                                new payDebt().execute(adapter.getArrMPR_NumberIncome());
                            } else {
                                Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. " +
                                        "Vui lòng kết nói internet!");
                            }
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show alert
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set message
                    alertDialogBuilder.setMessage("Vui lòng chọn phiếu thu");

                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show alert
                    alertDialog.show();
                }
            }
        });


    }

    /**
     * Shared by the two menu items and the backdrop. Each case first collapses the menu and hides
     * the backdrop.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_item1:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    // Logout removes the stored user for the current user ID before opening the
                    // login screen. It then sends the same finish broadcasts as going home.
                    db.deleteUser(db.getUserId());
                    Intent intent = new Intent(context, MH01_DangNhapActivity.class);
                    startActivity(intent);
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    sendBroadcast(intentBroadcast);

                    Intent intentFinishList = new Intent();
                    intentFinishList.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentFinishList);

                    Intent intentFinishListAgain = new Intent();
                    intentFinishListAgain.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentFinishListAgain);
                    finish();
                    break;
                case R.id.action_item2:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    Intent intent1 = new Intent(context, MH02_MainActivity.class);
                    startActivity(intent1);

                    Intent intentBroadcast1 = new Intent();
                    intentBroadcast1.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    sendBroadcast(intentBroadcast1);

                    Intent intentFinishList1 = new Intent();
                    intentFinishList1.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentFinishList1);

                    Intent intentFinishListAgain1 = new Intent();
                    intentFinishListAgain1.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentFinishListAgain1);
                    finish();
                    break;
                // A tap on the dimmed backdrop only closes the menu.
                case R.id.backgroud_button_cong:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    break;

            }
        }
    };

    /**
     * Opens the "Thu tổng" dialog. On OK it spreads the entered amount over arrListOrder in order
     * and passes the allocations to ad. An amount above totalMoney instead shows an alert whose
     * "Có" reopens this dialog. The dialog is dismissed in every case.
     */
    public void showDialogEditMoney(Context mContext, String title, String text) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_phieu_thu_tien);

        // Keeps the soft keyboard open while the dialog shows, for typing the amount.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTemp1);
        txtTitle.setText(title);
        TextView txt = (TextView) dialog.findViewById(R.id.txtTemp2);
        txt.setText(text);

        Button btn = (Button) dialog.findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The adapter's collected amount is cleared first. The check below therefore sees
                // an empty string and stores the newly entered amount.
                ad.setSoTienDaThu("");
                strTraTongTien = ((EditText) dialog.findViewById(R.id.edTienTra)).getText().toString();
                if (!strTraTongTien.equals("")) {
                    // The entry is parsed as a double. An empty field skips everything but the
                    // dismiss.
                    double TongTienTemp = Double.parseDouble(strTraTongTien);
                    if (Double.parseDouble(strTraTongTien) <= totalMoney) {
                        // Earlier allocations are dropped, so each confirmation replaces the
                        // previous split rather than adding to it.
                        if (arrMPR_NumberIncome.size() > 0) {
                            arrMPR_NumberIncome.clear();
                        }

                        // Example with totals 100, 200, 300 and input 250. Order 0 leaves 150, so
                        // it gets its full "100". Order 1 goes to -50, so it gets 200 - 50 =
                        // "150.0" and the loop stops. An input of 300 pays the first two in full
                        // and then adds a "0.0" entry for the third before stopping.
                        for (int i = 0; i < arrListOrder.size(); i++) {

                            // Order totals are read with Integer.parseInt, so they must be
                            // whole-number strings.
                            TongTienTemp = TongTienTemp - Integer.parseInt(arrListOrder.get(i).getTotal());
                            if (TongTienTemp >= 0) {
                                MPR_NumberIncome mpr_numberIncome = new MPR_NumberIncome();
                                mpr_numberIncome.setIdItemArr(String.valueOf(i));
                                mpr_numberIncome.setS_NumberID(arrListOrder.get(i).getID());
                                mpr_numberIncome.setM_Total(arrListOrder.get(i).getTotal());
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                            } else {
                                double TienTemp = Double.parseDouble(arrListOrder.get(i).getTotal()) + TongTienTemp;
                                MPR_NumberIncome mpr_numberIncome = new MPR_NumberIncome();
                                mpr_numberIncome.setIdItemArr(String.valueOf(i));
                                mpr_numberIncome.setS_NumberID(arrListOrder.get(i).getID());
                                // String.valueOf on a double always yields a decimal form such as
                                // "150.0", unlike the full-payment entries above, which keep the
                                // order's own text.
                                mpr_numberIncome.setM_Total(String.valueOf(TienTemp));
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                                break;
                            }

                        }


                        // Only a non-empty split updates the adapter and the toolbar amount. With
                        // an empty order list nothing changes.
                        if (arrMPR_NumberIncome.size() > 0) {

                            ad.setArrMPR_NumberIncome(arrMPR_NumberIncome);
                            if (ad.getSoTienDaThu().equals("")) {
                                ad.setSoTienDaThu(strTraTongTien);
                            } else {
                                ad.setSoTienDaThu(String.valueOf(Integer.parseInt(strTraTongTien) + Integer.parseInt(strTraTongTien)));
                            }
                            toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(ad.getSoTienDaThu()) + " vnđ");
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        // set message
                        alertDialogBuilder.setMessage("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại");

                        alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                showDialogEditMoney(context, "Thu tổng", "Tổng số tiền khách hàng trả: ");
                            }
                        });

                        alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining the retry hides the soft keyboard on the activity
                                // window.
                                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show alert
                        alertDialog.show();
                    }

                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds one receiver for all three actions. Each action is registered under
     * Cache.PERMISSION_BROADCAST, so only senders holding that permission reach it. The single
     * unregisterReceiver in onDestroy removes all three.
     */
    private void registerReceiver() {
        // khởi tạo receiver
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_REFESH_SCREEN_DON_HANG_GIAO_1)) {
                    // A refresh loads the list anew from its first page.
                    indexCurrent = 0;
                    isLoadMore = false;
                    if (Utilities.checkInternetConnection(context)) {
                        if (taskListOrderByClient == null) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        } else if (taskListOrderByClient.getStatus() == AsyncTask.Status.FINISHED) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        }
                    } else {
                        Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. " +
                                "Vui lòng kết nói internet!");
                    }
                } else if (intent.getAction().equals(ACTION_TIEN_THU_1)) {
                    if (ad != null) {


                        toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(ad.getSoTienDaThu()) + " vnđ");
                    }
                } else if (intent.getAction().equals(ACTION_LOAD_MORE_GIAO_HANG_1)) {
                    // A further page keeps the current indexCurrent as the offset. As at start-up,
                    // a request made while a fetch is running is dropped.
                    isLoadMore = true;
                    if (Utilities.checkInternetConnection(context)) {
                        if (taskListOrderByClient == null) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        } else if (taskListOrderByClient.getStatus() == AsyncTask.Status.FINISHED) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        }
                    } else {
                        Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. " +
                                "Vui lòng kết nói internet!");
                    }
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(ACTION_REFESH_SCREEN_DON_HANG_GIAO_1), Cache.PERMISSION_BROADCAST, null);
        registerReceiver(receiver, new IntentFilter(ACTION_TIEN_THU_1), Cache.PERMISSION_BROADCAST, null);
        registerReceiver(receiver, new IntentFilter(ACTION_LOAD_MORE_GIAO_HANG_1), Cache.PERMISSION_BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling a running fetch means its onPostExecute will not run against this destroyed
        // activity.
        if (taskListOrderByClient != null && taskListOrderByClient.getStatus() != AsyncTask.Status.FINISHED) {
            taskListOrderByClient.cancel(true);
        }
        // unregister receiver
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Fetches one page of orders for the client ID in params[0], starting at indexCurrent. It then
     * either replaces the list (first page) or appends to it (isLoadMore), and shows the progress
     * wheel in place of the list meanwhile.
     */
    public class getListOrderByClient extends AsyncTask<String, Void, ArrayList<Order>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress bar
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<Order> doInBackground(String... params) {
            ArrayList<Order> arrOrder = null;
            // Delivery mode asks for the delivery list for today's date. Any other mode asks for
            // the unpaid list. A ParseException from the date leaves the result null, which
            // onPostExecute treats as an empty load.
            if (Cache.POSITION_NVGH == "NVGH") {
                try {
                    arrOrder = ws.getListOrderNotDelivery(params[0], Utilities.DateCurrent(), indexCurrent);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                arrOrder = ws.getListOrderNotPay(params[0], indexCurrent);
            }
            return arrOrder;
        }

        @Override
        protected void onPostExecute(ArrayList<Order> returnResult) {
            super.onPostExecute(returnResult);

            // A further page is added to the list shown; a failed load keeps it.
            if (returnResult != null && !isLoadMore) {
                arrListOrder = returnResult;
            }

            if (returnResult != null && returnResult.size() > 0) {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);

                // The upload icon only returns in collection mode, and only when orders were
                // found.
                if (Cache.POSITION_NVGH == "NVTT") {
                    imageUploadServer.setVisibility(View.VISIBLE);
                }
                // The sum starts again at 0 on every non-empty load. After a further page it
                // therefore covers only that page's orders.
                totalMoney = 0;

                if (Cache.POSITION_NVGH == "NVTT") {
                    toolbar_title.setText("Số tiền đã thu:");
                    toolbar_title_tong_tien.setVisibility(View.VISIBLE);

                    toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(String.valueOf(totalMoney)) + " vnđ");
                }
                // Once the collected amount shows 0, totalMoney becomes what the listed orders owe,
                // the most that "Thu tổng" spreads.
                for (Order order : returnResult) {
                    totalMoney += Integer.parseInt(order.getTotal());
                }

                // These branches test Cache.POSITION, not Cache.POSITION_NVGH. For any other
                // POSITION the list is shown but no adapter is set or updated.
                if (Cache.POSITION == "NVGH") {
                    if (Cache.POSITION_NVGH == "NVGH") {
                        btnTraTongTien.setVisibility(View.GONE);
                    } else {
                        btnTraTongTien.setVisibility(View.VISIBLE);
                    }

                }

                if (Cache.POSITION == "NVGH") {
                    // deliver order
                    if (Cache.POSITION_NVGH == "NVGH") {
                        if (!isLoadMore) {
                            // The offset becomes the number of orders received. For example, a
                            // first page of 20 gives 20, and a further page of 20 then gives 40.
                            indexCurrent = returnResult.size();
                            mAdapter = new Adapter_DS_Don_Hang_Giao_Khach(arrListOrder, clientID);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            indexCurrent = indexCurrent + returnResult.size();
                            arrListOrder.addAll(returnResult);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // collect the debt from customers
                        if (!isLoadMore) {
                            indexCurrent = returnResult.size();
                            // returnResult is the same object just stored in arrListOrder, so
                            // appending to arrListOrder later also extends this adapter's list.
                            mAdapter = new Adapter_DS_Don_Hang_Thu_Khach(returnResult, clientID);
                            mRecyclerView.setAdapter(mAdapter);
                            ad = (Adapter_DS_Don_Hang_Thu_Khach) mAdapter;
                        } else {
                            indexCurrent = indexCurrent + returnResult.size();
                            arrListOrder.addAll(returnResult);
                            mAdapter.notifyDataSetChanged();
                        }


                    }
                } else {
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                }
            } else {

                // A null or empty result still gets an adapter so the list area is shown rather
                // than the spinner; an empty further page leaves the list as it is.
                // ACTION_REFRESH_ACTIVITY is broadcast to other listening screens.
                if (!isLoadMore) {
                    // Both modes use the delivery adapter for this empty view. ad keeps pointing
                    // at any earlier collect adapter.
                    mAdapter = new Adapter_DS_Don_Hang_Giao_Khach(arrListOrder, clientID);
                    mRecyclerView.setAdapter(mAdapter);
                }
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                Intent intentRefresh = new Intent();
                intentRefresh.setAction("ACTION_REFRESH_ACTIVITY");
                sendBroadcast(intentRefresh);
            }
        }
    }

    /**
     * Uploads the allocation list in params[0] with the client ID, user ID and employee data from
     * the database, while a ProgressDialog is shown. Only the reply "true" is treated as success.
     */
    public class payDebt extends AsyncTask<ArrayList<MPR_NumberIncome>, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Đang gửi dữ liệu . . .");
            pd.show();
        }

        @Override
        protected String doInBackground(ArrayList<MPR_NumberIncome>... params) {
            // Runs off the main thread. Its string reply decides success in onPostExecute.
            return ws.payDebt(clientID, db.getUserId(), db.getEmployees(), params[0]);
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            pd.dismiss();
            // Only the exact reply "true" counts as success. No reply at all is a failure too.
            if (returnResult == null) {
                returnResult = "false";
            }
            if (returnResult != null && returnResult != "") {
                if (returnResult.equals("true")) {
                    // On success the shown amount and the adapter's amount are cleared. The list
                    // is then fetched again from offset 0, and that reload recomputes totalMoney
                    // and the collect adapter.
                    toolbar_title_tong_tien.setText("0 vnđ");
                    ad.setSoTienDaThu("");
                    if (Utilities.checkInternetConnection(context)) {

                        indexCurrent = 0;
                        isLoadMore = false;
                        // This starts a new fetch without checking whether an earlier one is still
                        // running, and replaces the stored reference.
                        taskListOrderByClient = new getListOrderByClient();
                        taskListOrderByClient.execute(clientID);
                    } else {
                        Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. " +
                                "Vui lòng kết nói internet!");
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set message
                    alertDialogBuilder.setMessage("Đã gửi dữ liệu lên hệ thống thành công!");

                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show alert
                    alertDialog.show();
                } else {
                    // Any reply other than "true", including a null reply turned into "false"
                    // above, ends here and shows the failure message.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set message
                    alertDialogBuilder.setMessage("Đã gửi dữ liệu lên hệ thống thất bại!");

                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show alert
                    alertDialog.show();
                }

            }
        }
    }


}
