/*
 * Binds a list of InDebt records to RecyclerView rows, one row per record, showing its code,
 * client name, total and create date. The constructor keeps the caller's list, onCreateViewHolder
 * inflates the row layout, and onBindViewHolder reads the record at the row's position, so the
 * list must stay non-null and the owner must notify the adapter after changing it.
 */
package calrivo.products.dananh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.model.InDebt;
import calrivo.products.dananh.utils.Utilities;

public class Adapter_report_ds_phieu_thu extends RecyclerView.Adapter<Adapter_report_ds_phieu_thu.DataObjectHolder> {

    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder both read it on
     * every call.
     */
    ArrayList<InDebt> arrayList;


    /**
     * Caches the four TextViews of one row so binding doesn't repeat findViewById each time a row
     * is reused.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtMaDonHang, txtTenKhachHang, txtTotalTien, txtTinhTrang;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtMaDonHang = (TextView) itemView.findViewById(R.id.txtMaDonHang);
            txtTenKhachHang = (TextView) itemView.findViewById(R.id.txtTenKhachHang);
            txtTotalTien = (TextView) itemView.findViewById(R.id.txtTotalTien);
            txtTinhTrang = (TextView) itemView.findViewById(R.id.txtTinhTrang);
        }

        @Override
        public void onClick(View v) {
        }
    }


    public Adapter_report_ds_phieu_thu(ArrayList<InDebt> myDataset) {
        arrayList = myDataset;
    }

    @Override
    public Adapter_report_ds_phieu_thu.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still giving it the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_report_phieu_thu, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtMaDonHang.setText(arrayList.get(position).getCode());
        holder.txtTenKhachHang.setText(arrayList.get(position).getClientName());
        // The total is formatted by Utilities.formatSaleTotal and then suffixed with " vnđ".
        holder.txtTotalTien.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()) + " vnđ");
        // The txtTinhTrang view receives the record's create date after Utilities.CutT.
        holder.txtTinhTrang.setText(Utilities.CutT(arrayList.get(position).getCreateDate()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
