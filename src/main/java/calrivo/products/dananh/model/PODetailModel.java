/*
 * Holds one order line as seven strings, with getters and setters and no checks. Being
 * Serializable lets a line travel in an Intent extra or a Bundle. savePurchaseOrder sends each
 * line's fields to the service as one PODetailModel element.
 */
package calrivo.products.dananh.model;

import java.io.Serializable;

/**
 * One line of a sales order. ItemQty is typed by the user; ItemPrice may carry comma separators,
 * e.g. "12,500".
 */
public class PODetailModel implements Serializable {
    /**
     * savePurchaseOrder reads these through the getters and names them with its own literal keys,
     * so renaming a field does not change what is sent.
     */
    private String ItemId;
    private String ItemCode;
    private String ItemName;
    private String ItemQty;
    private String ItemPrice;
    private String ItemNote;
    private String ItemUnit;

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

    public String getItemQty() {
        return ItemQty;
    }

    public void setItemQty(String itemQty) {
        ItemQty = itemQty;
    }

    public String getItemPrice() {
        return ItemPrice;
    }

    public void setItemPrice(String itemPrice) {
        ItemPrice = itemPrice;
    }

    public String getItemNote() {
        return ItemNote;
    }

    public void setItemNote(String itemNote) {
        ItemNote = itemNote;
    }

    public String getItemUnit() {
        return ItemUnit;
    }

    public void setItemUnit(String itemUnit) {
        ItemUnit = itemUnit;
    }
}
