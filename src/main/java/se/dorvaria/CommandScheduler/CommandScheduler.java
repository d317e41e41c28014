/*
 * Runs as the server plugin: on enable it loads config, builds sessions, registers the join and
 * quit listener, checks for updates, starts metrics and schedules runTasks every tick. runTasks
 * counts ticks per task in Config.tasklist and dispatches each due command from the console.
 * onCommand handles /schedule, which creates a task, and /task, whose subcommands act on the task
 * name stored in the sender's PlayerSession by /task edit. Times are kept in ticks, minutes times
 * 20 times 60, and converted back for display.
 */
package se.dorvaria.CommandScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import se.dorvaria.CommandScheduler.storage.Task;
import se.dorvaria.CommandScheduler.util.Config;
import se.dorvaria.CommandScheduler.util.Metrics;

public class CommandScheduler extends JavaPlugin {

	/*
	 * Set global variables
	 */
	public static CommandScheduler plugin;
	public static Config config;
	public static String version;
	/**
	 * Initialised from version while that is still null; onEnable sets both to the plugin version,
	 * so the join check sees no difference until checkUpdate replaces this with the remote value.
	 */
	public static String latestversion = version;
	/**
	 * One session per online player plus one for the console, rebuilt by resetPlayerSessions on
	 * enable and added or removed on join and quit.
	 */
	public static Collection<PlayerSession> playersession = new ArrayList<PlayerSession>();

	public void onEnable() {
		// Call to Config
		config = new Config(this);
		version = this.getDescription().getVersion();
		latestversion = version;
		System.out.print("[CommandScheduler] v" + version + " enabled!");
		// Sessions must exist before commands arrive, and the console gets one here so console
		// senders can select tasks too.
		Function.resetPlayerSessions();
		new EventListener(this);
		// checkUpdate handles network errors itself; this catch mainly sees a
		// NumberFormatException from compareVersions when a version part is not a number.
		try {
			Function.checkUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	        metrics.enable();
	        System.out.print("CommandScheduler: Metrics Started :)");
	    } catch (IOException e) {
	        System.out.print("CommandScheduler: Metrics Failed :(");
	    }
		
		// First run after one tick, then every tick on the main thread, so each task counter
		// advances once per tick.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				runTasks();
			}
		}, 1L, 1L);

	}
	
	/**
	 * A task with time 1200 counts from 0 to 1200 and fires on the tick its counter already equals
	 * 1200, then resets to 0, so it runs every 1201 ticks; disabled tasks keep their counter
	 * frozen.
	 */
	public void runTasks(){
		Iterator<Task> itr = Config.tasklist.iterator();
		while (itr.hasNext()) {
			Task task = itr.next();
			if (task.getEnabled()) {
				// Time to run task!!
				if (task.getCurrentTime() >= task.getTime()) {
					// run the command
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), task.getCommand());
					// reset timer
					task.setCurrentTime(0);
				} else {
					task.setCurrentTime(task.getCurrentTime() + 1);
				}
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders leave player null; Chat.playermsg then writes to the console instead.
		Player player = null;
		Boolean console = false;
		if (!(sender instanceof Player)) {
			// they are console
			console = true;
		} else {
			// they are a player
			player = (Player) sender;
		}
		// The sender's name is the session key, which for the console matches the session created
		// in resetPlayerSessions.
		String playername = sender.getName();
		if (cmd.getName().equalsIgnoreCase("schedule")){
			if (args.length < 1) {
				// With no arguments only players get the help text; the console gets no reply.
				if (!console) {
					Chat.playermsg(player, "CommandScheduler's Commands");
					Chat.playermsg(player, "/schedule <name> <minutes> <command> - Schedule a command");
					Chat.playermsg(player, "/task help - shows task commands");
				}
			} else if (args.length > 2) {
				// Name, minutes and at least one command word are required, and an existing task
				// name is refused before anything is parsed.
				if (Config.isTask(args[0])) {
					Chat.playermsg(player, "Task already exists");
					return true;
				}
				// Schedule [Name] [minutes] [command]
				String command = "";
				// Joins the remaining words with a trailing space, so /schedule save 5 save-all
				// stores the command "save-all ".
				for (int x = 2; x < args.length; x++) {
					command += args[x] + " ";
				}
				int time;
				try {
					time = Integer.valueOf(args[1]);
				} catch (NumberFormatException e) {
					Chat.playermsg(player, "/schedule <name> <minutes> <command> - Schedule a command");
					return true;
				}
				// Minutes to ticks at 20 ticks per second: 5 becomes 6000.
				time = time * 20 * 60;
				Config.createTask(this, args[0], time, command, true);
				Chat.playermsg(player, "Task " + args[0] + " scheduled every " + args[1] + " minutes");
				Chat.playermsg(player, "Command: " + command);
			} else {
				Chat.playermsg(player, "not enough arguments");
			}
		}
		if (cmd.getName().equalsIgnoreCase("task")) {
			// task commands
			if (args.length < 1) {
				// Just /task information
				if (!console) {
					// Shows the task selected with /task edit; the console gets no output here.
					PlayerSession ps = Function.getPlayerSession(playername);
					String taskname = ps.getTaskName();
					if (Config.isTask(taskname)) {
						Task task = Config.getTask(taskname);
						boolean enabled = task.getEnabled();
						// Integer division drops any part minute, so 1500 ticks show as 1 minute.
						int time = task.getTime() / 20 / 60;
						int timeseconds = task.getTime() / 20;
						// Whole seconds left: with time 6000 and counter 2400, 300 minus 120 gives
						// 180 seconds.
						int timeleft = timeseconds - task.getCurrentTime() / 20;
						String command = task.getCommand();
						String msg = "&6-- &f" + taskname + " &6--";
						String msg2 = "Enabled: " + enabled;
						String msg3 = "Runs every: " + time + " minutes";
						String msg4 = "Runs in: " + timeleft + " seconds";
						String msg5 = "Command: " + command;
						Chat.playermsg(player, msg);
						Chat.playermsg(player, msg2);
						Chat.playermsg(player, msg3);
						Chat.playermsg(player, msg4);
						Chat.playermsg(player, msg5);
					} else {
						Chat.playermsg(player, "No task selected");
						Chat.playermsg(player, "Try /task help");
						Chat.playermsg(player, "/task edit <task>");
						Chat.playermsg(player, "/task list");
					}	
				}
			} else if (args.length > 0) {
				// Subcommands are matched case-sensitively on the first argument.
				if (args[0].contentEquals("help")) {
					Chat.playermsg(player, "&bCommandScheduler's Task Commands");
					Chat.playermsg(player, "/task - shows info on selected task");
					Chat.playermsg(player, "/task help - shows task commands");
					Chat.playermsg(player, "/task edit <task> - shows info and selects task");
					Chat.playermsg(player, "/task enable - enables selected task");
					Chat.playermsg(player, "/task disable <name> - disables selected task");
					Chat.playermsg(player, "/task delete - deletes selected task");
					Chat.playermsg(player, "/task command - display tasks command");
					Chat.playermsg(player, "/task command bcast hi - set command to brocast the message hi");
					Chat.playermsg(player, "/task delete - deletes selected task");
					Chat.playermsg(player, "/task time - displays the time for the task");
					Chat.playermsg(player, "/task time <minutes> - sets the tasks minutes until run");
					Chat.playermsg(player, "/task list - List of tasks");
				} else if (args[0].contentEquals("edit")) {
					if (args.length > 1) {
						if (Config.isTask(args[1])) {
							String taskname = args[1];
							PlayerSession ps = Function.getPlayerSession(playername);
							// Stores the selection on the sender's session, where the other
							// subcommands read it.
							ps.setTaskName(taskname);
							Chat.playermsg(player, "Task " + args[1] + " selected");
						} else {
							Chat.playermsg(player, "No such task");
						}
					} else {
						Chat.playermsg(player, "Enter a task name");
					}
				} else if (args[0].contentEquals("delete")) {
					PlayerSession ps = Function.getPlayerSession(playername);
					String taskname = ps.getTaskName();
					if (Config.isTask(taskname)) {
						Config.deleteTask(this, taskname);
						Chat.playermsg(player, "Task " + taskname + " deleted");
					} else {
						Chat.playermsg(player, "No task selected");
					}
				} else if (args[0].contentEquals("enable")) {
					PlayerSession ps = Function.getPlayerSession(playername);
					String taskname = ps.getTaskName();
					if (Config.isTask(taskname)) {
						// Updates the in-memory task that runTasks reads and, through
						// Config.setTaskEnabled, the stored entry.
						Config.getTask(taskname).setEnabled(true);
						Config.setTaskEnabled(this, taskname, true);
						Chat.playermsg(player, "Task " + taskname + " enabled");
					} else {
						Chat.playermsg(player, "No task selected");
					}
				} else if (args[0].contentEquals("disable")) {
					PlayerSession ps = Function.getPlayerSession(playername);
					String taskname = ps.getTaskName();
					if (Config.isTask(taskname)) {
						Config.getTask(taskname).setEnabled(false);
						Config.setTaskEnabled(this, taskname, false);
						Chat.playermsg(player, "Task " + taskname + " disabled");
					} else {
						Chat.playermsg(player, "No task selected");
					}
				} else if (args[0].contentEquals("command")) {
					PlayerSession ps = Function.getPlayerSession(playername);
					String taskname = ps.getTaskName();
					if (Config.isTask(taskname)) {
						if (args.length > 1) {
							String command = "";
							// Every word after command becomes the new command, so /task command
							// say hi stores "say hi ".
							for (int x = 1; x < args.length; x++) {
								command += args[x] + " ";
							}
							Chat.playermsg(player, "Command set to: " + command);
							Config.getTask(taskname).setCommand(command);
							Config.setTaskCommand(this, taskname, command);
						} else {
							// Display command
							String command = Config.getTaskCommand(taskname);
							Chat.playermsg(player, "Command is: " + command);
						}
					} else {
						Chat.playermsg(player, "No task selected");
					}
				} else if (args[0].contentEquals("time")) {
					PlayerSession ps = Function.getPlayerSession(playername);
					String taskname = ps.getTaskName();
					if (Config.isTask(taskname)) {
						if (args.length > 1) {
							int time;
							try {
								time = Integer.valueOf(args[1]);
							} catch (NumberFormatException e) {
								Chat.playermsg(player, "/task time <minutes> - sets the tasks minutes until run");
								return true;
							}
							// The counter is not reset, so if it already exceeds the new tick
							// count the task fires on the next tick.
							time = time * 20 * 60;
							// Converting back gives the entered minutes, since the value was just
							// multiplied by 1200.
							int timeminutes = time / 20 / 60;
							Chat.playermsg(player, "Time set to: " + timeminutes + " minutes");
							Config.getTask(taskname).setTime(time);
							Config.setTaskTime(this, taskname, time);
						} else {
							// Display time
							int time = Config.getTaskTime(taskname);
							// Reads the time through Config rather than the Task object and rounds
							// down to whole minutes.
							time = time / 20 / 60;
							Chat.playermsg(player, "Time is: " + time + " minutes");
						}
					} else {
						Chat.playermsg(player, "No task selected");
					}
				} else if (args[0].contentEquals("list")) {
					// Each name in Config.tasklistnames is looked up with Config.getTask and shown
					// in the same five-line form as /task with no arguments.
					Chat.playermsg(player, "You have " + Config.tasklistnames.size() + " tasks");
					Iterator<String> tasknames = Config.tasklistnames.iterator();
					while (tasknames.hasNext()) {
						String name = tasknames.next();
						// task-name
						// runs every: time
						// runs in: timeleft
						// command: command
						Task task = Config.getTask(name);
						int time = task.getTime() / 20 / 60;
						int timeseconds = task.getTime() / 20;
						int timeleft = timeseconds - task.getCurrentTime() / 20;
						Boolean enabled = task.getEnabled();
						String command = task.getCommand();
						String msg = "&6-- &f" + name + " &6--";
						String msg2 = "Enabled: " + enabled;
						String msg3 = "Runs every: " + time + " minutes";
						String msg4 = "Runs in: " + timeleft + " seconds";
						String msg5 = "Command: " + command;
						Chat.playermsg(player, msg);
						Chat.playermsg(player, msg2);
						Chat.playermsg(player, msg3);
						Chat.playermsg(player, msg4);
						Chat.playermsg(player, msg5);
					}
				} else {
					Chat.playermsg(player, "&cNo such command");
				}
			}
		}
		// Always true, so Bukkit never prints the command's usage text, even after an error
		// message.
		return true;
	}

}
