/*
 * Full-screen canvas base: each instance starts its own Timer, which runs a RepaintTask for it at
 * once and then every 40 ms. loadImage logs each attempt with a running count and returns null on
 * failure, and paint fills the screen black.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas {
	
	private static int imageCount = 0;

	
	public BaseCanvas() {
	    setFullScreenMode(true);
	    new Timer().schedule(new RepaintTask(this), 0L, 40L);
	}
	 
	
	public static Image loadImage( String path ) {
		imageCount++;
		
		try {
			Image image = Image.createImage(path);
			System.out.println(imageCount + "." + path + "\t loaded");
			return image;
		} catch ( Exception e ) {
			System.out.println(imageCount + "." + path + "\t load failed");
			return null;
		}
	}

public void paint( Graphics g ) {
		
		g.setColor( 0,0,0 );
		g.fillRect( 0,0,GameResources.screenWidth, GameResources.screenHeight);
		
}
}
