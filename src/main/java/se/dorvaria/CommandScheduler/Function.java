/*
 * Static helpers for the update check, version comparison and the shared list of per-name
 * PlayerSession objects held in CommandScheduler.playersession. checkUpdate fetches a version line
 * over HTTP and stores it in CommandScheduler.latestversion for the join notice.
 */
package se.dorvaria.CommandScheduler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import se.dorvaria.CommandScheduler.util.Config;

public class Function {
	
	public static void checkUpdate() {
		try {
			System.out.print("[CommandScheduler] Checking latest version");
			URL url = new URL("http://plugins.example/CommandScheduler/version/index.php");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String str;
			// Every line except the literal null overwrites latestversion, so with several lines
			// the last one wins.
			while ((str = in.readLine()) != null) {
				if (!str.equalsIgnoreCase("null")) {
					CommandScheduler.latestversion = str;
					int dif = compareVersions(CommandScheduler.version, CommandScheduler.latestversion);
					if (dif < 0) {
						System.out.print("[CommandScheduler] New version found " + str);
					} else {
						System.out.print("[CommandScheduler] You have the latest version");
					}
				} else {
					System.out.print("[CommandScheduler] Failed to check latest version");
					System.out.print("[CommandScheduler] Version returned null");
				}
			}
			in.close();
		} catch (MalformedURLException e) {
			// on malform print error
			System.out.print("[CommandScheduler] Failed to check latest version");
			System.out.print("[CommandScheduler] " + e);
		} catch (IOException e) {
			// On failure print 'failed' to console
			System.out.print("[CommandScheduler] Failed to check latest version");
			System.out.print("[CommandScheduler] " + e);
		}
	}
	
	/**
	 * Returns -1, 0 or 1 for dot-separated numeric versions: 1.2.3 against 1.10 differs at index 1
	 * and 2 is below 10, giving -1; 1.2 against 1.2.0 ties on shared parts and the shorter one is
	 * lower. A part that is not a number throws NumberFormatException.
	 */
	public static int compareVersions(String version, String siteversion){
	    String[] vals1 = version.split("\\.");
	    String[] vals2 = siteversion.split("\\.");
	    int i=0;
	    // set index to first unequal ordinal or length of shortest details
	    while (i<vals1.length&&i<vals2.length&&vals1[i].equals(vals2[i]))
	    {
	      i++;
	    }
	    // compare
	    if (i<vals1.length&&i<vals2.length){
	      int diff = new Integer(vals1[i]).compareTo(new Integer(vals2[i]));
	      return diff<0?-1:diff==0?0:1;
	     }
	     return vals1.length<vals2.length?-1:vals1.length==vals2.length?0:1;
	}
	/**
	 * Exact, case-sensitive scan that returns the first match; an unknown name yields a new
	 * session that is not in the list.
	 */
	public static PlayerSession getPlayerSession(String playername){
		Iterator<PlayerSession> itr = CommandScheduler.playersession.iterator();
		PlayerSession splayer = new PlayerSession();
		while(itr.hasNext()){
			PlayerSession splayer2 = itr.next();
			String name = splayer2.getName();
			if (name.contentEquals(playername)){
				splayer = splayer2;
				break;
			}
		}
		return splayer;
	}
	
	public static void resetPlayerSessions(){
		// Replaces the list rather than clearing it, then adds the online players and the console
		// sender's name.
		CommandScheduler.playersession = new ArrayList<PlayerSession>();
		for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
			createPlayerSession(onlinePlayer.getName());
		}
		createPlayerSession(Bukkit.getConsoleSender().getName());
		//Debug message
		if (Config.isDebugEnabled()) {
			Chat.debugbcast("Sessions resetting");
		}
	}
	
	/**
	 * No duplicate check; if a name is added twice, lookups return the earlier entry.
	 */
	public static void createPlayerSession(String playername){
		PlayerSession splayer = new PlayerSession();
		splayer.setName(playername);
		CommandScheduler.playersession.add(splayer);
		//Debug message
		if (Config.isDebugEnabled()) {
			Chat.debugbcast("Session created for " + splayer.getName());
		}
	}
	
	public static void deletePlayerSession(String playername){
		// Removes whatever getPlayerSession finds for the name.
		CommandScheduler.playersession.remove(getPlayerSession(playername));
		//Debug message
		if (Config.isDebugEnabled()) {
			Chat.debugbcast("Session deleted for " + playername);
		}
	}
	
}
