// Stand-in for Bukkit's PlayerQuitEvent (stubs/ is not the Bukkit server).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent
{
	public PlayerQuitEvent(Player player)
	{
		super(player);
	}
}
