/*
 * Lets the user pick items into an order held in poModel. onCreate wires the views, then
 * getListItemGroupByUserId fills the group spinner. Choosing a group runs getListItemByGroupId,
 * which loads a page from offset indexCurrent for S_ID; an ACTION_LOAD_MORE broadcast appends the
 * next page, and typing in edSearch runs getListFindItem within the same S_ID.
 * ACTION_CHECKBOX_ITEM and ACTION_EDIT_MAT_HANG broadcasts open a unit-and-price dialog that adds
 * or replaces a PODetailModel in arr_poDetailModel, then writes that list back into poModel. The
 * order goes to MH07_NVBH_Don_Hang under the extra "mpr_purchaseOrderDetailArrayList". The
 * receiver is registered in onCreate and unregistered in onDestroy, which also cancels unfinished
 * tasks.
 */
package calrivo.products.dananh.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import calrivo.products.dananh.R;
import calrivo.products.dananh.adapter.Adapter_DS_Mat_Hang;
import calrivo.products.dananh.adapter.Adapter_DropItem;
import calrivo.products.dananh.adapter.Adapter_Find_DS_Mat_Hang;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.model.Item;
import calrivo.products.dananh.model.MLS_ProductGroups;
import calrivo.products.dananh.model.PODetailModel;
import calrivo.products.dananh.model.POModel;
import calrivo.products.dananh.model.UnitProduct;
import calrivo.products.dananh.progressbar.ProgressWheel;
import calrivo.products.dananh.utils.Cache;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

/**
 * All screen state lives in the fields below and is shared by the view listeners, the broadcast
 * receiver and the AsyncTask inner classes, all of which run their UI parts on the main thread.
 */
public class MH08_NVBH_DS_Mat_Hang extends AppCompatActivity {
    /**
     * The adapters are created only when a load or search task finishes, so they are null until
     * then. Later code casts them to Adapter_DS_Mat_Hang and Adapter_Find_DS_Mat_Hang.
     */
    RecyclerView.Adapter mAdapter, mAdapterFind;
    RecyclerView.LayoutManager mLayoutManager, mLayoutManagerFind;

    private BroadcastReceiver receiver;
    /**
     * The receiver handles all three of these action strings.
     */
    public static final String ACTION_CHECKBOX_ITEM = "ACTION_CHECKBOX_ITEM";
    public static final String ACTION_LOAD_MORE = "ACTION_LOAD_MORE";
    public static final String ACTION_EDIT_MAT_HANG = "ACTION_EDIT_MAT_HANG";

    RecyclerView mRecyclerView, mRecyclerViewFind;
    TextView toolbar_title;
    ImageView imageChonCheckBox, imageDeleteCheckBox, imageSearch;
    EditText edSearch;
    WebServices ws;
    Database db;
    FloatingActionsMenu btnCong;
    FloatingActionButton btnTraTongTien;
    /**
     * Each running task is kept in a field so that a newer request can cancel it and onDestroy can
     * cancel whatever has not finished.
     */
    private getListItemGroupByUserId taskListItemGroupByUserId;
    private getListItemByGroupId taskListItemByGroupId;
    private getListFindItem taskListFindItem;
    private AsyncTask<Void, Void, ArrayList<UnitProduct>> taskListUnit;

    RelativeLayout rela, relaFooter;
    ProgressWheel pw, pwFooter;

    /**
     * Spinner positions index this list directly. Entry 0 is the "Tất cả" entry with an empty
     * S_ID, followed by the groups sorted by name.
     */
    ArrayList<MLS_ProductGroups> arrSpinner;
    /**
     * arrItemByGroup holds every page loaded so far for S_ID, and checklist strings are positions
     * in it, e.g. "3" means arrItemByGroup.get(3). arrItemByGroupFind holds only the last search
     * result.
     */
    ArrayList<Item> arrItemByGroup, arrItemByGroupFind;
    /**
     * Holds the order lines. Each edit is followed by poModel.setLstItem(arr_poDetailModel), so
     * index lookups done on poModel.getLstItem() are applied to this list.
     */
    ArrayList<PODetailModel> arr_poDetailModel;
    /**
     * Replaced wholesale by the list carried in each ACTION_CHECKBOX_ITEM broadcast.
     */
    ArrayList<String> arrCheckList;
    /**
     * isLoadMore decides whether getListItemByGroupId replaces the list or appends to it. isSearch
     * decides which adapter the add dialog's cancel button updates.
     */
    boolean isLoadMore = false, isSearch = false;
    /**
     * Set only when the screen was opened with an order in the "arr" extra. The first back-arrow
     * listener then sends the order back to MH07_NVBH_Don_Hang before closing.
     */
    boolean isDonHangIntent = false;

    POModel poModel;
    Spinner spNhomHang;

    Toolbar toolbar;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        imageChonCheckBox = (ImageView) findViewById(R.id.imageChonCheckBox);
        imageDeleteCheckBox = (ImageView) findViewById(R.id.imageDeleteCheckBox);
        imageSearch = (ImageView) findViewById(R.id.imageSearch);

        edSearch = (EditText) findViewById(R.id.edSearch);
        tinyDB=new TinyDB(this);
        // canEdit is read here, in onCreate, after the field initializer at its declaration has
        // already run. When canEdit is false, both dialogs disable the price field, so the price
        // comes only from the item or unit data.
        canEdit=tinyDB.getBoolean("CAN_EDIT_PRICE");
        getSupportActionBar().setTitle(null);
        // On a fresh activity isSearch still holds its initial false, so this listener is
        // installed on every creation.
        if (!isSearch) {
            toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("toolbar click", isSearch + "");
                    // When the screen was opened with an order, it is handed back with the current
                    // lines. Either way the screen then closes.
                    if (isDonHangIntent) {
                        Intent intent = new Intent(MH08_NVBH_DS_Mat_Hang.this, MH07_NVBH_Don_Hang.class);
                        intent.putExtra("mpr_purchaseOrderDetailArrayList", poModel);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
        imageSearch.setVisibility(View.VISIBLE);

        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        btnTraTongTien.setVisibility(View.GONE);


        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        btnCong.setVisibility(View.GONE);

        pw = (ProgressWheel) findViewById(R.id.progressBar);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);
        relaFooter = (RelativeLayout) findViewById(R.id.relaFooter);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerViewFind = (RecyclerView) findViewById(R.id.recycler_view_find);
        mRecyclerViewFind.setHasFixedSize(true);

        mLayoutManagerFind = new LinearLayoutManager(this);
        mRecyclerViewFind.setLayoutManager(mLayoutManagerFind);

        ws = new WebServices(this);
        db = Database.getInstance(this);
        poModel = new POModel();
        arr_poDetailModel = new ArrayList<>();
        arrSpinner = new ArrayList<>();
        arrItemByGroup = new ArrayList<>();
        arrItemByGroupFind = new ArrayList<>();

        arrCheckList = new ArrayList<>();

        registerReceiver();

        spNhomHang = (Spinner) findViewById(R.id.spNhomHang);
        spNhomHang.setVisibility(View.VISIBLE);


        // dl is the search icon and dr is the clear icon. Whichever icon sits in the right slot of
        // edSearch is what the touch handler treats as the tap target.
        final Drawable dl = getResources().getDrawable(R.drawable.ic_search2);
        final Drawable dr = getResources().getDrawable(R.drawable.ic_thoat);
        edSearch.setHint("Tên mặt hàng");
        edSearch.setFocusableInTouchMode(true);
        edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);

        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift is checked. The tap counts when it falls within one
                // drawable-width of the edit's right edge, e.g. with getRight() 1000 and a 60-wide
                // icon, any raw x of 940 or more clears the text, hides the keyboard and consumes
                // the event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //check drawable
                    Drawable d = edSearch.getCompoundDrawables()[2];
                    // While typing, beforeTextChanged moves the icon to the left slot, leaving the
                    // right slot empty. A tap then takes normal handling.
                    if (d == null) {
                        return false;
                    }
                    // xac dinh nút di chuyển o đau
                    // va co bang chieu ngang cua drawable hay khong.
                    if (event.getRawX() >= (edSearch.getRight() - d.getBounds().width())) {
                        // Xóa bỏ Text
                        edSearch.setText("");
                        event.setAction(MotionEvent.ACTION_CANCEL);//Không cho bàn phím drop down lên
                        edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
                        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });
        // Each edit that leaves text starts a fresh search, so one search per keystroke. Clearing
        // the text, including the clear button's setText(""), ends in afterTextChanged, which
        // brings the main list back.
        edSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                edSearch.setCompoundDrawablesWithIntrinsicBounds(dl, null,
                        null, null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Non-empty text switches to the find list and launches a search. Empty text only
                // resets the icon here, and afterTextChanged swaps the lists back.
                if (edSearch.getText().toString().length() > 0) {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            dr, null);
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerViewFind.setVisibility(View.VISIBLE);
                    // Offline, no search is started and an alert is shown, so the find list keeps
                    // its previous content.
                    if (Utilities.checkInternetConnection(MH08_NVBH_DS_Mat_Hang.this)) {
                        if (taskListFindItem != null) {
                            // A search still running is for an older text: its result is dropped.
                            taskListFindItem.cancel(true);
                        }
                        taskListFindItem = new getListFindItem();
                        // The query is the text at this moment. getListFindItem also scopes it to
                        // the group currently held in S_ID.
                        taskListFindItem.execute(edSearch.getText().toString());
                    } else {
                        Utilities.showAlertDialog(MH08_NVBH_DS_Mat_Hang.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                    }

                } else {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after onTextChanged and fixes the final icon: the clear icon on the
                // right when there is text, the search icon on the right when empty.
                if (edSearch.getText().toString().length() > 0) {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            dr, null);
                } else {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            dl, null);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerViewFind.setVisibility(View.GONE);
                }
            }
        });
        // Android also reports the first position once the adapter is set, so the initial item
        // list for the "Tất cả" entry is loaded from here. Resetting indexCurrent and isLoadMore
        // makes the task replace the list rather than append.
        spNhomHang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position", position + "");
                Log.e("ma spinner: ", "" + arrSpinner.get(position).getS_ID());
                // S_ID is reused by later load-more requests and by searches, so both stay within
                // the chosen group.
                S_ID = arrSpinner.get(position).getS_ID();
                indexCurrent = 0;
                isLoadMore = false;
                if (Utilities.checkInternetConnection(MH08_NVBH_DS_Mat_Hang.this)) {
                    if (taskListItemByGroupId != null) {
                        // A load still running is for the group chosen before: its result is dropped.
                        taskListItemByGroupId.cancel(true);
                    }
                    taskListItemByGroupId = new getListItemByGroupId();
                    taskListItemByGroupId.execute(arrSpinner.get(position).getS_ID());
                } else {
                    Utilities.showAlertDialog(MH08_NVBH_DS_Mat_Hang.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opened from the order screen: the passed order becomes poModel, and its line list
        // becomes the list this screen edits.
        if (getIntent().getSerializableExtra("arr") != null) {
            isDonHangIntent = true;
            poModel = (POModel) getIntent().getSerializableExtra("arr");
            arr_poDetailModel = poModel.getLstItem();
        }
        // Leaves selection mode: restores the normal toolbar, then drops from the order every line
        // whose item is ticked in the main list.
        imageDeleteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChonCheckBox.setVisibility(View.GONE);
                imageDeleteCheckBox.setVisibility(View.GONE);
                edSearch.setVisibility(View.GONE);
                imageSearch.setVisibility(View.VISIBLE);
                spNhomHang.setVisibility(View.VISIBLE);

                toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
                toolbar_title.setVisibility(View.GONE);
                mRecyclerViewFind.setVisibility(View.GONE);

                mRecyclerView.setVisibility(View.VISIBLE);
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    Adapter_DS_Mat_Hang adapter = (Adapter_DS_Mat_Hang) mAdapter;
                    // Each ticked item is unticked, and its line goes from the order.
                    for (String posItem : adapter.getCheckList()) {
                        String itemId = arrItemByGroup.get(Integer.parseInt(posItem)).getItemId();
                        // Walking backwards lets removals leave the unvisited indices untouched,
                        // and every matching line goes, e.g. lines [A, B, A] with item A: i=2
                        // removed, i=1 kept, i=0 removed, leaving [B].
                        for (int i = arr_poDetailModel.size() - 1; i >= 0; i--) {
                            if (arr_poDetailModel.get(i).getItemId().equals(itemId)) {
                                arr_poDetailModel.remove(i);
                            }
                        }
                    }
                    // Both the activity's list and the adapter's list end up empty, so all ticks
                    // disappear and the next checkbox broadcast counts from zero.
                    arrCheckList.clear();
                    ArrayList<String> checkList = new ArrayList<>();
                    adapter.setCheckList(checkList);
                    adapter.notifyDataSetChanged();
                }
                if (mRecyclerViewFind.getVisibility() == View.VISIBLE) {
                    Adapter_Find_DS_Mat_Hang adapter = (Adapter_Find_DS_Mat_Hang) mAdapterFind;
                    ArrayList<String> checkList = new ArrayList<>();
                    adapter.setCheckList(checkList);
                    adapter.notifyDataSetChanged();
                }


            }
        });
        // Enters search mode: hides the group spinner, shows edSearch with a forced keyboard and
        // switches to the find list. It also installs a back arrow that leaves search mode instead
        // of closing.
        imageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = true;
                spNhomHang.setVisibility(View.GONE);
                edSearch.setVisibility(View.VISIBLE);
                imageSearch.setVisibility(View.GONE);

                imageChonCheckBox.setVisibility(View.GONE);
                toolbar_title.setVisibility(View.GONE);
                imageDeleteCheckBox.setVisibility(View.GONE);
                edSearch.setFocusable(true);
                edSearch.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerViewFind.setVisibility(View.VISIBLE);

                // A non-empty arrItemByGroupFind comes only from getListFindItem, which sets
                // mAdapterFind in the same step, so the adapter exists when notified here.
                if (arrItemByGroupFind.size() > 0 && arrItemByGroupFind != null) {

                    if (!edSearch.getText().toString().equals("")) {
                        edSearch.setText("");
                        edSearch.setFocusable(true);


                    }
                    Log.e("mang find", arrItemByGroupFind.size() + "");
                    // The adapter holds this same list object, so clearing it and notifying
                    // empties the find list on screen.
                    arrItemByGroupFind.clear();
                    mAdapterFind.notifyDataSetChanged();
                }
                toolbar.setNavigationIcon(R.drawable.ic_back2);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSearch = false;
                        edSearch.setVisibility(View.GONE);
                        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerViewFind.setVisibility(View.GONE);
                        edSearch.setVisibility(View.GONE);
                        imageSearch.setVisibility(View.VISIBLE);
                        // If the order already has lines, the toolbar returns to the selection
                        // look with title and buttons and no back arrow. Otherwise the group
                        // spinner comes back.
                        if (poModel.getLstItem() != null && poModel.getLstItem().size() > 0) {
                            imageChonCheckBox.setVisibility(View.VISIBLE);
                            toolbar_title.setVisibility(View.VISIBLE);
                            imageDeleteCheckBox.setVisibility(View.VISIBLE);
                            spNhomHang.setVisibility(View.GONE);
                            toolbar.setNavigationIcon(null);
                        } else {
                            imageChonCheckBox.setVisibility(View.GONE);
                            toolbar_title.setVisibility(View.GONE);
                            imageDeleteCheckBox.setVisibility(View.GONE);
                            spNhomHang.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                        }
                        Log.e("toolbar click 2", isSearch + "");
                        // Once search mode has been left, this replacement listener makes the
                        // navigation button just close the screen.
                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                });
            }
        });
        // Sends the current order, with every line added or edited here, to MH07_NVBH_Don_Hang and
        // closes this screen.
        imageChonCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MH08_NVBH_DS_Mat_Hang.this, MH07_NVBH_Don_Hang.class);
                intent.putExtra("mpr_purchaseOrderDetailArrayList", poModel);
                startActivity(intent);
                finish();
            }
        });

        // An AsyncTask instance can run only once, so a new one is created whenever the field is
        // empty or its previous run has finished.
        if (Utilities.checkInternetConnection(MH08_NVBH_DS_Mat_Hang.this)) {
            if (taskListItemGroupByUserId == null) {
                taskListItemGroupByUserId = new getListItemGroupByUserId();
                taskListItemGroupByUserId.execute();
            } else if (taskListItemGroupByUserId.getStatus() == AsyncTask.Status.FINISHED) {
                taskListItemGroupByUserId = new getListItemGroupByUserId();
                taskListItemGroupByUserId.execute();
            }
        } else {
            Utilities.showAlertDialog(MH08_NVBH_DS_Mat_Hang.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }

    /**
     * Count of items already loaded for S_ID, sent as the offset of the next page, e.g. a first
     * page of 20 sets it to 20, and a load more returning 15 raises it to 35.
     */
    int indexCurrent = 0;
    /**
     * Empty at start, and also the value of the "Tất cả" spinner entry.
     */
    String S_ID = "";
    /**
     * Overwritten in onCreate from the stored "CAN_EDIT_PRICE" flag.
     */
    private boolean canEdit=false;

    /**
     * One receiver serves all three actions. Registering with Cache.PERMISSION_BROADCAST means
     * Android delivers only broadcasts from senders holding that permission.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Carries the toggled Item, the adapter's full tick list and the row position. The
                // tick list replaces arrCheckList, and the position is kept in posCheckList for
                // the dialog's cancel button.
                if (intent.getAction().equals(ACTION_CHECKBOX_ITEM)) {
                    Item item = (Item) intent.getSerializableExtra("Item");
                    arrCheckList = (ArrayList<String>) intent.getSerializableExtra("checkList");
                    posCheckList = intent.getIntExtra("position", 0);
                    // Any tick switches the toolbar to selection mode with a count, e.g. 3 ticks
                    // give "Chọn 3 mặt hàng". With no ticks left, the normal toolbar returns.
                    if (arrCheckList.size() > 0) {
                        imageChonCheckBox.setVisibility(View.VISIBLE);
                        imageDeleteCheckBox.setVisibility(View.VISIBLE);
                        edSearch.setVisibility(View.GONE);
                        imageSearch.setVisibility(View.VISIBLE);
                        spNhomHang.setVisibility(View.GONE);
                        toolbar.setNavigationIcon(null);
                        toolbar_title.setVisibility(View.VISIBLE);
                        toolbar_title.setText("Chọn " + arrCheckList.size() + " mặt hàng");
                    } else {
                        imageChonCheckBox.setVisibility(View.GONE);
                        imageDeleteCheckBox.setVisibility(View.GONE);
                        edSearch.setVisibility(View.GONE);
                        spNhomHang.setVisibility(View.VISIBLE);
                        imageSearch.setVisibility(View.VISIBLE);
                        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
                        toolbar_title.setVisibility(View.GONE);
                    }
                    // An item already in the order was unticked, the last one too: its line goes.
                    if (item != null) {
                        if (poModel.getLstItem() != null && poModel.getLstItem().size() > 0) {

                            // Looks for the first order line with the same item ID. A match means
                            // the item was already in the order, so this tick toggles its line off
                            // rather than adding a second one.
                            boolean found = false;
                            int index = 0;
                            for (int i = 0; i < poModel.getLstItem().size(); i++) {
                                if (item.getItemId().equals(poModel.getLstItem().get(i).getItemId())) {
                                    found = true;
                                    index = i;
                                    break;
                                } else {
                                    found = false;
                                }
                            }
                            // The index comes from poModel.getLstItem() but is removed from
                            // arr_poDetailModel, which relies on setLstItem(arr_poDetailModel)
                            // having been called after each change so both hold the same lines in
                            // the same order.
                            if (found) {
                                arr_poDetailModel.remove(index);
                                poModel.setLstItem(arr_poDetailModel);
                            } else if (arrCheckList.size() > 0) {
                                showDialogEditPrice(context, item);
                            }
                        } else if (arrCheckList.size() > 0) {
                            showDialogEditPrice(context, item);
                        }
                    }

                } else if (intent.getAction().equals(ACTION_EDIT_MAT_HANG)) {
                    // Only an item that already has an order line opens the update dialog,
                    // together with that line and its index. Any other item is ignored.
                    String posClickMatHang = intent.getStringExtra("posMatHang");
                    Item item = (Item) intent.getSerializableExtra("Item");
                    boolean found = false;
                    int index = 0;
                    for (int i = 0; i < poModel.getLstItem().size(); i++) {
                        if (item.getItemId().equals(poModel.getLstItem().get(i).getItemId())) {
                            found = true;
                            index = i;
                            break;
                        } else {
                            found = false;
                        }
                    }
                    if (found) {
                        showDialogUpdatePrice(context, posClickMatHang, item, poModel.getLstItem().get(index), index);
                    }

                } else if (intent.getAction().equals(ACTION_LOAD_MORE)) {
                    isLoadMore = true;
                    taskListItemByGroupId = new getListItemByGroupId();
                    taskListItemByGroupId.execute(S_ID);
                }
            }
        };
        // All three registrations use the same receiver object, so the single unregisterReceiver
        // in onDestroy removes them all.
        registerReceiver(receiver, new IntentFilter(ACTION_CHECKBOX_ITEM), Cache.PERMISSION_BROADCAST, null);
        registerReceiver(receiver, new IntentFilter(ACTION_LOAD_MORE), Cache.PERMISSION_BROADCAST, null);
        registerReceiver(receiver, new IntentFilter(ACTION_EDIT_MAT_HANG), Cache.PERMISSION_BROADCAST, null);
    }

    /**
     * Row position from the last checkbox broadcast. The add dialog's cancel button removes it
     * from arrCheckList as the string form, e.g. 5 becomes "5".
     */
    int posCheckList;

    /**
     * Fetches the item's units in the background, then shows a dialog with quantity 1 and the
     * first unit preselected. Confirm appends a new order line. Cancel unticks the row. With no
     * units, only a toast appears and the tick stays.
     */
    private void showDialogEditPrice(final Context context, final Item item) {
        taskListUnit = new AsyncTask<Void, Void, ArrayList<UnitProduct>>() {
            ArrayList<UnitProduct> list;
            ArrayList<String> items = new ArrayList<>();
            String dvt = "";

            @Override
            protected ArrayList<UnitProduct> doInBackground(Void... voids) {
                return ws.getListUnit(item.getItemId());
            }

            @Override
            protected void onPostExecute(ArrayList<UnitProduct> unitProducts) {
                super.onPostExecute(unitProducts);
                // A null or empty unit list shows the toast and no dialog, so nothing is added to
                // the order.
                if (unitProducts != null && unitProducts.size() > 0) {
                    list = unitProducts;
                    for (int i = 0; i < list.size(); i++) {
                        items.add(list.get(i).getItemUnit());

                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MH08_NVBH_DS_Mat_Hang.this, android.R.layout.simple_list_item_1, items);

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.layout_dieu_chinh_gia_ban);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    final EditText edSoLuong = (EditText) dialog.findViewById(R.id.edSoLuong);
                    final EditText edGiaBan = (EditText) dialog.findViewById(R.id.edGiaBan);
                    if(!canEdit){
                        edGiaBan.setEnabled(false);
                    }
                    final EditText edGhiChu = (EditText) dialog.findViewById(R.id.edGhiChu);
                    ImageView imageChonDialog = (ImageView) dialog.findViewById(R.id.imageChon);
                    ImageView imageDeleteDialog = (ImageView) dialog.findViewById(R.id.imageDelete);

                    // This starting price is the item's own sale price. A few lines below, it is
                    // replaced by the first unit's price.
                    edGiaBan.setText(Utilities.formatSaleTotal(item.getItemSale()));
                    edSoLuong.setText("1");
                    edSoLuong.setSelection(1);

                    ImageView imgSpinner = (ImageView) dialog.findViewById(R.id.imgSpinner);
                    final Spinner spinnerDVT = (Spinner) dialog.findViewById(R.id.txtDonVi);
                    spinnerDVT.setAdapter(adapter);
                    spinnerDVT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                            // Changing the unit resets the price to that unit's sale price, and
                            // dvt records the unit text stored on the line.
                            edGiaBan.setText(Utilities.formatSaleTotal("" + list.get(position).getItemSale()));
                            dvt = items.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // The first unit is applied right away, so dvt and the price are set even if
                    // confirm is tapped before the spinner's callback runs.
                    int position = 0;
                    spinnerDVT.setSelection(position);
                    edGiaBan.setText(Utilities.formatSaleTotal("" + list.get(position).getItemSale()));
                    dvt = items.get(position);

                    imgSpinner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spinnerDVT.performClick();
                        }
                    });

                    final TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
                    final TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
                    final TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
                    txt.setText(item.getItemName());

                    imageChonDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both fields must be non-empty. An empty price alone shows txt2, and
                            // an empty quantity alone shows txt1. With both empty, nothing is
                            // shown and the dialog stays. Values are stored as the typed strings,
                            // without parsing.
                            if (!edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")) {
                                PODetailModel poDetailModel = new PODetailModel();
                                poDetailModel.setItemId(item.getItemId());
                                poDetailModel.setItemCode(item.getItemCode());
                                poDetailModel.setItemName(item.getItemName());
                                poDetailModel.setItemUnit(dvt);
                                poDetailModel.setItemQty(edSoLuong.getText().toString());
                                poDetailModel.setItemPrice(edGiaBan.getText().toString());
                                poDetailModel.setItemNote(edGhiChu.getText().toString());
                                // Appending leaves existing lines and their indices unchanged,
                                // which keeps index lookups by other handlers valid.
                                arr_poDetailModel.add(poDetailModel);
                                poModel.setLstItem(arr_poDetailModel);

                                txt2.setVisibility(View.GONE);
                                txt1.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edGiaBan.getWindowToken(), 0);
                                dialog.dismiss();
                            } else if (edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")) {
                                txt2.setVisibility(View.VISIBLE);
                                txt1.setVisibility(View.GONE);
                            } else if (!edGiaBan.getText().toString().equals("") && edSoLuong.getText().toString().equals("")) {
                                txt2.setVisibility(View.GONE);
                                txt1.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    imageDeleteDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the first entry equal to posCheckList's string, then hands
                            // the list to the adapter of whichever mode is active, so the row
                            // shows unticked.
                            boolean found = false;
                            int index = 0;
                            for (int i = 0; i < arrCheckList.size(); i++) {
                                if (String.valueOf(posCheckList).equals(arrCheckList.get(i))) {
                                    found = true;
                                    index = i;
                                    break;
                                } else {
                                    found = false;
                                }
                            }
                            if (found) {
                                arrCheckList.remove(arrCheckList.get(index));
                            }
                            Adapter_Find_DS_Mat_Hang adF = (Adapter_Find_DS_Mat_Hang) mAdapterFind;
                            Adapter_DS_Mat_Hang ad = (Adapter_DS_Mat_Hang) mAdapter;
                            if (isSearch) {
                                adF.setCheckList(arrCheckList);
                                mAdapterFind.notifyDataSetChanged();
                            } else {
                                ad.setCheckList(arrCheckList);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The toolbar count is read back from the adapter that was just given
                            // arrCheckList. No ticks left restores the normal toolbar.
                            if (arrCheckList.size() > 0) {
                                imageChonCheckBox.setVisibility(View.VISIBLE);
                                imageDeleteCheckBox.setVisibility(View.VISIBLE);
                                edSearch.setVisibility(View.GONE);
                                imageSearch.setVisibility(View.VISIBLE);
                                spNhomHang.setVisibility(View.GONE);
                                toolbar.setNavigationIcon(null);
                                toolbar_title.setVisibility(View.VISIBLE);
                                if (isSearch) {
                                    toolbar_title.setText("Chọn " + adF.getCheckList().size() + " mặt hàng");
                                } else
                                    toolbar_title.setText("Chọn " + ad.getCheckList().size() + " mặt hàng");
                            } else {
                                imageChonCheckBox.setVisibility(View.GONE);
                                imageDeleteCheckBox.setVisibility(View.GONE);
                                edSearch.setVisibility(View.GONE);
                                spNhomHang.setVisibility(View.VISIBLE);
                                imageSearch.setVisibility(View.VISIBLE);
                                toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
                                toolbar_title.setVisibility(View.GONE);
                            }

                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.not_found_unit, Toast.LENGTH_SHORT).show();
                }
            }
        };
        taskListUnit.execute();

    }

    /**
     * Same flow as showDialogEditPrice, but the fields start from the existing line. Confirm
     * replaces the line at index, and cancel only closes without touching ticks.
     */
    private void showDialogUpdatePrice(final Context context, String position, final Item item, final PODetailModel poDetailModel, final int index) {
        taskListUnit = new AsyncTask<Void, Void, ArrayList<UnitProduct>>() {
            ArrayList<UnitProduct> list;
            ArrayList<String> items = new ArrayList<>();
            String dvt = "";

            @Override
            protected ArrayList<UnitProduct> doInBackground(Void... voids) {
                return ws.getListUnit(item.getItemId());
            }

            @Override
            protected void onPostExecute(ArrayList<UnitProduct> unitProducts) {
                super.onPostExecute(unitProducts);
                if (unitProducts != null && unitProducts.size() > 0) {
                    list = unitProducts;
                    for (int i = 0; i < list.size(); i++) {
                        items.add(list.get(i).getItemUnit());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MH08_NVBH_DS_Mat_Hang.this, android.R.layout.simple_list_item_1, items);

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.layout_dieu_chinh_gia_ban);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    final EditText edSoLuong = (EditText) dialog.findViewById(R.id.edSoLuong);
                    final EditText edGiaBan = (EditText) dialog.findViewById(R.id.edGiaBan);
                    if(!canEdit){
                        edGiaBan.setEnabled(false);
                    }
                    final EditText edGhiChu = (EditText) dialog.findViewById(R.id.edGhiChu);
                    ImageView imageChonDialog = (ImageView) dialog.findViewById(R.id.imageChon);
                    ImageView imageDeleteDialog = (ImageView) dialog.findViewById(R.id.imageDelete);

                    // Price, quantity and note come from the saved line, and the cursor goes after
                    // the quantity, which therefore has to be non-null.
                    edGiaBan.setText(poDetailModel.getItemPrice());
                    edSoLuong.setText(poDetailModel.getItemQty());
                    edGhiChu.setText(poDetailModel.getItemNote());
                    edSoLuong.setSelection(poDetailModel.getItemQty().length());

                    ImageView imgSpinner = (ImageView) dialog.findViewById(R.id.imgSpinner);
                    final Spinner spinnerDVT = (Spinner) dialog.findViewById(R.id.txtDonVi);
                    spinnerDVT.setAdapter(adapter);
                    spinnerDVT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // The line's own unit keeps its saved price; another unit brings its sale price.
                            if (!items.get(position).equals(dvt)) {
                                edGiaBan.setText(Utilities.formatSaleTotal("" + list.get(position).getItemSale()));
                            }
                            dvt = items.get(position);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // Finds the saved unit in the list ignoring case and adopts the list's
                    // spelling, e.g. saved "b" with units ["A", "B"] selects 1 and sets dvt to
                    // "B", keeping the saved price. With no match, position stays 0 and dvt keeps
                    // the saved text.
                    int position = 0;
                    dvt = poDetailModel.getItemUnit();
                    for (int i = 0; i < items.size(); i++) {
                        if (dvt.equalsIgnoreCase(items.get(i))) {
                            position = i;
                            dvt = items.get(i);
                            break;
                        }
                    }
                    spinnerDVT.setSelection(position);
                    // Only on no match do the two differ, and then the price is replaced by the
                    // first unit's sale price.
                    if (!items.get(position).equals(dvt)) {
                        edGiaBan.setText(Utilities.formatSaleTotal("" + list.get(position).getItemSale()));
                    }

                    imgSpinner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spinnerDVT.performClick();
                        }
                    });

                    final TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
                    final TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
                    final TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
                    txt.setText(item.getItemName());

                    imageChonDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")) {
                                PODetailModel poDetailModel = new PODetailModel();
                                poDetailModel.setItemId(item.getItemId());
                                poDetailModel.setItemCode(item.getItemCode());
                                poDetailModel.setItemName(item.getItemName());
                                poDetailModel.setItemUnit(dvt);
                                poDetailModel.setItemQty(edSoLuong.getText().toString());
                                poDetailModel.setItemPrice(edGiaBan.getText().toString());
                                poDetailModel.setItemNote(edGhiChu.getText().toString());

                                // Removing and reinserting at the same index keeps the order of
                                // lines. The index was found when the edit broadcast arrived, so
                                // the list must not have been reordered since.
                                arr_poDetailModel.remove(index);
                                arr_poDetailModel.add(index, poDetailModel);
                                poModel.setLstItem(arr_poDetailModel);

                                txt2.setVisibility(View.GONE);
                                txt1.setVisibility(View.GONE);

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edGiaBan.getWindowToken(), 0);

                                dialog.dismiss();
                            } else if (edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")) {
                                txt2.setVisibility(View.VISIBLE);
                                txt1.setVisibility(View.GONE);
                            } else if (!edGiaBan.getText().toString().equals("") && edSoLuong.getText().toString().equals("")) {
                                txt2.setVisibility(View.GONE);
                                txt1.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    imageDeleteDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.not_found_unit, Toast.LENGTH_SHORT).show();
                }
            }
        };
        taskListUnit.execute();

    }

    /**
     * cancel(true) stops an unfinished task's onPostExecute from running, so no task result
     * touches the views of a closed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskListItemGroupByUserId != null && taskListItemGroupByUserId.getStatus() != AsyncTask.Status.FINISHED) {
            taskListItemGroupByUserId.cancel(true);
        }
        if (taskListItemByGroupId != null && taskListItemByGroupId.getStatus() != AsyncTask.Status.FINISHED) {
            taskListItemByGroupId.cancel(true);
        }
        if (taskListFindItem != null && taskListFindItem.getStatus() != AsyncTask.Status.FINISHED) {
            taskListFindItem.cancel(true);
        }
        if (taskListUnit != null && taskListUnit.getStatus() != AsyncTask.Status.FINISHED) {
            taskListUnit.cancel(true);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    /**
     * Searches by text, user ID and S_ID, then shows the result through a new
     * Adapter_Find_DS_Mat_Hang. A null or empty result shows an empty list.
     */
    public class getListFindItem extends AsyncTask<String, Void, ArrayList<Item>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<Item> doInBackground(String... params) {
            return ws.findItemByUserId_GroupId(params[0], db.getUserId(), S_ID);
        }

        @Override
        protected void onPostExecute(ArrayList<Item> returnResult) {
            super.onPostExecute(returnResult);
            // A new adapter is built on every result instead of notifying the old one, so the
            // adapter's ticks start empty after each search.
            if (returnResult != null && returnResult.size() > 0) {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                arrItemByGroupFind = returnResult;
                mAdapterFind = new Adapter_Find_DS_Mat_Hang(arrItemByGroupFind);
                mRecyclerViewFind.setAdapter(mAdapterFind);
            } else {
                // Clears the list the previous adapter was built on, then wraps the same emptied
                // list in a new adapter.
                arrItemByGroupFind.clear();
                mAdapterFind = new Adapter_Find_DS_Mat_Hang(arrItemByGroupFind);
                mRecyclerViewFind.setAdapter(mAdapterFind);

                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Loads one page of items for a group. It either replaces the list for a newly chosen group or
     * appends to it for a load more, as chosen by isLoadMore.
     */
    public class getListItemByGroupId extends AsyncTask<String, Void, ArrayList<Item>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a load more shows the footer wheel. A first load leaves up the main wheel that
            // getListItemGroupByUserId started, and this task's result hides it.
            if (isLoadMore) {
                relaFooter.setVisibility(View.VISIBLE);
                pwFooter.spin();
            }
        }

        @Override
        protected ArrayList<Item> doInBackground(String... params) {
            // indexCurrent is read when the background work starts, so it must already hold the
            // offset for this page.
            return ws.getListItemByGroupId(db.getUserId(), params[0], indexCurrent);
        }

        @Override
        protected void onPostExecute(ArrayList<Item> returnResult) {
            super.onPostExecute(returnResult);
            Log.e("returnResult size: ", (returnResult != null ? returnResult.size() : 0) + "");
            if (returnResult != null && returnResult.size() > 0) {
                Log.e("isLoadMore: ", isLoadMore + "");
                if (!isLoadMore) {
                    // A first page sets the offset to its own size and gets a new adapter over the
                    // new list.
                    indexCurrent = returnResult.size();

                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                    arrItemByGroup = returnResult;
                    mAdapter = new Adapter_DS_Mat_Hang(arrItemByGroup);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    relaFooter.setVisibility(View.GONE);
                    // The adapter was built on arrItemByGroup, so adding to that list and
                    // notifying shows the new rows. This needs a first page to have been loaded.
                    indexCurrent += returnResult.size();
                    arrItemByGroup.addAll(returnResult);
                    mAdapter.notifyDataSetChanged();
                }


            } else {
                // A newly chosen group with no items shows none; an empty next page keeps the list.
                if (!isLoadMore) {
                    arrItemByGroup.clear();
                    mAdapter = new Adapter_DS_Mat_Hang(arrItemByGroup);
                    mRecyclerView.setAdapter(mAdapter);
                }
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                relaFooter.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Loads the user's groups, sorts them by name, puts the "Tất cả" entry with an empty S_ID in
     * front and fills the spinner. On failure the wheel is hidden and the spinner stays empty.
     */
    public class getListItemGroupByUserId extends
            AsyncTask<Void, Void, ArrayList<MLS_ProductGroups>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<MLS_ProductGroups> doInBackground(Void... params) {
            return ws.getListItemGroupByUserId(db.getUserId());
        }

        @Override
        protected void onPostExecute(ArrayList<MLS_ProductGroups> returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null && returnResult.size() > 0) {
                // The empty S_ID of this entry is what the item load and the search receive when
                // "Tất cả" is chosen.
                MLS_ProductGroups mls_productGroups = new MLS_ProductGroups();
                mls_productGroups.setS_ID("");
                mls_productGroups.setS_Name("Tất cả");
                arrSpinner.add(mls_productGroups);
                Collections.sort(returnResult, new Comparator<MLS_ProductGroups>() {
                    @Override
                    public int compare(MLS_ProductGroups lhs, MLS_ProductGroups rhs) {
                        // String.compareTo orders by character code, so uppercase names come
                        // before lowercase ones, e.g. "B" before "a".
                        return (lhs.getS_Name().compareTo(rhs.getS_Name()));
                    }

                });
                for (int i = 0; i < returnResult.size(); i++) {
                    arrSpinner.add(returnResult.get(i));
                }

                Adapter_DropItem adapter = new Adapter_DropItem(MH08_NVBH_DS_Mat_Hang.this, arrSpinner);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Setting the adapter makes the spinner report position 0, which starts the first
                // item load. The main wheel therefore stays visible on this success path.
                spNhomHang.setAdapter(adapter);
            } else {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }

        }
    }
}
