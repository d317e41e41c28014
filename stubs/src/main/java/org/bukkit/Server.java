// Stand-in for the Bukkit server API: the server a plug-in talks to. The stand-in server program
// (standin.StandInServer) loads the plug-in and fills in its commands.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	protected final List<Player> players = new ArrayList<Player>();
	protected final CommandSender console = new CommandSender("CONSOLE");
	protected final BukkitScheduler scheduler = new BukkitScheduler();
	protected final PluginManager pluginManager = new PluginManager();
	protected JavaPlugin plugin;
	protected Collection<String> pluginCommands = new ArrayList<String>();

	public Server() {
		Bukkit.setServer(this);
	}

	/** Hands a command that plugin.yml lists to the plug-in; any other command the server just runs. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (!pluginCommands.contains(words[0])) {
			System.out.println("[Server] ran: " + commandLine);
			return true;
		}
		try {
			return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			System.out.println("[Server] internal error running /" + commandLine + ": " + e);
			return false;
		}
	}

	public void broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
