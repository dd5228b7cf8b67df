// Stand-in for the ad network's resource manager (an ad service, not rebuilt here).
package app.core;

public class ResourceManager {
   public static void load() {
      GameController.config = new ConfigStore();
   }

   public static void reset() {
   }
}
