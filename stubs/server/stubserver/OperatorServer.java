/*
 * Stand-in for the operator's SOAP web service (gestMOVIL.php, namespace URN:IONMOBILEAPPWS),
 * which can't be had here. It answers on loopback at the port given on its command line and works
 * out every answer from the request's fields and the sample data file (stubs/data/operator.xml by
 * default). It does not check the app's own user/pass fields. Start:
 *   java -cp <classes> stubserver.OperatorServer PORT [DATA_FILE]
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OperatorServer {
    private static final String NS = "URN:IONMOBILEAPPWS";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yy");
    private final Element data;
    private HttpServer server;

    public OperatorServer(File dataFile) throws Exception {
        data = read(new java.io.FileInputStream(dataFile)).getDocumentElement();
    }

    public static void main(String[] args) throws Exception {
        OperatorServer stub = new OperatorServer(new File(args.length > 1 ? args[1] : "stubs/data/operator.xml"));
        stub.start(Integer.parseInt(args[0]));
        System.out.println("Operator stub listening on http://127.0.0.1:" + stub.port());
    }

    /** Starts on loopback; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] reply;
            try {
                reply = handle(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
            } catch (Exception e) {
                reply = ("unreadable request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, reply.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    String handle(byte[] request) throws Exception {
        Element body = first(read(new java.io.ByteArrayInputStream(request)).getDocumentElement());
        Element call = first(body);
        Map<String, String> fields = new HashMap<>();
        Element datos = first(call);
        for (Element field : children(datos, null)) {
            fields.put(field.getLocalName(), field.getTextContent());
        }
        String method = call.getLocalName();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body><ns1:" + method + "Response xmlns:ns1=\"" + NS + "\"><return>"
                + answer(method, fields) + "</return></ns1:" + method + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    String answer(String method, Map<String, String> d) {
        switch (method) {
            case "autenticacion_ov": {
                Element account = account(d.get("usuario_ov"));
                if (account == null) {
                    return "0003";
                }
                if (!account.getAttribute("pass").equals(d.get("pass_ov"))) {
                    return "0009";
                }
                return el("emailAddress", account.getAttribute("email"))
                        + el("documentType", account.getAttribute("documentType"));
            }
            case "getLineas": {
                Element account = login(d);
                if (account == null) {
                    return "0003";
                }
                StringBuilder lines = new StringBuilder();
                for (Element line : children(account, "linea")) {
                    if (active(line)) {
                        lines.append(el("item", line(line)));
                    }
                }
                return lines.toString();
            }
            case "getTarifas": {
                StringBuilder tariffs = new StringBuilder();
                for (Element t : children(data, "tarifa")) {
                    tariffs.append(el("item", el("id_geco", t.getAttribute("id_geco"))
                            + el("nombre_tarifa", t.getAttribute("nombre")) + el("siglas", t.getAttribute("siglas"))
                            + el("megas", t.getAttribute("megas")) + el("minutos", t.getAttribute("minutos"))
                            + el("sms", t.getAttribute("sms")) + el("importe_tarifa", t.getAttribute("pvp"))
                            + el("importe_sms", t.getAttribute("importe_sms"))
                            + el("importe_establecimiento", t.getAttribute("importe_establecimiento"))
                            + el("importe_minutos", t.getAttribute("importe_minutos"))));
                }
                return tariffs.toString();
            }
            case "getBonosAdicionales": {
                String type = "VOZ".equals(d.get("tipo_bono")) ? "V" : "DATOS".equals(d.get("tipo_bono")) ? "D" : null;
                StringBuilder bonuses = new StringBuilder();
                for (Element t : children(data, "tarifa")) {
                    if (!t.getAttribute("siglas").equals(d.get("tarifa"))) {
                        continue;
                    }
                    for (Element b : children(t, "bono")) {
                        if (b.getAttribute("tipo").equals(type)) {
                            String amount = type.equals("V") ? "minutos" : "megas";
                            bonuses.append(el("item", el("id", b.getAttribute("id")) + el(amount, b.getAttribute(amount))));
                        }
                    }
                }
                return bonuses.length() == 0 ? "0004" : bonuses.toString();
            }
            case "getCDR": {
                Element account = login(d);
                Element line = account == null ? null : line(account, d.get("telefono"));
                if (line == null || !line.getAttribute("cliente").equals(d.get("cliente"))) {
                    return "0004";
                }
                Integer offset = monthOffset(d);
                if (offset == null) {
                    return "0006";
                }
                String type = d.get("tipo_servicio");
                if (!"DATOS".equals(type) && !"VOZ".equals(type) && !"SMS".equals(type)) {
                    return "0009";
                }
                StringBuilder records = new StringBuilder();
                for (Element cdr : records(line, offset, type)) {
                    records.append(el("item", el("fecha", cdrDay(cdr).format(DAY) + " " + cdr.getAttribute("hora"))
                            + (type.equals("DATOS") ? el("megas", cdr.getAttribute("megas")) : "")
                            + (type.equals("VOZ") ? el("segundos", cdr.getAttribute("segundos")) : "")
                            + (type.equals("DATOS") ? "" : el("destino", cdr.getAttribute("destino")))
                            + el("importe", cdr.getAttribute("importe"))));
                }
                return records.length() == 0 ? "[]" : records.toString();
            }
            case "getCDR_historico": {
                Element account = login(d);
                if (account == null) {
                    return "0003";
                }
                Element line = line(account, d.get("telefono"));
                if (line == null) {
                    return "0004";
                }
                Integer offset = monthOffset(d);
                if (offset == null) {
                    return "0006";
                }
                StringBuilder tariffs = new StringBuilder();
                for (Element held : children(line, "tarifa")) {
                    if (inForce(held, offset)) {
                        Element t = tariff(held.getAttribute("id_geco"));
                        int megas = Integer.parseInt(t.getAttribute("megas"));
                        tariffs.append(el("item", el("nombre", t.getAttribute("nombre")) + el("pvp", t.getAttribute("pvp"))
                                + el("fecha_alta", month(held.getAttribute("desde")).format(DAY))
                                + el("voz", t.getAttribute("minutos")) + el("sms", t.getAttribute("sms"))
                                + el("datos", megas >= 1024 && megas % 1024 == 0 ? String.valueOf(megas / 1024) : String.valueOf(megas))
                                + el("unidades_datos", megas >= 1024 && megas % 1024 == 0 ? "GB" : "MB")));
                    }
                }
                StringBuilder bonuses = new StringBuilder();
                for (Element held : children(line, "bono")) {
                    if (inForce(held, offset)) {
                        Element b = bonus(held.getAttribute("id"));
                        boolean voice = b.getAttribute("tipo").equals("V");
                        bonuses.append(el("item", el("tipo", b.getAttribute("tipo")) + el("nombre", b.getAttribute("descripcion"))
                                + el("pvp", b.getAttribute("pvp")) + el("fecha_alta", month(held.getAttribute("desde")).format(DAY))
                                + el("fecha_fin", held.hasAttribute("hasta") ? month(held.getAttribute("hasta")).format(DAY) : null)
                                + (b.hasAttribute(voice ? "minutos" : "megas") ? el("capacidad", b.getAttribute(voice ? "minutos" : "megas"))
                                + el("unidades_capacidad", voice ? "min" : "MB") : "")));
                    }
                }
                double[] sums = sums(line, offset);
                return el("tarifas", tariffs.length() == 0 ? null : tariffs.toString())
                        + (bonuses.length() == 0 ? "" : el("bonos", bonuses.toString()))
                        + el("consumo", money(sums[3] + sums[4] + sums[5])) + el("datos", whole(sums[0]))
                        + el("min", whole(sums[1])) + el("sms", whole(sums[2])) + el("consumo_datos", money(sums[3]))
                        + el("consumo_voz", money(sums[4])) + el("consumo_sms", money(sums[5]));
            }
            case "register_app": {
                String phone = d.containsKey("telefono") ? d.get("telefono") : d.get("usuario_ov");
                Element owner = null;
                Element line = null;
                if (d.containsKey("telefono")) {
                    owner = account(d.get("usuario_ov"));
                    if (owner == null) {
                        return "0003";
                    }
                    line = line(owner, phone);
                } else {
                    for (Element account : children(data, "cuenta")) {
                        if (line(account, phone) != null) {
                            owner = account;
                            line = line(account, phone);
                        }
                    }
                }
                if (line == null || !active(line)) {
                    return "0006";
                }
                return owner.getAttribute("email").isEmpty() ? "0004" : "0001";
            }
            default:
                return "0002";
        }
    }

    private String line(Element line) {
        StringBuilder history = new StringBuilder();
        String current = null;
        List<Element> held = children(line, "tarifa");
        // h_tarifas: the tariffs in force this month, newest first.
        for (int i = held.size() - 1; i >= 0; i--) {
            Element h = held.get(i);
            Element t = tariff(h.getAttribute("id_geco"));
            if (!h.hasAttribute("hasta") && current == null) {
                current = t.getAttribute("id_geco");
            }
            if (inForce(h, 0)) {
                history.append(el("item", el("nombre", t.getAttribute("nombre")) + el("pvp", t.getAttribute("pvp"))
                        + el("fecha_alta", month(h.getAttribute("desde")).format(DAY))
                        + (h.hasAttribute("hasta") ? el("fecha_baja", month(h.getAttribute("hasta")).format(DAY)) : "")));
            }
        }
        StringBuilder bonuses = new StringBuilder();
        for (Element h : children(line, "bono")) {
            if (inForce(h, 0)) {
                Element b = bonus(h.getAttribute("id"));
                bonuses.append(el("item", el("id", b.getAttribute("id")) + el("tipo", b.getAttribute("tipo"))
                        + el("descripcion", b.getAttribute("descripcion")) + el("pvp", b.getAttribute("pvp"))
                        + el("fecha_alta", month(h.getAttribute("desde")).format(DAY)) + el("fecha_baja", null)));
            }
        }
        double[] sums = sums(line, 0);
        return el("telefono", line.getAttribute("telefono")) + el("cliente", line.getAttribute("cliente"))
                + el("nombre_usuario", line.getAttribute("nombre")) + el("dni_usuario", line.getAttribute("dni"))
                + el("fecha_alta", start(line).format(DAY)) + el("tarifa", current)
                + el("h_tarifas", history.toString()) + (bonuses.length() == 0 ? "" : el("bonos", bonuses.toString()))
                + el("megas", whole(sums[0])) + el("segundos", whole(sums[1])) + el("sms", whole(sums[2]))
                + el("consumo_datos", money(sums[3])) + el("consumo_voz", money(sums[4])) + el("consumo_sms", money(sums[5]));
    }

    /** Data KB, call seconds, SMS count, then the data, call and SMS amounts of one month. */
    private double[] sums(Element line, int offset) {
        double[] sums = new double[6];
        String[] types = {"DATOS", "VOZ", "SMS"};
        for (int k = 0; k < 3; k++) {
            for (Element cdr : records(line, offset, types[k])) {
                sums[k] += k == 0 ? Double.parseDouble(cdr.getAttribute("megas"))
                        : k == 1 ? Double.parseDouble(cdr.getAttribute("segundos")) : 1;
                sums[3 + k] += Double.parseDouble(cdr.getAttribute("importe"));
            }
        }
        return sums;
    }

    private List<Element> records(Element line, int offset, String type) {
        List<Element> found = new ArrayList<>();
        for (Element cdr : children(line, "cdr")) {
            if (cdr.getAttribute("tipo").equals(type) && Integer.parseInt(cdr.getAttribute("mes")) == offset) {
                found.add(cdr);
            }
        }
        found.sort((a, b) -> (cdrDay(a) + a.getAttribute("hora")).compareTo(cdrDay(b) + b.getAttribute("hora")));
        return found;
    }

    private LocalDate cdrDay(Element cdr) {
        LocalDate month = month(cdr.getAttribute("mes"));
        int day = Math.min(Integer.parseInt(cdr.getAttribute("dia")), month.lengthOfMonth());
        return month.withDayOfMonth(month.getMonthValue() == today().getMonthValue() && month.getYear() == today().getYear()
                ? Math.min(day, today().getDayOfMonth()) : day);
    }

    private LocalDate start(Element line) {
        LocalDate start = month(line.getAttribute("alta"));
        if ("actual".equals(line.getAttribute("alta_anyo")) && start.getYear() < today().getYear()) {
            start = today().withDayOfYear(1);
        }
        int day = Math.min(Integer.parseInt(line.getAttribute("dia")), start.lengthOfMonth());
        return start.withDayOfMonth(start.equals(today().withDayOfMonth(1)) ? Math.min(day, today().getDayOfMonth()) : day);
    }

    /** Months back from this month for the request's mes/anyo, or null when they are not a past or current month. */
    private Integer monthOffset(Map<String, String> d) {
        try {
            int month = Integer.parseInt(d.get("mes").trim());
            int year = Integer.parseInt(d.get("anyo").trim());
            int offset = (year - today().getYear()) * 12 + month - today().getMonthValue();
            return month < 1 || month > 12 || year < 2000 || offset > 0 ? null : offset;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean inForce(Element held, int offset) {
        return Integer.parseInt(held.getAttribute("desde")) <= offset
                && (!held.hasAttribute("hasta") || Integer.parseInt(held.getAttribute("hasta")) >= offset);
    }

    private boolean active(Element line) {
        return !"no".equals(line.getAttribute("activa"));
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate month(String offset) {
        return today().withDayOfMonth(1).plusMonths(Integer.parseInt(offset));
    }

    private Element account(String user) {
        for (Element account : children(data, "cuenta")) {
            if (account.getAttribute("usuario").equals(user)) {
                return account;
            }
        }
        return null;
    }

    private Element login(Map<String, String> d) {
        Element account = account(d.get("usuario_ov"));
        return account != null && account.getAttribute("pass").equals(d.get("pass_ov")) ? account : null;
    }

    private Element line(Element account, String phone) {
        for (Element line : children(account, "linea")) {
            if (line.getAttribute("telefono").equals(phone == null ? null : phone.trim())) {
                return line;
            }
        }
        return null;
    }

    private Element tariff(String id) {
        for (Element t : children(data, "tarifa")) {
            if (t.getAttribute("id_geco").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Element bonus(String id) {
        for (Element t : children(data, "tarifa")) {
            for (Element b : children(t, "bono")) {
                if (b.getAttribute("id").equals(id)) {
                    return b;
                }
            }
        }
        return null;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String whole(double amount) {
        return String.valueOf((long) amount);
    }

    private static String el(String name, String value) {
        if (value == null) {
            return "<" + name + " xsi:nil=\"true\"/>";
        }
        boolean markup = value.startsWith("<");
        return "<" + name + ">" + (markup ? value : value.replace("&", "&amp;").replace("<", "&lt;")) + "</" + name + ">";
    }

    private static Document read(java.io.InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private static Element first(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (name == null || name.equals(((Element) child).getLocalName()))) {
                found.add((Element) child);
            }
        }
        return found;
    }
}
