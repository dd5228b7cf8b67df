package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.core.GameController;
import app.core.RequestHandler;
import app.core.StubConnection;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Tests GameController's screen stack, full-screen check, links, errors, handler registry, base64
 * and ad tunnel on one MIDlet shared by the class.
 */
public class AdCoreTest {
    static template midlet;

    @BeforeClass
    public static void start() throws Exception {
        // The server goes first so the proxy properties are set before the MIDlet opens any
        // connection.
        Phone.startServer();
        midlet = Phone.start();
    }

    static void awaitShown(Object screen) {
        Phone.await(() -> Display.getDisplay(midlet).getCurrent() == screen);
    }

    @Test
    public void screensShownWhilePushedAreHeldUntilPopped() {
        Form pushed = new Form("pushed");
        Form next = new Form("next");
        GameController.pushScreen(pushed);
        awaitShown(pushed);
        // While a screen is pushed, a shown screen is only held; getCurrentScreen keeps reporting
        // the pushed one until popScreen.
        GameController.showScreen(next);
        assertSame(pushed, GameController.getCurrentScreen());
        GameController.popScreen();
        assertSame(next, GameController.getCurrentScreen());
        // The display switch is awaited rather than asserted, as it does not take effect at once.
        awaitShown(next);

        Alert alert = new Alert("held");
        // FOREVER keeps the alert up, so it is still on display when checked after the pop.
        alert.setTimeout(Alert.FOREVER);
        GameController.pushScreen(pushed);
        awaitShown(pushed);
        GameController.showAlert(alert, midlet.mainCanvas);
        assertSame(pushed, GameController.getCurrentScreen());
        GameController.popScreen();
        // After the pop the display shows the held alert, while getCurrentScreen already reports
        // the screen the alert leads to.
        assertSame(alert, Display.getDisplay(midlet).getCurrent());
        assertSame(midlet.mainCanvas, GameController.getCurrentScreen());
        // Leaves the main canvas showing for the next test, as all tests share the MIDlet.
        GameController.showScreen(midlet.mainCanvas);
    }

    @Test
    public void fullScreenIsRefusedOnANokia6600() {
        String platform = System.getProperty("microedition.platform");
        assertTrue(GameController.setFullScreen(midlet.mainCanvas));
        // The result changes with the property, so the platform is read at each call.
        System.setProperty("microedition.platform", "Nokia6600");
        assertFalse(GameController.setFullScreen(midlet.mainCanvas));
        System.setProperty("microedition.platform", platform);
    }

    @Test
    public void openLinkAsksThePhoneAndShowErrorShowsAnAlert() {
        assertTrue(GameController.openLink("http://www.pufferplay.example/"));
        GameController.showError("no ads", null);
        Phone.await(() -> Display.getDisplay(midlet).getCurrent() instanceof Alert);
        Alert error = (Alert) Display.getDisplay(midlet).getCurrent();
        assertEquals("no ads", error.getString());
        assertSame(AlertType.ERROR, error.getType());
        assertEquals(Alert.FOREVER, error.getTimeout());
        GameController.showScreen(midlet.mainCanvas);
    }

    @Test
    public void registryAndDataStream() throws IOException {
        RequestHandler handler = new RequestHandler() {
        };
        GameController.register(7, handler);
        assertSame(handler, GameController.lookup(7));
        assertNull(GameController.lookup(8));
        // Offset 1, length 4 takes the bytes 0, 0, 1, 2: big-endian that is 0x00000102 = 258.
        DataInputStream in = GameController.toDataStream(new byte[] {9, 0, 0, 1, 2, 9}, 1, 4);
        assertEquals(258, in.readInt());
        // The trailing 9 lies outside the range, so the stream ends after the int.
        assertEquals(-1, in.read());
    }

    @Test
    public void base64EncodesAndDecodesEveryTail() {
        byte[] data = {(byte) 0xfb, (byte) 0xff, 0x00, 0x41, 0x7f, (byte) 0x80};
        // Six bytes give eight characters with no padding; 0xfb 0xff covers both '+' and '/'.
        assertEquals("+/8AQX+A", GameController.base64Encode(data, 0, 6));
        // Four bytes leave one byte over a group of three, so two '=' follow.
        assertEquals("/wBBfw==", GameController.base64Encode(data, 1, 4));
        assertEquals("AEF/gA==", GameController.base64Encode(data, 2, 4));
        // Three bytes make exactly one group of four characters.
        assertEquals("AEF/", GameController.base64Encode(data, 2, 3));
        // Two bytes leave one '='.
        assertEquals("QX8=", GameController.base64Encode(data, 3, 2));
        assertArrayEquals(data, GameController.base64Decode("+/8AQX+A"));
        assertArrayEquals(new byte[] {(byte) 0xff, 0x00, 0x41, 0x7f}, GameController.base64Decode("/wBBfw=="));
        assertArrayEquals(new byte[] {0x41, 0x7f}, GameController.base64Decode("QX8="));
        try {
            // Input without its padding is refused; the exact message is checked.
            GameController.base64Decode("QX8");
            throw new AssertionError("decoded a length that is not a multiple of 4");
        } catch (IllegalArgumentException e) {
            assertEquals("slen%4!=0.", e.getMessage());
        }
    }

    @Test
    public void tunnelPostsDataInNumberedHeadersAndHandsTheReplyBack() throws IOException {
        // connect() hands back the tunnel connection, which posts through the server.
        StreamConnection connection = GameController.connect();
        assertTrue(connection instanceof StubConnection);
        DataOutputStream out = connection.openDataOutputStream();
        // 300 shorts are 600 bytes, more than one header carries, so the server sees them split in
        // two.
        for (int i = 0; i < 300; i++) {
            out.writeShort(i);
        }
        out.flush();
        DataInputStream in = connection.openDataInputStream();
        for (int i = 0; i < 300; i++) {
            assertEquals(i, in.readShort());
        }
        assertEquals(-1, in.read());
        // The echo gives back exactly the 600 bytes, hence -1 after the last short.
        Phone.await(() -> Phone.serverSaid("ad data: 600 bytes in 2 headers"));
    }
}
