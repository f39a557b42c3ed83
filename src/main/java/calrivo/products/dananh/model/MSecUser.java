/*
 * Plain user holder, not Serializable, with String identity fields and true boolean sale, delivery
 * and admin flags, unlike the text flags in InfoUser; values pass through getters and setters
 * unchanged.
 */
package calrivo.products.dananh.model;

public class MSecUser {
    private String UID;
    private String PWD;
    private String EmpName;
    private String GroupUser;
    /**
     * The three flags are primitives, so a user built without calling their setters reads false
     * for each, with no way to tell an unset flag from a false one.
     */
    private boolean IsSale;
    private boolean IsDelivery;
    private boolean isAdmin;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public boolean isSale() {
        return IsSale;
    }

    public void setIsSale(boolean isSale) {
        IsSale = isSale;
    }

    public boolean isDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(boolean isDelivery) {
        IsDelivery = isDelivery;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getGroupUser() {
        return GroupUser;
    }

    public void setGroupUser(String groupUser) {
        GroupUser = groupUser;
    }
}
