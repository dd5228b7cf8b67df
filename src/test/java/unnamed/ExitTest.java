package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheMenuReportsTheExitSessionAndEndsTheMidlet() throws Exception {
        Phone.startServer();
        template midlet = Phone.start();
        MainCanvas menu = midlet.mainCanvas;
        Phone.await(() -> menu.state.equals("intro"));
        // Fire leaves the intro; up from the first item wraps to the last, the exit item, and fire
        // there sends exit session 4 and ends the MIDlet.
        menu.keyPressed(-5);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        menu.keyPressed(-1);
        menu.keyPressed(-5);
        Phone.await(() -> Phone.serverSaid("ad session report: app id 1793, session 4, value 2"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
