/*
 * Runs the plug-in end to end: each test builds a StandInServer from target/classes over a
 * temporary plugins folder, feeds it typed lines and ticks, and checks what it prints and the
 * config.yml it saves. System.out is swapped for a buffer before each test and restored after, and
 * every helper clears the buffer first, so each helper returns only its own step's output. Calling
 * start() again builds a new server over the same folder, which is how saved tasks get reloaded.
 * Two tests also call static members of Config and Function directly.
 */
package se.dorvaria.CommandScheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import se.dorvaria.CommandScheduler.storage.Task;
import se.dorvaria.CommandScheduler.util.Config;
import standin.Site;
import standin.StandInServer;

/** Loads the plug-in into the stand-in server from stubs/ and types lines as a server owner would. */
class CommandSchedulerTest {

	/**
	 * A new empty folder for each test; the plug-in's config.yml ends up under CommandScheduler
	 * inside it.
	 */
	@TempDir
	Path plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private StandInServer server;

	@BeforeEach
	void captureOutput() {
		// Autoflush makes each println reach the buffer before a helper reads it.
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void restore() {
		System.setOut(console);
		// The statistics test routes HTTP through a local proxy; clearing these keeps later tests
		// from using one that has stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String start() throws Exception {
		out.reset();
		server = new StandInServer(new File("target/classes"), plugins.toFile());
		return out.toString();
	}

	private String type(String... lines) {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString();
	}

	private String tick(int count) {
		out.reset();
		server.tick(count);
		return out.toString();
	}

	private String yml() throws Exception {
		return Files.readString(plugins.resolve("CommandScheduler/config.yml"));
	}

	private static void has(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text.contains(part), () -> "no \"" + part + "\" in:\n" + text);
		}
	}

	@Test
	void enableWritesSettingsAndSavedTasksComeBack() throws Exception {
		has(start(), "v1.0 enabled!");
		has(yml(), "debug: false");
		assertTrue(Config.tasklist.isEmpty());
		// Disabling hi here means the reload below must restore the off state as well.
		type("join Alice", "Alice: /schedule hi 5 say hi", "Alice: /task edit hi", "Alice: /task disable");
		// A second server over the same folder reads the saved config.yml and loads hi back.
		has(start(), "[Broadcast] §6[CS]§f §2[Debug]§f Task loaded: hi");
		// The new server has no players, so Alice joins and selects hi again.
		has(type("join Alice", "Alice: /task edit hi", "Alice: /task"), "Enabled: false", "Runs every: 5 minutes", "Command: say hi");
	}

	@Test
	void scheduleAndTaskHelpListCommands() throws Exception {
		start();
		has(type("join Alice", "Alice: /schedule"), "/schedule <name> <minutes> <command>");
		// From the console, schedule with no arguments prints nothing at all.
		assertEquals("", type("schedule"));
		has(type("Alice: /task help"), "CommandScheduler's Task Commands", "/task list - List of tasks");
	}

	@Test
	void scheduleSavesAnEnabledTask() throws Exception {
		start();
		has(type("join Alice", "Alice: /schedule hi 5 say hi"), "Task hi scheduled every 5 minutes", "Command: say hi");
		// Five minutes is saved as 6000 ticks (5 × 60 × 20); the command keeps a trailing space,
		// and tasks are listed by index with a count.
		has(yml(), "time: 6000", "command: 'say hi '", "enabled: true", "'0': hi", "count: 1");
		has(type("Alice: /schedule hi 5"), "not enough arguments");
		has(type("Alice: /schedule hi 1 say no"), "Task already exists");
	}

	@Test
	void taskRunsWhenItsCountReachesItsTimeAndOnlyWhileEnabled() throws Exception {
		start();
		type("join Alice", "Alice: /schedule hi 1 say hi", "Alice: /task edit hi");
		// One minute is 1200 ticks: after 1200 ticks the command has not run, and the 1201st tick
		// runs it.
		assertFalse(tick(1200).contains("ran"));
		assertEquals("[Server] ran: say hi \n", tick(1));
		// The count starts over after a run, so the next run again comes 1201 ticks later.
		assertFalse(tick(1200).contains("ran"));
		has(tick(1), "ran: say hi");
		has(type("Alice: /task disable"), "Task hi disabled");
		has(yml(), "enabled: false");
		// While disabled nothing runs, and the countdown below still shows a full minute.
		assertFalse(tick(5000).contains("ran"));
		has(type("Alice: /task"), "Runs in: 60 seconds");
		type("Alice: /task enable");
		has(yml(), "enabled: true");
		has(tick(1201), "ran: say hi");
	}

	@Test
	void eachPlayerSelectsTheirOwnTask() throws Exception {
		start();
		type("join Alice", "join Bob", "Alice: /schedule hi 1 say hi");
		// Tasks are shared, but each sender keeps its own selection.
		has(type("Alice: /task"), "No task selected", "/task edit <task>");
		has(type("Alice: /task edit"), "Enter a task name");
		has(type("Alice: /task edit nope"), "No such task");
		has(type("Alice: /task edit hi"), "Task hi selected");
		has(type("Alice: /task"), "-- §fhi", "Enabled: true", "Runs every: 1 minutes", "Runs in: 60 seconds", "Command: say hi");
		has(type("Bob: /task"), "No task selected");
		has(type("Bob: /task foo"), "§cNo such command");
		// The console can select and edit too; its replies carry its name.
		has(type("task edit hi", "task disable"), "[CONSOLE] §6[CS]§f Task hi disabled");
	}

	@Test
	void deleteRenumbersTheTaskList() throws Exception {
		start();
		type("join Alice", "Alice: /schedule a 1 say a", "Alice: /schedule b 1 say b", "Alice: /schedule c 1 say c");
		has(type("Alice: /task edit a", "Alice: /task delete"), "Task a deleted");
		// Deleting a renumbers the rest, so b becomes '0', c becomes '1' and the count drops to 2.
		has(yml(), "'0': b", "'1': c", "count: 2");
		assertFalse(yml().contains("'2'") || yml().contains(" a:"), yml());
		// The delete also cleared Alice's selection.
		has(type("Alice: /task delete"), "No task selected");
		has(type("Alice: /task list"), "You have 2 tasks", "-- §fb", "-- §fc");
	}

	@Test
	void commandAndTimeAreShownAndSet() throws Exception {
		start();
		type("join Alice", "Alice: /schedule hi 1 say hi", "Alice: /task edit hi");
		has(type("Alice: /task command"), "Command is: say hi");
		has(type("Alice: /task command say bye"), "Command set to: say bye");
		has(type("Alice: /task time"), "Time is: 1 minutes");
		has(type("Alice: /task time 2"), "Time set to: 2 minutes");
		// Two minutes is saved as 2400 ticks.
		has(yml(), "command: 'say bye '", "time: 2400");
		has(tick(2401), "ran: say bye");
		tick(1500);
		// Since the last run 1500 ticks have passed, more than the new 1200, so the very next tick
		// runs the command.
		type("Alice: /task time 1");
		has(tick(1), "ran: say bye");
	}

	@Test
	void sessionsFollowJoinAndQuitWithDebugMessages() throws Exception {
		Files.createDirectories(plugins.resolve("CommandScheduler"));
		// Debug messages appear in this test only because config.yml turns them on before start.
		Files.writeString(plugins.resolve("CommandScheduler/config.yml"), "settings:\n  debug: true\n");
		has(start(), "Sessions resetting");
		has(type("join Alice"), "Session created for Alice");
		type("Alice: /schedule hi 1 say hi", "Alice: /task edit hi");
		has(type("quit Alice"), "Session deleted for Alice");
		// Quitting dropped Alice's session, so her earlier selection is gone.
		has(type("join Alice", "Alice: /task"), "No task selected");
		type("Alice: /task edit hi");
		// Resetting sessions clears the selection even of a player still online.
		Function.resetPlayerSessions();
		has(type("Alice: /task"), "No task selected");
		has(type("Alice: /task edit hi", "Alice: /task"), "Runs every: 1 minutes");
	}

	@Test
	void updateCheckAndStatisticsUseTheSite() throws Exception {
		// With no proxy set, both the version check and the statistics report fail at startup.
		has(start(), "Failed to check latest version", "Metrics Failed :(");
		assertFalse(type("join Alice op").contains("New version"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// 9.9 is newer than the plug-in's 1.0; 1.0 equals it.
		for (String version : new String[] {"9.9", "1.0"}) {
			HttpServer site = Site.start(0, version);
			System.setProperty("http.proxyPort", "" + site.getAddress().getPort());
			try {
				String enable = start();
				has(enable, version.equals("9.9") ? "New version found 9.9" : "You have the latest version", "Metrics Started :)");
				has(enable, "[Site] report: plugin=CommandScheduler&version=1.0&players=0");
				// Only an op who joins sees the notice, and only when a newer version was found.
				assertEquals(version.equals("9.9"), type("join Alice op").contains("New version available! 9.9"));
				assertFalse(type("join Bob").contains("New version"));
				// 12000 ticks is one Metrics period; the report now counts Alice and Bob.
				has(tick(12000), "[Site] report: plugin=CommandScheduler&version=1.0&players=2");
			} finally {
				site.stop(0);
			}
		}
	}

	@Test
	void versionsCompareNumberByNumber() {
		// Versions compare part by part as numbers: 1.9 is below 1.10 because 9 < 10, and a
		// missing part ranks below a present one.
		assertEquals(0, Function.compareVersions("1.0", "1.0"));
		assertEquals(-1, Function.compareVersions("1.0", "1.0.1"));
		assertEquals(1, Function.compareVersions("1.0.1", "1.0"));
		assertEquals(-1, Function.compareVersions("1.9", "1.10"));
		assertEquals(1, Function.compareVersions("2.0", "1.10"));
	}

	@Test
	void getTaskGivesTheLastOfANameOrAnEmptyTask() {
		Task first = new Task();
		first.setName("a");
		Task second = new Task();
		second.setName("a");
		// Replaces the static task list directly, holding two tasks both named a.
		Config.tasklist = new ArrayList<Task>(List.of(first, second));
		assertSame(second, Config.getTask("a"));
		// An unknown name gives a new Task whose name is null, not null itself.
		assertNull(Config.getTask("b").getName());
	}
}
