package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.AdPlatformHook;
import app.core.GameController;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class GlobalScoreTest {
    static template midlet;
    static MainCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startServer();
        // Reuses the running MIDlet through PlayTest, which also gets it past the intro.
        PlayTest.start();
        midlet = PlayTest.midlet;
        menu = PlayTest.menu;
    }

    static void awaitShown(Displayable screen) {
        Phone.await(() -> Display.getDisplay(midlet).getCurrent() == screen);
    }

    static String text(GlobalScoreForm2 form, int item) {
        return ((StringItem) form.get(item)).getText();
    }

    @Test
    public void startSessionReachesTheAdHostThroughTheTunnel() {
        assertTrue(GameController.instance instanceof AdPlatformHook);
        // The session report is sent at start; every server started in this JVM writes into the
        // same log.
        Phone.await(() -> Phone.serverSaid("ad session report: app id 1793, session 3, value 1"));
    }

    @Test
    public void submitAfterAGameSendsNickScoreEmailAndCountry() {
        PlayTest.loseWith(250);
        // Cancelling the top-score form leads to the offer to compete globally, where the left
        // soft key opens the global form.
        midlet.topScoreForm.commandAction(midlet.topScoreForm.cancelCommand, midlet.topScoreForm);
        assertEquals("wannacompete", menu.state);
        menu.keyPressed(-6);
        GlobalScoreForm form = midlet.globalScoreForm;
        awaitShown(form);
        // An empty nick is refused with an alert, and the form stays the current screen.
        form.nickField.setString("");
        form.countryField.setString("Bavaria");
        form.commandAction(form.okCommand, form);
        Phone.await(() -> Display.getDisplay(midlet).getCurrent() instanceof Alert);
        assertSame(form, GameController.getCurrentScreen());
        awaitShown(form);

        form.nickField.setString("Heidi K");
        form.emailField.setString("heidi@example.org");
        form.commandAction(form.okCommand, form);
        Phone.await(() -> GameController.getCurrentScreen() == menu);
        assertEquals("menu", menu.state);
        // The space in the nick is sent as an underscore.
        Phone.await(() -> Phone.serverSaid("score kept", "name=Heidi_K", "score=250", "email=heidi@example.org", "country=Bavaria"));

        // A score of 0 asks for no name and goes straight to the compete offer.
        PlayTest.loseWith(0);
        menu.keyPressed(-6);
        form = midlet.globalScoreForm;
        form.nickField.setString("Nobody");
        form.commandAction(form.cancelCommand, form);
        assertEquals("menu", menu.state);
        assertSame(menu, GameController.getCurrentScreen());
        // Cancel sends nothing, so the nick never reaches the log.
        assertFalse(Phone.serverSaid("Nobody"));
    }

    @Test
    public void globalScorecardListsTheTopTenOrSaysTheServerFailed() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Eleven players, P1 to P11, with 1000 to 11000 points; one more than the scorecard
            // lists.
            GlobalScoreForm form = new GlobalScoreForm(midlet);
            form.nickField.setString("P" + i);
            form.countryField.setString("DE");
            midlet.gameCanvas.totalScore = i * 1000;
            form.commandAction(form.okCommand, form);
            // The comma stops "score=1000" from matching the line of 10000 or 11000.
            String sent = "score=" + i * 1000 + ",";
            Phone.await(() -> Phone.serverSaid(sent));
        }
        Phone.open(menu, 4);
        menu.keyPressed(-6);
        GlobalScoreForm2 scorecard = midlet.scorecardForm;
        // Eleven items: the heading and ten rows, so P1 with the lowest score is dropped.
        Phone.await(() -> scorecard.size() == 11);
        assertEquals("Top 10 scores\n", text(scorecard, 0));
        for (int i = 1; i <= 10; i++) {
            // Highest first: row 1 is "P11 - 11000", row 10 "P2 - 2000".
            assertEquals(i + ". P" + (12 - i) + " - " + (12 - i) * 1000 + "\n", text(scorecard, i));
        }
        scorecard.commandAction(scorecard.backCommand, scorecard);
        assertEquals("menu", menu.state);
        assertSame(menu, GameController.getCurrentScreen());

        // the server goes away: the scorecard's connection is dropped once the scorecard shows
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket down = new ServerSocket(0)) {
            // A socket that accepts but never answers stands in for the server; the old port is
            // put back in finally.
            System.setProperty("http.proxyPort", "" + down.getLocalPort());
            Phone.open(menu, 4);
            menu.keyPressed(-6);
            GlobalScoreForm2 failed = midlet.scorecardForm;
            awaitShown(failed);
            // accept returns once the scorecard connects, which is awaited only after the form
            // shows.
            Socket dropped = down.accept();
            down.close();
            dropped.close();
            Phone.await(() -> Display.getDisplay(midlet).getCurrent() instanceof Alert);
            assertEquals("Couldn't retrieve data from the server.", ((Alert) Display.getDisplay(midlet).getCurrent()).getString());
            // After the failure alert the form keeps a single item that points to Back.
            Phone.await(() -> failed.size() == 1 && text(failed, 0).startsWith("Press \"Back\""));
            failed.commandAction(failed.backCommand, failed);
            assertEquals("menu", menu.state);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
