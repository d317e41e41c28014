/*
 * Pairs a player name with a task name, each null until its setter is called.
 */
package se.dorvaria.CommandScheduler;

public class PlayerSession {

	private String name;
	private String taskname;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTaskName() {
		return taskname;
	}
	
	public void setTaskName(String taskname) {
		this.taskname = taskname;
	}
	
}
