/*
 * Timer task that asks the canvas given at construction to repaint each time it fires.
 */
import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
    private BaseCanvas canvas;

    public RepaintTask(BaseCanvas canvas) {
        super();
        this.canvas = canvas;
    }

    public final void run() {
        this.canvas.repaint();
    }
}
