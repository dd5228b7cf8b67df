/*
 * Serves as the MIDlet entry point, registering itself with GameController as soon as it is
 * constructed. startApp hands control to the controller, which is expected to call startGame.
 * startGame builds the display and screens only on its first call, loads two MIDI players from
 * resources, restores the saved level, starts the repaint loop and shows the main canvas.
 * destroyApp ends the session through the controller.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import app.core.GameController;

public class template extends MIDlet
{
	public Display display;

	public String email;

	public String nick;

	public String country;

	public MainCanvas mainCanvas;

	public RepaintThread gameLoop;

	public HeidiCanvas gameCanvas;

	public GlobalScoreForm globalScoreForm;

	public GlobalScoreForm2 scorecardForm;

	public TopScoreForm topScoreForm;

	// Registers this MIDlet with the controller on construction.
	{
		GameController.midlet = this;
	}

	public void initScreens()
	{
		display = Display.getDisplay(this);
		mainCanvas = new MainCanvas(this);
		gameLoop = new RepaintThread(this);
		gameCanvas = new HeidiCanvas(this);
	}

	private boolean initialized;

	public void startGame()
	{
		// Screens are built once; later calls reuse them while the audio players are created
		// again.
		if (!initialized)
		{
			initialized = true;
			initScreens();
		}

		try
		{
			introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intros.mid"), "audio/midi");
			introPlayer.prefetch();
			introPlayer.realize();

			poopPlayer = Manager.createPlayer(getClass().getResourceAsStream("/poop.mid"), "audio/midi");
			poopPlayer.prefetch();
			poopPlayer.realize();
		}
		catch (IOException ie)
		{
			System.out.println("not created" + ie);
		}
		catch (MediaException ie)
		{
			System.out.println("not created" + ie);
		}
		// The level is read before the loop starts and the main canvas is shown.
		GameStorage.loadLevel();
		gameLoop.start();
		GameController.showScreen(mainCanvas);
	}

	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		GameController.exitSession(4);
	}

	public void startApp()
	{
		GameController.instance.launch();
	}

	public Player introPlayer;

	public Player poopPlayer;
}
