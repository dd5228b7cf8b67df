package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static MainCanvas menu;

    @BeforeClass
    public static void start() {
        menu = Phone.start().mainCanvas;
        // Waits out loading, then fire moves from the intro to the menu.
        Phone.await(() -> menu.state.equals("intro"));
        menu.keyPressed(-5);
    }

    @Test
    public void markerWrapsRoundTheSevenItemsAndFireOpensOne() {
        Phone.open(menu, 0);
        menu.keyPressed(-7);
        menu.keyPressed(-1);
        // There are seven items, 0 to 6: up from 0 wraps to 6, down from 6 back to 0.
        assertEquals(6, menu.selectedIndex);
        menu.keyPressed(-2);
        assertEquals(0, menu.selectedIndex);
        String[] opened = new String[6];
        for (int item = 1; item <= 5; item++) {
            Phone.open(menu, item);
            opened[item] = menu.state;
        }
        // Item 2 switches the sound in place, so the state stays "menu".
        assertArrayEquals(new String[] {null, "instruction", "menu", "topscore", "HOF", "about"}, opened);
        menu.keyPressed(-7);
        assertEquals("menu", menu.state);
    }

    @Test
    public void instructionsScrollWhileUpOrDownIsHeld() {
        Phone.open(menu, 1);
        assertEquals(0, menu.scrollOffset);
        menu.keyPressed(-2);
        Phone.await(() -> menu.scrollOffset < 0);
        menu.keyReleased(-2);
        int offset = menu.scrollOffset;
        Phone.sleep(200);
        // Scrolling runs only while the key is held: after release the offset stays put for 200
        // ms.
        assertEquals(offset, menu.scrollOffset);
        menu.keyPressed(-1);
        // Scrolling up stops at 0, the top.
        Phone.await(() -> menu.scrollOffset == 0);
        menu.keyReleased(-1);
        menu.keyPressed(-7);
        assertEquals("menu", menu.state);
    }

    @Test
    public void topScoresShowTheTableSavedInRms() {
        GameStorage.saveScores(new String[] {"A", "B", "C", "D", "E", "F"}, new int[] {10, 30, 20, 0, 50, 40});
        // The in-memory table is cleared so that opening top scores must reload it from RMS.
        GameStorage.names = new String[] {"", "", "", "", "", ""};
        GameStorage.scores = new int[6];
        Phone.open(menu, 3);
        Phone.await(() -> GameStorage.scores[0] == 50);
        // Saved unsorted, it comes back sorted highest first.
        assertArrayEquals(new String[] {"E", "F", "B", "C", "A", "D"}, GameStorage.names);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 0}, GameStorage.scores);
    }
}
