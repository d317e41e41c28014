/*
 * Usage statistics client: reports the plug-in's name, version and the number of players online
 * to the statistics service at the plug-in's site, once when enabled and then every ten minutes.
 */
package se.dorvaria.CommandScheduler.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	private static final String REPORT_URL = "http://plugins.example/CommandScheduler/stats/index.php";
	/**
	 * 12000 ticks, which is ten minutes at the server's 20 ticks per second.
	 */
	private static final long PERIOD = 10 * 60 * 20;

	private final JavaPlugin plugin;
	/**
	 * Stays false until enable() runs, so the repeating task that start() sets up sends nothing
	 * before then.
	 */
	private boolean enabled = false;

	public Metrics(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public void start() {
		// The first run comes one full period after start() and then every period; catching
		// IOException keeps a failed report from escaping into the scheduler.
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				try {
					if (enabled) {
						postPlugin();
					}
				} catch (IOException e) {
					System.out.print("CommandScheduler: Metrics report failed " + e);
				}
			}
		}, PERIOD, PERIOD);
	}

	public void enable() throws IOException {
		// Set before the first post, so periodic reports go on even if this first one throws.
		enabled = true;
		postPlugin();
	}

	private void postPlugin() throws IOException {
		// Builds a form body such as plugin=CommandScheduler&version=1.0&players=0, with name and
		// version URL-encoded.
		String data = "plugin=" + URLEncoder.encode(plugin.getDescription().getName(), StandardCharsets.UTF_8)
				+ "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), StandardCharsets.UTF_8)
				+ "&players=" + Bukkit.getOnlinePlayers().size();
		URLConnection connection = new URL(REPORT_URL).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(data.getBytes(StandardCharsets.UTF_8));
		out.close();
		// Opening the reply is what makes the connection send the written body and finish the
		// request; without it the report may never go out.
		connection.getInputStream().close();
	}

}
