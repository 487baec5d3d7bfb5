/*
 * Shows a global high-score table fetched over HTTP. A background thread started in the
 * constructor polls every 60 ms and makes one request on the tick when requestTicks equals 1. It
 * reads the whole body into response, and parseResponse splits it into entries and publishes
 * entryCount, which paint uses to draw up to six name and score rows. Pressing FIRE, or a failure
 * while connecting or reading, returns the display to the main canvas with screenState set to
 * 10002.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class HighScoreCanvas extends BaseCanvas implements Runnable {
    private HttpConnection connection;
    private String response;
    private Thread thread;
    private int entryCount;
    /**
     * Vertical spacing in pixels between drawn rows, which start at y 110.
     */
    private int rowHeight = 25;
    private String[] entries;
    int requestTicks = 0;

    /**
     * The polling thread starts here, so requestTicks can be set to 1 at any time afterwards.
     */
    HighScoreCanvas() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    // The response holds entries separated by "~~", followed by '{' and the entry count.
    private void parseResponse() {
        try {
            // The count is everything after the first '{', so "a-1~~b-2~~{2" gives 2. A
            // non-numeric tail throws before entryCount is reset, and the catch leaves the
            // previous entries showing.
            int count = Integer.parseInt(this.response.substring(this.response.indexOf('{') + 1, this.response.length()));
            // paint reads entryCount: it stays 0 until the new entries are filled
            this.entryCount = 0;
            this.entries = new String[count];
            int index = 0;
            while(true) {
                // Text after the last "~~", including the "{count" tail, is never stored. Tracing
                // "a-1~~b-2~~{2" fills entries with "a-1" and "b-2" and leaves response as "{2".
                if(this.response.indexOf("~~") == -1) {
                    break;
                }

                this.entries[index] = this.response.substring(0, this.response.indexOf("~~"));
                this.response = this.response.substring(this.response.indexOf("~~") + 2);
                // Once index reaches count - 1 it stops advancing, so any further pieces overwrite
                // the last slot. With count 0 and any "~~" present, the first store throws and
                // entryCount stays 0.
                if(index >= count - 1) {
                    continue;
                }

                ++index;
            }
            this.entryCount = count;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the background into the shared GameResources field once, then draws the headings and
     * rows over it.
     */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        if(GameResources.menuBackground == null) {
            GameResources.menuBackground = BaseCanvas.loadImage("/mbg.png");
        }

        graphics.drawImage(GameResources.menuBackground, 0, 0, GameResources.anchor);
        GMIDlet.font.setPalette(1);
        GMIDlet.font.drawString(graphics, "Name", 51, 85, GameResources.anchor);
        GMIDlet.font.drawString(graphics, "Score", 160, 85, GameResources.anchor);
        int row;
        for(row = 0; row < this.entryCount; ++row) {
            // At most six rows are shown.
            if(row >= 6) {
                continue;
            }

            // The comma test on entries[0] selects the layout: without a comma, rows are read from
            // entries[2] onward; with one, rows start at entries[0].
            if(this.entries[0].indexOf(",") == -1) {
                // the first two entries are not rows
                if(row + 2 >= this.entryCount) {
                    continue;
                }

                // The name is the text before the first comma, or before the first '-' when there
                // is no comma. The score, drawn at x 163, is everything after the first '-'.
                if(this.entries[row + 2].indexOf(",") != -1) {
                    GMIDlet.font.drawString(graphics, this.entries[row + 2].substring(0, this.entries[row + 2].indexOf(",")), 34, 110 + row * this.rowHeight, GameResources.anchor);
                }
                else {
                    GMIDlet.font.drawString(graphics, this.entries[row + 2].substring(0, this.entries[row + 2].indexOf("-")), 34, 110 + row * this.rowHeight, GameResources.anchor);
                }

                GMIDlet.font.drawString(graphics, this.entries[row + 2].substring(this.entries[row + 2].indexOf("-") + 1), 163, 110 + row * this.rowHeight, GameResources.anchor);
            }
            else {
                if(this.entries[row].indexOf(",") != -1) {
                    GMIDlet.font.drawString(graphics, this.entries[row].substring(0, this.entries[row].indexOf(",")), 34, 110 + row * this.rowHeight, GameResources.anchor);
                }
                else {
                    GMIDlet.font.drawString(graphics, this.entries[row].substring(0, this.entries[row].indexOf("-")), 34, 110 + row * this.rowHeight, GameResources.anchor);
                }

                GMIDlet.font.drawString(graphics, this.entries[row].substring(this.entries[row].indexOf("-") + 1), 163, 110 + row * this.rowHeight, GameResources.anchor);
            }
        }
    }

    /**
     * Only FIRE acts. It closes any open connection, then sets the main canvas state and shows it.
     * Any exception in these steps is ignored.
     */
    public final void keyPressed(int keyCode) {
        if(this.getGameAction(keyCode) == Canvas.FIRE) {
            try {
                if(this.connection != null) {
                    this.connection.close();
                }
                System.gc();
                GMIDlet.mainCanvas.screenState = 10002;
                GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
            }
            catch(Exception e) {
            }
        }
    }

    public final void run() {
        while(true) {
            // A value of 0 means idle. The request runs only while the counter equals 1, and the
            // increment below moves it past 1, so each reset to 1 yields exactly one request.
            if(this.requestTicks == 1) {
                InputStream stream = null;
                try {
                    this.response = "";
                    this.connection = (HttpConnection)Connector.open("http://highscores.example/backend/globalhighscore1.asp?game=UraniumInc&series=N60&name=" + ScoreForm.urlEncode(GMIDlet.playerName) + "&email=" + ScoreForm.urlEncode(GMIDlet.email));
                    stream = this.connection.openInputStream();
                    this.connection.getType();
                    this.connection.getLength();
                    this.connection.getResponseCode();
                    while(true) {
                        int read = stream.read();
                        if(read == -1) {
                            break;
                        }

                        // Each byte becomes one char, so the body is read as single-byte text.
                        this.response += (char)read;
                    }

                    this.parseResponse();
                }
                catch(Exception e) {
                    GMIDlet.mainCanvas.screenState = 10002;
                    GMIDlet.display.setCurrent(GMIDlet.mainCanvas);
                    e.printStackTrace();
                }
                finally {
                    // The stream is closed only when a connection was opened, and errors while
                    // closing are ignored.
                    if(this.connection != null) {
                        try {
                            if(stream != null) {
                                stream.close();
                            }
                            this.connection.close();
                        }
                        catch(Exception e) {
                        }
                    }
                }
            }

            if(this.requestTicks > 0) {
                ++this.requestTicks;
            }

            // The sleep sets the 60 ms polling rate; the loop has no exit.
            try {
                Thread.sleep(60);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
