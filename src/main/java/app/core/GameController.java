package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.template;

/**
 * Static front for screens, network, settings and base64. The instance methods are the overridable
 * hooks, and the MIDP 2 subclass replaces them when it loads.
 */
public class GameController implements Runnable {
   public static MIDlet midlet;
   public static int appId;
   public static ConfigStore config;
   private static Hashtable registry;
   private static Stack screenStack;
   public static GameController instance;
   public static boolean started;
   private static Displayable currentScreen;
   private static int depth;
   private static boolean screenActive;
   private static final char[] base64Chars;
   private static final byte[] base64Index;

   static {
      appId = 1793;
      registry = new Hashtable();
      screenStack = new Stack();
      instance = new GameController();
      started = false;
      currentScreen = null;
      depth = 0;
      screenActive = false;
      base64Chars = new char[64];
      int pos = 0;

      int value;
      for (value = 'A'; value <= 'Z'; ++value) {
         base64Chars[pos++] = (char) value;
      }

      for (value = 'a'; value <= 'z'; ++value) {
         base64Chars[pos++] = (char) value;
      }

      for (value = '0'; value <= '9'; ++value) {
         base64Chars[pos++] = (char) value;
      }

      base64Chars[pos++] = '+';
      base64Chars[pos++] = '/';
      // Maps ASCII codes below 128 to their 6-bit value; every character outside the alphabet
      // stays -1.
      base64Index = new byte[128];

      for (value = 0; value < base64Index.length; ++value) {
         base64Index[value] = -1;
      }

      for (value = 0; value < 64; ++value) {
         base64Index[base64Chars[value]] = (byte) value;
      }

   }

   /**
    * Must run before startServices, because the platform hook is chosen first and every later call
    * through instance reaches it.
    */
   public static void initialize() {
      String profiles = System.getProperty("microedition.profiles");
      // MIDP 2 devices load an extended implementation by name
      if (profiles != null && profiles.indexOf("2") >= 0) {
         try {
            instance = (GameController) Class.forName("app.core.AdPlatformHook").newInstance();
         } catch (Throwable e) {
         }
      }

      ResourceManager.load();
      EventQueue.init(10);
      Scheduler.start(8);
   }

   public static void startServices() {
      ResourceManager.reset();
      startSession(3);
   }

   public static void register(int id, RequestHandler handler) {
      registry.put(new Integer(id), handler);
   }

   public static RequestHandler lookup(int id) {
      return (RequestHandler) registry.get(new Integer(id));
   }

   /**
    * Null until a screen has been shown through showScreen or showAlert.
    */
   public static Displayable getCurrentScreen() {
      return screenActive ? currentScreen : null;
   }

   public static void showScreen(Displayable screen) {
      screenActive = true;
      // While depth > 0 a pushed screen owns the display, so this screen is queued and shown only
      // when popScreen unwinds to it.
      if (depth == 0) {
         currentScreen = screen;
         Display.getDisplay(midlet).setCurrent(screen);
      } else {
         screenStack.push(screen);
      }

   }

   public static void showAlert(Alert alert, Displayable next) {
      screenActive = true;
      if (depth == 0) {
         currentScreen = next;
         Display.getDisplay(midlet).setCurrent(alert, next);
      } else {
         // Pushed as next, then alert, so popScreen takes the alert first and then its follow-up
         // screen.
         screenStack.push(next);
         screenStack.push(alert);
      }

   }

   /**
    * Each call must be matched by one popScreen, which decrements depth.
    */
   public static void pushScreen(Displayable screen) {
      Display display = Display.getDisplay(midlet);

      // wait until no alert is showing
      Displayable current;
      // Polls every 500 ms while an Alert is current, so the screen saved for popScreen is never a
      // transient alert.
      for (current = display.getCurrent(); current instanceof Alert; current = display.getCurrent()) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
         }
      }

      if (current != null) {
         screenStack.push(current);
      }

      currentScreen = screen;
      display.setCurrent(screen);
      ++depth;
   }

   public static void popScreen() {
      Display display = Display.getDisplay(midlet);
      // With an empty stack the display is left unchanged and currentScreen becomes null. Depth is
      // decremented either way.
      currentScreen = null;
      if (!screenStack.empty()) {
         currentScreen = (Displayable) screenStack.pop();
         if (currentScreen instanceof Alert) {
            Alert alert = (Alert) currentScreen;
            currentScreen = (Displayable) screenStack.pop();
            display.setCurrent(alert, currentScreen);
         } else {
            display.setCurrent(currentScreen);
         }
      }

      --depth;
   }

   public static boolean setFullScreen(Canvas canvas) {
      return instance.enableFullScreen(canvas);
   }

   public static boolean openLink(String url) {
      return instance.openUrl(url);
   }

   public static void showError(String message, Throwable error) {
      Alert alert = new Alert("error", message, null, AlertType.ERROR);
      // -2 is Alert.FOREVER: the alert stays until the user dismisses it.
      alert.setTimeout(-2);
      Display.getDisplay(midlet).setCurrent(alert);
   }

   public static DataInputStream toDataStream(byte[] data, int offset, int length) {
      return new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   public static StreamConnection connect() throws IOException {
      return instance.openConnection();
   }

   public boolean enableFullScreen(Canvas canvas) {
      return false;
   }

   public boolean openUrl(String url) {
      return false;
   }

   public StreamConnection openConnection() throws IOException {
      return new StubConnection();
   }

   public void run() {
      // Only the first run initializes; later runs go straight to startGame.
      if (!started) {
         started = true;
         initialize();
         startServices();
      }

      ((template) midlet).startGame();
   }

   public void launch() {
      // The first launch runs on a new thread, off the caller's thread; once started, it runs on
      // the calling thread.
      if (started) {
         this.run();
      } else {
         (new Thread(this)).start();
      }

   }

   public static void startSession(int id) {
      // The long read from config is truncated to int before it is reported.
      int value = (int) config.getLong((short) 1, (short) 200, 1L, false);
      SessionReporter.send(id, value, false);
   }

   public static void exitSession(int id) {
      int value = (int) config.getLong((short) 1, (short) 300, 2L, false);
      SessionReporter.send(id, value, true);
   }

   public static String base64Encode(byte[] data, int offset, int length) {
      // Number of output characters that carry data; later positions become '=' padding. Example:
      // length 4 gives limit 6 and 8 characters, the last two '='.
      int limit = (length * 4 + 2) / 3;
      char[] out = new char[(length + 2) / 3 * 4];
      int pos = 0;

      // pos gets its fourth increment in the loop update, so each group writes 4 characters. Bytes
      // past end read as 0.
      for (int end = offset + length; offset < end; ++pos) {
         int b0 = data[offset++] & 255;
         int b1 = offset < end ? data[offset++] & 255 : 0;
         int b2 = offset < end ? data[offset++] & 255 : 0;
         out[pos++] = base64Chars[b0 >> 2];
         out[pos++] = base64Chars[(b0 << 4 & 63) | (b1 >> 4)];
         out[pos] = pos < limit ? base64Chars[(b1 << 2 & 63) | (b2 >> 6)] : '=';
         ++pos;
         out[pos] = pos < limit ? base64Chars[b2 & 63] : '=';
      }

      return new String(out);
   }

   /**
    * Input must be padded to a multiple of 4 characters, or IllegalArgumentException is thrown.
    * Trailing '=' are stripped before sizing: "QQ==" gives length 2 and size 1.
    */
   public static byte[] base64Decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      if (length % 4 != 0) {
         throw new IllegalArgumentException("slen%4!=0.");
      } else {
         while (length > 0 && chars[length - 1] == '=') {
            --length;
         }

         int size = length * 3 / 4;
         byte[] out = new byte[size];
         int inPos = 0;

         for (int outPos = 0; inPos < length; ) {
            byte c0 = base64Index[chars[inPos++]];
            byte c1 = base64Index[chars[inPos++]];
            // Characters missing from the last group count as 'A' (value 0); the outPos checks
            // below drop the bytes they would produce.
            byte c2 = base64Index[inPos < length ? chars[inPos++] : 'A'];
            byte c3 = base64Index[inPos < length ? chars[inPos++] : 'A'];
            out[outPos++] = (byte) ((c0 << 2) | (c1 >> 4));
            if (outPos < size) {
               out[outPos++] = (byte) ((c1 << 4) | (c2 >> 2));
            }

            if (outPos < size) {
               out[outPos++] = (byte) ((c2 << 6) | c3);
            }
         }

         return out;
      }
   }
}
