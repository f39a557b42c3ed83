/*
 * Serializable user record in which every field, flags included, is a String passed through
 * unchanged by a plain getter and setter; nothing is parsed, checked or defaulted, so unset fields
 * read as null.
 */
package calrivo.products.dananh.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field makes copies serialized before the change fail to deserialize.
 */
public class InfoUser implements Serializable {
    private String UID;
    private String EmpName;
    private String GroupUser;
    /**
     * IsSale, IsDelivery, isAdmin and Valid hold their flags as text rather than booleans, so
     * callers must compare the stored strings themselves.
     */
    private String IsSale;
    private String IsDelivery;
    private String CreateDate;
    private String PWD;
    private String Note;
    private String IDSort;
    private String isAdmin;
    private String Employees;
    private String Valid;
    private String OldID;

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    /**
     * Named like a boolean getter but returns the raw String, so it cannot stand directly in a
     * condition; isDelivery, isValid and isAdmin behave the same way.
     */
    public String isSale() {
        return IsSale;
    }

    public void setIsSale(String isSale) {
        IsSale = isSale;
    }

    public String isDelivery() {
        return IsDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        IsDelivery = isDelivery;
    }

    public String getOldID() {
        return OldID;
    }

    public void setOldID(String oldID) {
        OldID = oldID;
    }

    public String getGroupUser() {
        return GroupUser;
    }

    public void setGroupUser(String groupUser) {
        GroupUser = groupUser;
    }

    public String getEmployees() {
        return Employees;
    }

    public void setEmployees(String employees) {
        Employees = employees;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String isValid() {
        return Valid;
    }

    public void setValid(String valid) {
        Valid = valid;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getIDSort() {
        return IDSort;
    }

    public void setIDSort(String IDSort) {
        this.IDSort = IDSort;
    }

    public String isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }
}
