/*
 * Runs the in-game screen of a jetpack game. A waitress sprite flies over a world larger than the
 * display, lands on tables to serve them, and must avoid platforms and barrels. Each paint call is
 * one frame: it advances animation and physics, resolves collisions with the current level's
 * tables, platforms and barrels, moves the camera and draws the status bars, so game state only
 * advances as fast as the canvas is repainted. The key handlers only set flags such as the
 * player's animState and screenState, and the next paint acts on them. The inner PlayerSprite
 * moves itself inside its draw call and shares health, fuel and the touching flags with the
 * canvas; level progress and high scores go through GameStorage, and GameController shows the next
 * screen when the game ends.
 */
package unnamed;

import app.core.GameController;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that holds all game state in public fields and borrows the menu background,
 * title and joystick images from game.mainCanvas. Level objects use world coordinates and are
 * drawn at world position plus scrollX and scrollY. With the standard MIDP anchor values used
 * throughout, 20 is top-left, 17 top-centre, 33 bottom-centre, 36 bottom-left and 40 bottom-right.
 */
public final class HeidiCanvas
   extends FullCanvas {

   /**
    * Records the screen size once and loads every image from resources at the root path. All loads
    * share one try block, so the first resource that fails to load stops the rest and leaves those
    * image fields null; the exception is only printed.
    */
   public HeidiCanvas(template game) {
      this.game = game;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();

      try {
         this.heidiStandImage = Image.createImage("/heidi1.png");
         this.heidiRightImage = Image.createImage("/heidi2.png");
         this.heidiLeftImage = Image.createImage("/heidi3.png");
         this.backgroundImage = Image.createImage("/bg.png");
         this.tableImage = Image.createImage("/table.png");
         this.platformImage = Image.createImage("/platform.png");
         this.flames1Image = Image.createImage("/flames1.png");
         this.flames2Image = Image.createImage("/flames2.png");
         this.frontGlassImage = Image.createImage("/frontglass.png");
         this.windmillImage = Image.createImage("/windmill1.png");
         this.fan1Image = Image.createImage("/fan1.png");
         this.fan2Image = Image.createImage("/fan2.png");
         this.fan3Image = Image.createImage("/fan3.png");
         this.fan4Image = Image.createImage("/fan4.png");
         this.cowImage1 = Image.createImage("/cow1.png");
         this.cowImage2 = Image.createImage("/cow2.png");
         this.cowImage3 = Image.createImage("/cow3.png");
         this.sheepImage1 = Image.createImage("/sheep1.png");
         this.sheepImage2 = Image.createImage("/sheep2.png");
         this.sheepImage3 = Image.createImage("/sheep3.png");
         this.barrelImage = Image.createImage("/barrel.png");
         this.frameImage = Image.createImage("/bgframe.png");
         this.lifeImage = Image.createImage("/life.png");
         this.german1Image = Image.createImage("/german1.png");
         this.german2Image = Image.createImage("/german2.png");
         this.houseImage = Image.createImage("/house.png");
         this.pretzelImage = Image.createImage("/pretzel.png");
         this.landHereImage = Image.createImage("/landhere.png");
         this.arrowImage = Image.createImage("/arro.png");
         this.pretzelHutImage = Image.createImage("/pretzelhut.png");
         this.gameOverImage = Image.createImage("/gameover.png");
         this.unitBackgroundImage = Image.createImage("/unit_bg.png");
         this.unitHealthImage = Image.createImage("/unit_health.png");
         this.unitFuelImage = Image.createImage("/unit_fuel.png");
         this.unitTimeImage = Image.createImage("/unit_time.png");
         this.digitImages = new Image[10];

         // Digit images are stored at the index equal to the digit they show, which drawDigits
         // relies on when it indexes by value % 10.
         for (int i = 0; i < this.digitImages.length; i++) {
            this.digitImages[i] = Image.createImage("/" + i + ".png");
         }
      } catch (Exception e) {
         System.out.println("Exception caught " + e);
      }
   }

   /**
    * Draws and advances one frame. The checks run in a fixed order: the pause banner first, then
    * any menu-style screen (screenState 1 to 3), then the life-lost message. Only when screenState
    * is 0 and no lost life is pending does the game step run, so pausing or showing a screen
    * freezes physics, fuel and the clock.
    */
   public final void paint(Graphics graphics) {
      // frameCounter drives every blink and sprite cycle below (fan blades, sheep grazing, the
      // joystick hint, land-here markers, the clock) and keeps counting even while paused.
      this.frameCounter++;
      // DirectGraphics is used only to draw the mirrored sheep with FLIP_HORIZONTAL.
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      if (!this.paused) {
         if (this.screenState != 0 || this.lifeLost != 0) {
            if (this.screenState >= 1) {
               this.drawScreen(graphics);
            } else if (this.lifeLost == 1) {
               // Life-lost screen, shown until the confirm key clears lifeLost in keyPressed. The
               // fuel test comes first, so when fuel and health both reach 0 on the same frame the
               // crash message is the one shown.
               graphics.drawImage(this.game.mainCanvas.menuBackgroundImage, 0, 0, 20);
               graphics.setColor(0, 0, 0);
               graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
               if (this.fuel <= 0) {
                  this.drawOutlinedString(
                     graphics, "Out of fuel, Heidi", this.screenWidth / 2, this.screenHeight / 2 - 10, 0, 0, 0, 255, 255, 255
                  );
                  this.drawOutlinedString(
                     graphics, "crashes to the ground", this.screenWidth / 2, this.screenHeight / 2 + 10, 0, 0, 0, 255, 255, 255
                  );
               } else if (this.health <= 0) {
                  this.drawOutlinedString(graphics, "Try again, fly again", this.screenWidth / 2, this.screenHeight / 2, 0, 0, 0, 255, 255, 255);
               }

               // The joystick hint blinks: it is hidden on each frame where frameCounter is a
               // multiple of 5, that is one frame in five.
               if (this.frameCounter % 5 != 0) {
                  graphics.drawImage(this.game.mainCanvas.joystickImage, this.screenWidth / 2, this.screenHeight - 2, 33);
               }
            }
         } else {
            // One-time level setup on the first game frame after needsLevelSetup is raised by
            // newGame or by finishing a level. Each branch points the active arrays at that
            // level's data. The second table and its block are placed only for levels 4 and up;
            // levels 1 to 3 leave the old values, and every use of them is guarded by currentLevel
            // > 3.
            if (this.needsLevelSetup == 1) {
               if (this.currentLevel == 1) {
                  // These assignments share the level arrays rather than copying them. Anything
                  // written through the active arrays, such as sheep 0's walk or an animal's
                  // animation state, therefore stays in the levelN arrays when the level is played
                  // again.
                  this.activePlatformX = this.level1PlatformX;
                  this.activePlatformY = this.level1PlatformY;
                  this.activeBarrelX = this.level1BarrelX;
                  this.activeBarrelY = this.level1BarrelY;
                  this.activeSheepX = this.level1SheepX;
                  this.activeSheepY = this.level1SheepY;
                  this.sheepState = this.level1SheepStates;
                  this.activeCowX = this.level1CowX;
                  this.activeCowY = this.level1CowY;
                  this.cowState = this.level1CowStates;
                  // tableX is the table's horizontal centre, because it is drawn with anchor 17,
                  // and tableY is its top. table1BlockX/Y is where german1Image or german2Image is
                  // drawn for that table.
                  this.tableX = 284;
                  this.tableY = -223;
                  this.table1BlockX = 204;
                  this.table1BlockY = -247;
               } else if (this.currentLevel == 2) {
                  this.activePlatformX = this.level2PlatformX;
                  this.activePlatformY = this.level2PlatformY;
                  this.activeBarrelX = this.level2BarrelX;
                  this.activeBarrelY = this.level2BarrelY;
                  this.activeSheepX = this.level2SheepX;
                  this.activeSheepY = this.level2SheepY;
                  this.sheepState = this.level2SheepStates;
                  this.activeCowX = this.level2CowX;
                  this.activeCowY = this.level2CowY;
                  this.cowState = this.level2CowStates;
                  this.tableX = 52;
                  this.tableY = -108;
                  this.table1BlockX = 86;
                  this.table1BlockY = -134;
               } else if (this.currentLevel == 3) {
                  this.activePlatformX = this.level3PlatformX;
                  this.activePlatformY = this.level3PlatformY;
                  this.activeBarrelX = this.level3BarrelX;
                  this.activeBarrelY = this.level3BarrelY;
                  this.activeSheepX = this.level3SheepX;
                  this.activeSheepY = this.level3SheepY;
                  this.sheepState = this.level3SheepStates;
                  this.activeCowX = this.level3CowX;
                  this.activeCowY = this.level3CowY;
                  this.cowState = this.level3CowStates;
                  this.tableX = 98;
                  this.tableY = -209;
                  this.table1BlockX = 15;
                  this.table1BlockY = -234;
               } else if (this.currentLevel == 4) {
                  // From level 4 on, a second table and its own block position are set as well.
                  this.activePlatformX = this.level4PlatformX;
                  this.activePlatformY = this.level4PlatformY;
                  this.activeBarrelX = this.level4BarrelX;
                  this.activeBarrelY = this.level4BarrelY;
                  this.activeSheepX = this.level4SheepX;
                  this.activeSheepY = this.level4SheepY;
                  this.sheepState = this.level4SheepStates;
                  this.activeCowX = this.level4CowX;
                  this.activeCowY = this.level4CowY;
                  this.cowState = this.level4CowStates;
                  this.tableX = 306;
                  this.tableY = -39;
                  this.secondTableX = 98;
                  this.secondTableY = -210;
                  this.table1BlockX = 227;
                  this.table1BlockY = -64;
                  this.table2BlockX = 16;
                  this.table2BlockY = -233;
               } else if (this.currentLevel == 5) {
                  this.activePlatformX = this.level5PlatformX;
                  this.activePlatformY = this.level5PlatformY;
                  this.activeBarrelX = this.level5BarrelX;
                  this.activeBarrelY = this.level5BarrelY;
                  this.activeSheepX = this.level5SheepX;
                  this.activeSheepY = this.level5SheepY;
                  this.sheepState = this.level5SheepStates;
                  this.activeCowX = this.level5CowX;
                  this.activeCowY = this.level5CowY;
                  this.cowState = this.level5CowStates;
                  this.tableX = 299;
                  this.tableY = -153;
                  this.secondTableX = 306;
                  this.secondTableY = -39;
                  this.table1BlockX = 216;
                  this.table1BlockY = -176;
                  this.table2BlockX = 222;
                  this.table2BlockY = -63;
               } else if (this.currentLevel == 6) {
                  this.activePlatformX = this.level6PlatformX;
                  this.activePlatformY = this.level6PlatformY;
                  this.activeBarrelX = this.level6BarrelX;
                  this.activeBarrelY = this.level6BarrelY;
                  this.activeSheepX = this.level6SheepX;
                  this.activeSheepY = this.level6SheepY;
                  this.sheepState = this.level6SheepStates;
                  this.activeCowX = this.level6CowX;
                  this.activeCowY = this.level6CowY;
                  this.cowState = this.level6CowStates;
                  this.tableX = 125;
                  this.tableY = -193;
                  this.secondTableX = 56;
                  this.secondTableY = -73;
                  this.table1BlockX = 43;
                  this.table1BlockY = -215;
                  this.table2BlockX = 77;
                  this.table2BlockY = -97;
               } else if (this.currentLevel == 7) {
                  this.activePlatformX = this.level7PlatformX;
                  this.activePlatformY = this.level7PlatformY;
                  this.activeBarrelX = this.level7BarrelX;
                  this.activeBarrelY = this.level7BarrelY;
                  this.activeSheepX = this.level7SheepX;
                  this.activeSheepY = this.level7SheepY;
                  this.sheepState = this.level7SheepStates;
                  this.activeCowX = this.level7CowX;
                  this.activeCowY = this.level7CowY;
                  this.cowState = this.level7CowStates;
                  this.tableX = 28;
                  this.tableY = -182;
                  this.secondTableX = 327;
                  this.secondTableY = -73;
                  this.table1BlockX = 47;
                  this.table1BlockY = -206;
                  this.table2BlockX = 241;
                  this.table2BlockY = -97;
               } else if (this.currentLevel == 8) {
                  this.activePlatformX = this.level8PlatformX;
                  this.activePlatformY = this.level8PlatformY;
                  this.activeBarrelX = this.level8BarrelX;
                  this.activeBarrelY = this.level8BarrelY;
                  this.activeSheepX = this.level8SheepX;
                  this.activeSheepY = this.level8SheepY;
                  this.sheepState = this.level8SheepStates;
                  this.activeCowX = this.level8CowX;
                  this.activeCowY = this.level8CowY;
                  this.cowState = this.level8CowStates;
                  this.tableX = 31;
                  this.tableY = -185;
                  this.secondTableX = 82;
                  this.secondTableY = -43;
                  this.table1BlockX = 50;
                  this.table1BlockY = -206;
                  this.table2BlockX = 3;
                  this.table2BlockY = -65;
               } else if (this.currentLevel == 9) {
                  this.activePlatformX = this.level9PlatformX;
                  this.activePlatformY = this.level9PlatformY;
                  this.activeBarrelX = this.level9BarrelX;
                  this.activeBarrelY = this.level9BarrelY;
                  this.activeSheepX = this.level9SheepX;
                  this.activeSheepY = this.level9SheepY;
                  this.sheepState = this.level9SheepStates;
                  this.activeCowX = this.level9CowX;
                  this.activeCowY = this.level9CowY;
                  this.cowState = this.level9CowStates;
                  this.tableX = 22;
                  this.tableY = -236;
                  this.secondTableX = 20;
                  this.secondTableY = -44;
                  this.table1BlockX = 41;
                  this.table1BlockY = -260;
                  this.table2BlockX = 35;
                  this.table2BlockY = -64;
               } else if (this.currentLevel == 10) {
                  this.activePlatformX = this.level10PlatformX;
                  this.activePlatformY = this.level10PlatformY;
                  this.activeBarrelX = this.level10BarrelX;
                  this.activeBarrelY = this.level10BarrelY;
                  this.activeSheepX = this.level10SheepX;
                  this.activeSheepY = this.level10SheepY;
                  this.sheepState = this.level10SheepStates;
                  this.activeCowX = this.level10CowX;
                  this.activeCowY = this.level10CowY;
                  this.cowState = this.level10CowStates;
                  this.tableX = 20;
                  this.tableY = -4;
                  this.secondTableX = 21;
                  this.secondTableY = -193;
                  this.table1BlockX = 35;
                  this.table1BlockY = -28;
                  this.table2BlockX = 40;
                  this.table2BlockY = -219;
               }

               // Resets everything that belongs to one attempt at a level. The player returns to
               // the start point 88,208 at rest, the camera goes to the origin, fuel is refilled
               // to 400 and health to 100, and all served, pretzel and timer flags are cleared.
               // scrollPhase 1 starts the intro camera pan.
               this.platformHitIndex = 0;
               this.barrelHitIndex = 0;
               this.cowIndex = 0;
               this.sheepIndex = 0;
               this.table1Served = 0;
               this.player.x = 88;
               this.player.y = 208;
               this.player.vy = 0;
               this.player.vx = 0;
               this.scrollX = 0;
               this.scrollY = 0;
               this.table2Served = 0;
               this.table2PretzelsServed = 0;
               this.table1PretzelsServed = 0;
               this.carryingPretzels = 0;
               // Cleared here so that this setup block runs only once per level.
               this.needsLevelSetup = 0;
               this.fuel = 400;
               this.health = 100;
               this.elapsedSeconds = 0;
               this.scrollPhase = 1;
               this.serveTimer = 0;
               this.flashTimer = 0;
               this.levelScore = 0;
            }

            // Drawing goes back to front: background, windmill, house, barrels, animals, table
            // blocks, tables, player, then platforms, so platforms cover the player. The frame
            // image and the status bars come last.
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // The background is anchored bottom-left at world y 218, so it extends upward into
            // negative world y, where most level objects sit.
            graphics.drawImage(this.backgroundImage, this.backgroundBaseX + this.scrollX, this.backgroundBaseY + this.scrollY, 36);
            graphics.drawImage(this.windmillImage, 245 + this.scrollX, 63 + this.scrollY, 20);
            // frameCounter % 16 picks one of four blade images, each for 4 frames. The last test
            // always holds when it is reached.
            if (this.frameCounter % 16 < 4) {
               graphics.drawImage(this.fan1Image, 249 + this.scrollX, 29 + this.scrollY, 20);
            } else if (this.frameCounter % 16 < 8) {
               graphics.drawImage(this.fan2Image, 249 + this.scrollX, 29 + this.scrollY, 20);
            } else if (this.frameCounter % 16 < 12) {
               graphics.drawImage(this.fan3Image, 249 + this.scrollX, 29 + this.scrollY, 20);
            } else if (this.frameCounter % 16 < 16) {
               graphics.drawImage(this.fan4Image, 249 + this.scrollX, 29 + this.scrollY, 20);
            }

            graphics.drawImage(this.houseImage, 88 + this.scrollX, this.screenHeight - 20 + this.scrollY, 33);
            graphics.drawImage(this.pretzelHutImage, 64 + this.scrollX, 121 + this.scrollY, 20);

            for (int i = 0; i < this.activeBarrelX.length; i++) {
               graphics.drawImage(this.barrelImage, this.activeBarrelX[i] + this.scrollX, this.activeBarrelY[i] + this.scrollY, 20);
            }

            // Starts a cow animation on roughly one frame in twenty. nextInt() % 20 lies in
            // -19..19, and after abs only the remainders 10 and -10 give 10. The chosen cow is
            // started only if it is idle, so a cow that is already animating is not restarted.
            if (Math.abs(this.random.nextInt() % 20) == 10) {
               this.cowIndex = Math.abs(this.random.nextInt() % this.activeCowX.length);
               if (this.cowState[this.cowIndex] == 0) {
                  this.cowState[this.cowIndex] = 1;
               }
            }

            // cowState 0 means idle; values 1 to 15 step through images 1, 2, 3, 1 in blocks of
            // four, and the state wraps to 0 on reaching 16. For each animating cow, the inner
            // loop draws every cow by its own state and only then advances that one cow's state.
            for (int i = 0; i < this.activeCowX.length; i++) {
               if (this.cowState[i] >= 1) {
                  for (int j = 0; j < this.activeCowX.length; j++) {
                     if (this.cowState[j] < 4) {
                        graphics.drawImage(this.cowImage1, this.activeCowX[j] + this.scrollX, this.activeCowY[j] + this.scrollY, 20);
                     } else if (this.cowState[j] < 8) {
                        graphics.drawImage(this.cowImage2, this.activeCowX[j] + this.scrollX, this.activeCowY[j] + this.scrollY, 20);
                     } else if (this.cowState[j] < 12) {
                        graphics.drawImage(this.cowImage3, this.activeCowX[j] + this.scrollX, this.activeCowY[j] + this.scrollY, 20);
                     } else if (this.cowState[j] < 16) {
                        graphics.drawImage(this.cowImage1, this.activeCowX[j] + this.scrollX, this.activeCowY[j] + this.scrollY, 20);
                     }
                  }

                  this.cowState[i]++;
                  if (this.cowState[i] >= 16) {
                     this.cowState[i] = 0;
                  }
               } else {
                  graphics.drawImage(this.cowImage1, this.activeCowX[i] + this.scrollX, this.activeCowY[i] + this.scrollY, 20);
               }
            }

            // Wakes a sheep on roughly one frame in thirty, but only when the sheep at the
            // previous sheepIndex is idle. The newly picked sheep is set to 1 whatever its current
            // state.
            if (Math.abs(this.random.nextInt() % 30) == 8 && this.sheepState[this.sheepIndex] == 0) {
               this.sheepIndex = Math.abs(this.random.nextInt() % this.activeSheepX.length);
               this.sheepState[this.sheepIndex] = 1;
            }

            // sheepState 0 means the sheep grazes, switching between images 1 and 2 every 4
            // frames; 1 to 49 shows image 3, and the state wraps to 0 at 50. Only sheep 0 faces
            // sheepDirection, and it is drawn mirrored when the direction is 2.
            for (int i = 0; i < this.activeSheepX.length; i++) {
               if (this.sheepState[i] >= 1) {
                  if (i == 0) {
                     if (this.sheepDirection == 1) {
                        graphics.drawImage(this.sheepImage3, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20);
                     } else if (this.sheepDirection == 2) {
                        directGraphics.drawImage(this.sheepImage3, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20, DirectGraphics.FLIP_HORIZONTAL);
                     }
                  } else {
                     graphics.drawImage(this.sheepImage3, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20);
                  }

                  this.sheepState[i]++;
                  if (this.sheepState[i] >= 50) {
                     this.sheepState[i] = 0;
                  }

                  // the first sheep wanders across the field while it is awake
                  if (this.sheepState[0] != 0 && this.frameCounter % 5 == 0) {
                     // Direction 1 moves right and 2 moves left, one pixel per step. This block
                     // sits inside the per-sheep loop, so on a frame that is a multiple of 5,
                     // sheep 0 steps once for each awake sheep.
                     if (this.sheepDirection == 1) {
                        this.activeSheepX[0]++;
                     } else if (this.sheepDirection == 2) {
                        this.activeSheepX[0]--;
                     }
                  }

                  // Sheep 0 turns around at world x 360 and -40, beyond both sides of the
                  // playfield, so it walks out of view and back. The turn test only runs while
                  // some sheep is awake.
                  if (this.activeSheepX[0] >= 360) {
                     this.sheepDirection = 2;
                  } else if (this.activeSheepX[0] <= -40) {
                     this.sheepDirection = 1;
                  }
               } else if (i == 0) {
                  if (this.sheepDirection == 1) {
                     if (this.frameCounter % 8 < 4) {
                        graphics.drawImage(this.sheepImage1, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20);
                     } else if (this.frameCounter % 8 < 8) {
                        graphics.drawImage(this.sheepImage2, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20);
                     }
                  } else if (this.sheepDirection == 2) {
                     if (this.frameCounter % 8 < 4) {
                        directGraphics.drawImage(this.sheepImage1, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20, DirectGraphics.FLIP_HORIZONTAL);
                     } else if (this.frameCounter % 8 < 8) {
                        directGraphics.drawImage(this.sheepImage2, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20, DirectGraphics.FLIP_HORIZONTAL);
                     }
                  }
               } else if (this.frameCounter % 8 < 4) {
                  graphics.drawImage(this.sheepImage1, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20);
               } else if (this.frameCounter % 8 < 8) {
                  graphics.drawImage(this.sheepImage2, this.activeSheepX[i] + this.scrollX, this.activeSheepY[i] + this.scrollY, 20);
               }
            }

            // For frames 1 to 10 after a serve, german2Image replaces german1Image at the table
            // blocks. Both blocks swap together, whichever table was served.
            if (this.flashTimer >= 1 && this.flashTimer <= 10) {
               graphics.drawImage(this.german2Image, this.table1BlockX + this.scrollX, this.table1BlockY + this.scrollY, 20);
               if (this.currentLevel > 3) {
                  graphics.drawImage(this.german2Image, this.table2BlockX + this.scrollX, this.table2BlockY + this.scrollY, 20);
               }
            } else {
               graphics.drawImage(this.german1Image, this.table1BlockX + this.scrollX, this.table1BlockY + this.scrollY, 20);
               if (this.currentLevel > 3) {
                  graphics.drawImage(this.german1Image, this.table2BlockX + this.scrollX, this.table2BlockY + this.scrollY, 20);
               }
            }

            // Once started, flashTimer counts every game frame and only the new level setup
            // returns it to 0. Only the range 1 to 10 changes what is drawn.
            if (this.flashTimer >= 1) {
               this.flashTimer++;
            }

            // Tables are anchored top-centre, which matches the collision boxes below that run
            // from tableX - 14 to tableX + 14.
            graphics.drawImage(this.tableImage, this.tableX + this.scrollX, this.tableY + this.scrollY, 17);
            if (this.currentLevel > 3) {
               graphics.drawImage(this.tableImage, this.secondTableX + this.scrollX, this.secondTableY + this.scrollY, 17);
            }

            // The player moves and draws itself before any collision checks, so the checks below
            // see this frame's new position. draw itself reads the onSurface and touching flags
            // left by the previous frame.
            this.player.draw(graphics);

            // Eight ground platforms 50 pixels apart line the bottom of the world. They are only
            // drawn; the ground itself is handled by landOn(screenHeight) inside the player's
            // draw.
            for (int i = 0; i < 8; i++) {
               graphics.drawImage(this.platformImage, i * 50 + this.scrollX, 208 - 9 + this.scrollY, 17);
            }

            // A platform's x is its centre and its y is the collision top; the image is drawn 9
            // pixels above that top.
            for (int i = 0; i < this.activePlatformX.length; i++) {
               graphics.drawImage(this.platformImage, this.activePlatformX[i] + this.scrollX, this.activePlatformY[i] - 9 + this.scrollY, 17);
            }

            // from level 8 on, pretzels are picked up at the house once both tables are served
            if (this.currentLevel >= 8
               && this.rectsOverlap(
                  graphics,
                  36 + this.scrollX,
                  this.screenHeight - 20 - 18 - 2 + this.scrollY,
                  104,
                  20,
                  this.player.x - 10 + this.scrollX,
                  this.player.y - 32 - 5 + this.scrollY,
                  20,
                  37
               )
               && this.table1Served == 1
               && this.table2Served == 1) {
               // The pickup box covers world x 36 to 140 in a 20-pixel band just above the house.
               // Once set, carryingPretzels stays 1 until the next level setup clears it.
               this.carryingPretzels = 1;
            }

            // onSurface is rebuilt on every frame. Any table, platform or barrel overlap below
            // sets it, and the player's next draw uses it to allow or block acceleration and
            // gravity.
            this.onSurface = false;
            // Table 1's box is 28 wide and 27 tall from the table top. The player box is 20 by 37
            // and rises from the feet, because player y is the bottom of the sprite (anchor 33).
            if (this.rectsOverlap(
               graphics,
               this.tableX - 14 + this.scrollX,
               this.tableY + this.scrollY,
               28,
               27,
               this.player.x - 10 + this.scrollX,
               this.player.y - 32 - 5 + this.scrollY,
               20,
               37
            )) {
               // Serving needs the player resting on the table: touchingTable1 was set by an
               // earlier landing and vy is 0. Each serve flag goes from 0 to 1 once per level;
               // serving plays the sound if it is enabled and restarts the flash.
               if (this.touchingTable1 == 1 && this.player.vy == 0) {
                  if (this.currentLevel >= 8 && this.carryingPretzels == 1 && this.table1PretzelsServed == 0) {
                     try {
                        if (this.soundEnabled) {
                           // A failure to start the sound is caught and printed, so the rest of
                           // the game step still runs.
                           this.game.poopPlayer.start();
                        }
                     } catch (Exception e) {
                        System.out.println("cant play");
                     }

                     this.table1PretzelsServed = 1;
                     this.flashTimer = 1;
                  }

                  if (this.table1Served == 0) {
                     try {
                        if (this.soundEnabled) {
                           this.game.poopPlayer.start();
                        }
                     } catch (Exception e) {
                        System.out.println("cant play");
                     }

                     this.table1Served = 1;
                     this.flashTimer = 1;
                     // On two-table levels the hurry banner appears when the first of the two
                     // tables is served.
                     if (this.currentLevel > 3 && this.table2Served == 0) {
                        this.hurryTimer = 1;
                     }
                  }

                  // serveTimer starts the completion countdown once the level's goal is met. The
                  // goal is table 1 alone for levels 1 to 3, both tables for levels 4 to 7, and
                  // both pretzel deliveries from level 8. Requiring serveTimer == 0 keeps a
                  // countdown that is already running from being restarted.
                  if (this.currentLevel <= 3 && this.serveTimer == 0) {
                     this.serveTimer = 1;
                  } else if (this.currentLevel > 3 && this.currentLevel <= 7 && this.table2Served == 1 && this.serveTimer == 0) {
                     this.serveTimer = 1;
                  } else if (this.currentLevel >= 8 && this.table2PretzelsServed == 1 && this.table1PretzelsServed == 1 && this.serveTimer == 0) {
                     this.serveTimer = 1;
                  }
               }

               // Landing on top: the point 10 pixels above the feet is at or above the table top,
               // and x is within 16 pixels of either table edge. The player is snapped 1 pixel
               // below the top so that landOn sees y >= floor and applies its bounce. Damage is
               // taken here and again in landOn. Example: landing at vy 6 costs 12 here; landOn
               // then turns vy into -4 and takes another 8.
               if (this.player.y - 10 <= this.tableY && this.player.x + 16 >= this.tableX - 14 && this.player.x - 16 <= this.tableX + 14) {
                  this.touchingTable1 = 1;
                  this.player.y = this.tableY + 1;
                  this.health = this.health - Math.abs(this.player.vy) * 2;
                  if (this.health < 0) {
                     this.health = 0;
                  }

                  this.player.landOn(this.tableY);
               }

               // Hitting the underside: the point 16 pixels above the feet is at or below the
               // table's bottom (top + 27). vy is forced positive so the player drops away, and
               // health falls by twice that speed.
               if (this.player.y - 16 >= this.tableY + 27 && this.player.x + 16 >= this.tableX - 14 && this.player.x - 16 <= this.tableX + 14) {
                  this.player.vy = Math.abs(-this.player.vy);
                  this.health = this.health - Math.abs(this.player.vy) * 2;
                  if (this.health < 0) {
                     this.health = 0;
                  }
               }

               // Side hits apply only when the player is not resting on the table. A player more
               // than 4 pixels left of the centre is pushed left with speed one higher than
               // before, and one on the right is pushed right the same way; health drops by twice
               // the new speed. Example: vx 3 against the left side becomes -4 and costs 8.
               if (this.player.x < this.tableX - 4 && this.player.y > this.tableY && this.player.y - 32 < this.tableY + 27 && this.touchingTable1 == 0) {
                  this.player.vx = -Math.abs(this.player.vx);
                  this.player.vx--;
                  this.health = this.health - Math.abs(this.player.vx) * 2;
                  if (this.health < 0) {
                     this.health = 0;
                  }
               }

               if (this.player.x >= this.tableX + 4 && this.player.y > this.tableY && this.player.y - 32 < this.tableY + 27 && this.touchingTable1 == 0) {
                  this.player.vx = Math.abs(this.player.vx);
                  this.player.vx++;
                  this.health = this.health - Math.abs(this.player.vx) * 2;
                  if (this.health < 0) {
                     this.health = 0;
                  }
               }

               this.onSurface = true;
            } else if (!this.rectsOverlap(
               graphics,
               this.tableX - 14 + this.scrollX,
               this.tableY + this.scrollY,
               28,
               27,
               this.player.x - 10 + this.scrollX,
               this.player.y - 32 - 5 + this.scrollY,
               20,
               37
            )) {
               // Leaving the table box clears touchingTable1, so serving again needs a fresh
               // landing.
               this.touchingTable1 = 0;
            }

            // Completion fires on the first frame serveTimer exceeds 30, about 30 game frames
            // after the goal was met. The level score is fuel / 4 + health + (100 -
            // elapsedSeconds). Example: fuel 200, health 80 and 30 ticks give 50 + 80 + 70 = 200.
            // The time bonus becomes negative after 100 ticks.
            if (this.serveTimer > 30) {
               if (this.currentLevel <= 3 && this.table1Served == 1) {
                  this.timeBonus = 100 - this.elapsedSeconds;
                  this.levelScore = this.fuel / 4 + this.health + this.timeBonus;
                  this.totalScore = this.totalScore + (this.fuel / 4 + this.health + this.timeBonus);
                  // Finishing level 10 sets gameEndType 1 and keeps currentLevel at 10, for which
                  // a setup branch exists. screenState 3 with levelFinished 1 shows the score card
                  // next, and needsLevelSetup loads the next level when play resumes.
                  this.currentLevel++;
                  if (this.currentLevel > 10) {
                     this.gameEndType = 1;
                     this.currentLevel = 10;
                  }

                  this.needsLevelSetup = 1;
                  this.screenState = 3;
                  this.levelFinished = 1;
                  // GameStorage.level only ever rises here. The level-select screen offers levels
                  // up to it.
                  if (GameStorage.level < this.currentLevel) {
                     GameStorage.level = this.currentLevel;
                  }

                  GameStorage.saveLevel();
               } else if (this.currentLevel > 3 && this.table2Served == 1 && this.table1Served == 1) {
                  this.timeBonus = 100 - this.elapsedSeconds;
                  this.levelScore = this.fuel / 4 + this.health + this.timeBonus;
                  this.totalScore = this.totalScore + (this.fuel / 4 + this.health + this.timeBonus);
                  this.currentLevel++;
                  if (this.currentLevel > 10) {
                     this.gameEndType = 1;
                     this.currentLevel = 10;
                  }

                  this.needsLevelSetup = 1;
                  this.screenState = 3;
                  this.levelFinished = 1;
                  if (GameStorage.level < this.currentLevel) {
                     GameStorage.level = this.currentLevel;
                  }

                  GameStorage.saveLevel();
               }

               // Every serveTimer value above 30 is reset to 0 here, whether or not a completion
               // branch fired. The checks further down need serveTimer > 30 again afterwards.
               if (this.serveTimer >= 31) {
                  this.serveTimer = 0;
               }
            }

            // The second table exists only from level 4 on. Its box is 24 wide, narrower than
            // table 1's 28, while the landing and side tests use the same ±14 and ±4 offsets as
            // table 1.
            if (this.currentLevel > 3) {
               if (this.rectsOverlap(
                  graphics,
                  this.secondTableX - 14 + this.scrollX,
                  this.secondTableY + this.scrollY,
                  24,
                  27,
                  this.player.x - 10 + this.scrollX,
                  this.player.y - 32 - 5 + this.scrollY,
                  20,
                  37
               )) {
                  // Same serving rule as table 1: the player must be resting on this table. The
                  // countdown starts only when both tables are served, or from level 8 when both
                  // pretzel deliveries are done.
                  if (this.touchingTable2 == 1 && this.player.vy == 0) {
                     if (this.currentLevel >= 8 && this.carryingPretzels == 1 && this.table2PretzelsServed == 0) {
                        try {
                           if (this.soundEnabled) {
                              this.game.poopPlayer.start();
                           }
                        } catch (Exception e) {
                           System.out.println("cant play");
                        }

                        this.table2PretzelsServed = 1;
                        this.flashTimer = 1;
                     }

                     if (this.table2Served == 0) {
                        try {
                           if (this.soundEnabled) {
                              this.game.poopPlayer.start();
                           }
                        } catch (Exception e) {
                           System.out.println("cant play");
                        }

                        this.table2Served = 1;
                        this.flashTimer = 1;
                        if (this.currentLevel > 3 && this.table1Served == 0) {
                           this.hurryTimer = 1;
                        }
                     }

                     if (this.serveTimer == 0 && this.currentLevel <= 7 && this.table2Served == 1 && this.table1Served == 1) {
                        this.serveTimer = 1;
                     } else if (this.serveTimer == 0 && this.currentLevel >= 8 && this.table2PretzelsServed == 1 && this.table1PretzelsServed == 1) {
                        this.serveTimer = 1;
                     }
                  }

                  if (this.player.y - 10 <= this.secondTableY
                     && this.player.x + 16 >= this.secondTableX - 14
                     && this.player.x - 16 <= this.secondTableX + 14) {
                     this.touchingTable2 = 1;
                     this.player.y = this.secondTableY + 1;
                     this.health = this.health - Math.abs(this.player.vy) * 2;
                     if (this.health < 0) {
                        this.health = 0;
                     }

                     this.player.landOn(this.secondTableY);
                  }

                  if (this.player.y - 16 >= this.secondTableY + 27
                     && this.player.x + 16 >= this.secondTableX - 14
                     && this.player.x - 16 <= this.secondTableX + 14) {
                     this.player.vy = Math.abs(-this.player.vy);
                     this.health = this.health - Math.abs(this.player.vy) * 2;
                     if (this.health < 0) {
                        this.health = 0;
                     }
                  }

                  if (this.player.x < this.secondTableX - 4
                     && this.player.y > this.secondTableY
                     && this.player.y - 32 < this.secondTableY + 27
                     && this.touchingTable2 == 0) {
                     this.player.vx = -Math.abs(this.player.vx);
                     this.player.vx--;
                     this.health = this.health - Math.abs(this.player.vx) * 2;
                     if (this.health < 0) {
                        this.health = 0;
                     }
                  }

                  if (this.player.x >= this.secondTableX + 4
                     && this.player.y > this.secondTableY
                     && this.player.y - 32 < this.secondTableY + 27
                     && this.touchingTable2 == 0) {
                     this.player.vx = Math.abs(this.player.vx);
                     this.player.vx++;
                     this.health = this.health - Math.abs(this.player.vx) * 2;
                     if (this.health < 0) {
                        this.health = 0;
                     }
                  }

                  this.onSurface = true;
               } else if (!this.rectsOverlap(
                  graphics,
                  this.secondTableX - 14 + this.scrollX,
                  this.secondTableY + this.scrollY,
                  24,
                  27,
                  this.player.x - 10 + this.scrollX,
                  this.player.y - 32 - 5 + this.scrollY,
                  20,
                  37
               )) {
                  this.touchingTable2 = 0;
               }

               // Same completion bookkeeping as the block above: both tables for levels 4 to 7,
               // and both pretzel deliveries from level 8.
               if (this.table2Served == 1 && this.table1Served == 1 && this.serveTimer > 30 && this.currentLevel <= 7) {
                  this.timeBonus = 100 - this.elapsedSeconds;
                  this.levelScore = this.fuel / 4 + this.health + this.timeBonus;
                  this.totalScore = this.totalScore + (this.fuel / 4 + this.health + this.timeBonus);
                  this.currentLevel++;
                  if (this.currentLevel > 10) {
                     this.gameEndType = 1;
                     this.currentLevel = 10;
                  }

                  this.needsLevelSetup = 1;
                  this.screenState = 3;
                  this.levelFinished = 1;
                  if (this.serveTimer >= 31) {
                     this.serveTimer = 0;
                  }

                  if (GameStorage.level < this.currentLevel) {
                     GameStorage.level = this.currentLevel;
                  }

                  GameStorage.saveLevel();
               } else if (this.table2PretzelsServed == 1 && this.table1PretzelsServed == 1 && this.serveTimer > 30 && this.currentLevel >= 8) {
                  this.timeBonus = 100 - this.elapsedSeconds;
                  this.levelScore = this.fuel / 4 + this.health + this.timeBonus;
                  this.totalScore = this.totalScore + (this.fuel / 4 + this.health + this.timeBonus);
                  this.currentLevel++;
                  if (this.currentLevel > 10) {
                     this.gameEndType = 1;
                     this.currentLevel = 10;
                  }

                  this.needsLevelSetup = 1;
                  this.screenState = 3;
                  this.levelFinished = 1;
                  if (this.serveTimer >= 31) {
                     this.serveTimer = 0;
                  }

                  if (GameStorage.level < this.currentLevel) {
                     GameStorage.level = this.currentLevel;
                  }

                  GameStorage.saveLevel();
               }
            }

            // Once started, serveTimer counts up on every game frame; the completion checks above
            // read it on the frames that follow.
            if (this.serveTimer >= 1) {
               this.serveTimer++;
            }

            // Platform and barrel collisions. Each loop stops at the first object the player
            // overlaps, so at most one platform and one barrel respond per frame. Any exception
            // from these loops is printed and the rest of the frame still runs.
            try {
               int i = 0;

               while (i < this.activePlatformX.length) {
                  // Two overlap tests with the arguments swapped, because rectsOverlap only tests
                  // points of its second rectangle. The first test catches the player's corners or
                  // centre inside a 50 by 15 platform box; the second catches a 42 by 19 platform
                  // box's points inside the player box.
                  if (!this.rectsOverlap(
                        graphics,
                        this.activePlatformX[i] - 25 + this.scrollX,
                        this.activePlatformY[i] + 0 + this.scrollY,
                        50,
                        15,
                        this.player.x - 10 + this.scrollX,
                        this.player.y - 32 - 5 + this.scrollY,
                        20,
                        37
                     )
                     && !this.rectsOverlap(
                        graphics,
                        this.player.x - 10 + this.scrollX,
                        this.player.y - 32 - 5 + this.scrollY,
                        20,
                        37,
                        this.activePlatformX[i] - 21 + this.scrollX,
                        this.activePlatformY[i] + 0 + this.scrollY,
                        42,
                        19
                     )) {
                     // touchingPlatform is cleared only once the player has left the platform last
                     // landed on, so flying past other platforms does not end a rest.
                     if (!this.rectsOverlap(
                        graphics,
                        this.activePlatformX[this.platformHitIndex] - 25 + this.scrollX,
                        this.activePlatformY[this.platformHitIndex] + 0 + this.scrollY,
                        50,
                        15,
                        this.player.x - 10 + this.scrollX,
                        this.player.y - 32 - 5 + this.scrollY,
                        20,
                        37
                     )) {
                        this.touchingPlatform = 0;
                     }

                     i++;
                  } else {
                     // A landing registers when the point 16 pixels above the feet is above the
                     // platform top and x lies within 16 pixels of the platform's 50-pixel span.
                     // platformHitIndex remembers that platform so the release test above watches
                     // it.
                     if (this.player.y - 16 < this.activePlatformY[i]
                        && this.player.x + 16 >= this.activePlatformX[i] - 25
                        && this.player.x - 16 <= this.activePlatformX[i] + 25) {
                        this.platformHitIndex = i;
                        this.touchingPlatform = 1;
                        this.player.y = this.activePlatformY[i] + 1;
                        this.health = this.health - Math.abs(this.player.vy) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }

                        this.player.landOn(this.activePlatformY[i]);
                     }

                     // Underside and side reactions apply only when the player is not resting on a
                     // platform, so a player standing on one is not pushed by its edges.
                     if (this.player.y - 16 >= this.activePlatformY[i] + 15
                        && this.player.x + 16 >= this.activePlatformX[i] - 25
                        && this.player.x - 16 <= this.activePlatformX[i] + 25
                        && this.touchingPlatform == 0) {
                        this.player.vy = Math.abs(-this.player.vy);
                        this.health = this.health - Math.abs(this.player.vy) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }
                     }

                     if (this.player.x < this.activePlatformX[i] - 10
                        && this.player.y > this.activePlatformY[i]
                        && this.player.y - 32 < this.activePlatformY[i] + 15
                        && this.touchingPlatform == 0) {
                        this.player.vx = -Math.abs(this.player.vx);
                        this.player.vx--;
                        this.health = this.health - Math.abs(this.player.vx) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }
                     }

                     if (this.player.x >= this.activePlatformX[i] + 10
                        && this.player.y > this.activePlatformY[i]
                        && this.player.y - 32 < this.activePlatformY[i] + 15
                        && this.touchingPlatform == 0) {
                        this.player.vx = Math.abs(this.player.vx);
                        this.player.vx++;
                        this.health = this.health - Math.abs(this.player.vx) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }
                     }

                     this.onSurface = true;
                     break;
                  }
               }

               i = 0;

               // Barrels are drawn top-left, so their box starts 8 pixels in from barrelX and is
               // 18 wide and 28 tall. Landing accepts x from barrelX - 16 to barrelX + 50.
               while (i < this.activeBarrelX.length) {
                  if (!this.rectsOverlap(
                        graphics,
                        this.activeBarrelX[i] + 0 + this.scrollX + 8,
                        this.activeBarrelY[i] + 0 + this.scrollY,
                        18,
                        28,
                        this.player.x - 10 + this.scrollX,
                        this.player.y - 32 - 5 + this.scrollY,
                        20,
                        37
                     )
                     && !this.rectsOverlap(
                        graphics,
                        this.player.x - 10 + this.scrollX,
                        this.player.y - 32 - 5 + this.scrollY,
                        20,
                        37,
                        this.activeBarrelX[i] + 0 + this.scrollX + 8,
                        this.activeBarrelY[i] + 0 + this.scrollY,
                        18,
                        28
                     )) {
                     if (!this.rectsOverlap(
                        graphics,
                        this.activeBarrelX[this.barrelHitIndex] + 0 + 8 + this.scrollX,
                        this.activeBarrelY[this.barrelHitIndex] + 0 + this.scrollY,
                        18,
                        28,
                        this.player.x - 10 + this.scrollX,
                        this.player.y - 32 - 5 + this.scrollY,
                        20,
                        37
                     )) {
                        this.touchingBarrel = 0;
                     }

                     i++;
                  } else {
                     if (this.player.y - 16 < this.activeBarrelY[i]
                        && this.player.x + 16 >= this.activeBarrelX[i]
                        && this.player.x - 16 <= this.activeBarrelX[i] + 34) {
                        this.barrelHitIndex = i;
                        this.touchingBarrel = 1;
                        this.player.y = this.activeBarrelY[i] + 1;
                        this.health = this.health - Math.abs(this.player.vy) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }

                        this.player.landOn(this.activeBarrelY[i]);
                     }

                     if (this.player.y - 16 >= this.activeBarrelY[i] + 28
                        && this.player.x + 16 >= this.activeBarrelX[i]
                        && this.player.x - 16 <= this.activeBarrelX[i] + 34
                        && this.touchingBarrel == 0) {
                        this.player.vy = Math.abs(-this.player.vy);
                        this.health = this.health - Math.abs(this.player.vy) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }
                     }

                     // Unlike the platform side pushes, these barrel side pushes are not gated on
                     // touchingBarrel. A player left of barrelX + 10 is pushed left, and one at or
                     // right of barrelX + 18 is pushed right.
                     if (this.player.x < this.activeBarrelX[i] + 10 && this.player.y > this.activeBarrelY[i] && this.player.y - 32 < this.activeBarrelY[i] + 28) {
                        this.player.vx = -Math.abs(this.player.vx);
                        this.player.vx--;
                        this.health = this.health - Math.abs(this.player.vx) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }
                     }

                     if (this.player.x >= this.activeBarrelX[i] + 28 - 10
                        && this.player.y > this.activeBarrelY[i]
                        && this.player.y - 32 < this.activeBarrelY[i] + 28) {
                        this.player.vx = Math.abs(this.player.vx);
                        this.player.vx++;
                        this.health = this.health - Math.abs(this.player.vx) * 2;
                        if (this.health < 0) {
                           this.health = 0;
                        }
                     }

                     this.onSurface = true;
                     break;
                  }
               }
            } catch (Exception e) {
               System.out.println("Exception caught here" + e);
            }

            // bobbing "land here" markers over the tables during the intro pan
            if (this.scrollPhase >= 1) {
               // The markers bob by 2 pixels: the arrow sits 12 pixels above the table top for 8
               // of every 10 frames and 10 pixels above it for the other 2.
               int arrowOffset;
               if (this.frameCounter % 10 < 8) {
                  arrowOffset = 12;
               } else {
                  arrowOffset = 10;
               }

               graphics.drawImage(this.landHereImage, this.tableX + this.scrollX, this.tableY + this.scrollY - 15, 33);
               if (this.currentLevel > 3) {
                  graphics.drawImage(this.landHereImage, this.secondTableX + this.scrollX, this.secondTableY + this.scrollY - 15, 33);
               }

               graphics.drawImage(this.arrowImage, this.tableX + this.scrollX, this.tableY + this.scrollY - arrowOffset, 17);

               if (this.currentLevel > 3) {
                  graphics.drawImage(this.arrowImage, this.secondTableX + this.scrollX, this.secondTableY + this.scrollY - arrowOffset, 17);
               }
            }

            // Camera follow: when the player comes within 100 pixels of an edge of the screen
            // while moving toward it, the view shifts by the player's speed. Vertically this uses
            // the point 16 pixels above the feet. The limits are then enforced by the clamps
            // below.
            if (this.player.x + this.scrollX > this.screenWidth - 100 && this.scrollX > -176 && this.player.vx >= 0) {
               this.scrollX = this.scrollX - this.player.vx;
            }

            if (this.player.x + this.scrollX < 100 && this.scrollX < 0 && this.player.vx < 0) {
               this.scrollX = this.scrollX - this.player.vx;
            }

            if (this.player.y - 16 + this.scrollY > this.screenHeight - 100 && this.scrollY > 0 && this.player.vy >= 0) {
               this.scrollY = this.scrollY - this.player.vy;
            }

            if (this.player.y - 16 + this.scrollY < 100 && this.scrollY < 324 && this.player.vy < 0) {
               this.scrollY = this.scrollY - this.player.vy;
            }

            // The clamps keep the view inside the world: scrollX stays from -176 to 0 and scrollY
            // from 0 to 324. A positive scrollY brings negative world y into view.
            if (this.scrollX > 0) {
               this.scrollX = 0;
            } else if (this.scrollX < -176) {
               this.scrollX = -176;
            }

            if (this.scrollY < 0) {
               this.scrollY = 0;
            } else if (this.scrollY > 324) {
               this.scrollY = 324;
            }

            // intro camera pan around the whole level
            if (this.scrollPhase >= 1) {
               // The intro pan moves 8 pixels per frame: down to scrollY 324, across to scrollX
               // -176, back up to 0, then back to scrollX 0, where phase 0 hands control to the
               // player. 324 is not a multiple of 8, so the pan overshoots to 328 and -4 and the
               // clamp pulls it back on the next frame; 176 takes exactly 22 steps.
               if (this.scrollPhase == 1) {
                  this.scrollY += 8;
                  if (this.scrollY >= 324) {
                     this.scrollPhase = 2;
                  }
               } else if (this.scrollPhase == 2) {
                  this.scrollX -= 8;
                  if (this.scrollX <= -176) {
                     this.scrollPhase = 3;
                  }
               } else if (this.scrollPhase == 3) {
                  this.scrollY -= 8;
                  if (this.scrollY <= 0) {
                     this.scrollPhase = 4;
                  }
               } else if (this.scrollPhase == 4) {
                  this.scrollX += 8;
                  if (this.scrollX >= 0) {
                     this.scrollPhase = 0;
                  }
               }
            }

            // The frame image is drawn over the world at the same anchor point as the background.
            graphics.drawImage(this.frameImage, this.backgroundBaseX + this.scrollX, this.backgroundBaseY + this.scrollY, 36);
            // A life is lost once health or fuel reaches 0. While lifeLost is 1, paint shows the
            // message and skips the game step, so this test fires once per failure. When no lives
            // remain, gameEndType 2 and levelFinished route the next screens to the score card and
            // then the lose text.
            if ((this.health <= 0 || this.fuel <= 0) && this.lives > 0) {
               this.lives--;
               this.lifeLost = 1;
               if (this.lives <= 0) {
                  this.gameEndType = 2;
                  this.screenState = 3;
                  this.levelFinished = 1;
               }
            }

            // Each bar is 50 pixels wide at its full value. Health 100 is drawn at health / 2 and
            // fuel 400 at fuel / 8; for example, fuel 200 fills 25 pixels.
            graphics.drawImage(this.unitBackgroundImage, this.screenWidth / 2, 0, 17);
            graphics.drawImage(this.unitHealthImage, 11, 1, 20);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(40, 4, 50, 7);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(40, 4, this.health / 2, 7);
            graphics.drawImage(this.unitFuelImage, 90, 1, 20);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(111, 4, 50, 7);
            graphics.setColor(0, 0, 255);
            graphics.fillRect(111, 4, this.fuel / 8, 7);
            graphics.setColor(0, 0, 0);
            // elapsedSeconds ticks once every 18 game frames and stays frozen during the intro
            // pan.
            if (this.frameCounter % 18 == 0 && this.scrollPhase == 0) {
               this.elapsedSeconds++;
            }

            graphics.drawImage(this.unitTimeImage, 0, this.screenHeight, 36);
            // drawElapsedTime writes digits right to left from x 55 in steps of 9, and the checks
            // below pad with zeros to three places. Example: 7 is drawn as 0, 0, 7 at x 37, 46 and
            // 55.
            this.drawElapsedTime(graphics);
            if (this.elapsedSeconds <= 0) {
               graphics.drawImage(this.digitImages[0], 55, this.screenHeight - 2, 40);
            }

            if (this.elapsedSeconds <= 9) {
               graphics.drawImage(this.digitImages[0], 46, this.screenHeight - 2, 40);
            }

            if (this.elapsedSeconds <= 99) {
               graphics.drawImage(this.digitImages[0], 37, this.screenHeight - 2, 40);
            }

            // One life icon per remaining life, drawn from the bottom-right corner leftward 16
            // pixels apart.
            for (int i = 0; i < this.lives; i++) {
               graphics.drawImage(this.lifeImage, this.screenWidth - i * 16, this.screenHeight, 40);
            }

            // The hurry banner covers the top 42 pixels for 59 frames: hurryTimer counts up from 1
            // and is cleared when it reaches 60.
            if (this.hurryTimer >= 1) {
               graphics.setColor(255, 255, 255);
               graphics.fillRect(0, 0, this.screenWidth, 42);
               graphics.setColor(0, 0, 0);
               graphics.drawRect(0, 0, this.screenWidth, 42);
               graphics.setColor(0, 0, 0);
               graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
               graphics.drawString("Hurry, zip to the", this.screenWidth / 2, 2, 17);
               graphics.drawString("next table where", this.screenWidth / 2, 15, 17);
               graphics.drawString("thirsty customers await.", this.screenWidth / 2, 28, 17);
               this.hurryTimer++;
               if (this.hurryTimer >= 60) {
                  this.hurryTimer = 0;
               }
            }
         }
      } else {
         // While paused, the frame consists only of this banner and the Continue label in the
         // bottom-right corner.
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
         graphics.setColor(255, 255, 255);
         graphics.fillRoundRect(5, this.screenHeight / 2 - 10, this.screenWidth - 10, 20, 10, 10);
         graphics.setColor(0, 0, 0);
         graphics.drawString("PAUSED", this.screenWidth / 2, this.screenHeight / 2 - 5, 17);
         graphics.drawString("Continue", this.screenWidth, this.screenHeight, 40);
      }
   }

   /**
    * Resets digitX to the rightmost digit position first, because drawDigits moves that shared
    * field left as it draws.
    */
   public final void drawElapsedTime(Graphics graphics) {
      this.digitX = 55;
      this.drawDigits(this.elapsedSeconds, graphics, this.screenHeight - 2);
   }

   // draws the number right to left, one digit image per step
   public final void drawDigits(int value, Graphics graphics, int y) {
      // The recursion draws the lowest digit first. Example: 125 draws 5 at digitX, 2 nine pixels
      // to its left, then 1. A value of 0 still draws a single 0, and a negative value draws
      // nothing. Digits are anchored bottom-right, so digitX is each digit's right edge.
      try {
         if (value < 0) {
            return;
         }

         int digit = value % 10;
         int rest = value / 10;
         graphics.drawImage(this.digitImages[digit], this.digitX, y, 40);
         this.digitX -= 9;
         if (rest != 0) {
            this.drawDigits(rest, graphics, y);
         }
      } catch (Exception e) {
         System.out.println("white Exception caught" + e);
      }
   }

   // true if a corner or the centre of the second rectangle lies inside the first
   public final boolean rectsOverlap(Graphics graphics, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      // Strict comparisons mean points exactly on an edge do not count. Because only the second
      // rectangle's points are tested, a second rectangle that fully contains the first returns
      // false. Example: first 0,0,10,10 with second -5,-5,30,30 is false, since even the centre
      // 10,10 sits on an edge; swapped, it is true through the corner 0,0. Callers pass both
      // orders where this matters.
      boolean overlaps = false;
      if (x2 > x1 && x2 < x1 + w1 && y2 > y1 && y2 < y1 + h1) {
         overlaps = true;
      } else if (x2 + w2 > x1 && x2 + w2 < x1 + w1 && y2 > y1 && y2 < y1 + h1) {
         overlaps = true;
      } else if (x2 + w2 > x1 && x2 + w2 < x1 + w1 && y2 + h2 > y1 && y2 + h2 < y1 + h1) {
         overlaps = true;
      } else if (x2 > x1 && x2 < x1 + w1 && y2 + h2 > y1 && y2 + h2 < y1 + h1) {
         overlaps = true;
      } else if (x2 + w2 / 2 > x1 && x2 + w2 / 2 < x1 + w1 && y2 + h2 / 2 > y1 && y2 + h2 / 2 < y1 + h1) {
         overlaps = true;
      }

      return overlaps;
   }

   /**
    * Draws text centred on x, top-anchored, with a one-pixel outline. Four copies are drawn offset
    * left, right, down and up in the outline colour, then the text in the fill colour on top. The
    * Graphics colour is left at the fill colour afterwards.
    */
   public final void drawOutlinedString(Graphics graphics, String text, int x, int y, int outlineRed, int outlineGreen, int outlineBlue, int red, int green, int blue) {
      graphics.setColor(outlineRed, outlineGreen, outlineBlue);
      graphics.drawString(text, x - 1, y, 17);
      graphics.drawString(text, x + 1, y, 17);
      graphics.drawString(text, x, y + 1, 17);
      graphics.drawString(text, x, y - 1, 17);
      graphics.setColor(red, green, blue);
      graphics.drawString(text, x, y, 17);
   }

   /**
    * Score card shown after a level or after the last life is lost. It uses the values from the
    * moment of completion; Fuel Left shows fuel / 4, the same amount added to the score. After the
    * last life is lost (gameEndType 2), only the total is shown.
    */
   public final void drawScoreCard(Graphics graphics) {
      graphics.drawImage(this.game.mainCanvas.menuBackgroundImage, 0, 0, 20);
      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      this.drawOutlinedString(graphics, "Score Card", this.screenWidth / 2, 10, 0, 0, 0, 255, 255, 255);
      if (this.gameEndType != 2) {
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

         for (int i = 0; i < this.winText.length; i++) {
            this.drawOutlinedString(graphics, this.winText[i], this.screenWidth / 2, 30 + i * 15, 0, 0, 0, 255, 255, 255);
         }

         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
         this.drawOutlinedString(graphics, "Fuel Left : " + this.fuel / 4, this.screenWidth / 2, 120, 0, 0, 0, 255, 255, 255);
         this.drawOutlinedString(graphics, "Health Left : " + this.health, this.screenWidth / 2, 135, 0, 0, 0, 255, 255, 255);
         this.drawOutlinedString(graphics, "Time bonus : " + this.timeBonus, this.screenWidth / 2, 150, 0, 0, 0, 255, 255, 255);
         this.drawOutlinedString(graphics, "Level Score : " + this.levelScore, this.screenWidth / 2, 165, 0, 0, 0, 255, 255, 255);
         this.drawOutlinedString(graphics, "Total Score : " + this.totalScore, this.screenWidth / 2, 185, 0, 0, 0, 255, 255, 255);
      } else {
         this.drawOutlinedString(graphics, "Total Score : " + this.totalScore, this.screenWidth / 2, this.screenHeight / 2, 0, 0, 0, 255, 255, 255);
      }

      if (this.frameCounter % 5 != 0) {
         graphics.drawImage(this.game.mainCanvas.joystickImage, this.screenWidth / 2, this.screenHeight - 2, 33);
      }
   }

   /**
    * Draws the non-game screens by screenState: 1 is the scrolling intro, 2 the level select, and
    * 3 the score card, the win or lose text, or the next level's instructions. The confirm key in
    * keyPressed moves between them.
    */
   public final void drawScreen(Graphics graphics) {
      if (this.screenState == 1) {
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         graphics.drawImage(this.game.mainCanvas.menuBackgroundImage, 0, 0, 20);
         graphics.drawImage(this.game.mainCanvas.titleImage, this.screenWidth / 2, 0, 17);
         // The clip keeps the scrolling text below the title area at y 75. It is widened to the
         // full screen again at the end so later drawing is not cut off.
         graphics.setClip(0, 75, this.screenWidth, this.screenHeight - 75);
         // The intro text rises one pixel per frame. The screen switches to the instructions when
         // introScroll reaches exactly -250, which is 250 frames after newGame sets it to 0.
         this.introScroll -= 1;
         if (this.introScroll == -250) {
            this.screenState = 3;
         }

         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
         graphics.setColor(0, 0, 0);

         for (int i = 0; i < this.introText.length; i++) {
            this.drawOutlinedString(graphics, this.introText[i], this.screenWidth / 2, 185 + i * 13 + this.introScroll, 0, 0, 0, 255, 255, 255);
         }

         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      } else if (this.screenState == 2) {
         graphics.drawImage(this.game.mainCanvas.menuBackgroundImage, 0, 0, 20);
         graphics.drawString("Load Level", this.screenWidth / 2, 10, 17);
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

         // All ten names are always listed. The key handling limits which entries can be selected
         // to GameStorage.level.
         for (int i = 0; i < this.levelNames.length; i++) {
            if (i == this.selectedLevel) {
               graphics.setColor(255, 0, 0);
               graphics.drawString(this.levelNames[i], this.screenWidth / 2, 35 + i * 16, 17);
            } else {
               graphics.setColor(0, 0, 0);
               graphics.drawString(this.levelNames[i], this.screenWidth / 2, 35 + i * 16, 17);
            }
         }
      } else if (this.screenState == 3) {
         graphics.drawImage(this.game.mainCanvas.menuBackgroundImage, 0, 0, 20);
         // levelFinished takes priority, so a finished level or a lost game first shows the score
         // card. Once the confirm key clears it, gameEndType chooses between the win text, the
         // lose text and the instructions for currentLevel.
         if (this.levelFinished == 1) {
            this.drawScoreCard(graphics);
         } else if (this.gameEndType == 1) {
            graphics.drawImage(this.gameOverImage, this.screenWidth / 2, 0, 17);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            for (int i = 0; i < this.winText.length; i++) {
               this.drawOutlinedString(graphics, this.winText[i], this.screenWidth / 2, 60 + i * 15, 0, 0, 0, 255, 255, 255);
            }
         } else if (this.gameEndType == 2) {
            graphics.drawImage(this.gameOverImage, this.screenWidth / 2, 0, 17);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            for (int i = 0; i < this.loseText.length; i++) {
               this.drawOutlinedString(graphics, this.loseText[i], this.screenWidth / 2, 60 + i * 15, 0, 0, 0, 255, 255, 255);
            }
         } else {
            graphics.setColor(0, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Three instruction sets match the game's stages: one table for levels 1 to 3, two
            // tables for 4 to 7, and pretzel deliveries from 8.
            if (this.currentLevel >= 1 && this.currentLevel <= 3) {
               for (int i = 0; i < this.instructionsLevels1To3.length; i++) {
                  this.drawOutlinedString(graphics, this.instructionsLevels1To3[i], this.screenWidth / 2, 30 + i * 15, 0, 0, 0, 255, 255, 255);
               }
            } else if (this.currentLevel >= 4 && this.currentLevel <= 7) {
               for (int i = 0; i < this.instructionsLevels4To7.length; i++) {
                  this.drawOutlinedString(graphics, this.instructionsLevels4To7[i], this.screenWidth / 2, 30 + i * 15, 0, 0, 0, 255, 255, 255);
               }
            } else if (this.currentLevel >= 8) {
               for (int i = 0; i < this.instructionsLevels8Plus.length; i++) {
                  this.drawOutlinedString(graphics, this.instructionsLevels8Plus[i], this.screenWidth / 2, 20 + i * 15, 0, 0, 0, 255, 255, 255);
               }
            }

            if (this.frameCounter % 5 != 0) {
               graphics.drawImage(this.game.mainCanvas.joystickImage, this.screenWidth / 2, this.screenHeight - 2, 33);
            }
         }
      }
   }

   /**
    * Starts a new game at level 1 with 3 lives and zero scores, opening on the intro text
    * (screenState 1). needsLevelSetup makes the first game frame load level 1 and start the intro
    * pan.
    */
   public final void newGame() {
      this.player.x = 88;
      this.player.y = 208;
      this.player.vy = 0;
      this.player.vx = 0;
      this.scrollX = 0;
      this.scrollY = 0;
      this.fuel = 400;
      this.health = 100;
      this.currentLevel = 1;
      this.totalScore = 0;
      this.levelScore = 0;
      this.lives = 3;
      this.needsLevelSetup = 1;
      this.elapsedSeconds = 0;
      this.screenState = 1;
      this.levelFinished = 0;
      this.introScroll = 0;
      this.gameEndType = 0;
      this.levelFinished = 0;
      this.hurryTimer = 0;
   }

   /**
    * Used after a lost life. It restores position, camera, fuel and health, but leaves level
    * progress, served tables, elapsed time and remaining lives unchanged, and it does not restart
    * the intro pan.
    */
   public final void resetPlayer() {
      this.player.x = 88;
      this.player.y = 208;
      this.player.vy = 0;
      this.player.vx = 0;
      this.scrollX = 0;
      this.scrollY = 0;
      this.fuel = 400;
      this.health = 100;
      this.hurryTimer = 0;
   }

   /**
    * Runs when the confirm key leaves the final win or lose text. GameStorage.loadScores fills the
    * shared names and scores arrays. Beating any of the five stored scores opens a new
    * TopScoreForm; otherwise the main canvas is shown in its "wannacompete" state.
    */
   public final void endGame() {
      this.gameEnded = 1;
      GameStorage.loadScores(GameStorage.names, GameStorage.scores);
      // Five entries are compared one by one, so GameStorage.scores must hold at least five
      // values.
      if (this.totalScore > GameStorage.scores[0]
         || this.totalScore > GameStorage.scores[1]
         || this.totalScore > GameStorage.scores[2]
         || this.totalScore > GameStorage.scores[3]
         || this.totalScore > GameStorage.scores[4]) {
         this.game.topScoreForm = new TopScoreForm(this.game);
         GameController.showScreen(this.game.topScoreForm);
      } else {
         this.game.mainCanvas.state = "wannacompete";
         GameController.showScreen(this.game.mainCanvas);
      }
   }

   /**
    * The negative key codes are paired with digit keys: -1 with 2 (up), -2 with 8 (down), -3 with
    * 4 (left), -4 with 6 (right) and -5 with 5 (confirm). The direction keys only set the player's
    * animState, which PlayerSprite.draw turns into acceleration and fuel use on each frame. During
    * the intro pan they do not change animState.
    */
   public final void keyPressed(int keyCode) {
      switch (keyCode) {
         // -7 toggles pause; while paused, paint draws only the pause banner.
         case -7:
            if (this.paused) {
               this.paused = false;
            } else if (!this.paused) {
               this.paused = true;
            }
            break;
         case -6:
            // -6 leaves for the main canvas submenu with its first item selected. The game state
            // here is left unchanged.
            this.game.mainCanvas.selectedIndex = 0;
            this.game.mainCanvas.state = "submenu";
            GameController.showScreen(this.game.mainCanvas);
            break;
         case -5:
         case KEY_NUM5:
            // The confirm checks run in this order within one press, and each one may change
            // screenState before the next is tested, so one press advances only one screen. A lost
            // life is restored, the pan is skipped, instructions lead into play, the score card
            // leads to the following text, level select leads to instructions, and the intro leads
            // to instructions.
            if (this.lifeLost == 1) {
               this.health = 100;
               this.resetPlayer();
               this.lifeLost = 0;
            }

            // Skipping the pan puts the camera straight back at the origin, where the player
            // starts.
            if (this.scrollPhase >= 1) {
               this.scrollPhase = 0;
               this.scrollX = 0;
               this.scrollY = 0;
            }

            if (this.screenState == 3 && this.levelFinished == 0) {
               this.screenState = 0;
               // After the final win or lose text, confirming ends the game instead of returning
               // to play.
               if (this.gameEndType > 0) {
                  this.endGame();
               }
            }

            // Dismisses the score card. Because this test comes after the levelFinished == 0 one,
            // the same press does not also leave screenState 3.
            if (this.screenState == 3 && this.levelFinished == 1) {
               this.levelFinished = 0;
            }

            if (this.screenState == 2) {
               // selectedLevel is 0-based, so entry 0 loads level 1.
               this.currentLevel = this.selectedLevel + 1;
               this.screenState = 3;
            }

            if (this.screenState == 1) {
               this.screenState = 3;
            }
            break;
         case -4:
         case KEY_NUM6:
            // animState 3 accelerates the player right for as long as the key is held.
            if (this.scrollPhase == 0) {
               this.player.animState = 3;
            }
            break;
         case -3:
         case KEY_NUM4:
            if (this.scrollPhase == 0) {
               this.player.animState = 2;
            }
            break;
         case -2:
         case KEY_NUM8:
            // Moves the highlight down and wraps from the last unlocked entry, GameStorage.level -
            // 1, back to 0. Outside level select this key does nothing.
            if (this.screenState == 2) {
               this.selectedLevel++;
               if (this.selectedLevel > GameStorage.level - 1) {
                  this.selectedLevel = 0;
               }
            }
            break;
         case -1:
         case KEY_NUM2:
            if (this.screenState == 2) {
               // Moves the highlight up and wraps from 0 to the last unlocked entry. Once the pan
               // is over, the same key also sets upward thrust, whichever screen is showing.
               this.selectedLevel--;
               if (this.selectedLevel < 0) {
                  this.selectedLevel = GameStorage.level - 1;
               }
            }

            if (this.scrollPhase == 0) {
               this.player.animState = 1;
            }
      }
   }

   /**
    * Releasing up, left or right returns animState to 0. That stops thrust and fuel use and lets
    * gravity in landOn act again; releasing down changes nothing.
    */
   public final void keyReleased(int keyCode) {
      switch (keyCode) {
         case -4:
         case KEY_NUM6:
            this.player.animState = 0;
            break;
         case -3:
         case KEY_NUM4:
            this.player.animState = 0;
            break;
         case -2:
         case KEY_NUM8:
            break;
         case -1:
         case KEY_NUM2:
            this.player.animState = 0;
      }
   }

   public int screenWidth;
   public int screenHeight;
   public boolean paused = false;
   public Image heidiStandImage;
   public Image heidiRightImage;
   public Image heidiLeftImage;
   /**
    * The player uses world coordinates: x is the sprite's centre and y its feet.
    */
   public PlayerSprite player = new PlayerSprite();
   /**
    * Gates every sound start; nothing in this class changes it.
    */
   public boolean soundEnabled = true;
   /**
    * The initial table position is replaced by the level setup before the table is first drawn.
    */
   public int tableX = 264;
   public int tableY = -126;
   public int secondTableX;
   public int secondTableY;
   /**
    * True when the player overlapped any table, platform or barrel box on the last game frame.
    */
   public boolean onSurface;
   /**
    * Each touching flag is 1 while the player rests on top of that object. A landing sets it, and
    * leaving the object's box clears it.
    */
   public int touchingTable1 = 0;
   public int touchingTable2 = 0;
   public int touchingPlatform = 0;
   /**
    * Camera offsets added to every world coordinate when drawing; scrollX stays in -176..0 and
    * scrollY in 0..324.
    */
   public int scrollX;
   public int scrollY;
   public Image backgroundImage;
   public int backgroundBaseX = 0;
   /**
    * The background and frame are anchored bottom-left at this point, so both extend upward from
    * world y 218 into negative y.
    */
   public int backgroundBaseY = 218;
   public Image tableImage;
   public Image platformImage;
   /**
    * Per-level data: platform centres and tops, cow, sheep and barrel top-left positions, and one
    * animation state per animal. Each Y array must be at least as long as its X array, because the
    * loops index Y by the X array's length.
    */
   public int[] level1PlatformX = new int[]{224, 274, 324, 25, 75, 327};
   public int[] level1PlatformY = new int[]{-210, -210, -210, -103, -103, -12};
   public int[] level1CowX = new int[]{306, 208};
   public int[] level1CowY = new int[]{-39, 167};
   public int[] level1SheepX = new int[]{132, 34};
   public int[] level1SheepY = new int[]{184, -126};
   public int[] level1BarrelX = new int[]{39, 51, 28};
   public int[] level1BarrelY = new int[]{-156, -134, -134};
   /**
    * State arrays become the live cowState and sheepState during play, so they keep their last
    * values between plays of a level.
    */
   public int[] level1CowStates = new int[]{0, 0};
   public int[] level1SheepStates = new int[]{0, 0};
   public int[] level2PlatformX = new int[]{25, 75, 25, 75, 125, 277, 327};
   public int[] level2PlatformY = new int[]{-212, -212, -94, -94, -94, 4, 4};
   public int[] level2CowX = new int[]{134, 53};
   public int[] level2CowY = new int[]{167, -249};
   public int[] level2SheepX = new int[]{214, 308};
   public int[] level2SheepY = new int[]{184, -20};
   public int[] level2BarrelX = new int[]{15, 28, 4, 296, 308, 285, 177, 189, 165};
   public int[] level2BarrelY = new int[]{-269, -244, -244, -51, -27, -27, 151, 175, 175};
   public int[] level2CowStates = new int[]{0, 0};
   public int[] level2SheepStates = new int[]{0, 0};
   public int[] level3PlatformX = new int[]{25, 75, 25, 75, 125, 177, 227, 277, 327};
   public int[] level3PlatformY = new int[]{-16, -16, -195, -195, -195, -102, -102, -102, -102};
   public int[] level3CowX = new int[]{291, 17, 302};
   public int[] level3CowY = new int[]{167, -55, -142};
   public int[] level3SheepX = new int[]{120, 169};
   public int[] level3SheepY = new int[]{184, -127};
   public int[] level3BarrelX = new int[]{219, 231, 207, 244, 220, 196, 43, 55, 31};
   public int[] level3BarrelY = new int[]{-182, -158, -158, -134, -134, -134, -73, -49, -49};
   public int[] level3CowStates = new int[]{0, 0, 0};
   public int[] level3SheepStates = new int[]{0, 0};
   public int[] level4PlatformX = new int[]{25, 75, 125, 175, 177, 227, 277, 327};
   public int[] level4PlatformY = new int[]{-195, -195, -195, -195, -26, -26, -26, -26};
   public int[] level4CowX = new int[]{188};
   public int[] level4CowY = new int[]{167};
   public int[] level4SheepX = new int[]{120, 179, 163};
   public int[] level4SheepY = new int[]{184, -48, -217};
   public int[] level4BarrelX = new int[]{157, 168, 144};
   public int[] level4BarrelY = new int[]{-245, -222, -222};
   public int[] level4CowStates = new int[]{0};
   public int[] level4SheepStates = new int[]{0, 0, 0};
   public int[] level5PlatformX = new int[]{25, 75, 25, 75, 177, 227, 277, 327, 227, 277, 327, 227, 277, 327};
   public int[] level5PlatformY = new int[]{-200, -200, -23, -23, -138, -138, -138, -138, -248, -248, -248, -26, -26, -26};
   public int[] level5CowX = new int[]{153, 33};
   public int[] level5CowY = new int[]{-178, -238};
   public int[] level5SheepX = new int[]{150, 16, 231};
   public int[] level5SheepY = new int[]{184, -46, -273};
   public int[] level5BarrelX = new int[]{56, 67, 43, 54, 67, 43, 217, 192, 229, 205, 180};
   public int[] level5BarrelY = new int[]{-253, -230, -230, -77, -53, -53, 152, 152, 176, 176, 176};
   public int[] level5CowStates = new int[]{0, 0};
   public int[] level5SheepStates = new int[]{0, 0, 0};
   public int[] level6PlatformX = new int[]{77, 127, 177, 227, 277, 327, 25, 75, 125, 25, 75, 125, 175, 277, 327, 277, 327, 277, 327};
   public int[] level6PlatformY = new int[]{-272, -272, -272, -272, -272, -272, -178, -178, -178, -59, -59, -59, -59, -198, -198, -128, -128, 22, 22};
   public int[] level6CowX = new int[]{253, 300};
   public int[] level6CowY = new int[]{-165, -16};
   public int[] level6SheepX = new int[]{134, 152, 181, 283};
   public int[] level6SheepY = new int[]{184, -80, -294, -223};
   public int[] level6BarrelX = new int[]{217, 192, 229, 205, 180};
   public int[] level6BarrelY = new int[]{152, 152, 176, 176, 176};
   public int[] level6CowStates = new int[]{0, 0};
   public int[] level6SheepStates = new int[]{0, 0, 0, 0};
   public int[] level7PlatformX = new int[]{25, 75, 125, 175, 25, 75, 125, 25, 75, 327, 227, 277, 327};
   public int[] level7PlatformY = new int[]{-265, -265, -265, -265, -168, -168, -168, -59, -59, -167, -59, -59, -59};
   public int[] level7CowX = new int[]{119, 15, 295};
   public int[] level7CowY = new int[]{167, -94, -207};
   public int[] level7SheepX = new int[]{199, 151};
   public int[] level7SheepY = new int[]{184, -288};
   public int[] level7BarrelX = new int[]{114, 90, 213, 225, 201, 50, 62, 38};
   public int[] level7BarrelY = new int[]{-196, -196, -111, -86, -86, -114, -89, -89};
   public int[] level7CowStates = new int[]{0, 0, 0};
   public int[] level7SheepStates = new int[]{0, 0};
   public int[] level8PlatformX = new int[]{25, 75, 125, 25, 75, 125, 175, 225, 25, 75, 125, 327, 227, 277, 327};
   public int[] level8PlatformY = new int[]{-266, -266, -266, -173, -173, -173, -173, -173, -29, -29, -29, -238, -59, -59, -59};
   public int[] level8CowX = new int[]{222, 182, 76, 315};
   public int[] level8CowY = new int[]{167, -214, -305, -277};
   public int[] level8SheepX = new int[]{101, 113, 206};
   public int[] level8SheepY = new int[]{184, -51, -80};
   public int[] level8BarrelX = new int[]{215, 218, 230, 206, 262, 274, 250, 179, 191, 167, 203, 179, 155};
   public int[] level8BarrelY = new int[]{-203, -111, -86, -86, -114, -89, -89, 128, 152, 152, 176, 176, 176};
   public int[] level8CowStates = new int[]{0, 0, 0, 0};
   public int[] level8SheepStates = new int[]{0, 0, 0};
   public int[] level9PlatformX = new int[]{25, 75, 125, 175, 225, 25, 75, 125, 175, 225, 177, 227, 277, 327};
   public int[] level9PlatformY = new int[]{-221, -221, -221, -221, -221, -29, -29, -29, -29, -29, -126, -126, -126, -126};
   public int[] level9CowX = new int[]{258, 209};
   public int[] level9CowY = new int[]{167, -258};
   public int[] level9SheepX = new int[]{199, 198, 176, 106};
   public int[] level9SheepY = new int[]{184, -52, -150, -245};
   public int[] level9BarrelX = new int[]{197, 233, 209, 184, 93, 104, 80, 292, 304, 280};
   public int[] level9BarrelY = new int[]{152, 176, 176, 176, -84, -59, -59, -182, -157, -157};
   public int[] level9CowStates = new int[]{0, 0};
   public int[] level9SheepStates = new int[]{0, 0, 0, 0};
   public int[] level10PlatformX = new int[]{25, 25, 75, 125, 175, 225, 25, 75, 125, 25, 75, 125, 175, 225, 277, 327};
   public int[] level10PlatformY = new int[]{-264, -178, -178, -178, -178, -178, -100, -100, -100, 10, 10, 10, 10, 10, -100, -100};
   public int[] level10CowX = new int[]{112, 209, 103};
   public int[] level10CowY = new int[]{167, -26, -137};
   public int[] level10SheepX = new int[]{204, 134, 25};
   public int[] level10SheepY = new int[]{184, -200, -288};
   public int[] level10BarrelX = new int[]{106, 120, 95, 288, 301, 277, 117, 93, 129, 105, 81};
   public int[] level10BarrelY = new int[]{-229, -204, -204, -154, -131, -131, -42, -42, -20, -20, -20};
   public int[] level10CowStates = new int[]{0, 0, 0};
   public int[] level10SheepStates = new int[]{0, 0, 0};
   public int[] activePlatformX;
   public int[] activePlatformY;
   public int[] activeCowX;
   public int[] activeCowY;
   public int[] activeSheepX;
   public int[] activeSheepY;
   public int[] activeBarrelX;
   public int[] activeBarrelY;
   public int[] cowState;
   public int[] sheepState;
   /**
    * Index of the platform last landed on. The platform loop clears touchingPlatform only once the
    * player has left this one; the level setup resets it to 0 so it stays within the new level's
    * array.
    */
   public int platformHitIndex = 0;
   public int barrelHitIndex = 0;
   public Image flames1Image;
   public Image flames2Image;
   public Image frontGlassImage;
   /**
    * Kept from 0 to 100. Landings, bumps and wall bounces subtract twice the relevant speed and
    * clamp at 0.
    */
   public int health = 100;
   /**
    * Kept from 0 to 400. One unit is used per game frame while a direction key other than down is
    * held.
    */
   public int fuel = 400;
   public Image frameImage;
   public Image windmillImage;
   public Image fan1Image;
   public Image fan2Image;
   public Image fan3Image;
   public Image fan4Image;
   public int cowIndex;
   public Image cowImage1;
   public Image cowImage2;
   public Image cowImage3;
   public Image sheepImage1;
   public Image sheepImage2;
   public Image sheepImage3;
   public Image barrelImage;
   public int sheepIndex;
   /**
    * 1 walks right and 2 walks left with the mirrored image; only sheep 0 uses it.
    */
   public int sheepDirection = 1;
   public Image[] digitImages;
   public Image lifeImage;
   public int touchingBarrel = 0;
   public Random random = new Random();
   public int frameCounter;
   /**
    * 1 makes the next game frame run the level setup; newGame and every level completion raise it.
    */
   public int needsLevelSetup = 1;
   /**
    * Ranges from 1 to 10. Completing level 10 keeps it at 10 and ends the game.
    */
   public int currentLevel = 1;
   /**
    * Serve flags, 0 or 1 per level; table2Served can only be set from level 4 on.
    */
   public int table1Served = 0;
   public int table2Served = 0;
   /**
    * Decremented each time health or fuel reaches 0. When it reaches 0, the game ends with
    * gameEndType 2.
    */
   public int lives = 3;
   public Image german1Image;
   /**
    * 0 hides the hurry banner; 1 to 59 counts the frames it has been shown.
    */
   public int hurryTimer = 0;
   /**
    * Intro pan stage: 1 raises scrollY to 324, 2 lowers scrollX to -176, 3 returns scrollY to 0, 4
    * returns scrollX to 0, and 0 means finished. Direction keys and the clock wait for 0.
    */
   public int scrollPhase = 1;
   public Image german2Image;
   public Image houseImage;
   public Image pretzelImage;
   public int table1BlockX;
   public Image landHereImage;
   public Image arrowImage;
   public Image pretzelHutImage;
   public int table1BlockY;
   public int table2BlockX;
   public int table2BlockY;
   /**
    * 0 when idle; otherwise the number of frames since the level goal was met. The level completes
    * once it exceeds 30.
    */
   public int serveTimer = 0;
   /**
    * 0 when idle; each serve sets it to 1, it then counts up every frame, and values 1 to 10 show
    * german2Image.
    */
   public int flashTimer;
   /**
    * 1 once pretzels have been picked up at the house; the held item is then drawn as a pretzel
    * instead of a glass.
    */
   public int carryingPretzels;
   public int table1PretzelsServed;
   public int table2PretzelsServed;
   /**
    * 0 is play, 1 the scrolling intro, 2 level select, and 3 the score card or a text screen; the
    * field starts at 1.
    */
   public int screenState = 1;
   /**
    * Vertical offset of the intro text, falling by 1 per frame from 0 to -250.
    */
   public int introScroll;
   /**
    * 0-based index into levelNames for the level-select screen.
    */
   public int selectedLevel = 0;
   public Image gameOverImage;
   public Image unitBackgroundImage;
   public Image unitHealthImage;
   public Image unitFuelImage;
   public Image unitTimeImage;
   /**
    * Right edge for the next digit drawn by drawDigits; it moves 9 pixels left per digit.
    */
   public int digitX = 0;
   /**
    * Clock ticks since the level started, also subtracted from 100 to give the time bonus.
    */
   public int elapsedSeconds = 0;
   public int levelScore = 0;
   /**
    * 1 while the score card is due; the confirm key clears it.
    */
   public int levelFinished = 0;
   public int timeBonus;
   /**
    * 0 while the game is running, 1 after all ten levels are completed, 2 after all lives are
    * lost.
    */
   public int gameEndType = 0;
   public String[] levelNames = new String[]{
      "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 8",
      "Level 9", "Level 10"
   };
   public String[] instructionsLevels1To3 = new String[]{
      "Serve beer to the",
      "table without bumping",
      "into the obstacles",
      "and preserving your",
      "jetpac fuel to ",
      "complete the level"
   };
   public String[] instructionsLevels4To7 = new String[]{
      "Serve beer to both the",
      "tables without bumping",
      "into the obstacles",
      "and preserving your",
      "jetpac fuel to ",
      "complete the level"
   };
   public String[] instructionsLevels8Plus = new String[]{
      "Serve beer to both",
      "the tables. Come",
      "back to the Pretzel",
      "House to collect ",
      "pretzels and return",
      "to deliver to the",
      "two tables. Avoid ",
      "bumping into the ",
      "obstacles and preserving",
      "your jetpac fuel ",
      "to complete the level."
   };
   public String[] introText = new String[]{
      "Heidi, our Bavarian ",
      "waitress is kept ",
      "extremely busy during ",
      "the Oktoberfest, ",
      "serving beer and ",
      "pretzels to revelers ",
      "in their lederhosen. ",
      "Luckily technology ",
      "has come to the rescue ",
      "and Heidi is now armed ",
      "with a Jet Pac that ",
      "allows her to zip ",
      "from table to table, ",
      "not an easy task to ",
      "do while holding onto ",
      "the steins of beer"
   };
   public String[] winText = new String[]{"Cheers all around!! ", "Heidi has ensured ", "that our steins are ", "full and our thirst ", "is quenched."};
   public String[] loseText = new String[]{
      "The strain on our ",
      "Bavarian beauty ",
      "has been too much ",
      "for her to handle. ",
      "Out of health and ",
      "energy she is forced ",
      "to recuperate in ",
      "the quiet fields and ",
      "meadows of the Rhine ",
      "valley."
   };
   /**
    * 1 while the life-lost message is shown; the game step is skipped until the confirm key clears
    * it.
    */
   public int lifeLost = 0;
   public int gameEnded = 0;
   public int totalScore = 0;
   public int gameStarted = 0;
   /**
    * Source of the shared images on mainCanvas, the sound player used on serves, and the screen
    * fields set when the game ends.
    */
   public template game;

   /**
    * Inner class, so it reads and writes the canvas's health, fuel, scroll offsets and touching
    * flags directly. draw is both the per-frame physics step and the renderer, and it must run
    * once per game frame for the movement to advance.
    */
   public class PlayerSprite {
      public final void draw(Graphics g) {
         try {
            // frame is the sprite's own counter. Friction and gravity act on every third value,
            // and flames alternate on values 0 and 2 of every four.
            this.frame++;
            // Up (animState 1) adds 1 of upward speed per frame until vy reaches -8. Acceleration
            // happens only in free air or while a touching flag is set, so a player pressed
            // against the side of a box without resting on it cannot accelerate. Fuel drops by 1
            // either way and is clamped at 0.
            if (this.animState == 1) {
               this.currentImage = HeidiCanvas.this.heidiStandImage;
               if (this.vy > -8
                  && (
                     !HeidiCanvas.this.onSurface
                        || HeidiCanvas.this.touchingTable1 == 1
                        || HeidiCanvas.this.touchingTable2 == 1
                        || HeidiCanvas.this.touchingPlatform == 1
                        || HeidiCanvas.this.touchingBarrel == 1
                  )) {
                  this.vy--;
               }

               HeidiCanvas.this.fuel--;
               if (HeidiCanvas.this.fuel < 0) {
                  HeidiCanvas.this.fuel = 0;
               }
            }

            // Left and right follow the same rules, with a horizontal speed limit of 5.
            if (this.animState == 2) {
               this.currentImage = HeidiCanvas.this.heidiLeftImage;
               if (this.vx > -5
                  && (
                     !HeidiCanvas.this.onSurface
                        || HeidiCanvas.this.touchingTable1 == 1
                        || HeidiCanvas.this.touchingTable2 == 1
                        || HeidiCanvas.this.touchingPlatform == 1
                        || HeidiCanvas.this.touchingBarrel == 1
                  )) {
                  this.vx--;
               }

               HeidiCanvas.this.fuel--;
               if (HeidiCanvas.this.fuel < 0) {
                  HeidiCanvas.this.fuel = 0;
               }
            } else if (this.animState == 3) {
               this.currentImage = HeidiCanvas.this.heidiRightImage;
               if (this.vx < 5
                  && (
                     !HeidiCanvas.this.onSurface
                        || HeidiCanvas.this.touchingTable1 == 1
                        || HeidiCanvas.this.touchingTable2 == 1
                        || HeidiCanvas.this.touchingPlatform == 1
                        || HeidiCanvas.this.touchingBarrel == 1
                  )) {
                  this.vx++;
               }

               HeidiCanvas.this.fuel--;
               if (HeidiCanvas.this.fuel < 0) {
                  HeidiCanvas.this.fuel = 0;
               }
            } else if (this.animState == 0) {
               this.currentImage = HeidiCanvas.this.heidiStandImage;
            }

            // friction while standing on something
            if (this.vx != 0
               && this.frame % 3 == 0
               && (
                  HeidiCanvas.this.touchingPlatform == 1
                     || HeidiCanvas.this.touchingTable1 == 1
                     || HeidiCanvas.this.touchingTable2 == 1
                     || this.y == HeidiCanvas.this.screenHeight
                     || HeidiCanvas.this.touchingBarrel == 1
               )) {
               // Friction: while resting on something or standing at the ground line (y equal to
               // screenHeight), vx moves one step toward 0 every third frame, so a speed of 5
               // stops after 15 frames.
               if (this.vx > 0) {
                  this.vx--;
               } else if (this.vx < 0) {
                  this.vx++;
               }
            }

            // The world limits depend on speed: x is moved only while it stays between 10 - vx and
            // 342 - vx. Otherwise the player rebounds off the wall with speed one higher than
            // before and loses twice that speed in health, without moving this frame. Example: vx
            // 3 at x 340 becomes vx -4 and costs 8.
            if (HeidiCanvas.this.player.x < 352 - this.vx - 10 && HeidiCanvas.this.player.x > -HeidiCanvas.this.player.vx + 10) {
               this.x = this.x + this.vx;
            } else if (HeidiCanvas.this.player.x >= 352 - this.vx - 10) {
               HeidiCanvas.this.player.vx = -Math.abs(HeidiCanvas.this.player.vx);
               HeidiCanvas.this.player.vx = HeidiCanvas.this.player.vx - 1;
               HeidiCanvas.this.health = HeidiCanvas.this.health - Math.abs(HeidiCanvas.this.player.vx) * 2;
               if (HeidiCanvas.this.health < 0) {
                  HeidiCanvas.this.health = 0;
               }
            } else if (HeidiCanvas.this.player.x <= -HeidiCanvas.this.player.vx + 10) {
               HeidiCanvas.this.player.vx = Math.abs(-HeidiCanvas.this.player.vx);
               HeidiCanvas.this.player.vx = HeidiCanvas.this.player.vx + 1;
               HeidiCanvas.this.health = HeidiCanvas.this.health - Math.abs(HeidiCanvas.this.player.vx) * 2;
               if (HeidiCanvas.this.health < 0) {
                  HeidiCanvas.this.health = 0;
               }
            }

            // The ground check against screenHeight runs every frame; table, platform and barrel
            // landings call landOn again with their own top.
            this.landOn(HeidiCanvas.this.screenHeight);
            // While a direction key is held, flames show on two of every four frames, placed
            // according to the direction; no flames are drawn at rest.
            if (this.animState == 1) {
               if (this.frame % 4 == 0) {
                  g.drawImage(HeidiCanvas.this.flames1Image, this.x + HeidiCanvas.this.scrollX - 7, this.y + HeidiCanvas.this.scrollY - 10, 20);
               }

               if (this.frame % 4 == 2) {
                  g.drawImage(HeidiCanvas.this.flames2Image, this.x + HeidiCanvas.this.scrollX - 7, this.y + HeidiCanvas.this.scrollY - 10, 20);
               }
            } else if (this.animState == 2) {
               if (this.frame % 4 == 0) {
                  g.drawImage(
                     HeidiCanvas.this.flames1Image, this.x + HeidiCanvas.this.scrollX + 9 - 15, this.y + HeidiCanvas.this.scrollY - 12, 20
                  );
               }

               if (this.frame % 4 == 2) {
                  g.drawImage(
                     HeidiCanvas.this.flames2Image, this.x + HeidiCanvas.this.scrollX + 9 - 15, this.y + HeidiCanvas.this.scrollY - 12, 20
                  );
               }

               // When flying sideways the held item is drawn twice, once here behind the body and
               // once after it in front. carryingPretzels swaps the glass for a pretzel drawn 5
               // pixels lower.
               if (HeidiCanvas.this.carryingPretzels == 0) {
                  g.drawImage(HeidiCanvas.this.frontGlassImage, this.x + HeidiCanvas.this.scrollX - 11, this.y + HeidiCanvas.this.scrollY - 28, 20);
               } else {
                  g.drawImage(HeidiCanvas.this.pretzelImage, this.x + HeidiCanvas.this.scrollX - 11, this.y + HeidiCanvas.this.scrollY - 28 + 5, 20);
               }
            } else if (this.animState == 3) {
               if (this.frame % 4 == 0) {
                  g.drawImage(HeidiCanvas.this.flames1Image, this.x + HeidiCanvas.this.scrollX - 9, this.y + HeidiCanvas.this.scrollY - 12, 20);
               }

               if (this.frame % 4 == 2) {
                  g.drawImage(HeidiCanvas.this.flames2Image, this.x + HeidiCanvas.this.scrollX - 9, this.y + HeidiCanvas.this.scrollY - 12, 20);
               }

               if (HeidiCanvas.this.carryingPretzels == 0) {
                  g.drawImage(HeidiCanvas.this.frontGlassImage, this.x + HeidiCanvas.this.scrollX + 5, this.y + HeidiCanvas.this.scrollY - 28, 20);
               } else {
                  g.drawImage(HeidiCanvas.this.pretzelImage, this.x + HeidiCanvas.this.scrollX + 5, this.y + HeidiCanvas.this.scrollY - 28 + 5, 20);
               }
            }

            // The body is anchored bottom-centre at (x, y), so y is the feet.
            g.drawImage(this.currentImage, this.x + HeidiCanvas.this.scrollX, this.y + HeidiCanvas.this.scrollY, 33);
            if (this.animState != 1 && this.animState != 0) {
               if (this.animState == 2) {
                  if (HeidiCanvas.this.carryingPretzels == 0) {
                     g.drawImage(HeidiCanvas.this.frontGlassImage, this.x + HeidiCanvas.this.scrollX - 5, this.y + HeidiCanvas.this.scrollY - 24, 20);
                  } else {
                     g.drawImage(HeidiCanvas.this.pretzelImage, this.x + HeidiCanvas.this.scrollX - 5, this.y + HeidiCanvas.this.scrollY - 24 + 5, 20);
                  }
               } else if (this.animState == 3) {
                  if (HeidiCanvas.this.carryingPretzels == 0) {
                     g.drawImage(HeidiCanvas.this.frontGlassImage, this.x + HeidiCanvas.this.scrollX + 1, this.y + HeidiCanvas.this.scrollY - 24, 20);
                  } else {
                     g.drawImage(HeidiCanvas.this.pretzelImage, this.x + HeidiCanvas.this.scrollX + 1, this.y + HeidiCanvas.this.scrollY - 24 + 5, 20);
                  }
               }
            } else if (HeidiCanvas.this.carryingPretzels == 0) {
               // At rest or climbing, one item is drawn on each side of the body.
               g.drawImage(HeidiCanvas.this.frontGlassImage, this.x + HeidiCanvas.this.scrollX - 12, this.y + HeidiCanvas.this.scrollY - 24, 20);
               g.drawImage(HeidiCanvas.this.frontGlassImage, this.x + HeidiCanvas.this.scrollX + 6, this.y + HeidiCanvas.this.scrollY - 24, 20);
            } else {
               g.drawImage(HeidiCanvas.this.pretzelImage, this.x + HeidiCanvas.this.scrollX - 12, this.y + HeidiCanvas.this.scrollY - 24 + 5, 20);
               g.drawImage(HeidiCanvas.this.pretzelImage, this.x + HeidiCanvas.this.scrollX + 6, this.y + HeidiCanvas.this.scrollY - 24 + 5, 20);
            }
         } catch (Exception e) {
            System.out.println("Exception caught " + e);
         }
      }

      // applies gravity and bounces off the given floor level
      public final void landOn(int floorY) {
         // Gravity adds 1 to vy every third frame, up to a falling speed of 10. It acts only when
         // no key is held, the player is above floorY, and the player overlapped no surface on the
         // last frame.
         if (this.frame % 3 == 0 && this.y < floorY && !HeidiCanvas.this.onSurface && this.vy < 10 && this.animState == 0) {
            this.vy++;
         }

         // The position moves by vy while the player is above the floor or moving up; a downward
         // move from at or below the floor is held back.
         if (this.y < floorY || this.vy <= 0) {
            this.y = this.y + this.vy;
         }

         // At or below the floor the speed is reversed and cut to two thirds using integer
         // division. Example: vy 6 becomes -4, while vy 1 becomes 0 and the player comes to rest.
         // The health loss uses the speed after the bounce, so landing at 6 costs 8 here.
         if (this.y >= floorY) {
            this.vy = -(this.vy * 2 / 3);
            if (this.y < floorY || this.vy < 0) {
               this.y = this.y + this.vy;
            }

            HeidiCanvas.this.health = HeidiCanvas.this.health - Math.abs(HeidiCanvas.this.player.vy) * 2;
            if (HeidiCanvas.this.health < 0) {
               HeidiCanvas.this.health = 0;
            }
         }

         // Ceiling: once y is above -276 - vy, the vertical speed is turned downward and health
         // falls by twice it. Example: with vy -5 this happens once y is above -271.
         if (this.y < -308 - this.vy + 32) {
            HeidiCanvas.this.player.vy = Math.abs(-HeidiCanvas.this.player.vy);
            HeidiCanvas.this.health = HeidiCanvas.this.health - Math.abs(HeidiCanvas.this.player.vy) * 2;
            if (HeidiCanvas.this.health < 0) {
               HeidiCanvas.this.health = 0;
            }
         }
      }

      /**
       * Start position, matching the values set by the level setup, newGame and resetPlayer.
       */
      public int x = 88;
      public int vx;
      public int y = 208;
      public int vy;
      /**
       * 0 none, 1 up, 2 left, 3 right; set by the key handlers and read by draw and landOn.
       */
      public int animState;
      public int frame;
      public Image currentImage;
   }
}
