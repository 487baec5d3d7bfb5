/*
 * MIDlet entry point that builds the font and the shared screens once in its constructor and
 * exposes them through static fields to the other classes. startApp fetches the Display on its
 * first call and shows the main canvas. Five MIDI players sit in a fixed array by index: 0 intro,
 * 1 throw, 2 hit, 3 laugh, 4 game over. Each load method fills its own slot once, and playSound
 * and stopSound take the same index. destroyApp clears the game screen's running flag and closes
 * every player that was loaded.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GMIDlet extends MIDlet {
	/**
	 * Assigned before any screen is built, so it is already non-null while their constructors run.
	 */
	public static GMIDlet instance;
	
	public static MainCanvas mainCanvas;
	public static GameScreen gameView;		
	public static BitmapFont font;
	public static Display display;
	
	public static ScoreForm scoreForm;
	public static HighScoreCanvas highScoreCanvas;   
	public static String country  = "";
	public static String playerName = "";
	public static String email = "";
	Player[] players = new Player[5];
	
	/**
	 * Two colors per palette; BitmapFont compares this count with the font PNG's palette entry
	 * count and, on a mismatch, keeps the file's own colors for that copy.
	 */
	private int[][] fontPalette = new int[][] {
	    {0xffffff, 0x000000},
	    {0x000000, 0x000000},
	    {0x545454, 0x000000}
	};
	
	public GMIDlet() { 
	instance = this;		
	try {
		// If this fails, font stays null and the screens below are still created.
		font = BitmapFont.create("/text_N240_320.fnt", fontPalette);		//Loading it just once!!
	} catch (Exception e) {
		System.out.println("Font is not create!!");	
	}
	
	mainCanvas = new MainCanvas();
	gameView = new GameScreen();
	highScoreCanvas = new HighScoreCanvas();		 
	scoreForm = new ScoreForm();
		
		}
   
	public void startApp() {
		try {
			
			// Cached so that a later startApp call, after a pause, reuses the same Display.
			if (display == null) display =  Display.getDisplay(this);
			display.setCurrent(mainCanvas);
			
			
		} catch (Exception e) {
			System.out.println("start up exception." + e);
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		gameView.running = false;
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) players[i].close();
		}
	}

																
	/**
	* loadIntroSound
	* load the looping intro music.
	*
	*/
	public final void loadIntroSound(){
		try {
			// An already loaded slot returns here, so each slot holds at most one player.
			if(players[0] != null){
				return;
			}
			InputStream midiStream = this.getClass().getResourceAsStream("/sound/PTintro.mid");
			players[0] = Manager.createPlayer(midiStream, "audio/midi");
			players[0].prefetch();
			players[0].realize();
			// A loop count of -1 repeats without end until stopSound(0) is called.
			players[0].setLoopCount(-1);	
		}catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}	
	
	public final void loadThrowSound(){
		try {
			if(players[1] != null){
				return;
			}
			InputStream midiStream = this.getClass().getResourceAsStream("/sound/throw.mid");
			players[1] = Manager.createPlayer(midiStream, "audio/midi");
			players[1].prefetch();
			players[1].realize();	
		}catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}	
	
	public final void loadHitSound(){
		try {
			if(players[2] != null){
				return;
			}
			InputStream midiStream = this.getClass().getResourceAsStream("/sound/Hit.mid");
			players[2] = Manager.createPlayer(midiStream, "audio/midi");
			players[2].prefetch();
			players[2].realize();	
		}catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}	
	
	public final void loadLaughSound(){
		try {
			if(players[3] != null){
				return;
			}
			InputStream midiStream = this.getClass().getResourceAsStream("/sound/laugh.mid");
			players[3] = Manager.createPlayer(midiStream, "audio/midi");
			players[3].prefetch();
			players[3].realize();
			// Loops like the intro; only stopSound(3) ends it.
			players[3].setLoopCount(-1);	
		}catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	
	public final void loadGameOverSound(){
		try {
			if(players[4] != null){
				return;
			}
			InputStream midiStream = this.getClass().getResourceAsStream("/sound/Gameover.mid");
			players[4] = Manager.createPlayer(midiStream, "audio/midi");
			players[4].prefetch();
			players[4].realize();	
		}catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}		
	
	/**
	* Play a sound, 
	* start play it.
	*
	*/

	public final void playSound(int idx){
		// Each case checks its own slot, so an unloaded index returns quietly, and an index
		// outside 0 to 4 matches no case and does nothing.
		switch(idx){
		case 0:
				try{
					if(players[0] == null){
						return;
					}
					players[0].start();

				}catch (MediaException e) {
					e.printStackTrace();
				}
				break;
		case 1:
			try{
				if(players[1] == null){
					return;
				}
				players[1].start();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try{
				if(players[2] == null){
					return;
				}
				players[2].start();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;	
		case 3:
			try{
				if(players[3] == null){
					return;
				}
				players[3].start();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;	
		case 4:
			try{
				if(players[4] == null){
					return;
				}
				players[4].start();
			}catch (MediaException e) {
				e.printStackTrace();
			}	
			break;		
		}
	}
	
	/**
	* stopSound
	* stop the sound.
	*
	*/
	public final void stopSound(int idx){
		// Mirrors playSound; under MMAPI a stopped player resumes from its current position on the
		// next start rather than from the beginning.
		switch(idx){
		case 0:
				try{
					if(players[0] == null){
						return;
					}
					players[0].stop();

				}catch (MediaException e) {
					e.printStackTrace();
				}
			break;
		case 1:
			try{
				if(players[1] == null){
					return;
				}
				players[1].stop();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;	
		case 2:
			try{
				if(players[2] == null){
					return;
				}
				players[2].stop();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;	
		case 3:
			try{
				if(players[3] == null){
					return;
				}
				players[3].stop();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;		
		case 4:
			try{
				if(players[4] == null){
					return;
				}
				players[4].stop();

			}catch (MediaException e) {
				e.printStackTrace();
			}
			break;		
		}
	}
}
