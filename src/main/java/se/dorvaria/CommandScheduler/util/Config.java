/*
 * Keeps scheduled tasks in two static in-memory lists that mirror the plugin's Bukkit
 * configuration. Constructing Config, or calling reloadConfig, stores the root configuration and
 * rebuilds the lists from the "task.list.N" name index and the per-task values under
 * "tasks.<name>". Creating or deleting a task changes both the lists and the file, then rewrites
 * the index. The config-backed methods read the shared config field, so one of those two entry
 * points must run first.
 */
package se.dorvaria.CommandScheduler.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.bukkit.configuration.Configuration;

import se.dorvaria.CommandScheduler.Chat;
import se.dorvaria.CommandScheduler.CommandScheduler;
import se.dorvaria.CommandScheduler.storage.Task;

public class Config {
	/**
	 * Set only by the constructor and reloadConfig, and null until one of them runs.
	 */
	private static Configuration config;
	
	/**
	 * Holds each task in the same order as its name in tasklistnames, and updateTaskList saves the
	 * names in that order.
	 */
	public static Collection<Task> tasklist = new ArrayList<Task>(); 
	public static Collection<String> tasklistnames = new ArrayList<String>(); 
	
	public Config (CommandScheduler plugin) {
    // Adding the debug default with copyDefaults and saving writes "settings.debug: false" into
    // the file if it is absent.
    config = plugin.getConfig().getRoot();
    config.addDefault("settings.debug", false);
    config.options().copyDefaults(true);
    plugin.saveConfig();
    loadTasks(plugin);	
	}
	
  public static void reloadConfig(CommandScheduler plugin) {
  	config = plugin.getConfig().getRoot();
    loadTasks(plugin);
  }
  
  public static void loadTasks(CommandScheduler plugin) {
  	tasklist = new ArrayList<Task>();
  	tasklistnames = new ArrayList<String>();
  	// A missing count reads as 0, so no tasks are loaded.
  	int count = config.getInt("task.list.count");
  	for (int i = 0; i < count; i++) {
  		String taskname = config.getString("task.list." + i);
  		Task task = new Task();
  		task.setName(taskname);
  		task.setEnabled(getTaskEnabled(taskname));
  		task.setTime(getTaskTime(taskname));
  		// Loaded tasks always restart their countdown at 0.
  		task.setCurrentTime(0);
  		task.setCommand(getTaskCommand(taskname));
  		tasklist.add(task);
  		tasklistnames.add(taskname);
  		Chat.debugbcast("Task loaded: " + taskname);
  	}
  }
  
	public static void createTask(CommandScheduler plugin, String name, int time, String command, boolean enabled) {
		Task task = new Task();
		task.setName(name);
		task.setCurrentTime(0);
		task.setTime(time); setTaskTime(plugin, name, time);
		task.setCommand(command); setTaskCommand(plugin, name, command);
		task.setEnabled(enabled); setTaskEnabled(plugin, name, enabled);
  	tasklist.add(task);
  	tasklistnames.add(name);
  	// Each setter above has already saved, and this rewrites the name index so the new task is
  	// listed.
  	updateTaskList(plugin);
	}
	
	public static void deleteTask(CommandScheduler plugin, String taskname) {
		config.set("tasks." + taskname, null);
  	tasklist.remove(getTask(taskname));
  	tasklistnames.remove(taskname);
  	updateTaskList(plugin);
  	plugin.saveConfig();
	}
	
	public static Boolean isTask(String taskname) {
		if (tasklistnames.contains(taskname)) {return true;}
		return false;
	}
	
	/**
	 * Returns the last task whose name matches, or a new empty Task rather than null when none
	 * match.
	 */
	public static Task getTask(String taskname) {
		Iterator<Task> itr = tasklist.iterator();
		Task task = new Task();
		while (itr.hasNext()) {
			Task task2 = itr.next();
			String name = task2.getName();
			if (name.contentEquals(taskname)) {
				task = task2;
			}
		}
		return task;
	}
	
	public static void updateTaskList(CommandScheduler plugin) {
		Iterator<String> tasks = tasklistnames.iterator();
		// Clearing the whole section first drops stale entries, so shrinking from three names to
		// two leaves no "task.list.2".
		config.set("task.list", null);
		int i = 0;
		while (tasks.hasNext()) {
			config.set("task.list." + i, tasks.next());
			i++;
		}
		config.set("task.list.count", tasklist.size());
		plugin.saveConfig();
	}
	
  public static void setTaskEnabled(CommandScheduler plugin, String taskname, boolean enabled) {
  	config.set("tasks." + taskname + ".enabled", enabled); plugin.saveConfig();
  }
  
  public static boolean getTaskEnabled(String taskname) {
  	return config.getBoolean("tasks." + taskname + ".enabled");
  }
  
  public static void setTaskTime(CommandScheduler plugin, String taskname, int time) {
  	config.set("tasks." + taskname + ".time", time); plugin.saveConfig();
  }
  
  public static int getTaskTime(String taskname) {
  	return config.getInt("tasks." + taskname + ".time");
  }
  
  public static void setTaskCommand(CommandScheduler plugin, String taskname, String command) {
  	config.set("tasks." + taskname + ".command", command); plugin.saveConfig();
  }

  public static String getTaskCommand(String taskname) {
  	return config.getString("tasks." + taskname + ".command");
  }
  
  public static boolean isDebugEnabled() {
  	return config.getBoolean("settings.debug");
  }
  
  public static void setDebugEnabled(CommandScheduler plugin, boolean enabled) {
  	config.set("settings.debug", enabled); plugin.saveConfig();
  }

}
