// Stand-in for the Bukkit server (stubs/ is not the Bukkit server). It does the host's part and no more: it loads
// the plug-in that plugin.yml on its class path names, enables it, and lets players join, type commands and quit,
// and time pass. It is its own plugin manager and scheduler. Run as a program, it reads those as lines from
// standard input (see the README), and prints every message, tab name and teleport.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
	public final CommandSender console = new CommandSender("CONSOLE");
	private final File pluginsFolder;
	private JavaPlugin plugin;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	/** Everyone who has joined or been named, so that op and permissions outlast a quit. */
	private final Map<String, Player> known = new HashMap<String, Player>();
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();

	private static class Task
	{
		final Runnable runnable;
		final long period;
		long due;

		Task(Runnable runnable, long due, long period)
		{
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	public Server(File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
	}

	/** Creates the plug-in that plugin.yml names, routes its commands and aliases to it, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load() throws ReflectiveOperationException
	{
		pluginsFolder.mkdirs();
		ClassLoader loader = Server.class.getClassLoader();
		Map<String, Object> description = FileConfiguration.load(loader.getResourceAsStream("plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet())
		{
			Command command = new Command(entry.getKey(), (String) entry.getValue().getOrDefault("usage", "/<command>"));
			commands.put(entry.getKey(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of()))
				commands.put(alias.toString(), command);
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public Player player(String name)
	{
		return known.computeIfAbsent(name, n -> new Player(n, (10 * known.size()) + " 64 0"));
	}

	public Player join(String name)
	{
		Player player = player(name);
		player.playerListName = name;
		online.put(name, player);
		callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name)
	{
		callEvent(new PlayerQuitEvent(online.get(name)));
		online.remove(name);
	}

	/** Runs a command line, typed without its slash, as the sender; shows the usage when the plug-in returns false. */
	public void dispatchCommand(CommandSender sender, String line)
	{
		String[] words = line.trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command.");
		else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(command.usage.replace("<command>", words[0]));
	}

	/** Lets n ticks pass (20 a second), running each task that falls due. */
	public void tick(long n)
	{
		for (long i = 0; i < n; i++)
		{
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks))
				if (task.due <= currentTick)
				{
					task.due += task.period;
					task.runnable.run();
				}
		}
	}

	private void callEvent(Object event)
	{
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass())
					try
					{
						method.invoke(listener, event);
					}
					catch (ReflectiveOperationException e)
					{
						throw new IllegalStateException(e.getCause());
					}
	}

	public Server getPluginManager()
	{
		return this;
	}

	public Server getScheduler()
	{
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	public void cancelTasks(JavaPlugin plugin)
	{
		tasks.clear();
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period)
	{
		tasks.add(new Task(runnable, currentTick + delay, period));
		return tasks.size();
	}

	/** The online player of that exact name, else the first whose name starts with it, ignoring case. */
	public Player getPlayer(String name)
	{
		if (online.containsKey(name)) return online.get(name);
		for (Player player : online.values())
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) return player;
		return null;
	}

	public Player getPlayerExact(String name)
	{
		return online.get(name);
	}

	public Collection<Player> getOnlinePlayers()
	{
		return online.values();
	}

	public int broadcastMessage(String message)
	{
		for (Player player : online.values())
			player.sendMessage(message);
		return online.size();
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server(new File("plugins"));
		JavaPlugin plugin = server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			String[] words = line.trim().split("\\s+", 2);
			try
			{
				if (words[0].startsWith("/")) server.dispatchCommand(server.console, line.trim().substring(1));
				else if (words.length < 2) System.out.println(words[0].isEmpty() ? "" : "What is that? See the README.");
				else if (words[0].equals("join")) server.join(words[1]);
				else if (words[0].equals("quit") && server.online.containsKey(words[1])) server.quit(words[1]);
				else if (words[0].equals("op")) server.player(words[1]).op = true;
				else if (words[0].equals("perm"))
				{
					String[] grant = words[1].split("\\s+");
					server.player(grant[0]).permissions.add(grant[1]);
				}
				else if (words[0].equals("tick")) server.tick(Long.parseLong(words[1]));
				else if (words[1].startsWith("/") && server.online.containsKey(words[0])) server.dispatchCommand(server.online.get(words[0]), words[1].substring(1));
				else System.out.println("Not online, or not a command: " + line);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}
}
