/*
 * Shows the line items of an order as RecyclerView rows with name, code, quantity, price and unit,
 * plus edit and delete controls. Edit sends a broadcast with action
 * MH07_NVBH_Don_Hang.ACTION_EDIT_MAT_HANG at once, while delete first asks for confirmation in an
 * AlertDialog and sends ACTION_DELETE_MAT_HANG only on "Có". Both broadcasts carry the row's
 * PODetailModel under the extra "arrayList", and both record the row position through
 * setVitriClick, so the receiver can read it back with getVitriClick. The footer layout appears
 * only under the last row.
 */
package calrivo.products.dananh.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.activities.MH07_NVBH_Don_Hang;
import calrivo.products.dananh.model.PODetailModel;

public class NVBH_DS_Mat_Hang_Don_HangAdapter extends RecyclerView.Adapter<NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder> {

    /**
     * SoLuong and GiaBan hold the quantity and price of whichever row was bound most recently,
     * because onBindViewHolder overwrites them for every row; they are not per-row state.
     */
    String SoLuong;
    String GiaBan;
    /**
     * Position, as a string, of the row whose edit or delete was last chosen; null until the first
     * such click.
     */
    String vitriClick;

    public void setSoLuong(String soLuong) {
        SoLuong = soLuong;
    }

    public String getSoLuong() {
        return SoLuong;
    }

    public String getGiaBan() {
        return GiaBan;
    }

    public void setGiaBan(String giaBan) {
        GiaBan = giaBan;
    }

    public void setVitriClick(String vitriClick) {
        this.vitriClick = vitriClick;
    }

    public String getVitriClick() {
        return vitriClick;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtMatHang, txtMaMatHang, txtSoLuong, txtGiaBan, txtDonVi;
        RelativeLayout relaEdit, relaDelete, relaFooter;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtMatHang = (TextView) itemView.findViewById(R.id.txtMatHang);
            txtMaMatHang = (TextView) itemView.findViewById(R.id.txtMaMatHang);
            txtSoLuong = (TextView) itemView.findViewById(R.id.txtSoLuong);
            txtGiaBan = (TextView) itemView.findViewById(R.id.txtGiaMatHang);
            relaEdit = (RelativeLayout) itemView.findViewById(R.id.relaEdit);
            relaDelete = (RelativeLayout) itemView.findViewById(R.id.relaDelete);
            relaFooter = (RelativeLayout) itemView.findViewById(R.id.relaFooter);
            txtDonVi = (TextView) itemView.findViewById(R.id.txtDonVi);
        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * The caller's list, read by position in binding and in both click handlers.
     */
    ArrayList<PODetailModel> arrayList;

    final ArrayList<String> checkList;

    public NVBH_DS_Mat_Hang_Don_HangAdapter(ArrayList<PODetailModel> myDataset) {
        arrayList = myDataset;
        checkList = new ArrayList<String>();
    }

    @Override
    public NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                                int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_ds_mat_hang_don_hang, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder holder, final int position) {
        // Quantity and price pass through the shared fields before reaching the views, so the
        // getters return this row's values until the next bind.
        setSoLuong(arrayList.get(position).getItemQty());
        setGiaBan(arrayList.get(position).getItemPrice());
        holder.txtMatHang.setText(arrayList.get(position).getItemName());
        holder.txtMaMatHang.setText(arrayList.get(position).getItemCode());
        holder.txtSoLuong.setText(getSoLuong());
        holder.txtGiaBan.setText(getGiaBan());
        holder.txtDonVi.setText(arrayList.get(position).getItemUnit());

        // Both handlers capture position at bind time, so they rely on the row being rebound
        // whenever the list changes order or size.
        holder.relaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                // For an item named X the message reads "Bạn có xóa mặt hàng 'X' ?".
                alertDialogBuilder.setMessage("  Bạn có xóa mặt hàng" + " '" +
                        arrayList.get(position).getItemName() + "' ?");

                alertDialogBuilder.setPositiveButton("Có",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The intent names no component, so every receiver registered for
                                // the action gets it; putExtra with an object compiles only
                                // because PODetailModel is Parcelable or Serializable.
                                Intent intent = new Intent();
                                intent.setAction(MH07_NVBH_Don_Hang.ACTION_DELETE_MAT_HANG);
                                // Set before the broadcast goes out so that a getVitriClick call
                                // made while handling it returns this row's position.
                                setVitriClick(String.valueOf(position));
                                intent.putExtra("arrayList", arrayList.get(position));
                                holder.relaDelete.getContext().sendBroadcast(intent);
                            }
                        });

                // "Không" only closes the dialog; no broadcast is sent and vitriClick keeps its
                // previous value.
                alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        holder.relaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(MH07_NVBH_Don_Hang.ACTION_EDIT_MAT_HANG);
                setVitriClick(String.valueOf(position));
                intent.putExtra("arrayList", arrayList.get(position));
                holder.relaEdit.getContext().sendBroadcast(intent);

            }
        });

        // With three items only position 2 shows the footer; the else branch is needed because
        // recycled holders keep the visibility from their previous row.
        if (position == (arrayList.size() - 1)) {
            holder.relaFooter.setVisibility(View.VISIBLE);
        } else {
            holder.relaFooter.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
