/*
 * Starts the MIDlet for every test and checks the way from the loading screen through the sound
 * question to the main menu, menu navigation with wrap-around, the About scroll, the Help text,
 * the sound toggle and volume, Exit, and the bitmap font. A menu item counts as highlighted when a
 * painted frame holds its label where the font draws it on that item's row. Sound is judged by the
 * state of the MIDlet's players, and volume by proxies that record the level each player is given.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the main menu, About and Help, sound, exit and the font. */
public class MenuTest {
	/**
	 * The field initializer runs once per test instance, so each test starts a fresh MIDlet.
	 */
	private final MainCanvas menu = startToSoundQuestion();

	private static MainCanvas startToSoundQuestion() {
		Phone.start();
		return GMIDlet.mainCanvas;
	}

	@After
	public void stop() {
		Phone.stop();
	}

	private static int introState() {
		return GMIDlet.instance.players[0].getState();
	}

	/**
	 * Item i is centred at y = 110 + 25 i: Play at 110, Sound at 160, Help at 235, Exit at 260.
	 */
	private boolean highlighted(String label, int item) {
		Phone.paint(menu); // the Sound label follows the setting from the next paint on
		return Phone.shows(Phone.paint(menu), label, 120, 160 + item * 25 - 50, Graphics.HCENTER | Graphics.VCENTER);
	}

	@Test
	public void startsWithSoundToTheMainMenu() {
		assertEquals(0xff0000, Phone.rgb(Phone.paint(menu), 68, 244)); // the loading screen's progress bar
		Phone.waitFor(() -> menu.screenState == 10013);
		Phone.press(Canvas.KEY_POUND);
		assertEquals(10001, menu.screenState);
		assertTrue(menu.soundEnabled);
		assertEquals(Player.STARTED, introState());
		Phone.press(Phone.FIRE);
		assertEquals(10002, menu.screenState);
		assertTrue(highlighted("Play", 0));
	}

	@Test
	public void startsWithoutSoundToTheMainMenu() {
		Phone.toMenu(false);
		assertEquals(10002, menu.screenState);
		assertFalse(menu.soundEnabled);
		assertTrue(introState() != Player.STARTED);
	}

	@Test
	public void menuHighlightWrapsAtBothEnds() {
		Phone.toMenu(false);
		Phone.press(Phone.UP);
		assertTrue(highlighted("Exit", 6));
		Phone.press(Canvas.KEY_NUM8);
		assertTrue(highlighted("Play", 0));
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertTrue(highlighted("Help", 5));
	}

	/**
	 * Scans rows top-down over the whole 240 by 320 frame for the first black pixel; 320 means
	 * none was found.
	 */
	private static int topmostInk(Image screen) {
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				if (Phone.rgb(screen, x, y) == 0) return y;
			}
		}
		return 320;
	}

	@Test
	public void aboutScrollsAndHelpShowsThenFireReturns() throws Exception {
		Phone.toMenu(false);
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(10008, menu.screenState);
		// Lets the scroll run a while before the first reading, then expects the text to have
		// risen within the next 400 ms.
		Thread.sleep(1500);
		int before = topmostInk(Phone.paint(menu));
		Thread.sleep(400);
		assertTrue(topmostInk(Phone.paint(menu)) < before);
		Phone.press(Phone.FIRE);
		assertEquals(10002, menu.screenState);

		// The highlight stays on About after returning, so four DOWNs reach Help, item 5.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(10010, menu.screenState);
		Image help = Phone.paint(menu);
		for (int i = 0; i < GameResources.helpLabels.length; i++) {
			// Help line i is centred at y = 110 + 23 i.
			assertTrue(Phone.shows(help, GameResources.helpLabels[i], 120, 160 + i * 23 - 50, Graphics.HCENTER | Graphics.VCENTER));
		}
		Phone.press(Phone.FIRE);
		assertEquals(10002, menu.screenState);
	}

	@Test
	public void soundToggleAndVolumeGoThroughThePlayers() {
		Phone.toMenu(true);
		// Two DOWNs from Play reach the Sound item.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertFalse(menu.soundEnabled);
		assertTrue(introState() != Player.STARTED);
		assertTrue(highlighted("Sound Off", 2));
		Phone.press(Phone.FIRE);
		assertEquals(Player.STARTED, introState());
		assertTrue(highlighted("Sound On", 2));

		// MicroEmulator's VolumeControl does nothing: each player is wrapped to record the level set on it
		int[] levels = new int[5];
		for (int i = 0; i < levels.length; i++) {
			Player real = GMIDlet.instance.players[i];
			int index = i;
			VolumeControl volume = (VolumeControl) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { VolumeControl.class },
					(proxy, method, args) -> levels[index] = (Integer) args[0]);
			// Every call but getControl goes on to the real player, so playback is unchanged and
			// only the volume is intercepted.
			GMIDlet.instance.players[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
					(proxy, method, args) -> method.getName().equals("getControl") ? volume : method.invoke(real, args));
		}
		GameResources.volumeHigh = Phone.marker(0xff0000);
		// The high-volume image is drawn from x 169 and cut off by the level: at full it reaches x
		// 191.
		assertEquals(0xff0000, Phone.rgb(Phone.paint(menu), 169 + 22, 158));
		Phone.press(Phone.LEFT, Canvas.KEY_NUM4);
		// Two steps down set every one of the five players to 60; the step is taken both by LEFT
		// and by key 4.
		assertArrayEquals(new int[] { 60, 60, 60, 60, 60 }, levels);
		Image quieter = Phone.paint(menu);
		// At 60 the image ends between x 183 and 185.
		assertEquals(0xff0000, Phone.rgb(quieter, 169 + 14, 158));
		assertTrue(Phone.rgb(quieter, 169 + 16, 158) != 0xff0000);
		// Three steps up, by 6, 6 and RIGHT, show the bar at full again.
		Phone.press(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Phone.RIGHT);
		assertEquals(0xff0000, Phone.rgb(Phone.paint(menu), 169 + 22, 158));
	}

	@Test
	public void exitEndsTheMidlet() {
		Phone.toMenu(false);
		Phone.press(Phone.UP);
		// Sent without waiting, since Exit ends the MIDlet and its event thread may not run
		// another step.
		Phone.send(Phone.FIRE);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GMIDlet.instance);
		assertFalse(GMIDlet.gameView.running);
	}

	@Test
	public void fontDrawsInThreePalettes() {
		// Draws "Wm" in each palette on a blue ground.
		for (int palette = 0; palette < Phone.INKS.length; palette++) {
			Image image = Image.createImage(60, 20);
			int chosen = palette;
			Phone.run(() -> {
				Graphics g = image.getGraphics();
				g.setColor(0x0000ff);
				g.fillRect(0, 0, 60, 20);
				GMIDlet.font.setPalette(chosen);
				GMIDlet.font.drawString(g, "Wm", 2, 2, Graphics.TOP | Graphics.LEFT);
			});
			Set<Integer> colors = new HashSet<>();
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 60; x++) {
					colors.add(Phone.rgb(image, x, y));
				}
			}
			// With the ground removed, only glyph pixels remain, and they must all be the
			// palette's one ink, with no other shade.
			colors.remove(0x0000ff);
			assertEquals(Set.of(Phone.INKS[palette]), colors);
		}
	}

	/**
	 * Centres the text at x 30 so that glyphs of any width land in the same place for comparison.
	 */
	private static int[] drawn(BitmapFont font, String text) {
		Image image = Image.createImage(60, 20);
		font.drawString(image.getGraphics(), text, 30, 2, Graphics.TOP | Graphics.HCENTER);
		int[] pixels = new int[60 * 20];
		image.getRGB(pixels, 0, 60, 0, 0, 60, 20);
		return pixels;
	}

	@Test
	public void fontTakesGlyphsAbove127AndSkipsCharactersBeyondIt() throws Exception {
		byte[] font = BitmapFont.class.getResourceAsStream("/text_N240_320.fnt").readAllBytes();
		// The file has one leading byte, then four-byte records that start with the character
		// code; e ends as the offset of the record for 'e'.
		int e = 1;
		while (font[e] != 'e') e += 4;
		// the same font with one more record, which draws 'é' (233) as 'e'
		byte[] latin = new byte[font.length + 4];
		// The new record goes first, with 233 and the three glyph bytes of 'e', and the original
		// records follow unchanged.
		latin[0] = font[0];
		latin[1] = (byte) 233;
		System.arraycopy(font, e + 1, latin, 2, 3);
		System.arraycopy(font, 1, latin, 5, font.length - 1);
		// Written beside the test classes, so the font finds it as the class-path resource
		// /latin.fnt.
		File classes = new File(MenuTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.write(new File(classes, "latin.fnt").toPath(), latin);
		BitmapFont latinFont = BitmapFont.create("/latin.fnt", new int[][] { { 0x000000, 0x000000 } });
		int[] plain = drawn(latinFont, "e");
		// Makes sure 'e' draws some ink, so the comparisons below are not between two blank
		// images.
		assertTrue(Arrays.stream(plain).anyMatch(pixel -> (pixel & 0xffffff) == 0));
		assertArrayEquals(plain, drawn(latinFont, "\u00e9"));
		// U+0100 and the euro sign do not fit in one byte and are skipped, leaving only the 'e'.
		assertArrayEquals(plain, drawn(latinFont, "\u0100e\u20ac"));
	}
}
