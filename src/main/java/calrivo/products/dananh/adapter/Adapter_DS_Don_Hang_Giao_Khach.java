/*
 * Lists one client's orders, showing each order's code and formatted total. A tap on a row, on its
 * code or on its popup icon stores the order's formatted creation date and opens a choice popup.
 * Two of the choices set stateClick to 2 or 1 and run getStateOfOrder. On a "true" reply that task
 * broadcasts a refresh and opens MH06 with the client, order and state. The third choice opens
 * MH10_NVGH_Rot_Toa with the order and client IDs. Binding the last row of a list made of full
 * pages broadcasts a load-more request.
 */
package calrivo.products.dananh.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.activities.MH05_DS_Don_Hang_Khach_1;
import calrivo.products.dananh.activities.MH06_DS_Don_Hang_Khach_2;
import calrivo.products.dananh.activities.MH10_NVGH_Rot_Toa;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.model.Order;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class Adapter_DS_Don_Hang_Giao_Khach extends RecyclerView.Adapter<Adapter_DS_Don_Hang_Giao_Khach.DataObjectHolder>
{
    /**
     * Set in onCreateViewHolder, which always runs before binding. The load-more broadcast and the
     * task's toasts and intents use it.
     */
    Context mContext;
    /**
     * Replaced, together with db, by every new holder, so all rows share the instances built most
     * recently.
     */
    WebServices ws;
    Database db;
    /**
     * Set to 2 or 1 by the popup; it is 0 before the first choice.
     */
    int stateClick =0;
    /**
     * Created in the popup listener just before the task starts, and dismissed in its
     * onPostExecute.
     */
    ProgressDialog pd;
    /**
     * dateOrderClick and stateClick are adapter-wide and hold the values of the most recent tap. The
     * task reads them when it runs, not when it is created.
     */
    String dateOrderClick="";
    String clientID = "";
    ArrayList<Order> arrayList;
    /**
     * The list is kept by reference, so changes made by the caller show up after the next notify.
     * clientID is passed on to both follow-up screens.
     */
    public Adapter_DS_Don_Hang_Giao_Khach(ArrayList<Order> myDataset,String clientID) {
        arrayList = myDataset;
        this.clientID = clientID;
    }
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView txtDonHang;
        ImageView imagePopup;
        RelativeLayout relaCarView;
        TextView txtTongTien;
        public DataObjectHolder(View itemView)
        {
            super(itemView);
            ws=new WebServices(itemView.getContext());
            db=Database.getInstance(itemView.getContext());
            txtDonHang=(TextView)itemView.findViewById(R.id.txtDonHang);
            imagePopup=(ImageView)itemView.findViewById(R.id.imagePopup);
            relaCarView=(RelativeLayout)itemView.findViewById(R.id.relaCarView);
            txtTongTien=(TextView)itemView.findViewById(R.id.txtTongTien);
            // onBindViewHolder replaces this listener, so the holder's empty onClick does not run
            // for txtDonHang.
            txtDonHang.setOnClickListener(this);
        }
        @Override
        public void onClick(View v)
        {
        }
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_ds_don_hang_khach, parent, false);
        final DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // Taken from the parent so broadcasts and activity starts use the hosting screen's
        // context.
        mContext = parent.getContext();
        return dataObjectHolder;
    }
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position)
    {
        holder.txtDonHang.setText(arrayList.get(position).getCode());
        holder.txtTongTien.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal())+" vnđ");
        // The three row listeners are identical; each captures the position as it was when the row
        // was bound.
        holder.imagePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    // If formatting fails, dateOrderClick keeps the previous tap's value (""
                    // before any tap) and the popup still opens.
                    dateOrderClick=Utilities.formatDate(arrayList.get(position).getCreateDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showChon(v,arrayList.get(position).getID());
            }
        });
        holder.relaCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    dateOrderClick=Utilities.formatDate(arrayList.get(position).getCreateDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showChon(v,arrayList.get(position).getID());
            }
        });

        holder.txtDonHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    dateOrderClick=Utilities.formatDate(arrayList.get(position).getCreateDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showChon(v,arrayList.get(position).getID());
            }
        });
        // The load-more broadcast fires when the last row is bound and the list holds whole pages
        // of 20. With 19 or 21 items nothing is sent.
        if(position==arrayList.size()-1 && arrayList.size()%20==0){
            Intent intent=new Intent();
            intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_LOAD_MORE_GIAO_HANG_1);
            mContext.sendBroadcast(intent);
        }

    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    private void showChon(final View v, final  String orderID)
    {
        final Dialog dialog =new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_popup);
        RadioGroup radioGroup= (RadioGroup)dialog.findViewById(R.id.radioHT);
        // clearCheck runs before the listener is attached, so it fires no callback; each later
        // selection fires the listener once.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioMotPhan:
                        stateClick =2;
                        // The progress dialog goes up before the task starts and is taken down in
                        // the task's onPostExecute.
                        if (Utilities.checkInternetConnection(v.getContext())) {
                            pd=new ProgressDialog(v.getContext());
                            pd.setMessage("loading");
                            pd.show();
                            new getStateOfOrder().execute(orderID);
                        } else {
                            Utilities.showAlertDialog(v.getContext(), "Thông báo", "Không có Internet. Vui lòng kết nối internet!");
                        }
                        break;
                    case R.id.radioTronVen:
                        stateClick =1;
                        if (Utilities.checkInternetConnection(v.getContext())) {
                            pd=new ProgressDialog(v.getContext());
                            pd.setMessage("loading");
                            pd.show();
                            new getStateOfOrder().execute(orderID);
                        } else {
                            Utilities.showAlertDialog(v.getContext(), "Thông báo", "Không có Internet. Vui lòng kết nối internet!");
                        }
                            break;
                    // This case falls through into default, which only breaks.
                    case R.id.radioRotToa:
                        Intent intent=new Intent(v.getContext(),MH10_NVGH_Rot_Toa.class);
                        intent.putExtra("orderID",orderID);
                        intent.putExtra("clientID",clientID);
                        v.getContext().startActivity(intent);
                    default:
                        break;
                }
                 // The popup closes after every choice, including when there was no internet and
                 // nothing was sent.
                 dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Sends the chosen state for one order. The date sent is the order's formatted creation date,
     * with an empty reason and no image. On success it refreshes the list and opens MH06.
     */
    public class getStateOfOrder extends AsyncTask<String,Void,String> {
        String orderId ="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            orderId = params[0];
           // Runs on a background thread and reads dateOrderClick and stateClick as they stand
           // when it runs.
           return ws.getStateOfOrder(db.getEmployees(),params[0],dateOrderClick, stateClick,"",null);
        }
        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            // The dialog is dismissed whatever the result; a null result then shows no message.
            pd.dismiss();
            if(returnResult!=null)
            {
                // Only the exact string "true" counts as success; any other string shows the
                // failure toast.
                if(returnResult.equals("true")){
                    Toast.makeText(mContext,"Cập nhật thành công",Toast.LENGTH_LONG).show();
                        Intent intent=new Intent();
                        intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_REFESH_SCREEN_DON_HANG_GIAO_1);
                        mContext.sendBroadcast(intent);
                        // orderId was saved in doInBackground because params are not passed to
                        // onPostExecute. The state sent is the stateClick value at the moment this
                        // runs.
                        Intent intent2 = new Intent(mContext, MH06_DS_Don_Hang_Khach_2.class);
                        intent2.putExtra("clientID", clientID);
                        intent2.putExtra("orderId",orderId);
                        intent2.putExtra("state", stateClick);
                        mContext.startActivity(intent2);
                }
                else { Toast.makeText(mContext,"Cập nhật thất bại",Toast.LENGTH_LONG).show();}
            }
        }
    }
}
