// Stand-in for the ad network's scheduler (an ad service, not rebuilt here): does nothing.
package app.core;

public class Scheduler {
   public static void start(int threads) {
   }
}
