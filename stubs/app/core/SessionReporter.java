// Stand-in for the ad network's session reporter (an ad service, not rebuilt here): sends the
// app id, the session and its value to the ad host; an exit session then ends the MIDlet.
package app.core;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public class SessionReporter {
   public static void send(int session, int value, boolean exit) {
      try {
         StreamConnection connection = GameController.connect();
         DataOutputStream out = connection.openDataOutputStream();
         out.writeInt(GameController.appId);
         out.writeInt(session);
         out.writeInt(value);
         out.flush();
         // the stream is not closed: closing it would flush, and so post, a second time
         connection.close();
      } catch (IOException e) {
         // no report
      }

      if (exit) {
         GameController.midlet.notifyDestroyed();
      }
   }
}
