/*
 * Runs one round of a MIDP paper-throwing game on a Canvas. A background thread counts elapsed
 * seconds while play is active, and each paint call both draws the frame and advances all game
 * state. On each paint the boss moves, every drawn target's attention bar ticks up or down, the
 * multi-frame throw animation plays, and the code then checks whether any bar on the stage was
 * empty when the throw ended, which ends the round. keyPressed picks a target with the number
 * keys, adds points at once and requests the throw. Stages advance on elapsed time, and resetStage
 * clears per-stage state; flags shared with the timer thread are volatile.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas implements Runnable {
	public volatile boolean running;
	public boolean soundActive;
	public int score;
	public int bossX;
	public int bossY;
	public int hitCount;
	public int seconds;
	/**
	 * Value of seconds when the last throw finished or the stage was reset. The idle check in
	 * paint measures against it, so a player who last threw at 30 sees the warning once seconds
	 * reaches 51.
	 */
	public int lastThrowTime;
	/**
	 * Counts paints since resetStage. The stage title shows while it is below 10, and the paint
	 * that finds it at 10 ends the intro by clearing starting and setting ready.
	 */
	public int introFrames;
	private int loadingFrames;
	private int gameOverFrames;
	public boolean bossReturning;
	/**
	 * Set when a throw finished with some bar of the stage at zero. It stops the timer in run,
	 * blocks scoring in keyPressed and drives the popup sequence that ends the round.
	 */
	public volatile boolean caught;
	public boolean checkPending;
	/**
	 * Set by the idle check in paint; only resetStage clears it. While true the timer stops,
	 * number keys are ignored and FIRE leaves to the main canvas.
	 */
	public volatile boolean idleWarning;
	public boolean gameOverShown;
	/**
	 * True from the first drawThrow frame until its final frame. While set, bars and boss movement
	 * freeze, the timer stops, addScore refuses points and the hit check waits.
	 */
	public volatile boolean throwing;
	/**
	 * True during the stage intro. While set, run does not count seconds and keyPressed ignores
	 * pause, exit and target keys until paint clears it.
	 */
	public volatile boolean starting = true;
	/**
	 * One flag per target, with at most one set at a time. The eleventh slot lets index 10, the
	 * value selectedIndex holds before any target key, be read at the idle check and written at
	 * the end of a throw without going out of bounds.
	 */
	public boolean[] selected = new boolean[11];
	/**
	 * Direction of each bar: true while it counts down from 10 to 0, false while it counts back
	 * up.
	 */
	private boolean[] draining = new boolean[10];
	public boolean handHidden;
	public boolean throwRequested;
	public boolean ready;
	private boolean paused;
	public boolean exitRequested;
	public volatile boolean suspended;
	public boolean idleCheckEnabled;
	public int stage;
	public int throwFrame;
	/**
	 * Pixels the points indicator has risen during the current throw; reset when the throw ends.
	 */
	private int scoreRise;
	/**
	 * Attention level of each target, 0 to 10. Slot 0 is the figure drawn by drawBoss and slots
	 * 1-9 are the seated figures. The hit check after a throw requires every level on the stage to
	 * be above zero.
	 */
	public int[] attention = new int[12];
	/**
	 * Per-bar frame counters, advanced once per paint and wrapped after 2000. A bar moves one step
	 * whenever its counter is a multiple of its period.
	 */
	private int[] barTimers = new int[10];
	/**
	 * Target chosen by the last number key. The starting value 10 fails every stage's range check
	 * in keyPressed, so no throw can start before a target key is pressed.
	 */
	public int selectedIndex = 10;
	/**
	 * Paint counter that climbs to 2000 and then restarts at 0. It paces boss steps (every third
	 * paint), boss animation (every second) and the hit effect (every sixth).
	 */
	public int frameCounter;
	/**
	 * Walk-animation step, 0 to 8; drawBoss maps it to one of four images.
	 */
	public int bossFrame;

	/**
	 * Every bar starts full, so drawAttentionBar switches each one to draining on its first
	 * update. The timer thread starts right away but counts nothing until the intro ends, because
	 * starting is initially true.
	 */
	public GameScreen() {
		for (int index = 0; index < this.attention.length; ++index) {
			this.attention[index] = 10;
		}

		this.running = true;
		this.stage = 1;
		(new Thread(this)).start();
	}

	/**
	 * Loads each throw, hand, pose and bar image only if its slot is still null. Repeated calls
	 * therefore reload nothing, and slots cleared to null are fetched again. Paper images come
	 * from paper_1.png upward, one per slot of GameResources.papers.
	 */
	public static void loadGameImages() { // 加载游戏图片
		if (GameResources.effect1 == null) {
			GameResources.effect1 = BaseCanvas.loadImage("/effect_1.png");
		}
		if (GameResources.effect2 == null) {
			GameResources.effect2 = BaseCanvas.loadImage("/effect_2.png");
		}
		if (GameResources.hey1 == null) {
			GameResources.hey1 = BaseCanvas.loadImage("/hey_1.png");
		}
		if (GameResources.hey2 == null) {
			GameResources.hey2 = BaseCanvas.loadImage("/hey_2.png");
		}
		if (GameResources.oops == null) {
			GameResources.oops = BaseCanvas.loadImage("/Oops.png");
		}
		for (int index = 0; index < GameResources.papers.length; ++index) {
			if (GameResources.papers[index] == null) {
				GameResources.papers[index] = BaseCanvas.loadImage("/paper_" + (index + 1) + ".png");
			}
		}

		if (GameResources.popImage0 == null) {
			GameResources.popImage0 = BaseCanvas.loadImage("/tpop0.png");
		}
		if (GameResources.popImage1 == null) {
			GameResources.popImage1 = BaseCanvas.loadImage("/tpop1.png");
		}
		if (GameResources.barEmpty == null) {
			GameResources.barEmpty = BaseCanvas.loadImage("/pbar0.png");
		}
		if (GameResources.barFull == null) {
			GameResources.barFull = BaseCanvas.loadImage("/pbar1.png");
		}
		if (GameResources.femaleHand1 == null) {
			GameResources.femaleHand1 = BaseCanvas.loadImage("/female_hand_1.png");
		}
		if (GameResources.femaleHand0 == null) {
			GameResources.femaleHand0 = BaseCanvas.loadImage("/female_hand_0.png");
		}
		if (GameResources.femaleNaughty0 == null) {
			GameResources.femaleNaughty0 = BaseCanvas.loadImage("/female_naughty_0.png");
		}
		if (GameResources.femaleNaughty1 == null) {
			GameResources.femaleNaughty1 = BaseCanvas.loadImage("/female_naughty_1.png");
		}
		if (GameResources.maleNaughty0 == null) {
			GameResources.maleNaughty0 = BaseCanvas.loadImage("/male_naughty_0.png");
		}
		if (GameResources.maleNaughty1 == null) {
			GameResources.maleNaughty1 = BaseCanvas.loadImage("/male_naughty_1.png");
		}
		if (GameResources.maleHand0 == null) {
			GameResources.maleHand0 = BaseCanvas.loadImage("/male_hand_0.png");
		}
		if (GameResources.maleHand1 == null) {
			GameResources.maleHand1 = BaseCanvas.loadImage("/male_hand_1.png");
		}
	}

	/**
	 * Lazily loads the numbered badges and the nine seated figures in the same way. Badge digit i
	 * comes from number/i.png. Each figure has an image pair: paint draws the _1 image while that
	 * figure's bar is empty and the _0 image otherwise.
	 */
	public static void loadPeopleImages() {
		if (GameResources.numberBg == null) {
			GameResources.numberBg = BaseCanvas.loadImage("/number/bg.png");
		}
		for (int index = 0; index < GameResources.numbers.length; ++index) {
			if (GameResources.numbers[index] == null) {
				GameResources.numbers[index] = BaseCanvas.loadImage("/number/" + index + ".png");
			}
		}
		if (GameResources.person1Img0 == null) {
			GameResources.person1Img0 = BaseCanvas.loadImage("/people/p1_0.png");
		}
		if (GameResources.person1Img1 == null) {
			GameResources.person1Img1 = BaseCanvas.loadImage("/people/p1_1.png");
		}
		if (GameResources.person2Img0 == null) {
			GameResources.person2Img0 = BaseCanvas.loadImage("/people/p2_0.png");
		}
		if (GameResources.person2Img1 == null) {
			GameResources.person2Img1 = BaseCanvas.loadImage("/people/p2_1.png");
		}
		if (GameResources.person3Img0 == null) {
			GameResources.person3Img0 = BaseCanvas.loadImage("/people/p3_0.png");
		}
		if (GameResources.person3Img1 == null) {
			GameResources.person3Img1 = BaseCanvas.loadImage("/people/p3_1.png");
		}
		if (GameResources.person4Img0 == null) {
			GameResources.person4Img0 = BaseCanvas.loadImage("/people/p4_0.png");
		}
		if (GameResources.person4Img1 == null) {
			GameResources.person4Img1 = BaseCanvas.loadImage("/people/p4_1.png");
		}
		if (GameResources.person5Img0 == null) {
			GameResources.person5Img0 = BaseCanvas.loadImage("/people/p5_0.png");
		}
		if (GameResources.person5Img1 == null) {
			GameResources.person5Img1 = BaseCanvas.loadImage("/people/p5_1.png");
		}
		if (GameResources.person6Img0 == null) {
			GameResources.person6Img0 = BaseCanvas.loadImage("/people/p6_0.png");
		}
		if (GameResources.person6Img1 == null) {
			GameResources.person6Img1 = BaseCanvas.loadImage("/people/p6_1.png");
		}
		if (GameResources.person7Img0 == null) {
			GameResources.person7Img0 = BaseCanvas.loadImage("/people/p7_0.png");
		}
		if (GameResources.person7Img1 == null) {
			GameResources.person7Img1 = BaseCanvas.loadImage("/people/p7_1.png");
		}
		if (GameResources.person8Img0 == null) {
			GameResources.person8Img0 = BaseCanvas.loadImage("/people/p8_0.png");
		}
		if (GameResources.person8Img1 == null) {
			GameResources.person8Img1 = BaseCanvas.loadImage("/people/p8_1.png");
		}
		if (GameResources.person9Img0 == null) {
			GameResources.person9Img0 = BaseCanvas.loadImage("/people/p9_0.png");
		}
		if (GameResources.person9Img1 == null) {
			GameResources.person9Img1 = BaseCanvas.loadImage("/people/p9_1.png");
		}
	}

	@Override
	public final void paint(Graphics graphics) {
		// While paused, each paint redraws the centred pause banner and keeps suspended set, so
		// the game branch below is skipped.
		if (this.paused) {
			GMIDlet.font.setPalette(0);
			graphics.fillRect(0, GameResources.screenHeight / 2 - 10, GameResources.screenWidth, 25);
			GMIDlet.font.drawString(graphics, GameResources.pauseText, GameResources.screenWidth / 2,
					GameResources.screenHeight / 2, GameResources.anchorCenter);
			this.suspended = true;
		}

		// An exit request loads the main canvas's images, hands the display to it with screenState
		// 10012 and suspends this screen, so later paints run no game logic.
		if (this.exitRequested) {
			MainCanvas.loadGameOverImages();
			MainCanvas.loadMenuImages();
			GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
			GMIDlet.mainCanvas.screenState = 10012;
			this.suspended = true;
		}

		// All game logic lives in this branch, so a suspended screen neither draws nor advances.
		if (!this.suspended) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
			// frameCounter counts up to 2000 inclusive, and the next paint resets it to 0.
			if (this.frameCounter < 2000) {
				++this.frameCounter;
			} else {
				this.frameCounter = 0;
			}

			// Every bar's timer advances on each paint, even for bars this stage does not draw.
			for (int index = 0; index < this.barTimers.length; ++index) {
				if (this.barTimers[index] < 2000) {
					++this.barTimers[index];
				} else {
					this.barTimers[index] = 0;
				}
			}

			// background of the current stage
			if (this.stage == 1) {
				graphics.drawImage(GameResources.stage1Background, 0, 0, GameResources.anchor);
				graphics.drawImage(GameResources.deskImage, 58, 216, GameResources.anchor);
			}

			if (this.stage >= 2) {
				graphics.drawImage(GameResources.l2l3l4Background, 0, 0, GameResources.anchor);
			}

			if (this.stage == 3) {
				graphics.drawImage(GameResources.copierImage, 185, 231, GameResources.anchor);
			}

			if (this.stage == 2) {
				graphics.drawImage(GameResources.garbageCanImage, 216, 160, GameResources.anchor);
			}

			graphics.drawImage(GameResources.panelBackground, 0, 0, GameResources.anchor);
			graphics.drawImage(GameResources.panelHitText, 14, 2, GameResources.anchor);
			graphics.drawImage(GameResources.panelTimeText, 138, 2, GameResources.anchor);

			// hit counter
			if (this.hitCount >= 10) {
				graphics.drawImage(GameResources.digits[this.hitCount / 10], 48, 3, GameResources.anchor);
				graphics.drawImage(GameResources.digits[this.hitCount - this.hitCount / 10 * 10], 58, 3, GameResources.anchor);
			} else if (this.hitCount >= 0 && this.hitCount < 10) {
				graphics.drawImage(GameResources.digits[this.hitCount], 48, 3, GameResources.anchor);
			}

			// elapsed seconds
			if (this.seconds >= 100) {
				graphics.drawImage(GameResources.digits[this.seconds / 100], 183, 3, GameResources.anchor);
				graphics.drawImage(GameResources.digits[(this.seconds - this.seconds / 100 * 100) / 10], 196, 3, GameResources.anchor);
				graphics.drawImage(GameResources.digits[this.seconds - this.seconds / 10 * 10], 206, 3, GameResources.anchor);
			} else if (this.seconds >= 10 && this.seconds < 100) {
				graphics.drawImage(GameResources.digits[this.seconds / 10], 183, 3, GameResources.anchor);
				graphics.drawImage(GameResources.digits[this.seconds - this.seconds / 10 * 10], 195, 3, GameResources.anchor);
			} else if (this.seconds >= 0 && this.seconds < 10) {
				graphics.drawImage(GameResources.digits[this.seconds], 183, 3, GameResources.anchor);
			}

			// boss movement
			if (!this.starting && !this.throwing) {
				// In stage 1 the outward walk goes right to bossX 174 and up until 194 + bossY
				// reaches 105 (bossY -89). The return walks both offsets back to 0; 194 + bossY <
				// 194 is simply bossY < 0.
				if (this.stage == 1) {
					if (this.bossReturning) {
						if (this.bossX > 0 && this.frameCounter % 3 == 0) {
							this.bossX -= 2;
						}
					} else if (this.bossX < 174 && this.frameCounter % 3 == 0) {
						this.bossX += 2;
					}

					if (this.bossReturning) {
						if (194 + this.bossY < 194 && this.frameCounter % 3 == 0) {
							++this.bossY;
						}
					} else if (194 + this.bossY > 105 && this.frameCounter % 3 == 0) {
						--this.bossY;
					}
				} else if (this.stage == 2) {
					if (this.bossReturning) {
						if (this.bossX > 0 && this.frameCounter % 3 == 0) {
							this.bossX -= 2;
						}
					} else if (37 + this.bossX < 201 && this.frameCounter % 3 == 0) {
						this.bossX += 2;
					}

					if (this.bossReturning) {
						if (153 + this.bossY < 153 && this.frameCounter % 3 == 0) {
							++this.bossY;
						}
					} else if (153 + this.bossY > 60 && this.frameCounter % 3 == 0) {
						--this.bossY;
					}
				} else if (this.stage == 3 || this.stage == 4) {
					if (this.bossReturning) {
						if (196 + this.bossY < 196 && this.frameCounter % 3 == 0) {
							++this.bossY;
						}
					} else if (196 + this.bossY > 143 && this.frameCounter % 3 == 0) {
						--this.bossY;
					}

					if (this.bossReturning) {
						if (this.bossX < 0 && this.frameCounter % 3 == 0) {
							this.bossX += 2;
						}
					} else if (118 + this.bossX > 6 && this.frameCounter % 3 == 0) {
						this.bossX -= 2;
					}
				}
			}

			// Drawing order sets the layering: figures and badges drawn before drawBoss appear
			// behind the boss, and those drawn after appear in front. Each drawAttentionBar call
			// also advances that bar, so a bar only changes on stages that draw it.
			if (this.stage == 1) {
				this.drawAttentionBar(graphics, 1, 55, 120);
				this.drawAttentionBar(graphics, 2, 1, 143);
				// An empty bar swaps the figure to its alternate image.
				if (this.attention[1] == 0) {
					graphics.drawImage(GameResources.person8Img1, 28, 126, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person8Img0, 28, 126, GameResources.anchor);
				}

				if (this.attention[2] == 0) {
					graphics.drawImage(GameResources.person7Img1, 1, 153, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person7Img0, 1, 153, GameResources.anchor);
				}

				this.drawFirstLabels(graphics);
				// bossX reaches 174 exactly because it moves from 0 in steps of 2. Turning here,
				// before the image choice below, keeps the boss drawn at bossX 174, where the
				// first draw condition is false.
				if (this.bossX == 174) {
					this.bossReturning = true;
				}

				if (this.bossX == 0) {
					this.bossReturning = false;
				}

				// Walking out uses the back-view images and returning uses the front-view ones.
				if (this.bossX < 174 && !this.bossReturning) {
					this.drawBoss(graphics, 6, 194, GameResources.boss1BackWalk1Frame1, GameResources.boss1BackWalk2Frame1,
							GameResources.boss1BackWalk3Frame1, GameResources.boss1BackWalk4Frame1, GameResources.boss1BackWalk1Frame0,
							GameResources.boss1BackWalk2Frame0, GameResources.boss1BackWalk3Frame0, GameResources.boss1BackWalk4Frame0);
				} else if (this.bossReturning) {
					this.drawBoss(graphics, 6, 194, GameResources.boss1FrontWalk1Frame1, GameResources.boss1FrontWalk2Frame1,
							GameResources.boss1FrontWalk3Frame1, GameResources.boss1FrontWalk4Frame1, GameResources.boss1FrontWalk1Frame0,
							GameResources.boss1FrontWalk2Frame0, GameResources.boss1FrontWalk3Frame0, GameResources.boss1FrontWalk4Frame0);
				}

				this.drawAttentionBar(graphics, 3, 112, 206);
				this.drawAttentionBar(graphics, 4, 67, 231);
				if (this.attention[3] == 0) {
					graphics.drawImage(GameResources.person4Img1, 97, 206, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person4Img0, 97, 206, GameResources.anchor);
				}

				if (this.attention[4] == 0) {
					graphics.drawImage(GameResources.person1Img1, 67, 236, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person1Img0, 67, 236, GameResources.anchor);
				}

				this.drawSecondLabels(graphics);
			} else if (this.stage == 2) {
				this.drawAttentionBar(graphics, 1, 143, 47);
				this.drawAttentionBar(graphics, 2, 101, 72);
				this.drawAttentionBar(graphics, 3, 51, 93);
				this.drawAttentionBar(graphics, 4, 6, 114);
				if (this.attention[1] == 0) {
					graphics.drawImage(GameResources.person4Img1, 123, 52, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person4Img0, 123, 52, GameResources.anchor);
				}

				if (this.attention[2] == 0) {
					graphics.drawImage(GameResources.person3Img1, 101, 77, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person3Img0, 101, 77, GameResources.anchor);
				}

				if (this.attention[3] == 0) {
					graphics.drawImage(GameResources.person2Img1, 31, 98, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person2Img0, 31, 98, GameResources.anchor);
				}

				if (this.attention[4] == 0) {
					graphics.drawImage(GameResources.person1Img1, 6, 119, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person1Img0, 6, 119, GameResources.anchor);
				}

				this.drawFirstLabels(graphics);
				// 164 is 201 - 37, the same limit the movement code stops at.
				if (this.bossX == 164) {
					this.bossReturning = true;
				}

				if (this.bossX == 0) {
					this.bossReturning = false;
				}

				if (37 + this.bossX < 201 && !this.bossReturning) {
					this.drawBoss(graphics, 37, 153, GameResources.boss1BackWalk1Frame1, GameResources.boss1BackWalk2Frame1,
							GameResources.boss1BackWalk3Frame1, GameResources.boss1BackWalk4Frame1, GameResources.boss1BackWalk1Frame0,
							GameResources.boss1BackWalk2Frame0, GameResources.boss1BackWalk3Frame0, GameResources.boss1BackWalk4Frame0);
				} else if (this.bossReturning) {
					this.drawBoss(graphics, 37, 153, GameResources.boss1FrontWalk1Frame1, GameResources.boss1FrontWalk2Frame1,
							GameResources.boss1FrontWalk3Frame1, GameResources.boss1FrontWalk4Frame1, GameResources.boss1FrontWalk1Frame0,
							GameResources.boss1FrontWalk2Frame0, GameResources.boss1FrontWalk3Frame0, GameResources.boss1FrontWalk4Frame0);
				}

				this.drawAttentionBar(graphics, 5, 166, 152);
				this.drawAttentionBar(graphics, 6, 120, 182);
				if (this.attention[5] == 0) {
					graphics.drawImage(GameResources.person6Img1, 146, 157, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person6Img0, 146, 157, GameResources.anchor);
				}

				if (this.attention[6] == 0) {
					graphics.drawImage(GameResources.person5Img1, 120, 187, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person5Img0, 120, 187, GameResources.anchor);
				}

				this.drawSecondLabels(graphics);
			} else if (this.stage == 3 || this.stage == 4) {
				this.drawAttentionBar(graphics, 1, 141, 46);
				this.drawAttentionBar(graphics, 2, 98, 72);
				this.drawAttentionBar(graphics, 3, 49, 94);
				this.drawAttentionBar(graphics, 4, 3, 113);
				if (this.attention[1] == 0) {
					graphics.drawImage(GameResources.person4Img1, 121, 51, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person4Img0, 121, 51, GameResources.anchor);
				}

				if (this.attention[2] == 0) {
					graphics.drawImage(GameResources.person3Img1, 98, 77, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person3Img0, 98, 77, GameResources.anchor);
				}

				if (this.attention[3] == 0) {
					graphics.drawImage(GameResources.person2Img1, 29, 99, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person2Img0, 29, 99, GameResources.anchor);
				}

				if (this.attention[4] == 0) {
					graphics.drawImage(GameResources.person1Img1, 3, 118, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person1Img0, 3, 118, GameResources.anchor);
				}

				this.drawFirstLabels(graphics);
				// 118 + bossX equals 6 at bossX -112, the far end of the leftward walk.
				if (118 + this.bossX == 6) {
					this.bossReturning = true;
				}

				if (this.bossX == 0) {
					this.bossReturning = false;
				}

				this.drawAttentionBar(graphics, 5, 197, 67);
				this.drawAttentionBar(graphics, 6, 153, 92);
				this.drawAttentionBar(graphics, 7, 108, 109);
				this.drawAttentionBar(graphics, 8, 60, 140);
				if (this.attention[5] == 0) {
					graphics.drawImage(GameResources.person8Img1, 177, 72, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person8Img0, 177, 72, GameResources.anchor);
				}

				if (this.attention[6] == 0) {
					graphics.drawImage(GameResources.person7Img1, 153, 97, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person7Img0, 153, 97, GameResources.anchor);
				}

				if (this.attention[7] == 0) {
					graphics.drawImage(GameResources.person6Img1, 88, 114, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person6Img0, 88, 114, GameResources.anchor);
				}

				if (this.attention[8] == 0) {
					graphics.drawImage(GameResources.person5Img1, 60, 145, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.person5Img0, 60, 145, GameResources.anchor);
				}

				this.drawSecondLabels(graphics);
				// Stage 4 adds the tenth target, figure 9, with its own bar and badge. The boss is
				// drawn after it, so in stages 3 and 4 the boss appears in front of every figure.
				if (this.stage == 4) {
					graphics.drawImage(GameResources.garbageCanImage, 208, 205, GameResources.anchor);
					this.drawAttentionBar(graphics, 9, 180, 194);
					if (this.attention[9] == 0) {
						graphics.drawImage(GameResources.person9Img1, 180, 199, GameResources.anchor);
					} else {
						graphics.drawImage(GameResources.person9Img0, 180, 199, GameResources.anchor);
					}

					if (this.stage == 4) {
						graphics.drawImage(GameResources.numberBg, 216, 222, GameResources.anchor);
						graphics.drawImage(GameResources.numbers[9], 221, 225, GameResources.anchor);
					}
				}

				if (118 + this.bossX > 6 && !this.bossReturning) {
					this.drawBoss(graphics, 118, 196, GameResources.boss2BackWalk1Frame1, GameResources.boss2BackWalk2Frame1,
							GameResources.boss2BackWalk3Frame1, GameResources.boss2BackWalk4Frame1, GameResources.boss2BackWalk1Frame0,
							GameResources.boss2BackWalk2Frame0, GameResources.boss2BackWalk3Frame0, GameResources.boss2BackWalk4Frame0);
				} else if (this.bossReturning) {
					this.drawBoss(graphics, 118, 196, GameResources.boss2FrontWalk1Frame1, GameResources.boss2FrontWalk2Frame1,
							GameResources.boss2FrontWalk3Frame1, GameResources.boss2FrontWalk4Frame1, GameResources.boss2FrontWalk1Frame0,
							GameResources.boss2FrontWalk2Frame0, GameResources.boss2FrontWalk3Frame0, GameResources.boss2FrontWalk4Frame0);
				}
			}

			// the player's own hand holding a paper ball
			if (GMIDlet.mainCanvas.characterSelectRight) {
				if (!this.handHidden) {
					graphics.drawImage(GameResources.papers[0], 173, 254, GameResources.anchor);
					graphics.drawImage(GameResources.femaleHand1, 190, 258, GameResources.anchor);
				}
			} else if (!this.handHidden) {
				graphics.drawImage(GameResources.papers[0], 170, 250, GameResources.anchor);
				graphics.drawImage(GameResources.maleHand0, 182, 254, GameResources.anchor);
			}

			// A throw animates only when not caught, after the intro (ready) and once a key has
			// requested it. Each branch passes the target's three ball positions. The boss's
			// positions follow bossX and bossY, which stay fixed while throwing.
			if (!this.caught) {
				if (this.ready && this.throwRequested) {
					if (this.stage == 1) {
						// For example, with bossX 100 and bossY -40 the ball passes (136, 198),
						// then (116, 151), and lands at (121, 191).
						if (this.selected[0]) {
							this.drawThrow(graphics, 0, 176, 259, 188, 271, 86 + this.bossX / 2, 218 + this.bossY / 2,
									16 + this.bossX, 191 + this.bossY, 21 + this.bossX, 231 + this.bossY);
						} else if (this.selected[1]) {
							this.drawThrow(graphics, 1, 176, 259, 188, 271, 117, 178, 66, 120, 71, 144);
						} else if (this.selected[2]) {
							this.drawThrow(graphics, 2, 176, 259, 188, 271, 75, 188, 9, 145, 1, 174);
						} else if (this.selected[3]) {
							this.drawThrow(graphics, 3, 176, 259, 188, 271, 149, 222, 130, 203, 153, 220);
						} else if (this.selected[4]) {
							this.drawThrow(graphics, 4, 176, 259, 188, 271, 120, 235, 81, 233, 91, 265);
						}
					} else if (this.stage == 2) {
						if (this.selected[0]) {
							this.drawThrow(graphics, 0, 176, 259, 188, 271, 104 + this.bossX / 2, 203 + this.bossY / 2,
									43 + this.bossX, 155 + this.bossY, 51 + this.bossX, 196 + this.bossY);
						} else if (this.selected[1]) {
							this.drawThrow(graphics, 1, 176, 259, 188, 271, 169, 158, 155, 47, 174, 67);
						} else if (this.selected[2]) {
							this.drawThrow(graphics, 2, 176, 259, 188, 271, 151, 172, 117, 68, 117, 109);
						} else if (this.selected[3]) {
							this.drawThrow(graphics, 3, 176, 259, 188, 271, 128, 181, 73, 96, 92, 120);
						} else if (this.selected[4]) {
							this.drawThrow(graphics, 4, 176, 259, 188, 271, 106, 209, 16, 120, 24, 157);
						} else if (this.selected[5]) {
							this.drawThrow(graphics, 5, 176, 259, 188, 271, 188, 207, 183, 154, 204, 185);
						} else if (this.selected[6]) {
							this.drawThrow(graphics, 6, 176, 259, 188, 271, 152, 219, 135, 187, 127, 219);
						}
					} else if (this.stage == 3 || this.stage == 4) {
						if (this.selected[0]) {
							this.drawThrow(graphics, 0, 176, 259, 188, 271, 147 + this.bossX / 2, 222 + this.bossY / 2,
									125 + this.bossX, 196 + this.bossY, 115 + this.bossX, 259 + this.bossY);
						} else if (this.selected[1]) {
							this.drawThrow(graphics, 1, 176, 259, 188, 271, 164, 147, 152, 47, 173, 68);
						} else if (this.selected[2]) {
							this.drawThrow(graphics, 2, 176, 259, 188, 271, 142, 153, 110, 78, 105, 109);
						} else if (this.selected[3]) {
							this.drawThrow(graphics, 3, 176, 259, 188, 271, 110, 167, 70, 100, 89, 127);
						} else if (this.selected[4]) {
							this.drawThrow(graphics, 4, 176, 259, 188, 271, 74, 181, 8, 119, 0, 148);
						} else if (this.selected[5]) {
							this.drawThrow(graphics, 5, 176, 259, 188, 271, 197, 153, 212, 69, 197, 95);
						} else if (this.selected[6]) {
							this.drawThrow(graphics, 6, 176, 259, 188, 271, 163, 168, 162, 98, 155, 139);
						} else if (this.selected[7]) {
							this.drawThrow(graphics, 7, 176, 259, 188, 271, 143, 174, 125, 113, 110, 145);
						} else if (this.selected[8]) {
							this.drawThrow(graphics, 8, 176, 259, 188, 271, 107, 186, 76, 143, 69, 179);
						} else if (this.stage == 4 && this.selected[9]) {
							this.drawThrow(graphics, 9, 176, 259, 188, 271, 182, 217, 188, 197, 163, 222);
						}
					}
				}
			}

			// These desks are drawn after the figures and the ball, so they cover anything that
			// overlaps them in stages 3 and 4.
			if (this.stage == 3 || this.stage == 4) {
				graphics.drawImage(GameResources.deskImage, 149, 187, GameResources.anchor);
				graphics.drawImage(GameResources.deskImage, 214, 152, GameResources.anchor);
			}

			// stage title for the first frames, then the idle check
			if (this.introFrames < 10) {
				++this.introFrames;
				if (this.stage == 1) {
					graphics.drawImage(GameResources.stage1Title, GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
				} else if (this.stage == 2) {
					graphics.drawImage(GameResources.stage2Title, GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
				} else if (this.stage == 3) {
					graphics.drawImage(GameResources.stage3Title, GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
				} else if (this.stage == 4) {
					graphics.drawImage(GameResources.stage4Title, GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
				}
			} else {
				// Every paint after the intro sets these flags again. ready lets throws animate,
				// and clearing starting lets the timer and keys run.
				this.starting = false;
				this.ready = true;
				this.idleCheckEnabled = true;
				// No warning on the paint where the stage's time limit is reached, because the
				// stage switch below handles that paint.
				if (this.seconds != 60 * this.stage) {
					// The player counts as idle when more than 20 seconds have passed since
					// lastThrowTime and no throw is under way for the chosen target, e.g.
					// lastThrowTime 30 and seconds 51. Setting idleWarning stops the timer, so the
					// warning redraws on every paint until FIRE is pressed.
					if (this.seconds - this.lastThrowTime > 20 && this.idleCheckEnabled
							&& (!this.throwRequested || !this.selected[this.selectedIndex])) {
						if (GMIDlet.mainCanvas.soundEnabled && this.soundActive) {
							GMIDlet.instance.playSound(4);
						}

						graphics.drawImage(GameResources.oops, GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
						this.idleWarning = true;
					}
				}
			}

			// Once caught, gameOverShown freezes the bars. For 14 paints a popup marks every
			// target whose bar is empty. On the 15th paint the display returns to the main canvas
			// with screenState 10005.
			if (this.caught) {
				this.gameOverShown = true;
				++this.gameOverFrames;
				if (this.gameOverFrames < 15) {
					if (this.stage == 1) {
						if (this.attention[0] == 0) {
							// The boss's popup is placed relative to its current offset, so it
							// follows wherever the boss stopped.
							graphics.drawImage(GameResources.popImage0, 21 + this.bossX - 10, 231 + this.bossY - 80, GameResources.anchor);
						}

						if (this.attention[1] == 0) {
							graphics.drawImage(GameResources.popImage0, 56, 78, GameResources.anchor);
						}

						if (this.attention[2] == 0) {
							graphics.drawImage(GameResources.popImage0, 5, 99, GameResources.anchor);
						}

						if (this.attention[3] == 0) {
							graphics.drawImage(GameResources.popImage1, 78, 160, GameResources.anchor);
						}

						if (this.attention[4] == 0) {
							graphics.drawImage(GameResources.popImage0, 71, 185, GameResources.anchor);
						}
					} else if (this.stage == 2) {
						if (this.attention[0] == 0) {
							graphics.drawImage(GameResources.popImage0, 51 + this.bossX - 10, 196 + this.bossY - 90, GameResources.anchor);
						}

						if (this.attention[1] == 0) {
							graphics.drawImage(GameResources.popImage0, 144, 7, GameResources.anchor);
						}

						if (this.attention[2] == 0) {
							graphics.drawImage(GameResources.popImage0, 102, 32, GameResources.anchor);
						}

						if (this.attention[3] == 0) {
							graphics.drawImage(GameResources.popImage1, 22, 45, GameResources.anchor);
						}

						if (this.attention[4] == 0) {
							graphics.drawImage(GameResources.popImage0, 9, 62, GameResources.anchor);
						}

						if (this.attention[5] == 0) {
							graphics.drawImage(GameResources.popImage1, 134, 105, GameResources.anchor);
						}

						if (this.attention[6] == 0) {
							graphics.drawImage(GameResources.popImage0, 127, 144, GameResources.anchor);
						}
					} else if (this.stage == 3 || this.stage == 4) {
						if (this.attention[0] == 0) {
							graphics.drawImage(GameResources.popImage1, 115 + this.bossX - 30, 259 + this.bossY - 110, GameResources.anchor);
						}

						if (this.attention[1] == 0) {
							graphics.drawImage(GameResources.popImage0, 144, 7, GameResources.anchor);
						}

						if (this.attention[2] == 0) {
							graphics.drawImage(GameResources.popImage0, 102, 32, GameResources.anchor);
						}

						if (this.attention[3] == 0) {
							graphics.drawImage(GameResources.popImage1, 22, 45, GameResources.anchor);
						}

						if (this.attention[4] == 0) {
							graphics.drawImage(GameResources.popImage0, 9, 62, GameResources.anchor);
						}

						if (this.attention[5] == 0) {
							graphics.drawImage(GameResources.popImage1, 162, 15, GameResources.anchor);
						}

						if (this.attention[6] == 0) {
							graphics.drawImage(GameResources.popImage0, 145, 44, GameResources.anchor);
						}

						if (this.attention[7] == 0) {
							graphics.drawImage(GameResources.popImage1, 70, 65, GameResources.anchor);
						}

						if (this.attention[8] == 0) {
							graphics.drawImage(GameResources.popImage0, 69, 104, GameResources.anchor);
						}

						if (this.stage == 4 && this.attention[9] == 0) {
							graphics.drawImage(GameResources.popImage1, 143, 147, GameResources.anchor);
						}
					}
				} else {
					System.out.println("----------------gameover--------------");
					MainCanvas.loadGameOverImages();
					MainCanvas.loadMenuImages();
					GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
					GMIDlet.mainCanvas.screenState = 10005;
				}
			} else {
				// Leaving the caught state clears the popup count, so a later catch starts the
				// sequence from zero.
				this.gameOverShown = false;
				this.gameOverFrames = 0;
			}

			// after a throw every attention bar of the stage must still be above zero
			if (this.checkPending && !this.throwing) {
				if (this.stage == 1) {
					if (this.attention[0] != 0 && this.attention[1] != 0 && this.attention[2] != 0 && this.attention[3] != 0 && this.attention[4] != 0) {
						++this.hitCount;
						System.out.println("hit_ok_times==" + this.hitCount);
						this.checkPending = false;
					} else {
						this.caught = true;
					}
				} else if (this.stage == 2) {
					if (this.attention[0] != 0 && this.attention[4] != 0 && this.attention[3] != 0 && this.attention[2] != 0 && this.attention[1] != 0
							&& this.attention[6] != 0 && this.attention[5] != 0) {
						++this.hitCount;
						this.checkPending = false;
					} else {
						this.caught = true;
					}
				} else if (this.stage == 3) {
					if (this.attention[0] != 0 && this.attention[4] != 0 && this.attention[3] != 0 && this.attention[2] != 0 && this.attention[1] != 0
							&& this.attention[8] != 0 && this.attention[7] != 0 && this.attention[6] != 0 && this.attention[5] != 0) {
						++this.hitCount;
						this.checkPending = false;
					} else {
						this.caught = true;
					}
				} else if (this.stage == 4) {
					if (this.attention[0] != 0 && this.attention[4] != 0 && this.attention[3] != 0 && this.attention[2] != 0 && this.attention[1] != 0
							&& this.attention[8] != 0 && this.attention[7] != 0 && this.attention[6] != 0 && this.attention[5] != 0 && this.attention[9] != 0) {
						++this.hitCount;
						this.checkPending = false;
					} else {
						this.caught = true;
					}
				}
			}

			// Every path with stage below 5 returns here, so the final block runs only on a paint
			// that starts with stage already at 5.
			if (this.stage < 5) {
				// each stage lasts 60 seconds more than the previous one
				if (this.seconds == 60 * this.stage) {
					// All four sounds are stopped so none carries over into the next stage.
					GMIDlet.instance.stopSound(2);
					GMIDlet.instance.stopSound(4);
					GMIDlet.instance.stopSound(1);
					GMIDlet.instance.stopSound(3);
					++this.loadingFrames;
					++this.stage;
					// Images the later stages never draw are set to null so they can be
					// garbage-collected. The stage 1 background and title go after stage 1, the
					// stage 2 title and the boss1 walk images go after stage 2 (stages 3 and 4 use
					// boss2), and the stage 3 title goes after stage 3.
					if (this.stage == 2) {
						if (GameResources.stage1Background != null) {
							GameResources.stage1Background = null;
						}

						if (GameResources.stage1Title != null) {
							GameResources.stage1Title = null;
						}
					}

					if (this.stage == 3) {
						if (GameResources.stage2Title != null) {
							GameResources.stage2Title = null;
						}

						if (GameResources.boss1BackWalk1Frame0 != null) {
							GameResources.boss1BackWalk1Frame0 = null;
						}

						if (GameResources.boss1BackWalk1Frame1 != null) {
							GameResources.boss1BackWalk1Frame1 = null;
						}

						if (GameResources.boss1BackWalk2Frame0 != null) {
							GameResources.boss1BackWalk2Frame0 = null;
						}

						if (GameResources.boss1BackWalk2Frame1 != null) {
							GameResources.boss1BackWalk2Frame1 = null;
						}

						if (GameResources.boss1BackWalk3Frame0 != null) {
							GameResources.boss1BackWalk3Frame0 = null;
						}

						if (GameResources.boss1BackWalk3Frame1 != null) {
							GameResources.boss1BackWalk3Frame1 = null;
						}

						if (GameResources.boss1BackWalk4Frame0 != null) {
							GameResources.boss1BackWalk4Frame0 = null;
						}

						if (GameResources.boss1BackWalk4Frame1 != null) {
							GameResources.boss1BackWalk4Frame1 = null;
						}

						if (GameResources.boss1FrontWalk1Frame0 != null) {
							GameResources.boss1FrontWalk1Frame0 = null;
						}

						if (GameResources.boss1FrontWalk1Frame1 != null) {
							GameResources.boss1FrontWalk1Frame1 = null;
						}

						if (GameResources.boss1FrontWalk2Frame0 != null) {
							GameResources.boss1FrontWalk2Frame0 = null;
						}

						if (GameResources.boss1FrontWalk2Frame1 != null) {
							GameResources.boss1FrontWalk2Frame1 = null;
						}

						if (GameResources.boss1FrontWalk3Frame0 != null) {
							GameResources.boss1FrontWalk3Frame0 = null;
						}

						if (GameResources.boss1FrontWalk3Frame1 != null) {
							GameResources.boss1FrontWalk3Frame1 = null;
						}

						if (GameResources.boss1FrontWalk4Frame0 != null) {
							GameResources.boss1FrontWalk4Frame0 = null;
						}

						if (GameResources.boss1FrontWalk4Frame1 != null) {
							GameResources.boss1FrontWalk4Frame1 = null;
						}
					}

					if (this.stage == 4 && GameResources.stage3Title != null) {
						GameResources.stage3Title = null;
					}

					// loadingFrames rises by one per stage change, so the loading text is drawn on
					// the transition paint.
					if (this.loadingFrames < 25) {
						GMIDlet.font.setPalette(0);
						GMIDlet.font.drawString(graphics, "loading...", GameResources.screenWidth / 2, GameResources.screenHeight / 2, GameResources.anchorCenter);
					} else {
						this.loadingFrames = 0;
					}

					// resetStage restarts the intro, so the new stage's title shows for its first
					// 10 paints.
					this.resetStage();
					return;
				}
				return;
			}

			// Reached on the paint after stage 4 ends. The round is over, and control passes to
			// the main canvas with screenState 10006.
			if (this.stage == 5) {
				this.resetStage();
				MainCanvas.loadGameOverImages();
				MainCanvas.loadMenuImages();
				GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
				GMIDlet.mainCanvas.screenState = 10006;
			}
		}
	}

	/**
	 * Draws a number badge, a background plus a digit, for each figure that sits behind the boss.
	 * The digit is the number key that selects that figure.
	 */
	private void drawFirstLabels(Graphics graphics) {
		if (this.stage == 1) {
			graphics.drawImage(GameResources.numberBg, 37, 181, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[2], 42, 184, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 64, 165, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[1], 71, 168, GameResources.anchor);
			return;
		}
		if (this.stage == 2) {
			graphics.drawImage(GameResources.numberBg, 159, 83, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[1], 166, 86, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 135, 97, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[2], 141, 100, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 65, 127, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[3], 71, 129, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 40, 141, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[4], 45, 144, GameResources.anchor);
			return;
		}
		if (this.stage == 3 || this.stage == 4) {
			graphics.drawImage(GameResources.numberBg, 157, 80, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[1], 163, 83, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 132, 93, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[2], 138, 96, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 61, 127, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[3], 67, 130, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 36, 141, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[4], 41, 144, GameResources.anchor);
		}
	}

	/**
	 * Draws the badges for the figures drawn in front of the boss; paint draws stage 4's badge 9
	 * itself.
	 */
	private void drawSecondLabels(Graphics graphics) {
		if (this.stage == 1) {
			graphics.drawImage(GameResources.numberBg, 104, 265, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[4], 109, 268, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 135, 246, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[3], 140, 249, GameResources.anchor);
			return;
		}
		if (this.stage == 2) {
			graphics.drawImage(GameResources.numberBg, 180, 200, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[5], 186, 203, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 156, 213, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[6], 162, 216, GameResources.anchor);
			return;
		}
		if (this.stage == 3 || this.stage == 4) {
			graphics.drawImage(GameResources.numberBg, 212, 108, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[5], 218, 111, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 188, 123, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[6], 194, 126, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 121, 156, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[7], 128, 159, GameResources.anchor);
			graphics.drawImage(GameResources.numberBg, 96, 170, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[8], 102, 173, GameResources.anchor);
		}
	}

	/**
	 * Advances the walk animation, updates and draws the boss's bar above it, then draws the boss
	 * and its badge 0 at the base point plus the current offset. The first four images are used
	 * while the boss's bar is empty, and the last four otherwise.
	 */
	private void drawBoss(Graphics graphics, int baseX, int baseY, Image emptyFrame1, Image emptyFrame2, Image emptyFrame3,
			Image emptyFrame4, Image frame1, Image frame2, Image frame3, Image frame4) {
		// bossFrame climbs on even paints up to 8 and then resets to 0. Steps 0-1, 2-3, 4-5 and
		// 6-8 select images 1 to 4, so the last image is held for one extra step.
		if (this.bossFrame < 8) {
			if (this.frameCounter % 2 == 0 && !this.throwing) {
				++this.bossFrame;
			}
		} else {
			this.bossFrame = 0;
		}

		this.drawAttentionBar(graphics, 0, baseX + this.bossX - 5, baseY + this.bossY - 10);
		if (this.attention[0] == 0) {
			if (this.bossFrame < 2) {
				graphics.drawImage(emptyFrame1, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
			} else if (this.bossFrame < 4) {
				graphics.drawImage(emptyFrame2, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
			} else if (this.bossFrame < 6) {
				graphics.drawImage(emptyFrame3, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
			} else if (this.bossFrame <= 8) {
				graphics.drawImage(emptyFrame4, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
			}
		} else if (this.bossFrame < 2) {
			graphics.drawImage(frame1, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
		} else if (this.bossFrame < 4) {
			graphics.drawImage(frame2, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
		} else if (this.bossFrame < 6) {
			graphics.drawImage(frame3, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
		} else if (this.bossFrame <= 8) {
			graphics.drawImage(frame4, baseX + this.bossX, baseY + this.bossY, GameResources.anchor);
		}

		// Badge 0 is placed relative to the boss offset so it moves with the boss; stages 3 and 4
		// share the final position.
		if (this.stage == 1) {
			graphics.drawImage(GameResources.numberBg, 9 + this.bossX, 226 + this.bossY, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[0], 14 + this.bossX, 229 + this.bossY, GameResources.anchor);
			return;
		}
		if (this.stage == 2) {
			graphics.drawImage(GameResources.numberBg, 40 + this.bossX, 182 + this.bossY, GameResources.anchor);
			graphics.drawImage(GameResources.numbers[0], 46 + this.bossX, 185 + this.bossY, GameResources.anchor);
			return;
		}
		graphics.drawImage(GameResources.numberBg, 132 + this.bossX, 226 + this.bossY, GameResources.anchor);
		graphics.drawImage(GameResources.numbers[0], 138 + this.bossX, 228 + this.bossY, GameResources.anchor);
	}

	/**
	 * Plays one frame of a throw per call, using throwFrame as the clock. Frame 1 draws the ball
	 * leaving at paper1 with the throw sound, and frames 2-3 show it at paper2. Frames 4-14 draw
	 * the hit effect on the selected target and the ball at paper3, and frames 15-19 may show a
	 * pose. The call that reaches 20 ends the throw and resets its state.
	 */
	private void drawThrow(Graphics graphics, int target, int maleHandX, int maleHandY, int femaleHandX, int femaleHandY,
			int paper1X, int paper1Y, int paper2X, int paper2Y, int paper3X, int paper3Y) {
		// Setting throwing here freezes bars, boss and timer for the whole animation and holds
		// back the hit check in paint.
		this.throwing = true;
		this.handHidden = true;
		// rising score indicator
		if (this.throwFrame >= 5 && this.throwFrame < 20) {
			++this.scoreRise;
			graphics.drawImage(GameResources.digits[10], paper2X, paper2Y - 30 - this.scoreRise, GameResources.anchor);
			if (this.attention[target] != 0 && this.attention[target] != 1) {
				graphics.drawImage(GameResources.digits[11 - this.attention[target]], paper2X + 15, paper2Y - 30 - this.scoreRise, GameResources.anchor);
			} else if (this.attention[target] == 0) {
				graphics.drawImage(GameResources.digits[0], paper2X + 15, paper2Y - 30 - this.scoreRise, GameResources.anchor);
			} else if (this.attention[target] == 1) {
				graphics.drawImage(GameResources.digits[1], paper2X + 15, paper2Y - 30 - this.scoreRise, GameResources.anchor);
				graphics.drawImage(GameResources.digits[0], paper2X + 10 + 15, paper2Y - 30 - this.scoreRise, GameResources.anchor);
			}
		}

		if (this.handHidden) {
			if (GMIDlet.mainCanvas.characterSelectRight) {
				graphics.drawImage(GameResources.femaleHand0, 188, 271, GameResources.anchor);
			} else {
				graphics.drawImage(GameResources.maleHand1, 176, 259, GameResources.anchor);
			}
		}

		++this.throwFrame;
		if (this.throwFrame < 2) {
			if (GMIDlet.mainCanvas.soundEnabled && this.soundActive) {
				GMIDlet.instance.playSound(1);
			}

			graphics.drawImage(GameResources.papers[1], paper1X, paper1Y, GameResources.anchor);
			return;
		}
		if (this.throwFrame < 4) {
			// Sound 1, started on frame 1, is stopped on frames 2 and 3.
			GMIDlet.instance.stopSound(1);
			graphics.drawImage(GameResources.papers[2], paper2X, paper2Y, GameResources.anchor);
			return;
		}
		if (this.throwFrame < 15) {
			// An effect is drawn for each selected flag that has a position on this stage;
			// keyPressed leaves at most one flag set.
			if (this.selected[0]) {
				if (this.stage == 1) {
					this.drawEffect(graphics, 3, 184, this.bossX, this.bossY);
				} else if (this.stage == 2) {
					this.drawEffect(graphics, 36, 152, this.bossX, this.bossY);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 126, 195, this.bossX, this.bossY);
				}
			}

			if (this.selected[1]) {
				if (this.stage == 1) {
					this.drawEffect(graphics, 60, 118, 0, 0);
				} else if (this.stage == 2) {
					this.drawEffect(graphics, 148, 47, 0, 0);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 146, 47, 0, 0);
				}
			}

			if (this.selected[2]) {
				if (this.stage == 1) {
					this.drawEffect(graphics, 5, 142, 0, 0);
				} else if (this.stage == 2) {
					this.drawEffect(graphics, 113, 73, 0, 0);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 109, 74, 0, 0);
				}
			}

			if (this.selected[3]) {
				if (this.stage == 1) {
					this.drawEffect(graphics, 120, 202, 0, 0);
				} else if (this.stage == 2) {
					this.drawEffect(graphics, 63, 95, 0, 0);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 62, 96, 0, 0);
				}
			}

			if (this.selected[4]) {
				if (this.stage == 1) {
					this.drawEffect(graphics, 70, 230, 0, 0);
				} else if (this.stage == 2) {
					this.drawEffect(graphics, 9, 121, 0, 0);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 8, 116, 0, 0);
				}
			}

			if (this.selected[5]) {
				if (this.stage == 2) {
					this.drawEffect(graphics, 177, 152, 0, 0);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 207, 66, 0, 0);
				}
			}

			if (this.selected[6]) {
				if (this.stage == 2) {
					this.drawEffect(graphics, 130, 185, 0, 0);
				} else if (this.stage == 3 || this.stage == 4) {
					this.drawEffect(graphics, 158, 94, 0, 0);
				}
			}

			if (this.selected[7] && (this.stage == 3 || this.stage == 4)) {
				this.drawEffect(graphics, 120, 110, 0, 0);
			}

			if (this.selected[8] && (this.stage == 3 || this.stage == 4)) {
				this.drawEffect(graphics, 71, 142, 0, 0);
			}

			if (this.selected[9] && this.stage == 4) {
				this.drawEffect(graphics, 185, 196, 0, 0);
			}

			// Sound 2 starts only on frame 5, and stopSound(2) is called on the other effect
			// frames.
			if (GMIDlet.mainCanvas.soundEnabled && this.soundActive) {
				if (this.throwFrame == 5) {
					GMIDlet.instance.playSound(2);
				} else {
					GMIDlet.instance.stopSound(2);
				}
			}

			graphics.drawImage(GameResources.papers[3], paper3X, paper3Y, GameResources.anchor);
			return;
		}
		if (this.throwFrame < 20) {
			// every tenth successful hit shows the naughty pose
			if (this.hitCount % 10 == 0 && this.hitCount != 0 && !this.caught) {
				if (GMIDlet.mainCanvas.characterSelectRight) {
					if (this.frameCounter % 2 == 0) {
						graphics.drawImage(GameResources.femaleNaughty1, 0, 199, GameResources.anchor);
						graphics.drawImage(GameResources.femaleNaughty0, 25, 276, GameResources.anchor);
					} else {
						graphics.drawImage(GameResources.femaleNaughty1, 0, 200, GameResources.anchor);
						graphics.drawImage(GameResources.femaleNaughty0, 25, 277, GameResources.anchor);
					}
				} else if (this.frameCounter % 2 == 0) {
					graphics.drawImage(GameResources.maleNaughty1, 2, 188, GameResources.anchor);
					graphics.drawImage(GameResources.maleNaughty0, 20, 275, GameResources.anchor);
				} else {
					graphics.drawImage(GameResources.maleNaughty1, 2, 189, GameResources.anchor);
					graphics.drawImage(GameResources.maleNaughty0, 20, 276, GameResources.anchor);
				}

				graphics.drawImage(GameResources.hey1, 11, 134, GameResources.anchor);
				graphics.drawImage(GameResources.hey2, 55, 154, GameResources.anchor);
				if (GMIDlet.mainCanvas.soundEnabled && this.soundActive) {
					GMIDlet.instance.playSound(3);
				}
				return;
			}
		} else {
			// On the final frame the hand comes back and the request and chosen target are
			// cleared. lastThrowTime is recorded so the idle check restarts its 20-second window.
			this.scoreRise = 0;
			this.throwing = false;
			GMIDlet.instance.stopSound(3);
			this.throwRequested = false;
			this.handHidden = false;
			this.lastThrowTime = this.seconds;
			this.selected[this.selectedIndex] = false;
			this.throwFrame = 0;
		}
	}

	/**
	 * Moves the bar for index by at most one step, only while neither a throw nor a catch is in
	 * progress, then draws it. Each bar bounces between 10 and 0. Bars 1-4 step every 11, 12, 13
	 * and 14 paints, and bars 5-9 every 5 to 9 paints, so bar 4 takes 140 paints to empty from
	 * full while bar 5 takes 50.
	 */
	private void drawAttentionBar(Graphics graphics, int index, int x, int y) {
		if (!this.gameOverShown && !this.throwing) {
			// a full bar starts draining, an empty one starts filling
			if (this.attention[8] == 10) {
				this.draining[8] = true;
			}
			if (this.attention[7] == 10) {
				this.draining[7] = true;
			}
			if (this.attention[8] == 0) {
				this.draining[8] = false;
			}
			if (this.attention[7] == 0) {
				this.draining[7] = false;
			}
			if (this.attention[6] == 10) {
				this.draining[6] = true;
			}
			if (this.attention[5] == 10) {
				this.draining[5] = true;
			}
			if (this.attention[6] == 0) {
				this.draining[6] = false;
			}
			if (this.attention[5] == 0) {
				this.draining[5] = false;
			}
			if (this.attention[4] == 10) {
				this.draining[4] = true;
			}
			if (this.attention[3] == 10) {
				this.draining[3] = true;
			}
			if (this.attention[4] == 0) {
				this.draining[4] = false;
			}
			if (this.attention[3] == 0) {
				this.draining[3] = false;
			}
			if (this.attention[2] == 10) {
				this.draining[2] = true;
			}
			if (this.attention[1] == 10) {
				this.draining[1] = true;
			}
			if (this.attention[2] == 0) {
				this.draining[2] = false;
			}
			if (this.attention[1] == 0) {
				this.draining[1] = false;
			}
			if (this.attention[9] == 10) {
				this.draining[9] = true;
			}
			if (this.attention[0] == 10) {
				this.draining[0] = true;
			}
			if (this.attention[9] == 0) {
				this.draining[9] = false;
			}
			if (this.attention[0] == 0) {
				this.draining[0] = false;
			}

			// A step happens only when this bar's timer is a multiple of its period. The direction
			// flags were refreshed just above, so a bar that has just reached 0 or 10 turns around
			// on the same call.
			if (this.attention[9] <= 10 && this.draining[9] && index == 9 && this.barTimers[9] % 9 == 0) {
				--this.attention[index];
			}
			if (this.attention[9] >= 0 && !this.draining[9] && index == 9 && this.barTimers[9] % 9 == 0) {
				++this.attention[index];
			}
			if (this.attention[8] <= 10 && this.draining[8] && index == 8 && this.barTimers[8] % 8 == 0) {
				--this.attention[8];
			}
			if (this.attention[8] >= 0 && !this.draining[8] && index == 8 && this.barTimers[8] % 8 == 0) {
				++this.attention[index];
			}
			if (this.attention[7] <= 10 && this.draining[7] && index == 7 && this.barTimers[7] % 7 == 0) {
				--this.attention[index];
			}
			if (this.attention[7] >= 0 && !this.draining[7] && index == 7 && this.barTimers[7] % 7 == 0) {
				++this.attention[index];
			}
			if (this.attention[6] <= 10 && this.draining[6] && index == 6 && this.barTimers[6] % 6 == 0) {
				--this.attention[index];
			}
			if (this.attention[6] >= 0 && !this.draining[6] && index == 6 && this.barTimers[6] % 6 == 0) {
				++this.attention[index];
			}
			if (this.attention[5] <= 10 && this.draining[5] && index == 5 && this.barTimers[5] % 5 == 0) {
				--this.attention[index];
			}
			if (this.attention[5] >= 0 && !this.draining[5] && index == 5 && this.barTimers[5] % 5 == 0) {
				++this.attention[index];
			}
			if (this.attention[4] <= 10 && this.draining[4] && index == 4 && this.barTimers[4] % 14 == 0) {
				--this.attention[index];
			}
			if (this.attention[4] >= 0 && !this.draining[4] && index == 4 && this.barTimers[4] % 14 == 0) {
				++this.attention[index];
			}
			if (this.attention[3] <= 10 && this.draining[3] && index == 3 && this.barTimers[3] % 13 == 0) {
				--this.attention[index];
			}
			if (this.attention[3] >= 0 && !this.draining[3] && index == 3 && this.barTimers[3] % 13 == 0) {
				++this.attention[index];
			}
			if (this.attention[2] <= 10 && this.draining[2] && index == 2 && this.barTimers[2] % 12 == 0) {
				--this.attention[index];
			}
			if (this.attention[2] >= 0 && !this.draining[2] && index == 2 && this.barTimers[2] % 12 == 0) {
				++this.attention[index];
			}
			if (this.attention[1] <= 10 && this.draining[1] && index == 1 && this.barTimers[1] % 11 == 0) {
				--this.attention[index];
			}
			if (this.attention[1] >= 0 && !this.draining[1] && index == 1 && this.barTimers[1] % 11 == 0) {
				++this.attention[index];
			}
			if (this.attention[0] <= 10 && this.draining[0] && index == 0 && this.barTimers[1] % 10 == 0) {
				--this.attention[index];
			}
			if (this.attention[0] >= 0 && !this.draining[0] && index == 0 && this.barTimers[0] % 10 == 0) {
				++this.attention[index];
			}
		}

		// Draws the empty bar, then the full bar clipped to attention * 5 px wide, so attention 4
		// shows 20 px and a full bar 50 px. The clip is then reset to the whole screen so later
		// drawing is not cut off.
		graphics.drawImage(GameResources.barEmpty, x, y, GameResources.anchor);
		graphics.setClip(x, y, this.attention[index] * 5, 7);
		graphics.drawImage(GameResources.barFull, x, y, GameResources.anchor);
		graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
	}

	/**
	 * Alternates the hit effect: effect1 on paints where frameCounter is a multiple of 6, effect2
	 * on the other five. The offset lets the boss's effect follow its position.
	 */
	private void drawEffect(Graphics graphics, int x, int y, int offsetX, int offsetY) {
		if (this.frameCounter % 6 == 0) {
			graphics.drawImage(GameResources.effect1, x + offsetX, y + offsetY, GameResources.anchor);
			return;
		}
		graphics.drawImage(GameResources.effect2, x + offsetX, y + offsetY, GameResources.anchor);
	}

	// the lower the attention of the target, the more points; one throw at a time, at a target of
	// the stage (stage 1 has 0-4, stage 2 0-6, stage 3 0-8, stage 4 all ten)
	private void addScore(int index) {
		// 2 * stage + 3 gives limits of 5, 7, 9 and 11 for stages 1 to 4. A full bar adds 1 point
		// and each lower level adds one more, e.g. attention 3 adds 8. An empty bar adds nothing.
		if (this.throwRequested || this.throwing || index >= 2 * this.stage + 3) {
			return;
		}
		if (this.attention[index] == 0) {
			return;
		}
		if (this.attention[index] == 1) {
			this.score += 10;
			return;
		}
		if (this.attention[index] == 2) {
			this.score += 9;
			return;
		}
		if (this.attention[index] == 3) {
			this.score += 8;
			return;
		}
		if (this.attention[index] == 4) {
			this.score += 7;
			return;
		}
		if (this.attention[index] == 5) {
			this.score += 6;
			return;
		}
		if (this.attention[index] == 6) {
			this.score += 5;
			return;
		}
		if (this.attention[index] == 7) {
			this.score += 4;
			return;
		}
		if (this.attention[index] == 8) {
			this.score += 3;
			return;
		}
		if (this.attention[index] == 9) {
			this.score += 2;
			return;
		}
		if (this.attention[index] == 10) {
			++this.score;
		}
	}

	/**
	 * Handles the pause and exit toggles, target selection with scoring, then FIRE or a throw
	 * request. Points are added on the number key itself, before the throw plays or is judged, and
	 * the same key press then requests the throw through the final else branch.
	 */
	public final void keyPressed(int keyCode) {
		// getGameAction is device-mapped, so a number key the device maps to FIRE takes the FIRE
		// branch below instead of requesting a throw.
		int gameAction = this.getGameAction(keyCode);
		if (!this.starting) {
			// '*' or left soft key
			if (keyCode == Canvas.KEY_STAR || keyCode == -6) {
				// The '*' key toggles the exit request; paint performs the actual switch to the
				// main canvas.
				if (this.exitRequested) {
					this.exitRequested = false;
					this.suspended = false;
				} else {
					this.suspended = true;
					this.exitRequested = true;
				}
			}

			// '#' or right soft key
			if (keyCode == Canvas.KEY_POUND || keyCode == -7) {
				// The '#' key toggles pause. Sound is silenced while paused only when the main
				// canvas has it enabled. suspended stops both drawing and the timer.
				if (this.paused) {
					if (GMIDlet.mainCanvas.soundEnabled) {
						this.soundActive = true;
					}

					this.suspended = false;
					this.paused = false;
				} else if (!this.paused) {
					if (GMIDlet.mainCanvas.soundEnabled) {
						this.soundActive = false;
					}

					this.suspended = true;
					this.paused = true;
				}
			}
		}

		// Target keys are ignored during the intro and during the idle warning. The selection
		// still changes while caught, but no points are added.
		if (!this.idleWarning && !this.starting) {
			// number keys '0'..'9' choose the target
			if (keyCode == Canvas.KEY_NUM0) {
				this.selectedIndex = 0;
				if (!this.caught) {
					this.addScore(0);
				}
			} else if (keyCode == Canvas.KEY_NUM1) {
				this.selectedIndex = 1;
				if (!this.caught) {
					this.addScore(1);
				}
			} else if (keyCode == Canvas.KEY_NUM2) {
				this.selectedIndex = 2;
				if (!this.caught) {
					this.addScore(2);
				}
			} else if (keyCode == Canvas.KEY_NUM3) {
				this.selectedIndex = 3;
				if (!this.caught) {
					this.addScore(3);
				}
			} else if (keyCode == Canvas.KEY_NUM4) {
				this.selectedIndex = 4;
				if (!this.caught) {
					this.addScore(4);
				}
			} else if (keyCode == Canvas.KEY_NUM5) {
				this.selectedIndex = 5;
				if (!this.caught) {
					this.addScore(5);
				}
			} else if (keyCode == Canvas.KEY_NUM6) {
				this.selectedIndex = 6;
				if (!this.caught) {
					this.addScore(6);
				}
			} else if (keyCode == Canvas.KEY_NUM7) {
				this.selectedIndex = 7;
				if (!this.caught) {
					this.addScore(7);
				}
			} else if (keyCode == Canvas.KEY_NUM8) {
				this.selectedIndex = 8;
				if (!this.caught) {
					this.addScore(8);
				}
			} else if (keyCode == Canvas.KEY_NUM9) {
				this.selectedIndex = 9;
				if (!this.caught) {
					this.addScore(9);
				}
			}

			// Leaves only the flag at selectedIndex set. This also runs for non-number keys, which
			// marks the current choice again.
			for (int index = 0; index < this.selected.length; ++index) {
				if (index == this.selectedIndex) {
					this.selected[index] = true;
				} else {
					this.selected[index] = false;
				}
			}
		}

		// FIRE clears any pending throw request and hit check. During the idle warning it ends the
		// round by handing control to the main canvas with screenState 10006.
		if (gameAction == Canvas.FIRE) {
			this.throwRequested = false;
			this.checkPending = false;
			if (this.idleWarning) {
				MainCanvas.loadGameOverImages();
				MainCanvas.loadMenuImages();
				GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
				GMIDlet.mainCanvas.screenState = 10006;
				return;
			}
		} else if (!this.idleWarning) {
			if (this.stage == 1) {
				if (this.selectedIndex < 5 && this.selectedIndex >= 0) {
					this.throwRequested = true;
					this.checkPending = true;
					return;
				}
			} else if (this.stage == 2) {
				if (this.selectedIndex < 7 && this.selectedIndex >= 0) {
					this.throwRequested = true;
					this.checkPending = true;
					return;
				}
			} else if (this.stage == 3) {
				if (this.selectedIndex < 9 && this.selectedIndex >= 0) {
					this.throwRequested = true;
					this.checkPending = true;
					return;
				}
			} else if (this.stage == 4 && this.selectedIndex < 10 && this.selectedIndex >= 0) {
				this.throwRequested = true;
				this.checkPending = true;
			}
		}
	}

	/**
	 * Counts whole seconds while play is active. It sleeps one second before incrementing, so a
	 * second already under way still counts even if a throw or pause starts during it. While any
	 * blocking flag is set, the loop polls without sleeping. Exceptions, including interrupts, are
	 * ignored and the loop continues.
	 */
	public final void run() {
		while (this.running) {
			try {
				if (!this.suspended && !this.starting && !this.caught && !this.idleWarning && !this.throwing) {
					Thread.sleep(1000L);
					++this.seconds;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Prepares a new stage: it restarts the intro, returns the boss to its base point and clears
	 * selection, throw and warning state. Setting lastThrowTime restarts the 20-second idle
	 * window. seconds, score, hitCount and the attention levels carry over unchanged.
	 */
	private void resetStage() {
		this.lastThrowTime = this.seconds;
		this.introFrames = 0;
		this.bossX = 0;
		this.bossY = 0;
		this.idleWarning = false;
		this.bossReturning = false;
		this.starting = true;
		this.checkPending = false;

		for (int index = 0; index < this.selected.length; ++index) {
			this.selected[index] = false;
		}

		this.handHidden = false;
		this.throwRequested = false;
		this.ready = false;
		this.throwFrame = 0;
		this.selectedIndex = 10;
		this.frameCounter = 0;
		this.bossFrame = 0;
	}
}
