package loopback;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.util.CodecUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the payment host (none can be had here): a small HTTP server on 127.0.0.1 only, started by tests and
 * by the start runner; its address is the yl setting. It reads the UPCards XML the app posts: to the address itself
 * (purchases, BalanceEnquiry, BillEnquiry whose serviceInfo VI01 lists and VI02 unbinds the reader's bank cards), to
 * jiaofei?query and jiaofei?pay (bills of an account, paid with a card), and to transaction.do, where the same XML
 * comes as flag|hex(3DES(master key, session key))|hex(3DES(session key, xml)) and the answer goes back under the
 * session key (also DownloadParams and QueryCardEnabled, which carry no MAC). It checks the MAC the card reader made
 * (3DES CBC under the reader's key over the fields the app joins with spaces), decrypts the card fields the reader
 * encrypted, and keeps accounts (PIN and balance in cents by card number), bank cards by reader serial, bills and
 * terminal parameters. A purchase lowers the balance a later enquiry reports and credits the second account (a
 * transfer's payee) when it is kept here; a wrong MAC (A0), an unknown card (14),
 * a wrong PIN (55) or too low a balance (51) is refused with its code.
 */
public final class PaymentHost implements HttpHandler {
	/** The terminal master key, which encrypts the session keys of transaction.do. */
	private static final byte[] MASTER_KEY = CodecUtil.decode("3A1F5C7E92B4D6082E4C6A8B0D1F3957");
	/** The card reader's key: it encrypts the card fields and makes the MAC. */
	private static final byte[] READER_KEY = CodecUtil.decode(CSwiperController.KEY);

	private final HttpServer server;
	/** PINs and balances (cents) by card number. */
	public final Map<String, String> pins = Collections.synchronizedMap(new HashMap<String, String>());
	public final Map<String, Long> balances = Collections.synchronizedMap(new HashMap<String, Long>());
	/** Bank cards bound to each reader serial. */
	public final Map<String, List<String>> cards = Collections.synchronizedMap(new HashMap<String, List<String>>());
	/** Unpaid bills by id: account, name, amount in cents. */
	public final Map<String, String[]> bills = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	/** Terminal parameters by type. */
	public final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
	/** The service info of each payment made, by its serial number. */
	public final Map<String, String> services = Collections.synchronizedMap(new HashMap<String, String>());
	private int serial;

	/** Listens on the port (0: any free one) of 127.0.0.1. */
	public PaymentHost(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		server.createContext("/", this);
		server.start();
	}

	/** The address the yl setting takes, e.g. http://127.0.0.1:port/UPCards/ */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/UPCards/";
	}

	public void close() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String path = exchange.getRequestURI().getPath();
		String reply;
		try {
			if (path.endsWith("transaction.do")) {
				reply = sealed(body.split("\\|"));
			} else {
				int bill = path.endsWith("jiaofei") ? "pay".equals(exchange.getRequestURI().getQuery()) ? 9 : 111 : 0;
				Map<String, String> answer = process(body, bill);
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile application=\"UPCards\" version=\"1.01\"><transaction type=\"")
						.append(answer.remove("type")).append("\">");
				for (Map.Entry<String, String> e : answer.entrySet())
					xml.append('<').append(e.getKey()).append('>').append(bill > 0 && e.getKey().equals("serviceInfo") ? "<![CDATA[" + e.getValue() + "]]>" : e.getValue())
							.append("</").append(e.getKey()).append('>');
				reply = xml.append("</transaction></cupMobile>").toString();
			}
		} catch (Exception e) {
			reply = String.valueOf(e);
			exchange.sendResponseHeaders(500, 0);
			exchange.getResponseBody().write(reply.getBytes("UTF-8"));
			exchange.close();
			return;
		}
		byte[] data = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	/** transaction.do: the XML under a session key; an unreadable request gets the plain form 0|code|hex(text). */
	private String sealed(String[] parts) throws Exception {
		byte[] key;
		String xml;
		try {
			key = des("DESede/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, MASTER_KEY, CodecUtil.decode(parts[1]));
			xml = new String(des("DESede/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, key, CodecUtil.decode(parts[2])), "UTF-8");
		} catch (Exception e) {
			return "0|96|" + CodecUtil.encode("报文无法解密".getBytes("UTF-8"));
		}
		Map<String, String> answer = process(xml, 2);
		String code = answer.get("responseCode");
		String reply = "<response><respCode>UP" + code + "</respCode><respDesc>" + answer.getOrDefault("serviceInfo", "")
				+ "</respDesc><transStatus>1</transStatus></response>";
		return "1|" + CodecUtil.encode(des("DESede/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, key, reply.getBytes("UTF-8")));
	}

	/**
	 * Does one request. channel: 0 the gateway, 111 a bill query, 9 a bill payment, 2 transaction.do. The answer's
	 * elements in order, its type first; a refusal on the bill service explains itself in a serviceInfo form.
	 */
	private Map<String, String> process(String xml, int channel) throws Exception {
		Element tx = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getElementsByTagName("transaction").item(0);
		String type = tx.getAttribute("type").replace(".APReq", "");
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("type", type + ".APRes");
		String info = text(tx, "serviceInfo"), csn = text(tx, "cardSerialNumber");
		String refusal = null;
		if (type.equals("DownloadParams")) {
			refusal = params.containsKey(info) ? null : "K1 没有这类参数";
			info = params.get(info);
		} else if (type.equals("QueryCardEnabled")) {
			refusal = pins.containsKey(info.substring(0, info.indexOf('='))) ? null : "14 卡号无效";
		} else if (!mac(tx, type, channel).equalsIgnoreCase(String.valueOf(text((Element) tx.getParentNode(), "mac")))) {
			refusal = "A0 MAC校验失败";
		} else if (type.equals("BillEnquiry") && channel == 111) {
			StringBuilder json = new StringBuilder();
			for (Map.Entry<String, String[]> b : bills.entrySet())
				if (b.getValue()[0].equals(info))
					json.append(json.length() == 0 ? "" : ",").append("{\"id\":\"").append(b.getKey()).append("\",\"name\":\"")
							.append(b.getValue()[1]).append("\",\"amount\":").append(Long.parseLong(b.getValue()[2]) / 100.0).append('}');
			refusal = json.length() > 0 ? null : "B1 没有欠费账单";
			info = "{\"account\":\"" + info + "\",\"bills\":[" + json + "]}";
		} else if (type.equals("BillEnquiry")) {
			List<String> bound = cards.containsKey(csn) ? cards.get(csn) : new ArrayList<String>();
			String card = info.length() > 4 ? info.substring(4).trim() : "";
			refusal = info.startsWith("VI02") && !bound.remove(card) ? "25 没有绑定这张卡" : null;
			StringBuilder list = new StringBuilder(info.substring(0, 4)).append(String.format("%02d", bound.size()));
			for (String c : bound)
				list.append(String.format("%-20s", c));
			info = list.toString();
		} else {
			String track = CodecUtil.encode(open(text(tx, "track2Data").substring(0, text(tx, "track2Data").length() / 16 * 16)));
			String pan = track.substring(0, track.indexOf('D')), pin = CodecUtil.encode(open(text(tx, "pin")));
			long amount = type.equals("BalanceEnquiry") ? 0 : Long.parseLong(plain(text(tx, "transAmount")));
			String[] bill = channel == 9 ? bills.get(info) : null;
			if (!balances.containsKey(pan))
				refusal = "14 卡号无效";
			else if (!pin.substring(2, 2 + Integer.parseInt(pin.substring(0, 2))).equals(pins.get(pan)))
				refusal = "55 密码错误";
			else if (channel == 9 && (bill == null || Long.parseLong(bill[2]) != amount))
				refusal = bill == null ? "CG 账单号有误" : "10 金额与账单不符";
			else if (balances.get(pan) < amount)
				refusal = "51 余额不足";
			else {
				balances.put(pan, balances.get(pan) - amount);
				String payee = text(tx, "accountNumber2") == null ? null : plain(text(tx, "accountNumber2"));
				if (balances.containsKey(payee))
					balances.put(payee, balances.get(payee) + amount);
				if (bill != null)
					bills.remove(info);
				answer.put("transSerialNumber", String.format("%012d", ++serial));
				services.put(answer.get("transSerialNumber"), info);
				answer.put("settleDate", new SimpleDateFormat("MMdd").format(new Date()));
				answer.put("accountBalance", String.valueOf(balances.get(pan)));
			}
			info = null;
		}
		answer.put("responseCode", refusal == null ? "00" : refusal.substring(0, refusal.indexOf(' ')));
		if (refusal != null && channel != 0)
			info = channel == 2 ? refusal.substring(3)
					: "{\"form\":[{\"type\":\"string\",\"label\":\"失败原因\",\"value\":\"" + refusal.substring(3) + "\"}]}";
		if (info != null)
			answer.put("serviceInfo", info);
		return answer;
	}

	/**
	 * The MAC the reader makes over the fields the app joins with spaces: eight zero bytes, the text, 0x80, zeros to
	 * a whole block; 3DES CBC, zero IV, the last block. A bill enquiry signs the time and reader serial; the others
	 * the time, merchant, terminal, order, amount (with the currency on transaction.do), card, track 2, reader serial,
	 * second account and a chip card's sequence number and data, those present.
	 */
	private String mac(Element tx, String type, int channel) throws Exception {
		List<String> fields = new ArrayList<String>();
		fields.add(text(tx, "submitTime"));
		if (!type.equals("BillEnquiry")) {
			fields.addAll(Arrays.asList(attribute(tx, "merchant"), attribute(tx, "terminal"), attribute(tx, "order"), text(tx, "transAmount"),
					channel == 2 ? CodecUtil.encode(des("DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, READER_KEY, Arrays.copyOf("156".getBytes(), 8))) : null,
					text(tx, "accountNumber1"), text(tx, "track2Data")));
		}
		fields.add(text(tx, "cardSerialNumber"));
		if (!type.equals("BillEnquiry"))
			fields.addAll(Arrays.asList(text(tx, "accountNumber2"), text(tx, "ICNumber"), text(tx, "DCData")));
		fields.removeAll(Collections.singleton(null));
		byte[] joined = String.join(" ", fields).getBytes();
		byte[] data = new byte[(joined.length + 16) / 8 * 8];
		System.arraycopy(joined, 0, data, 8, joined.length);
		data[8 + joined.length] = (byte) 0x80;
		Cipher cbc = Cipher.getInstance("DESede/CBC/NoPadding");
		cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(READER_KEY, "DESede"), new IvParameterSpec(new byte[8]));
		byte[] chain = cbc.doFinal(data);
		return CodecUtil.encode(Arrays.copyOfRange(chain, chain.length - 8, chain.length));
	}

	/** A card field the reader encrypted (3DES ECB, whole blocks). */
	private static byte[] open(String hex) throws Exception {
		return des("DESede/ECB/NoPadding", Cipher.DECRYPT_MODE, READER_KEY, CodecUtil.decode(hex));
	}

	/** The text of an encrypted field, without the zeros that filled its last block. */
	private static String plain(String hex) throws Exception {
		return new String(open(hex), "UTF-8").replace("\0", "");
	}

	/** 3DES; a two-part key is used as K1 K2 K1. */
	private static byte[] des(String transformation, int mode, byte[] key, byte[] data) throws Exception {
		byte[] full = Arrays.copyOf(key, 24);
		if (key.length == 16)
			System.arraycopy(key, 0, full, 16, 8);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(mode, new SecretKeySpec(full, "DESede"));
		return cipher.doFinal(data);
	}

	private static String text(Element tx, String name) {
		return tx.getElementsByTagName(name).getLength() > 0 ? tx.getElementsByTagName(name).item(0).getTextContent() : null;
	}

	private static String attribute(Element tx, String name) {
		return tx.getElementsByTagName(name).getLength() > 0 ? ((Element) tx.getElementsByTagName(name).item(0)).getAttribute("id") : null;
	}
}
