/*
 * Shows each product group by its S_Name, both in the closed spinner and in its open list.
 * ArrayAdapter builds each row, and the text it took from the group's toString is then replaced.
 */
package calrivo.products.dananh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.model.MLS_ProductGroups;

/**
 * The product groups of MH08's spinner, by name.
 */
public class Adapter_DropItem extends ArrayAdapter<MLS_ProductGroups> {

    public Adapter_DropItem(Context context, ArrayList<MLS_ProductGroups> groups) {
        super(context, android.R.layout.simple_spinner_item, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    private View showName(View view, int position) {
        ((TextView) view).setText(getItem(position).getS_Name());
        return view;
    }
}
