/*
 * Drives whole games in the emulator through Phone: each test starts the MIDlet, reaches the main
 * menu with or without sound, and enters play as the male or female character. Tests then change
 * game fields on the event thread (attention bars, seconds, lastThrowTime) to force throws,
 * catches, stage changes and the idle warning without waiting for them, replace shared images with
 * solid markers, and read single pixels of a painted frame to see where each is drawn. Stop ends
 * the MIDlet after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Play, throws, being caught, stages, the idle warning, pause and the pause menu. */
public class GameTest {
	/**
	 * Three distinct colours, so a single pixel tells which marker was drawn there.
	 */
	private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;
	private final MainCanvas menu;

	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly started MIDlet; menu
	 * is the MainCanvas whose screenState the tests check.
	 */
	public GameTest() {
		Phone.start();
		menu = GMIDlet.mainCanvas;
	}

	@After
	public void stop() {
		Phone.stop();
	}

	private static GameScreen play(boolean sound, boolean female) {
		Phone.toMenu(sound);
		return Phone.play(female);
	}

	/** Throws at a target with the stage's bars full, and the target's bar at the given attention. */
	private static void throwAt(GameScreen game, int target, int attention) {
		Phone.run(() -> {
			for (int i = 0; i < 10; i++) {
				game.attention[i] = 10;
			}
			game.attention[target] = attention;
			// KEY_NUM0 to KEY_NUM9 are the consecutive codes 48 to 57, so adding the target gives
			// that digit's key.
			game.keyPressed(Canvas.KEY_NUM0 + target);
		});
	}

	/**
	 * Waits for the flag to rise and then fall; waiting only for false could return before the
	 * throw had begun.
	 */
	private static void waitForThrowEnd(GameScreen game) {
		Phone.waitFor(() -> game.throwing);
		Phone.waitFor(() -> !game.throwing);
	}

	@Test
	public void playGoesThroughStoryAndCharacterSelectIntoTheGame() {
		Phone.toMenu(false);
		Phone.press(Phone.FIRE);
		assertEquals(10014, menu.screenState);
		Phone.press(Phone.FIRE);
		assertEquals(10003, menu.screenState);
		Phone.press(Phone.RIGHT);
		assertTrue(menu.characterSelectRight);
		Phone.press(Canvas.KEY_NUM4);
		assertFalse(menu.characterSelectRight);
		Phone.press(Phone.FIRE);
		assertEquals(10004, menu.screenState);
		assertTrue(Phone.shows(Phone.paint(menu), "Loading Game Map...", 120, 130, Graphics.HCENTER | Graphics.VCENTER, 0));
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == GMIDlet.gameView);
		assertEquals(1, GMIDlet.gameView.stage);
		assertEquals(0, GMIDlet.gameView.score);
	}

	@Test
	public void throwScoresByAttentionAndDrawsBallHitAndHand() {
		GameResources.papers[3] = Phone.marker(RED);
		GameResources.effect1 = GameResources.effect2 = Phone.marker(GREEN);
		GameResources.femaleHand0 = Phone.marker(BLUE);
		GameScreen game = play(false, true);
		throwAt(game, 1, 4);
		// The score is added when the key is handled: attention 4 gives 7, and the other tests'
		// attention 10 gives 1 and attention 1 gives 10, that is 11 minus the attention.
		assertEquals(7, game.score);
		Set<Integer> seen = new HashSet<>();
		// Paints frames while the throw is pending and collects the colours at the ball's, the
		// hit's and the hand's spots; one frame may miss some, so the set is checked only at the
		// end.
		while (game.throwRequested) {
			Image screen = Phone.paint(game);
			seen.add(Phone.rgb(screen, 72, 145));
			seen.add(Phone.rgb(screen, 61, 119));
			seen.add(Phone.rgb(screen, 189, 272));
		}
		assertTrue(seen.contains(RED) && seen.contains(GREEN) && seen.contains(BLUE));
		Phone.waitFor(() -> game.hitCount == 1);
		assertFalse(game.caught);
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM7)); // stage 1 has no colleague 7: no throw, no points
		assertEquals(7, game.score);

		// A target whose bar is at 0 adds nothing to the score.
		throwAt(game, 2, 0);
		assertEquals(7, game.score);
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM3)); // a key while the ball flies throws nothing more
		assertEquals(7, game.score);
	}

	@Test
	public void maleHandIsDrawnWhenThrowing() {
		GameResources.maleHand1 = Phone.marker(BLUE);
		GameScreen game = play(false, false);
		throwAt(game, 0, 10);
		assertEquals(1, game.score);
		Phone.waitFor(() -> game.throwing);
		// The male hand is checked at 177,260, left of and above the spot used for the female
		// hand.
		assertEquals(BLUE, Phone.rgb(Phone.paint(game), 177, 260));
	}

	@Test
	public void emptyBarAfterAThrowIsCaughtThenGameOverAndScorecard() {
		GameResources.popImage1 = Phone.marker(RED);
		GameScreen game = play(true, false);
		// Scores 11 - 5 = 6, which is why the scorecard later looks for digit image 6.
		throwAt(game, 1, 5);
		Phone.waitFor(() -> game.throwing);
		// Emptying another colleague's bar while the ball flies is what gets the player caught;
		// target 1 keeps its bar at 5.
		Phone.run(() -> game.attention[3] = 0);
		Phone.waitFor(() -> game.caught);
		// A caught throw does not count as a hit.
		assertEquals(0, game.hitCount);
		assertEquals(RED, Phone.rgb(Phone.paint(game), 79, 161));
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == menu);
		assertEquals(10005, menu.screenState);
		// The same player the pause test expects to start for the idle warning; sound was switched
		// on by play(true, false).
		Phone.waitFor(() -> GMIDlet.instance.players[4].getState() == Player.STARTED);

		Phone.press(Phone.FIRE);
		assertEquals(10006, menu.screenState);
		GameResources.scoreDigitImages[6] = Phone.marker(GREEN);
		assertEquals(GREEN, Phone.rgb(Phone.paint(menu), 95, 188));
		Phone.press(Canvas.KEY_STAR);
		assertEquals(10002, menu.screenState);
	}

	@Test
	public void stagesChangeEverySixtySecondsTimesStageThenScorecard() {
		GameResources.stage2Title = Phone.marker(RED);
		GameScreen game = play(false, false);
		// Setting lastThrowTime with the clock keeps the idle warning from firing while time is
		// pushed to 59, one second before stage 2.
		Phone.run(() -> game.seconds = game.lastThrowTime = 59);
		Phone.waitFor(() -> game.stage == 2);
		assertEquals(RED, Phone.rgb(Phone.paint(game), 120, 160));
		Phone.waitFor(() -> !game.starting);
		// Stage 2 still has no colleague 7 but does have a 6.
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM7));
		assertFalse(game.throwRequested);
		Phone.run(() -> game.keyPressed(Canvas.KEY_NUM6));
		assertTrue(game.throwRequested);
		waitForThrowEnd(game);

		for (int stage = 3; stage <= 5; stage++) {
			// Stage n begins at 60 (n - 1) seconds, so last is one second before it: 119, 179 and
			// 239. Reaching stage 5 ends the fourth stage and leads to the scorecard.
			int next = stage, last = 60 * (stage - 1) - 1;
			Phone.waitFor(() -> !game.starting);
			Phone.run(() -> game.seconds = game.lastThrowTime = last);
			Phone.waitFor(() -> game.stage == next);
		}
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == menu);
		assertEquals(10006, menu.screenState);
	}

	@Test
	public void idleTwentySecondsShowsOopsThenFireGoesToTheScorecard() {
		GameResources.oops = Phone.marker(RED);
		GameScreen game = play(false, false);
		// With lastThrowTime left at the start, 21 seconds passes the 20-second idle limit.
		Phone.run(() -> game.seconds = 21);
		Phone.waitFor(() -> game.idleWarning);
		assertEquals(RED, Phone.rgb(Phone.paint(game), 120, 160));
		Phone.press(Phone.FIRE);
		assertEquals(10006, menu.screenState);
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == menu);
	}

	@Test
	public void poundPausesTheClockAndResumesItWithItsSound() throws Exception {
		GameScreen game = play(true, false);
		Phone.waitFor(() -> game.seconds > 0);
		Phone.press(Canvas.KEY_POUND);
		assertTrue(Phone.shows(Phone.paint(game), GameResources.pauseText, 120, 160, Graphics.HCENTER | Graphics.VCENTER, 0));
		Thread.sleep(1100); // the second already begun still counts
		// Read after the pause has settled, so a later tick would show as a change.
		int stopped = game.seconds;
		Thread.sleep(1500);
		assertEquals(stopped, game.seconds);
		Phone.press(Canvas.KEY_POUND);
		Phone.waitFor(() -> game.seconds > stopped);
		Phone.run(() -> game.seconds = game.lastThrowTime + 21); // the idle warning sounds again after the pause
		Phone.waitFor(() -> GMIDlet.instance.players[4].getState() == Player.STARTED);
	}

	private void openPauseMenu() {
		Phone.press(Canvas.KEY_STAR);
		// * hands the display to the menu canvas, in pause-menu state 10012.
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == menu && menu.screenState == 10012);
	}

	@Test
	public void pauseMenuResumesRestartsAndLeaves() {
		GameScreen game = play(false, false);
		throwAt(game, 1, 1);
		waitForThrowEnd(game);
		openPauseMenu();
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == game);
		// Score 10 comes from attention 1; resuming keeps both the score and the hit count.
		assertEquals(10, game.score);
		assertEquals(1, game.hitCount);

		openPauseMenu();
		// One DOWN from Resume selects Restart, which loads the level again and clears score, hits
		// and clock.
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(10004, menu.screenState);
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == game && !game.starting);
		assertEquals(0, game.score);
		assertEquals(0, game.hitCount);
		assertTrue(game.seconds <= 1);

		openPauseMenu();
		Phone.press(Phone.DOWN, Phone.FIRE); // the highlight stays where it was: Restart, then Main Menu
		assertEquals(10002, menu.screenState);

		// Three FIREs go from the main menu through the story and character select into a new
		// game, as Phone.play does.
		Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		Phone.waitFor(() -> GMIDlet.display.getCurrent() == game && !game.starting);
		openPauseMenu();
		Phone.press(Phone.DOWN);
		// Sent without waiting: Exit ends the MIDlet, so an event-thread step queued after it
		// might never run.
		Phone.send(Phone.FIRE);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GMIDlet.instance);
		assertFalse(game.running);
	}
}
