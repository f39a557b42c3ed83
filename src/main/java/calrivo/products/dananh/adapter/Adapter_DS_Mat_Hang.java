/*
 * Shows a page of items with each row's name, code, price in đồng and unit. Ticked rows are kept
 * in checkList as their positions written as strings, e.g. "0" and "3". The holder's onClick
 * updates checkList and sends the broadcast named by MH08_NVBH_DS_Mat_Hang's actions, carrying the
 * Item. Binding restores each box from checkList and, when loadMore is set, sends ACTION_LOAD_MORE
 * as the last row is bound. The data list and checkList are the ones handed in, so the screen's
 * changes show after a notify.
 */
package calrivo.products.dananh.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.activities.MH08_NVBH_DS_Mat_Hang;
import calrivo.products.dananh.model.Item;
import calrivo.products.dananh.utils.Utilities;

/**
 * Items with a check box each; checkList holds the ticked positions as strings. A tick or untick is
 * broadcast as ACTION_CHECKBOX_ITEM, a tap on a ticked row as ACTION_EDIT_MAT_HANG, and the list asks
 * for its next page with ACTION_LOAD_MORE when its last row is shown.
 */
public class Adapter_DS_Mat_Hang extends RecyclerView.Adapter<Adapter_DS_Mat_Hang.DataObjectHolder> {
    ArrayList<Item> arrayList;
    ArrayList<String> checkList = new ArrayList<>();
    /**
     * The public constructor passes true, so only a subclass through the two-argument constructor
     * can turn the next-page broadcast off, as Adapter_Find_DS_Mat_Hang does.
     */
    private final boolean loadMore;

    public Adapter_DS_Mat_Hang(ArrayList<Item> myDataset) {
        this(myDataset, true);
    }

    Adapter_DS_Mat_Hang(ArrayList<Item> myDataset, boolean loadMore) {
        arrayList = myDataset;
        this.loadMore = loadMore;
    }

    public ArrayList<String> getCheckList() {
        return checkList;
    }

    /**
     * Replaces the list that later ticks go into; boxes already on screen keep their state until
     * their rows are bound again.
     */
    public void setCheckList(ArrayList<String> checkList) {
        this.checkList = checkList;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox cbMatHang;
        TextView txtMatHang, txtMaMatHang, txtGiaMatHang, txtDonVi;

        public DataObjectHolder(View itemView) {
            super(itemView);
            cbMatHang = (CheckBox) itemView.findViewById(R.id.cbMatHang);
            txtMatHang = (TextView) itemView.findViewById(R.id.txtMatHang);
            txtMaMatHang = (TextView) itemView.findViewById(R.id.txtMaMatHang);
            txtGiaMatHang = (TextView) itemView.findViewById(R.id.txtGiaMatHang);
            txtDonVi = (TextView) itemView.findViewById(R.id.txtDonVi);
            cbMatHang.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Positions are kept as text, so remove(position) below removes the equal string and
            // not the element at that index.
            String position = String.valueOf(getAdapterPosition());
            Intent intent = new Intent();
            intent.putExtra("Item", arrayList.get(getAdapterPosition()));
            if (v == cbMatHang) {
                if (cbMatHang.isChecked()) {
                    checkList.add(position);
                } else {
                    checkList.remove(position);
                }
                intent.setAction(MH08_NVBH_DS_Mat_Hang.ACTION_CHECKBOX_ITEM);
                // The whole checkList goes with each tick, so the receiver sees every ticked row
                // and not just this one.
                intent.putExtra("checkList", checkList);
                intent.putExtra("position", getAdapterPosition());
            } else if (checkList.contains(position)) {
                intent.setAction(MH08_NVBH_DS_Mat_Hang.ACTION_EDIT_MAT_HANG);
                intent.putExtra("posMatHang", position);
            } else {
                // A tap on an unticked row ticks it.
                cbMatHang.performClick();
                return;
            }
            v.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_ds_mat_hang, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        Item item = arrayList.get(position);
        holder.txtMatHang.setText(item.getItemName());
        holder.txtMaMatHang.setText(item.getItemCode());
        holder.txtGiaMatHang.setText(Utilities.formatSaleTotal(item.getItemSale()) + " vnđ");
        holder.txtDonVi.setText(item.getItemUnit());
        // Rows are recycled, so the box is set from checkList on every bind instead of keeping the
        // previous row's state.
        holder.cbMatHang.setChecked(checkList.contains(String.valueOf(position)));
        // Sent on every bind of the last row, including when it scrolls back into view, so the
        // same request can go out more than once.
        if (loadMore && position == arrayList.size() - 1) {
            Intent intent = new Intent();
            intent.setAction(MH08_NVBH_DS_Mat_Hang.ACTION_LOAD_MORE);
            holder.itemView.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
