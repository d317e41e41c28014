/*
 * Adds the [CS] tag and turns &-codes into section-sign color codes before sending text to all
 * players, to one player or to the console.
 */
package se.dorvaria.CommandScheduler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Chat {

	static String prefix = "&6[CS]&f ";
	
	public static void bcast(String msg){
		msg = prefix + msg;
		msg = replaceColors(msg);
		Bukkit.broadcastMessage(msg);
	}
	
	public static void debugbcast(String msg){
		msg = prefix + "&2[Debug]&f " + msg;
		msg = replaceColors(msg);
		Bukkit.broadcastMessage(msg);
	}
	
	public static void playermsg(Player player,String msg){
		msg = prefix + msg;
		msg = replaceColors(msg);
		(player != null ? player : Bukkit.getConsoleSender()).sendMessage(msg);
	}
	
	/**
	 * Sends without the prefix and, unlike playermsg, has no console fallback for a null player.
	 */
	public static void splayermsg(Player player,String msg){
		msg = replaceColors(msg);
		player.sendMessage(msg);
	}
	
	public static String replaceColors(String msg){
		// Only & followed by one hex digit, in either case, is converted.
		msg = msg.replaceAll("(?i)&([a-f0-9])", "\u00A7$1");
		return msg;
	}
	
}
