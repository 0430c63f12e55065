package taltanix;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil
{
	// Draw Clipped
	static void drawClippedImage( Graphics g, Image image, int x, int y, int clipX, int clipY, int clipW, int clipH )
	{
		if ( image != null )
		{
			g.setClip(clipX, clipY, clipW, clipH);
			// x and y are the offset inside the image: with x=16, clipX=100, the image is drawn at
			// 84, so image column 16 lands on screen column 100.
			g.drawImage( image, clipX - x, clipY - y, Graphics.TOP | Graphics.LEFT );
			// Restore the full-screen clip so later drawing is not confined to this region.
			g.setClip( 0, 0, Layout.width, Layout.height );
		}
		else
		{
			System.out.println( "Image Null" );
		}
	}

	// Draw Outlined String
	public static void drawOutlinedString( Graphics g, int color, int outline, String str, int x, int y, int anchor )
	{
		// Draw Outline
		g.setColor( outline );
		// Four one-pixel offsets are drawn before the centre so the main colour ends up on top.
		// Diagonals are not covered. The graphics colour is left set to color.
		g.drawString( str, x + 1, y, anchor );
		g.drawString( str, x - 1, y, anchor );
		g.drawString( str, x, y + 1, anchor );
		g.drawString( str, x, y - 1, anchor );

		// Draw Center
		g.setColor( color );
		g.drawString( str, x, y, anchor );
	}

	// Draw Outlined Wrapped String
	public static void drawWrappedOutlined( Graphics g, String str, int x, int y, int width, int textcolor, int outlinecolor )
	{
		Vector vec = wrapText( str, g.getFont(), width, " ,?!" );

		for ( int i = 0; i < vec.size(); i++ )
		{
			drawOutlinedString( g, textcolor, outlinecolor, (String) vec.elementAt( i ), x, y + g.getFont().getHeight() * i, Graphics.TOP | Graphics.HCENTER );
		}

		vec = null;
	}

	// Draw Wrapped Text
	public static void drawWrappedText( Graphics g, String str, int x, int y, int width, int anchor, int color )
	{
		g.setColor( color );
		Vector vec = wrapText( str, g.getFont(), width, " ,?!" );

		for ( int i = 0; i < vec.size(); i++ )
		{
			g.drawString( (String) vec.elementAt( i ), x, y + g.getFont().getHeight() * i, anchor );
		}

		vec = null;
	}

	// Get Wrapped Lines
	public static Vector wrapText( String str, Font font, int maxwidth, String breakon )
	{
		// Declare Variables
		boolean switchit;
		int i     = 0;
		int startat   = 1;
		int incby   = 0;
		int endat    = 0;
		int searchindex = 0;
		int newindex  = 0;
		Vector vec   = new Vector();

		// Try To Break Text Up Into Lines
		try
		{
			// Loop Until String Is Fully Broken Up
			while ( !str.equals( "" ) )
			{
				// Check For Carrage Return
				searchindex = str.indexOf( "\n" ); switchit = false;

				// A newline forces the break only when the text before it fits; otherwise the
				// width search below is used instead.
				if ( searchindex > 0 ) { if ( font.stringWidth( str.substring( 0, searchindex ) ) > maxwidth ) { switchit = true; } }

				// Break At The Carriage Return Unless It Is Too Wide
				endat = searchindex;

				if ( searchindex == -1 || switchit )
				{
					// Check For Size: a rest no longer than the previous line is taken whole if it fits
					if ( startat >= str.length() && font.stringWidth( str ) <= maxwidth ) { endat = str.length(); } else
					{
						// startat holds the previous line's length as the first guess, stepping
						// down if that is too wide and up otherwise. A rest too wide starts one
						// short of its end.
						startat = Math.min( startat, str.length() - 1 );
						incby = ( font.stringWidth( str.substring( 0, startat ) ) > maxwidth ? -1 : 1 ); endat = startat;

						do
						{
							if ( font.stringWidth( str.substring( 0, endat ) ) <= maxwidth )
							{
								if ( font.stringWidth( str.substring( 0, endat + 1 ) ) > maxwidth ) { break; }
							}

							endat += incby;
						}
						while ( endat != str.length() );
					}

					// Break On Words
					if ( breakon.equals( "" ) ) { } else
					{
						newindex = endat;

						if ( endat == str.length() ) { } else
						{
							do
							{
								// Back up so the line ends just after the last break character. If
								// there is none, the width-based break is kept.
								if ( breakon.indexOf( str.substring( endat - 1, endat ) ) != -1 ) { break; } endat--;
							}
							while ( endat != 0 );

							if ( endat == 0 ) { endat = newindex; }
						}
					}
				}

				startat = endat;

				// Add Substring
				vec.addElement( str.substring( 0, endat ) );

				if ( endat == str.length() ) { str = ""; } else
				{
					str = str.substring( endat );
					// A newline at the start of the remainder ends the line just added and is
					// consumed.
					if ( str.substring( 0, 1 ).equals( "\n" ) ) { str = str.substring( 1 ); }
				}
			}
		}
		catch ( Exception e ) { System.out.println( "getSubsection:" + e ); }

		return ( vec );
	}

	// Recolor
	public static void recolorChunk(byte[] data, boolean darken)
	{
		try
		{
			// Deal With CRC
			int l = 0, crc = -1;

			// Find "PLTE"
			for(int i = 0; i < 100; i++)
			{
				// Looks for the bytes "PLTE" in the first 100 bytes. If none is found, l stays 0,
				// the length read at l-4 throws, and the palette is left unchanged.
				if(data[i] == 80 && data[i+1] == 76 && data[i+2] == 84 && data[i+3] == 69)
				{
					l = i; break;
				}
			}

			// Update CRC
			for(int i = 0; i < 4; i ++) crc = updateCrc(data[l + i], crc);

			// Determine Size
			int size = (data[l-4] << 24) & 0xff000000 |
					(data[l-3] << 16) & 0xff0000 |
					(data[l-2] << 8)  & 0xff00 |
					(data[l-1])
					& 0xff;

			// Adjust Palette RGB Bytes
			for(int i = 0; i < size; i += 3)
			{
				// Palette entries are 3-byte RGB. Darkening (100,50,220) gives (40,50,255). Green
				// is never changed.
				int colormaskR = data[l + 4 + i] & 0xff;
				int colormaskG = data[l + 4 + i + 1] & 0xff;
				int colormaskB = data[l + 4 + i + 2] & 0xff;
				int newR, newB;

				// Shift Toward Blue
				if(darken)
				{
					newR = colormaskR - 60;
					if(newR < 0) newR = 0;
					newB = colormaskB + 60;
					if ( newB > 255 ) newB = 255;
				}

				// Shift Toward Red
				else
				{
					newB = colormaskB - 60;
					if(newB < 0) newB = 0;
					newR = colormaskR + 60;
					if(newR > 255) newR = 255;
				}

				data[l + 4 + i]     = (byte)newR;
				data[l + 4 + i + 1] = (byte)(colormaskG);
				data[l + 4 + i + 2] = (byte)newB;

				crc = updateCrc(data[l + 4 + i], crc);
				crc = updateCrc(data[l + 4 + i + 1], crc);
				crc = updateCrc(data[l + 4 + i + 2], crc);
			}

			// Write CRC
			crc = ~crc;
			// The CRC covers the chunk type and the data. It is seeded with -1, inverted, and
			// written big-endian right after the data.
			data[l + 4 + size]     = (byte)(crc >> 24);
			data[l + 4 + size + 1] = (byte)(crc >> 16);
			data[l + 4 + size + 2] = (byte)(crc >> 8);
			data[l + 4 + size + 3] = (byte)(crc);
		}
		catch(Exception e)
		{
			return;
		}
	}

	/**
	 * Feeds one byte into a reflected CRC-32 (polynomial 0xEDB88320). The caller does the seeding
	 * and the final inversion.
	 */
	public static int updateCrc(byte x, int i)
	{
		i = i ^ (x & 0xff);

		for(int j = 0; j < 8; j++)
		{
			if((i & 1) != 0)
			{
				 i = (i >>> 1) ^ 0xedb88320;
			}
			else
			{
				i >>>= 1;
			}
		}

		return i;
	}
}
