package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.GameController;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Play tests on the shared MIDlet; each starts its own game, so they may run in any order.
 */
public class PlayTest {
    static template midlet;
    static MainCanvas menu;
    static HeidiCanvas game;

    @BeforeClass
    public static void start() {
        midlet = Phone.start();
        menu = midlet.mainCanvas;
        game = midlet.gameCanvas;
        Phone.await(() -> menu.state.equals("intro"));
        menu.keyPressed(-5);
    }

    // From wherever the last test left the MIDlet: in-game menu, "new game", to the story.
    static void newGameStory() {
        // Elsewhere than in the game, item 0 of the main menu brings the game back.
        if (GameController.getCurrentScreen() != game) {
            Phone.open(menu, 0);
        }
        // Left soft key opens the in-game menu, down selects "new game", fire starts its story
        // (screenState 1).
        game.keyPressed(-6);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals(1, game.screenState);
    }

    // A new game, past its story and instructions, playing.
    static void newGame() {
        newGameStory();
        // Two fires pass the story and the instructions; the level must be set up before the last
        // fire starts play.
        game.keyPressed(-5);
        game.keyPressed(-5);
        Phone.await(() -> game.needsLevelSetup == 0);
        game.keyPressed(-5);
    }

    // Holds the game still while a test sets up a situation, then lets it run on.
    static void pause() {
        game.keyPressed(-7);
        // Gives the loop time to stop before the test writes the game's fields.
        Phone.sleep(150);
    }

    static void resume() {
        game.keyPressed(-7);
    }

    static void landOn(int x, int y) {
        game.player.x = x;
        game.player.y = y;
        // Zero velocity lets the player rest where placed.
        game.player.vx = 0;
        game.player.vy = 0;
    }

    static void land(int x, int y) {
        pause();
        landOn(x, y);
        resume();
    }

    // One table to level 3, both from level 4; from level 8 the pretzels from the house, served to both again.
    static void serveLevel() {
        land(game.tableX, game.tableY);
        if (game.currentLevel > 3) {
            // Serving the first table starts the hurry timer.
            Phone.await(() -> game.table1Served == 1);
            assertTrue(game.hurryTimer > 0);
            land(game.secondTableX, game.secondTableY);
        }
        if (game.currentLevel >= 8) {
            Phone.await(() -> game.table2Served == 1);
            Phone.sleep(2000);
            // From level 8 both tables are not enough to finish the level.
            assertEquals(0, game.levelFinished);
            land(88, game.screenHeight);
            // The house is at x 88 on the bottom edge.
            Phone.await(() -> game.carryingPretzels == 1);
            land(game.tableX, game.tableY);
            Phone.await(() -> game.table1PretzelsServed == 1);
            land(game.secondTableX, game.secondTableY);
        }
        Phone.await(() -> game.levelFinished == 1);
        Phone.sleep(100); // the frame that finished the level saves it
    }

    // Ends the game through its last life running out of fuel, with the given total score.
    static void loseWith(int totalScore) {
        newGame();
        pause();
        game.totalScore = totalScore;
        // Last life and no fuel: the game ends with gameEndType 2; the two fires pass the end
        // screens.
        game.lives = 1;
        game.fuel = 0;
        resume();
        Phone.await(() -> game.gameEndType == 2 && game.levelFinished == 1);
        game.keyPressed(-5);
        game.keyPressed(-5);
    }

    @Test
    public void storyInstructionsThenFlyingWithFuelAndGravity() {
        newGameStory();
        int scroll = game.introScroll;
        // The story scrolls upward; more than 5 pixels shows it moves.
        Phone.await(() -> game.introScroll < scroll - 5);
        game.keyPressed(-5);
        assertEquals(3, game.screenState);
        game.keyPressed(-5);
        assertEquals(0, game.screenState);
        Phone.await(() -> game.needsLevelSetup == 0);
        game.keyPressed(-5);
        // Play starts once the player has come to rest.
        Phone.await(() -> game.player.vy == 0);

        int y = game.player.y;
        game.keyPressed(-1);
        // Holding up lifts the player over 40 pixels and burns fuel below the full 400; gravity
        // pulls down after release.
        Phone.await(() -> game.player.y < y - 40);
        game.keyReleased(-1);
        assertTrue(game.fuel < 400);
        Phone.await(() -> game.player.vy > 0);

        game.keyPressed(-4);
        // Right pushes the player right and left pushes left.
        Phone.await(() -> game.player.vx > 0);
        game.keyReleased(-4);
        game.keyPressed(-3);
        Phone.await(() -> game.player.vx < 0);
        game.keyReleased(-3);
    }

    @Test
    public void aHardLandingCostsHealth() {
        newGame();
        pause();
        landOn(88, 150);
        game.player.vy = 10;
        resume();
        Phone.await(() -> game.health < 100);
        // A landing at vy 10 costs at least 10 health: 100 - 2 * 5 = 90 or less.
        assertTrue(game.health <= 100 - 2 * 5);
    }

    @Test
    public void servingTheTableScoresTheLevelSavesItAndStartsTheNext() throws Exception {
        newGame();
        GameStorage.level = 1;
        serveLevel();
        assertEquals(1, game.table1Served);
        // The frame that takes the time bonus may count one more second after it.
        int bonus = game.timeBonus;
        assertTrue(bonus == 100 - game.elapsedSeconds || bonus == 101 - game.elapsedSeconds);
        // E.g. fuel 300, health 100, 40 s taken: 75 + 100 + 60 = 235.
        int score = game.fuel / 4 + game.health + bonus;
        assertEquals(score, game.levelScore);
        assertEquals(score, game.totalScore);
        assertEquals(2, game.currentLevel);
        assertEquals(3, game.screenState);

        // Record 1 of "level" holds the next level as an int, 2 here.
        RecordStore store = RecordStore.openRecordStore("level", false);
        assertEquals(2, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        GameStorage.level = 1;
        GameStorage.loadLevel();
        assertEquals(2, GameStorage.level);

        // The first fire clears levelFinished, the second starts the next level with fuel back at
        // 400.
        game.keyPressed(-5);
        assertEquals(0, game.levelFinished);
        game.keyPressed(-5);
        Phone.await(() -> game.needsLevelSetup == 0);
        assertEquals(0, game.table1Served);
        assertEquals(400, game.fuel);
    }

    @Test
    public void tenLevelsWinTheGame() {
        newGame();
        int total = 0;
        for (int level = 1; level <= 10; level++) {
            assertEquals(level, game.currentLevel);
            serveLevel();
            total += game.levelScore;
            assertEquals(total, game.totalScore);
            game.keyPressed(-5);
            // After the tenth level a single fire ends the game instead of starting another level.
            if (level < 10) {
                game.keyPressed(-5);
                Phone.await(() -> game.needsLevelSetup == 0);
                game.keyPressed(-5);
            }
        }
        assertEquals(1, game.gameEndType);
        // The saved level stays at 10 after the win.
        assertEquals(10, GameStorage.level);
        game.keyPressed(-5);
        assertEquals(1, game.gameEnded);
        assertSame(midlet.topScoreForm, GameController.getCurrentScreen());
    }

    @Test
    public void losingEveryLifeEndsTheGame() {
        newGame();
        pause();
        game.fuel = 0;
        resume();
        Phone.await(() -> game.lifeLost == 1);
        // A game starts with 3 lives; fire after a lost life refills fuel to 400.
        assertEquals(2, game.lives);
        game.keyPressed(-5);
        assertEquals(0, game.lifeLost);
        assertEquals(400, game.fuel);

        pause();
        // Health at 0 also costs a life, and health comes back at 100.
        game.health = 0;
        resume();
        Phone.await(() -> game.lives == 1);
        game.keyPressed(-5);
        assertEquals(100, game.health);

        // A score of 0 asks for no name and goes straight to the compete offer.
        loseWith(0);
        assertEquals(0, game.lives);
        assertEquals("wannacompete", menu.state);
        assertSame(menu, GameController.getCurrentScreen());
    }

    @Test
    public void rightSoftKeyPausesAndResumes() {
        newGame();
        game.keyPressed(-7);
        assertTrue(game.paused);
        Phone.sleep(100);
        int y = game.player.y;
        game.keyPressed(-1);
        Phone.sleep(300);
        // While paused, holding up does not move the player.
        assertEquals(y, game.player.y);
        game.keyPressed(-7);
        // Up is still held on resume, so the player rises at once.
        Phone.await(() -> game.player.y < y);
        game.keyReleased(-1);
    }

    @Test
    public void inGameMenuContinuesStartsANewGameOrGoesToTheMenu() {
        newGame();
        game.keyPressed(-6);
        assertEquals("submenu", menu.state);
        assertSame(menu, GameController.getCurrentScreen());
        // Fire on the first item continues the game.
        menu.keyPressed(-5);
        assertSame(game, GameController.getCurrentScreen());

        pause();
        game.currentLevel = 5;
        game.lives = 1;
        game.totalScore = 700;
        resume();
        game.keyPressed(-6);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertSame(game, GameController.getCurrentScreen());
        // A new game resets level, lives and score.
        assertEquals(1, game.currentLevel);
        assertEquals(3, game.lives);
        assertEquals(0, game.totalScore);

        game.keyPressed(-6);
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        // The third item leaves the game for the main menu.
        menu.keyPressed(-5);
        assertEquals("menu", menu.state);
        assertSame(menu, GameController.getCurrentScreen());
    }

    @Test
    public void newTopScoreAsksForANameAndSavesItSorted() throws Exception {
        // 300 ranks third in this table.
        GameStorage.saveScores(new String[] {"A", "B", "C", "D", "E", "F"}, new int[] {100, 500, 50, 400, 0, 0});
        loseWith(300);
        TopScoreForm form = midlet.topScoreForm;
        assertSame(form, GameController.getCurrentScreen());
        Phone.await(() -> Display.getDisplay(midlet).getCurrent() == midlet.topScoreForm);
        // An empty name is refused with an alert, and the form stays current.
        form.commandAction(form.okCommand, form);
        Phone.await(() -> Display.getDisplay(midlet).getCurrent() instanceof Alert);
        assertSame(form, GameController.getCurrentScreen());

        form.nameField.setString("Heidi");
        form.commandAction(form.okCommand, form);
        assertEquals("wannacompete", menu.state);
        assertSame(menu, GameController.getCurrentScreen());
        String[] names = new String[6];
        int[] scores = new int[6];
        GameStorage.loadScores(names, scores);
        // The new score goes in third; the last of the two zeros, F, drops out.
        assertArrayEquals(new String[] {"B", "D", "Heidi", "A", "C", "E"}, names);
        assertArrayEquals(new int[] {500, 400, 300, 100, 50, 0}, scores);

        loseWith(200);
        form = midlet.topScoreForm;
        form.nameField.setString("Nobody");
        // 200 would rank, but cancel saves nothing.
        form.commandAction(form.cancelCommand, form);
        assertEquals("wannacompete", menu.state);
        assertSame(menu, GameController.getCurrentScreen());
        GameStorage.loadScores(names, scores);
        assertArrayEquals(new int[] {500, 400, 300, 100, 50, 0}, scores);
    }

    // In-game menu, "main menu", then the sound item.
    static void switchSound() {
        newGame();
        game.keyPressed(-6);
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        // Two downs from the first item reach item 2, the sound switch.
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
    }

    @Test
    public void soundItemSwitchesItsButtonAndWhetherServingPlays() {
        int[] started = new int[1];
        midlet.poopPlayer = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        started[0]++;
                    }
                    // int methods get 0, as null cannot be unboxed to int.
                    return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                });
        switchSound();
        // Sound starts on, so the first switch turns it off.
        assertFalse(game.soundEnabled);
        assertSame(menu.soundOffImage, menu.menuImages[2]);
        newGame();
        serveLevel();
        assertEquals(0, started[0]);

        switchSound();
        assertTrue(game.soundEnabled);
        assertSame(menu.soundOnImage, menu.menuImages[2]);
        newGame();
        serveLevel();
        // With sound on, a served level starts the player once.
        assertEquals(1, started[0]);
    }
}
