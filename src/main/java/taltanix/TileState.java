/*
 * Pairs a tile's kind, fixed at construction, with a value that can be changed later; the
 * constants name fourteen kind codes, 0 to 13.
 */
package taltanix;

public final class TileState
{
	// Tile States
	public static final byte KIND_0   = 0;
	public static final byte KIND_1   = 1;
	public static final byte KIND_2   = 2;
	public static final byte KIND_3   = 3;
	public static final byte KIND_4   = 4;
	public static final byte KIND_5   = 5;
	public static final byte KIND_6   = 6;
	public static final byte KIND_7   = 7;
	public static final byte KIND_8   = 8;
	public static final byte KIND_9   = 9;
	public static final byte KIND_10  = 10;
	public static final byte KIND_11  = 11;
	public static final byte KIND_12  = 12;
	public static final byte KIND_13  = 13;

	// Data
	private byte			kind;
	private byte			value;
	
	
	/**
	 * Takes the value first and the kind second, so swapped arguments compile but store each in
	 * the other field.
	 */
	public TileState( byte value, byte kind )
	{
		this.value = value;
		this.kind  = kind;
	}

	public byte getKind()
	{
		return kind;
	}
	
	public byte getValue()
	{
		return value;
	}
	
	public void setValue( byte value )
	{
		this.value = value;
	}
}
