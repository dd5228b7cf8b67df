// Stand-in for the ad network's settings store (an ad service, not rebuilt here): no ad
// settings reach this program, so every value is the caller's default.
package app.core;

public class ConfigStore {
   public long getLong(short group, short key, long defaultValue, boolean persistent) {
      return defaultValue;
   }
}
