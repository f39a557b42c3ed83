/*
 * Stand-in for the company's SOAP web service, which can't be had here: a small SOAP 1.1 server on
 * a loopback port that answers every operation the app's WebServices calls from its own state:
 * users, routes, clients, product groups, items with their units, orders with their lines,
 * delivery states and what each order still owes, and receipts. The state is seeded from a data
 * file (stubs/service-data.txt), whose days are counted from the day the server starts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class WebServiceStandIn {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final int PAGE = 20;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    /** Rows of each table of the data file, by table name; each row maps a field to its text. */
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** Lines of each order, by order ID. */
    private final Map<String, List<Map<String, String>>> orderLines = new HashMap<>();
    /** Photo of each failed delivery, by order ID. */
    public final Map<String, byte[]> photos = new HashMap<>();
    private final HttpServer server;
    /** Where WebServices reaches this service: the WEBSERVICE_URL setting. */
    public final String url;

    private WebServiceStandIn(Path dataFile) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/service.asmx";
    }

    public static WebServiceStandIn start(Path dataFile) throws IOException {
        return new WebServiceStandIn(dataFile);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * "@table Field|Field..." starts a table, each line after it is a row; '#' starts a comment.
     * A field whose name ends in Date holds a day counted from today, or nothing.
     */
    private void load(Path dataFile) throws IOException {
        String[] fields = null;
        List<Map<String, String>> table = null;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("@")) {
                String[] header = line.substring(1).split(" ");
                fields = header[1].split("\\|");
                table = new ArrayList<>();
                tables.put(header[0], table);
                continue;
            }
            String[] values = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                boolean date = fields[i].endsWith("Date") && !values[i].isEmpty();
                row.put(fields[i], date ? LocalDate.now().plusDays(Integer.parseInt(values[i])) + "T08:00:00" : values[i]);
            }
            table.add(row);
        }
    }

    /** The first row of table whose field holds value, or null. */
    public synchronized Map<String, String> row(String table, String field, String value) {
        return rows(table, r -> r.get(field).equals(value)).stream().findFirst().orElse(null);
    }

    private List<Map<String, String>> rows(String table, Predicate<Map<String, String>> filter) {
        return tables.get(table).stream().filter(filter).collect(Collectors.toList());
    }

    private static Map<String, String> fields(Map<String, String> row, String... names) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String name : names) {
            result.put(name, row.get(name));
        }
        return result;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, String index) {
        int from = Math.min(Integer.parseInt(index), rows.size());
        return rows.subList(from, Math.min(from + PAGE, rows.size()));
    }

    private static LocalDate day(String date) {
        return LocalDate.parse(date.split("T")[0], DAY);
    }

    private static boolean within(String date, String from, String to) {
        return !date.isEmpty() && !day(date).isBefore(day(from)) && !day(date).isAfter(day(to));
    }

    private static long amount(String text) {
        return Math.round(Double.parseDouble(text.replace(",", "")));
    }

    private static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** An order as the lists and reports show it, with Total as given. */
    private Map<String, String> orderRow(Map<String, String> order, String total) {
        Map<String, String> row = fields(order, "ID", "Code", "CreateDate");
        row.put("Total", total);
        row.put("ClientName", row("client", "ID", order.get("ClientId")).get("FullName"));
        return row;
    }

    private List<Map<String, String>> orderRows(Predicate<Map<String, String>> filter, String index, boolean owed) {
        return page(rows("order", filter), index).stream()
                .map(o -> orderRow(o, o.get(owed ? "Owed" : "Total"))).collect(Collectors.toList());
    }

    /** The answer to operation: a String, a row, or a list of rows. */
    private Object answer(String operation, Map<String, Object> p) {
        switch (operation) {
            case "Login": {
                Map<String, String> user = row("user", "UID", (String) p.get("user"));
                if (user == null || !user.get("PWD").equals(p.get("pass"))) {
                    return "";
                }
                return fields(user, "UID", "EmpName", "GroupUser", "IsSale", "IsDelivery", "Employees", "isAdmin");
            }
            case "Suagiaban": {
                Map<String, String> user = row("user", "UID", (String) p.get("userId"));
                return String.valueOf(user != null && user.get("CanEditPrice").equals("true"));
            }
            case "getListRouter":
                return tables.get("route");
            case "getListClientByRouter":
                return page(rows("client", c -> c.get("RouterId").equals(p.get("routerId"))), (String) p.get("index"));
            case "getListOrderNotDelivery":
                return orderRows(o -> o.get("ClientId").equals(p.get("clientId")) && o.get("State").equals("0")
                        && day(o.get("CreateDate")).equals(day((String) p.get("date"))), (String) p.get("index"), false);
            case "getListOrderNotPay":
                return orderRows(o -> o.get("ClientId").equals(p.get("clientId")) && o.get("State").matches("[12]")
                        && amount(o.get("Owed")) > 0, (String) p.get("index"), true);
            case "payDebt":
                return payDebt((String) p.get("clientId"), (String) p.get("employees"), (List<?>) p.get("lstNumberIncome"));
            case "getStateOfOrder": {
                Map<String, String> order = row("order", "ID", (String) p.get("orderId"));
                if (order == null || !((String) p.get("state")).matches("[123]")) {
                    return "false";
                }
                order.put("State", (String) p.get("state"));
                order.put("StateDate", (String) p.get("date"));
                order.put("Deliverer", (String) p.get("employees"));
                order.put("Reason", (String) p.get("reason"));
                if (!((String) p.get("photo")).isEmpty()) {
                    photos.put(order.get("ID"), Base64.getDecoder().decode((String) p.get("photo")));
                }
                return "true";
            }
            case "getListUnit": {
                List<Map<String, String>> units = new ArrayList<>();
                Map<String, String> item = row("item", "ItemId", (String) p.get("itemId"));
                if (item != null) {
                    units.add(unit(item.get("ItemUnit"), amount(item.get("ItemSale")), 1));
                    int ex = Integer.parseInt(item.get("Ex"));
                    units.add(unit(item.get("BigUnit"), amount(item.get("ItemSale")) * ex, ex));
                }
                return units;
            }
            case "getListItemGroupByUserId":
                return tables.get("group");
            case "getListItemByGroupId":
                return page(items((String) p.get("groupId"), ""), (String) p.get("index"));
            case "findItemByUserId_GroupId":
                return items((String) p.get("groupId"), (String) p.get("text"));
            case "savePurchaseOrder":
                return savePurchaseOrder(p);
            case "getReportSalesByUserId":
                return orderRows(o -> o.get("EmpId").equals(p.get("employees")) && o.get("State").matches("[12]")
                        && within(o.get("StateDate"), (String) p.get("from"), (String) p.get("to")), "0", false);
            case "getPurchaseOrderByUserId":
                return orderRows(o -> o.get("UserId").equals(p.get("userId"))
                        && (p.get("clientId").equals("") || o.get("ClientId").equals(p.get("clientId")))
                        && within(o.get("CreateDate"), (String) p.get("from"), (String) p.get("to")), "0", false);
            case "getListInDebt":
                return rows("receipt", r -> r.get("Employees").equals(p.get("employees"))
                        && (p.get("clientId").equals("") || r.get("ClientId").equals(p.get("clientId")))
                        && day(r.get("CreateDate")).equals(day((String) p.get("date"))));
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    private static Map<String, String> unit(String name, long price, int ex) {
        Map<String, String> unit = new LinkedHashMap<>();
        unit.put("ItemUnit", name);
        unit.put("ItemSale", String.valueOf(price));
        unit.put("Ex", String.valueOf(ex));
        return unit;
    }

    /** Items of the group ("" for all) whose name holds text, ignoring case. */
    private List<Map<String, String>> items(String groupId, String text) {
        return rows("item", i -> (groupId.equals("") || i.get("s_ID").equals(groupId))
                && i.get("ItemName").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }

    /**
     * Each entry pays m_Total towards order s_NumberID of the client. The payment is refused whole,
     * changing nothing, when an order is unknown, not the client's, or would be paid more than it
     * owes; else each order owes less and each entry is recorded as a receipt.
     */
    private String payDebt(String clientId, String employees, List<?> entries) {
        Map<Map<String, String>, Long> paid = new LinkedHashMap<>();
        for (Object entry : entries) {
            Map<?, ?> income = (Map<?, ?>) entry;
            Map<String, String> order = row("order", "ID", (String) income.get("s_NumberID"));
            long sum = amount((String) income.get("m_Total"));
            if (order == null || !order.get("ClientId").equals(clientId) || sum <= 0) {
                return "false";
            }
            paid.merge(order, sum, Long::sum);
        }
        for (Map.Entry<Map<String, String>, Long> entry : paid.entrySet()) {
            if (entry.getValue() > amount(entry.getKey().get("Owed"))) {
                return "false";
            }
        }
        for (Map.Entry<Map<String, String>, Long> entry : paid.entrySet()) {
            Map<String, String> order = entry.getKey();
            order.put("Owed", String.valueOf(amount(order.get("Owed")) - entry.getValue()));
            Map<String, String> receipt = new LinkedHashMap<>();
            receipt.put("Code", String.format("PT%04d", tables.get("receipt").size() + 1));
            receipt.put("ClientId", clientId);
            receipt.put("ClientName", row("client", "ID", clientId).get("FullName"));
            receipt.put("Employees", employees);
            receipt.put("Total", String.valueOf(entry.getValue()));
            receipt.put("CreateDate", now());
            tables.get("receipt").add(receipt);
        }
        return "true";
    }

    /** Keeps a new order of today, to be delivered, with its lines; refused without a known client or lines. */
    private String savePurchaseOrder(Map<String, Object> p) {
        // A list with no lines comes as empty text.
        if (row("client", "ID", (String) p.get("clientId")) == null || !(p.get("lstItem") instanceof List)) {
            return "false";
        }
        List<Map<String, String>> orders = tables.get("order");
        Map<String, String> order = new LinkedHashMap<>();
        order.put("ID", "O" + (orders.size() + 1));
        order.put("Code", String.format("DH%04d", orders.size() + 1));
        order.put("ClientId", (String) p.get("clientId"));
        order.put("EmpId", (String) p.get("empId"));
        order.put("UserId", (String) p.get("userId"));
        order.put("Total", String.valueOf(amount((String) p.get("total"))));
        order.put("Owed", order.get("Total"));
        order.put("State", "0");
        order.put("StateDate", "");
        order.put("CreateDate", now());
        orders.add(order);
        List<Map<String, String>> kept = new ArrayList<>();
        for (Object line : (List<?>) p.get("lstItem")) {
            kept.add(new LinkedHashMap<>((Map<String, String>) line));
        }
        orderLines.put(order.get("ID"), kept);
        return "true";
    }

    /** The lines saved with an order. */
    public synchronized List<Map<String, String>> lines(String orderId) {
        return orderLines.get(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String operation = "";
        int status = 200;
        StringWriter body = new StringWriter();
        try {
            Element request = firstChild((Element) DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0));
            operation = request.getLocalName();
            Map<String, Object> params = new HashMap<>();
            for (Element param = firstChild(request); param != null; param = next(param)) {
                params.put(param.getLocalName(), value(param));
            }
            Object answer = answer(operation, params);
            XMLStreamWriter xml = envelope(body);
            xml.writeStartElement(operation + "Response");
            xml.writeDefaultNamespace(NAMESPACE);
            xml.writeStartElement(operation + "Result");
            if (answer instanceof String) {
                xml.writeCharacters((String) answer);
            } else if (answer instanceof Map) {
                writeFields(xml, (Map<?, ?>) answer);
            } else {
                for (Object row : (List<?>) answer) {
                    xml.writeStartElement("Row");
                    writeFields(xml, (Map<?, ?>) row);
                    xml.writeEndElement();
                }
            }
            xml.writeEndDocument();
        } catch (Exception e) {
            status = 500;
            body = new StringWriter();
            try {
                XMLStreamWriter xml = envelope(body);
                xml.writeStartElement("soap", "Fault", ENV);
                xml.writeStartElement("faultcode");
                xml.writeCharacters("soap:Server");
                xml.writeEndElement();
                xml.writeStartElement("faultstring");
                xml.writeCharacters(operation + ": " + e);
                xml.writeEndDocument();
            } catch (Exception unexpected) {
                throw new IOException(unexpected);
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void writeFields(XMLStreamWriter xml, Map<?, ?> row) throws Exception {
        for (Map.Entry<?, ?> field : row.entrySet()) {
            xml.writeStartElement((String) field.getKey());
            xml.writeCharacters(String.valueOf(field.getValue()));
            xml.writeEndElement();
        }
    }

    private static XMLStreamWriter envelope(StringWriter body) throws Exception {
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(body);
        xml.writeStartDocument("utf-8", "1.0");
        xml.writeStartElement("soap", "Envelope", ENV);
        xml.writeNamespace("soap", ENV);
        xml.writeStartElement("soap", "Body", ENV);
        return xml;
    }

    /** A parameter's text, or, when it has child elements, the list of their fields. */
    private static Object value(Element param) {
        if (firstChild(param) == null) {
            return param.getTextContent();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Element entry = firstChild(param); entry != null; entry = next(entry)) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Element field = firstChild(entry); field != null; field = next(field)) {
                fields.put(field.getLocalName(), field.getTextContent());
            }
            list.add(fields);
        }
        return list;
    }

    private static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Element)) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    private static Element next(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && !(sibling instanceof Element)) {
            sibling = sibling.getNextSibling();
        }
        return (Element) sibling;
    }
}
