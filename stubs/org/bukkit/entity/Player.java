// Stand-in for Bukkit's Player (stubs/ is not the Bukkit server): an online player of the stand-in server.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender
{
	public boolean op;
	public final Set<String> permissions = new HashSet<String>();
	public String playerListName;
	/** Where the player stands; the stand-in server gives each joining player a place of their own. */
	public String location;

	public Player(String name, String location)
	{
		super(name);
		playerListName = name;
		this.location = location;
	}

	public boolean isOp()
	{
		return op;
	}

	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	public void setPlayerListName(String name)
	{
		playerListName = name;
		System.out.println("[tab] " + getName() + " is listed as " + name);
	}

	public boolean teleport(Player destination)
	{
		location = destination.location;
		System.out.println("[teleport] " + getName() + " to " + destination.getName() + " at " + location);
		return true;
	}
}
