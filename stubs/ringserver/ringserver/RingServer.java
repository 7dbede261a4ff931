// Replacement for the remote ring service that the app reads (AjaxDao, Update), which can't be had
// here. It answers the app's addresses on both of its hosts from its own data file (rings.tsv beside
// this folder) and serves each ring's audio as a generated tone and each icon as a
// generated square of one colour. Run it alone with
// "java ringserver.RingServer PORT [DATAFILE]"; point the JVM's http.proxyHost and http.proxyPort at it.
package ringserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class RingServer {
	private static final Pattern LIST = Pattern.compile("/ring/list/(\\d+)-(\\d+)-(\\d+)-(\\d+)\\.html");
	private static final Pattern CATEGORY = Pattern.compile("/ring/category/(\\d+)\\.html");
	private static final Pattern DOWN = Pattern.compile("/ringExt/down/(\\d+)\\.html");
	private static final Pattern FILE = Pattern.compile("/ring/file/(\\d+)\\.m4r");
	private static final Pattern ICON = Pattern.compile("/ring/icon/(\\d+)\\.png");

	private final HttpServer server;
	private final List<String[]> rings = new ArrayList<String[]>();
	private final Map<String, String> categories = new LinkedHashMap<String, String>();
	private int version;

	public RingServer(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("version"))
				version = Integer.parseInt(f[1]);
			else if (f[0].equals("category"))
				categories.put(f[1], f[2]);
			else if (f[0].equals("ring"))
				rings.add(f);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Matcher m;
		if ((m = LIST.matcher(path)).matches()) {
			List<String[]> found = new ArrayList<String[]>();
			for (String[] r : rings) {
				if (r[5].equals(m.group(1)) && (m.group(2).equals("0") || r[4].equals(m.group(2))))
					found.add(r);
			}
			json(exchange, page(found, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))));
		} else if (path.equals("/ring/search.html")) {
			String keyword = query.getOrDefault("k", "").toLowerCase();
			List<String[]> found = new ArrayList<String[]>();
			for (String[] r : rings) {
				if (keyword.length() > 0 && r[2].toLowerCase().contains(keyword))
					found.add(r);
			}
			json(exchange, page(found, Integer.parseInt(query.getOrDefault("p", "1")),
					Integer.parseInt(query.getOrDefault("size", "10"))));
		} else if ((m = CATEGORY.matcher(path)).matches()) {
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> c : categories.entrySet()) {
				int count = 0;
				for (String[] r : rings) {
					if (r[4].equals(c.getKey()) && r[5].equals(m.group(1)))
						count++;
				}
				list.append(list.length() == 0 ? "" : ",").append("{\"CategoryId\":").append(c.getKey())
						.append(",\"CategoryName\":").append(quote(c.getValue())).append(",\"RingCount\":")
						.append(count).append(",\"RingIcon100x100\":")
						.append(quote("http://ringsearch.example/ring/icon/" + c.getKey() + ".png")).append("}");
			}
			json(exchange, "{\"DataList\":[" + list + "]}");
		} else if ((m = DOWN.matcher(path)).matches() && ring(m.group(1)) != null) {
			String address = "http://ringsearch.example/ring/file/" + m.group(1) + ".m4r";
			Base64.Encoder b64 = Base64.getEncoder();
			String twice = b64.encodeToString(b64.encode(address.getBytes(StandardCharsets.UTF_8)));
			json(exchange, "{\"DownloadPath\":" + quote(twice) + "}");
		} else if ((m = FILE.matcher(path)).matches() && ring(m.group(1)) != null) {
			// The bytes under the .m4r address are 8-bit WAV, not MPEG-4 audio, lasting the ring's
			// listed seconds.
			send(exchange, 200, "audio/wav", tone(Integer.parseInt(ring(m.group(1))[3])));
		} else if ((m = ICON.matcher(path)).matches()) {
			BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// Icons are one flat colour from the id's hash, so a category and a ring with the same
			// id share an icon.
			g.setColor(new Color(Long.valueOf(m.group(1)).hashCode() * 0x9E3779B1 & 0xFFFFFF));
			g.fillRect(0, 0, 100, 100);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		} else if (path.equals("/ring/version.html")) {
			json(exchange, "{\"VersionCode\":" + version + ",\"DownloadPath\":"
					+ quote("http://ringsearch.example/ring/app/bell-" + version + ".apk") + "}");
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private String[] ring(String id) {
		for (String[] r : rings) {
			if (r[1].equals(id))
				return r;
		}
		return null;
	}

	/**
	 * Page index (from 1) of the given size, as {"DataList":[...]}.
	 */
	private String page(List<String[]> found, int index, int size) {
		StringBuilder list = new StringBuilder();
		for (int i = (index - 1) * size; i >= 0 && i < Math.min(found.size(), index * size); i++) {
			String[] r = found.get(i);
			list.append(list.length() == 0 ? "" : ",").append("{\"RingId\":").append(r[1]).append(",\"RingName\":")
					.append(quote(r[2])).append(",\"RingTime\":").append(r[3]).append(",\"RingIcon100x100\":")
					.append(quote("http://ringsearch.example/ring/icon/" + r[1] + ".png")).append("}");
		}
		return "{\"DataList\":[" + list + "]}";
	}

	/**
	 * A WAV file of the given seconds of a 440 Hz tone, 8000 samples a second, 8 bits mono.
	 */
	private static byte[] tone(int seconds) {
		int n = seconds * 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		writeInt(out, 36 + n);
		out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		writeInt(out, 16);
		writeInt(out, 1 | 1 << 16);
		writeInt(out, 8000);
		writeInt(out, 8000);
		writeInt(out, 1 | 8 << 16);
		out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
		writeInt(out, n);
		for (int i = 0; i < n; i++) {
			out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		RingServer server = new RingServer(Integer.parseInt(args[0]),
				args.length > 1 ? args[1] : "stubs/ringserver/rings.tsv");
		System.out.println("ring service replacement on port " + server.getPort());
	}
}
