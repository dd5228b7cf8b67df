package unnamed;

import java.util.function.BooleanSupplier;

import app.core.GameController;
import org.microemu.app.Headless;

// Starts the MIDlet in this JVM as MicroEmulator's application manager does, once.
public class Phone {
    public static template start() {
        if (GameController.midlet == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "unnamed.template"});
        }
        await(() -> GameController.midlet != null && GameController.getCurrentScreen() != null);
        return (template) GameController.midlet;
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
