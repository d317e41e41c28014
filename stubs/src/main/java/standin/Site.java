// Stand-in of the plug-in's web site, on 127.0.0.1: answers the version page with the version it is
// given and prints each statistics report it receives. The plug-in reaches it as an HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so its fixed address stays as it is.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class Site {

	public static HttpServer start(int port, String version) throws IOException {
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		site.createContext("/", exchange -> {
			String answer = version;
			if (!exchange.getRequestURI().getPath().endsWith("/version/index.php")) {
				System.out.println("[Site] report: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				answer = "OK";
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		site.start();
		return site;
	}

	/** Usage: Site PORT VERSION */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("[Site] serving version " + args[1] + " on 127.0.0.1:" + args[0]);
	}
}
