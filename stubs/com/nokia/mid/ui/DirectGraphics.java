// Stand-in for the Nokia UI API's DirectGraphics (a Nokia phone's own library, served by no
// registry), built on MIDP 2.0: draws through the Graphics it wraps.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
   public static final int FLIP_HORIZONTAL = 0x2000;

   private Graphics graphics;

   DirectGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
      if ((manipulation & FLIP_HORIZONTAL) != 0) {
         graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
      } else {
         graphics.drawImage(image, x, y, anchor);
      }
   }
}
