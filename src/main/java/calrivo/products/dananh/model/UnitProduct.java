/*
 * Serializable unit entry: a unit name String plus a long ItemSale and an int Ex, both numbers
 * reading 0 until set; the accessors do no checking.
 */
package calrivo.products.dananh.model;

import java.io.Serializable;

public class UnitProduct implements Serializable {
    private String ItemUnit;
    private long ItemSale;
    private int Ex;

    public String getItemUnit() {
        return ItemUnit;
    }

    public void setItemUnit(String itemUnit) {
        ItemUnit = itemUnit;
    }

    public long getItemSale() {
        return ItemSale;
    }

    public void setItemSale(long itemSale) {
        ItemSale = itemSale;
    }

    public int getEx() {
        return Ex;
    }

    public void setEx(int ex) {
        Ex = ex;
    }
}
