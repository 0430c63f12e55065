/*
 * Runs the game's screen loop on a MIDP canvas. A thread started by startThread ticks at most
 * about ten times a second, asks the current screen (menu, intro or game) for the next screen id,
 * and draws into a 128x160 off-screen image that paint copies to the display. A screen change goes
 * through a stripe transition: the pending id is latched into lastPhase, the closing half blacks
 * out the screen, changeState swaps screens while it is black, and the opening half reveals the
 * new screen. Key events from the event thread set bits in keyState, which screens poll through
 * checkKey or isKeyHeld.
 */
package taltanix;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{

	/**
	 * Sets Layout to 128x160 before creating the buffer, so every screen draws into an image of
	 * exactly that size. SaveStore and SoundPlayer both receive this canvas, and
	 * SoundPlayer.playTrack reads canvas.table, so table is created before audio.
	 */
	public GameCanvas(nurturanceMID midlet)
	{
		running = true;
		hasTip = false;
		tipText = "";
		nextState = 0;
		// Seeded from the clock, so each run gives a different sequence.
		random = new Random(System.currentTimeMillis());
		menuIndex = 0;
		setFullScreenMode(true);
		this.midlet = midlet;
		Layout.width = 128;
		Layout.height = 160;
		buffer = Image.createImage(Layout.width, Layout.height);
		gfx = buffer.getGraphics();
		table = new SaveStore(this);
		audio = new SoundPlayer(this);
		gfx.setFont(Layout.font);
	}

	/**
	 * True only if every bit of idx is set. With isPress the bits are cleared, so one press is
	 * reported once. Synchronized with keyPressed and keyReleased, which the event thread calls.
	 */
	public synchronized boolean checkKey(int idx, boolean isPress)
	{
		if((keyState & idx) == idx)
		{
			if(isPress)
				keyState &= ~idx;
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Drops every held bit and resets the repeat filter, so the next press of any key registers at
	 * once; hideNotify uses it so no bit stays set while the canvas is hidden.
	 */
	public void clearKeys()
	{
		keyState = 0;
		lastKey = 0;
		lastKeyTime = 0L;
	}

	/**
	 * Builds a border from 8x8 cells of frameImage, chosen by their x offset in the image: 0, 8,
	 * 16 and 24 give the top-left, top-right, bottom-right and bottom-left corners, 32 and 48 the
	 * top and bottom edges, and 56 and 40 the left and right edges. The edges are tiled first,
	 * with the last cell of each run clipped to the space left, and the corners are then drawn
	 * over the ends.
	 */
	public void drawFrame(Graphics gfx, int x, int y, int width, int height)
	{
		int size = 8;
		int maxW = 8;
		for(int x_ = 0; x_ <= width - maxW * 2; x_+=size)
		{
			// Example: width 40 leaves an inner span of 24, so cells start at x_ 0, 8, 16 and 24,
			// with widths 8, 8, 8 and 0.
			GraphicsUtil.drawClippedImage(gfx, frameImage, 32, 0, x + maxW + x_, y, maxW > (width - maxW * 2) - x_ ? (width - maxW * 2) - x_ : maxW, size);
			GraphicsUtil.drawClippedImage(gfx, frameImage, 48, 0, x + maxW + x_, y + height - size, maxW > (width - maxW * 2) - x_ ? (width - maxW * 2) - x_ : maxW, size);
		}

		for(int y_ = 0; y_ <= height - size * 2; y_+=size)
		{
			GraphicsUtil.drawClippedImage(gfx, frameImage, 56, 0, x, y + size + y_, maxW, size > (height - size * 2) - y_ ? (height - size * 2) - y_ : maxW);
			GraphicsUtil.drawClippedImage(gfx, frameImage, 40, 0, (x + width) - maxW, y + size + y_, maxW, size > (height - size * 2) - y_ ? (height - size * 2) - y_ : maxW);
		}

		GraphicsUtil.drawClippedImage(gfx, frameImage, 0, 0, x, y, 8, 8);
		GraphicsUtil.drawClippedImage(gfx, frameImage, 8, 0, (x + width) - 8, y, 8, 8);
		GraphicsUtil.drawClippedImage(gfx, frameImage, 24, 0, x, (y + height) - 8, 8, 8);
		GraphicsUtil.drawClippedImage(gfx, frameImage, 16, 0, (x + width) - 8, (y + height) - 8, 8, 8);
	}

	/**
	 * Fills an area inset 3 pixels at the sides and 10 at the top and bottom, then draws the frame
	 * over it so the border covers the edges of the fill.
	 */
	public void drawPanelColor(Graphics gfx, int x, int y, int width, int height, int color)
	{
		gfx.setColor(color);
		gfx.fillRect(x + 3, y + 10, width - 6, height - 20);
		drawFrame(gfx, x, y, width, height);
	}
	/**
	 * Works like drawPanelColor, but uses the fixed backdrop color and a 5-pixel vertical inset.
	 */
	public void drawPanelBlank(Graphics gfx, int x, int y, int width, int height, byte paper)
	{
		fillBackdrop(gfx, x + 3, y + 5, width - 6, height - 10);
		drawFrame(gfx, x, y, width, height);
	}
	// Phase 1 closes the screen stripe by stripe, phase 2 opens it again.
	public void drawTransition(byte phase)
	{
		int offset = 0;
		int delay = 0;
		int size = 8;
		int maxW = Layout.width;
		gfx.setColor(0);
		if(transitionPhase == 1)
		{
			// The byte argument picks the pattern: 0 gives vertical bars and 1 a grid of squares;
			// run always passes 0. transitionFrame is static, so every canvas shares its count.
			switch(phase)
			{
			case 0:
			{
				int stripes = 8;
				for(int k = 0; k < stripes; k++)
				{
					// Stripe k starts growing k frames after stripe 0, by 2 pixels a frame, and is
					// capped at its share maxW / stripes. With 8 stripes that share is 128 / 8 =
					// 16, which covers 128 exactly, so the extra 2 pixels are not added.
					int w = (transitionFrame - k) * 2;
					if(w < 0)
						w = 0;
					if(w > maxW / stripes)
					{
						w = maxW / stripes;
						if(w * stripes < maxW)
							w += 2;
					}
					gfx.fillRect((k * maxW) / stripes, 0, w, Layout.height);
				}

				// Closing ends once (transitionFrame - 8) * 16 > 128, which first holds at frame
				// 17, when every stripe is at full width. transitionFrame is then set to 8 and
				// incremented to 9 below, so the opening half starts with all bars still full,
				// because a width of 18 is clamped to 16.
				if((transitionFrame - stripes) * 2 * stripes > maxW)
				{
					transitionFrame = maxW / (2 * stripes);
					transitionPhase = 2;
					// SCREEN_EXIT ends the game loop, so no text is drawn for it.
					if(lastPhase != SCREEN_EXIT)
					{
						gfx.setColor(0xffffff);
						gfx.drawString("\u6B63\u5728\u52A0\u8F7D......", Layout.width / 2, Layout.height / 2, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
			break;

			case 1:
			{
				int stripesY = Layout.height;
				// 11 stripes give 128 / 11 = 11 pixels each, which covers only 121 pixels, so
				// capped widths become 13 to close the 7-pixel gap.
				int stripes = 11;
				gfx.setColor(0);
				for(int i = 0; i < stripes; i++)
				{
					int w = (transitionFrame - i) * 2;
					if(w < 0)
						w = 0;
					if(w > maxW / stripes)
					{
						w = maxW / stripes;
						if(w * stripes < maxW)
							w += 2;
					}
					// Each stripe is drawn as a column of squares stepped 11 pixels down the
					// 160-pixel height, and the last square is cut to the height that remains.
					for(int y = 0; y <= stripesY; y += maxW / stripes)
					{
						int h_;
						if(y + w > stripesY)
							h_ = stripesY - y;
						else
							h_ = w;
						gfx.fillRect((i * maxW) / stripes, y, w, h_);
					}

				}

				// Ends when (transitionFrame - 11) * 22 > 160, which first holds at frame 19.
				if((transitionFrame - stripes) * 2 * stripes > stripesY)
				{
					transitionFrame = 0;
					transitionPhase = 2;
					if(lastPhase != SCREEN_EXIT)
					{
						gfx.setColor(0xffffff);
						gfx.drawString("\u6B63\u5728\u52A0\u8F7D......", Layout.width / 2, Layout.height / 2, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
			break;
			}
			transitionFrame++;
		} else
		{
			if(transitionPhase == 2)
				switch(phase)
				{
				case 0:
				{
					int stripes = 8;
					for(int i = 0; i < stripes; i++)
					{
						// Here widths shrink as transitionFrame counts down, and each bar is
						// anchored to the right edge of its slot, so the bars narrow toward the
						// right.
						int w = (transitionFrame + i) * 2;
						if(w < 0)
							w = 0;
						if(w > maxW / stripes)
						{
							w = maxW / stripes;
							if(w * stripes < maxW)
								w += 2;
						}
						gfx.fillRect(((i + 1) * maxW) / stripes - w, 0, w, Layout.height);
					}

					// Opening ends when transitionFrame + 8 drops below 0, that is at -9. Phase 0
					// then lets run latch the next pending switch.
					if(transitionFrame + stripes < 0)
					{
						transitionFrame = 0;
						transitionPhase = 0;
					}
					transitionFrame--;
				}
				break;

				case 1:
				{
					int stripesY = Layout.height;
					int stripes = 11;
					gfx.setColor(0);
					for(int i = 0; i < stripes; i++)
					{
						int w = (transitionFrame - i) * 2;
						if(w < 0)
							w = 0;
						if(w > maxW / stripes)
						{
							w = maxW / stripes;
							if(w * stripes < maxW)
								w += 2;
						}
						for(int y = 0; y <= stripesY; y += maxW / stripes)
						{
							int h_;
							if(y + w > stripesY)
								h_ = stripesY - y;
							else
								h_ = w;
							// Fills the part of each cell outside the growing top-left square,
							// meaning the strip to its right and the strip below it, so the black
							// area shrinks as w grows.
							gfx.fillRect((i * maxW) / stripes + w, y, maxW / stripes - w, maxW / stripes);
							gfx.fillRect((i * maxW) / stripes, y + h_, maxW / stripes, maxW / stripes - h_);
						}

					}

					if((transitionFrame - stripes) * 2 * stripes > stripesY)
					{
						transitionFrame = 0;
						transitionPhase = 0;
					}
					transitionFrame++;
				}
				break;
				}
		}
	}

	public void fillBackdrop(Graphics gfx, int x, int y, int width, int height)
	{
		gfx.setColor(0x554764);
		gfx.fillRect(x, y, width, height);
	}

	/**
	 * Maps a key code to one MASK bit. Number keys, star, pound and the soft and clear codes are
	 * matched directly first. Any other code falls through to the platform's game action, and a
	 * code that matches neither gives 0, which leaves keyState unchanged when it is ORed in or
	 * cleared.
	 */
	private int keyToMask(int key)
	{
		int result = 0;
		boolean found = true;
		switch(key)
		{
		case KEY_NUM0:
			result = MASK_NUM0;
			break;

		case KEY_NUM1:
			result = MASK_NUM1;
			break;

		case KEY_NUM2:
			result = MASK_NUM2;
			break;

		case KEY_NUM3:
			result = MASK_NUM3;
			break;

		case KEY_NUM4:
			result = MASK_NUM4;
			break;

		case KEY_NUM5:
			result = MASK_NUM5;
			break;

		case KEY_NUM6:
			result = MASK_NUM6;
			break;

		case KEY_NUM7:
			result = MASK_NUM7;
			break;

		case KEY_NUM8:
			result = MASK_NUM8;
			break;

		case KEY_NUM9:
			result = MASK_NUM9;
			break;

		case KEY_STAR:
			result = MASK_STAR;
			break;

		case KEY_POUND:
			result = MASK_POUND;
			break;

		case KEY_CLEAR:
			result = MASK_CLEAR;
			break;

		case KEY_SOFT_LEFT:
			result = MASK_SOFT_LEFT;
			break;

		case KEY_SOFT_RIGHT:
			result = MASK_SOFT_RIGHT;
			break;
		default:
			found = false;
			break;
		}
		if(!found)
			switch(getGameAction(key))
			{
			case UP:
				result = MASK_UP;
				break;

			case DOWN:
				result = MASK_DOWN;
				break;

			case RIGHT:
				result = MASK_RIGHT;
				break;

			case FIRE:
				result = MASK_FIRE;
				break;

			case LEFT:
				result = MASK_LEFT;
				break;
			default:
				break;
			}
		return result;
	}

	/**
	 * The platform calls this when the canvas leaves the screen. Setting the midlet flag makes run
	 * skip its frames, sound stops, and a running game is told to pause; showNotify only clears
	 * the flag again.
	 */
	public void hideNotify()
	{
		midlet.resumed = true;
		clearKeys();
		audio.stopAll();
		if(screenState == SCREEN_GAME)
			gameController.pause(true);
	}

	/**
	 * Tears down the screen being left before building the next one. The menu is kept and reset on
	 * return, while the game and intro screens are nulled and rebuilt. pendingState SCREEN_STAY
	 * means no switch is requested.
	 */
	private void changeState(byte state)
	{
		// The first switch releases what the current screen holds, and the second builds or resets
		// the target screen. run calls this only after the closing half has finished, and
		// startThread calls it once before the thread exists.
		switch(screenState)
		{
		default:
			break;

		case SCREEN_GAME:
			gameController.release();
			gameController = null;
			break;

		case SCREEN_MENU:
			menuScreen.release(true, -1);
			break;

		case SCREEN_INTRO:
			introScene.deselect();
			introScene = null;
			break;
		}
		switch(state)
		{
		default:
			break;

		// Clearing running makes run leave its loop on the next pass and call midlet.exitGame.
		case SCREEN_EXIT:
			running = false;
			break;

		case SCREEN_MENU:
			if(menuScreen == null)
				menuScreen = new MenuScreen(this);
			else
				menuScreen.reset(SCREEN_EXIT);
			break;

		case SCREEN_GAME:
			if(gameController == null)
			{
				gameController = new GameController(this);
				break;
			}
			break;

		case SCREEN_INTRO:
			if(introScene == null)
			{
				introScene = new IntroScene(this);
				break;
			}
			break;
		}
		// prevState keeps the screen just left, and pendingState is reset, so the new screen's
		// first update result decides the next switch.
		prevState = screenState;
		screenState = state;
		pendingState = SCREEN_STAY;
	}

	public boolean isKeyHeld(int key, boolean consume)
	{
		// The right soft key counts only while rightText is set, and the left soft key only
		// while leftText is set.
		if(((key == MASK_SOFT_RIGHT && rightText != "") || (key == MASK_SOFT_LEFT && leftText != "")) && checkKey(key, consume))
			return true;
		return false;
	}

	public synchronized void keyPressed(int keyNum)
	{
		int key = keyToMask(keyNum);
		// A repeat press of the last key is ignored unless at least one tick has passed since it
		// was accepted; a different key is always accepted. Example: two presses of 5 within tick
		// 40 set the bit once.
		if(tick - lastKeyTime >= 1L || key != lastKey)
		{
			keyState |= key;
			lastKey = key;
			lastKeyTime = tick;
		}
	}

	public synchronized void keyReleased(int keyNum)
	{
		// Clears the key's bit; in the code here, only a later keyPressed sets it again.
		keyState &= ~keyToMask(keyNum);
	}

	/**
	 * All drawing goes to buffer through gfx. paint only copies the finished frame, which run
	 * requests with repaint and waits for with serviceRepaints.
	 */
	public void paint(Graphics gfx)
	{
		gfx.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void drawTexts()
	{
		// leftText sits at the bottom-left corner and rightText at the bottom-right.
		if(leftText != "")
			GraphicsUtil.drawOutlinedString(gfx, 0xffffff, 0x72ff, leftText, 1, Layout.height - 1, Graphics.BOTTOM | Graphics.LEFT);
		if(rightText != "")
			GraphicsUtil.drawOutlinedString(gfx, 0xffffff, 0x72ff, rightText, Layout.width - 1, Layout.height - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * An empty string hides a label and, through isKeyHeld, disables the matching soft key.
	 */
	public void setTexts(String leftText, String rightText)
	{
		this.leftText = leftText;
		this.rightText = rightText;
	}

    public void run()
    {
        // acquired marks when the current frame started; the sleep below pads each frame to 100
        // ms.
        long acquired = System.currentTimeMillis();
        do
        {
        	if(!running)
        		break;
         	try
        	{
	            // While the canvas is hidden, the loop skips the whole frame, tick included, so
	            // nothing is updated or drawn.
	            if(midlet.resumed)
	            	continue;
	            tick++;
	            if(gfx != null)
	            {
	                // A switch happens only after the closing half has blacked out the screen.
	                // lastPhase SCREEN_STAY then marks it done.
	                if(transitionPhase == 2 && lastPhase != SCREEN_STAY)
	                {
	                    changeState(lastPhase);
	                    lastPhase = SCREEN_STAY;
	                } else
	                if(transitionPhase == 0 && pendingState != SCREEN_STAY)
	                {
	                    lastPhase = pendingState;
	                    transitionPhase = 1;
	                }
	                try
	                {
		                if(screenState == SCREEN_MENU)
		                {
		                    // The menu is not updated while a switch to the menu is pending.
		                    if(menuScreen != null && lastPhase != SCREEN_MENU)
		                        pendingState = menuScreen.update();
		                } else
		                if(screenState == SCREEN_INTRO)
		                {
		                    if(introScene != null)
		                        pendingState = introScene.getState();
		                } else
		                if(screenState == SCREEN_GAME && gameController != null)
		                    pendingState = gameController.update();
	                }catch(Exception e) {e.printStackTrace();}
	                // The tip panel is left off during transitions and is redrawn every frame
	                // while hasTip is set.
	                if(hasTip && transitionPhase == 0)
	                    showMessage(tipText, (Layout.width * 3) / 4);
	                drawTexts();
	                // The transition is drawn last, so its black covers everything on screen, the
	                // soft-key labels included.
	                if(transitionPhase > 0)
	                    drawTransition((byte)0);
	            }
	            repaint();
	            serviceRepaints();
	            long current = System.currentTimeMillis();
	            try{
					// Example: a frame that took 30 ms sleeps for 70 ms, while one that took 120
					// ms only yields.
					if(current - acquired < 100L)
					{
						Thread.sleep(100L - (current - acquired));
					} else
					{
						Thread.yield();
					}
                }catch(Exception e) {e.printStackTrace();}
                acquired = System.currentTimeMillis();
            } catch(Exception e) {e.printStackTrace();}
        } while(true);
        // Reached only once changeState(SCREEN_EXIT) clears running.
        midlet.exitGame();
    }

	/**
	 * Panel height is one lineHeight per line from GraphicsUtil.wrapText plus margins[0] and
	 * margins[1], and the text width is the panel width less margins[2] and margins[3]. run passes
	 * 128 * 3 / 4 = 96, so the panel starts at x = (128 - 96) >> 1 = 16.
	 */
	public void showMessage(String s, int width)
	{
		int textWidth = width - Layout.margins[2] - Layout.margins[3];
		int height = (Layout.lineHeight * GraphicsUtil.wrapText(s, Layout.font, textWidth, ",!. ").size() + Layout.margins[0]) + Layout.margins[1];
		drawPanelBlank(gfx, (Layout.width - width) >> 1, (Layout.height - height) >> 1, width, height, (byte)0);
		GraphicsUtil.drawWrappedText(gfx, s, Layout.width / 2, (Layout.height - height) / 2 + Layout.margins[0], textWidth, Graphics.TOP | Graphics.HCENTER, 0xf7f1d1);
	}

	public void showNotify()
	{
		midlet.resumed = false;
	}

	/**
	 * Loads the frame image and enters the menu directly, without a transition, before the loop
	 * starts, so the first frame already has a screen to update.
	 */
	public void startThread()
	{
		try
		{
			frameImage = nurturanceMID.loadImage("/common/frame.png");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		changeState(SCREEN_MENU);
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Only drops the reference; the loop stops only when changeState(SCREEN_EXIT) clears running.
	 */
	public void stopThread()
	{
		thread = null;
	}

	nurturanceMID midlet;

	Image buffer;

	Graphics gfx;
	Image frameImage;

	Thread thread;
	public String leftText = "";
	public String rightText = "";

	SaveStore table;

	/**
	 * Frame counter, incremented once per active frame; keyPressed compares against it to filter
	 * repeats.
	 */
	long tick;

	/**
	 * One MASK bit per held key. The event thread writes it and the loop reads it, and keyPressed,
	 * keyReleased and checkKey guard it with the canvas lock.
	 */
	public int keyState;
	public int lastKey;
	public long lastKeyTime;
	byte screenState;
	byte prevState;
	public byte nextState;
	boolean running;
	Random random;
	public int menuIndex;
	int unused;
	/**
	 * Screen id returned by the current screen's update, where SCREEN_STAY means stay.
	 */
	byte pendingState;

	/**
	 * 0 means no transition, 1 the closing half and 2 the opening half.
	 */
	byte transitionPhase;
	/**
	 * Target screen of the running transition; run sets it to SCREEN_STAY once changeState has run
	 * for it.
	 */
	byte lastPhase;
	static int transitionFrame = 0;

	boolean hasTip;
	String tipText;
	MenuScreen menuScreen;

	GameController gameController;
	IntroScene introScene;

	SoundPlayer audio;
	public static final byte SCREEN_EXIT = 5;
	public static final byte SCREEN_GAME = 8;
	public static final byte PHASE_ZERO = 0;
	public static final byte SCREEN_MENU = 2;
	public static final byte SCREEN_STAY = 1;
	public static final int MASK_NUM0 = 1;
	public static final int MASK_NUM1 = 2;
	public static final int MASK_NUM2 = 4;
	public static final int MASK_NUM3 = 8;
	public static final int MASK_NUM4 = 16;
	public static final int MASK_NUM5 = 32;
	public static final int MASK_NUM6 = 64;
	public static final int MASK_NUM7 = 128;
	public static final int MASK_NUM8 = 256;
	public static final int MASK_NUM9 = 512;
	public static final int MASK_UP = 1024;
	public static final int MASK_LEFT = 2048;
	public static final byte SCREEN_INTRO = 9;
	public static final int MASK_FIRE = 4096;
	public static final int MASK_RIGHT = 8192;
	public static final int MASK_DOWN = 16384;
	public static final int MASK_STAR = 32768;
	public static final int MASK_POUND = 65536;
	public static final int MASK_SOFT_LEFT = 131072;
	public static final int MASK_SOFT_RIGHT = 262144;
	public static final int MASK_CLEAR = 524288;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_CLEAR = -8;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final byte STATE_ACTIVE = 1;
	public static final byte STATE_IDLE = 0;
}
