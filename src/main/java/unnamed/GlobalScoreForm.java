package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import app.core.GameController;

/**
 * Form collecting nick, e-mail and country, then submitting the total score over HTTP on its own
 * thread.
 */
public final class GlobalScoreForm extends Form implements CommandListener, Runnable {
    public template owner;
    public TextField nickField;
    public TextField emailField;
    public TextField countryField;
    public Command okCommand;
    public Command cancelCommand;
    public Thread submitThread;
    public HttpConnection connection;
    public Alert errorAlert;

    public GlobalScoreForm(template owner) {
        super("Global Scorecard");
        this.owner = owner;
        this.errorAlert = new Alert("Global Scorecard");
        this.errorAlert.setString("Please enter mandatory fields marked with \'*\'.");
        this.errorAlert.setType(AlertType.ERROR);
        this.errorAlert.setTimeout(1000);
        // Fields start from the owner's saved values; nick and country, marked '*', are mandatory.
        // Maximum lengths are 10, 50 and 30.
        this.nickField = new TextField("* Enter your nick:", this.owner.nick, 10, TextField.ANY);
        this.emailField = new TextField("Enter your e-mail address:", this.owner.email, 50, TextField.EMAILADDR);
        this.countryField = new TextField("* Enter your Country:", this.owner.country, 30, TextField.ANY);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        this.append(this.nickField);
        this.append(this.emailField);
        this.append(this.countryField);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            // Values are saved into owner before the thread starts, and OK is removed so a second
            // submission cannot start.
            if (!this.nickField.getString().equals("") && !this.countryField.getString().equals("")) {
                this.owner.nick = this.nickField.getString();
                this.owner.email = this.emailField.getString();
                this.owner.country = this.countryField.getString();
                this.submitThread = new Thread(this);
                this.submitThread.start();
                this.removeCommand(this.okCommand);
            } else {
                // After the alert, the display returns to this form.
                GameController.showAlert(this.errorAlert, this);
            }
        } else if (command == this.cancelCommand) {
            // Cancel drops the references and returns to the menu with the first entry selected.
            this.okCommand = null;
            this.cancelCommand = null;
            this.nickField = null;
            this.emailField = null;
            this.countryField = null;
            this.owner.mainCanvas.state = "menu";
            this.owner.mainCanvas.selectedIndex = 0;
            GameController.showScreen(this.owner.mainCanvas);
        }

    }

    /**
     * Runs on submitThread, keeping network I/O off the command callback. It still reads the text
     * fields, which are nulled only after the request.
     */
    public final void run() {
        try {
            System.out.println(this.size());

            // Removing the items from the form leaves the field objects readable through their
            // references.
            while (this.size() > 0) {
                this.delete(this.size() - 1);
            }

            this.append("\nsubmitting your score...");
            this.append("\nNick " + this.nickField.getString() + "\nScore " + this.owner.gameCanvas.totalScore + "\ne-mail Address " + this.emailField.getString() + "\nCountry " + this.countryField.getString() + "\n");
            // Spaces in the nick become underscores before encoding; the score is sent as a plain
            // number.
            this.connection = (HttpConnection) Connector.open(
                    "http://scores.example/backend/scoresubmission.asp?game=HeidisBeerGarden&name="
                            + urlEncode(this.nickField.getString().replace(' ', '_')) + "&score="
                            + this.owner.gameCanvas.totalScore + "&series=N60" + "&email=" + urlEncode(this.emailField.getString())
                            + "&country=" + urlEncode(this.countryField.getString()));
            System.out.println("Connection accepted " + this.connection);
            // Calling getLength sends the request; any reply without an exception counts as
            // success, and the body is never read.
            this.connection.getLength();

            while (this.size() > 0) {
                this.delete(this.size() - 1);
            }

            this.removeCommand(this.okCommand);
            this.okCommand = null;
            this.cancelCommand = null;
            this.nickField = null;
            this.emailField = null;
            this.countryField = null;
            this.owner.mainCanvas.state = "menu";
            GameController.showScreen(this.owner.mainCanvas);
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
            e.printStackTrace();

            // On failure only the error text remains; OK was already removed, so Cancel is the
            // only way back. The connection is closed in every case.
            while (this.size() >= 1) {
                this.delete(this.size() - 1);
            }

            this.append("Connection Failed\n");
        } finally {
            if (this.connection != null) {
                try {
                    this.connection.close();
                } catch (Exception e) {
                }
            }

        }

    }

    // Percent-encodes a value for use in a URL query string.
    private static String urlEncode(String value) throws UnsupportedEncodingException {
        // Keeps only letters, digits, '-', '_' and '.'; every other UTF-8 byte becomes %XX, so "é"
        // becomes "%C3%A9" and a space "%20".
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.') {
                out.append((char) b);
            } else {
                out.append('%');
                out.append("0123456789ABCDEF".charAt(b >> 4));
                out.append("0123456789ABCDEF".charAt(b & 0x0f));
            }
        }
        return out.toString();
    }

}
