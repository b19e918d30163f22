/*
 * Reads the DEB entries from the second IEBCOPY control record into the static DEBArray. It then
 * converts between absolute CCHHR disk addresses and track offsets relative to the data set by
 * walking those extents in order. Both conversions use COPYR1.intHEADS as tracks per cylinder.
 * COPYR1.start must therefore have filled it, and start here must have loaded the extents, before
 * either conversion is called.
 */
package obvaria;

import java.nio.ByteBuffer;
import java.util.ArrayList;

//
//	COPYR2 reads the DEB entries from the second IEBCOPY control record.
//


public class COPYR2 {

	/**
	 * Counts entries across all calls to start, as DEBArray does, because neither is ever reset.
	 */
	private static int entries = 0;
	
	//
	// DEBArray holds one entry per 16 byte DEB entry in the record
	// 
	public static ArrayList<DebEntry> DEBArray = new ArrayList<DebEntry>();
	
	public static void start(ByteBuffer buf) {
	
		// Rewinds so the length check and parsing begin at byte 0. The length must be 4 plus a
		// multiple of 16, otherwise the process exits with status 2.
		buf.rewind();
		
		//	Confirm record length
		if ( (buf.limit() - 4) % 16 != 0 ) {
			System.err.printf("************************************************\r\n");
		    System.err.printf("* COPYR2                                       *\r\n");
			System.err.printf("************************************************\r\n");
			System.err.printf("IEBCOPY Record #2 is of invalid length, %d\r\n\r\n", buf.limit() );
			System.exit(2);
		}
		
		//	Copy the buffer 
		Copy.EntireBuffer( buf, 16 );
		
		if ( profile.TrackDEBValues() ) {
			System.out.printf("+----------------------------------------------+\r\n");
			System.out.printf("| DEB Entry Information                        |\r\n");
		    System.out.printf("+----------------------------------------------+\r\n\r\n");
		 
			System.out.printf("   file            --start-- ---end--- (dec)\r\n");
			System.out.printf(" # mask    ucb bin  cyl  trk  cyl  trk  trks\r\n");
			System.out.printf("-- ---- ------ --- ---- ---- ---- ---- ----- \r\n");
		}
		
	    ByteBuffer data = ByteBuffer.allocate( 16 );
	    
	    // as long as the buffer can store information keep at it
	    
	    int nTracks =0;
	    DebEntry work = null;
        // Reads 16-byte entries while more than 16 bytes remain past the position.
        while ( buf.position() + 16 < buf.limit() ) {
        	
        	data.flip();
        	
        	data = Copy.Buffer(buf, 16);

        	// Entry layout: 1-byte mask, 3-byte UCB address, then six halfwords (bin, start
        	// cylinder and track, end cylinder and track, track count), 16 bytes in all.
        	int filemask = Copy.UnsignedByteToInt( data );
			long ucbaddr = Copy.UnsignedThreeByte( data );
			
			// A zero UCB address ends the list early, and that entry is not stored.
			if ( ucbaddr == 0)
				break;
			
			int bin = Copy.UnsignedHalfword( data );
			int startcyl = Copy.UnsignedHalfword( data );	
			int starttrk = Copy.UnsignedHalfword( data );	
			int endcyl   = Copy.UnsignedHalfword( data );	
			int endtrk   = Copy.UnsignedHalfword( data );
			int tracks   = Copy.UnsignedHalfword( data );
			
			work = new DebEntry( filemask, ucbaddr, bin, startcyl, starttrk, endcyl, endtrk, tracks );
			DEBArray.add( work );
			entries++;
			// Running total of tracks over all extents, printed under the table.
			nTracks += tracks;
			
			if ( profile.TrackDEBValues() )
				System.out.printf( "%2d  %02x  %06x  %02x %04x %04x %04x %04x %5d \r\n", entries, work.getFilemask(), work.getUcbaddr(), work.getBin(), work.getStartCyl(), work.getStartTrk(), work.getEndCyl(), work.getEndTrk(), work.getTracks() );
        }
            	            	        	
		if ( profile.TrackDEBValues() ) {
			System.out.printf("                                       ----- \r\n");
			System.out.printf("                                       %5d (decimal)\r\n\r\n", nTracks );
		}		
	}
	
	/**
	 * Splits cchhr into r (low byte), hh (next two bytes) and cc. For each extent that does not
	 * hold (cc, hh), it adds that extent's track count, then adds the offset within the extent
	 * that does.
	 */
	static int ttr( long cchhr ) {
		
		int r = (int)(cchhr % 256);		// get r in cchhr
		int cchh = (int)(cchhr / 256);	// move r out
	
		
		int hh = cchh % 65536;			// separate hh
		int cc = cchh / 65536;     		// separate cc
		int tt = 0;
		
		int startcyl = 0;
		int starttrk = 0;
		
		// find the extent holding the address, counting the tracks before it
		for ( int i=0; i<DEBArray.size(); i++ ) {
			DebEntry work = DEBArray.get(i);
			
			startcyl = work.getStartCyl();
			starttrk = work.getStartTrk();
			int endcyl = work.getEndCyl();
			int endtrk = work.getEndTrk();
			
			long lower = startcyl * 65536 + starttrk;
			long upper = endcyl   * 65536 + endtrk;
			long current = cc     * 65536 + hh;
			
			if ( lower <= current & current <= upper ) {
				break;	
			}
			
			tt += work.getTracks();
		}
		
		// If no extent matches, startcyl and starttrk come from the last extent. For example, with
		// 15 heads, a first extent of 30 tracks and a second starting at cylinder 10 track 0,
		// cylinder 10 head 2 record 3 gives tt = 30 + 2 = 32 and ttr = 32*256+3 = 8195.
		tt = tt + ((cc - startcyl) * COPYR1.intHEADS + (hh - starttrk));		
		int ttr = (tt * 256) + r;
		return ( ttr );
	}

	/**
	 * Inverse of ttr. It subtracts each extent's track count until the remaining offset falls
	 * inside one, then rebuilds the absolute cylinder and head.
	 */
	static long cchhr( int ttr ) {
		
		int r  	= ttr % 256;  		// remove the record
		int tt 	= ttr / 256; 		// track number
		
		int startcyl = 0;
		int starttrk = 0;
		
		for ( int i=0; i < DEBArray.size(); i++ ) {
			DebEntry work = DEBArray.get(i);
			
			int trks = work.getTracks();
			startcyl = work.getStartCyl();
			starttrk = work.getStartTrk();
				
			// For ttr 8195, tt is 32. The first extent of 30 tracks leaves 2, which is below the
			// second extent's count, so the loop stops there.
			if (tt < trks) 
				break;
				
			tt = tt - trks;
		}
		
		// Continuing the example: 10*15 + 0 + 2 = 152, so cc = 10 and hh = 2. A zero intHEADS
		// makes the divisions throw.
		tt       = startcyl * COPYR1.intHEADS + starttrk + tt;	// absolute track
		int cc 	 = tt / COPYR1.intHEADS;
		tt   	 = tt % COPYR1.intHEADS;

		// Computed in long so the shift of cc past 16 bits does not overflow int.
		long cchhr = ((long) cc * 65536 + tt) * 256 + r;
		
		return ( cchhr );
	}

}
