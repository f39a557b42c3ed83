/*
 * Holds a number id and a total as Strings and exposes them to ksoap2 through KvmSerializable:
 * getPropertyCount, getPropertyInfo, getProperty and setProperty must agree on index 0 for
 * s_NumberID and index 1 for m_Total.
 */
package calrivo.products.dananh.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MPR_NumberIncome implements KvmSerializable {
    private String s_NumberID;
    private String m_Total;
    private String idItemArr;

    public String getS_NumberID() {
        return s_NumberID;
    }

    public void setS_NumberID(String s_NumberID) {
        this.s_NumberID = s_NumberID;
    }

    public String getM_Total() {
        return m_Total;
    }

    public void setM_Total(String m_Total) {
        this.m_Total = m_Total;
    }

    public String getIdItemArr() {
        return idItemArr;
    }

    public void setIdItemArr(String idItemArr) {
        this.idItemArr = idItemArr;
    }

    @Override
    public Object getProperty(int i) {
        // Any index other than 0 or 1 returns null, so idItemArr never reaches the serializer.
        switch (i){
            case 0:
                return s_NumberID;
            case 1:
                return m_Total;
            default:
                break;
        }
        return null;
    }

    /**
     * s_NumberID and m_Total are sent; idItemArr is the row of the list, kept on this side only.
     */
    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // The names set here become the SOAP element names for each index; any other index leaves
        // propertyInfo untouched.
        switch (i){
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "s_NumberID";
                break;

            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "m_Total";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // Stores o.toString(), so a null value throws NullPointerException and a non-String value
        // is kept in its text form; indexes other than 0 and 1 are ignored.
        switch (i){
            case 0:
                s_NumberID = o.toString();
                break;
            case 1:
                m_Total = o.toString();
                break;
        }
    }
}
