package loopback;

import com.midario.client.frame.util.CodecUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app server (none can be had here): a small HTTP server on 127.0.0.1 only, started by tests and
 * by the start runner. An action is a form POST to /&lt;segment&gt;/&lt;action&gt;, answered by a Lua 5.1 chunk
 * that sets data = {...}. It names each new terminal user (X-HPTerminalUserID), takes the client's session key
 * from X-HPKeyExchange (RSA PKCS#1 v1.5 under the private half of testrsaid) and confirms it with the MD5 of the
 * key string, keeps one key per segment (a server), refuses a "secure" action whose X-HPSignature (HmacMD5 of the
 * body under that key) does not match, and signs every answer the same way. Its state: registered reader
 * serials (registerCsn.do, checked by checkUpCsn.do; the serial comes DES-encrypted under the session key),
 * stored values (putValue.do, getValue.do) and held files, sent as a container (getFile.do), as a scaled
 * image (getImage.do) or plainly to a GET (a folder's index.html); a GET of tn.do hands out a new payment order
 * number.
 */
public final class AppServer implements Runnable {
	/** The private half of the server key testrsaid: modulus and private exponent. */
	private static final BigInteger N = new BigInteger(
			"c9cbef7b9d3def1d326e122e6c59ccf5552f94a083de988414c5832c0ad47178024dffdb03d1c622c3415eabb7f32c5d"
			+ "5df51f04fcc789f7a5c96bbb0cfb22630d3734619020c83822bfa49eeac4a21c73179a9c2277b74dd5411c493b880d"
			+ "a39f352fd0636dd29be908372cf9d798c095f530f825ae8140c2f261e7f4efcba9", 16);
	private static final BigInteger D = new BigInteger(
			"a68bfafe31dbb0e28f018b5de72d025ca4cedd42d13340fb19cd9da216da19402bdec640b35949c6dd11b199d5fb0bed"
			+ "8f234453b070db2c9a16b02433e57d0d7ddb527a04289e16fd36b4d3802774c278d2da9530299457348a3686bd0a4b"
			+ "90c780c761ebd8df9216ebe1cb6b493f534edc80855a4955102125dce9fd75a675", 16);

	private final ServerSocket socket;
	/** Session keys by segment. */
	public final Map<String, byte[]> sessions = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** Registered reader serials. */
	public final Set<String> readers = Collections.synchronizedSet(new HashSet<String>());
	/** Stored values. */
	public final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
	/** Held files by name (an image's name is the url the client asks for). */
	public final Map<String, byte[]> files = Collections.synchronizedMap(new TreeMap<String, byte[]>());
	private int users, orders;

	/** Listens on the port (0: any free one) of 127.0.0.1. */
	public AppServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, "AppServer");
		thread.setDaemon(true);
		thread.start();
	}

	/** The address of a path segment, e.g. http://127.0.0.1:port/hpSft/ */
	public String url(String segment) {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/" + segment + "/";
	}

	public void close() throws IOException {
		socket.close();
	}

	/** The key string a client sent in X-HPKeyExchange ("testrsaid|" and the hex of its RSA block). */
	public static String readKey(String header) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(N, D)));
		return new String(rsa.doFinal(CodecUtil.decode(header.substring(header.indexOf('|') + 1))), "UTF-8");
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				serve(client.getInputStream(), client.getOutputStream());
			} catch (Exception e) {
				// the connection ended or made no sense; wait for the next one
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder text = new StringBuilder();
		for (int c; (c = in.read()) != '\n' && c >= 0;)
			if (c != '\r')
				text.append((char) c);
		return text.toString();
	}

	private void serve(InputStream in, OutputStream out) throws IOException {
		String[] request = line(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String h; (h = line(in)).length() > 0;)
			headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
		byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
		for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0;)
			n += r;
		String path = request[1].split("\\?")[0].substring(1);
		String segment = path.substring(0, Math.max(path.indexOf('/'), 0));
		String action = path.substring(path.indexOf('/') + 1);

		Map<String, String> answer = new LinkedHashMap<String, String>();
		int code = 200;
		byte[] data;
		try {
			if (request[0].equals("GET")) {
				data = action.equals("tn.do") ? String.format("%021d", nextOrder()).getBytes("UTF-8") : file(action.isEmpty() ? "index.html" : action);
			} else {
				String user = headers.get("x-hpterminaluserid");
				if (user == null)
					user = nextUser();
				answer.put("X-HPTerminalUserID", user);
				String session = segment;
				String exchange = headers.get("x-hpkeyexchange");
				if (exchange != null) {
					String keyText = readKey(exchange);
					sessions.put(session, CodecUtil.decode(keyText));
					answer.put("X-HPKeyExchange", hex(MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"))));
				}
				byte[] key = sessions.get(session);
				if (action.contains("secure") && (key == null || !sign(key, body).equals(headers.get("x-hpsignature")))) {
					code = 403;
					data = chunk("responseCode", 403, "errMessage", "签名不符");
				} else {
					data = act(action.toLowerCase().replace("secure", ""), form(new String(body, "UTF-8")), key, answer);
					if (key != null)
						answer.put("X-HPSignature", sign(key, data));
				}
			}
		} catch (FileNotFoundException e) {
			code = 404;
			data = chunk("responseCode", 404, "errMessage", "没有 " + e.getMessage());
		} catch (Exception e) {
			code = 500;
			data = chunk("responseCode", 500, "errMessage", String.valueOf(e));
		}
		StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n");
		for (Map.Entry<String, String> h : answer.entrySet())
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		head.append("Content-Length: ").append(data.length).append("\r\nConnection: close\r\n\r\n");
		out.write(head.toString().getBytes("UTF-8"));
		out.write(data);
		out.flush();
	}

	/** Does one action; the key is the session's, null before a key exchange. */
	private byte[] act(String action, Map<String, String> params, byte[] key, Map<String, String> answer) throws Exception {
		if (action.equals("registercsn.do") || action.equals("checkupcsn.do")) {
			String csn = param(params, "csn");
			try {
				Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
				des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
				csn = new String(des.doFinal(CodecUtil.decode(csn)), "UTF-8");
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				return chunk("responseCode", 1, "status", "99", "errMessage", "刷卡器序列号无法解密");
			}
			if (action.equals("registercsn.do"))
				readers.add(csn);
			if (readers.contains(csn))
				return chunk("responseCode", 0, "status", "00", "channel", params.get("channel"));
			return chunk("responseCode", 0, "status", "01", "message", "该刷卡器尚未登记");
		}
		if (action.equals("putvalue.do"))
			values.put(param(params, "key"), params.get("value"));
		if (action.equals("putvalue.do") || action.equals("getvalue.do"))
			return chunk("responseCode", 0, "key", param(params, "key"), "value", values.get(params.get("key")));
		if (action.equals("getfile.do")) {
			// a container of every file under the name: [u16 name length][name][u32 length][bytes] each
			String name = param(params, "name");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream container = new DataOutputStream(bytes);
			synchronized (files) {
				for (Map.Entry<String, byte[]> f : files.entrySet()) {
					if (f.getKey().equals(name) || f.getKey().startsWith(name + "/")) {
						byte[] fileName = f.getKey().getBytes("UTF-8");
						container.writeShort(fileName.length);
						container.write(fileName);
						container.writeInt(f.getValue().length);
						container.write(f.getValue());
					}
				}
			}
			if (bytes.size() == 0)
				throw new FileNotFoundException(name);
			answer.put("X-HPContentType", "file");
			return bytes.toByteArray();
		}
		if (action.equals("getimage.do")) {
			byte[] image = file(param(params, "url"));
			int width = Integer.parseInt(param(params, "width")), height = Integer.parseInt(param(params, "height"));
			if (width > 0 && height > 0) {
				BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				scaled.getGraphics().drawImage(ImageIO.read(new ByteArrayInputStream(image)).getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(scaled, "png", png);
				image = png.toByteArray();
			}
			answer.put("X-HPContentType", "file");
			return image;
		}
		throw new FileNotFoundException(action);
	}

	private byte[] file(String name) throws FileNotFoundException {
		byte[] data = files.get(name);
		if (data == null)
			throw new FileNotFoundException(name);
		return data;
	}

	private static String param(Map<String, String> params, String name) {
		String value = params.get(name);
		if (value == null)
			throw new IllegalArgumentException("缺少参数 " + name);
		return value;
	}

	private synchronized String nextUser() {
		return "KfbT" + Integer.toHexString(0x10000 + ++users).toUpperCase();
	}

	private synchronized int nextOrder() {
		return ++orders;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&"))
			if (pair.indexOf('=') > 0)
				params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return params;
	}

	/** The Lua chunk data = {k = v, ...} of the pairs given; nil values are left out. */
	private static byte[] chunk(Object... pairs) throws IOException {
		StringBuilder lua = new StringBuilder("data = {");
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value != null)
				lua.append(pairs[i]).append(" = ").append(value instanceof String ? quote((String) value) : value).append(", ");
		}
		return lua.append("}").toString().getBytes("UTF-8");
	}

	private static String quote(String text) {
		StringBuilder lua = new StringBuilder("\"");
		for (char c : text.toCharArray())
			lua.append(c == '"' || c == '\\' ? "\\" + c : c == '\n' ? "\\n" : c == '\r' ? "\\r" : String.valueOf(c));
		return lua.append('"').toString();
	}

	private static String sign(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key, "HmacMD5"));
		return hex(mac.doFinal(data));
	}

	private static String hex(byte[] data) {
		return CodecUtil.encode(data).toLowerCase();
	}
}
