package calrivo.products.dananh.model;

/**
 * A client of a route. Phone may be empty.
 */
public class Client {
    private String ID;
    private String ClientCode;
    private String FullName;
    private String Phone;

    public String getID() {
        return ID;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public String getFullName() {
        return FullName;
    }

    public String getPhone() {
        return Phone;
    }
}
