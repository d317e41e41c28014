// Stand-in for the Bukkit server API: an online player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final boolean op;

	public Player(String name, boolean op) {
		super(name);
		this.op = op;
	}

	public boolean isOp() {
		return op;
	}
}
