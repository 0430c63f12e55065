/*
 * Test helper that boots the MIDlet headless once per JVM and reaches into its canvas. until polls
 * a condition for up to 20 seconds, press sends a key down and up with pauses for the game loop,
 * and goTo forces a state switch. newMatch and hand build the fixtures the tests use.
 */
package taltanix;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet under MicroEmulator, once per test JVM, and drives its canvas the way the
 * emulator's keypad does.
 */
final class Emulator
{
	static GameCanvas game;

	static GameCanvas start()
	{
		if(game == null)
		{
			Headless.main(new String[] {"--appclassloader", "system", "taltanix.nurturanceMID"});
			game = nurturanceMID.game;
			// Tests begin only after the main menu is showing.
			settle(GameCanvas.SCREEN_MENU);
		}
		return game;
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void until(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			sleep(20);
		}
	}

	/** Waits until the canvas shows state with no transition running. */
	static void settle(byte state)
	{
		until("state " + state, () -> game.screenState == state && game.transitionPhase == 0);
	}

	static void press(int keyCode)
	{
		game.keyPressed(keyCode);
		sleep(250);
		game.keyReleased(keyCode);
		sleep(150);
	}

	/** Makes the current screen return state, as its update does, and waits for the switch. */
	static void goTo(byte state)
	{
		until("a switch to " + state, () ->
		{
			// pendingState is set again on every poll until a transition is seen to start.
			game.pendingState = state;
			sleep(30);
			return game.transitionPhase > 0;
		});
		settle(state);
	}

	/** The game loop skips its frames while the MIDlet is paused, as after hideNotify. */
	static void hold()
	{
		game.midlet.resumed = true;
		sleep(200);
	}

	static void resume()
	{
		game.midlet.resumed = false;
	}

	/** A fresh match, from the start of a game, in which you deal. */
	static GameController newMatch()
	{
		start();
		// Round 0 is even, so you are the dealer, and 0 points start both counters at zero.
		game.table.round = 0;
		game.table.money = 0;
		goTo(GameCanvas.SCREEN_GAME);
		return game.gameController;
	}

	static Hand hand(int seat, int... tiles)
	{
		Hand hand = new Hand((byte)seat, game);
		// Tiles are added one by one and then sorted, as a deal does.
		for(int tile : tiles)
			hand.addTile((byte)tile);
		hand.sortHand();
		return hand;
	}
}
