package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import app.core.GameController;

/**
 * Form for naming a new top score. The name is limited to 8 characters, and an empty name shows
 * the alert, then returns here.
 */
public final class TopScoreForm extends Form implements CommandListener {
    public template owner;
    public TextField nameField;
    public Command okCommand;
    public Command cancelCommand;
    public Alert errorAlert;

    public TopScoreForm(template owner) {
        super("Top Score");
        this.owner = owner;
        this.errorAlert = new Alert("Top Score");
        this.errorAlert.setString("Please enter your name.");
        this.errorAlert.setType(AlertType.ERROR);
        this.errorAlert.setTimeout(1000);
        this.nameField = new TextField("Enter your name", "", 8, TextField.ANY);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        this.append(this.nameField);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.okCommand) {
            if (this.nameField.getString().equals("")) {
                GameController.showAlert(this.errorAlert, this);
            } else {
                // Slot 5 of both tables is overwritten with the current total, and the whole table
                // is saved.
                GameStorage.scores[5] = this.owner.gameCanvas.totalScore;
                GameStorage.names[5] = this.nameField.getString();
                GameStorage.saveScores(GameStorage.names, GameStorage.scores);
                this.nameField = null;
                this.okCommand = null;
                // OK and Cancel both lead to the menu in state "wannacompete", with the first
                // entry selected.
                GameController.showScreen(this.owner.mainCanvas);
                this.owner.mainCanvas.state = "wannacompete";
                this.owner.mainCanvas.selectedIndex = 0;
            }
        } else if (command == this.cancelCommand) {
            this.okCommand = null;
            this.cancelCommand = null;
            this.nameField = null;
            this.owner.mainCanvas.state = "wannacompete";
            this.owner.mainCanvas.selectedIndex = 0;
            GameController.showScreen(this.owner.mainCanvas);
        }

    }
}
