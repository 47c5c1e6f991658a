package com.calsarex;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps the plugin's maps consistent with who is online and tells joining players how many
 * employees are on duty.
 */
public class DutyListener implements Listener
{
	//DEF'S (Mostly plugin related)
	public final Duty plugin;
	
	//Plugin instance store
	public DutyListener(Duty instance)
	{
		plugin = instance;
	}
	
	//PLAYER QUIT EVENT
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		//If the user has an open help request, remove it from the map (requests)
		if(plugin.requests.containsKey(event.getPlayer().getName())) plugin.requests.remove(event.getPlayer().getName());
		
		//Remove the user from duty if he's in
		if(plugin.duty.containsKey(event.getPlayer().getName()))
		{
			// The quitting employee is removed before the size check below, so the last one
			// leaving triggers the timeout loop.
			plugin.duty.remove(event.getPlayer().getName());
			plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA + plugin.Server_Name + " employee " + event.getPlayer().getName() + " is now off duty.");
		}
		
		//If the duty map is empty now, answer each of the requesters about the situation
		if(plugin.duty.size() == 0)
		{
			// The quitting player's own request was removed above, so every remaining requester is
			// online for getPlayerExact. Entries are dropped through the iterator, because
			// removing through the map during iteration throws ConcurrentModificationException.
			Iterator<String> iterator = plugin.requests.keySet().iterator();
			while(iterator.hasNext())
			{
				String requester = iterator.next();
				plugin.getServer().getPlayerExact(requester).sendMessage(ChatColor.GRAY + "No employees currently online, your request timed out.");
				iterator.remove();
			}
		}
		
	}
	
	//PLAYER JOIN EVENT
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		//Notify the player
		if(plugin.duty.size() != 0) event.getPlayer().sendMessage(ChatColor.AQUA + "Currently " + plugin.duty.size() + " employee(s) on duty");
	}
}
