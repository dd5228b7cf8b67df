/*
 * Drives the game's full-screen front end as one canvas whose string field state selects what
 * paint draws and what keyPressed does: a loading bar, an intro, the main menu, a pause submenu,
 * scrolling instructions, local top scores, an about page and two screens that lead to the online
 * score forms. paint also starts the image-loading thread on the first loading frame and advances
 * frame-based counters, so loading progress, scrolling and blinking move with each repaint. Key
 * presses move selectedIndex, change state or hand the display to the game canvas or a form;
 * keyReleased only stops instruction scrolling. state and selectedIndex are public and are also
 * set by GlobalScoreForm2 when it returns here.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.core.GameController;

public final class MainCanvas extends FullCanvas implements Runnable {

	 /**
	  * Screen size read once in the constructor and used for all layout.
	  */
	 public int width;
	 public int height;
	
	 /**
	  * Compared with equals in paint and the key handlers; a value no branch matches paints only
	  * the white background.
	  */
	 public String state = "loading";
	 
	 /**
	  * Highlighted row, shared by the menu (0 to 6) and the submenu (0 to 3); each list wraps
	  * around at its ends.
	  */
	 public int selectedIndex = 0;
	 /**
	  * Loading-bar width in pixels while loading, then reused as the intro's frame count.
	  */
	 public int loadProgress = 0;
	/**
	 * Vertical shift of the instruction text, 0 or negative, changed by 5 per frame while
	 * scrolling.
	 */
	public int scrollOffset = 0; 
	/**
	 * 0 is still, 1 scrolls up and 2 scrolls down; set on key press and cleared on release.
	 */
	public int scrollDirection = 0; 
	/**
	 * Counts paints; the scroll arrows are skipped on every eighth one so they blink.
	 */
	public int frameCounter = 0;
	/**
	 * Set by the loader thread only after every image has loaded; it lets the loading bar pass 21
	 * and lets the -7 key jump to the menu.
	 */
	public boolean imagesLoaded = false;
	 
	 public Image arrowUpImage;
	 public Image arrowDownImage;
	 public Image logoImage;
 	 public Image introImage;
	 public Image menuBackgroundImage;
	 public Image titleImage;
	 public Image splashImage;

	 public Image soundOffImage;
	 public Image soundOnImage;
	 public Image playAgainImage;
	 public Image joystickImage;
	 /**
	  * Indices match the menu actions in keyPressed: 0 start, 1 instructions, 2 sound, 3 local
	  * scores, 4 global scores, 5 about, 6 exit; entries 0 and 2 are replaced at run time.
	  */
	 public Image[] menuImages = new Image[7];
	 public String[] menuImagePaths = new String[] {
		"/btn_start.png", "/btn_inst.png", "/btn_snd_on.png",
		"/btn_topscore.png", "/btn_global.png", "/btn_abt.png",
		"/btn_exit.png"};
	 
	 /**
	  * Order matches the submenu actions: continue, new game, back to menu, exit.
	  */
	 public Image[] submenuImages = new Image[4];
	 public String[] submenuImagePaths = new String[] {
		"/btn_continue.png", "/btn_newgame.png", "/btn_menu.png",
		 "/btn_exit.png"};
	 
	 public Image overImage;
     	 public template midlet;

	 public String[] aboutLines =  new String[] {
		"Did you know that Fugu",
		"is a fatal delicacy?",
		"Now experience the same",
		"heart pounding but yet",
		"deliciously prepared",
		"menu of games @",
		"www.pufferplay.example.",
		"What r u waiting for?",
		"Get Hooked!"
	 };
	 
	 public String[] instructionLines = new String[] {
		"The objective of the",
		"game is to ensure Heidi",
		"delivers beer to her ",
		"thirsty customers on ",
		"time and without incident.",
		"",
		"Use the joystick or ",
		"keypad to maneuver ",
		"Heidi's Jetpac while ",
		"avoiding all obstacles. ",
		"Bumping into obstacles",
		"drain her health"
	 };
	 
         /**
          * Only the logo is loaded here because the loading screen draws it before the loader
          * thread has run; a failure is just logged.
          */
         public MainCanvas(template midlet) {
		this.midlet = midlet;
		 width = getWidth();
		 height = getHeight();
			
		 try {
                	logoImage = Image.createImage("/fuguLogo.gif");

		 } catch (Exception ex) {
			System.out.println("Exception caught " + ex);					
		 }	 
		
	}
    
    /**
     * Loads every other image on the thread that paint starts during loading. If any load throws,
     * the rest are skipped and imagesLoaded stays false, so the bar does not move past 21.
     */
    public final void run() {

         try {
                arrowUpImage = Image.createImage("/arrup.png");
                arrowDownImage = Image.createImage("/arrdown.png");   
		introImage = Image.createImage("/intro1.png"); 
		menuBackgroundImage = Image.createImage("/menubg.png");
		joystickImage = Image.createImage("/joy.png");
		splashImage = Image.createImage("/ss.png");
		titleImage = Image.createImage("/intro_title.png");

		 for (int i = 0; i<menuImages.length; i++)
                        menuImages[i] = Image.createImage(menuImagePaths[i]);
		
		 for (int i = 0; i<submenuImages.length; i++)
			submenuImages[i] = Image.createImage(submenuImagePaths[i]);

		 playAgainImage = Image.createImage("/btn_playagain.png");				
		 overImage = Image.createImage("/btn_over.png");				
		 soundOffImage = Image.createImage("/btn_snd_off.png");				
		 // Keeps the original sound button so toggling sound back on restores it.
		 soundOnImage = menuImages[2];				
			
		 System.out.println("images loaded");
		 imagesLoaded = true;
         } catch (Exception ex) {
               System.out.println("Exception caught " + ex);
         }

    }

    public final void paint (Graphics g) {

        g.setColor (255,255,255);
        g.fillRect (0,0,width,height);

	 frameCounter++;

	 if(state.equals("loading")) {
		// loadProgress is 0 only on the first loading frame, as it is incremented right after, so
		// the loader thread is started once.
		if (loadProgress == 0)
			(new Thread (this)).start();
		// The logo shows while progress is 0 to 21, then the splash image.
		if (loadProgress <= 21)
                        g.drawImage(logoImage, width/2,height/ 2, Graphics.VCENTER | Graphics.HCENTER);
                else
                        g.drawImage(splashImage, 0,0, Graphics.TOP | Graphics.LEFT);
		
                g.setColor(0, 0, 0);

		// A black track 105 pixels wide, with the red fill drawn over it at loadProgress pixels.
		g.fillRect(39, 192, 105, 8);
		g.setColor(255, 0, 0); 		
		g.fillRect(39, 192, loadProgress, 8);
		
		// the bar waits at the logo until the images are loaded
		if (loadProgress < 21 || imagesLoaded)
			loadProgress++;
		// After progress passes 100 the screen moves to the intro and the midlet's intro player is
		// started; a player failure is only logged.
		if (loadProgress > 100) {
			loadProgress = 0;
			state = "intro"; 
			
		try {
			midlet.introPlayer.start();
		} catch (Exception ex) { System.out.println("exception caught"); }

		}
			
	} else if (state.equals("intro")) {

		loadProgress++;
		g.drawImage(introImage, 0,0, Graphics.TOP | Graphics.LEFT);
				
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		 // The joystick image is skipped whenever the count is a multiple of 5, so it blinks:
		 // hidden at 5, 10, 15 and so on.
		 if (loadProgress % 5 != 0) 			
			 g.drawImage(joystickImage, width/2, height-2,  Graphics.BOTTOM | Graphics.HCENTER);	 
		 
	} else if (state.equals("submenu")) {

		 // Rows are 18 pixels apart from y 70; each gets a white 120 by 15 box behind its button.
		 int step = 18;
		 int startY = 70;

		g.drawImage(menuBackgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);		

		g.drawImage(titleImage, width/2, 0, Graphics.HCENTER | Graphics.TOP);

		 for (int i = 0; i<submenuImages.length; i++) { 
			g.setColor(255, 255, 255);
			g.fillRect(width/2 - 60,  startY + (i * step) - 1, 120, 15);	
			g.drawImage(submenuImages[i], width/2, startY + (i * step),  Graphics.HCENTER | Graphics.TOP);
			// The marker's bottom edge sits at the top of the next row: for row 2 the button
			// starts at 106 and the marker ends at 124.
			if (i == selectedIndex)
			 	g.drawImage(overImage, 140,  startY + (i * step) + step, Graphics.BOTTOM | Graphics.LEFT);
	
		 }
		
	} else if (state.equals("menu")) {

		 int step = 18;
		 int startY = 70;

		g.drawImage(menuBackgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);		

		// The first button switches to "continue" or "play again" depending on the game's state
		if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 0)
			menuImages[0] = submenuImages[0];
		else if (midlet.gameCanvas.gameStarted == 1 && midlet.gameCanvas.gameEnded == 1)
			menuImages[0] = playAgainImage;

		g.drawImage(titleImage, width/2, 0, Graphics.HCENTER | Graphics.TOP);

		 for (int i = 0; i<menuImages.length; i++) { 

			g.setColor(255, 255, 255);
			g.fillRect(width/2 - 60,  startY + (i * step) - 1, 120, 15);
			g.drawImage(menuImages[i], width/2, startY + (i * step),  Graphics.HCENTER | Graphics.TOP);
			if (i == selectedIndex)
			 	g.drawImage(overImage, 140,  startY + (i * step) + step, Graphics.BOTTOM | Graphics.LEFT);

		 }
		
	} else if (state.equals("instruction")) {
			
		 g.drawImage(menuBackgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);
		
		int x = width/2;
		int y = 0;
		int i = 0;
			
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		g.setColor(0,0,0);

		midlet.gameCanvas.drawOutlinedString(g, "Instructions", width/2, 5, 0, 0, 0, 255,255,255);

		// Clips the text to the band from 25 pixels below the top to 25 above the bottom.
		g.setClip(0, 25, width, height-50);


		for (i=0; i<instructionLines.length; i++){
			midlet.gameCanvas.drawOutlinedString(g, instructionLines[i], x, 25 + (i*15) + scrollOffset, 0, 0, 0, 255,255,255);
			
		}

		 // Scrolling applies only when the 12 lines, ending at 25 + 12 * 15 = 205, overrun height
		 // - 25, that is on screens under 230 pixels tall.
		 if (25 + instructionLines.length * 15 > height-25) {
			if (scrollOffset < 0 && frameCounter % 8 != 0)
				g.drawImage(arrowUpImage, width-2, 27,  Graphics.TOP | Graphics.RIGHT);
			
			if (25 + instructionLines.length * 15 + scrollOffset > height-25 && frameCounter % 8 != 0)
                                g.drawImage(arrowDownImage, width-2, height-25-2,  Graphics.BOTTOM | Graphics.RIGHT);

			// Up stops at offset 0; down stops once the text's end is inside the band. With height
			// 208 the limit is 183 and the offset steps 0, -5, ... -25, where 205 - 25 = 180 no
			// longer exceeds it.
			if (scrollDirection == 1) {
				if (scrollOffset < 0)
					scrollOffset+=5;
			} else if (scrollDirection == 2) {
				if (25 + instructionLines.length * 15 + scrollOffset > height-25)
					scrollOffset-=5;
			}

		 }

		// The clip is reset so the footer outside the text band is drawn.
		g.setClip(0, 0, width, height);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("© PufferPlay",  width/2, height - 15, Graphics.HCENTER | Graphics.TOP);	

		g.drawString("Back", width, height,  Graphics.RIGHT | Graphics.BOTTOM);

                } else if (state.equals("topscore")) {

                g.drawImage(menuBackgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);

                int i = 0;
                int j = 0;
                g.setColor(0,0,0);
	
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		midlet.gameCanvas.drawOutlinedString(g, "Top Score", width/2, 5, 0, 0, 0, 255,255,255);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		// Scores are reloaded from storage on every paint of this screen.
		GameStorage.loadScores(GameStorage.names, GameStorage.scores);

		// All but the last stored entry are drawn, one row per 20 pixels from y 50.
		for (i = 0; i<GameStorage.scores.length-1; i++) {
			midlet.gameCanvas.drawOutlinedString(g, "" + GameStorage.names[i], 54, i*20+50, 0, 0, 0, 255,255,255);
			midlet.gameCanvas.drawOutlinedString(g, "" + GameStorage.scores[i], width/2+34, i*20+50, 0, 0, 0, 255,255,255);
		}
		


j = 0;

		g.setColor(0,0,0);
		// Horizontal rules at y 45 + 20 * j, one per stored entry, framing the rows.
		for (i=0;i<GameStorage.scores.length;i++)
		{	g.drawLine(20,j*15+j*5+15+30, width-20,j*15+j*5+15+30);
			j++;
		}
		j=0;
		// Three vertical rules at x = 20 + i * (width / 2 - 20); on a 176-pixel-wide screen that
		// is 20, 88 and 156, the last meeting the right end of the horizontal rules.
		for (i=0;i<3;i++)
		{	g.drawLine(20 + i* (width/2-20),j*15+j*5+15+30,20+ i* (width/2-20),j*15+j*5+15+30+(GameStorage.scores.length-1)*20);
			
		}
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("© PufferPlay",  width/2, height - 15, Graphics.HCENTER | Graphics.TOP);	

		g.drawString("Back", width, height,  Graphics.RIGHT | Graphics.BOTTOM);

	} else if (state.equals("wannacompete")) {
		// A text-only prompt; the -6 key, handled after the switch in keyPressed, opens
		// GlobalScoreForm from here.
		g.setColor(96, 155, 243);
		 
		g.fillRect(0,0, width, height);

		g.setColor(0,0,128);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		midlet.gameCanvas.drawOutlinedString(g, "Submit your score to", width/2, 50, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "compete with gamers", width/2, 65, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "all round the globe.", width/2, 80, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "(This feature will", width/2, 95, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "depend on carrier", width/2, 110, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "networks and handset", width/2, 125, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "compatibility.)", width/2, 140, 0, 0, 0, 255,255,255);

		midlet.gameCanvas.drawOutlinedString(g, "Yes", 11, height-12, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "No", width-8, height-12, 0, 0, 0, 255,255,255);
	


                 } else if (state.equals("about")) {

                g.drawImage(menuBackgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);

                int i = 0;

                g.setColor(0,0,0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		midlet.gameCanvas.drawOutlinedString(g, "About", width/2, 5, 0, 0, 0, 255,255,255);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		for (i = 0; i<aboutLines.length; i++)
			midlet.gameCanvas.drawOutlinedString(g, "" + aboutLines[i], width/2, 40 + i*15, 0, 0, 0, 255,255,255);
		
		g.setColor(0,0,0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("© PufferPlay",  width/2, height - 15, Graphics.HCENTER | Graphics.TOP);

		g.drawString("Back", width, height,  Graphics.RIGHT | Graphics.BOTTOM);	

	 }  else if (state.equals("HOF")) {
	
                 // The -6 key on this screen builds a new GlobalScoreForm2, which starts its
                 // download at once.
                 g.drawImage(menuBackgroundImage, 0,0, Graphics.TOP | Graphics.LEFT);
	
                 g.setColor(0,0,0);
	
  		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		midlet.gameCanvas.drawOutlinedString(g, "Global Scorecard", width/2, 55, 0, 0, 0, 255,255,255);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		midlet.gameCanvas.drawOutlinedString(g, "Retrieval of Global", width/2, 80, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "Scorecard will depend", width/2, 95, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "on carrier networks", width/2, 110, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "and handset compatibility.", width/2, 125, 0, 0, 0, 255,255,255);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		midlet.gameCanvas.drawOutlinedString(g, "Continue", 28, height-12, 0, 0, 0, 255,255,255);
		midlet.gameCanvas.drawOutlinedString(g, "Back", width -  15, height-12, 0, 0, 0, 255,255,255);
		

	}
			
  }
    
    /**
     * Key codes -2, -1 and -5 are handled like KEY_NUM8, KEY_NUM2 and KEY_NUM5; -6 and -7 are
     * checked after the switch.
     */
    public final void keyPressed(int keyCode) {

	switch (keyCode) {
		case KEY_NUM8:
		case -2:

			// Down moves the highlight and wraps from the last row to the first; in the
			// instructions it starts scrolling down until release.
			if (state.equals("menu")){
				selectedIndex++;
				if (selectedIndex > menuImages.length - 1)
					selectedIndex = 0;
			} else if (state.equals("submenu")) {
				selectedIndex++;
				 if (selectedIndex > submenuImagePaths.length - 1)
                                  selectedIndex = 0;

			} else if (state.equals("objective") || state.equals("instruction")) 
				scrollDirection = 2;

			break;
		case KEY_NUM2:
		case -1:
			if (state.equals("menu")) {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = menuImages.length - 1;
			} else if (state.equals("submenu")) {
                                selectedIndex--;
                                if (selectedIndex < 0)
                                        selectedIndex = submenuImagePaths.length - 1;

			} else if (state.equals("objective") || state.equals("instruction"))
				scrollDirection = 1;
			

			break;
		case KEY_NUM5:
		case -5:

			// Leaving the intro keeps the current selectedIndex.
			if (state.equals("intro")) {
				state = "menu";
			} else if (state.equals("menu")) {

			if (selectedIndex == 0) {
				// Marking the game as started makes the menu's first button turn into continue or
				// play again.
				midlet.gameCanvas.gameStarted = 1;

				// A finished game is reset before it is shown, so the button starts a new round.
				if (midlet.gameCanvas.gameEnded == 1) {
					midlet.gameCanvas.newGame();
					midlet.gameCanvas.gameEnded = 0;
				}

                                GameController.showScreen(midlet.gameCanvas);
					try {
                                		midlet.introPlayer.stop();
                        		} catch (Exception ex) {System.out.println("exception caught");}
			} else if (selectedIndex == 1) {
				scrollOffset = 0;
				state = "instruction";
			} else if (selectedIndex == 2) {
				 // Toggles sound and swaps the button image to match.
				 if (midlet.gameCanvas.soundEnabled) {							
					menuImages[selectedIndex] = soundOffImage;
					midlet.gameCanvas.soundEnabled = false;
				} else if (!midlet.gameCanvas.soundEnabled) {
					menuImages[selectedIndex] = soundOnImage;
					midlet.gameCanvas.soundEnabled = true;
				}					
			} else if (selectedIndex == 3) {
				state = "topscore";
			} else if (selectedIndex == 4) {
				state = "HOF";
			} else if (selectedIndex == 5) {
				state = "about";
			} else if (selectedIndex == 6) {
				exit();
			}
	
		} else if (state.equals("submenu")) {
				  // Continue shows the game canvas unchanged; new game resets it first.
				  if (selectedIndex == 0) {
                                        	GameController.showScreen(midlet.gameCanvas);
                                	} else if (selectedIndex == 1) {
                                        	midlet.gameCanvas.newGame();
						midlet.gameCanvas.gameEnded = 0;
                                        	GameController.showScreen(midlet.gameCanvas);
                                	} else if (selectedIndex == 2) {
                                        	state = "menu";
                                        	selectedIndex = 0;
                                	}  else if (selectedIndex == 3) {
                                        	exit();

					}
		} 
	

		break;
                case KEY_NUM4:
                case -3:
			break;
                case KEY_NUM6:
                case -4:
			break;
        }

	// Checked in every state after the switch; -7 returns to the menu once images exist, without
	// resetting selectedIndex.
	if (keyCode == -6) {
		if (state.equals("HOF")) {
			// A new form is built on each press, so each one starts a fresh download.
			midlet.scorecardForm = new GlobalScoreForm2(midlet);
                        GameController.showScreen(midlet.scorecardForm);
		} else if (state.equals("wannacompete")) {
                        midlet.globalScoreForm = new GlobalScoreForm(midlet);
			 GameController.showScreen(midlet.globalScoreForm);
		}
	} else if (keyCode == -7 && imagesLoaded)
		state = "menu";		
		
    }

    /**
     * Releasing up or down stops instruction scrolling; the other cases do nothing.
     */
    public final void keyReleased(int keyCode) {

        switch (keyCode) {
                case KEY_NUM2:
                case -1:
			if (state.equals("objective") || state.equals("instruction"))
				scrollDirection = 0;
			break;
                case -2:
                case KEY_NUM8:
			if (state.equals("objective") || state.equals("instruction"))
				scrollDirection = 0;
                        break;
                case KEY_NUM4:
                case -3:
                        break;
                case KEY_NUM6:
                case -4:
			break;
        }
   }

  /**
   * Ends the session through GameController; used by the exit rows of both menus.
   */
  public final void exit()
  {
        GameController.exitSession(4);
  }
}
