/*
 * Shows each route's name in a one-line platform row and, on a tap, starts
 * MH04_DS_Khach_Hang_Tuyen for that route. The route's id goes in the "routerID" extra, which MH04
 * passes to the service when it loads clients. The route's name goes through Cache.ROUTERNAME,
 * which MH04 puts in its toolbar.
 */
package calrivo.products.dananh.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.activities.MH04_DS_Khach_Hang_Tuyen;
import calrivo.products.dananh.model.ListRouter;
import calrivo.products.dananh.utils.Cache;

/**
 * Lists the routes. A tap keeps the route's name in Cache.ROUTERNAME and opens its clients.
 */
public class Adapter_DS_Tuyen extends RecyclerView.Adapter<Adapter_DS_Tuyen.DataObjectHolder> {
    ArrayList<ListRouter> arrayList;

    public Adapter_DS_Tuyen(ArrayList<ListRouter> myDataset) {
        arrayList = myDataset;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTuyen;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // simple_list_item_1 is a single TextView with the id android.R.id.text1.
            txtTuyen = (TextView) itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ListRouter router = arrayList.get(getAdapterPosition());
            // Set before startActivity because MH04 reads it in onCreate for its title; a tap on
            // another route overwrites it.
            Cache.ROUTERNAME = router.getRouterName();
            Intent intent = new Intent(v.getContext(), MH04_DS_Khach_Hang_Tuyen.class);
            intent.putExtra("routerID", router.getRouterId());
            v.getContext().startActivity(intent);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtTuyen.setText(arrayList.get(position).getRouterName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
