import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GMIDlet in MicroEmulator's headless launcher, as the phone starts it, and drives it
 * through the emulator's event thread: keys, paints and checks are queued behind its own paints.
 */
final class Phone {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/** The ink of GMIDlet's three font palettes: white, black and grey. */
	static final int[] INKS = { 0xffffff, 0x000000, 0x545454 };

	/**
	 * Args are the four fixed ones, then the options, then the MIDlet class last, hence the 5
	 * extra slots; start("--rms", "file") gives 7.
	 */
	static void start(String... options) {
		String[] args = new String[options.length + 5];
		String[] fixed = { "--usesystemclassloader", "--resizableDevice", "240", "320" };
		System.arraycopy(fixed, 0, args, 0, 4);
		System.arraycopy(options, 0, args, 4, options.length);
		args[args.length - 1] = "GMIDlet";
		GMIDlet.display = null; // a static outlives the MIDlet here, as it would not on a phone
		Headless.main(args);
		// Returns only once GMIDlet has set display and shown mainCanvas, so callers can use both
		// at once.
		waitFor(() -> GMIDlet.display != null && GMIDlet.display.getCurrent() == GMIDlet.mainCanvas);
	}

	/** Ends the MIDlet on the event thread, as its Exit does, so that no paint comes between; unless it has ended. */
	static void stop() {
		if (MIDletBridge.getCurrentMIDlet() != GMIDlet.instance) return;
		run(() -> {
			GMIDlet.instance.destroyApp(true);
			GMIDlet.instance.notifyDestroyed();
		});
	}

	static void press(int... keys) {
		for (int key : keys) {
			send(key);
			// The empty run returns only after what was queued before it, so each key is handled
			// before the next is sent.
			run(() -> {});
		}
	}

	/** Queues a key press without waiting for it. */
	static void send(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	/** Runs the action on the event thread; what it throws is thrown here. */
	static void run(Runnable action) {
		// The latch and one-slot array carry the result out of the lambda, so a failure surfaces
		// on the test thread.
		CountDownLatch done = new CountDownLatch(1);
		RuntimeException[] thrown = new RuntimeException[1];
		GMIDlet.display.callSerially(() -> {
			try {
				action.run();
			} catch (RuntimeException e) {
				thrown[0] = e;
			} finally {
				done.countDown();
			}
		});
		try {
			assertTrue("event thread stuck", done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Only RuntimeExceptions are carried over; an Error in the action still releases the latch
		// but stays on the event thread.
		if (thrown[0] != null) throw thrown[0];
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 20 seconds, then fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static Image paint(BaseCanvas canvas) {
		Image image = Image.createImage(240, 320);
		run(() -> canvas.paint(image.getGraphics()));
		return image;
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so values compare with the plain RGB in INKS.
		return pixel[0] & 0xffffff;
	}

	/** A solid square that stands in for a blank placeholder, so that a test can see where it is drawn. */
	static Image marker(int color) {
		Image image = Image.createImage(30, 12);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 30, 12);
		return image;
	}

	/** True when the screen holds the text as the font draws it in black (palette 1) at that place. */
	static boolean shows(Image screen, String text, int x, int y, int anchor) {
		return shows(screen, text, x, y, anchor, 1);
	}

	/** True when the screen holds the text as the font draws it in that palette at that place. */
	static boolean shows(Image screen, String text, int x, int y, int anchor, int palette) {
		int ink = INKS[palette];
		Image expected = Image.createImage(240, 320);
		run(() -> {
			Graphics g = expected.getGraphics();
			// Blue is none of the INKS, so only pixels the font draws match the ink.
			g.setColor(0x0000ff);
			g.fillRect(0, 0, 240, 320);
			GMIDlet.font.setPalette(palette);
			GMIDlet.font.drawString(g, text, x, y, anchor);
		});
		int inked = 0;
		for (int py = 0; py < 320; py++) {
			for (int px = 0; px < 240; px++) {
				// Only the font's inked pixels are checked; other drawing on the screen never
				// makes this false.
				if (rgb(expected, px, py) == ink) {
					if (rgb(screen, px, py) != ink) return false;
					inked++;
				}
			}
		}
		// Text that inks no pixel, such as "", gives false.
		return inked > 0;
	}

	/** From the start of the MIDlet to the main menu, answering the sound question. */
	static void toMenu(boolean sound) {
		waitFor(() -> GMIDlet.mainCanvas.screenState == 10013);
		// POUND answers the sound question with yes, STAR with no.
		press(sound ? Canvas.KEY_POUND : Canvas.KEY_STAR);
		press(FIRE);
	}

	/** From the main menu through the story, character select and level loading into the game. */
	static GameScreen play(boolean female) {
		press(FIRE, FIRE);
		if (female) press(RIGHT);
		press(FIRE);
		waitFor(() -> GMIDlet.display.getCurrent() == GMIDlet.gameView && !GMIDlet.gameView.starting);
		return GMIDlet.gameView;
	}
}
