/*
 * Stand-in for the game's score server, which can't be had here. It is not the real server:
 * it keeps the submitted scores in memory for as long as it runs.
 *
 *   java stubs/ScoreServer.java [port]      (default port 8642, on localhost)
 *
 * The game reaches it through the JVM's http proxy setting:
 * -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>. It answers
 *   /backend/scoresubmission.asp?name=..&score=..&country=..  keeps the name, score and country;
 *   /backend/globalhighscore1.asp                             lists what was kept, best score first,
 *       as "name,country-score" entries, each followed by "~~", then "{" and the count.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	record Score(String name, String country, int score) {
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		List<Score> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			Map<String, String> query = query(exchange);
			try {
				Score score = new Score(query.getOrDefault("name", ""), query.getOrDefault("country", ""),
						Integer.parseInt(query.get("score")));
				synchronized (scores) {
					scores.add(score);
				}
				reply(exchange, 200, "OK");
			} catch (NumberFormatException e) {
				reply(exchange, 400, "score missing");
			}
		});
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			StringBuilder body = new StringBuilder();
			synchronized (scores) {
				scores.stream().sorted(Comparator.comparingInt(Score::score).reversed())
						.forEach(s -> body.append(s.name()).append(',').append(s.country()).append('-').append(s.score()).append("~~"));
				body.append('{').append(scores.size());
			}
			reply(exchange, 200, body.toString());
		});
		server.start();
		System.out.println("Score server stand-in listening on localhost:" + port);
	}

	// The request line holds the whole URL when it comes through the proxy setting
	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
