/*
 * Turns each service operation into one SOAP 1.1 request. call builds the request from name and
 * value pairs and posts it to the saved address. callText turns the result into text, and callList
 * turns each child of the result into a model through toModel, which matches child names to field
 * names by reflection. Failures are logged under the tag "WebServices" and become null, so callers
 * tell "no reply" from "no rows" by null versus an empty list. Every method blocks on the network
 * and belongs off the main thread, as in MH04's AsyncTask.
 */
package calrivo.products.dananh.websevice;

import android.content.Context;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.lang.reflect.Field;
import java.util.ArrayList;

import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.model.Client;
import calrivo.products.dananh.model.InDebt;
import calrivo.products.dananh.model.InfoUser;
import calrivo.products.dananh.model.Item;
import calrivo.products.dananh.model.ListRouter;
import calrivo.products.dananh.model.MLS_ProductGroups;
import calrivo.products.dananh.model.MPR_NumberIncome;
import calrivo.products.dananh.model.Order;
import calrivo.products.dananh.model.PODetailModel;
import calrivo.products.dananh.model.Revenue;
import calrivo.products.dananh.model.UnitProduct;
import calrivo.products.dananh.utils.Cache;

/**
 * The company's SOAP web service, one call a method, at the address saved as WEBSERVICE_URL
 * (Cache.URL until one is saved). A row of a list comes as an element whose children are named
 * after the model's fields. Each call returns null when the service can't be reached or answers
 * with a fault, and a list call an empty list when the service has no rows. "true" is success for
 * the calls that return text.
 */
public class WebServices {
    /**
     * Each call's SOAPAction is this namespace followed by the method name.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * In milliseconds, so a call gives up after 30 seconds.
     */
    private static final int TIMEOUT = 30000;
    private final TinyDB tinyDB;

    public WebServices(Context context) {
        tinyDB = new TinyDB(context);
    }

    public InfoUser Login(String user, String pass) {
        try {
            Object response = call("Login", "user", user, "pass", pass);
            // A refused login answers with no user.
            return response instanceof SoapObject ? toModel(InfoUser.class, (SoapObject) response) : null;
        } catch (Exception e) {
            Log.e("WebServices", "Login", e);
            return null;
        }
    }

    public boolean Suagiaban(String userId) {
        // Comparing from the literal also turns a failed call's null into false.
        return "true".equals(callText("Suagiaban", "userId", userId));
    }

    public ArrayList<ListRouter> getListRouter() {
        return callList(ListRouter.class, "getListRouter");
    }

    /**
     * index is the number of clients already loaded, since MH04 passes arrClient.size(); after one
     * full page of 20, the next request sends 20.
     */
    public ArrayList<Client> getListClientByRouter(String routerId, int index) {
        return callList(Client.class, "getListClientByRouter", "routerId", routerId, "index", index);
    }

    public ArrayList<Order> getListOrderNotDelivery(String clientId, String date, int index) {
        return callList(Order.class, "getListOrderNotDelivery", "clientId", clientId, "date", date, "index", index);
    }

    public ArrayList<Order> getListOrderNotPay(String clientId, int index) {
        return callList(Order.class, "getListOrderNotPay", "clientId", clientId, "index", index);
    }

    public String payDebt(String clientId, String userId, String employees, ArrayList<MPR_NumberIncome> incomes) {
        SoapObject list = new SoapObject(NAMESPACE, "lstNumberIncome");
        for (MPR_NumberIncome income : incomes) {
            // Each income is added as it is, under the element name MPR_NumberIncome, inside the
            // lstNumberIncome element.
            list.addProperty("MPR_NumberIncome", income);
        }
        return callText("payDebt", "clientId", clientId, "userId", userId, "employees", employees, "lstNumberIncome", list);
    }

    public String getStateOfOrder(String employees, String orderId, String date, int state, String reason, byte[] photo) {
        return callText("getStateOfOrder", "employees", employees, "orderId", orderId, "date", date, "state", state,
                "reason", reason, "photo", photo);
    }

    public ArrayList<UnitProduct> getListUnit(String itemId) {
        return callList(UnitProduct.class, "getListUnit", "itemId", itemId);
    }

    public ArrayList<MLS_ProductGroups> getListItemGroupByUserId(String userId) {
        return callList(MLS_ProductGroups.class, "getListItemGroupByUserId", "userId", userId);
    }

    public ArrayList<Item> getListItemByGroupId(String userId, String groupId, int index) {
        return callList(Item.class, "getListItemByGroupId", "userId", userId, "groupId", groupId, "index", index);
    }

    public ArrayList<Item> findItemByUserId_GroupId(String text, String userId, String groupId) {
        return callList(Item.class, "findItemByUserId_GroupId", "text", text, "userId", userId, "groupId", groupId);
    }

    public String savePurchaseOrder(String clientId, String empId, String userId, String total, String note, ArrayList<PODetailModel> lines) {
        SoapObject list = new SoapObject(NAMESPACE, "lstItem");
        for (PODetailModel line : lines) {
            // Each line becomes its own PODetailModel element with seven children. ItemPrice goes
            // as stored, comma separators included.
            list.addProperty("PODetailModel", new SoapObject(NAMESPACE, "PODetailModel")
                    .addProperty("ItemId", line.getItemId())
                    .addProperty("ItemCode", line.getItemCode())
                    .addProperty("ItemName", line.getItemName())
                    .addProperty("ItemQty", line.getItemQty())
                    .addProperty("ItemPrice", line.getItemPrice())
                    .addProperty("ItemNote", line.getItemNote())
                    .addProperty("ItemUnit", line.getItemUnit()));
        }
        return callText("savePurchaseOrder", "clientId", clientId, "empId", empId, "userId", userId, "total", total,
                "note", note, "lstItem", list);
    }

    public ArrayList<Revenue> getReportSalesByUserId(String employees, String from, String to) {
        return callList(Revenue.class, "getReportSalesByUserId", "employees", employees, "from", from, "to", to);
    }

    public ArrayList<Revenue> getPurchaseOrderByUserId(String userId, String clientId, String from, String to) {
        return callList(Revenue.class, "getPurchaseOrderByUserId", "userId", userId, "clientId", clientId, "from", from, "to", to);
    }

    public ArrayList<InDebt> getListInDebt(String employees, String clientId, String date) {
        return callList(InDebt.class, "getListInDebt", "employees", employees, "clientId", clientId, "date", date);
    }

    /**
     * Sends method with its parameters, given as name, value, name, value, and returns the result
     * element: a SoapObject when it has child elements, else a SoapPrimitive, or null.
     */
    private Object call(String method, Object... params) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, method);
        // params alternate name and value, so "routerId", "5", "index", 20 adds routerId=5 and
        // index=20. An odd count throws ArrayIndexOutOfBoundsException, which each caller catches
        // and turns into null.
        for (int i = 0; i < params.length; i += 2) {
            request.addProperty((String) params[i], params[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // The address is read on every call, so a newly saved WEBSERVICE_URL applies to the next
        // request.
        new HttpTransportSE(tinyDB.getString("WEBSERVICE_URL", Cache.URL), TIMEOUT).call(NAMESPACE + method, envelope);
        return envelope.getResponse();
    }

    private String callText(String method, Object... params) {
        try {
            // String.valueOf turns a missing result into the text "null", so a null reference here
            // means only that an exception was thrown.
            return String.valueOf(call(method, params));
        } catch (Exception e) {
            Log.e("WebServices", method, e);
            return null;
        }
    }

    private <T> ArrayList<T> callList(Class<T> type, String method, Object... params) {
        try {
            Object response = call(method, params);
            ArrayList<T> list = new ArrayList<>();
            // A result that is not a SoapObject, either a primitive or null, counts as no rows and
            // gives an empty list.
            if (response instanceof SoapObject) {
                SoapObject rows = (SoapObject) response;
                for (int i = 0; i < rows.getPropertyCount(); i++) {
                    // Every child is cast to SoapObject; a child without elements throws
                    // ClassCastException, and the whole call returns null.
                    list.add(toModel(type, (SoapObject) rows.getProperty(i)));
                }
            }
            return list;
        } catch (Exception e) {
            Log.e("WebServices", method, e);
            return null;
        }
    }

    /**
     * A model whose fields, its superclasses' included, take the row's children of the same name.
     */
    private static <T> T toModel(Class<T> type, SoapObject row) throws Exception {
        // newInstance needs an accessible no-argument constructor; Client, Order, InDebt and
        // Revenue get one by declaring none.
        T model = type.newInstance();
        for (int i = 0; i < row.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            row.getPropertyInfo(i, info);
            String value = info.getValue().toString();
            // Walking up the superclasses is what fills Revenue, whose Code, ClientName, Total and
            // CreateDate are declared in InDebt.
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Names match case-sensitively, and a child with no field of its name is
                    // skipped.
                    if (field.getName().equals(info.name)) {
                        field.setAccessible(true);
                        // int and long fields are parsed from the text, so "20" sets 20, while a
                        // non-numeric value throws NumberFormatException and nulls the whole
                        // result. Every other field receives the String itself.
                        if (field.getType() == long.class) {
                            field.setLong(model, Long.parseLong(value));
                        } else if (field.getType() == int.class) {
                            field.setInt(model, Integer.parseInt(value));
                        } else {
                            field.set(model, value);
                        }
                    }
                }
            }
        }
        return model;
    }
}
