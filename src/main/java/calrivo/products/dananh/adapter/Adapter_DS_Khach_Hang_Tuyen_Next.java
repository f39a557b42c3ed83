/*
 * Lists clients, showing each one's code, name and phone, with "..." when the phone is missing. A
 * tap on the popup icon, the name or the row picks the next screen from static Cache flags. NVGH
 * opens MH05 with the client ID. NVBH stores the client's name and ID in Cache and opens MH08. A
 * TKPT or TKDH THONG_KE flag opens MH09 with the ID and name, then broadcasts a request for
 * MH03_Danh_Sach_Tuyen to finish. Binding the last row always broadcasts a load-more request.
 */
package calrivo.products.dananh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.activities.MH03_Danh_Sach_Tuyen;
import calrivo.products.dananh.activities.MH04_DS_Khach_Hang_Tuyen;
import calrivo.products.dananh.activities.MH05_DS_Don_Hang_Khach_1;
import calrivo.products.dananh.activities.MH08_NVBH_DS_Mat_Hang;
import calrivo.products.dananh.activities.MH09_NVBH_Thong_Ke_Doanh_So;
import calrivo.products.dananh.model.Client;
import calrivo.products.dananh.utils.Cache;

public class Adapter_DS_Khach_Hang_Tuyen_Next extends RecyclerView.Adapter<Adapter_DS_Khach_Hang_Tuyen_Next.DataObjectHolder>
{
    /**
     * Set by every holder's constructor; onBindViewHolder uses it for the load-more broadcast.
     */
    Context mContext;
    ArrayList<Client> arrayList;
    public Adapter_DS_Khach_Hang_Tuyen_Next(ArrayList<Client> myDataset) {
        arrayList = myDataset;
    }
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView txtMaKhachHang;
        TextView txtNameKhachHang;
        TextView txtSDT;
        ImageView imagePopup;
        RelativeLayout rela;
        LinearLayout line2;
        public DataObjectHolder(View itemView)
        {
            super(itemView);
            mContext = itemView.getContext();
            txtMaKhachHang=(TextView)itemView.findViewById(R.id.txtMaKhachHang);
            txtNameKhachHang=(TextView)itemView.findViewById(R.id.txtNameKhachHang);
            txtSDT=(TextView)itemView.findViewById(R.id.txtSDT);
            imagePopup = (ImageView) itemView.findViewById(R.id.imagePopup);
            rela=(RelativeLayout)itemView.findViewById(R.id.rela);
            line2 = (LinearLayout) itemView.findViewById(R.id.line2);
            imagePopup.setOnClickListener(this);
            txtNameKhachHang.setOnClickListener(this);
            rela.setOnClickListener(this);
        }
        @Override
        public void onClick(View v)
        {
            // While the list is laid out anew the row has no position yet, and the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Compared with ==, so this matches only when Cache.POSITION is the same String object
            // as the literal, as happens when it was assigned that literal.
            if(Cache.POSITION=="NVGH")
            {
                // Both branches start MH05 with the same extra, so this inner check does not
                // change where the tap leads.
                if(Cache.POSITION_NVGH=="NVGH")
                {
                    Intent intent = new Intent(v.getContext(), MH05_DS_Don_Hang_Khach_1.class);
                    intent.putExtra("clientID",arrayList.get(getAdapterPosition()).getID());
                    v.getContext().startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(v.getContext(), MH05_DS_Don_Hang_Khach_1.class);
                    intent.putExtra("clientID", arrayList.get(getAdapterPosition()).getID());
                    v.getContext().startActivity(intent);
                }
            }
            else if(Cache.POSITION=="NVBH")
            {
                Intent intent = new Intent(v.getContext(), MH08_NVBH_DS_Mat_Hang.class);
                // The chosen client goes into static Cache fields rather than intent extras, so
                // the values outlive this screen.
                Cache.CLIENTNAME=arrayList.get(getAdapterPosition()).getFullName();
                Cache.CLIENTID=arrayList.get(getAdapterPosition()).getID();
                v.getContext().startActivity(intent);
            }
            else if(Cache.THONG_KE.equals("TKPT")||Cache.THONG_KE.equals("TKDH"))
            {
                Intent intent = new Intent(v.getContext(), MH09_NVBH_Thong_Ke_Doanh_So.class);
                intent.putExtra("clientID",arrayList.get(getAdapterPosition()).getID());
                intent.putExtra("FullName",arrayList.get(getAdapterPosition()).getFullName());
                v.getContext().startActivity(intent);

                // Sent after MH09 has started and asks the screen listening for
                // ACTION_FINISH_ACTIVITY to close.
                Intent intentFinish=new Intent();
                intentFinish.setAction(MH03_Danh_Sach_Tuyen.ACTION_FINISH_ACTIVITY);
                v.getContext().sendBroadcast(intentFinish);
            }

        }
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_khach_hang_tuyen_next, parent, false);
        return new DataObjectHolder(view);
    }
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position)
    {
        holder.txtMaKhachHang.setText(arrayList.get(position).getClientCode());
        holder.txtNameKhachHang.setText(arrayList.get(position).getFullName());
        // TextUtils.isEmpty treats both null and "" as missing.
        if(!TextUtils.isEmpty(arrayList.get(position).getPhone())){
            holder.txtSDT.setText(arrayList.get(position).getPhone());
        }
        else
        {
            holder.txtSDT.setText("...");
        }
        Log.e("arrayList.size()",""+arrayList.size());
        // There is no page-size check here, so every bind of the last row sends the broadcast
        // again; with 7 clients, scrolling back to the end sends it once more.
        if(position==arrayList.size()-1){
            Intent intent=new Intent();
            intent.setAction(MH04_DS_Khach_Hang_Tuyen.ACTION_LOAD_MORE);
            mContext.sendBroadcast(intent);
        }
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
