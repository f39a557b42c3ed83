package calrivo.products.dananh.adapter;

import java.util.ArrayList;

import calrivo.products.dananh.model.InDebt;
import calrivo.products.dananh.model.Revenue;

/**
 * The orders of the sales and order statistics, in the rows of the receipt list.
 */
public class Adapter_Thong_Ke extends Adapter_report_ds_phieu_thu {

    public Adapter_Thong_Ke(ArrayList<Revenue> myDataset) {
        super(new ArrayList<InDebt>(myDataset));
    }
}
