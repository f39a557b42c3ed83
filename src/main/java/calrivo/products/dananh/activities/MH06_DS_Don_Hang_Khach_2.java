/*
 * Lists a client's unpaid orders fetched from a web service, lets the user spread one typed
 * payment over those orders in list order, and uploads the resulting payment lines. onCreate wires
 * the views, registers a receiver, and starts getListOrderByClient with the client id from the
 * intent. Its onPostExecute sums totalMoney and installs the collection adapter, kept in ad. The
 * "Thu tổng" dialog fills arrMPR_NumberIncome from arrListOrder and hands it to ad. The upload
 * icon reads the adapter's lines and runs payDebt, which on a "true" reply clears the collected
 * amount and reloads from offset 0.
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
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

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

/**
 * Screen for collecting payment on one client's orders, driven by the clientID, orderId and state
 * intent extras.
 */
public class MH06_DS_Don_Hang_Khach_2 extends  AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners and the AsyncTask inner classes can reach the
     * activity for dialogs, broadcasts and finish().
     */
    private Activity context = this;

    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressWheel pw = null;
    RelativeLayout rela;
    Database db;
    /**
     * Holds the running list load so onCreate can avoid starting a second one, payDebt can replace
     * it, and onDestroy can cancel it.
     */
    private getListOrderByClient taskListOrderByClient;
    /**
     * Offset passed to getListOrderNotPay. It is set back to 0 before the reload after a
     * successful payment, and it grows only on the load-more branch.
     */
    int indexCurrent = 0;
    String clientID = "";
    Toolbar toolbar;
    TextView toolbar_title, toolbar_title_tong_tien;
    /**
     * Sum of the totals of the last loaded orders. A typed total larger than this is rejected in
     * showDialogEditMoney.
     */
    int totalMoney = 0;
    /**
     * While false, each load installs a new adapter. When true, the load appends to the existing
     * list instead.
     */
    boolean isLoadMore = false;
    // FloatingActionButton
    FloatingActionsMenu btnCong;
    FloatingActionButton btnItemHome;
    FloatingActionButton btnItemLogout;
    FloatingActionButton btnTraTongTien;
    RelativeLayout relaButtonCong;
    // Broadcast tu ngoai nhan tin hieu
    private BroadcastReceiver receiver;
    /**
     * Action that makes the receiver redraw the collected amount in the toolbar from ad.
     */
    public final static String ACTION_TIEN_THU_2 = "ACTION_TIEN_THU_2";

    /**
     * Payment lines built by the total dialog. The list object is reused, and it is cleared before
     * each new spread.
     */
    ArrayList<MPR_NumberIncome> arrMPR_NumberIncome;
    ArrayList<Order> arrListOrder;
    Adapter_DS_Don_Hang_Thu_Khach ad;
    WebServices ws;
    /**
     * Raw text typed in the total dialog, parsed both as double and as int.
     */
    String strTraTongTien = "";
    ImageView imageUploadServer;

    /**
     * Id of an order to pre-check in the first load. It is cleared after that load so later
     * reloads do not mark it again.
     */
    String orderId = "";
    /**
     * State applied to the pre-checked order. It defaults to 1 when the intent has no "state"
     * extra.
     */
    int state = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);
        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // the web service and the adapters.
        clientID = getIntent().getStringExtra("clientID");

        orderId = getIntent().getStringExtra("orderId");
        state = getIntent().getIntExtra("state", 1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title_tong_tien = (TextView) findViewById(R.id.toolbar_title_tong_tien);
        // The built-in title is removed so only the custom toolbar_title and
        // toolbar_title_tong_tien TextViews show.
        getSupportActionBar().setTitle(null);
        toolbar_title_tong_tien.setText("0 vnđ");
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // fab menu plus
        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        // Kept hidden until a load returns orders, because the dialog it opens needs ad and
        // totalMoney.
        btnTraTongTien.setVisibility(View.GONE);
        btnTraTongTien.setIcon(R.drawable.ic_ghi_tra_tien1);
        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        btnCong.setVisibility(View.GONE);
        relaButtonCong = (RelativeLayout) findViewById(R.id.backgroud_button_cong);
        btnItemHome = (FloatingActionButton) findViewById(R.id.action_item2);
        btnItemLogout = (FloatingActionButton) findViewById(R.id.action_item1);
        // The menu is toggled first, so mExpanded already holds the new state. The backdrop is
        // shown only while the menu is open, and tapping it collapses the menu through onClick.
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
        // Hidden until onPostExecute installs the collection adapter that the click handler below
        // casts to.
        imageUploadServer.setVisibility(View.GONE);
        // init
        ws = new WebServices(context);
        db = Database.getInstance(context);
        arrMPR_NumberIncome = new ArrayList<>();
        arrListOrder = new ArrayList<>();
        // Registered before the load starts, and unregistered in onDestroy.
        registerReceiver();
        if (Utilities.checkInternetConnection(context)) {
            // A new task is created only if none exists or the previous one has finished, so two
            // loads never run at once from here.
            if (taskListOrderByClient == null) {
                taskListOrderByClient = new getListOrderByClient();
                taskListOrderByClient.execute(clientID);
            } else if (taskListOrderByClient.getStatus() == AsyncTask.Status.FINISHED) {
                taskListOrderByClient = new getListOrderByClient();
                taskListOrderByClient.execute(clientID);
            }
        } else {
            Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
        btnTraTongTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogEditMoney(v.getContext(), "Thu tổng", "Tổng số tiền khách hàng trả: ");

            }
        });

        imageUploadServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPostExecute shows this icon on the branch that installs
                // Adapter_DS_Don_Hang_Thu_Khach, so the cast matches that adapter.
                final Adapter_DS_Don_Hang_Thu_Khach adapter= (Adapter_DS_Don_Hang_Thu_Khach) mAdapter;
                // With no payment lines selected, the user only gets a prompt to pick receipts and
                // nothing is sent.
                if(adapter.getArrMPR_NumberIncome().size()>0){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    alertDialogBuilder.setMessage("Bạn có muốn gửi dữ liệu lên hệ thống");
                    alertDialogBuilder.setPositiveButton("Có",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if(Utilities.checkInternetConnection(context)){
                                        // The adapter's own line list is handed to payDebt, and
                                        // the network is checked again when the user confirms.
                                        new payDebt().execute(adapter.getArrMPR_NumberIncome());
                                    }else{
                                        Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                                    }
                                }
                            });
                    alertDialogBuilder.setNegativeButton("Không",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    alertDialogBuilder.setMessage("Vui lòng chọn phiếu thu");
                    alertDialogBuilder.setPositiveButton("Thoát",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder
                            .create();
                    alertDialog.show();
                }
            }
        });
    }

    // click fab menu
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.backgroud_button_cong:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    break;

                case R.id.action_item1:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    // Logout removes the stored user, opens the login screen, and broadcasts
                    // finish requests to the main and route screens before closing this one.
                    db.deleteUser(db.getUserId());
                    Intent intent = new Intent(context, MH01_DangNhapActivity.class);
                    startActivity(intent);
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    context.sendBroadcast(intentBroadcast);

                    Intent intentFinishList = new Intent();
                    intentFinishList.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    context.sendBroadcast(intentFinishList);

                    Intent intentFinishListAgain = new Intent();
                    intentFinishListAgain.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    context.sendBroadcast(intentFinishListAgain);
                    context.finish();
                    break;

                case R.id.action_item2:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    // Home opens the main screen and sends the same finish broadcasts as logout,
                    // but keeps the user.
                    Intent intent1 = new Intent(context, MH02_MainActivity.class);
                    startActivity(intent1);

                    Intent intentBroadcast1 = new Intent();
                    intentBroadcast1.setAction(MH02_MainActivity.ACTION_FINISH_BUTTON_PLUS);
                    context.sendBroadcast(intentBroadcast1);

                    Intent intentFinishList1 = new Intent();
                    intentFinishList1.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    context.sendBroadcast(intentFinishList1);

                    Intent intentFinishListAgain1 = new Intent();
                    intentFinishListAgain1.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                    context.sendBroadcast(intentFinishListAgain1);
                    context.finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows a dialog that asks for the total the customer pays and spreads it over arrListOrder
     * from the first row on. The result is pushed into ad and the toolbar. It uses ad, totalMoney
     * and arrListOrder, which are all set by getListOrderByClient.
     */
    public void showDialogEditMoney(Context mContext, String title, String text) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_phieu_thu_tien);
        // Keeps the soft keyboard open so the amount can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTemp1);
        txtTitle.setText(title);
        TextView txt = (TextView) dialog.findViewById(R.id.txtTemp2);
        txt.setText(text);
        Button btn = (Button) dialog.findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's collected amount is cleared before anything else. An empty entry
                // therefore just resets it and closes the dialog.
                ad.setSoTienDaThu("");
                strTraTongTien = ((EditText) dialog.findViewById(R.id.edTienTra)).getText().toString();
                if (!strTraTongTien.equals("")) {
                    // Non-numeric text makes parseDouble throw a NumberFormatException here.
                    double TongTienTemp = Double.parseDouble(strTraTongTien);
                    // The entered amount may equal but not exceed the sum of all loaded orders.
                    if (Double.parseDouble(strTraTongTien) <= totalMoney) {
                        if (arrMPR_NumberIncome.size() > 0) {
                            arrMPR_NumberIncome.clear();
                        }
                        // Each order's total is subtracted in turn. Example with orders 100, 200
                        // and 300 and an entry of 250: at i=0 the remainder is 150, so a full line
                        // of 100 is added. At i=1 the remainder is -50, so a partial line of
                        // 200-50 = "150.0" is added and the loop stops.
                        for (int i = 0; i < arrListOrder.size(); i++) {
                            // Order totals must be integer text for Integer.parseInt, while the
                            // partial branch reads the same text with parseDouble.
                            TongTienTemp = TongTienTemp - Integer.parseInt(arrListOrder.get(i).getTotal());
                            if (TongTienTemp >= 0) {
                                MPR_NumberIncome mpr_numberIncome = new MPR_NumberIncome();
                                // The row index is stored, so the lines map to adapter rows only
                                // while arrListOrder and the adapter share the same ordering.
                                mpr_numberIncome.setIdItemArr(String.valueOf(i));
                                mpr_numberIncome.setS_NumberID(arrListOrder.get(i).getID());
                                mpr_numberIncome.setM_Total(arrListOrder.get(i).getTotal());
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                            } else {
                                double TienTemp = Double.parseDouble(arrListOrder.get(i).getTotal()) + TongTienTemp;
                                MPR_NumberIncome mpr_numberIncome = new MPR_NumberIncome();
                                mpr_numberIncome.setIdItemArr(String.valueOf(i));
                                mpr_numberIncome.setS_NumberID(arrListOrder.get(i).getID());
                                mpr_numberIncome.setM_Total(String.valueOf(TienTemp));
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                                break;
                            }


                        }
                        // The adapter and toolbar change only if at least one line was produced.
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
                        // An over-limit amount opens an alert. "Có" reopens this dialog; "Không"
                        // only hides the keyboard on the activity window.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                context);
                        alertDialogBuilder.setMessage("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại");
                        alertDialogBuilder.setPositiveButton("Có",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        showDialogEditMoney(context, "Thu tổng", "Tổng số tiền khách hàng trả: ");
                                    }
                                });

                        alertDialogBuilder.setNegativeButton("Không",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder
                                .create();
                        alertDialog.show();

                    }

                }
                // The input dialog closes in every case, including empty input and after the
                // over-limit alert is shown.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * The receiver only redraws the toolbar total from ad.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionReceiver = intent.getAction();
                // ad stays null until a load installs the collection adapter, so early broadcasts
                // are ignored.
                if (actionReceiver.equals(ACTION_TIEN_THU_2) && ad != null) {
                    toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(ad.getSoTienDaThu()) + " vnđ");
                }
            }
        };
        // Passing Cache.PERMISSION_BROADCAST as the broadcaster permission means only senders
        // holding that permission reach this receiver.
        registerReceiver(receiver, new IntentFilter(ACTION_TIEN_THU_2), Cache.PERMISSION_BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is released here, and an unfinished load is cancelled so it does not post
        // results to a destroyed screen.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (taskListOrderByClient != null
                && taskListOrderByClient.getStatus() != AsyncTask.Status.FINISHED) {
            taskListOrderByClient.cancel(true);
        }
    }

    /**
     * Loads one page of unpaid orders for the client id passed to execute, starting at
     * indexCurrent. It then decides which adapter and buttons the screen shows.
     */
    public class getListOrderByClient extends
            AsyncTask<String, Void, ArrayList<Order>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner replaces the list while the request runs.
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<Order> doInBackground(String... params) {
            ArrayList<Order> arrOrder = ws.getListOrderNotPay(params[0],
                    indexCurrent);

            if (arrOrder != null && arrOrder.size() > 0) {

                // Only the first order whose ID matches orderId, ignoring case, is flagged as
                // checked and given the passed state.
                for (int i = 0; i < arrOrder.size(); i++) {
                    Order item = arrOrder.get(i);
                    if (item.getID().equalsIgnoreCase(orderId)) {
                        arrOrder.get(i).setNeedSetChecked(true);
                        arrOrder.get(i).setState(state);
                        break;
                    }
                }

            }

            // This runs on the background thread after the scan, so only the first load after
            // opening the screen pre-checks an order.
            orderId = "";

            return arrOrder;
        }

        @Override
        protected void onPostExecute(ArrayList<Order> returnResult) {
            super.onPostExecute(returnResult);
            // arrListOrder becomes the same list object as the result, even when it is null, so
            // the dialog's row indexes match the adapter built from it.
            arrListOrder = returnResult;
            if (returnResult != null && returnResult.size() > 0) {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                imageUploadServer.setVisibility(View.VISIBLE);
                totalMoney = 0;
                toolbar_title.setText("Số tiền đã thu: ");
                toolbar_title_tong_tien.setVisibility(View.VISIBLE);
                toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(String.valueOf(totalMoney)) + " vnđ");
                // Once the collected amount shows 0, totalMoney becomes what the listed orders owe,
                // the most that "Thu tổng" spreads.
                for (Order order : returnResult) {
                    // Totals are parsed as int and summed. For example, "100" and "200" give
                    // totalMoney 300.
                    totalMoney += Integer.parseInt(order.getTotal());
                }
                btnTraTongTien.setVisibility(View.VISIBLE);
                // The collection adapter, and with it ad, is only created for the "NVGH" position.
                // For any other position the layout is only revealed, without its buttons.
                if (Cache.POSITION == "NVGH") {
                    if (isLoadMore == false) {
                        // A fresh adapter is built over the result, and ad points at it for the
                        // dialog, the receiver and payDebt.
                        mAdapter = new Adapter_DS_Don_Hang_Thu_Khach(
                                returnResult, clientID);
                        mRecyclerView.setAdapter(mAdapter);
                        ad = (Adapter_DS_Don_Hang_Thu_Khach) mAdapter;
                    } else {
                        // The offset moves past the rows just received. For example, a page of 20
                        // makes the next request start at 20.
                        indexCurrent += returnResult.size();
                        arrListOrder.addAll(returnResult);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With no collection list there is nothing to upload or spread a total over.
                    imageUploadServer.setVisibility(View.GONE);
                    btnTraTongTien.setVisibility(View.GONE);
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                }
            } else {
                // A null or empty result installs the delivery adapter, shows a short message and
                // closes the screen. This also happens when the reload after a payment returns
                // nothing.
                mAdapter = new Adapter_DS_Don_Hang_Giao_Khach(arrListOrder, clientID);
                mRecyclerView.setAdapter(mAdapter);
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Kh\u00f4ng co\u0301 phi\u00ea\u0301u thu ti\u00ea\u0300n na\u0300o", Toast.LENGTH_SHORT).show();
                finish();

            }
        }

    }
    /**
     * Sends the payment lines for clientID, together with the stored user id and employee data,
     * and reports the outcome in a dialog.
     */
    public class payDebt extends AsyncTask<ArrayList<MPR_NumberIncome>, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, whatever the result.
            pd = new ProgressDialog(context);
            pd.setMessage("Đang gửi dữ liệu . . .");
            pd.show();
        }

        @Override
        protected String doInBackground(ArrayList<MPR_NumberIncome>... params) {
            return ws.payDebt(clientID, db.getUserId(), db.getEmployees(), params[0]);
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            pd.dismiss();
            // Only the exact string "true" counts as success, and any other result, none included,
            // shows the failure dialog.
            if (returnResult == null) {
                returnResult = "false";
            }
            if (returnResult != null && returnResult != "") {
                if (returnResult.equals("true")) {
                    // On success the displayed and stored collected amounts are cleared, and the
                    // list is reloaded from offset 0 when the network is available.
                    toolbar_title_tong_tien.setText("0 vnđ");
                    ad.setSoTienDaThu("");
                    if (Utilities.checkInternetConnection(context)) {
                        indexCurrent = 0;
                        taskListOrderByClient = new getListOrderByClient();
                        taskListOrderByClient.execute(clientID);
                    } else {
                        Utilities.showAlertDialog(context, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                    }
                    // The success dialog is shown whether or not the reload could start.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    alertDialogBuilder.setMessage("Đã gửi dữ liệu lên hệ thống thành công!");
                    alertDialogBuilder.setPositiveButton("Thoát",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder
                            .create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            context);
                    alertDialogBuilder.setMessage("Đã gửi dữ liệu lên hệ thống thất bại!");
                    alertDialogBuilder.setPositiveButton("Thoát",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder
                            .create();
                    alertDialog.show();
                }
            }

        }
    }
}
