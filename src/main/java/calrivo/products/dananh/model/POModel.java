/*
 * Serializable order header whose six String fields start as "", so their getters return "" rather
 * than null until a setter stores otherwise, plus a list of PODetailModel lines.
 */
package calrivo.products.dananh.model;

import java.io.Serializable;
import java.util.ArrayList;

public class POModel implements Serializable {
    private String Code = "";
    private String EmpId = "";
    private String ClientId = "";
    private String Total = "";
    private String Note = "";
    private String UserId = "";
    /**
     * Unlike the String fields this starts null, so callers must check it or call setLstItem
     * before iterating; to serialize, every element must itself be Serializable.
     */
    private ArrayList<PODetailModel> lstItem;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getEmpId() {
        return EmpId;
    }

    public void setEmpId(String empId) {
        EmpId = empId;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public ArrayList<PODetailModel> getLstItem() {
        return lstItem;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show up here.
     */
    public void setLstItem(ArrayList<PODetailModel> lstItem) {
        this.lstItem = lstItem;
    }
}
