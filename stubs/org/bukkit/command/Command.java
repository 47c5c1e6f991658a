// Stand-in for Bukkit's Command (stubs/ is not the Bukkit server): a command declared in plugin.yml.
package org.bukkit.command;

public class Command
{
	private final String name;
	public final String usage;

	public Command(String name, String usage)
	{
		this.name = name;
		this.usage = usage;
	}

	/** The name plugin.yml declares, even when an alias was typed. */
	public String getName()
	{
		return name;
	}
}
