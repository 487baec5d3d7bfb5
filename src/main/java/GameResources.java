/*
 * Holds the screen size, the two draw anchors, every shared image slot and the menu, help and
 * story texts as public static fields, so each screen reads and writes them directly instead of
 * passing them around. Image fields start as null and the arrays start with null slots, and
 * nothing here fills them, so a screen must set a field before it draws it. Because the fields are
 * mutable statics, a value set by one screen, or replaced by a test, is seen by every other screen
 * until it is set again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The images, anchors and texts that the screens share. The images are loaded
 * by the screens themselves and set back to null when no longer needed.
 */
public final class GameResources {

	/**
	 * Matches the 240 by 320 device the tests launch; half of each, 120 and 160, is the point
	 * where the tests look for centred pictures and texts.
	 */
	public static final int screenWidth = 240;
	public static final int screenHeight = 320;

	/**
	 * Top-left anchor: the x and y given to a draw call name the image's upper-left corner.
	 */
	public static final int anchor = Graphics.TOP | Graphics.LEFT;
	/**
	 * Centre anchor: x and y name the image's middle, so drawing at 120,160 centres it on the
	 * screen.
	 */
	public static final int anchorCenter = Graphics.HCENTER | Graphics.VCENTER;

	// Start, menus and character select
	public static Image loadingImage;
	public static Image soundIcon;
	public static Image introImage;
	public static Image menuBackground;
	public static Image menuHighlight;
	public static Image volumeLow;
	public static Image volumeHigh;
	public static Image selectCharacterImage;
	public static Image maleImage;
	public static Image maleTextImage;
	public static Image femaleImage;
	public static Image femaleTextImage;

	// Game over and scorecard
	public static Image gameOverTextImage;
	public static Image[] gameOverFrames = new Image[3];
	public static Image scoreTextImage;
	public static Image totalScoreTextImage;
	/**
	 * Indexed by digit value: a score of 6 is drawn with slot 6, which is where the scorecard test
	 * puts its marker.
	 */
	public static Image[] scoreDigitImages = new Image[10];

	// Status panel: background, "hit" and "time" texts, digits 0..9 and the plus sign (10)
	public static Image panelBackground;
	public static Image panelHitText;
	public static Image panelTimeText;
	public static Image[] digits = new Image[11];

	// Stages
	public static Image stage1Background;
	public static Image l2l3l4Background;
	public static Image stage1Title;
	public static Image stage2Title;
	public static Image stage3Title;
	public static Image stage4Title;
	public static Image deskImage;
	public static Image garbageCanImage;
	public static Image copierImage;

	// Colleagues and their number labels
	public static Image numberBg;
	public static Image[] numbers = new Image[10];
	public static Image person1Img0;
	public static Image person1Img1;
	public static Image person2Img0;
	public static Image person2Img1;
	public static Image person3Img0;
	public static Image person3Img1;
	public static Image person4Img0;
	public static Image person4Img1;
	public static Image person5Img0;
	public static Image person5Img1;
	public static Image person6Img0;
	public static Image person6Img1;
	public static Image person7Img0;
	public static Image person7Img1;
	public static Image person8Img0;
	public static Image person8Img1;
	public static Image person9Img0;
	public static Image person9Img1;

	// The first boss walking away (back) and returning (front), stages 1 and 2
	public static Image boss1BackWalk1Frame0;
	public static Image boss1BackWalk1Frame1;
	public static Image boss1BackWalk2Frame0;
	public static Image boss1BackWalk2Frame1;
	public static Image boss1BackWalk3Frame0;
	public static Image boss1BackWalk3Frame1;
	public static Image boss1BackWalk4Frame0;
	public static Image boss1BackWalk4Frame1;
	public static Image boss1FrontWalk1Frame0;
	public static Image boss1FrontWalk1Frame1;
	public static Image boss1FrontWalk2Frame0;
	public static Image boss1FrontWalk2Frame1;
	public static Image boss1FrontWalk3Frame0;
	public static Image boss1FrontWalk3Frame1;
	public static Image boss1FrontWalk4Frame0;
	public static Image boss1FrontWalk4Frame1;

	// The second boss, stages 3 and 4
	public static Image boss2BackWalk1Frame0;
	public static Image boss2BackWalk1Frame1;
	public static Image boss2BackWalk2Frame0;
	public static Image boss2BackWalk2Frame1;
	public static Image boss2BackWalk3Frame0;
	public static Image boss2BackWalk3Frame1;
	public static Image boss2BackWalk4Frame0;
	public static Image boss2BackWalk4Frame1;
	public static Image boss2FrontWalk1Frame0;
	public static Image boss2FrontWalk1Frame1;
	public static Image boss2FrontWalk2Frame0;
	public static Image boss2FrontWalk2Frame1;
	public static Image boss2FrontWalk3Frame0;
	public static Image boss2FrontWalk3Frame1;
	public static Image boss2FrontWalk4Frame0;
	public static Image boss2FrontWalk4Frame1;

	// Paper balls, hits, attention bars and pop-ups
	public static Image[] papers = new Image[4];
	/**
	 * The throw test gives both hit images the same marker, so it finds the hit whichever of the
	 * two a frame draws.
	 */
	public static Image effect1;
	public static Image effect2;
	public static Image hey1;
	public static Image hey2;
	public static Image oops;
	public static Image popImage0;
	public static Image popImage1;
	public static Image barEmpty;
	public static Image barFull;

	// The player's hands and naughty poses
	public static Image maleHand0;
	public static Image maleHand1;
	public static Image maleNaughty0;
	public static Image maleNaughty1;
	public static Image femaleHand0;
	public static Image femaleHand1;
	public static Image femaleNaughty0;
	public static Image femaleNaughty1;

	// Texts, in the order the screens handle them
	public static String[] mainMenuLabels = { "Play", "About", "Sound Off", "High Scores", "Online Scores", "Help", "Exit" };
	/**
	 * The tests count steps down from Resume: one DOWN reaches Restart, two reach Main Menu, so
	 * reordering these changes what each step selects.
	 */
	public static String[] pauseMenuLabels = { "Resume", "Restart", "Main Menu", "Exit" };
	public static String[] optionMenuLabels = { "View the online", "high scores?" };
	public static String[] profileLabels = { "Submit your score", "to the high scores", "and online?" };
	/**
	 * The Help screen draws entry i centred at y = 110 + 23 i, so the eighth line sits at 271 and
	 * a ninth would sit at 294.
	 */
	public static String[] helpLabels = { "Keys 0-9 throw a paper", "ball at a colleague,", "0 at the boss. Aim at", "low attention bars:", "more points. If a bar", "is empty after a throw,", "you are caught!", "#: pause  *: menu" };
	/**
	 * The About screen scrolls these lines upward; the empty strings leave blank lines between the
	 * paragraphs.
	 */
	public static String[] scrollLines = { "Uranium Inc", "", "Another dull day at", "the office. Liven it", "up: throw paper balls", "at your colleagues", "and your boss, but", "don't get caught!", "", "The less they pay", "attention, the more", "points you score." };

	/**
	 * The sound question is answered with # for sound and * for mute, as the tests press them.
	 */
	public static String confirmHint = "Sound";
	public static String cancelHint = "Mute";
	public static String footerLeftText = "Menu";
	public static String footerLeftAltText = "Back";
	public static String footerRightText = "Yes";
	public static String footerRightShortText = "Next";
	/**
	 * Drawn centred at 120,160 in palette 0 while the game is paused; the pause test draws this
	 * same field to compare, so a change here is followed by the test.
	 */
	public static String pauseText = "Paused - # to resume";
}
