/*
 * Steps through the main menu by key presses on one canvas that start() brings up for the whole
 * class, and each test begins on the menu screen with the first item selected. Saved values are
 * checked by opening a new SaveStore on the game, which reads back what the menu wrote.
 */
package taltanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	static GameCanvas game;

	@BeforeClass
	public static void start()
	{
		game = Emulator.start();
	}

	@Before
	public void onTheMenu()
	{
		if(game.screenState != GameCanvas.SCREEN_MENU)
			Emulator.goTo(GameCanvas.SCREEN_MENU);
		game.menuIndex = 0;
	}

	@Test
	public void menuComesUpAndItsListWraps()
	{
		assertNotNull(game.menuScreen);
		assertEquals("确定", game.leftText);
		assertEquals("退出", game.rightText);
		Emulator.press('8');
		assertEquals(1, game.menuIndex);
		Emulator.press('2');
		// '8' moves down, while '2' and -1 both move up; -1 from item 0 wraps to item 3, so the
		// list holds four items.
		Emulator.press(-1);
		assertEquals(3, game.menuIndex);
	}

	@Test
	public void soundSwitchIsSavedAndReadBack()
	{
		boolean before = game.table.soundOn;
		Emulator.press('8');
		Emulator.press('8');
		// Two '8' presses reach item 2, the sound switch. -5 and '5' both flip it, and the fresh
		// SaveStore shows that each flip is written at once.
		Emulator.press(-5);
		assertEquals(!before, game.table.soundOn);
		assertEquals(!before, new SaveStore(game).soundOn);
		Emulator.press('5');
		assertEquals(before, new SaveStore(game).soundOn);
	}

	@Test
	public void continueWithoutSaveShowsTipAndStays()
	{
		game.table.hasSave = false;
		Emulator.press('8');
		Emulator.press('5');
		assertTrue(game.hasTip);
		assertEquals("没有存档", game.tipText);
		Emulator.sleep(300);
		assertEquals(GameCanvas.SCREEN_MENU, game.screenState);
		assertEquals(0, game.transitionPhase);
		// '4' only closes the tip; the selection stays on item 1.
		Emulator.press('4');
		assertFalse(game.hasTip);
		assertEquals(1, game.menuIndex);
	}

	@Test
	public void newGameClearsTheSaveAndLeadsThroughTheStoryToTheMatch()
	{
		game.table.hasSave = true;
		game.table.money = 3000;
		Emulator.press('5');
		Emulator.settle(GameCanvas.SCREEN_INTRO);
		assertEquals(1, IntroScene.mode);
		SaveStore saved = new SaveStore(game);
		assertFalse(saved.hasSave);
		assertEquals(0, saved.money);
		// -7 ends the story early and leads into the match.
		Emulator.press(-7);
		Emulator.settle(GameCanvas.SCREEN_GAME);
		assertNotNull(game.gameController);
		assertEquals(0, game.gameController.player.getCounter());
	}

	@Test
	public void wrappedLinesStayWithinTheirWidth()
	{
		// A last line of fewer, wider characters than the line before it is wrapped too.
		int width = Layout.font.stringWidth("iiiiiiii");
		// The text holds no spaces, so both wrappers must break inside the word, and joining the
		// lines must give the text back unchanged.
		Vector[] wrapped = {GraphicsUtil.wrapText("iiiiiiiiWWWW", Layout.font, width, " "),
				SmsDialog.wrapText("iiiiiiiiWWWW", Layout.font, width, " ")};
		for(Vector lines : wrapped)
		{
			assertEquals("iiiiiiiiWWWW", String.join("", lines));
			for(Object line : lines)
				assertTrue(line + " fits", Layout.font.stringWidth((String)line) <= width);
		}
	}

	@Test
	public void saveStoreRecordRoundTrip()
	{
		SaveStore table = new SaveStore(game);
		table.hasSave = true;
		table.money = -1234567;
		table.time = 77;
		table.round = 3;
		table.soundOn = true;
		// Every byte of 0x01020304 differs and money is negative, so a byte-order or sign slip in
		// the record shows up in the read-back.
		table.settings[6] = 0x01020304;
		table.save();
		SaveStore read = new SaveStore(game);
		assertTrue(read.hasSave);
		assertEquals(-1234567, read.money);
		assertEquals(77, read.time);
		assertEquals(3, read.round);
		assertTrue(read.soundOn);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0x01020304}, read.settings);
	}
}
