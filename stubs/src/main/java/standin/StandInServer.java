// Stand-in server: does a Bukkit server's part and no more. It loads one plug-in (a jar, or a folder
// of classes) with plugin.yml, enables it, ticks 20 times a second and, between ticks, handles the
// lines typed on standard input:
//   join NAME [op]      a player comes online          quit NAME    the player leaves
//   NAME: /COMMAND ...  that player runs the command   stop         the server ends
//   anything else       the console runs it
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {

	/** Loads the plug-in from pluginFile and enables it, with its data folder under pluginsFolder. */
	public StandInServer(File pluginFile, File pluginsFolder) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		pluginCommands = description.getCommands().keySet();
		plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
		System.out.println();
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			scheduler.tick();
		}
	}

	/** Handles one typed line; false once it is "stop". */
	public boolean line(String line) {
		String[] words = line.split(" ");
		Player named = words.length > 1 ? player(words[1]) : null;
		Player player = words.length > 1 && words[0].endsWith(":") ? player(words[0].substring(0, words[0].length() - 1)) : null;
		if (line.equals("stop")) {
			return false;
		} else if (words[0].equals("join") && words.length > 1) {
			Player joined = new Player(words[1], words.length > 2 && words[2].equals("op"));
			players.add(joined);
			pluginManager.callEvent(new PlayerJoinEvent(joined));
		} else if (words[0].equals("quit") && named != null) {
			pluginManager.callEvent(new PlayerQuitEvent(named));
			players.remove(named);
		} else if (player != null && words[1].startsWith("/")) {
			dispatchCommand(player, line.substring(words[0].length() + 2));
		} else {
			dispatchCommand(console, line);
		}
		return true;
	}

	private Player player(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}

	/** Usage: StandInServer PLUGIN.jar */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(args[0]), new File("plugins"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				System.out.println("[Server] " + e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (!server.line(line)) {
					return;
				}
			}
			server.tick(1);
			Thread.sleep(50);
		}
	}
}
