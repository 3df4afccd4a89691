// Stand-in for the game's gift server (send_image_by_mail.php), which cannot be had here.
// Start: java stubs/GiftServer.java [port]   (default port 8080)
// A run of the app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.
// For a request with lang, email and image_name it prints which image it would mail to which
// address in which language and answers 200; any other request gets 400.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GiftServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> values = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int equals = pair.indexOf('=');
					if (equals > 0) {
						values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
					}
				}
			}
			int status = 400;
			String answer = "lang, email and image_name are needed\n";
			if (values.containsKey("lang") && values.containsKey("email") && values.containsKey("image_name")) {
				status = 200;
				answer = "Would mail " + values.get("image_name") + " to " + values.get("email") + " in " + values.get("lang") + "\n";
				System.out.print(answer);
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Gift server stand-in listening on 127.0.0.1:" + port);
	}
}
