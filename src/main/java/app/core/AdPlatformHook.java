package app.core;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;

/**
 * MIDP 2 extension of GameController, loaded by name from initialize; if loading fails, the base
 * controller's hooks stay in use.
 */
public class AdPlatformHook extends GameController {
    public boolean enableFullScreen(Canvas canvas) {
        String platform = System.getProperty("microedition.platform");
        // On devices whose platform string matches this check, full-screen mode is never tried,
        // and false is returned.
        if (platform != null && platform.indexOf("Nokia6600") != -1) {
            return false;
        } else {
            try {
                canvas.setFullScreenMode(true);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public boolean openUrl(String url) {
        try {
            // If the platform needs the MIDlet to exit before it handles the request, the app
            // destroys itself. True is returned whenever the request threw nothing.
            if (midlet.platformRequest(url)) {
                midlet.notifyDestroyed();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public StreamConnection openConnection() throws IOException {
        StreamConnection connection = null;
        try {
            connection = (StreamConnection) Connector.open("socket://ads.greystripe.com:50001");
            if (connection instanceof SocketConnection) {
                ((SocketConnection) connection).setSocketOption(SocketConnection.LINGER, 20);
            }

            return connection;
        } catch (Throwable e) {
            // a socket opened before the failure is closed, not left behind
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException closeFailed) {
            }
            return super.openConnection();
        }
    }
}
