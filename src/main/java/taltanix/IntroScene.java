/*
 * Scrolls one of two story texts, picked by mode, upward inside a clipped panel on a black screen.
 * The canvas calls getState each frame: it draws first, then reads keys only when no screen
 * transition is running, and the keys set how far the text moves that frame. deselect frees the
 * images and lines and blanks the soft-key labels.
 */
package taltanix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays a scrolling story text chosen by the static mode. While it scrolls, getState returns SCREEN_STAY;
 * once it finishes or is cut short, getState returns nextState.
 */
public class IntroScene implements Selectable
{
	GameCanvas canvas;
	Image arrowImage, overlayImage;
	/**
	 * The panel runs from 10 pixels below the top to the bottom; render clips 3 pixels inside its
	 * top and 17 above the screen bottom.
	 */
	int panelHeight = Layout.height  - 10;
	byte nextState;
	Vector lines;
	int scrollSpeed, scrollY;
	/**
	 * Read by the constructor, so set it before creating the scene; only 1 and 2 load text and a
	 * next state.
	 */
	public static int mode = 0;
	
	public IntroScene(GameCanvas can)
	{
		canvas = can;
		initMode(mode);
		arrowImage = nurturanceMID.loadImage("/menu/arrow.png");
		canvas.setTexts("", "跳过");
	}
	
	public void deselect()
	{
		System.out.println("gamexu close");
		arrowImage = null;
		overlayImage = null;
		nextState = GameCanvas.SCREEN_STAY;
		lines.removeAllElements();
		canvas.setTexts("", "");
		System.gc();
	}
	
	private byte updateState()
	{
		if (canvas.checkKey(GameCanvas.MASK_FIRE, false)||
			canvas.checkKey(GameCanvas.MASK_NUM5, false) || 
			canvas.checkKey(GameCanvas.MASK_DOWN, false) ||
			canvas.checkKey(GameCanvas.MASK_NUM8, false) ||
			canvas.checkKey(GameCanvas.MASK_SOFT_LEFT, false))
		{                          
			// Fire, 5, Down, 8 or the left soft key fast-forward at 4 pixels a frame; Up or 2
			// pauses, and otherwise the text moves 1 pixel a frame.
			scrollSpeed = 4;
		} 
		else if (canvas.checkKey(GameCanvas.MASK_UP, false) || canvas.checkKey(GameCanvas.MASK_NUM2, false))
				scrollSpeed = 0;
		else
			scrollSpeed = 1;
		
		
		scrollY -= scrollSpeed;
		
		// Ends when the bottom of the last line passes mid-screen. With 10 lines and lineHeight 12,
		// that is 10*13+12+3=145, so on the 160-pixel screen scrollY must drop below 80-145=-65.
		if (canvas.checkKey(GameCanvas.MASK_SOFT_RIGHT, false) ||
				scrollY + lines.size() * (Layout.lineHeight + 1) + Layout.lineHeight + 3 < Layout.height/2)
		{                 
			//0键是终止操作的快捷键
		}
		else
			return GameCanvas.SCREEN_STAY ;
		return nextState;
	}
	
	//按模式载入剧情文字和结束后的状态
	private void initMode(int modex) {
		mode = modex;
		// The first line starts at mid-screen and scrolls up from there.
		scrollY = Layout.height  / 2;
	    if (mode == 1) {
            lines =  GraphicsUtil.wrapText("世界麻将大赛是每年6月在澳门举办的顶级麻将赛事，比赛一共为期三天，为了登上最后的麻将赌神宝座并独享500万美金奖金，有将近700多位来自两岸以及欧美的麻将高手报名参加。游戏的主人公高进拥有优秀的麻将天赋，为了磨练自己的麻将技术也慕名而来。于是，在澳门葡京的豪华赌场，一场藏龙卧虎的麻将大战就这样开始了……谁，会成为最后的赌神呢？\n此次比赛为2人对战模式，采取积分制。举办方为每位选手都安排了一个机器人进行对战，第一个积分到达1万的人即可获得赌神称谓！", Layout.font , Layout.width - 15, " ");
	        nextState = GameCanvas.SCREEN_GAME;
        } else if (mode == 2) {
        	lines =  GraphicsUtil.wrapText("比赛最后的冠军是…高进先生！”在主持人小姐甜美的宣布声中，澳门大赛的赌神诞生了。在经历了那么多场艰辛的比赛后，现在的高进可以真正做到傲视世界麻将界群雄了。踏上领奖台登上赌神宝座吧，赌神传说将揭开新的篇章。",  Layout.font, Layout.width - 15, " ");
        	nextState = GameCanvas.SCREEN_MENU;
        }
	}
	
	public void render()
	{
		canvas.gfx.setColor(0x000000);
		canvas.gfx.fillRect(0, 0, Layout.width, Layout.height);
		canvas.gfx.setClip(5, Layout.height - panelHeight +3, 
				 Layout.width - 10, panelHeight - 20);
		canvas.gfx.setColor(0xf7f1d1);
		int i,y;		
		
		for (i = 0; i<lines.size();i++)
		{
			// Lines are spaced one pixel more than the line height; only lines near or inside the
			// panel are drawn, and the clip trims the rest.
			y = scrollY + i*(Layout.lineHeight + 1);		
			if (y > Layout.height - panelHeight - Layout.lineHeight && y<Layout.height)
			{
				canvas.gfx.drawString((String) lines.elementAt(i), 
										Layout.width/2, y, Graphics.TOP|Graphics.HCENTER);
			}			
		}
		// Full clip again so the arrow can draw at the bottom edge outside the panel.
		canvas.gfx.setClip(0, 0, Layout.width, Layout.height);
		GraphicsUtil.drawClippedImage(canvas.gfx, arrowImage, 0,
				5, 5, Layout.height - arrowImage.getHeight(), 10, 5);
	}

	public void setSelected(boolean selected) {
	}

	public byte getState() {
		render();
		if (canvas.transitionPhase > 0) 
			return GameCanvas.SCREEN_STAY;
		return updateState();
	}
}
