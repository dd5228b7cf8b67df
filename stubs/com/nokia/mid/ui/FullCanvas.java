// Stand-in for the Nokia UI API's FullCanvas (a Nokia phone's own library, served by no
// registry), built on MIDP 2.0: a Canvas that takes the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
   protected FullCanvas() {
      setFullScreenMode(true);
   }
}
