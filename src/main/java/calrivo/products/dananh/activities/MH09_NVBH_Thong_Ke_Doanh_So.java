/*
 * Shows one of three statistics screens, chosen by Cache.THONG_KE: "TKDS", "TKDH", or any other
 * value for the receipt list. onCreate labels the views for that mode, seeds the date fields with
 * today's date, and starts the matching AsyncTask. Each task fetches rows from WebServices, then
 * fills the RecyclerView and the two total labels. The fields dateFrom, dateTo and datePhieuThu
 * are shared state: the spinner listener and onDateSet write them, then call refresh, refreshDH or
 * refreshPhieuThu, and the new task reads them in doInBackground. A broadcast receiver is
 * registered in onCreate and released in onDestroy.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import calrivo.products.dananh.R;
import calrivo.products.dananh.adapter.Adapter_Spinner_Calendar;
import calrivo.products.dananh.adapter.Adapter_Thong_Ke;
import calrivo.products.dananh.adapter.Adapter_report_ds_phieu_thu;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.datepickerpialoglib.DatePickerDialog;
import calrivo.products.dananh.model.InDebt;
import calrivo.products.dananh.model.Revenue;
import calrivo.products.dananh.progressbar.ProgressWheel;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.utils.MySpinner;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

/**
 * Acts as the date picker's listener, so each date confirmed in datePickerDialog comes back
 * through onDateSet.
 */
public class MH09_NVBH_Thong_Ke_Doanh_So extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Database db;
    MySpinner spCalendar;
    Adapter_Spinner_Calendar adapter;
    WebServices ws;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    TextView txtTenNhanVien, txtTotalThucThu, txtTotalSoKhachHang, txtCalendar, txtUser, txtTextTotalThucThu, txtTextTotalPhieu;
    Toolbar toolbar;
    ProgressWheel pw;
    public static final String ACTION_DIALOG_DATE = "ACTION_DIALOG_DATE";
    public static final String DATEPICKER_TAG = "datepicker";
    LinearLayout lineUser;
    ImageView imageUser;

    /**
     * Query dates shared with the tasks. dateFrom and dateTo bound the "TKDS" and "TKDH" queries,
     * and datePhieuThu is the single date for the receipt query. clientID stays empty unless the
     * starting intent carries one.
     */
    String dateFrom = "", dateTo = "", datePhieuThu = "", clientID = "";

    /**
     * Kept in a field so onDestroy can unregister the same instance registered in onCreate.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thong_ke_doanh_so);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        // The title is only set here; in the "TKDH" and receipt modes it is hidden further down.
        if (Cache.THONG_KE.equals("TKDS")) {
            toolbar_title.setText("Thống kê thực bán");
        } else if (Cache.THONG_KE.equals("TKDH")) {
            toolbar_title.setText("Thống kê đơn hàng");
        } else {
            toolbar_title.setText("Thống kê phiếu thu");
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerReceiver();
        calendar = Calendar.getInstance();
        pw = (ProgressWheel) findViewById(R.id.progressBar);
        db = Database.getInstance(this);
        spCalendar = (MySpinner) findViewById(R.id.spCalendar);
        txtTenNhanVien = (TextView) findViewById(R.id.txtTenNhanVien);
        txtTotalThucThu = (TextView) findViewById(R.id.txtTotalThucThu);
        txtTotalSoKhachHang = (TextView) findViewById(R.id.txtTotalSoKhachHang);
        txtTextTotalThucThu = (TextView) findViewById(R.id.txt2);
        txtTextTotalPhieu = (TextView) findViewById(R.id.txt3);
        txtCalendar = (TextView) findViewById(R.id.txtCalendar);
        imageUser = (ImageView) findViewById(R.id.imageUser);
        txtUser = (TextView) findViewById(R.id.txtTenUser);
        lineUser = (LinearLayout) findViewById(R.id.lineUser);
        // Sets the labels and visibility for each mode. The spinner is shown only in the first two
        // modes, and in the other branch the date text view is the only date control.
        if (Cache.THONG_KE.equals("TKDS")) {
            txtTextTotalThucThu.setText("Tổng số tiền thực bán:");
            txtTextTotalPhieu.setText("Tổng số đơn hàng:");
            spCalendar.setVisibility(View.VISIBLE);
        } else if (Cache.THONG_KE.equals("TKDH")) {
            txtTextTotalThucThu.setText("Tổng số tiền:");
            txtTextTotalPhieu.setText("Tổng số đơn hàng:");
            spCalendar.setVisibility(View.VISIBLE);
            imageUser.setVisibility(View.VISIBLE);
            txtUser.setVisibility(View.VISIBLE);
            toolbar_title.setVisibility(View.GONE);
            txtCalendar.setVisibility(View.INVISIBLE);
            lineUser.setVisibility(View.VISIBLE);
        } else {
            txtTextTotalThucThu.setText("Tổng số tiền phiếu thu:");
            txtTextTotalPhieu.setText("Tổng số phiếu thu:");
            imageUser.setVisibility(View.VISIBLE);
            txtCalendar.setVisibility(View.VISIBLE);
            lineUser.setVisibility(View.VISIBLE);
            toolbar_title.setVisibility(View.GONE);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ws = new WebServices(this);
        // Both bounds and the receipt date start as today, so the first fetch covers today only.
        dateTo = Utilities.DateCurrentAsy();
        dateFrom = Utilities.DateCurrentAsy();
        datePhieuThu = Utilities.DateCurrentAsy();
        txtCalendar.setText(Utilities.DateCurrentCa());
        txtTenNhanVien.setText(db.getUserId());
        // The picker opens on the device's current date. Its callback is this activity's
        // onDateSet.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The first fetch and the spinner adapter both depend on a connection. Without one, only
        // an alert is shown and the adapter is not created.
        if (Utilities.checkInternetConnection(this)) {
            if (Cache.THONG_KE.equals("TKDS")) {
                new getReportSalesByUser().execute();
                // The adapter takes its labels from arrSpinnerCalendar. The listener below reads
                // the same list by position, so both must be built from the same list.
                adapter = new Adapter_Spinner_Calendar(this, arrSpinnerCalendar());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCalendar.setAdapter(adapter);
            } else if (Cache.THONG_KE.equals("TKDH")) {
                new getPurchaseOrderByUserId().execute();
                adapter = new Adapter_Spinner_Calendar(this, arrSpinnerCalendar());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCalendar.setAdapter(adapter);
            } else {
                // In the receipt mode the spinner gets no adapter, since arrSpinnerCalendar
                // returns an empty list for it.
                new getListInDebt().execute();
            }
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
        txtCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the picker's year range before each show. The spinner's date entry sets its
                // own range, so whichever path opened the picker last decides the range.
                datePickerDialog.setYearRange(1975, 2028);
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        // Each range entry sets dateFrom and dateTo, then refetches with refresh in "TKDS" mode or
        // refreshDH in "TKDH" mode. The last entry sets no dates; it opens the picker and leaves
        // the refetch to onDateSet.
        spCalendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // In the receipt mode nothing is done, since no adapter is set.
                if (Cache.THONG_KE.equals("TKDS") || Cache.THONG_KE.equals("TKDH")) {
                    // A fresh list is built for every comparison. The position indexes that list,
                    // which matches the adapter's order.
                    if (arrSpinnerCalendar().get(position).equals("Hôm nay")) {
                        dateFrom = Utilities.DateCurrentAsy();
                        dateTo = Utilities.DateCurrentAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar);
                        if (Cache.THONG_KE.equals("TKDS")) {
                            refresh();
                        } else {
                            refreshDH();
                        }

                    } else if (arrSpinnerCalendar().get(position).equals("Hôm qua")) {
                        dateFrom = Utilities.getPreviousDateAsy();
                        dateTo = Utilities.getPreviousDateAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar);
                        if (Cache.THONG_KE.equals("TKDS")) {
                            refresh();
                        } else {
                            refreshDH();
                        }
                    } else if (arrSpinnerCalendar().get(position).equals("Tuần này")) {
                        // Range from the first day of the week (per Utilities) up to today; the
                        // wider range also gets a different spinner background.
                        dateFrom = Utilities.getFirstDayWeekAsy();
                        dateTo = Utilities.DateCurrentAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar2l);
                        if (Cache.THONG_KE.equals("TKDS")) {
                            refresh();
                        } else {
                            refreshDH();
                        }
                    } else if (arrSpinnerCalendar().get(position).equals("Tháng này")) {
                        // Range from the first day of the current month up to today.
                        dateFrom = Utilities.getFirstMounthCurrentAsy();
                        dateTo = Utilities.DateCurrentAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar2l);
                        if (Cache.THONG_KE.equals("TKDS")) {
                            refresh();
                        } else {
                            refreshDH();
                        }
                    } else if (arrSpinnerCalendar().get(position).equals("Theo ngày")) {
                        // Opens the picker only. The chosen day reaches the query through
                        // onDateSet, which sets both bounds to that day.
                        datePickerDialog.setYearRange(1975, 2037);
                        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A caller that passes "clientID" filters the queries that use it, and also shows
        // "FullName" as the user label. The receipt list is then refetched with that id, whatever
        // the mode.
        if (getIntent().getStringExtra("clientID") != null) {
            clientID = getIntent().getStringExtra("clientID");
            txtUser.setText(getIntent().getStringExtra("FullName"));
            toolbar_title.setVisibility(View.GONE);
            refreshPhieuThu();
        }
        // Opens MH03_Danh_Sach_Tuyen and finishes this screen, so pressing back there does not
        // return here.
        lineUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MH09_NVBH_Thong_Ke_Doanh_So.this, MH03_Danh_Sach_Tuyen.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Builds the date with no zero padding, and adds 1 because month is zero-based. Month 0
        // with day 5 gives a string ending in "-1-5".
        String date = year + "-" + (month + 1) + "-" + day;
        // One day is picked, so all three date fields are set to it. The mode branch below decides
        // which one the query reads.
        dateFrom = date;
        dateTo = date;
        datePhieuThu = date;
        if (Cache.THONG_KE.equals("TKDS")) {
            // The spinner shows the chosen day through setNgayChon. notifyDataSetChanged redraws
            // it before the refetch.
            adapter.setNgayChon(String.valueOf(day));
            adapter.notifyDataSetChanged();
            refresh();
        } else if (Cache.THONG_KE.equals("TKDH")) {
            adapter.setNgayChon(String.valueOf(day));
            adapter.notifyDataSetChanged();
            refreshDH();
        } else {
            // The receipt mode has no spinner, so the day number is written into txtCalendar
            // instead.
            refreshPhieuThu();
            txtCalendar.setText(String.valueOf(day));
        }


    }

    /**
     * Returns the five range labels in "TKDS" and "TKDH" modes, and an empty list in any other
     * mode. The spinner listener relies on this order.
     */
    public ArrayList<String> arrSpinnerCalendar() {
        ArrayList<String> arr = new ArrayList<>();
        if (Cache.THONG_KE.equals("TKDS") || Cache.THONG_KE.equals("TKDH")) {
            arr.add("Hôm nay");
            arr.add("Hôm qua");
            arr.add("Tuần này");
            arr.add("Tháng này");
            arr.add("Theo ngày");
        }
        return arr;
    }

    /**
     * Each refresh helper checks the connection before starting a new task. It reads the date
     * fields as they are at that moment.
     */
    private void refresh() {
        if (Utilities.checkInternetConnection(this)) {
            new getReportSalesByUser().execute();
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }

    /**
     * Starts the order query; it also passes clientID, which may be empty.
     */
    private void refreshDH() {
        if (Utilities.checkInternetConnection(this)) {
            new getPurchaseOrderByUserId().execute();
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }

    /**
     * Starts the receipt query, which uses datePhieuThu and clientID.
     */
    private void refreshPhieuThu() {
        if (Utilities.checkInternetConnection(this)) {
            new getListInDebt().execute();
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }

    /**
     * Fetches sales rows for db.getEmployees() between dateFrom and dateTo. onPreExecute and
     * onPostExecute run on the UI thread, and doInBackground runs off it.
     */
    public class getReportSalesByUser extends AsyncTask<Void, Void, ArrayList<Revenue>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress wheel replaces the list until onPostExecute swaps them back.
            pw.setVisibility(View.VISIBLE);
            pw.spin();
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Revenue> doInBackground(Void... voids) {
            // Reads the date fields when the task runs, not when it was created.
            return ws.getReportSalesByUserId(db.getEmployees(), dateFrom, dateTo);
        }

        @Override
        protected void onPostExecute(ArrayList<Revenue> revenues) {
            super.onPostExecute(revenues);
            pw.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A null or empty result is handled the same way: the list is hidden and both totals
            // show zero.
            if (revenues != null && revenues.size() > 0) {
                Log.e("returnResult", "" + revenues.size());
                // The sum is a long, and every getTotal() must be a plain integer string or
                // parseInt throws.
                long temp = 0;
                for (int i = 0; i < revenues.size(); i++) {
                    temp += Integer.parseInt(revenues.get(i).getTotal());
                }
                // The sum is formatted by Utilities.formatSaleTotal. The second label shows the
                // row count, not a distinct customer count.
                txtTotalThucThu.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");
                txtTotalSoKhachHang.setText(String.valueOf(revenues.size()));
                mAdapter = new Adapter_Thong_Ke(revenues);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                txtTotalThucThu.setText("0 vnđ");
                txtTotalSoKhachHang.setText("0");
            }
        }
    }

    /**
     * Same flow as getReportSalesByUser, but it queries orders by db.getUserId() and clientID
     * rather than by db.getEmployees().
     */
    public class getPurchaseOrderByUserId extends AsyncTask<Void, Void, ArrayList<Revenue>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            pw.spin();
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Revenue> doInBackground(Void... voids) {
            return ws.getPurchaseOrderByUserId(db.getUserId(), clientID, dateFrom, dateTo);
        }

        @Override
        protected void onPostExecute(ArrayList<Revenue> revenues) {
            super.onPostExecute(revenues);
            pw.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (revenues != null && revenues.size() > 0) {
                Log.e("returnResult", "" + revenues.size());
                // Each row's total is parsed as an int and summed into a long. Rows 100 and 250
                // give 350, shown through formatSaleTotal.
                long temp = 0;
                for (int i = 0; i < revenues.size(); i++) {
                    temp += Integer.parseInt(revenues.get(i).getTotal());
                }
                txtTotalThucThu.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");
                txtTotalSoKhachHang.setText(String.valueOf(revenues.size()));
                mAdapter = new Adapter_Thong_Ke(revenues);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                txtTotalThucThu.setText("0 vnđ");
                txtTotalSoKhachHang.setText("0");
            }
        }
    }

    /**
     * Loads the receipt rows for one day, datePhieuThu, filtered by db.getEmployees() and
     * clientID. It fills the list with Adapter_report_ds_phieu_thu instead of Adapter_Thong_Ke.
     */
    public class getListInDebt extends AsyncTask<Void, Void, ArrayList<InDebt>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            pw.spin();
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<InDebt> doInBackground(Void... voids) {
            return ws.getListInDebt(db.getEmployees(), clientID, datePhieuThu);
        }

        @Override
        protected void onPostExecute(ArrayList<InDebt> inDebts) {
            super.onPostExecute(inDebts);
            pw.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (inDebts != null && inDebts.size() > 0) {
                long temp = 0;
                for (int i = 0; i < inDebts.size(); i++) {
                    // Same summing rule as the other tasks: every getTotal() must parse as an int.
                    temp += Integer.parseInt(inDebts.get(i).getTotal());
                }
                txtTotalThucThu.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");
                txtTotalSoKhachHang.setText(String.valueOf(inDebts.size()));
                mAdapter = new Adapter_report_ds_phieu_thu(inDebts);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                txtTotalThucThu.setText("0 vnđ");
                txtTotalSoKhachHang.setText("0");
            }

        }
    }

    /**
     * Registers a receiver for ACTION_DIALOG_DATE broadcasts; its onReceive does no work beyond
     * matching the action.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_DIALOG_DATE)) {

                }
            }
        };
        // Passing Cache.PERMISSION_BROADCAST means only senders holding that permission can
        // deliver to this receiver.
        this.registerReceiver(receiver, new IntentFilter(ACTION_DIALOG_DATE), Cache.PERMISSION_BROADCAST, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it does not outlive the activity.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }
}
