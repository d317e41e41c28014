/*
 * Mutable record of one scheduled task: its name, an on/off flag, two integer counts (time and
 * currenttime) and the command text, each with a plain getter and setter. A new Task has null
 * strings, false and zeros, which is what Config.getTask hands back for an unknown name.
 */
package se.dorvaria.CommandScheduler.storage;

public class Task {

	private String name;
	private boolean enabled;
	private int time;
	private int currenttime;
	private String command;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public int getTime() {
		return time;
	}
	
	public void setTime(int time) {
		this.time = time;
	}
	
	public int getCurrentTime() {
		return currenttime;
	}
	
	public void setCurrentTime(int currenttime) {
		this.currenttime = currenttime;
	}
	
	public String getCommand() {
		return command;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}
	
}
