/*
 * Runs the main menu frame by frame: update draws it, waits out transitions and tips, moves the
 * selection and returns the state the chosen row leads to. The selection lives on the canvas, so
 * it persists between visits. reset and release set up and tear down the labels and music around
 * each visit.
 */
package taltanix;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu: new game, continue, sound on/off and exit. The chosen row is kept in
 * canvas.menuIndex. update returns SCREEN_STAY to stay, or the next state.
 */
public class MenuScreen
{
	GameCanvas canvas;
	/**
	 * The state the right soft key returns.
	 */
	byte backState;

	public MenuScreen(GameCanvas canvas)
	{
		this.canvas = canvas;
		// On first creation the right soft key exits.
		reset(GameCanvas.SCREEN_EXIT);
	}

	/**
	 * Called on every return to the menu; backState is the state the right soft key leads to.
	 */
	public void reset(byte backState)
	{
		this.backState = backState;
		canvas.setTexts("确定", "退出");
		canvas.audio.playTrack(SoundPlayer.TRACK_MUSIC);
	}

	/**
	 * Called on the way out of the menu: stopMusic stops every track, then track is started
	 * (a negative track starts none).
	 */
	public void release(boolean stopMusic, int track)
	{
		canvas.hasTip = false;
		canvas.setTexts("", "");
		if(stopMusic)
			canvas.audio.stopAll();
		canvas.audio.playTrack((byte)track);
	}

	private boolean pressed(int a, int b)
	{
		return canvas.checkKey(a, true) | canvas.checkKey(b, true);
	}

	public byte update()
	{
		render();
		if(canvas.transitionPhase > 0)
			return GameCanvas.SCREEN_STAY;
		if(canvas.hasTip)
		{
			// The tip stays until any key.
			if(canvas.keyState != 0)
			{
				canvas.hasTip = false;
				canvas.clearKeys();
			}
			return GameCanvas.SCREEN_STAY;
		}
		if(pressed(GameCanvas.MASK_NUM2, GameCanvas.MASK_UP))
			canvas.menuIndex = (canvas.menuIndex + 3) % 4;
		else if(pressed(GameCanvas.MASK_NUM8, GameCanvas.MASK_DOWN))
			canvas.menuIndex = (canvas.menuIndex + 1) % 4;
		else if(canvas.isKeyHeld(GameCanvas.MASK_SOFT_RIGHT, true))
			return backState;
		else if(pressed(GameCanvas.MASK_NUM5, GameCanvas.MASK_FIRE) || canvas.isKeyHeld(GameCanvas.MASK_SOFT_LEFT, true))
			return choose();
		return GameCanvas.SCREEN_STAY;
	}

	private byte choose()
	{
		SaveStore table = canvas.table;
		switch(canvas.menuIndex)
		{
		case 0:
			// A new game wipes the save to 0 points and round 0 and writes it before switching to
			// the intro screen.
			table.hasSave = false;
			table.money = 0;
			table.round = 0;
			table.save();
			IntroScene.mode = 1;
			return GameCanvas.SCREEN_INTRO;

		case 1:
			// A finished match clears hasSave, so continuing then shows the tip instead.
			if(table.hasSave)
				return GameCanvas.SCREEN_GAME;
			canvas.tipText = "没有存档";
			canvas.hasTip = true;
			break;

		case 2:
			// The sound setting is written at once, and the music starts or stops to match.
			table.soundOn = !table.soundOn;
			table.save();
			if(table.soundOn)
				canvas.audio.playTrack(SoundPlayer.TRACK_MUSIC);
			else
				canvas.audio.stopAll();
			break;

		default:
			return GameCanvas.SCREEN_EXIT;
		}
		return GameCanvas.SCREEN_STAY;
	}

	private void render()
	{
		Graphics g = canvas.gfx;
		canvas.fillBackdrop(g, 0, 0, Layout.width, Layout.height);
		String[] items = {"开始游戏", "继续游戏",
				canvas.table.soundOn ? "声音 开" : "声音 关", "退出游戏"};
		// Rows are lineHeight + 6 high and centred vertically; the highlight bar leaves a 2 px gap
		// below each row.
		int rowHeight = Layout.lineHeight + 6;
		int top = (Layout.height - rowHeight * items.length) / 2;
		for(int i = 0; i < items.length; i++)
		{
			int y = top + i * rowHeight;
			if(i == canvas.menuIndex)
			{
				g.setColor(0x72ff);
				g.fillRect(24, y, Layout.width - 48, rowHeight - 2);
			}
			GraphicsUtil.drawOutlinedString(g, 0xffffff, 0, items[i], Layout.width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
