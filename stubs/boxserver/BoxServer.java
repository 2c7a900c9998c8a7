/*
 * Stand-in for the company's box server, which can't be had here: own code, not the real
 * service. It answers the SOAP 1.1 operations of BoxService from the data in box.xml beside
 * this file, and serves the files under files/ (APKs, icons, screenshots, pages) with HEAD and
 * Range, since the app resumes its downloads. Addresses in its answers are built from the
 * request's Host. Login is a sign-in service, so only a plain stand-in: it accepts the users
 * listed in box.xml and refuses others.
 */
package boxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BoxServer {
	public static final String SERVICE_PATH = "/tkAppBoxCenter/services/BoxService";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	/** Catalog fields that hold an address relative to this server. */
	private static final List<String> URL_FIELDS = List.of("downloadUrl", "iconURL", "appUrl", "resourceUrl", "msgUrl");

	private final HttpServer server;
	private final Element data;
	/** imei -> package -> version, as the app reported its installs. */
	public final Map<String, Map<String, String>> installs = new ConcurrentHashMap<String, Map<String, String>>();
	/** Each feedback kept: imei, pushId, e-mail, text, package, version, device type. */
	public final List<List<String>> feedback = Collections.synchronizedList(new ArrayList<List<String>>());
	/** Each operation called, with its parameters, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws Exception {
		BoxServer box = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("BoxService at http://127.0.0.1:" + box.getPort() + SERVICE_PATH);
	}

	/** Port 0 takes any free port. */
	public static BoxServer start(int port) throws IOException {
		return new BoxServer(port);
	}

	private BoxServer(int port) throws IOException {
		try (InputStream in = BoxServer.class.getResourceAsStream("box.xml")) {
			data = parse(in).getDocumentElement();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(SERVICE_PATH, this::soap);
		server.createContext("/files/", this::file);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void soap(HttpExchange ex) throws IOException {
		String reply;
		int code = 200;
		try {
			Element body = first(parse(ex.getRequestBody()).getDocumentElement(), "Body");
			Element call = first(body, null);
			String op = call.getLocalName();
			List<String> in = new ArrayList<String>();
			for (Element p = first(call, null); p != null; p = next(p)) {
				if (!("in" + in.size()).equals(p.getLocalName())) {
					throw new IllegalArgumentException("unexpected parameter " + p.getLocalName());
				}
				in.add(p.getTextContent());
			}
			calls.add(op + in);
			String out = answer(op, in, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
			reply = "<ns1:" + op + "Response xmlns:ns1=\"" + call.getNamespaceURI() + "\"><out>" + out + "</out></ns1:"
					+ op + "Response>";
		} catch (Exception e) {
			code = 500;
			reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + reply
				+ "</soap:Body></soap:Envelope>";
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(ex, code, xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The entity's fields as child elements; parameters in0.. in the order the app sends them. */
	private String answer(String op, List<String> in, String base) throws IOException {
		switch (op) {
		case "getAppList":
			need(in, 2);
			return appEntity(base, in.get(0), "001", "003");
		case "checkLogin":
			need(in, 6);
			for (Element user : elements(data, "user")) {
				if (user.getAttribute("name").equals(in.get(0)) && user.getAttribute("password").equals(in.get(1))) {
					return appEntity(base, in.get(4), "002", "004");
				}
			}
			return "<errorCode>1</errorCode><errorText>用户名或密码错误</errorText>";
		case "installedApp":
			need(in, 5);
			installs.computeIfAbsent(in.get(0), k -> new ConcurrentHashMap<String, String>()).put(in.get(3), in.get(2));
			return "<success>true</success>";
		case "unInstallApp":
			need(in, 3);
			installs.getOrDefault(in.get(0), new ConcurrentHashMap<String, String>()).remove(in.get(1));
			return "<success>true</success>";
		case "sendFeedback":
			need(in, 7);
			boolean given = !in.get(2).trim().isEmpty() && !in.get(3).trim().isEmpty();
			if (given) {
				feedback.add(in);
			}
			return "<success>" + given + "</success>";
		case "getScrollNews":
			need(in, 0);
			return fields(elements(data, "news").get(0), base);
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	private String appEntity(String base, String imei, String... types) throws IOException {
		StringBuilder sb = new StringBuilder("<generalAppList>");
		for (Element app : elements(data, "app")) {
			if (List.of(types).contains(app.getAttribute("appType"))) {
				sb.append("<GeneralAppEntity>").append(fields(app, base));
				String download = app.getAttribute("downloadUrl");
				if (!download.isEmpty()) {
					sb.append("<appSize>").append(resource(download).length).append("</appSize>");
				}
				sb.append("<downLoadTimes>").append(app.hasAttribute("downLoadTimes") ? app.getAttribute("downLoadTimes") : "0")
						.append("</downLoadTimes><resourceList>");
				for (Element res : elements(app, "resource")) {
					sb.append("<ResourceEntity>").append(fields(res, base)).append("</ResourceEntity>");
				}
				sb.append("</resourceList></GeneralAppEntity>");
			}
		}
		sb.append("</generalAppList><installAppList>");
		for (Map.Entry<String, String> e : installs.getOrDefault(imei, new LinkedHashMap<String, String>()).entrySet()) {
			sb.append("<InstalledAppEntity><appPackage>").append(esc(e.getKey())).append("</appPackage><version>")
					.append(esc(e.getValue())).append("</version></InstalledAppEntity>");
		}
		return sb.append("</installAppList>").toString();
	}

	/** The element's attributes as child elements, with relative addresses made absolute. */
	private static String fields(Element e, String base) {
		StringBuilder sb = new StringBuilder();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String name = attrs.item(i).getNodeName();
			String value = attrs.item(i).getNodeValue();
			if (URL_FIELDS.contains(name)) {
				value = base + value;
			}
			if (!"downLoadTimes".equals(name)) {
				sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
			}
		}
		return sb.toString();
	}

	private static void need(List<String> in, int count) {
		if (in.size() != count) {
			throw new IllegalArgumentException("expected " + count + " parameters, got " + in.size());
		}
	}

	/** GET and HEAD of files/NAME; a Range from N gets 206, one from the end or past it 416, as HTTP servers answer. */
	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		byte[] bytes = name.indexOf('/', "files/".length()) < 0 ? resource(name) : null;
		if (bytes == null) {
			send(ex, 404, new byte[0]);
			return;
		}
		int start = 0;
		int end = bytes.length - 1;
		int code = 200;
		Matcher m = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (m.matches() && Long.parseLong(m.group(1)) >= bytes.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			send(ex, 416, new byte[0]);
			return;
		}
		if (m.matches() && Long.parseLong(m.group(1)) < bytes.length) {
			start = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				end = (int) Math.min(Long.parseLong(m.group(2)), end);
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
						: "application/octet-stream");
		byte[] part = java.util.Arrays.copyOfRange(bytes, start, end + 1);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
			ex.sendResponseHeaders(code, -1);
			ex.close();
		} else {
			send(ex, code, part);
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = BoxServer.class.getResourceAsStream(name)) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static Document parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("bad request: " + e.getMessage(), e);
		}
	}

	/** The first child element, with that local name when one is given. */
	private static Element first(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		if (name != null) {
			throw new IllegalArgumentException("no " + name);
		}
		return null;
	}

	private static Element next(Element e) {
		for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static List<Element> elements(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
