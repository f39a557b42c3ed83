/*
 * Serializable item record of text fields, prices included, whose natural order is by item code:
 * compareTo hands both items to the shared ItemCode comparator, so sorting a list of items orders
 * them by code.
 */
package calrivo.products.dananh.model;

import java.io.Serializable;
import java.util.Comparator;

public class Item implements Serializable, Comparable<Item> {
    private String ItemId;
    private String ItemCode;
    private String ItemName;
    private String ItemBuy;
    private String ItemSale;
    private String ItemUnit;
    private String PositionItem;

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemBuy() {
        return ItemBuy;
    }

    public void setItemBuy(String itemBuy) {
        ItemBuy = itemBuy;
    }

    public String getItemSale() {
        return ItemSale;
    }

    public void setItemSale(String itemSale) {
        ItemSale = itemSale;
    }

    public String getPositionItem() {
        return PositionItem;
    }

    public void setPositionItem(String positionItem) {
        PositionItem = positionItem;
    }

    public String getItemUnit() {
        return ItemUnit;
    }

    public void setItemUnit(String itemUnit) {
        ItemUnit = itemUnit;
    }

    @Override
    public int compareTo(Item another) {
        return Comparators.ItemCode.compare(this, another);
    }

    public static class Comparators {
        /**
         * A public static field that is not final, so assigning another comparator to it also
         * changes what compareTo and natural-order sorts do.
         */
        public static Comparator<Item> ItemCode = new Comparator<Item>() {
            @Override
            public int compare(Item lhs, Item rhs) {
                // Compares codes as case-sensitive text, char by char: "A10" sorts before "A2"
                // since '1' precedes '2', and a null code on either item throws
                // NullPointerException.
                return lhs.getItemCode().compareTo(rhs.getItemCode());
            }
        };
    }
}
