package calrivo.products.dananh.adapter;

import java.util.ArrayList;

import calrivo.products.dananh.model.Item;

/**
 * The items found by name: the rows of Adapter_DS_Mat_Hang, with no next page to ask for.
 */
public class Adapter_Find_DS_Mat_Hang extends Adapter_DS_Mat_Hang {

    public Adapter_Find_DS_Mat_Hang(ArrayList<Item> myDataset) {
        super(myDataset, false);
    }
}
