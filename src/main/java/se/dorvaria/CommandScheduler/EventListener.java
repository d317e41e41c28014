/*
 * Keeps the session list in step with who is online and tells operators on join when the fetched
 * version string differs from the running one.
 */
package se.dorvaria.CommandScheduler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener{

	public EventListener(CommandScheduler plugin) {
		// Registering in the constructor means creating the object is enough to start receiving
		// events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void joinPlayer(PlayerJoinEvent event){
		// Create new PlayerSession
		Player player = event.getPlayer();
		String playername = player.getName();
		Function.createPlayerSession(playername);
		// check update
		if (!CommandScheduler.version.equalsIgnoreCase(CommandScheduler.latestversion) && player.isOp()){
			Chat.playermsg(player,"New version available! " + CommandScheduler.latestversion);
			Chat.playermsg(player,"Check http://tinyurl.com/commandscheduler");
		}
		
	}
	
	@EventHandler
	public void quitPlayer(PlayerQuitEvent event) {
		// Remove PlayerSession
		Function.deletePlayerSession(event.getPlayer().getName());
	}
	
}
