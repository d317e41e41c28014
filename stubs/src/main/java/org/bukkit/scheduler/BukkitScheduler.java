// Stand-in for the Bukkit server API: runs repeating tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static class Repeating {
		Runnable task;
		long next;
		long period;
	}

	private final List<Repeating> tasks = new ArrayList<Repeating>();
	private long ticks;

	/** Runs the task first after delay ticks, then every period ticks. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		Repeating repeating = new Repeating();
		repeating.task = task;
		repeating.next = ticks + delay;
		repeating.period = period;
		tasks.add(repeating);
		return tasks.size();
	}

	public void tick() {
		ticks++;
		for (Repeating repeating : new ArrayList<Repeating>(tasks)) {
			if (repeating.next <= ticks) {
				repeating.next += repeating.period;
				repeating.task.run();
			}
		}
	}
}
