/*
 * Key 2 wraps the menu selection up to the exit row and 5 chooses it, which must stop the game
 * thread.
 */
package taltanix;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitItemEndsTheMidlet()
	{
		GameCanvas game = Emulator.start();
		Emulator.press('2');
		Emulator.press('5');
		Emulator.until("the game thread to stop", () -> game.thread == null);
		assertFalse(game.running);
	}
}
