/*
 * Drives the Duty plug-in end to end through a Bukkit-like server: each test builds a fresh server
 * over a temporary plugins folder, loads and enables the plug-in, joins players, types commands
 * and advances ticks. Assertions then read the last chat message each sender got, tab list names,
 * player locations and the plug-in's requests map, keyed by player name. Commands go through
 * Server.dispatchCommand, so aliases and usage replies come from plugin.yml. The § codes in
 * expected strings are ChatColor codes, for example §6 GOLD, §b AQUA and §7 GRAY.
 */
package com.calsarex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads the plug-in into the stand-in server as its start does; alice is an operator, carol holds duty.employee. */
class DutyTest
{
	/**
	 * Sent to a player who is neither an operator nor holds duty.employee.
	 */
	static final String NOT_EMPLOYEE = "§cError: You're not an employee of this server, access denied.";
	static final String NOT_ON_DUTY = "§cError: You're not on duty.";
	static final String ANNOUNCEMENT = "§bNeed help? please use §3/ask <message>§7 (1 employee(s) on duty)";

	/**
	 * JUnit gives each test its own empty folder, so a config.yml written by one test never
	 * reaches another.
	 */
	@TempDir
	File plugins;
	Server server;
	Duty duty;
	Player alice, bob, carol;

	@BeforeEach
	void start() throws Exception
	{
		server = new Server(plugins);
		// load returns a JavaPlugin, so the cast assumes plugin.yml names Duty as main.
		duty = (Duty) server.load();
		alice = server.join("alice");
		// Being an operator is enough to count as an employee, as alice shows by going on duty
		// without the permission.
		alice.op = true;
		bob = server.join("bob");
		carol = server.join("carol");
		carol.permissions.add("duty.employee");
	}

	void run(CommandSender sender, String line)
	{
		server.dispatchCommand(sender, line);
	}

	static String last(CommandSender sender)
	{
		// Throws IndexOutOfBoundsException when the sender has had no message yet, so call it only
		// after something was sent.
		return sender.messages.get(sender.messages.size() - 1);
	}

	@Test
	void enableWritesTheDefaultConfigAndReadsIt() throws Exception
	{
		// The file written to the data folder must match the packed config.yml byte for byte.
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(new File(plugins, "Duty/config.yml").toPath()));
		assertEquals("Server", duty.Server_Name);
		assertEquals(ChatColor.GOLD, duty.Duty_Employee_Color);
		assertEquals(ChatColor.LIGHT_PURPLE, duty.Duty_Requester_Color);
		// 6000 ticks at 20 a second is five minutes.
		assertEquals(6000, duty.AutoMessage_Interval);
	}

	@Test
	void anExistingConfigIsLeftAsItIsAndShapesNamesAndTabs() throws Exception
	{
		File folder = new File(plugins, "other/Duty");
		folder.mkdirs();
		String config = "Server-Name: Test\nDuty-Employee-color: dark_red\nDuty-Requester-color: Italic\nAutoMessage-Interval: 1\nTab-Colors-Enabled: false\n";
		Files.writeString(new File(folder, "config.yml").toPath(), config);
		// Using the parent makes the data folder other/Duty, where the config was written first.
		server = new Server(folder.getParentFile());
		duty = (Duty) server.load();
		// saveDefaultConfig skips an existing file, so the file stays exactly as written.
		assertEquals(config, Files.readString(new File(folder, "config.yml").toPath()));
		assertEquals(ChatColor.DARK_RED, duty.Duty_Employee_Color);
		// Colour names are matched without regard to case: dark_red gives DARK_RED and Italic
		// gives ITALIC.
		assertEquals(ChatColor.ITALIC, duty.Duty_Requester_Color);
		// A name with no ChatColor constant falls back to RESET.
		assertEquals(ChatColor.RESET, duty.getColor("purple"));
		// The interval is read in seconds and turned into ticks: 1 second times 20 gives 20.
		assertEquals(20, duty.AutoMessage_Interval);
		alice = server.join("alice");
		alice.op = true;
		run(alice, "duty");
		assertEquals("§bTest employee alice is now on duty§7 (1 on duty)", last(alice));
		// With Tab-Colors-Enabled false, going on duty leaves the tab name plain.
		assertEquals("alice", alice.playerListName);
	}

	@Test
	void longNamesAreShortenedInTheTabList()
	{
		Player eleven = server.join("abcdefghijk"), twelve = server.join("abcdefghijkl");
		eleven.op = twelve.op = true;
		run(eleven, "duty");
		run(twelve, "duty");
		assertEquals("§6abcdefghijk§2", eleven.playerListName);
		// An 11-letter name stays whole, but a 12-letter name is cut to its first six letters.
		assertEquals("§6abcdef§2", twelve.playerListName);
	}

	@Test
	void dutyTogglesAnEmployeeAndDropsTheirRequest()
	{
		run(bob, "duty");
		assertEquals(NOT_EMPLOYEE, last(bob));
		run(carol, "duty");
		run(alice, "ask need a hand");
		// The d alias reaches the duty command, and going on duty drops alice's own open request.
		run(alice, "d");
		// The count is 2 because carol went on duty first.
		assertEquals("§bServer employee alice is now on duty§7 (2 on duty)", last(bob));
		assertEquals("§6alice§2", alice.playerListName);
		assertTrue(duty.requests.isEmpty());
		run(alice, "duty");
		assertEquals("§3Server employee alice is now off duty§7 (1 on duty)", last(bob));
		assertEquals("alice", alice.playerListName);
	}

	@Test
	void askReachesTheEmployeesOnDuty()
	{
		run(alice, "duty");
		run(bob, "helpme my house is on fire");
		// The request text is each word followed by a space, hence the trailing space.
		assertEquals("§bbob: §3my house is on fire ", last(alice));
		assertEquals("§bYour request has been sent to 1 employee(s), please wait...", last(bob));
		// A player with an open request is listed in the requester colour, LIGHT_PURPLE (§d).
		assertEquals("§dbob§2", bob.playerListName);
		assertEquals("my house is on fire ", duty.requests.get("bob"));
	}

	@Test
	void askRefusals()
	{
		run(bob, "ask hello");
		assertEquals("§7There is currently no employees online, sorry.", last(bob));
		run(alice, "duty");
		run(alice, "ask hello");
		assertEquals("§cError: You're currently on duty.§7 /answer", last(alice));
		// request is an alias of ask, and with no words it replies with the usage as an error.
		run(bob, "request");
		assertEquals("§cError: /ask <message>", last(bob));
		run(bob, "ask one");
		run(bob, "ask two");
		assertEquals("§cError: You currently have an open request.§7 /cancelhelp", last(bob));
		assertEquals("one ", duty.requests.get("bob"));
	}

	@Test
	void cancelOwnRequest()
	{
		run(bob, "cancelhelp");
		assertEquals("§cError: You currently do not have an open request.", last(bob));
		run(alice, "duty");
		run(bob, "ask hello");
		run(bob, "cancelask");
		assertEquals("§bYour request has been canceled.", last(bob));
		assertEquals("§bRequest canceled: bob", last(alice));
		assertEquals("bob", bob.playerListName);
		assertTrue(duty.requests.isEmpty());
	}

	@Test
	void cancelSomeonesRequestAndItsRefusals()
	{
		run(alice, "duty");
		run(bob, "ask hello");
		run(bob, "cancelask alice");
		assertEquals(NOT_EMPLOYEE, last(bob));
		run(carol, "cancelask bob");
		assertEquals(NOT_ON_DUTY, last(carol));
		// zed is not online, while carol is online but has no request; the two errors differ.
		run(alice, "cancelask zed");
		assertEquals("§cError: Player not found on server.", last(alice));
		run(alice, "cancelask carol");
		assertEquals("§cError: No request found under user: carol", last(alice));
		run(alice, "cancelask bob");
		assertEquals("§bYour request has been canceled by alice", last(bob));
		assertEquals("§bYou have successfully canceled bob's request!", last(alice));
		assertEquals("bob", bob.playerListName);
		assertTrue(duty.requests.isEmpty());
	}

	@Test
	void answerListsOpenRequests()
	{
		run(bob, "answer");
		assertEquals(NOT_EMPLOYEE, last(bob));
		run(alice, "answer");
		assertEquals(NOT_ON_DUTY, last(alice));
		run(alice, "duty");
		run(alice, "answer");
		assertEquals("§7No open requests...", last(alice));
		run(bob, "ask hello");
		run(alice, "answer");
		assertEquals("§7- Currently 1 request(s) active -", alice.messages.get(alice.messages.size() - 2));
		assertEquals("§3bob - §bhello ", last(alice));
	}

	@Test
	void answerAcceptsARequestByPartialName()
	{
		run(alice, "duty");
		run(bob, "ask hello");
		run(alice, "answer zed");
		assertEquals("§cError: Player not found on server.", last(alice));
		run(alice, "answer carol");
		assertEquals("§cError: No request found under user: carol", last(alice));
		// bo finds bob because Server.getPlayer falls back to the first online name starting with
		// the text.
		run(alice, "answer bo");
		assertEquals("§bYour request has been accepted by employee alice", last(bob));
		assertEquals("§bYou successfully accepted bob's request!", last(alice));
		assertEquals("bob", bob.playerListName);
		// Accepting a request teleports the employee to the requester.
		assertEquals(bob.location, alice.location);
		assertTrue(duty.requests.isEmpty());
	}

	@Test
	void adminsListsWhoIsOnDuty()
	{
		run(bob, "admins");
		assertEquals("§7There is currently no employees online...", last(bob));
		run(alice, "duty");
		run(bob, "staff");
		assertEquals("§7- Currently 1 employee(s) on duty -", bob.messages.get(bob.messages.size() - 2));
		assertEquals("§7- §6alice", last(bob));
	}

	@Test
	void dutymessageAnnouncesNow()
	{
		run(bob, "dutymessage");
		assertEquals(NOT_EMPLOYEE, last(bob));
		run(alice, "dutymessage");
		assertEquals(NOT_ON_DUTY, last(alice));
		run(alice, "duty");
		run(bob, "ask hello");
		run(alice, "dutymessage");
		assertEquals(ANNOUNCEMENT, last(bob));
		assertEquals(ANNOUNCEMENT, last(carol));
		assertEquals("§3Currently 1 request(s) active, please use §b/answer", last(alice));
	}

	@Test
	void announcementComesEveryIntervalWhileAnyoneIsOnDuty()
	{
		run(alice, "duty");
		run(bob, "ask hello");
		bob.messages.clear();
		// The task is scheduled when the plug-in is enabled, so it first falls due at tick 6000:
		// 5999 ticks pass silently and one more sends it.
		server.tick(5999);
		assertTrue(bob.messages.isEmpty());
		server.tick(1);
		assertEquals(ANNOUNCEMENT, last(bob));
		// The timed reminder expects a space before /answer, unlike the one sent by dutymessage.
		assertEquals("§3Currently 1 request(s) active, please use §b /answer", last(alice));
		run(alice, "duty");
		bob.messages.clear();
		// With nobody on duty, a whole interval passes with no announcement.
		server.tick(6000);
		assertTrue(bob.messages.isEmpty());
	}

	@Test
	void joiningPlayersAreToldWhoIsOnDuty()
	{
		assertTrue(server.join("dave").messages.isEmpty());
		run(alice, "duty");
		assertEquals("§bCurrently 1 employee(s) on duty", last(server.join("erin")));
	}

	@Test
	void quittingDropsRequestsAndTheLastEmployeeTimesThemOut()
	{
		run(alice, "duty");
		run(carol, "duty");
		run(server.join("dave"), "ask hello");
		run(bob, "ask hello");
		// A requester who quits loses their request.
		server.quit("dave");
		assertFalse(duty.requests.containsKey("dave"));
		server.quit("alice");
		// An employee who quits is announced off duty, but the request stays while carol is still
		// on duty.
		assertEquals("§3Server employee alice is now off duty.", last(bob));
		assertEquals("hello ", duty.requests.get("bob"));
		server.quit("carol");
		// When the last employee quits, every open request is dropped and its owner is told it
		// timed out.
		assertEquals("§7No employees currently online, your request timed out.", last(bob));
		assertTrue(duty.requests.isEmpty());
	}

	@Test
	void theConsoleGetsTheUsage()
	{
		// The console is not a player, so the plug-in returns false and the server sends the usage
		// from plugin.yml, with <command> replaced by the word typed.
		run(server.console, "ask hello");
		assertEquals("/ask <message>", last(server.console));
	}
}
