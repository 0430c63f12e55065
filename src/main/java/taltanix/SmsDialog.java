/*
 * Full-screen dialog that confirms a paid text message, sends it on a worker thread through the
 * wireless messaging API and reports the outcome to a GameController. setState drives the flow:
 * confirm leads to sending, sending ends in success or retry, and retry can resend or go back to
 * confirm. Leaving from confirm or success sets resultCode before onSmsResult is called. One run
 * method serves both the send thread and a dot-animation thread, told apart by thread identity.
 */
package taltanix;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsDialog extends Canvas 
	implements CommandListener, Runnable{
	public static final byte STATE_SENDING = 3;
	public static final byte STATE_SUCCESS = 2;	
	public static final byte STATE_RETRY = 1;
	public static final byte STATE_CONFIRM = 0;	
	public static final byte RETRY_ACTION = 1;
	public static final byte SUCCESS_ACTION = 2;
	public static final byte CONFIRM_ACTION = 0;
	public static final byte SENDING_ACTION = 3;

	private String message = "";
	byte state = STATE_CONFIRM;
	/**
	 * Zero until the dialog ends; 1 after success is acknowledged, 2 after the user backs out of
	 * the confirm step.
	 */
	public byte resultCode = 0;
	
	Thread sendThread;
	Font font;
	boolean ready = false;
	int lineHeight;
	private int dotCount, scrollOffset = 1;//前者为等待是的动画标记,后者为起始坐标;
	Command okCommand,cancelCommand;
	GameController listener;
	private boolean running = true;
	Thread animThread;
	
	String payloadText = "YX",address = "555123";

	public SmsDialog(GameController lstener, String text, String phone) {
		this.listener = lstener;
		payloadText = text;
		address = phone;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		lineHeight = font.getHeight();
		setCommandListener(this);		
		setState(STATE_CONFIRM);
	}
	
	public void setState(byte state) {
		this.state = state;
		// Each new state starts with the text at the top, undoing any key scrolling.
		scrollOffset = 1;
		switch (this.state) {
		case STATE_CONFIRM:
			message="本条信息收费1.5元";
			setCommands("确认","退出");
			break;
		case STATE_RETRY:
			message="短信没有发送成功，扣除失败";
			setCommands("重试", "返回");
			break;
		case STATE_SUCCESS:
			message="发送成功";
			setCommands("确定", "");
			break;
		case STATE_SENDING:
			dotCount = 0;
			message="正在发送短信，进行扣费，如果当中提示是否允许发送请选择是，" +
					" 请等候";
			// No commands while sending, so ok cannot start a second send thread and the user
			// cannot leave mid-send.
			setCommands("", "");
			break;
		}
		// serviceRepaints makes the new message appear before setState returns, also when called
		// from the send thread.
		repaint();
		serviceRepaints();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			switch (state) {
			case STATE_CONFIRM:
			case STATE_RETRY:// 重试
			setState(STATE_SENDING);
			sendThread = new Thread(this);
			sendThread.start();
			break;
			case STATE_SUCCESS:// 返回
				resultCode = 1;
				listener.onSmsResult();
				break;
			case STATE_SENDING:break;
			}
		} else if (c == cancelCommand) {
			switch (state) {
			case STATE_CONFIRM:
				resultCode = 2;
				listener.onSmsResult();
				break;
			case STATE_RETRY:
				setState(STATE_CONFIRM);
				break;
			default:
				break;
			}
		}
	}
	public static void drawOutlinedString(Graphics g, int fontcolor, int outlnecolor, String str,
			int x, int y, int anchor) {
		// Four copies shifted one pixel each way in the outline colour, then the text on top, give
		// a one-pixel outline.
		g.setColor(outlnecolor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.setColor(fontcolor);
		g.drawString(str, x, y, anchor);
	}
	
	public static void drawWrappedText(Graphics pg,String str,int x,int y,
			int width,int fontColor,int outlineColor) {
		// Breaks at spaces, commas, question and exclamation marks; line i is drawn font height
		// times i below y, centred on x.
		Vector lines=wrapText(str,pg.getFont(),width," ,?!");
		for(int i=0;i<lines.size();i++){	
			drawOutlinedString(pg,fontColor,outlineColor,(String)lines.elementAt(i),x,
					y+pg.getFont().getHeight()*i,Graphics.TOP|Graphics.HCENTER);
		}
		lines=null;
	
	}
	public static void drawWrappedTextPlain(Graphics pg,String str,int x,int y,int width,int alig,int colore) {
		pg.setColor(colore);
		Vector lines=wrapText(str,pg.getFont(),width," ,?!");
		for(int i=0;i<lines.size();i++){
			pg.drawString((String)lines.elementAt(i),x,y+pg.getFont().getHeight()*i,alig);
		}
		lines=null;
	}
	
	/**
	 * Cuts text into lines no wider than maxwidth, preferring to end a line right after a
	 * wrapOnChars character, and honours newlines. Each search starts from the previous line's
	 * length and steps one character toward the largest fitting prefix. Example, one unit per
	 * character, maxwidth 3, text "ab cd": mark grows from 1 to 3, where "ab " fits and "ab c"
	 * does not; the space before it ends the line "ab ", and "cd" becomes the last line.
	 */
	public static Vector wrapText(String text, Font font, int maxwidth,
			String wrapOnChars) {
		Vector list = new Vector();
		String breakPos = text;
		// 上一行的长度，作为下一行断行位置的起始估计
		int lastMark = 1;
		int mark;
		try {
			while (!breakPos.equals("")) {
				mark = breakPos.indexOf("\n");
				// A newline is used only when the text before it fits; a newline at position 0
				// keeps mark 0 and yields an empty line, so two newlines in a row give a blank
				// line.
				if (mark>0&&font.stringWidth(breakPos.substring(0,mark))>maxwidth) {
					mark = -1;
				}
				if (mark == -1) {
					// If the rest is no longer than the previous line and fits, it is all taken as
					// the final line; a rest too wide starts one short of its end.
					if (lastMark >= breakPos.length() && font.stringWidth(breakPos) <= maxwidth) mark = breakPos.length();
					else {
						mark = Math.min(lastMark, breakPos.length() - 1);
						int direction = 1;
						if (font.stringWidth(breakPos.substring(0, mark)) > maxwidth) direction = -1;
						do {
							if (font.stringWidth(breakPos.substring(0, mark)) <= maxwidth) {
								if (font.stringWidth(breakPos
										.substring(0, mark + 1)) > maxwidth) {
									break;
								}
							}
							mark += direction;
						} while (mark != breakPos.length());
					}
					
					if (!wrapOnChars.equals("")) {
						int temp = mark;
						if (mark < breakPos.length()) {
							do {
								if (wrapOnChars.indexOf(breakPos.substring(mark - 1
										, mark)) != -1) {
									break;
								}
								mark -= 1;
							} while (mark != 0);
							// With no break character in the line, the width-based cut is kept,
							// splitting a word.
							if (mark == 0) mark = temp;
						}
					}
				}
				lastMark = mark;
				list.addElement(breakPos.substring(0, mark));
				if (mark == breakPos.length()) {
					breakPos = "";
				} else {
					breakPos = breakPos.substring(mark);
					// The newline that ended the line is dropped so it does not start the next
					// one.
					if (breakPos.substring(0, 1).equals("\n")) {
						breakPos = breakPos.substring(1);
					}
				}
			}
			return list;
		} catch (Exception e) {
			System.out.println("getSubsection:" + e);
		}
		return list;
	}
	public void keyPressed(int key) {
		// Up or 2 moves the text down 10 pixels and Down or 8 moves it up, for messages longer
		// than the screen.
		if (key == '2' || getGameAction(key) == Canvas.UP) {
			 scrollOffset +=10;
		} else if (key == '8' || getGameAction(key) == Canvas.DOWN) {  
			scrollOffset -=10;
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(font);
		String txt = "";
		if (state == STATE_SENDING) {
			// dotCount cycles 0 to 59, giving 0 to 5 dots, each dot count lasting 10 steps of 80
			// ms.
			for(int i=0;i<dotCount/10;i++)
				txt = txt + '.';
		}

		drawWrappedText(g, message + txt, getWidth() / 2, scrollOffset, 
				getWidth() - 4, 20, 0xccccff);		
	}	
	public void clearCommands(){
		if (this.okCommand != null){
			removeCommand(this.okCommand);
		}
		this.okCommand = null;
		if (this.cancelCommand != null){
			removeCommand(this.cancelCommand);
		}	
		this.cancelCommand = null;
	}	
	
	public void run(){
		Thread currentThread = Thread.currentThread();
		// Thread identity picks the job; the animation loop runs until stopAnimation clears
		// running.
		if(currentThread == this.animThread){
			while (this.running){
				this.dotCount = (this.dotCount + 1) % 60;
				try{
					Thread.sleep(80);
				}catch (InterruptedException e) {
				}
				repaint();
				serviceRepaints();
			}
		}else if (currentThread == sendThread){
			String str = "";	
			MessageConnection mc = null;
			try{
				mc = (MessageConnection) Connector.open("sms://" + address);
			}catch (IOException e){
				str = "发送短信出错1"+e.getMessage();
			}catch (SecurityException e) {
				str = "发送短信出错2";
			}catch (NullPointerException e) {
				str="发送短信出错3";
			}
			if (mc != null) {
				try{
					TextMessage textMessage = (TextMessage) mc.newMessage("text");
					textMessage.setPayloadText(payloadText);
					textMessage.setAddress("sms://" + address);
					mc.send(textMessage);
					mc.close();
				}catch (IOException e){
					str = "发送短信出错4";
				}catch (SecurityException e){
					str = "发送短信出错5";
				}catch (NullPointerException e){
					str="发送短信出错6";
				}finally{
					try{mc.close();					
					}catch(IOException e){}
				}
			}
			if (str == "")
				str = "success";
			if ((!str.equals("success"))
					&& !(str.equals("ordered"))
					) {//订购失败
				this.setState(STATE_RETRY);
				// The error detail is appended to the retry message after setState has set it.
				message=message+" "+str;
			} else {
				this.setState(STATE_SUCCESS);
			}
		}
	}
	
	public void setCommands(String ok, String cancel) {
		
		clearCommands();
		// A null or empty label leaves that soft key without a command; old commands are removed
		// first.
		if (ok != null && ok != "") {
			okCommand = new Command(ok, Command.OK, 1);
			addCommand(okCommand);
		}
		if (cancel != null && cancel != "") {
			cancelCommand = new Command(cancel, Command.BACK, 2);
			addCommand(cancelCommand);
		}
	}
	public void startAnimation(){
		this.animThread = new Thread(this);
		this.animThread.start();
	}
	public void stopAnimation(){
		this.running = false;
	}
}
