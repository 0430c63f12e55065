/*
 * MIDlet entry point that builds one GameCanvas in a static field and maps the platform lifecycle
 * onto it: the first startApp starts its thread, later ones call showNotify, pauseApp calls
 * hideNotify, and destroyApp stops the thread.
 */
package taltanix;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nurturanceMID extends MIDlet
{
	static GameCanvas game;
	boolean firstStart;
	volatile boolean resumed = false;

	public nurturanceMID()
	{
		firstStart = true;
		game = new GameCanvas(this);
	}

	protected void destroyApp(boolean b)
	{
		game.stopThread();
	}

	public void exitGame()
	{
		//支持退出音乐停止	
		if(game != null && game.audio!=null)
			game.audio.stopAll();
		destroyApp(false);
		notifyDestroyed();
	}
	
	protected void pauseApp()
	{
		game.hideNotify();
	}

	public static Image loadImage(String s)
	{
		Image image = null;
		try
		{
			// Paths are taken below /res; on failure null is returned.
			image = Image.createImage("/res" + s);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return image;
	}
	
	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(game);

		resumed = false;
		if(firstStart)
		{
			game.startThread();
			firstStart = false;
		} 
		else
		{
			game.showNotify();
		}
	}	
}
