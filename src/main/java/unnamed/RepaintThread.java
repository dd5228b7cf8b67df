package unnamed;

import app.core.GameController;

/**
 * Forever repaints whichever of the owner's two canvases is current, about every 50 ms. Exceptions
 * are printed and the loop continues.
 */
public final class RepaintThread extends Thread {
    public template owner;

    public RepaintThread(template owner) {
        this.owner = owner;
    }

    public final void run() {
        while (true) {
            while (true) {
                try {
                    if (GameController.getCurrentScreen() == this.owner.mainCanvas) {
                        this.owner.mainCanvas.repaint();
                    } else if (GameController.getCurrentScreen() == this.owner.gameCanvas) {
                        this.owner.gameCanvas.repaint();
                    }

                    Thread.sleep(50);
                } catch (Exception e) {
                    System.out.println("Exception caught " + e);
                }
            }
        }
    }
}
