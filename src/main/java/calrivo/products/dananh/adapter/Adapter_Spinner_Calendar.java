package calrivo.products.dananh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The periods of MH09's spinner. Once a day is picked, the last one, "Theo ngày", shows that day.
 */
public class Adapter_Spinner_Calendar extends ArrayAdapter<String> {
    private String ngayChon = "";

    public Adapter_Spinner_Calendar(Context context, ArrayList<String> periods) {
        super(context, android.R.layout.simple_spinner_item, periods);
    }

    public void setNgayChon(String ngayChon) {
        this.ngayChon = ngayChon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (position == getCount() - 1 && !ngayChon.equals("")) {
            view.setText(ngayChon);
        }
        return view;
    }
}
