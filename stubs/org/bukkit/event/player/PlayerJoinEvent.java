// Stand-in for Bukkit's PlayerJoinEvent (stubs/ is not the Bukkit server).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent
{
	public PlayerJoinEvent(Player player)
	{
		super(player);
	}
}
