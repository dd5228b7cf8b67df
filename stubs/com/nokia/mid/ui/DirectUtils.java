// Stand-in for the Nokia UI API's DirectUtils (a Nokia phone's own library, served by no
// registry), built on MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
   public static DirectGraphics getDirectGraphics(Graphics graphics) {
      return new DirectGraphics(graphics);
   }
}
