package calrivo.products.dananh.model;

/**
 * An order as the service lists it. Total is in whole đồng, and in the unpaid list it is what the
 * order still owes. needSetChecked and state mark the order that MH06 opens ticked (state 1) or
 * with its amount dialog (state 2).
 */
public class Order {
    private String ID;
    private String Code;
    private String Total;
    private String CreateDate;
    private boolean needSetChecked;
    private int state;

    public String getID() {
        return ID;
    }

    public String getCode() {
        return Code;
    }

    public String getTotal() {
        return Total;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public boolean isNeedSetChecked() {
        return needSetChecked;
    }

    public void setNeedSetChecked(boolean needSetChecked) {
        this.needSetChecked = needSetChecked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
