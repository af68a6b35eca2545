/*
 * Stand-in for the servers that the payment library talks to and that can't be had here: remote
 * config, feedback, the account sign-in page, and the scratch-card, coupon and WAP-charging
 * billing servers. Plain Java, bound to 127.0.0.1 on the port given on the command line:
 *
 *     java stubs/server/StubServer.java 8088
 *
 * config   answers the JSON in config.json beside this file (edit it to offer a newer version)
 * feedback appends each message it receives to feedback.log beside this file and answers OK
 * account  a sign-in page whose form sends the browser to account/done?user=NAME
 * scratch, coupon, wap: billing stand-ins that always answer unpaid (resultCode 0)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class StubServer {

	private static final Path DIR = Path.of("stubs", "server");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/config", exchange -> {
			read(exchange);
			reply(exchange, "application/json", Files.readString(DIR.resolve("config.json")));
		});
		server.createContext("/feedback", exchange -> {
			String message = read(exchange);
			Files.writeString(DIR.resolve("feedback.log"), message + "\n", StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
			reply(exchange, "application/json", "{\"resultCode\":1,\"resultString\":\"Cảm ơn bạn đã góp ý!\"}");
		});
		server.createContext("/account", exchange -> reply(exchange, "text/html",
				"<html><body><form action=\"account/done\" method=\"get\">Tên đăng nhập: <input name=\"user\">"
						+ "<input type=\"submit\" value=\"Đăng nhập\"></form></body></html>"));
		for (String path : new String[] { "scratch", "coupon", "wap" }) {
			server.createContext("/" + path, exchange -> {
				read(exchange);
				reply(exchange, "application/json",
						"{\"resultCode\":0,\"resultString\":\"Giao dịch không thành công (máy chủ thử)\",\"value\":0}");
			});
		}
		server.start();
		System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/");
	}

	/**
	 * Reads the posted form and prints it, decoded.
	 */
	private static String read(HttpExchange exchange) throws IOException {
		String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
				StandardCharsets.UTF_8);
		System.out.println(exchange.getRequestURI() + " " + form);
		return form;
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
