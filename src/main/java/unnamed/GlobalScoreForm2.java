/*
 * Shows the top ten global scores in a form, fetching them over HTTP on a background thread that
 * the constructor starts. The thread reads the whole response into rawData, and displayScores
 * splits it into pairs in the scores table and rewrites the form; then Back replaces Cancel.
 * Either command closes the connection, clears the alert and commands, and returns to the main
 * canvas in menu state. The fetch thread checks errorAlert for null to tell that the user has
 * already left, so connection and errorAlert are shared between the UI thread and the fetch
 * thread.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.core.GameController;

public final class GlobalScoreForm2 extends Form implements CommandListener, Runnable
{
            
             /**
              * Written by the fetch thread and closed by commandAction, so Cancel can end a fetch
              * in progress; both threads may call close on it.
              */
             public HttpConnection connection;
            /**
             * Doubles as a flag: commandAction sets it to null, and the failure path in run then
             * returns without touching the display.
             */
            private Alert errorAlert;
            
            /**
             * The whole response body as text, built one char per byte with no charset decoding.
             */
            private String rawData;
            
            
            public Command cancelCommand;
            public Command backCommand;
            public Thread fetchThread;
            public template midlet;
            
            /**
             * Eleven rows of two fields, filled by displayScores; rows the response never reaches
             * stay null.
             */
            private String[][] scores;
            
    /**
     * Building the form starts the fetch at once, so each new instance makes its own request.
     */
    public GlobalScoreForm2(template midlet) {
                super("Global Scorecard");
                this.midlet = midlet;
                
                
                this.cancelCommand = new Command("Cancel",Command.CANCEL,2);

                this.backCommand = new Command("Back",Command.BACK,2);
                
                this.append("Retrieving top 10 scores ... ");
                
                this.addCommand(this.cancelCommand);
                
                this.setCommandListener(this);
                
            
                this.errorAlert = new Alert("Connection Error");
                this.errorAlert.setString("Couldn't retrieve data from the server.");
                this.errorAlert.setType(AlertType.ERROR);
                // Shown for 1000 ms before the display moves on.
                this.errorAlert.setTimeout(1000);

                fetchThread = new Thread(this);
                fetchThread.start();
        }

    /**
     * Cancel (during the fetch) and Back (after it) are handled the same way.
     */
    public final void commandAction(Command cmd,Displayable disp) {
                if (cmd == this.cancelCommand || cmd == this.backCommand) {
                            // Once errorAlert is null, a failure in run after this point shows no
                            // alert.
                            this.cancelCommand = null;
                            this.errorAlert = null;
                            this.backCommand = null;
                            // stop a fetch that is still running
                            try {
                                       if (connection != null)
                                                  connection.close();
                            } catch (Exception ex) {
                            }
                            
                            
                            midlet.mainCanvas.state = "menu";
                            // Resetting the selection puts the highlight on the first menu button.
                            midlet.mainCanvas.selectedIndex = 0;
                            GameController.showScreen(midlet.mainCanvas);
                }
        }

    	public final void run()   {

                InputStream is = null;
            	try {
                         // A fresh table is allocated on each run, so scores from an earlier fetch
                         // cannot carry over.
                         scores = new String[11][2];
                         rawData = "";
                         
			// Open up a connection
			connection = (HttpConnection) Connector.open("http://www.pufferplay.example/backend/globalhighscore.asp?game=HeidisBeerGarden&series=N60&top=10"); 
                         System.out.println("Connection established " + connection);

                          // Retrieve the response
                          is = connection.openInputStream();
			  char aChar;
			 

System.out.println("line executed ");
                          // Read the response character by character and add them to the 
                          // rawData String
                         
                         
                         // get the size of the InputStream data
                         int datalength = (int) connection.getLength(); 
                         
                         // getLength returns -1 when the server sends no length, which sends
                         // control to the read-until-end branch.
                         if(datalength > 0 ) {
                                   
                                   int b;
                                   
                                    // read the data from the InputStream and
                                   // convert to a string
                                   for (int i=0; i<datalength && (b = is.read()) != -1; i++) {
                                              // The loop stops after datalength bytes or at end of
                                              // stream, whichever comes first.
                                              rawData += ""+(char)(byte)b;
                                   }
                                   
                        } else {
                                   // read the data from the InputStream if we
                                   // can't the size of data we are receiving 
                                   // beforehand, this is for when we have no 
                                   // content-length field in the protocol
                                   
                                   while((aChar = (char)is.read()) != (char)-1) {
                                              // read returns -1 at end of stream, and the char
                                              // cast turns that into the (char)-1 the loop tests
                                              // for.
                                              rawData += ""+aChar;
                                   }
                        }
                         
			// Process the data and display top 10 scores in 
			// the list
                         displayScores();
                         
                         
                         // With the scores shown there is nothing left to cancel, so Back takes
                         // Cancel's place.
                         this.removeCommand(this.cancelCommand);
                         this.addCommand(this.backCommand);

            	} catch(Exception ex) {
			// the user has left the scorecard: show nothing
			if (errorAlert == null)
				return;
			// Puts the main canvas in menu state before the alert, ahead of the user pressing
			// Back.
			midlet.mainCanvas.state = "menu";
			GameController.showAlert(errorAlert,this);
                        // Removes the retrieving message so only the Back hint remains.
                        while (this.size() > 0) {
                                   this.delete(this.size()-1);
                        }
                         
                         ex.printStackTrace();
                         this.removeCommand(this.cancelCommand);
                         this.addCommand(this.backCommand);
                         this.append("Press \"Back\" to go back to the Main Menu.");
                         

            	} finally {
                         // Runs after success, failure and the early return alike, closing the
                         // stream, then the connection, and ignoring close errors.
                         if(is != null) {
                                   try {
                                             is.close();
                                   } catch (Exception ex) {
                                   }
                         }
                         if(connection != null) {
                                   try {
                                             // Close the connection
                                             connection.close();
                                   } catch (Exception ex) 
                                   {
                                   
                                   }
                         }
		}
	}
	
    	/**
    	 * Parses rawData, where fields are separated by a double tilde and alternate first field,
    	 * second field, into the scores table, then replaces the form's contents with one line per
    	 * filled row. Example: "Ann~~120~~Bob~~90" gives rows {Ann, 120} and {Bob, 90} and the
    	 * lines "1. Ann - 120" and "2. Bob - 90". Any exception is only logged.
    	 */
    	private final void displayScores() {
		int row = 0;
                int col = 0;
                int count = 0;
		try {
                            // Removes the first item, the retrieving message added by the
                            // constructor.
                            this.delete(0);
                            //Tokenize and add in top10 scores
                            row = 0;
                            col = 0;
                            scores[row][col] = "";
                            for(count = 0; count < this.rawData.length(); ++count ) {
                                       // A double tilde ends the current field: after the second
                                       // field it moves to the next row, after the first to the
                                       // second field, and count is bumped to skip the second
                                       // tilde.
                                       if (this.rawData.charAt(count) == '~' &&
                                                  this.rawData.charAt(count+1) == '~'){
                                                  if (col == 1){
                                                             col = 0;
                                                             ++row;
                                                             // Stops once all eleven rows are used, as the table
                                                             // has no room for more.
                                                             if (row >= this.scores.length)
                                                                        break;
                                                  } else 
                                                             ++col;
                                                  this.scores[row][col] = "";
                                                  ++count;
                                       } else 
                                                  this.scores[row][col] += this.rawData.charAt(count);
                            }
			
			
			
			
			// Clears every item left on the form before the list is written.
			try {
				while (this.size() > 0)
                        		this.delete(this.size()-1);
                	} catch (Exception jex) {
			}
			  this.append("Top 10 scores\n");

                            // Only the first ten rows are shown; a row is skipped when its first
                            // field is null, empty or the text "null".
                            for(int i = 0; i < 10; ++i) {
                                       if (this.scores[i][0] != null && this.scores[i][0].length() != 0 && !this.scores[i][0].equals("null"))
						this.append(""+(i+1)+	". "+this.scores[i][0]+" - "+this.scores[i][1]+"\n");
             			}
			
		} catch(Exception ex) {
			System.out.println("cud not format");
		}
			
	
		
		
	}
	
}
