/*
 * Starts a score server as a separate Java process on a free port and routes the emulator's HTTP
 * to it through the proxy system properties. It then checks the local top five kept in the record
 * store, the form's field checks and its sending, and the online table. Pointing http.proxyPort at
 * a port that was opened and closed again makes requests fail, which reaches the failure paths;
 * the last test serves a fixed body from an in-process HttpServer. Tests reach the scorecard by
 * setting fields on the event thread rather than by playing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

import com.sun.net.httpserver.HttpServer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The local top five, the online submission and the online table, with the stand-in score server. */
public class ScoresTest {
	/**
	 * Shared by every test in the class; destroyed once all of them have run.
	 */
	private static Process server;
	private static int serverPort, closedPort;

	@BeforeClass
	public static void startServer() throws IOException {
		serverPort = freePort();
		closedPort = freePort();
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		server = new ProcessBuilder(java, "stubs/ScoreServer.java", String.valueOf(serverPort)).redirectErrorStream(true).start();
		// The server prints a line containing "listening" once it is ready, and reading that line
		// holds the tests back until then.
		assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().contains("listening"));
		// Every http URL the game opens then goes to localhost at http.proxyPort, whatever host it
		// names.
		System.setProperty("http.proxyHost", "localhost");
		useServer(true);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@After
	public void stop() {
		Phone.stop();
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void useServer(boolean reachable) {
		// False selects the closed port, so the game's requests fail to connect.
		System.setProperty("http.proxyPort", String.valueOf(reachable ? serverPort : closedPort));
	}

	private static String serverGet(String path) throws IOException {
		// Goes straight to the server's port, because localhost is not sent through the proxy by
		// default, so it works even while the proxy port is closed.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + serverPort + "/backend/" + path).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** From the scorecard of a game that scored this much, through the submit prompt, into the form. */
	private static ScoreForm toSubmitForm(int score) {
		MainCanvas menu = GMIDlet.mainCanvas;
		// Sets the score and the scorecard state on the event thread, with its images loaded,
		// instead of playing a game to the end.
		Phone.run(() -> {
			MainCanvas.loadGameOverImages();
			GMIDlet.gameView.score = score;
			menu.screenState = 10006;
		});
		// Paints once, as the phone would, before any key reaches the scorecard.
		Phone.paint(menu);
		// # on the scorecard opens the submit prompt (10007), and # on the prompt opens the form.
		Phone.press(Canvas.KEY_POUND);
		assertEquals(10007, menu.screenState);
		Phone.press(Canvas.KEY_POUND);
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == GMIDlet.scoreForm);
		return GMIDlet.scoreForm;
	}

	private static void command(ScoreForm form, String name) throws Exception {
		// The commands are private fields, read by reflection; their action runs on the event
		// thread as a soft-key press would.
		java.lang.reflect.Field field = ScoreForm.class.getDeclaredField(name);
		field.setAccessible(true);
		Command command = (Command) field.get(form);
		Phone.run(() -> form.commandAction(command, form));
	}

	private static void fill(ScoreForm form, String name, String email, String country) {
		((TextField) form.get(0)).setString(name);
		((TextField) form.get(1)).setString(email);
		((TextField) form.get(2)).setString(country);
	}

	private static String lastItem(ScoreForm form) {
		return ((StringItem) form.get(form.size() - 1)).getText();
	}

	/** True once the form ends in this text; until then its submission thread may be changing it. */
	private static boolean endsWith(ScoreForm form, String text) {
		// A read can fail while the submission thread is changing the form's items; that counts as
		// not yet.
		try {
			return text.equals(lastItem(form));
		} catch (RuntimeException changing) {
			return false;
		}
	}

	@Test
	public void scoreEntersTheTopFiveAndStaysAfterARestart() throws IOException {
		// Clears the emulator's file record store, so scores from earlier runs cannot change the
		// table.
		File store = new File(System.getProperty("user.home"), ".microemulator");
		if (store.exists()) {
			Files.walk(store.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
		// With --rms file the records are kept in files and survive the stop and restart below.
		Phone.start("--rms", "file");
		Phone.toMenu(false);
		MainCanvas menu = GMIDlet.mainCanvas;
		// 42 goes between 50 and 30 with an empty name; 30 moves down one place with its name B,
		// and the places at 0 keep D and E.
		menu.highScores = new int[] { 50, 30, 0, 0, 0 };
		toSubmitForm(42);
		int[] expected = { 50, 42, 30, 0, 0 };
		String[] names = { "A", "", "B", "D", "E" }; // empty places (score 0) keep their names
		assertArrayEquals(expected, menu.highScores);
		assertArrayEquals(names, menu.highScoreNames);
		Phone.stop();

		Phone.start("--rms", "file");
		MainCanvas restarted = GMIDlet.mainCanvas;
		assertArrayEquals(expected, restarted.highScores);
		assertArrayEquals(names, restarted.highScoreNames);
		Phone.toMenu(false);
		// Three DOWNs from Play reach High Scores.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(10011, restarted.screenState);
		Image table = Phone.paint(restarted);
		// Rows are 30 apart: place 2 at y 160 shows 42, and place 4 at 220 shows --- for its score
		// of 0.
		assertTrue(Phone.shows(table, "42", 145, 160, Graphics.TOP | Graphics.LEFT));
		assertTrue(Phone.shows(table, "---", 145, 220, Graphics.TOP | Graphics.LEFT));
		Phone.press(Phone.FIRE);
		assertEquals(10002, restarted.screenState);
	}

	@Test
	public void submitChecksTheFieldsThenSendsTheScore() throws Exception {
		Phone.start();
		Phone.toMenu(false);
		ScoreForm form = toSubmitForm(61);
		// An empty name or an empty e-mail each gets the same message, and nothing is sent.
		fill(form, "", "ann@example.org", "UK");
		command(form, "okCommand");
		assertEquals("Please fill in name and e-mail\n", lastItem(form));
		fill(form, "Ann Lee", "", "UK");
		command(form, "okCommand");
		assertEquals("Please fill in name and e-mail\n", lastItem(form));
		assertFalse(serverGet("globalhighscore1.asp").contains("Ann_Lee"));

		fill(form, "Ann Lee", "ann@example.org", "UK");
		command(form, "okCommand");
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == GMIDlet.mainCanvas);
		assertEquals(10002, GMIDlet.mainCanvas.screenState);
		// The entry comes back as name,country-score followed by ~~, with the space in the name as
		// an underscore.
		assertTrue(serverGet("globalhighscore1.asp").contains("Ann_Lee,UK-61~~"));
	}

	@Test
	public void cancelReturnsToTheMenuAndAFailedSubmissionSaysSoAndCanBeSentAgain() throws Exception {
		Phone.start();
		Phone.toMenu(false);
		ScoreForm form = toSubmitForm(5);
		command(form, "cancelCommand");
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == GMIDlet.mainCanvas);
		assertEquals(10002, GMIDlet.mainCanvas.screenState);

		useServer(false);
		try {
			// The test keeps using form, so it relies on the scorecard opening the same ScoreForm
			// object again.
			toSubmitForm(5);
			fill(form, "Bo", "bo@example.org", "SE");
			command(form, "okCommand");
			Phone.waitFor(() -> endsWith(form, "Connection Failed\n"));
		} finally {
			// Restores the server even when the wait times out, so later tests can reach it.
			useServer(true);
		}
		// Sending again from the same form succeeds once the server is reachable.
		command(form, "okCommand");
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == GMIDlet.mainCanvas);
		assertEquals(10002, GMIDlet.mainCanvas.screenState);
		assertTrue(serverGet("globalhighscore1.asp").contains("Bo,SE-5~~"));
	}

	@Test
	public void onlineTableShowsTheServersBestSixRows() throws Exception {
		for (int i = 0; i < 7; i++) {
			// Seven entries, 900 to 906, go straight to the server, one more than the table shows.
			assertEquals("OK", serverGet("scoresubmission.asp?game=UraniumInc&name=P" + i + "&score=" + (900 + i) + "&country=UK"));
		}
		Phone.start();
		Phone.toMenu(false);
		MainCanvas menu = GMIDlet.mainCanvas;
		// Three UPs from Play wrap round past Exit and Help to Online Scores.
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
		assertEquals(10009, menu.screenState);
		Phone.press(Canvas.KEY_STAR);
		assertEquals(10002, menu.screenState);

		// The highlight is still on Online Scores, so FIRE opens the prompt again and # accepts
		// it.
		Phone.press(Phone.FIRE, Canvas.KEY_POUND);
		HighScoreCanvas table = GMIDlet.highScoreCanvas;
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == table);
		// The table fills in once the download ends, so the test waits for the first row rather
		// than checking at once.
		Phone.waitFor(() -> Phone.shows(Phone.paint(table), "P6", 34, 110, Graphics.TOP | Graphics.LEFT));
		Image screen = Phone.paint(table);
		// Six rows 25 apart from y 110, best first: P6 with 906 down to P1 with 901; P0, the
		// seventh with 900, is not drawn at 260.
		for (int row = 0; row < 6; row++) {
			assertTrue(Phone.shows(screen, "P" + (6 - row), 34, 110 + row * 25, Graphics.TOP | Graphics.LEFT));
			assertTrue(Phone.shows(screen, String.valueOf(906 - row), 163, 110 + row * 25, Graphics.TOP | Graphics.LEFT));
		}
		assertFalse(Phone.shows(screen, "P0", 34, 260, Graphics.TOP | Graphics.LEFT));
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == menu);
		assertEquals(10002, menu.screenState);

		useServer(false);
		try {
			Phone.press(Phone.FIRE, Canvas.KEY_POUND);
			// the menu is still current under the prompt (10009) until the failed request returns to it
			Phone.waitFor(() -> menu.screenState == 10002 && GMIDlet.display.getCurrent() == menu);
		} finally {
			useServer(true);
		}

		// a table whose first entry has no comma starts with two entries that are not rows
		HttpServer headed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Ann,UK-50 becomes the first row, Ann with 50, and Bo-40 the second, Bo with 40.
		byte[] body = "Weekly~~Top~~Ann,UK-50~~Bo-40~~{4".getBytes(StandardCharsets.UTF_8);
		headed.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		headed.start();
		// Sends the game's request to this server for the rest of the test.
		System.setProperty("http.proxyPort", String.valueOf(headed.getAddress().getPort()));
		try {
			Phone.press(Phone.FIRE, Canvas.KEY_POUND);
			Phone.waitFor(() -> GMIDlet.display.getCurrent() == table);
			Phone.waitFor(() -> Phone.shows(Phone.paint(table), "Bo", 34, 135, Graphics.TOP | Graphics.LEFT));
			screen = Phone.paint(table);
			assertTrue(Phone.shows(screen, "Ann", 34, 110, Graphics.TOP | Graphics.LEFT));
			assertTrue(Phone.shows(screen, "50", 163, 110, Graphics.TOP | Graphics.LEFT));
			assertTrue(Phone.shows(screen, "40", 163, 135, Graphics.TOP | Graphics.LEFT));
		} finally {
			// Stops at once with no delay and points the proxy back at the score server.
			headed.stop(0);
			useServer(true);
		}
	}
}
