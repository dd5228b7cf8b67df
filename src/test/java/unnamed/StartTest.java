package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.core.GameController;
import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsLoadingBarThenIntroAndFireBringsTheMenu() {
        template midlet = Phone.start();
        MainCanvas canvas = midlet.mainCanvas;
        // Only passes where no other test has started the MIDlet, as Phone.start launches it just
        // once.
        Phone.await(() -> GameController.getCurrentScreen() == canvas);
        Phone.await(() -> canvas.loadProgress > 0);
        assertEquals("loading", canvas.state);
        Phone.await(() -> canvas.state.equals("intro"));
        canvas.keyPressed(-5);
        assertEquals("menu", canvas.state);
        assertSame(canvas, GameController.getCurrentScreen());
    }
}
