/*
 * Keeps the save flag, money, time, round, sound flag and seven settings in a single record store
 * record, packing them into a byte buffer through a shared cursor. The constructor loads at once,
 * and load reads the fields in the same order save writes them. If the store cannot be opened, the
 * fields are reset and written out as a fresh save. Each save replaces the whole store with a new
 * one holding the buffer as one record.
 */
package taltanix;

import javax.microedition.rms.RecordStore;

public class SaveStore
{
	// Constants
	private static final byte   FORMAT_VERSION    = 1;
	private static final String STORE_NAME    = "MET_MJ13TILE_RMS2";
	/**
	 * A save fills only the first 42 bytes (two flag bytes and eleven four-byte ints), yet the
	 * whole array is stored.
	 */
	private static final int  BUFFER_SIZE = 4096;
	
	// Buffer
	private int     	 position;
	/**
	 * Replaced by the stored record on load, so its length then follows that record.
	 */
	private byte[]     buffer;
	
	// RMS
	private RecordStore store;
	
	// Stuff
	boolean hasSave;
	int time;
	int money;
	int round;
	int[] settings = new int[7];
	boolean soundOn;
	
	boolean enabled = true;
	
	GameCanvas game;	

	public SaveStore(GameCanvas g)
	{
		// Declarations
		money = 0;
		time = 0;
		round = 0;
		soundOn = false;

		game = g;
		
		// Allocate Buffer
		buffer          = new byte[BUFFER_SIZE];
		
		// A record too short for the fields makes readByte run past the buffer end; that lands
		// here and the store is deleted.
		try
		{
			// Load RMS
			load();
		}
		catch (Exception e)
		{
			// Delete RMS
			deleteStore();
		}

	}
	
	public void load()
	{
		// On failure tryOpenStore has already written defaults, so nothing is read.
		if (tryOpenStore())
		{
			// Fields carry no tags, so this order must match save's exactly.
			this.hasSave = this.readFlag();
			this.money = this.readInt();
			this.time = this.readInt();
			this.round = this.readInt();
			this.soundOn = this.readFlag();
			
			for (int i = 0; i < settings.length; i++)
			{
				this.settings[i] = this.readInt();
			}
		}
	}
	
	public void reset()
	{
		this.hasSave = false;
		this.money = 0;
		this.time = 2000;
		this.round = 0;
		this.soundOn = false;
		
		for (int i = 0; i < settings.length; i++)
		{
			this.settings[i] = 0;
		}
	}
	
	public void save()
	{
		// Rewinding makes each save overwrite from the start; bytes past those written keep their
		// earlier contents.
		this.position    = 0;

		this.writeFlag(hasSave);
		this.writeInt(money);
		this.writeInt(time);
		this.writeInt(round);
		this.writeFlag(soundOn);
		
		for (int i = 0; i < settings.length; i++)
		{
			this.writeInt(settings[i]);
		}

		this.writeStore();
	}

	private void writeStore()
	{
		// Delete RMS
		try { RecordStore.deleteRecordStore(STORE_NAME); }
		catch ( Exception e ) { System.out.println("DELETE2: "+e); }
		
		// Open RMS
		try
		{
			// The store was just deleted, so this first record gets id 1, the one tryOpenStore
			// reads.
			store = RecordStore.openRecordStore( STORE_NAME, true );
			
			// Add To Save
			store.addRecord(this.buffer, 0, this.buffer.length);
			
			// Close
			store.closeRecordStore();

			store = null;
		}
		catch (Exception e)
		{
			System.out.println("SAVE: "+e);
			
			// Close, so the next save can delete the store
			try { store.closeRecordStore(); }
			catch ( Exception e2 ) { }
			
			store = null;
		}

	}
	
	private boolean tryOpenStore()
	{
		try
		{
			// Open RMS
			store = RecordStore.openRecordStore( STORE_NAME, false );
			
			// Get Buffer Record
			this.buffer = store.getRecord(1);
			
			// Close
			store.closeRecordStore();

			store = null;
			
			// Reset Position
			this.position    = 0;
			
			return true;
		}
		
		// Exception?
		catch (Exception e)
		{
			e.printStackTrace();
			
			// Close, so the fresh save can delete the store
			try { store.closeRecordStore(); }
			catch ( Exception e2 ) { }
			
			store = null;
			
			// Reset
			this.reset();
			
			// Save Fresh
			this.save();
			
			this.position    = 0;

			return false;
		}
	}
	
	private void deleteStore()
	{
		// Delete RMS
		try { RecordStore.deleteRecordStore(STORE_NAME); }
		catch ( Exception e ) { e.printStackTrace();}
		
		System.out.println("RMS deleted successfully!");		
	}
	
	private boolean readFlag()
	{
		return (this.readByte() == (byte)1);
	}
		
	private void writeFlag(boolean flag)
	{
		this.writeByte((byte)(flag ? 1 : 0));
	}
		
	private byte readByte()
	{
		return (buffer[position++]);
	}

	private void writeByte(byte b)
	{
		buffer[position] = b;
		
		position++;
	}		
	
	private int readInt()
	{
		// Little-endian: bytes 0x2C, 0x01, 0, 0 give 0x2C | 0x0100 = 300; each mask drops the sign
		// extension of a negative byte.
		return (readByte() & 0xff) |
			(readByte() << 8 & 0xff00) | 
			(readByte() << 16 & 0xff0000) | 
			(readByte() << 24 & 0xff000000);
	}		
	
	private void writeInt(int i)
	{
		writeByte((byte) (i & 0xff));
		writeByte((byte) ((i & 0xff00) >> 8));
		
		writeByte((byte) ((i & 0xff0000) >> 16));
		writeByte((byte) ((i & 0xff000000) >> 24));
	}
	
	private String readString()
	{
		byte[] strBuff = new byte[this.readInt()];
		
		for (int i = 0; i < strBuff.length; i++)
		{
			strBuff[i] = this.readByte();
		}
		
		try
		{
			return new String(strBuff);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	private void writeString(String str)
	{
		byte[] strBuff = null;
		
		try
		{
			strBuff = str.getBytes("UTF-8");
		}
		catch (Exception e)
		{
		}
		
		this.writeInt(strBuff.length);
		
		for (int i = 0; i < strBuff.length; i++)
		{
			this.writeByte(strBuff[i]);
		}
	}		
	
	private char readChar()
	{
		return (char)( (char)(readByte() & 0x00ff) | ( (char)readByte() << 8 & 0xff00) );
	}
	
	private void writeChar(char c)
	{
		writeByte((byte) (c & 0xff));
		writeByte((byte) ((c & 0xff00) >> 8));
	}
}
