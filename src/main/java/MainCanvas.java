/*
 * Drives every screen outside gameplay on one canvas, where the integer screenState decides what
 * paint draws and how keyPressed reacts. The screens are the splash progress bar, sound choice,
 * intro, main menu, character select, staged level loading, game-over animation, score card,
 * profile prompt, scrolling info text, options, help, leaderboard and pause menu. The constructor
 * loads the splash images and sounds, parses the saved high scores and profile, and starts in the
 * splash state. paint advances per-frame counters and moves on by itself from the splash and from
 * level loading, where it hands the display to GMIDlet.gameView; every other screen change comes
 * from keyPressed. Images live in static GameResources fields, are loaded only while null and are
 * set to null to release them, so a state can draw an image only after an earlier step has loaded
 * it. Counters step once per paint call, so animation and loading speed follow how often the
 * canvas is repainted.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.control.VolumeControl;

/**
 * Основной класс экранов меню и игры, отвечает за отображение и взаимодействие
 * с различными экранами меню, анимацией загрузки и управлением.
 */
public final class MainCanvas extends BaseCanvas {

    // Громкость звука и менеджер управления звуком
    private VolumeControl volControl;
    /**
     * Volume step, kept in 0..5 by the left and right keys. Each step is pushed to every player as
     * level volSound * 20, so 5 gives 100 and 0 gives 0. The main menu's volume bar shows 5 *
     * volSound pixels of the full-volume image.
     */
    private int volSound = 5;

    // Переменные анимации загрузки и прокрутки текста
    private int loadingProgress;
    /**
     * Eight-line window of the info scroller; drawScrollingText shifts it up one row every 20
     * paints and appends the next source line at the bottom.
     */
    private String[] scrollText;
    /**
     * Paint counter for the info screens. Its value mod 20 is the pixel offset within the current
     * line step, and each multiple of 20 triggers the next shift. It is never reset, so the scroll
     * resumes where it stopped when an info screen is entered again.
     */
    private int scrollFrame = 0;
    /**
     * Index of the next source line to append; it runs three blank slots past the end of the text
     * and then returns to 0.
     */
    private int nextScrollLine = 0;

    // Другие переменные для состояния экрана, анимации, таблицы очков, звуков и
    // выбора игрока
    private int frameCounter;
    /**
     * Paints spent on the game-over screen. It picks the animation frame and triggers sound 4 on
     * the first paint. The score screen resets it to 0 so the next game over starts from the
     * beginning again.
     */
    private int gameOverFrame;
    /**
     * Score copied from GMIDlet.gameView on every score screen paint; the profile screen's confirm
     * key later hands this value to ScoreForm.score.
     */
    private int gameScore;
    /**
     * Level-loading progress from 0 to 100, advanced by one per paint in state 10004. The
     * game-over, score and pause screens set it back to 0, so the next load runs every stage again
     * instead of going straight to the game view.
     */
    private int loadStep;
    /**
     * Current screen code, 10000 to 10014. It is public so other code can switch screens; any
     * other value makes paint draw only the black clear.
     */
    public int screenState;
    /**
     * Highlighted row of the main menu. Up and down wrap it around, and keyPressed gives fixed
     * meanings to indexes 0 through 6. Index 2 is the sound row, which also takes the volume keys.
     */
    private int mainMenuSelection;
    /**
     * Highlighted row of the pause menu, wrapped like the main menu. Indexes 0 to 3 resume, reload
     * the level, return to the main menu and quit.
     */
    private int pauseMenuSelection;
    /**
     * Character choice: false puts the selection marker under the left figure drawn from
     * maleImage, true under the right one drawn from femaleImage.
     */
    public boolean characterSelectRight;
    /**
     * Sound on or off, as picked on the sound choice screen or toggled from the main menu; every
     * change is mirrored into GMIDlet.gameView.soundActive.
     */
    public boolean soundEnabled;

    // Названия и таблицы лидеров для меню
    public String[] highScoreNames = { "A", "B", "C", "D", "E" };
    /**
     * Scores for the five ranks; a zero entry is shown as "---" on the leaderboard.
     */
    public int[] highScores = new int[5];

    // Конструктор, загружающий ресурсы и инициализирующий экран
    public MainCanvas() {
        // Eight empty strings, one per visible scroller row, so the info text rises in from below
        // over blank rows.
        scrollText = new String[] { "", "", "", "", "", "", "", "" };
        // Only the splash, sound choice and intro images are loaded here; the main menu paint
        // drops these three references again.
        GameResources.loadingImage = loadImage("/loading.png");
        GameResources.soundIcon = loadImage("/sound.png");
        GameResources.introImage = loadImage("/intro.png");
        // All sounds are loaded up front; this class then plays and stops them by index through
        // playSound and stopSound.
        GMIDlet.instance.loadIntroSound();
        GMIDlet.instance.loadGameOverSound();
        GMIDlet.instance.loadThrowSound();
        GMIDlet.instance.loadHitSound();
        GMIDlet.instance.loadLaughSound();
        // loadGame fills ScoreForm.saveData; null or an empty string leaves the default names and
        // zero scores in place.
        ScoreForm.loadGame();
        // Saved data is one string in which each field sits between two marker characters, in this
        // fixed order: name0 @ score0 / name1 * score1 ~ name2 ^ score2 ( name3 ) score3 ! name4 #
        // score4 % playerName & email $ country +. For example, "Ann@120/Bob*90~..." gives
        // highScoreNames[0] = "Ann", highScores[0] = 120 and highScoreNames[1] = "Bob". indexOf
        // finds the first occurrence, so a stored value must not contain any of these markers.
        if (ScoreForm.saveData != null && ScoreForm.saveData.equals("") == false) {
            try {
                highScoreNames[0] = ScoreForm.saveData.substring(0, ScoreForm.saveData.indexOf('@'));
                highScores[0] = Integer.parseInt(
                        ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('@') + 1, ScoreForm.saveData.indexOf('/')));
                highScoreNames[1] = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('/') + 1,
                        ScoreForm.saveData.indexOf('*'));
                highScores[1] = Integer.parseInt(
                        ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('*') + 1, ScoreForm.saveData.indexOf('~')));
                highScoreNames[2] = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('~') + 1,
                        ScoreForm.saveData.indexOf('^'));
                highScores[2] = Integer.parseInt(
                        ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('^') + 1, ScoreForm.saveData.indexOf('(')));
                highScoreNames[3] = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('(') + 1,
                        ScoreForm.saveData.indexOf(')'));
                highScores[3] = Integer.parseInt(
                        ScoreForm.saveData.substring(ScoreForm.saveData.indexOf(')') + 1, ScoreForm.saveData.indexOf('!')));
                highScoreNames[4] = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('!') + 1,
                        ScoreForm.saveData.indexOf('#'));
                highScores[4] = Integer.parseInt(
                        ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('#') + 1, ScoreForm.saveData.indexOf('%')));
                GMIDlet.playerName = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('%') + 1,
                        ScoreForm.saveData.indexOf('&'));
                GMIDlet.email = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('&') + 1,
                        ScoreForm.saveData.indexOf('$'));
                GMIDlet.country = ScoreForm.saveData.substring(ScoreForm.saveData.indexOf('$') + 1,
                        ScoreForm.saveData.indexOf('+'));
            } catch (Exception ex) {
                // A missing marker makes substring throw, and a non-numeric score makes parseInt
                // throw. Either way parsing stops at that field: earlier fields keep their new
                // values and the rest keep their defaults.
                ex.printStackTrace();
            }
        }
        // Menu images must be present before the main menu state is first painted.
        loadMenuImages();
        // Start at the splash screen, whose paint later moves on to the sound choice screen.
        screenState = 10000;
    }

    // Метод для загрузки изображений анимации окончания игры
    public static void loadGameOverImages() {
        // Загрузка текстовых изображений на экране конца игры
        if (GameResources.gameOverTextImage == null)
            GameResources.gameOverTextImage = loadImage("/gameover/go_text.png");

        // Загрузка кадров анимации окончания игры
        for (int frameIdx = 0; frameIdx < GameResources.gameOverFrames.length; frameIdx++) {
            // Each slot is loaded only while null, so a second call only fills gaps. File numbers
            // start at 1, so slot 0 reads go1.png; the game-over paint uses slots 0, 1 and 2.
            if (GameResources.gameOverFrames[frameIdx] == null) {
                GameResources.gameOverFrames[frameIdx] = loadImage("/gameover/go" + (frameIdx + 1) + ".png");
            }
        }

        // Загрузка изображений цифр очков
        for (int digit = 0; digit < GameResources.scoreDigitImages.length; digit++) {
            // Digit image i comes from scorecard/i.png, so the score screen can index this array
            // directly with a decimal digit.
            if (GameResources.scoreDigitImages[digit] == null)
                GameResources.scoreDigitImages[digit] = loadImage("/scorecard/" + digit + ".png");
        }
        // Labels for the score screen, loaded only when missing, like the rest.
        if (GameResources.scoreTextImage == null)
            GameResources.scoreTextImage = loadImage("/scorecard/txt_scorecard.png");
        if (GameResources.totalScoreTextImage == null)
            GameResources.totalScoreTextImage = loadImage("/scorecard/txt_total-score.png");
    }

    // Метод для загрузки изображений меню
    public static void loadMenuImages() {
        // Загрузка изображений фона, значков и меню
        if (GameResources.menuBackground == null)
            GameResources.menuBackground = loadImage("/mbg.png");
        // Same load-if-null pattern as above. Level loading sets all of these to null, so this
        // method must run again before any menu screen draws them, because Graphics.drawImage
        // throws on a null image.
        if (GameResources.volumeLow == null)
            GameResources.volumeLow = loadImage("/vol0.png");
        if (GameResources.volumeHigh == null)
            GameResources.volumeHigh = loadImage("/vol1.png");
        if (GameResources.selectCharacterImage == null)
            GameResources.selectCharacterImage = loadImage("/select_character.png");
        if (GameResources.maleImage == null)
            GameResources.maleImage = loadImage("/male.png");
        if (GameResources.maleTextImage == null)
            GameResources.maleTextImage = loadImage("/txt_male.png");
        if (GameResources.femaleImage == null)
            GameResources.femaleImage = loadImage("/female.png");
        if (GameResources.femaleTextImage == null)
            GameResources.femaleTextImage = loadImage("/txt_female.png");
        if (GameResources.menuHighlight == null)
            GameResources.menuHighlight = loadImage("/select_menu.png");
    }

    // Основной метод отрисовки экрана
    public final void paint(Graphics g) {
        // Очистка экрана, отрисовка различных экранов в зависимости от состояния
        // (загрузка, меню, настройки и т.д.)
        g.setColor(0, 0, 0);
        // Clear the whole screen first, so every state draws on a black background.
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

        // Обновление счетчика кадров для анимации
        if (frameCounter < 2000) {
            // The frame counter wraps back to 0 after 2000 to stay bounded.
            frameCounter++;
        } else {
            frameCounter = 0;
        }

        // Логика для каждого состояния экрана (загрузка, меню, анимация, пауза, НАСТРОЙКИ
        // и т.д.)
        switch (screenState) {
            // Splash screen: draws the loading image and a progress bar that fills over 21 paints.
            case 10000:
                // Отображение заставки с прогрессом загрузки
                g.setColor(16777215);
                g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                g.drawImage(GameResources.loadingImage, GameResources.screenWidth / 2, GameResources.screenHeight / 2,
                        GameResources.anchorCenter);
                // Progress counts paints. For values 1 to 21 the fill is 5 * loadingProgress wide:
                // 10 gives 50 pixels and 21 gives 105, which fills the 106-wide outline that
                // starts one pixel further left.
                loadingProgress++;
                if (loadingProgress <= 21) {
                    g.setColor(0);
                    g.drawRect(66, 240, 106, 8);
                    g.setColor(16711680);
                    g.fillRect(67, 241, loadingProgress * 5, 7);
                } else {
                    // On the 22nd paint the counter is reset and the sound choice screen follows.
                    loadingProgress = 0;
                    screenState = 10013;
                }
                break;
            // The intro stays up until the fire key leads to the main menu.
            case 10001:
                // Отображение интро-экрана
                g.drawImage(GameResources.introImage, GameResources.screenWidth / 2,
                        GameResources.screenHeight / 2, GameResources.anchorCenter);
                break;
            // Main menu: the splash-only images are released on every paint while it is shown.
            case 10002:
                // Главное меню игры
                GameResources.soundIcon = null;
                GameResources.loadingImage = null;
                GameResources.introImage = null;
                // Collecting right after the three references are dropped lets their memory be
                // reclaimed before the menu images are drawn.
                System.gc();
                g.drawImage(GameResources.menuBackground, GameResources.screenWidth / 2,
                        GameResources.screenHeight / 2, GameResources.anchorCenter);

                // Подсветка выбранного пункта меню
                GMIDlet.font.setPalette(1);
                // Row y is screenHeight / 2 + menuIdx * 25 - 50, so row 3 sits at screenHeight / 2
                // + 25. The highlight bar for the selected row is drawn 2 pixels lower, behind its
                // label. The selected label uses palette 1 and the others use palette 2.
                for (int menuIdx = 0; menuIdx < GameResources.mainMenuLabels.length; menuIdx++) {
                    if (menuIdx == mainMenuSelection) {
                        GMIDlet.font.setPalette(1);
                        g.drawImage(GameResources.menuHighlight, GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 + menuIdx * 25 - 48, GameResources.anchorCenter);
                        GMIDlet.font.drawString(g, GameResources.mainMenuLabels[menuIdx], GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 + menuIdx * 25 - 50, GameResources.anchorCenter);
                    } else {
                        GMIDlet.font.setPalette(2);
                        GMIDlet.font.drawString(g, GameResources.mainMenuLabels[menuIdx], GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 + menuIdx * 25 - 50, GameResources.anchorCenter);
                    }
                    // Label 2 is rewritten after it has been drawn in this pass, so a sound toggle
                    // shows up in the label only on the next paint.
                    if (menuIdx == 2) {
                        if (soundEnabled) {
                            GameResources.mainMenuLabels[2] = "Sound On";
                        } else {
                            GameResources.mainMenuLabels[2] = "Sound Off";
                        }
                    }
                }

                // Отображение уровня громкости, если звук включен
                if (GameResources.mainMenuLabels[2] == "Sound On") {
                    // Both possible labels are assigned from string literals just above, and Java
                    // interns equal literals. So the reference comparison matches exactly when the
                    // label was last set to "Sound On", and the volume bar shows only then.
                    g.drawImage(GameResources.volumeLow, 160, 153, GameResources.anchor);
                    // Clipping to 5 * volSound pixels reveals part of the full-volume image over
                    // the empty one; volSound 3 shows 15 pixels and 0 shows none.
                    g.setClip(169, 153, 5 * volSound, 20);
                    g.drawImage(GameResources.volumeHigh, 169, 154, GameResources.anchor);
                }
                break;
            // Character select: the two figures with their captions, plus a marker under the
            // chosen side.
            case 10003:
                // Экран выбора персонажа
                GMIDlet.instance.stopSound(0);
                g.drawImage(GameResources.menuBackground, GameResources.screenWidth / 2,
                        GameResources.screenHeight / 2, GameResources.anchorCenter);
                g.drawImage(GameResources.maleImage, 30, 109, GameResources.anchor);
                g.drawImage(GameResources.maleTextImage, 61, 271, GameResources.anchor);
                g.drawImage(GameResources.femaleImage, 134, 119, GameResources.anchor);
                g.drawImage(GameResources.femaleTextImage, 143, 270, GameResources.anchor);
                // The marker goes under the right figure when characterSelectRight is true,
                // otherwise under the left one.
                if (characterSelectRight) {
                    g.drawImage(GameResources.selectCharacterImage, 126, 256, GameResources.anchor);
                } else {
                    g.drawImage(GameResources.selectCharacterImage, 40, 257, GameResources.anchor);
                }
                break;
            // Level loading is split across paints so the progress bar is drawn between stages.
            // After the increment, loadStep 1 to 14 frees menu images and loads the map, 15 to 49
            // loads colleagues, 50 to 84 loads bosses, and 85 to 100 loads paper balls.
            case 10004:
                // Загрузка уровня
                if (loadStep < 100) {
                    // loadStep reaches 100 on the 100th loading paint and then stops growing.
                    loadStep++;
                    GMIDlet.font.setPalette(0);
                    // The first stage runs on 14 paints; the null checks make repeats cheap, and
                    // resetting gameView to the same values gives the same result each time.
                    if (loadStep < 15) {
                        if (GameResources.menuBackground != null)
                            GameResources.menuBackground = null;
                        if (GameResources.volumeLow != null)
                            GameResources.volumeLow = null;
                        if (GameResources.volumeHigh != null)
                            GameResources.volumeHigh = null;
                        if (GameResources.selectCharacterImage != null)
                            GameResources.selectCharacterImage = null;
                        if (GameResources.maleImage != null)
                            GameResources.maleImage = null;
                        if (GameResources.maleTextImage != null)
                            GameResources.maleTextImage = null;
                        if (GameResources.femaleImage != null)
                            GameResources.femaleImage = null;
                        if (GameResources.femaleTextImage != null)
                            GameResources.femaleTextImage = null;
                        if (GameResources.menuHighlight != null)
                            GameResources.menuHighlight = null;
                        if (GameResources.gameOverTextImage != null)
                            GameResources.gameOverTextImage = null;
                        for (int frameIdx = 0; frameIdx < GameResources.gameOverFrames.length; frameIdx++) {
                            if (GameResources.gameOverFrames[frameIdx] != null) {
                                GameResources.gameOverFrames[frameIdx] = null;
                            }
                        }
                        if (GameResources.scoreTextImage != null)
                            GameResources.scoreTextImage = null;
                        if (GameResources.totalScoreTextImage != null)
                            GameResources.totalScoreTextImage = null;
                        for (int digit = 0; digit < GameResources.scoreDigitImages.length; digit++) {
                            if (GameResources.scoreDigitImages[digit] != null) {
                                GameResources.scoreDigitImages[digit] = null;
                            }
                        }
                        // Reset the game view for a fresh round: stage 1, selectedIndex 10, every
                        // attention entry 10, every selected flag false, and timers and boss
                        // position at 0.
                        GMIDlet.gameView.seconds = 0;
                        GMIDlet.gameView.bossX = 0;
                        GMIDlet.gameView.bossY = 0;
                        GMIDlet.gameView.introFrames = 0;
                        GMIDlet.gameView.lastThrowTime = 0;
                        GMIDlet.gameView.bossReturning = false;
                        GMIDlet.gameView.caught = false;
                        GMIDlet.gameView.checkPending = false;
                        GMIDlet.gameView.starting = true;
                        GMIDlet.gameView.idleWarning = false;
                        for (int i = 0; i < GMIDlet.gameView.selected.length; i++) {
                            GMIDlet.gameView.selected[i] = false;
                        }
                        GMIDlet.gameView.gameOverShown = false;
                        GMIDlet.gameView.throwing = false;
                        GMIDlet.gameView.handHidden = false;
                        GMIDlet.gameView.stage = 1;
                        GMIDlet.gameView.throwFrame = 0;
                        GMIDlet.gameView.selectedIndex = 10;
                        GMIDlet.gameView.frameCounter = 0;
                        GMIDlet.gameView.bossFrame = 0;
                        for (int i = 0; i < GMIDlet.gameView.attention.length; i++) {
                            GMIDlet.gameView.attention[i] = 10;
                        }
                        GMIDlet.gameView.throwRequested = false;
                        GMIDlet.gameView.ready = false;
                        // Collect after releasing the menu, game-over and scorecard images and
                        // before loading the level images, so the freed memory is available for
                        // them.
                        System.gc();
                        GMIDlet.font.drawString(g, "Loading Game Map...", GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 - 30, GameResources.anchorCenter);

                        // Map, panel, digit and level title images, each loaded only when missing.
                        if (GameResources.panelBackground == null)
                            GameResources.panelBackground = loadImage("/panel/bg.png");
                        if (GameResources.panelHitText == null)
                            GameResources.panelHitText = loadImage("/panel/txt_hit.png");
                        if (GameResources.panelTimeText == null)
                            GameResources.panelTimeText = loadImage("/panel/txt_time.png");
                        for (int digit = 0; digit < GameResources.digits.length; digit++) {
                            if (GameResources.digits[digit] == null)
                                GameResources.digits[digit] = loadImage("/panel/" + digit + ".png");
                        }
                        if (GameResources.stage1Background == null)
                            GameResources.stage1Background = loadImage("/L1_bg.png");
                        if (GameResources.l2l3l4Background == null)
                            GameResources.l2l3l4Background = loadImage("/L2_L3_L4_bg.png");
                        if (GameResources.stage1Title == null)
                            GameResources.stage1Title = loadImage("/level_1.png");
                        if (GameResources.stage2Title == null)
                            GameResources.stage2Title = loadImage("/level_2.png");
                        if (GameResources.stage3Title == null)
                            GameResources.stage3Title = loadImage("/level_3.png");
                        if (GameResources.stage4Title == null)
                            GameResources.stage4Title = loadImage("/level_4.png");
                        if (GameResources.copierImage == null)
                            GameResources.copierImage = loadImage("/copier.png");
                        if (GameResources.deskImage == null)
                            GameResources.deskImage = loadImage("/desk.png");
                        if (GameResources.garbageCanImage == null)
                            GameResources.garbageCanImage = loadImage("/garbage-can.png");
                    } else if (loadStep < 50) {
                        // Second stage, loadStep 15 to 49: GameScreen.loadPeopleImages is called
                        // on each of these 35 paints.
                        GMIDlet.font.drawString(g, "Loading Colleagues...", GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 - 30, GameResources.anchorCenter);
                        GameScreen.loadPeopleImages();
                    } else if (loadStep < 85) {
                        GMIDlet.font.drawString(g, "Loading Boss...", GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 - 30, GameResources.anchorCenter);
                        // Two boss sets, each with four back and four front walks of two frames
                        // each. They load only when missing, so the paints after the first in this
                        // stage read no files.
                        if (GameResources.boss1BackWalk1Frame0 == null)
                            GameResources.boss1BackWalk1Frame0 = loadImage("/boss_1/back-walk1_0.png");
                        if (GameResources.boss1BackWalk1Frame1 == null)
                            GameResources.boss1BackWalk1Frame1 = loadImage("/boss_1/back-walk1_1.png");
                        if (GameResources.boss1BackWalk2Frame0 == null)
                            GameResources.boss1BackWalk2Frame0 = loadImage("/boss_1/back-walk2_0.png");
                        if (GameResources.boss1BackWalk2Frame1 == null)
                            GameResources.boss1BackWalk2Frame1 = loadImage("/boss_1/back-walk2_1.png");
                        if (GameResources.boss1BackWalk3Frame0 == null)
                            GameResources.boss1BackWalk3Frame0 = loadImage("/boss_1/back-walk3_0.png");
                        if (GameResources.boss1BackWalk3Frame1 == null)
                            GameResources.boss1BackWalk3Frame1 = loadImage("/boss_1/back-walk3_1.png");
                        if (GameResources.boss1BackWalk4Frame0 == null)
                            GameResources.boss1BackWalk4Frame0 = loadImage("/boss_1/back-walk4_0.png");
                        if (GameResources.boss1BackWalk4Frame1 == null)
                            GameResources.boss1BackWalk4Frame1 = loadImage("/boss_1/back-walk4_1.png");
                        if (GameResources.boss1FrontWalk1Frame0 == null)
                            GameResources.boss1FrontWalk1Frame0 = loadImage("/boss_1/front-walk1_0.png");
                        if (GameResources.boss1FrontWalk1Frame1 == null)
                            GameResources.boss1FrontWalk1Frame1 = loadImage("/boss_1/front-walk1_1.png");
                        if (GameResources.boss1FrontWalk2Frame0 == null)
                            GameResources.boss1FrontWalk2Frame0 = loadImage("/boss_1/front-walk2_0.png");
                        if (GameResources.boss1FrontWalk2Frame1 == null)
                            GameResources.boss1FrontWalk2Frame1 = loadImage("/boss_1/front-walk2_1.png");
                        if (GameResources.boss1FrontWalk3Frame0 == null)
                            GameResources.boss1FrontWalk3Frame0 = loadImage("/boss_1/front-walk3_0.png");
                        if (GameResources.boss1FrontWalk3Frame1 == null)
                            GameResources.boss1FrontWalk3Frame1 = loadImage("/boss_1/front-walk3_1.png");
                        if (GameResources.boss1FrontWalk4Frame0 == null)
                            GameResources.boss1FrontWalk4Frame0 = loadImage("/boss_1/front-walk4_0.png");
                        if (GameResources.boss1FrontWalk4Frame1 == null)
                            GameResources.boss1FrontWalk4Frame1 = loadImage("/boss_1/front-walk4_1.png");
                        if (GameResources.boss2BackWalk1Frame0 == null)
                            GameResources.boss2BackWalk1Frame0 = loadImage("/boss_2/back-walk1_0.png");
                        if (GameResources.boss2BackWalk1Frame1 == null)
                            GameResources.boss2BackWalk1Frame1 = loadImage("/boss_2/back-walk1_1.png");
                        if (GameResources.boss2BackWalk2Frame0 == null)
                            GameResources.boss2BackWalk2Frame0 = loadImage("/boss_2/back-walk2_0.png");
                        if (GameResources.boss2BackWalk2Frame1 == null)
                            GameResources.boss2BackWalk2Frame1 = loadImage("/boss_2/back-walk2_1.png");
                        if (GameResources.boss2BackWalk3Frame0 == null)
                            GameResources.boss2BackWalk3Frame0 = loadImage("/boss_2/back-walk3_0.png");
                        if (GameResources.boss2BackWalk3Frame1 == null)
                            GameResources.boss2BackWalk3Frame1 = loadImage("/boss_2/back-walk3_1.png");
                        if (GameResources.boss2BackWalk4Frame0 == null)
                            GameResources.boss2BackWalk4Frame0 = loadImage("/boss_2/back-walk4_0.png");
                        if (GameResources.boss2BackWalk4Frame1 == null)
                            GameResources.boss2BackWalk4Frame1 = loadImage("/boss_2/back-walk4_1.png");
                        if (GameResources.boss2FrontWalk1Frame0 == null)
                            GameResources.boss2FrontWalk1Frame0 = loadImage("/boss_2/front-walk1_0.png");
                        if (GameResources.boss2FrontWalk1Frame1 == null)
                            GameResources.boss2FrontWalk1Frame1 = loadImage("/boss_2/front-walk1_1.png");
                        if (GameResources.boss2FrontWalk2Frame0 == null)
                            GameResources.boss2FrontWalk2Frame0 = loadImage("/boss_2/front-walk2_0.png");
                        if (GameResources.boss2FrontWalk2Frame1 == null)
                            GameResources.boss2FrontWalk2Frame1 = loadImage("/boss_2/front-walk2_1.png");
                        if (GameResources.boss2FrontWalk3Frame0 == null)
                            GameResources.boss2FrontWalk3Frame0 = loadImage("/boss_2/front-walk3_0.png");
                        if (GameResources.boss2FrontWalk3Frame1 == null)
                            GameResources.boss2FrontWalk3Frame1 = loadImage("/boss_2/front-walk3_1.png");
                        if (GameResources.boss2FrontWalk4Frame0 == null)
                            GameResources.boss2FrontWalk4Frame0 = loadImage("/boss_2/front-walk4_0.png");
                        if (GameResources.boss2FrontWalk4Frame1 == null)
                            GameResources.boss2FrontWalk4Frame1 = loadImage("/boss_2/front-walk4_1.png");
                    } else {
                        GMIDlet.font.drawString(g, "Loading Paperballs...", GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 - 30, GameResources.anchorCenter);
                        // Last stage, loadStep 85 to 100: GameScreen.loadGameImages is called on
                        // each of these 16 paints.
                        GameScreen.loadGameImages();
                    }
                    // Bar width is loadStep << 1, that is 2 * loadStep: step 50 fills 100 pixels
                    // and step 100 fills 200 inside the 201-wide box.
                    g.setColor(16777215);
                    g.fillRect(20, 150, 201, 20);
                    g.setColor(3715294);
                    g.fillRect(21, 151, loadStep << 1, 18);
                    // Score, hit count, timer, caught flag and idle check are cleared on every
                    // loading paint, not only in the first stage.
                    GMIDlet.gameView.score = 0;
                    GMIDlet.gameView.hitCount = 0;
                    GMIDlet.gameView.seconds = 0;
                    GMIDlet.gameView.caught = false;
                    GMIDlet.gameView.idleCheckEnabled = false;
                } else {
                    // Once loadStep reaches 100, every later paint hands the display to the game
                    // view. loadStep stays at 100 until the game-over, score or pause screen
                    // resets it.
                    GMIDlet.display.setCurrent(GMIDlet.gameView);
                    GMIDlet.font.drawString(g, "Loading...", GameResources.screenWidth / 2,
                            GameResources.screenHeight / 2 - 30, GameResources.anchorCenter);
                }
                break;
            // Game-over screen: a short animation driven by gameOverFrame that holds on its last
            // frame, with the text image on top.
            case 10005:
                // Отображение экрана окончания игры
                GMIDlet.mainCanvas.loadStep = 0;
                gameOverFrame++;
                // gameOverFrame 1 shows frame 0 and plays sound 4 if sound is on; 2 and 3 show
                // frame 1; 4 onward hold frame 2 until the fire key moves on to the score screen.
                if (gameOverFrame < 2) {
                    if (gameOverFrame == 1 && soundEnabled) {
                        System.out.println("-------------paly gameover--------------");
                        GMIDlet.instance.playSound(4);
                    }
                    g.drawImage(GameResources.gameOverFrames[0], 0, 0, GameResources.anchor);
                } else if (gameOverFrame < 4) {
                    g.drawImage(GameResources.gameOverFrames[1], 0, 0, GameResources.anchor);
                } else {
                    g.drawImage(GameResources.gameOverFrames[2], 0, 0, GameResources.anchor);
                }
                g.drawImage(GameResources.gameOverTextImage, GameResources.screenWidth / 2,
                        GameResources.screenHeight / 2, GameResources.anchorCenter);
                break;
            // Score screen: stops the game-over sound and clears gameOverFrame so the next game
            // over starts its animation and sound afresh.
            case 10006:
                // Отображение экрана очков
                GMIDlet.mainCanvas.loadStep = 0;
                GMIDlet.instance.stopSound(4);
                gameOverFrame = 0;
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                g.drawImage(GameResources.scoreTextImage, 70, 111, GameResources.anchor);
                g.drawImage(GameResources.totalScoreTextImage, 56, 143, GameResources.anchor);
                // The copy is taken on every paint, so it follows gameView.score. A value of 10000
                // or more matches none of the digit branches below and draws no digits.
                gameScore = GMIDlet.gameView.score;

                // Отрисовка цифр очков в зависимости от величины значений (с учетом тысячи,
                // сотни, десятки и единицы)
                if (gameScore < 10000 && gameScore >= 1000) {
                    // Four digits, centred by count: 3725 gives 3725 / 1000 = 3, (3725 - 3000) /
                    // 100 = 7, (3725 - 3700) / 10 = 2 and 3725 - 3720 = 5.
                    g.drawImage(GameResources.scoreDigitImages[gameScore / 1000], 36, 181, GameResources.anchor);
                    g.drawImage(GameResources.scoreDigitImages[(gameScore - gameScore / 1000 * 1000) / 100], 70, 181,
                            GameResources.anchor);
                    g.drawImage(GameResources.scoreDigitImages[(gameScore - gameScore / 100 * 100) / 10], 110, 181,
                            GameResources.anchor);
                    g.drawImage(GameResources.scoreDigitImages[gameScore - gameScore / 10 * 10], 147, 181,
                            GameResources.anchor);
                } else if (gameScore < 1000 && gameScore >= 100) {
                    // Three digits: 482 gives 482 / 100 = 4, (482 - 400) / 10 = 8 and 482 - 480 =
                    // 2, placed further right than the four-digit layout.
                    g.drawImage(GameResources.scoreDigitImages[gameScore / 100], 56, 181, GameResources.anchor);
                    g.drawImage(GameResources.scoreDigitImages[(gameScore - gameScore / 100 * 100) / 10], 90, 181,
                            GameResources.anchor);
                    g.drawImage(GameResources.scoreDigitImages[gameScore - gameScore / 10 * 10], 131, 181,
                            GameResources.anchor);
                } else if (gameScore < 100 && gameScore >= 10) {
                    // Two digits: 57 gives 5 and 7, drawn one pixel lower than the wider layouts.
                    g.drawImage(GameResources.scoreDigitImages[gameScore / 10], 75, 182, GameResources.anchor);
                    g.drawImage(GameResources.scoreDigitImages[gameScore - gameScore / 10 * 10], 112, 182,
                            GameResources.anchor);
                } else if (gameScore < 10) {
                    // Below 10 the score itself is the digit index.
                    g.drawImage(GameResources.scoreDigitImages[gameScore], 94, 187, GameResources.anchor);
                }
                // A black footer bar 20 pixels high, holding the texts for the left and right soft
                // keys.
                g.setColor(0);
                g.fillRect(0, GameResources.screenHeight - 20, GameResources.screenWidth, 20);
                GMIDlet.font.setPalette(0);
                GMIDlet.font.drawString(g, GameResources.footerLeftText, 2, GameResources.screenHeight - 20,
                        GameResources.anchor);
                GMIDlet.font.drawString(g, GameResources.footerRightShortText, GameResources.screenWidth - 65,
                        GameResources.screenHeight - 20, GameResources.anchor);
                break;
            // Profile prompt: static labels only. The right soft key copies the score to
            // ScoreForm, saves and shows the form; the left soft key returns to the main menu.
            case 10007:
                // Отображение меню профиля
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                // Labels at x 45, y = 106 + 25 * profileIdx, all in palette 1.
                for (int profileIdx = 0; profileIdx < GameResources.profileLabels.length; profileIdx++) {
                    GMIDlet.font.setPalette(1);
                    GMIDlet.font.drawString(g, GameResources.profileLabels[profileIdx], 45, 106 + profileIdx * 25,
                            GameResources.anchor);
                }
                g.setColor(0);
                g.fillRect(0, GameResources.screenHeight - 20, GameResources.screenWidth, 20);
                GMIDlet.font.setPalette(0);
                GMIDlet.font.drawString(g, GameResources.footerLeftText, 2, GameResources.screenHeight - 20,
                        GameResources.anchor);
                GMIDlet.font.drawString(g, GameResources.footerRightText, GameResources.screenWidth - 75,
                        GameResources.screenHeight - 20, GameResources.anchor);
                break;
            // Info screen, reached from main menu row 0 or 1 depending on state; here fire returns
            // to the main menu.
            case 10008:
                // Отображение экрана информации об игре
                scrollFrame++;
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                // Shares scrollText, scrollFrame and nextScrollLine with state 10014, so moving
                // between the two info screens continues one scroll.
                drawScrollingText(g, GameResources.scrollLines, 100, 20);
                break;
            // Options screen: static labels at y = screenHeight / 2 + 25 * optionIdx - 20. The
            // right soft key opens the high score canvas and the left returns to the main menu.
            case 10009:
                // Отображение экрана меню опций
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                for (int optionIdx = 0; optionIdx < GameResources.optionMenuLabels.length; optionIdx++) {
                    GMIDlet.font.setPalette(1);
                    GMIDlet.font.drawString(g, GameResources.optionMenuLabels[optionIdx], GameResources.screenWidth / 2,
                            GameResources.screenHeight / 2 + optionIdx * 25 - 20, GameResources.anchorCenter);
                }
                g.setColor(0);
                g.fillRect(0, GameResources.screenHeight - 20, GameResources.screenWidth, 20);
                GMIDlet.font.setPalette(0);
                GMIDlet.font.drawString(g, GameResources.footerLeftAltText, 2, GameResources.screenHeight - 20,
                        GameResources.anchor);
                GMIDlet.font.drawString(g, GameResources.footerRightText, GameResources.screenWidth - 75,
                        GameResources.screenHeight - 20, GameResources.anchor);
                break;
            // Help screen: labels 23 pixels apart, starting 50 above centre; fire returns to the
            // main menu.
            case 10010:
                // Отображение экрана помощи
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                for (int helpIdx = 0; helpIdx < GameResources.helpLabels.length; helpIdx++) {
                    GMIDlet.font.setPalette(1);
                    GMIDlet.font.drawString(g, GameResources.helpLabels[helpIdx], GameResources.screenWidth / 2,
                            GameResources.screenHeight / 2 + helpIdx * 23 - 50, GameResources.anchorCenter);
                }
                break;
            // Leaderboard: ranks 1 to 5 at x 55 and scores at x 145, with rows 30 pixels apart
            // starting at y 130; fire returns to the main menu.
            case 10011:
                // Таблица лидеров
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                GMIDlet.font.setPalette(1);
                GMIDlet.font.drawString(g, "Rank", 45, 100, GameResources.anchor);
                GMIDlet.font.drawString(g, "Score", 135, 100, GameResources.anchor);
                for (int rankIdx = 0; rankIdx < 5; rankIdx++) {
                    String scoreDisplay;
                    // A zero score marks an empty slot and is shown as "---".
                    if (highScores[rankIdx] == 0) {
                        scoreDisplay = "---";
                    } else {
                        scoreDisplay = String.valueOf(highScores[rankIdx]);
                    }
                    GMIDlet.font.setPalette(1);
                    GMIDlet.font.drawString(g, scoreDisplay, 145, 130 + rankIdx * 30, GameResources.anchor);
                }
                for (int rankIdx = 0; rankIdx < 5; rankIdx++) {
                    String rankDisplay = String.valueOf(rankIdx + 1);
                    GMIDlet.font.setPalette(1);
                    GMIDlet.font.drawString(g, rankDisplay, 55, 130 + rankIdx * 30, GameResources.anchor);
                }
                break;
            // Pause menu, laid out like the main menu; painting it also resets loadStep so that
            // reloading the level starts from the first stage.
            case 10012:
                // Паузное меню
                GMIDlet.mainCanvas.loadStep = 0;
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                // Same row layout as the main menu: y = screenHeight / 2 + 25 * pauseIdx - 50,
                // with the highlight 2 pixels lower.
                for (int pauseIdx = 0; pauseIdx < GameResources.pauseMenuLabels.length; pauseIdx++) {
                    if (pauseIdx == pauseMenuSelection) {
                        GMIDlet.font.setPalette(1);
                        g.drawImage(GameResources.menuHighlight, GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 + pauseIdx * 25 - 48, GameResources.anchorCenter);
                        GMIDlet.font.drawString(g, GameResources.pauseMenuLabels[pauseIdx], GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 + pauseIdx * 25 - 50, GameResources.anchorCenter);
                    } else {
                        GMIDlet.font.setPalette(2);
                        GMIDlet.font.drawString(g, GameResources.pauseMenuLabels[pauseIdx], GameResources.screenWidth / 2,
                                GameResources.screenHeight / 2 + pauseIdx * 25 - 50, GameResources.anchorCenter);
                    }
                }
                break;
            // Sound choice after the splash: the left soft key or * starts without sound, and the
            // right soft key or # starts with sound; both lead to the intro.
            case 10013:
                // Экран выбора: играть со звуком или без
                g.setColor(16777215);
                g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                g.drawImage(GameResources.soundIcon, GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
                GMIDlet.font.setPalette(1);
                // Hint texts at the right and left of the bottom edge, one per soft key.
                GMIDlet.font.drawString(g, GameResources.confirmHint, GameResources.screenWidth - 47,
                        GameResources.screenHeight - 20, GameResources.anchor);
                GMIDlet.font.drawString(g, GameResources.cancelHint, 3, GameResources.screenHeight - 20,
                        GameResources.anchor);
                break;
            // Second info screen, reached from main menu row 0; here fire leads on to character
            // select, so this screen sits on the path to a new game.
            case 10014:
                // Отображение информации об игре
                scrollFrame++;
                g.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
                // Same scroller and shared scroll state as state 10008.
                drawScrollingText(g, GameResources.scrollLines, 100, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Each key is handled by independent checks run in order, so a later block sees any
     * screenState change made by an earlier one in the same call. Number keys and the matching
     * game actions from getGameAction behave the same.
     */
    public final void keyPressed(int keyCode) {
        // Device-independent action for the key, compared below with UP, DOWN, LEFT, RIGHT and
        // FIRE.
        int gameAction = getGameAction(keyCode);

        // Нажатие на клавишу "2" или "вверх"
        if (keyCode == Canvas.KEY_NUM2 || gameAction == UP) {
            // Up moves the highlight one row up in the main or pause menu; from row 0 it wraps to
            // the last row.
            if (screenState == 10002) {
                if (mainMenuSelection > 0) {
                    mainMenuSelection--;
                } else if (mainMenuSelection == 0) {
                    mainMenuSelection = GameResources.mainMenuLabels.length - 1;
                }
            } else if (screenState == 10012) {
                if (pauseMenuSelection > 0) {
                    pauseMenuSelection--;
                } else if (pauseMenuSelection == 0) {
                    pauseMenuSelection = GameResources.pauseMenuLabels.length - 1;
                }
            }
        }

        // Нажатие на клавишу "8" или "вниз"
        if (keyCode == Canvas.KEY_NUM8 || gameAction == DOWN) {
            // Down moves the highlight one row down and wraps from the last row to row 0; other
            // states ignore up and down.
            if (screenState == 10002) {
                if (mainMenuSelection < GameResources.mainMenuLabels.length - 1) {
                    mainMenuSelection++;
                } else if (mainMenuSelection == GameResources.mainMenuLabels.length - 1) {
                    mainMenuSelection = 0;
                }
            } else if (screenState == 10012) {
                if (pauseMenuSelection < GameResources.pauseMenuLabels.length - 1) {
                    pauseMenuSelection++;
                } else if (pauseMenuSelection == GameResources.pauseMenuLabels.length - 1) {
                    pauseMenuSelection = 0;
                }
            }
        }

        // Нажатие на клавишу "4" или "влево" (регулировка громкости)
        if (keyCode == Canvas.KEY_NUM4 || gameAction == LEFT) {
            // Left picks the left character on character select. On the main menu with the sound
            // row highlighted, it lowers the volume one step and stops at 0.
            if (screenState == 10003) {
                characterSelectRight = false;
            } else if (screenState == 10002 && mainMenuSelection == 2) {
                if (volSound > 0) {
                    volSound--;
                    // Every player gets the new level volSound * 20; for example, 4 gives 80 on
                    // the 0 to 100 scale of VolumeControl.
                    for (int playerIdx = 0; playerIdx < GMIDlet.instance.players.length; playerIdx++) {
                        Controllable player = GMIDlet.instance.players[playerIdx];
                        // The control is looked up again for each player on each press; volControl
                        // only keeps the last one found.
                        volControl = (VolumeControl) player.getControl("VolumeControl");
                        volControl.setLevel(volSound * 20);
                    }
                    System.out.println("volsound==" + volSound);
                }
            }
        }

        // Нажатие на клавишу "6" или "вправо" (регулировка громкости)
        if (keyCode == Canvas.KEY_NUM6 || gameAction == RIGHT) {
            // Right picks the right character, or raises the volume one step and stops at 5, with
            // the same per-player update as the left key.
            if (screenState == 10003) {
                characterSelectRight = true;
            } else if (screenState == 10002 && mainMenuSelection == 2) {
                if (volSound < 5) {
                    volSound++;
                    for (int playerIdx = 0; playerIdx < GMIDlet.instance.players.length; playerIdx++) {
                        Controllable player = GMIDlet.instance.players[playerIdx];
                        volControl = (VolumeControl) player.getControl("VolumeControl");
                        volControl.setLevel(volSound * 20);
                    }
                    System.out.println("volsound11==" + volSound);
                }
            }
        }

        // Нажатие на средний джойстик или клавишу "5"
        if (keyCode == Canvas.KEY_NUM5 || gameAction == FIRE) {
            // Fire on the intro goes to the main menu. In other states it acts on the current
            // screen, and states not listed here ignore it.
            if (screenState != 10001) {
                if (screenState == 10002) {
                    // Нажатие на главном меню
                    switch (mainMenuSelection) {
                        // Row 0 opens the info scroller that leads to character select; row 1
                        // opens the one that returns to the main menu.
                        case 0:
                            screenState = 10014;
                            break;
                        case 1:
                            screenState = 10008;
                            break;
                        case 2:
                            // Row 2 toggles sound and starts or stops sound 0 to match; the label
                            // and volume bar follow on the next paints.
                            if (soundEnabled) {
                                soundEnabled = false;
                                GMIDlet.gameView.soundActive = false;
                                GMIDlet.instance.stopSound(0);
                            } else {
                                soundEnabled = true;
                                GMIDlet.gameView.soundActive = true;
                                GMIDlet.instance.playSound(0);
                            }
                            break;
                        case 3:
                            // Rows 3, 4 and 5 open the leaderboard, options and help screens.
                            screenState = 10011;
                            break;
                        case 4:
                            screenState = 10009;
                            break;
                        case 5:
                            screenState = 10010;
                            break;
                        case 6:
                            // Row 6 quits: destroyApp runs the MIDlet's own cleanup before
                            // notifyDestroyed tells the platform it has finished.
                            GMIDlet.instance.destroyApp(true);
                            GMIDlet.instance.notifyDestroyed();
                            break;
                    }
                } else if (screenState == 10012) {
                    // Нажатие на паузном меню
                    switch (pauseMenuSelection) {
                        // Resume clears the pause flags and shows the game view again without
                        // changing screenState, which stays at the pause state.
                        case 0:
                            GMIDlet.gameView.suspended = false;
                            GMIDlet.gameView.exitRequested = false;
                            GMIDlet.display.setCurrent(GMIDlet.gameView);
                            break;
                        case 1:
                            GMIDlet.gameView.suspended = false;
                            // The pause paint has already set loadStep to 0, so state 10004 runs
                            // the full load, including the game view reset, before play starts
                            // again.
                            screenState = 10004;
                            GMIDlet.gameView.exitRequested = false;
                            break;
                        case 2:
                            GMIDlet.gameView.suspended = false;
                            // Back to the main menu; the game view fields are left as they are
                            // until the next level load resets them.
                            screenState = 10002;
                            GMIDlet.gameView.exitRequested = false;
                            break;
                        case 3:
                            GMIDlet.gameView.suspended = false;
                            // Quit the same way as from the main menu.
                            GMIDlet.instance.destroyApp(true);
                            GMIDlet.instance.notifyDestroyed();
                            break;
                    }
                } else if (screenState == 10014) {
                    // Fire steps from the second info screen to character select, from character
                    // select to level loading, and from game over to the score screen.
                    screenState = 10003;
                } else if (screenState == 10003) {
                    screenState = 10004;
                } else if (screenState == 10005) {
                    screenState = 10006;
                } else if (screenState == 10008 || screenState == 10010 || screenState == 10011) {
                    // Info, help and leaderboard all return to the main menu.
                    screenState = 10002;
                }
            } else {
                // С интро-экрана переход в главное меню
                screenState = 10002;
            }
        }

        // Нажатие на левую софт-клавишу или "*"
        if (keyCode == -6 || keyCode == Canvas.KEY_STAR) {
            // On the score, profile and options screens this key returns to the main menu; on the
            // sound choice screen it picks silent play; elsewhere it does nothing.
            if (screenState != 10006 && screenState != 10007 && screenState != 10009) {
                // Silent choice goes to the intro, stops sound 0 and turns both sound flags off.
                if (screenState == 10013) {
                    // Игра без звука
                    screenState = 10001;
                    GMIDlet.instance.stopSound(0);
                    soundEnabled = false;
                    GMIDlet.gameView.soundActive = false;
                }
            } else {
                // Возврат в главное меню
                screenState = 10002;
                // Restart menu sound 0 when returning to the main menu with sound on.
                if (soundEnabled) {
                    GMIDlet.instance.playSound(0);
                }
            }
        }

        // Нажатие на правую софт-клавишу или "#"
        if (keyCode == -7 || keyCode == Canvas.KEY_POUND) {
            // Each handled state returns at once, so a state set here is not handled again by the
            // checks below in the same press. Without the return, 10006 would move to 10007 and
            // then save straight away.
            if (screenState == 10006) {
                screenState = 10007;
                return;
            }
            if (screenState == 10007) {
                // Hand the score to ScoreForm before saving and showing it; gameScore holds the
                // value from the last score screen paint.
                ScoreForm.score = gameScore;
                GMIDlet.scoreForm.saveGame();
                GMIDlet.display.setCurrent(GMIDlet.scoreForm);
                return;
            }
            if (screenState == 10009) {
                // requestTicks is set to 1 before the high score canvas becomes current.
                GMIDlet.highScoreCanvas.requestTicks = 1;
                GMIDlet.display.setCurrent(GMIDlet.highScoreCanvas);
                return;
            }
            // Choosing sound goes to the intro, starts sound 0 and turns both sound flags on.
            if (screenState == 10013) {
                // Игра со звуком
                screenState = 10001;
                GMIDlet.instance.playSound(0);
                System.out.println("-------------------playintro-------------");
                soundEnabled = true;
                GMIDlet.gameView.soundActive = true;
            }
        }
    }

    /**
     * Прокрутка текста с эффектом анимации
     * 
     * @param g      Контекст графики на котором рисуем текст
     * @param texts  Массив с текстовыми строками для прокрутки
     * @param startX Не используется
     * @param startY Не используется
     */
    private void drawScrollingText(Graphics g, String[] texts, int startX, int startY) {
        // Обновление массива строк через каждые 20 итераций для создания эффекта
        // прокрутки
        if (scrollFrame % 20 == 0) {
            // Сдвигаем строки на одну позицию к началу
            for (int i = 0; i < scrollText.length - 1; i++) {
                // Every 20 paints, when scrollFrame is 20, 40 and so on, the top row is dropped
                // and every row moves up one slot. scrollFrame is incremented before this call, so
                // the first shift comes on the 20th paint.
                scrollText[i] = scrollText[i + 1];
            }

            // Добавляем новую строку в конец, если текущий индекс меньше длины массива
            if (nextScrollLine < texts.length) {
                // Slots past the end of texts are filled with blanks. With 10 source lines,
                // indexes 0 to 9 append text and 10, 11 and 12 append blanks; when nextScrollLine
                // reaches 13 it goes back to 0.
                scrollText[scrollText.length - 1] = texts[nextScrollLine];
            } else {
                // Если строки закончились, добавляем пустую строку
                scrollText[scrollText.length - 1] = "";
            }

            // Увеличиваем индекс текущей строки
            nextScrollLine++;

            // После трёх пустых строк начинаем текст сначала
            if (nextScrollLine == texts.length + 3) {
                nextScrollLine = 0;
            }
        }

        // Отображаем текст
        for (int i = 0; i < scrollText.length; i++) {
            // Writes the row index to standard output for every row on every paint.
            System.out.println("i==" + i);
            GMIDlet.font.setPalette(1);
            // y = 120 + 20 * i - scrollFrame % 20, so rows climb one pixel per paint and jump back
            // 20 pixels as the array shifts, which keeps the motion continuous. At scrollFrame 25,
            // row 0 is at y 115 and row 7 is at 255.
            GMIDlet.font.drawString(g, scrollText[i], GameResources.screenWidth / 2,
                    100 - scrollFrame % 20 + i * 20 + 20, GameResources.anchorCenter);
        }
    }

}
