package com.calsarex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tracks help requests and on-duty employees in two maps keyed by player name. Commands, the quit
 * listener and the repeating announcement all run on the server's main thread, so the maps are
 * used without locking.
 */
public class Duty extends JavaPlugin
{
	//Hash Maps
	public Map<String, String> duty = new HashMap<String, String>();
	/**
	 * Maps a requester's name to the text of their request. A player has at most one entry because
	 * /ask refuses a second one.
	 */
	public Map<String, String> requests = new HashMap<String, String>();

	//Configuration options/variables
	public String Server_Name;
	public ChatColor Duty_Employee_Color;
	public ChatColor Duty_Requester_Color;
	public long AutoMessage_Interval;

	//onEnable (start block)
	@Override
	public void onEnable()
	{
		//Make the plugin folder (if not exists)
		if (!getDataFolder().exists()) getDataFolder().mkdir();
		
		//Create configuration file (if not exists)
		if (!new File(getDataFolder(), "config.yml").exists())
		{
			saveDefaultConfig();
			getLogger().info("Configuration file created");
		}
		
		//Inport configuration values
		Server_Name = getConfig().getString("Server-Name");
		// Color names that are not recognized fall back to RESET.
		Duty_Employee_Color = getColor(getConfig().getString("Duty-Employee-color"));
		Duty_Requester_Color = getColor(getConfig().getString("Duty-Requester-color"));
		// Config value is in seconds; multiplying by 20 ticks per second gives ticks, e.g. 300
		// becomes 6000. The 20L keeps the product a long.
		AutoMessage_Interval = getConfig().getInt("AutoMessage-Interval") * 20L;
		getLogger().info("Config values read successfully");
		
		//Register the listrener
		getServer().getPluginManager().registerEvents(new DutyListener(this), this);
		getLogger().info("Listener initialized successfully");
		
		//Initialize the scheduler
		getServer().getScheduler().cancelTasks(this);
		// Delay equals period, so the first announcement comes one full interval after enable, not
		// at once.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new DutyScheduler(this), AutoMessage_Interval, AutoMessage_Interval);
		getLogger().info("Scheduler initialized successfully");
	}

	//onDisable
	@Override
	public void onDisable() {}

	//Override onCommand
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		//User must be a player
		if(!(sender instanceof Player)) return false;
		// The instanceof check above guarantees this cast.
		Player player = (Player) sender;
		
		//CMD Triggers
		if(command.getName().equalsIgnoreCase("ask") || command.getName().equalsIgnoreCase("helpme") || command.getName().equalsIgnoreCase("request"))
		{
			//Allowed only for non duty players (users)
			if(requests.containsKey(sender.getName()))
			{
				sender.sendMessage(ChatColor.RED + "Error: You currently have an open request." + ChatColor.GRAY + " /cancelhelp");
				return true;
			}
			
			// Nobody to notify, so no request is stored.
			if(duty.size() == 0)
			{
				sender.sendMessage(ChatColor.GRAY + "There is currently no employees online, sorry.");
				return true;
			}
			
			// On-duty employees answer requests and cannot open one themselves.
			if(duty.containsKey(sender.getName()))
			{
				sender.sendMessage(ChatColor.RED + "Error: You're currently on duty." + ChatColor.GRAY + " /answer");
				return true;
			}
			
			if(args.length == 0)
			{
				sender.sendMessage(ChatColor.RED + "Error: /ask <message>");
				return true;
			}
			
			//Add user's request to the map (requests)
			requests.put(sender.getName(), ArrayToString(args));
			int contacted = 0;
			//Announce the request to all the employees in duty
			for(String employee : duty.keySet())
			{
				// getPlayerExact relies on duty holding only online names; the quit listener
				// removes a name when its player leaves.
				getServer().getPlayerExact(employee).sendMessage(ChatColor.AQUA + sender.getName() + ": " + ChatColor.DARK_AQUA + requests.get(sender.getName()));
				contacted++;
			}
			// contacted always ends equal to duty.size().
			sender.sendMessage(ChatColor.AQUA + "Your request has been sent to " + contacted + " employee(s), please wait...");
			setPlayerList(player, ChatColor.AQUA + sender.getName());
			// The later call decides the tab name that remains.
			setPlayerList(player, Duty_Requester_Color + sender.getName());
			return true;
		}
		else if(command.getName().equalsIgnoreCase("cancelask"))
		{
			//Cancel normal request (while the user waits his request to be accepted)
			if(args.length == 0)
			{
				if(!requests.containsKey(sender.getName()))
				{
					sender.sendMessage(ChatColor.RED + "Error: You currently do not have an open request.");
					return true;
				}
				
				// Restore the plain tab name that /ask replaced.
				player.setPlayerListName(sender.getName());
				requests.remove(sender.getName());
				sender.sendMessage(ChatColor.AQUA + "Your request has been canceled.");
				for(String employee : duty.keySet())
					getServer().getPlayerExact(employee).sendMessage(ChatColor.AQUA + "Request canceled: " + sender.getName());
				return true;
			}
			//Cancel request by admin (notifies the user)
			else
			{
				// With an argument, /cancelask becomes the employee form that cancels someone
				// else's request.
				if(!hasPermissions(player))
				{
					sender.sendMessage(ChatColor.RED + "Error: You're not an employee of this server, access denied.");
					return true;
				}
				
				if(!duty.containsKey(sender.getName()))
				{
					sender.sendMessage(ChatColor.RED + "Error: You're not on duty.");
					return true;
				}
				
				//Get the requested user for cancelation
				Player requester = getServer().getPlayer(args[0]);
				
				//User not found
				if(requester == null)
				{
					sender.sendMessage(ChatColor.RED + "Error: Player not found on server.");
					return true;
				}
				
				//User not found in requests
				if(!requests.containsKey(requester.getName()))
				{
					// getPlayer can resolve a partial name, so the lookup and messages use the
					// resolved full name, not args[0].
					sender.sendMessage(ChatColor.RED + "Error: No request found under user: " + requester.getName());
					return true;
				}
				
				//Cancel the user's request and restore the plain tab name that /ask replaced
				requester.setPlayerListName(requester.getName());
				requests.remove(requester.getName());
				//Send a message to the user who's request was canceled.
				requester.sendMessage(ChatColor.AQUA + "Your request has been canceled by " + sender.getName());
				//Tell the admin that the request has been canceled
				sender.sendMessage(ChatColor.AQUA + "You have successfully canceled " + requester.getName() + "'s request!");
				return true;
			}
		}
		else if(command.getName().equalsIgnoreCase("answer"))
		{
			//Allowed only for employees
			if(!hasPermissions(player))
			{
				sender.sendMessage(ChatColor.RED + "Error: You're not an employee of this server, access denied.");
				return true;
			}
			
			if(!duty.containsKey(sender.getName()))
			{
				sender.sendMessage(ChatColor.RED + "Error: You're not on duty.");
				return true;
			}
			
			// Checked before the argument branch, so even /answer <name> stops here when nothing
			// is open.
			if(requests.size() == 0)
			{
				sender.sendMessage(ChatColor.GRAY + "No open requests...");
				return true;
			}
			
			//Display requests
			if(args.length == 0)
			{
				sender.sendMessage(ChatColor.GRAY + "- Currently " + requests.size() + " request(s) active -");
				for(String request : requests.keySet())
					if(requests.get(request) == null)
						sender.sendMessage(ChatColor.DARK_AQUA + request);
					else
						sender.sendMessage(ChatColor.DARK_AQUA + request + " - " + ChatColor.AQUA + requests.get(request));
				return true;
			}
			
			//Get the requester user
			Player requester = getServer().getPlayer(args[0]);
			
			//User not found
			if(requester == null)
			{
				sender.sendMessage(ChatColor.RED + "Error: Player not found on server.");
				return true;
			}
			
			//User not found in requests
			if(!requests.containsKey(requester.getName()))
			{
				// As in /cancelask, the full resolved name is the map key, not the typed argument.
				sender.sendMessage(ChatColor.RED + "Error: No request found under user: " + requester.getName());
				return true;
			}
			
			//Announce the that the request has been accepted
			requester.sendMessage(ChatColor.AQUA + "Your request has been accepted by employee " + sender.getName());
			// Clear the requester highlight before the request leaves the map.
			requester.setPlayerListName(requester.getName());
			
			//Announce to the admin who accepted the request
			player.sendMessage(ChatColor.AQUA + "You successfully accepted " + requester.getName() + "'s request!");
			
			//Teleport the admin to the user's location
			player.teleport(requester);
			// Removed only after the teleport call, so an accepted request is no longer listed.
			requests.remove(requester.getName());
			return true;
		}
		else if(command.getName().equalsIgnoreCase("admins") || command.getName().equalsIgnoreCase("employees") || command.getName().equalsIgnoreCase("staff"))
		{
			if(duty.size() == 0)
			{
				sender.sendMessage(ChatColor.GRAY + "There is currently no employees online...");
				return true;
			}
			
			sender.sendMessage(ChatColor.GRAY + "- Currently " + duty.size() + " employee(s) on duty -");
			for(String employee : duty.keySet())
				sender.sendMessage(ChatColor.GRAY + "- " + Duty_Employee_Color + employee);
			return true;
		}
		else if(command.getName().equalsIgnoreCase("duty") || command.getName().equalsIgnoreCase("d"))
		{
			//Allowed only for employees
			if(!hasPermissions(player))
			{
				sender.sendMessage(ChatColor.RED + "Error: You're not an employee of this server, access denied.");
				return true;
			}
			
			//If the admin who used the duty command, have an open request in the list, remove it.
			if(requests.containsKey(sender.getName()))
				requests.remove(sender.getName());
			
			//If the admin who used the duty command is already in the duty list, exit duty mode.
			if(duty.containsKey(sender.getName()))
			{
				//Remove the user from the list
				duty.remove(sender.getName());
				//Set the old user name
				player.setPlayerListName(sender.getName());
				// Count is taken after removal, so it excludes this employee.
				getServer().broadcastMessage(ChatColor.DARK_AQUA + Server_Name + " employee " + sender.getName() + " is now off duty" + ChatColor.GRAY + " ("+duty.size() + " on duty)");
				return true;
			}
			
			//If the admin who used the duty command is not in the duty list, enter duty mode.
			duty.put(sender.getName(), null);
			//Set the new user name
			setPlayerList(player, Duty_Employee_Color + sender.getName());
			// Count is taken after the put, so it includes this employee.
			getServer().broadcastMessage(ChatColor.AQUA + Server_Name + " employee " + sender.getName() + " is now on duty" + ChatColor.GRAY + " ("+duty.size() + " on duty)");
			return true;
		}
		else if(command.getName().equalsIgnoreCase("dutymessage"))
		{
			//Allowed only for employees
			if(!hasPermissions(player))
			{
				sender.sendMessage(ChatColor.RED + "Error: You're not an employee of this server, access denied.");
				return true;
			}
			
			if(!duty.containsKey(sender.getName()))
			{
				sender.sendMessage(ChatColor.RED + "Error: You're not on duty.");
				return true;
			}
			
			// Same text as the periodic announcement, sent on demand. Duty is never empty here
			// because the sender is on duty.
			for(Player p : getServer().getOnlinePlayers())
			{
				p.sendMessage(ChatColor.AQUA + "Need help? please use " + ChatColor.DARK_AQUA + "/ask <message>" + ChatColor.GRAY + " ("+duty.size() + " employee(s) on duty)");
				if(duty.containsKey(p.getName()) && requests.size() != 0) p.sendMessage(ChatColor.DARK_AQUA + "Currently " + requests.size() + " request(s) active, please use " + ChatColor.AQUA + "/answer");
			}
			return true;
		}
		// Returning false makes the server show the command's usage text.
		return false;
	}
	
	//Function to set an online user's name in tab
	public void setPlayerList(Player player, String name)
	{
		//If Tab-Colors-Enabled is not set in configuration, exit the method
		if(!getConfig().getBoolean("Tab-Colors-Enabled")) return;

		//Shorten the tab name for long user names
		if((player.getName().length() + 4) >= 16)
		{
			// Names of 12 or more characters are cut to name length minus 4 characters of the
			// colored string. For a 14-character name, "§b" plus 14 letters is cut to 10
			// characters, which is 2 code characters and 8 letters. The two characters appended
			// below add to that length.
			name = name.substring(0, (player.getName().length() - 4));
		}
		
		//Finally, set the user's tab
		player.setPlayerListName(name + ChatColor.DARK_GREEN);	
	}
	
	//Function to convert Array of strings to one string
	public String ArrayToString(String[] oldarray)
	{
		// Every word is followed by a space, so ["hi","there"] gives "hi there " with a trailing
		// space, and an empty array gives "".
		String newString = "";
		for(String word : oldarray)
			newString += word + " ";
		return newString;
		
	}
	
	//Function to get a ChatColor from string value
	public ChatColor getColor(String color)
	{
		//MINECRAFT COLORS
		if(color.equalsIgnoreCase("AQUA")) return ChatColor.AQUA;
		// Matching ignores case, so "aqua" and "AQUA" give the same color.
		if(color.equalsIgnoreCase("BLACK")) return ChatColor.BLACK;
		if(color.equalsIgnoreCase("BLUE")) return ChatColor.BLUE;
		if(color.equalsIgnoreCase("DARK_AQUA")) return ChatColor.DARK_AQUA;
		if(color.equalsIgnoreCase("DARK_BLUE")) return ChatColor.DARK_BLUE;
		if(color.equalsIgnoreCase("DARK_GRAY")) return ChatColor.DARK_GRAY;
	    if(color.equalsIgnoreCase("DARK_GREEN")) return ChatColor.DARK_GREEN;
	    if(color.equalsIgnoreCase("DARK_PURPLE")) return ChatColor.DARK_PURPLE;
	    if(color.equalsIgnoreCase("DARK_RED")) return ChatColor.DARK_RED;
	    if(color.equalsIgnoreCase("GOLD")) return ChatColor.GOLD;
	    if(color.equalsIgnoreCase("GRAY")) return ChatColor.GRAY;
	    if(color.equalsIgnoreCase("GREEN")) return ChatColor.GREEN;
	    if(color.equalsIgnoreCase("LIGHT_PURPLE")) return ChatColor.LIGHT_PURPLE;
	    if(color.equalsIgnoreCase("RED")) return ChatColor.RED;
	    if(color.equalsIgnoreCase("WHITE")) return ChatColor.WHITE;
	    if(color.equalsIgnoreCase("YELLOW")) return ChatColor.YELLOW;
	    
	    //STYLES
	    if(color.equalsIgnoreCase("BOLD")) return ChatColor.BOLD;
	    // Style names are accepted too, so a config entry can yield formatting instead of a color.
	    if(color.equalsIgnoreCase("ITALIC")) return ChatColor.ITALIC;
	    if(color.equalsIgnoreCase("MAGIC")) return ChatColor.MAGIC;
	    if(color.equalsIgnoreCase("STRIKETHROUGH")) return ChatColor.STRIKETHROUGH;
	    if(color.equalsIgnoreCase("UNDERLINE")) return ChatColor.UNDERLINE;
	    
		//RESET COLOR
		return ChatColor.RESET;
		
	}

	//Function to check user's permissions
	public boolean hasPermissions(Player player)
	{
		//If the player is OP, return true.
		if(player.isOp()) return true;

		//If the user has permission to become an employee, return true.
		if(player.hasPermission("duty.employee")) return true;
		
		//If all conditions fail, return false.
		return false;
	}
	
	
}
