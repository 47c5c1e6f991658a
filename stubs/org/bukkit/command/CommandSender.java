// Stand-in for Bukkit's CommandSender (stubs/ is not the Bukkit server): the console, or a player.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender
{
	private final String name;
	/** Every message this sender has received, in order. */
	public final List<String> messages = new ArrayList<String>();

	public CommandSender(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void sendMessage(String message)
	{
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}
}
