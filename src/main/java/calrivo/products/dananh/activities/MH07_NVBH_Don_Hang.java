/*
 * Shows one sales order that arrives as a serialized order model, lists its lines in a
 * RecyclerView, and keeps a running total of quantity times price. Edits and deletions of lines
 * arrive as broadcasts. The receiver finds the line by item id, then either removes it or opens a
 * dialog that fetches the item's units from the web service, and the total is recomputed either
 * way. The upload icon fills in the order's client, employee and user fields and, after
 * confirmation and a connectivity check, sends the order in a background task. The add button
 * hands the order to the item list screen and closes this one.
 */
package calrivo.products.dananh.activities;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.adapter.NVBH_DS_Mat_Hang_Don_HangAdapter;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.model.PODetailModel;
import calrivo.products.dananh.model.POModel;
import calrivo.products.dananh.model.UnitProduct;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

/**
 * Screen state: poModel is the order being built, arr_poDetailModel is the line list read from it
 * in onCreate, and OrderTotal is the last computed sum, which is the value uploaded.
 */
public class MH07_NVBH_Don_Hang extends AppCompatActivity {
    Toolbar toolbar;
    ImageView imageUpload;
    FloatingActionButton btnThemHang;
    TextView txtTuyen, txtTenKhachHang, txtTenNhanVien, txtTongTien;
    POModel poModel;
    TinyDB tinyDB;
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    NVBH_DS_Mat_Hang_Don_HangAdapter itemAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<PODetailModel> arr_poDetailModel;
    /**
     * Sum of quantity × price over all lines in plain units, held in an int. It is recomputed
     * after loading, each delete and each saved edit, then copied into the order as text before
     * upload.
     */
    int OrderTotal = 0;
    WebServices ws;
    /**
     * Read from TinyDB at startup. When false, the edit dialog disables the price field, but
     * picking a different unit can still rewrite the price.
     */
    private boolean canEdit = false;

    Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_don_hang);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        toolbar_title.setText("Đơn hàng");
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageUpload = (ImageView) findViewById(R.id.imageUploadServer);
        imageUpload.setVisibility(View.VISIBLE);
        btnThemHang = (FloatingActionButton) findViewById(R.id.action_Them_Hang);
        db = Database.getInstance(this);
        ws = new WebServices(this);
        arr_poDetailModel = new ArrayList<>();
        tinyDB = new TinyDB(this);
        canEdit=tinyDB.getBoolean("CAN_EDIT_PRICE");
        txtTuyen = (TextView) findViewById(R.id.txtTuyen);
        txtTenKhachHang = (TextView) findViewById(R.id.txtTenKhachHang);
        txtTenNhanVien = (TextView) findViewById(R.id.txtTenNhanVienBanHang);
        txtTongTien = (TextView) findViewById(R.id.txtTongTien);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Registered before the order is read from the intent. This is harmless because onReceive
        // runs on the main thread and so cannot run until onCreate has returned.
        registerReceiver();
        // The caller must supply "mpr_purchaseOrderDetailArrayList", or the next line throws on null.
        poModel = (POModel) getIntent().getSerializableExtra("mpr_purchaseOrderDetailArrayList");
        arr_poDetailModel = poModel.getLstItem();
        if (arr_poDetailModel.size() > 0) {
            for (int i = 0; i < arr_poDetailModel.size(); i++) {
                // Adds up prices alone after stripping thousands commas, e.g. "12,500" becomes
                // 12500. When the order has lines, the loop below replaces this value with the
                // quantity-weighted sum.
                OrderTotal = OrderTotal + Integer.parseInt(arr_poDetailModel.get(i).getItemPrice().replace(",", ""));
            }
        }
        txtTuyen.setText(Cache.ROUTERNAME);
        txtTenKhachHang.setText(Cache.CLIENTNAME);
        txtTenNhanVien.setText(db.getUserId());
        mAdapter = new NVBH_DS_Mat_Hang_Don_HangAdapter(poModel.getLstItem());
        mRecyclerView.setAdapter(mAdapter);
        // Kept as the concrete adapter type. The later refresh calls go through mAdapter.
        itemAdapter = (NVBH_DS_Mat_Hang_Don_HangAdapter) mAdapter;
        // temp accumulates quantity × price per line: a line of 2 at "15,000" and a line of 1 at
        // "8,000" give 30000 + 8000 = 38000, shown via formatSaleTotal with the vnđ suffix. Both
        // fields drop commas before Integer.parseInt, which throws on empty text or any other
        // non-digit.
        int temp = 0;
        for (int i = 0; i < poModel.getLstItem().size(); i++) {
            int price = Integer.parseInt(poModel.getLstItem().get(i).getItemPrice().replace(",", ""));
            temp = temp + Integer.parseInt(poModel.getLstItem().get(i).getItemQty().replace(",", "")) * price;
            // Assigned on every pass, so OrderTotal ends equal to temp. With no lines the loop
            // never runs and OrderTotal keeps the price-only sum, which is zero for an empty list.
            OrderTotal = temp;
        }
        txtTongTien.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");
        btnThemHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MH07_NVBH_Don_Hang.this, MH08_NVBH_DS_Mat_Hang.class);
                // The whole order, current edits included, goes to the item list screen under
                // "arr". This instance then finishes, so its receiver is unregistered in
                // onDestroy.
                intent.putExtra("arr", poModel);
                startActivity(intent);
                finish();
            }
        });
        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload only proceeds with at least one line. Otherwise the dialog offers to go
                // and pick items.
                if (poModel.getLstItem().size() > 0) {
                    poModel.setClientId(Cache.CLIENTID);
                    poModel.setEmpId(db.getEmployees());
                    poModel.setUserId(db.getUserId());
                    // The total sent is OrderTotal as a plain digit string, e.g. "38000", not the
                    // formatted text on screen. The note is always sent empty.
                    poModel.setTotal(String.valueOf(OrderTotal));
                    poModel.setNote("");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MH07_NVBH_Don_Hang.this);
                    alertDialogBuilder.setMessage("Bạn có muốn gửi dữ liệu lên hệ thống");
                    alertDialogBuilder.setPositiveButton("Có",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Connectivity is checked only after the user confirms. The
                                    // task then reports success or failure through its own
                                    // dialogs.
                                    if (Utilities.checkInternetConnection(MH07_NVBH_Don_Hang.this)) {
                                        new savePurchaseOrderTask().execute(poModel);
                                    } else {
                                        Utilities.showAlertDialog(MH07_NVBH_Don_Hang.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                                    }
                                }
                            });

                    alertDialogBuilder.setNegativeButton("Không",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the upload closes the screen without sending, and
                                    // nothing in this screen stores the order.
                                    finish();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MH07_NVBH_Don_Hang.this);
                    alertDialogBuilder.setMessage("Không có mặt hàng nào. Vui lòng chọn mặt hàng!");
                    alertDialogBuilder.setPositiveButton("Có",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Here "Có" leads to item selection, passing the still-empty
                                    // order along under "arr".
                                    Intent intent = new Intent(MH07_NVBH_Don_Hang.this, MH08_NVBH_DS_Mat_Hang.class);
                                    intent.putExtra("arr", poModel);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    alertDialogBuilder.setNegativeButton("Không",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining here also closes the screen.
                                    finish();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

    }

    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver receiver;

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions carry the affected line as a serialized PODetailModel under
                // "arrayList". Lines are matched by getItemId with equals, so the first line with
                // that id is the one chosen.
                if (intent.getAction().equals(ACTION_DELETE_MAT_HANG)) {
                    PODetailModel mpr = (PODetailModel) intent
                            .getSerializableExtra("arrayList");

                    boolean found = false;
                    int index = 0;
                    int i;
                    for (i = 0; i < poModel.getLstItem().size(); i++) {
                        if (mpr.getItemId().equals(poModel.getLstItem().get(i).getItemId())) {
                            found = true;
                            index = i;
                            break;
                        } else {
                            found = false;
                        }
                    }
                    if (found) {
                        // The index found in poModel's list is removed from arr_poDetailModel,
                        // which then becomes the order's list. If no id matches, nothing is
                        // removed, yet the adapter refresh and the total recomputation below still
                        // run.
                        arr_poDetailModel.remove(index);
                        poModel.setLstItem(arr_poDetailModel);
                    }
                    mAdapter.notifyDataSetChanged();
                    int total = 0;
                    for (i = 0; i < poModel.getLstItem().size(); i++) {
                        int price = Integer.parseInt(poModel.getLstItem().get(i).getItemPrice().replace(",", ""));
                        // Only the price loses its commas here; the quantity is parsed as is. For
                        // example, quantity "3" at "10,000" adds 30000.
                        total = total + (Integer.parseInt(poModel.getLstItem().get(i).getItemQty()) * price);
                    }
                    OrderTotal = total;
                    txtTongTien.setText(Utilities.formatSaleTotal(String.valueOf(total)) + " vnđ");

                } else if (intent.getAction().equals(ACTION_EDIT_MAT_HANG)) {
                    PODetailModel mpr = (PODetailModel) intent.getSerializableExtra("arrayList");
                    boolean found = false;
                    int index = 0;
                    int i;
                    for (i = 0; i < poModel.getLstItem().size(); i++) {
                        Log.e("getItemId", "" + poModel.getLstItem().get(i).getItemId());
                        Log.e("getItemId size", "" + poModel.getLstItem().size());
                        if (mpr.getItemId().equals(poModel.getLstItem().get(i).getItemId())) {
                            found = true;
                            index = i;
                            break;
                        } else {
                            found = false;
                        }
                    }
                    if (found) {
                        Log.e("vt show", index + "");
                        // Only a matched line opens the dialog. Its index is passed so the edited
                        // copy can replace it in place; broadcasts with no matching line are
                        // ignored.
                        showDialogUpdatePrice(context, index, poModel.getLstItem().get(index));
                    }
                }
            }
        };
        // Both filters share one receiver and require senders to hold Cache.PERMISSION_BROADCAST.
        // With a null handler, onReceive runs on the main thread, so it never interleaves with
        // onCreate or the dialog click handlers.
        registerReceiver(receiver, new IntentFilter(ACTION_DELETE_MAT_HANG), Cache.PERMISSION_BROADCAST, null);
        registerReceiver(receiver, new IntentFilter(ACTION_EDIT_MAT_HANG), Cache.PERMISSION_BROADCAST, null);
    }

    /**
     * Action strings the receiver filters on. Senders must broadcast these exact values.
     */
    public static final String ACTION_DELETE_MAT_HANG = "ACTION_DELETE_MAT_HANG";
    public static final String ACTION_EDIT_MAT_HANG = "ACTION_EDIT_MAT_HANG";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering if the receiver was never created.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Fetches the item's units off the main thread, then builds the edit dialog in onPostExecute.
     * Saving builds a new line object from the dialog fields instead of changing mPoDetailModel.
     */
    private void showDialogUpdatePrice(final Context context, final int viTri, final PODetailModel mPoDetailModel) {
        new AsyncTask<Void, Void, ArrayList<UnitProduct>>() {
            ArrayList<UnitProduct> list;
            ArrayList<String> items = new ArrayList<>();
            String dvt = "";

            @Override
            protected ArrayList<UnitProduct> doInBackground(Void... voids) {
                // Network call keyed by item id. A null or empty result leads to the not-found
                // toast instead of a dialog.
                return ws.getListUnit(mPoDetailModel.getItemId());
            }

            @Override
            protected void onPostExecute(ArrayList<UnitProduct> unitProducts) {
                super.onPostExecute(unitProducts);
                if (unitProducts != null && unitProducts.size() > 0) {
                    list = unitProducts;
                    for (int i = 0; i < list.size(); i++) {
                        // items holds the unit names in the same order as list, so one spinner
                        // position indexes both.
                        items.add(list.get(i).getItemUnit());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MH07_NVBH_Don_Hang.this, android.R.layout.simple_list_item_1, items);
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.layout_dieu_chinh_gia_ban);
                    // Opens the dialog with the soft keyboard showing.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    final EditText edSoLuong = (EditText) dialog.findViewById(R.id.edSoLuong);
                    final EditText edGiaBan = (EditText) dialog.findViewById(R.id.edGiaBan);
                    if (!canEdit) {
                        edGiaBan.setEnabled(false);
                    }
                    final EditText edGhiChu = (EditText) dialog.findViewById(R.id.edGhiChu);
                    final ImageView imageChonDialog = (ImageView) dialog.findViewById(R.id.imageChon);
                    final ImageView imageDeleteDialog = (ImageView) dialog.findViewById(R.id.imageDelete);
                    edGiaBan.setText(mPoDetailModel.getItemPrice());
                    edSoLuong.setText(mPoDetailModel.getItemQty());
                    edGhiChu.setText(mPoDetailModel.getItemNote());
                    // Puts the cursor after the existing quantity text.
                    edSoLuong.setSelection(edSoLuong.getText().toString().length());
                    ImageView imgSpinner = (ImageView) dialog.findViewById(R.id.imgSpinner);
                    final Spinner spinnerDVT = (Spinner) dialog.findViewById(R.id.txtDonVi);
                    spinnerDVT.setAdapter(adapter);
                    spinnerDVT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Changing the unit resets the price to that unit's sale price,
                            // discarding any typed price. The line's own unit keeps its saved price.
                            if (!items.get(position).equals(dvt)) {
                                edGiaBan.setText(Utilities.formatSaleTotal("" + list.get(position).getItemSale()));
                            }
                            dvt = items.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // The listener is attached before setSelection, so the price and unit are also
                    // set by hand just below rather than relying on onItemSelected firing. If the
                    // stored unit matches no entry (case-insensitive), position 0 is used and the
                    // price field shows that unit's sale price; else the stored price set above stays.
                    int position=0;
                    // dvt tracks the unit currently chosen and is what gets saved with the line.
                    dvt = mPoDetailModel.getItemUnit();
                    for (int i = 0; i < items.size(); i++) {
                        if (dvt.equalsIgnoreCase(items.get(i))) {
                            position=i;
                            dvt = items.get(i);
                            break;
                        }
                    }
                    spinnerDVT.setSelection(position);
                    // For example, with items ["Carton", "Box"], a stored unit "box" matches at 1,
                    // so dvt becomes "Box" and the stored price stays. A stored "crate" matches
                    // nothing, so position 0 is used and the price becomes Carton's sale price.
                    if (!items.get(position).equals(dvt)) {
                        edGiaBan.setText(Utilities.formatSaleTotal("" + list.get(position).getItemSale()));
                    }
                    // dvt now names the spinner's unit, so a later onItemSelected for this same
                    // position leaves the price alone.
                    dvt = items.get(position);

                    imgSpinner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the arrow image opens the spinner's drop-down.
                            spinnerDVT.performClick();
                        }
                    });
                    final TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
                    final TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
                    final TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);

                    txt.setText(mPoDetailModel.getItemName());
                    imageChonDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving needs both price and quantity to be non-empty. An empty price
                            // shows txt2 and an empty quantity shows txt1; if both are empty,
                            // nothing happens.
                            if ((!edGiaBan.getText().toString().equals("")) && (!edSoLuong.getText().toString().equals(""))) {
                                // The new line takes id, code and name from the original, plus the
                                // typed quantity, price and note and the current unit. The price
                                // is stored as typed, commas included.
                                PODetailModel poDetailModel = new PODetailModel();
                                poDetailModel.setItemId(mPoDetailModel.getItemId());
                                poDetailModel.setItemCode(mPoDetailModel.getItemCode());
                                poDetailModel.setItemName(mPoDetailModel.getItemName());
                                poDetailModel.setItemQty(edSoLuong.getText().toString());
                                poDetailModel.setItemPrice(edGiaBan.getText().toString());
                                poDetailModel.setItemNote(edGhiChu.getText().toString());
                                poDetailModel.setItemUnit(dvt);
                                // Removing and then adding at viTri keeps the line in the same
                                // place. viTri came from the receiver's lookup and must still be a
                                // valid index.
                                arr_poDetailModel.remove(viTri);
                                arr_poDetailModel.add(viTri, poDetailModel);
                                poModel.setLstItem(arr_poDetailModel);

                                mAdapter.notifyDataSetChanged();
                                txt2.setVisibility(View.GONE);
                                txt1.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edGiaBan.getWindowToken(), 0);

                                // Same quantity × price sum as elsewhere, with the quantity parsed
                                // without comma removal. A non-numeric entry throws here, after
                                // the list was updated and before the dialog closes.
                                int temp = 0;
                                for (int i = 0; i < poModel.getLstItem().size(); i++) {
                                    int price = Integer.parseInt(poModel.getLstItem().get(i).getItemPrice().replace(",", ""));
                                    temp = temp + Integer.parseInt(poModel.getLstItem().get(i).getItemQty()) * price;
                                }
                                OrderTotal = temp;
                                txtTongTien.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");
                                dialog.dismiss();
                            } else if (edGiaBan.getText().toString().equals("") && (!edSoLuong.getText().toString().equals(""))) {
                                txt2.setVisibility(View.VISIBLE);
                                txt1.setVisibility(View.GONE);
                            } else if ((!edGiaBan.getText().toString().equals("")) && edSoLuong.getText().toString().equals("")) {
                                txt2.setVisibility(View.GONE);
                                txt1.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    imageDeleteDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing the dialog discards the edits and leaves the line as it was.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Shown when the unit lookup returns nothing, and no dialog opens.
                    Toast.makeText(getApplicationContext(), R.string.not_found_unit, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Sends the order on a background thread. A progress dialog is shown from before the call
     * until the reply arrives.
     */
    public class savePurchaseOrderTask extends AsyncTask<POModel, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MH07_NVBH_Don_Hang.this);
            pd.setMessage("Đang thực hiện . . .");
            pd.show();
        }

        @Override
        protected String doInBackground(POModel... params) {
            // Only the first parameter is used, with each order field passed separately. The
            // returned string decides success below.
            return ws.savePurchaseOrder(params[0].getClientId(), params[0].getEmpId(), params[0].getUserId(), params[0].getTotal(), params[0].getNote(), params[0].getLstItem());

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // Any reply but "true", none included, tells of the failure and the screen stays open.
            if (s != null && s.equals("true")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MH07_NVBH_Don_Hang.this);
                alertDialogBuilder.setMessage("Gửi dữ liệu lên hệ thống thành công!");
                alertDialogBuilder.setPositiveButton("Thoát",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // After a successful upload, leaving the alert also closes the
                                // screen.
                                finish();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MH07_NVBH_Don_Hang.this);
                alertDialogBuilder.setMessage("Gửi dữ liệu lên hệ thống thất bại!");
                alertDialogBuilder.setPositiveButton("Thoát",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }
}
