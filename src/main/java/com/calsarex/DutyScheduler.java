/*
 * Broadcasts a help reminder to every online player while anyone is on duty, reading the plugin's
 * shared duty and requests maps; Duty.onEnable schedules it as a repeating synchronous task every
 * AutoMessage_Interval ticks.
 */
package com.calsarex;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class DutyScheduler implements Runnable
{

	//DEF'S (Mostly plugin related)
	public final Duty plugin;
	
	//Plugin instance store
	public DutyScheduler(Duty instance)
	{
		plugin = instance;
	}
	
	//Periodic help announcement
	@Override
	public void run()
	{
		if(plugin.duty.size() != 0)
		{
			for(Player player : plugin.getServer().getOnlinePlayers())
			{
				player.sendMessage(ChatColor.AQUA + "Need help? please use " + ChatColor.DARK_AQUA + "/ask <message>" + ChatColor.GRAY + " ("+ plugin.duty.size() + " employee(s) on duty)");
				// Players who are on duty also get the count of open requests, but only when at
				// least one exists.
				if(plugin.duty.containsKey(player.getName()) && plugin.requests.size() != 0) player.sendMessage(ChatColor.DARK_AQUA + "Currently " + plugin.requests.size() + " request(s) active, please use " + ChatColor.AQUA + " /answer");
			}
		}
	}

}
