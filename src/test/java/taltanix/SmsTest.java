/*
 * Buys the paid items from the in-game menu through SmsDialog, with the stub Connection deciding
 * whether a send succeeds. buy opens the menu with -6 and picks an item, and pay confirms and then
 * accepts the success. The tests then check what the purchase granted and that the canvas is shown
 * again.
 */
package taltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The paid items: SmsDialog sends through the billing stand-in, unpaid unless a test says so. */
public class SmsTest
{
	static GameCanvas game;
	GameController match;

	/** A fresh match in which you deal, at your discard. */
	@Before
	public void newMatch()
	{
		// The accepting flag is static in the stub, so each test resets it before making any
		// purchase.
		Connection.accept(false);
		match = Emulator.newMatch();
		game = Emulator.game;
		// Any offers the deal opens with are passed with -7 until the player is at a discard.
		while(match.phase == GameController.OFFER)
			Emulator.press(-7);
		assertEquals(GameController.DISCARD, match.phase);
	}

	private SmsDialog buy(int item)
	{
		Emulator.press(-6);
		for(int i = 0; i < item; i++)
			Emulator.press('8');
		Emulator.press('5');
		Emulator.until("the SMS dialog", () -> match.sms != null);
		SmsDialog sms = match.sms;
		Emulator.until("the dialog shown", () -> Display.getDisplay(game.midlet).getCurrent() == sms);
		assertEquals(SmsDialog.STATE_CONFIRM, sms.state);
		return sms;
	}

	/** Confirms, and answers OK to the success the stand-in was told to give. */
	private void pay(SmsDialog sms)
	{
		sms.commandAction(sms.okCommand, sms);
		Emulator.until("the sent SMS", () -> sms.state == SmsDialog.STATE_SUCCESS);
		assertEquals(sms.address, Connection.sentNumber());
		assertEquals(sms.payloadText, Connection.sentText());
		sms.commandAction(sms.okCommand, sms);
		// The second OK closes the dialog with result 1; the cancelled purchase below ends with 2.
		assertEquals(1, sms.resultCode);
		Emulator.until("the canvas back", () -> Display.getDisplay(game.midlet).getCurrent() == game);
	}

	@Test
	public void unpaidSendOffersRetryAndCancelGrantsNothing()
	{
		SmsDialog sms = buy(1);
		sms.commandAction(sms.okCommand, sms);
		Emulator.until("the retry state", () -> sms.state == SmsDialog.STATE_RETRY);
		assertEquals("重试", sms.okCommand.getLabel());
		assertEquals("返回", sms.cancelCommand.getLabel());
		// Cancel from retry goes back to confirm, and a second cancel leaves the dialog.
		sms.commandAction(sms.cancelCommand, sms);
		assertEquals(SmsDialog.STATE_CONFIRM, sms.state);
		sms.commandAction(sms.cancelCommand, sms);
		assertEquals(2, sms.resultCode);
		Emulator.until("the canvas back", () -> Display.getDisplay(game.midlet).getCurrent() == game);
		assertTrue(game.hasTip);
		Emulator.press('5');
		assertFalse(game.hasTip);
		assertTrue(match.menuOpen);
		assertFalse(match.swapPaid);
		assertFalse(match.goodTiles);
		Emulator.press(-7);
		assertFalse(match.menuOpen);
		assertEquals(GameController.DISCARD, match.phase);
	}

	@Test
	public void paidSwapPutsTheChosenWallTileInYourHand()
	{
		Connection.accept(true);
		pay(buy(1));
		assertEquals("换牌", Connection.sentText());
		Emulator.until("the swap", () -> match.phase == GameController.SWAP_HAND);
		// '4' moves the cursor from 13 to 12, so mine is the last held tile.
		Emulator.press('4');
		byte mine = match.player.getTile((byte)12);
		Emulator.press('5');
		assertEquals(GameController.SWAP_WALL, match.phase);
		Vector choices = match.swapChoices;
		assertTrue(choices.size() > 1);
		// If the first wall choice is the same code as the tile going out, '6' moves to the next
		// choice so that the swap changes the hand.
		if(((Byte)choices.elementAt(0)).byteValue() == mine)
			Emulator.press('6');
		byte chosen = ((Byte)choices.elementAt(match.swapIndex)).byteValue();
		// Codes above 30 count as group 3 and the others divide by 10 into groups 0 to 2 (17 gives
		// 1), so the chosen tile must be in the same group as mine.
		assertEquals(mine > 30 ? 3 : mine / 10, chosen > 30 ? 3 : chosen / 10);
		int minesBefore = count(match.player.getTilesCopy(), mine);
		int chosenBefore = count(match.player.getTilesCopy(), chosen);
		Emulator.press('5');
		assertEquals(GameController.DISCARD, match.phase);
		assertEquals(minesBefore - 1, count(match.player.getTilesCopy(), mine));
		assertEquals(chosenBefore + 1, count(match.player.getTilesCopy(), chosen));

		// Every code is still held four times by the wall and the two hands.
		Vector all = match.player.getTilesCopy();
		all.addAll(match.robot.getTilesCopy());
		all.addElement(new Byte(match.player.pendingTile));
		for(int i = match.wall.getDrawPos(); i < 136 - match.wall.getDrawnCount(); i++)
			all.addElement(new Byte(match.wall.getTile(i)));
		for(int code = 1; code < 38; code++)
			assertEquals("code " + code, code % 10 == 0 ? 0 : 4, count(all, code));
	}

	private static int count(Vector tiles, int code)
	{
		int count = 0;
		for(int i = 0; i < tiles.size(); i++)
			if(((Byte)tiles.elementAt(i)).byteValue() == code)
				count++;
		return count;
	}

	@Test
	public void paidGoodTilesDealYouThePatternNextDeal()
	{
		Connection.accept(true);
		pay(buy(2));
		assertEquals("好牌", Connection.sentText());
		assertTrue(match.goodTiles);

		// Pattern 16 is 1 1 1 2 2 2 3 3 3 4 4 4.
		long seed = 0;
		// This finds the smallest seed whose first nextInt(29) is 16; with game.random reset to
		// it, the next deal's pattern draw gives 16.
		while(new Random(seed).nextInt(29) != 16)
			seed++;
		Emulator.hold();
		game.random = new Random(seed);
		match.player = Emulator.hand(0, 1, 2, 3, 5, 9, 11, 15, 19, 23, 27, 31, 35, 35);
		match.player.pendingTile = 21;
		match.player.cursor = 13;
		match.robot = Emulator.hand(1, 2, 6, 14, 18, 22, 26, 29, 32, 33, 34, 36, 37, 4);
		// The wall is emptied, so that '5' leads to a drawn deal and then to the new deal.
		while(match.wall.getDrawPos() < 136 - match.wall.getDrawnCount())
			match.wall.drawTile();
		Emulator.resume();
		Emulator.press('5');
		Emulator.until("the drawn deal", () -> match.phase == GameController.DRAWN);
		Emulator.press('5');
		assertFalse(match.goodTiles);
		Vector yours = match.player.getTilesCopy();
		yours.addElement(new Byte(match.player.pendingTile));
		for(int code = 1; code < 5; code++)
			assertTrue(count(yours, code) >= 3);
	}
}
