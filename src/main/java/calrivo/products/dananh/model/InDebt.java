package calrivo.products.dananh.model;

/**
 * A receipt: its code, the client, the amount collected in whole đồng and when.
 */
public class InDebt {
    private String Code;
    private String ClientName;
    private String Total;
    private String CreateDate;

    public String getCode() {
        return Code;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getTotal() {
        return Total;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
