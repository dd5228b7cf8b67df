// Stand-in for the ad network's event queue (an ad service, not rebuilt here): does nothing.
package app.core;

public class EventQueue {
   public static void init(int size) {
   }
}
