/*
 * Holds the fields of the first IEBCOPY control record in static state and presents them. start
 * checks the identifier, then reads each field through the Set methods from one shared buffer,
 * whose Copy readers consume bytes in sequence. PrintData writes the fields to standard output
 * when the profile allows it, and StartTable renders them into a two-column SWT table. All fields
 * are static, so every reader sees the most recent start. COPYR2's track conversions also read
 * HEADS from here.
 */
package obvaria;

import java.nio.ByteBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/*
 PDS information is stored in two places in an IEBCOPY unload file. The first place is in the file
 attributes themselves (LRECL, BLKSIZE, RECFM), the second place is in the first IEBCOPY control
 record (COPYR1).
 */


public class COPYR1 {

	/**
	 * start compares the three-byte IEBICON value with this constant and stops parsing when they
	 * differ.
	 */
	public final static long HeaderID = 0x00CA6D0F;
	private static ByteBuffer data = null;
	
	/*----------------------------------*/
	/* Fields read from COPYR1          */
	/*----------------------------------*/
	protected static byte  intUNLDFMT   		= 0;
	/**
	 * Fields stay zero until start reads them, and they keep their previous values if a later
	 * start stops at a bad identifier.
	 */
	protected static long  intIEBICON 		= 0;
	protected static int   intDS1DSORG 	= 0;
	protected static int   intBLKSIZE	= 0;
	protected static int   intLRECL	   	= 0;
	protected static int   intRECFM	   	= 0;
	protected static int   intDS1KEYL  	= 0;
	protected static int   intDS1OPTCD 	= 0;
	protected static int   intDS1SMSFG 	= 0;
	protected static int   intULDBLKSZ 	= 0;
 	protected static long  intUCBTYPE 		= 0;
	protected static long  intMAXBLKSZ 	= 0;
	protected static int   intCYLS			= 0;
	protected static int   intHEADS		= 0;
	protected static int   intTRKLEN		= 0;
	protected static int   intOVERHEAD 	= 0;
	protected static int   intKEYOVHEAD 	= 0;
	protected static int   intDEVFLAGS 	= 0;
	protected static int   intTOLERANCE 	= 0;
	protected static int   intHDRCOUNT 	= 0;
	protected static int   intRESV1 		= 0;
	protected static int   intDS1REFD 		= 0;
	protected static long  intDS1SCEXT 	= 0;
	protected static int   intDS1SCAL1 	= 0;
	protected static int   intDS1SCAL3 	= 0;
	protected static long  intDS1LSTAR 	= 0;
	protected static int   intDS1TRBAL 	= 0;
	protected static int   intRESV2 		= 0;

	/*----------------------------------*/
	/* Number of headers                */
	/*----------------------------------*/
	protected static int   intNbrHeaders   = 0;

	
//	COPYR1 fields in the order they are read    Bytes
//   ===================                          =====

//   UNLOADFMT                          1    Unload format flags
//   IEBICON                            3    IEBCOPY identifier x'CA6D0F' or 13,266,191 decimal
//   DS1DSORG                           2
//   BLKSIZE                            2
//   LRECL                              2
//   RECFM                              1
//   DS1KEYL                            1
//   DS1OPTCD                           1
//   DS1SMSFG                           1
//   ULDBLKSZ                           2    Unload block size
//   UCBTYPE                            4
//   MAXBLKSZ                           2
//   NbrHeaders                         2
//   CYLS                               2    Cylinders per device
//   HEADS                              2    Tracks per cylinder
//   TRKLEN                             2    Track length
//   OVERHEAD                           2
//   KEYOVHEAD                          1
//   DEVFLAGS                           1
//   TOLERANCE                          2
//   HDRCOUNT                           2
//   RESV1                              1
//   DS1REFD                            3    Reference date (year - 1900, day), 0 if none
//   DS1SCEXT                           3
//   DS1SCALO                           4    Allocation type and quantity
//   DS1LSTAR                           3
//   DS1TRBAL                           2
//   RESV2                                   not read


	public static int GetLRECL() {
	    return intLRECL;
	}
	
	public static int GetRECFM() {
	    return intRECFM;
	}
	
	public static int GetBLKSIZE() {
	    return intBLKSIZE;
	}

	/**
	 * Each Set method consumes the next field from the buffer. The call order in start must
	 * therefore match the byte layout listed above, or every later field shifts.
	 */
	public static void setUnloadFlag( ByteBuffer buf ) {
	    intUNLDFMT = (byte)Copy.UnsignedByteToInt( buf );
	}
	
	public static void SetIEBICON( ByteBuffer buf ) {
		intIEBICON = Copy.UnsignedThreeByte( buf );	
	}
	
	public static void SetDS1DSORG( ByteBuffer buf ) {
		intDS1DSORG = Copy.UnsignedHalfword( buf );	
	}

	public static void SetBLKSIZE( ByteBuffer buf ) {
		intBLKSIZE = Copy.UnsignedHalfword( buf );
	}

	public static void SetLRECL( ByteBuffer buf ) {
		intLRECL = Copy.UnsignedHalfword( buf );
	}

	public static void SetRECFM( ByteBuffer buf ) {
		intRECFM = Copy.UnsignedByteToInt( buf );
	}

	public static void SetDS1KEYL( ByteBuffer buf ) {
		intDS1KEYL = Copy.UnsignedByteToInt( buf );
	}

	public static void SetDS1OPTCD( ByteBuffer buf ) {
		intDS1OPTCD = Copy.UnsignedByteToInt( buf );
	}

	public static void SetDS1SMSFG( ByteBuffer buf ) {
		intDS1SMSFG = Copy.UnsignedByteToInt( buf );
	}

	public static void SetULDBLKSZ( ByteBuffer buf ) {
		intULDBLKSZ = Copy.UnsignedHalfword( buf );	
	}

	public static void SetUCBTYPE( ByteBuffer buf ) {
		intUCBTYPE = Copy.UnsignedFullword( buf );	
	}

	public static void SetMAXBLKSZ( ByteBuffer buf ) {
		intMAXBLKSZ = Copy.UnsignedHalfword( buf );	
	}

	public static void SetCYLS( ByteBuffer buf ) {
		intCYLS = Copy.UnsignedHalfword( buf );
	}

	public static void SetHEADS( ByteBuffer buf ) {
		intHEADS = Copy.UnsignedHalfword( buf );
	}

	public static void SetTRKLEN( ByteBuffer buf ) {
		intTRKLEN = Copy.UnsignedHalfword( buf );
	}

	public static void SetOVERHEAD( ByteBuffer buf ) {
		intOVERHEAD = Copy.UnsignedHalfword( buf );
	}

	public static void SetKEYOVHEAD( ByteBuffer buf ) {
		intKEYOVHEAD = Copy.UnsignedByteToInt( buf );
	}

	public static void SetDEVFLAGS( ByteBuffer buf ) {
		intDEVFLAGS = Copy.UnsignedByteToInt( buf );
	}

	public static void SetTOLERANCE( ByteBuffer buf ) {
		intTOLERANCE = Copy.UnsignedHalfword( buf );
	}

	public static void SetHDRCOUNT( ByteBuffer buf ) {
		intHDRCOUNT = Copy.UnsignedHalfword( buf );
	}

	public static void SetRESV1( ByteBuffer buf ) {
		intRESV1 = Copy.UnsignedByteToInt( buf );
	}

	/**
	 * Packs the one-byte year offset and the two-byte day as year*1000+day, so the day fills the
	 * last three decimal digits. An all-zero field stays 0 rather than becoming 1900000.
	 */
	public static void SetDS1REFD( ByteBuffer buf ) {
		int year = Copy.UnsignedByteToInt( buf ) + 1900;
		int day = Copy.UnsignedHalfword( buf );	
		intDS1REFD = ( year == 1900 & day == 0 ) ? 0 : year * 1000 + day; 	
	}

	public static void SetDS1SCEXT( ByteBuffer buf ) {
		intDS1SCEXT = Copy.UnsignedThreeByte( buf );
	}

	/**
	 * The four-byte field is split into a one-byte value whose two high bits StartTable reads as
	 * the allocation type, and a three-byte quantity.
	 */
	public static void SetDS1SCALO( ByteBuffer buf ) {
		intDS1SCAL1 = Copy.UnsignedByteToInt( buf );
		intDS1SCAL3 = Copy.UnsignedThreeByte(buf);
	}

	public static void SetDS1LSTAR( ByteBuffer buf ) {
		intDS1LSTAR = Copy.UnsignedThreeByte(buf);
	}

	public static void SetDS1TRBAL( ByteBuffer buf ) {
		intDS1TRBAL = Copy.UnsignedHalfword( buf );
	}

	/**
	 * start never calls this, so RESV2 stays at its prior value unless another caller sets it.
	 */
	public static void SetRESV2( ByteBuffer buf ) {
		intRESV2 = Copy.UnsignedHalfword( buf );
	}
	
	public static void setNbrHeaders( ByteBuffer buf ) {
		intNbrHeaders = Copy.UnsignedHalfword( buf );
	}

	/**
	 * Prints the caption padded to 30 columns, then the value as 8 hex digits and as a 10-wide
	 * decimal. This lines up under the headings that PrintData prints.
	 */
	public static void DisplayIEBCOPYfileAttribute( String caption, long integer ) {
		String s = String.format("%-30s %08X %10d \r\n",caption, integer, integer );
		System.out.print(s);
	}

	/**
	 * Same layout as the decimal form but with no decimal column, for flag-like fields.
	 */
	public static void DisplayIEBCOPYHexAttribute( String caption, long integer ) {
		String s = String.format("%-30s %08X \r\n",caption, integer );
		System.out.print(s);
	}

	/**
	 * Maps known RECFM bytes to a padded label with the hex value in brackets. Any other byte, for
	 * example 0x88, gives a question mark followed by its hex.
	 */
	private static String ReturnIEBCOPYrecfm() {
		
		switch ( intRECFM ) {
	    	case 0x80: return("  F (0x80)");
	    	case 0x82: return(" FM (0x82)");
	    	case 0x84: return(" FA (0x84)");
	    	//-
	    	case 0x90: return(" FB (0x90)");
	    	case 0x92: return("FBM (0x92)");
	    	case 0x94: return("FBA (0x94)");
	    	//-
	    	case 0x40: return("  V (0x40)");
	    	case 0x42: return(" VM (0x42)");
	    	case 0x44: return(" VA (0x44)");
	    	//-
	    	case 0x50: return(" VB (0x50)");
	    	case 0x52: return("VBM (0x52)");
	    	case 0x54: return("VBA (0x54)");
	    	case 0xC0: return("  U (0xC0)");
	    	default: return(String.format("?  (0x%-2x)", intRECFM));
	    }
	}
	
	/**
	 * Parsing reads from the buffer that Copy.EntireBuffer returns. Every later field is read only
	 * after the identifier check passes.
	 */
	public static void start(ByteBuffer buf) {
		
		data = Copy.EntireBuffer( buf, buf.limit() );


		/* verification section*/
		setUnloadFlag( data );
		SetIEBICON( data );
		
		// On a mismatch, only UNLDFMT and IEBICON have been updated, and the method returns
		// without reading the rest.
		if ( intIEBICON != HeaderID ) {
			System.err.printf("************************************************\r\n");
		    System.err.printf("* COPYR1                                       *\r\n");
			System.err.printf("************************************************\r\n");
			System.err.printf("COPYR1 Header not found %04x\r\n\r\n", intIEBICON );
			return;
		}
		
	    SetDS1DSORG( data );
	    SetBLKSIZE( data );
	    SetLRECL( data );
	    SetRECFM( data );
	    // RECFM has just been read, so the PDS type can be derived here. Any exception is ignored,
	    // which leaves profile.pdstype unchanged.
	    try {
	    	profile.pdstype = PDSTYPE.whatis( RECFM.whatis( intRECFM ) );
	    } catch (Exception e) {
	    }
	    SetDS1KEYL( data );
	    SetDS1OPTCD( data );
	    SetDS1SMSFG( data );
	    SetULDBLKSZ( data );
	    SetUCBTYPE( data );
	    SetMAXBLKSZ( data );
	    // The header count sits between MAXBLKSZ and CYLS in the record, so it is read at this
	    // point in the sequence.
	    setNbrHeaders( data );
	    SetCYLS( data );
	    SetHEADS( data );
	    SetTRKLEN( data );
	    SetOVERHEAD( data );
	    SetKEYOVHEAD( data );
	    SetDEVFLAGS( data );
	    SetTOLERANCE( data );
	    SetHDRCOUNT( data );
	    SetRESV1( data );
	    SetDS1REFD( data );
	    SetDS1SCEXT( data );
	    SetDS1SCALO( data );
	    SetDS1LSTAR( data );
	    // RESV2 is not read, which matches the layout table above.
	    SetDS1TRBAL( data );

	}
	

	/**
	 * Prints nothing unless the profile enables PDS information. Otherwise it prints a boxed
	 * title, column headings and one row per field.
	 */
	public static void PrintData() {
		
		if (!profile.TrackPDSInfo()) {
			return;
		}
		
		System.out.printf("+----------------------------------------------+\r\n");
		System.out.printf("| IEBCOPY Header Information                   |\r\n");
	    System.out.printf("+----------------------------------------------+\r\n\r\n");
	 
        System.out.printf("%-30s %8s %10s\r\n","Description", "Hex", "Decimal");
        System.out.println( StringToolBox.repeat("-", 30) + " " + StringToolBox.repeat("-", 8) + " " + StringToolBox.repeat("-", 10) );

	    DisplayIEBCOPYHexAttribute("UNLOADFMT", intUNLDFMT);
	    DisplayIEBCOPYHexAttribute("IEBICON", intIEBICON);
	    DisplayIEBCOPYHexAttribute("DS1DSORG", intDS1DSORG);
	    DisplayIEBCOPYfileAttribute("BLKSIZE", intBLKSIZE);
	    DisplayIEBCOPYfileAttribute("LRECL", intLRECL);
	    DisplayIEBCOPYfileAttribute("RECFM", intRECFM);
	    DisplayIEBCOPYHexAttribute("DS1KEYL", intDS1KEYL);
	    DisplayIEBCOPYHexAttribute("DS1OPTCD", intDS1OPTCD);
	    DisplayIEBCOPYHexAttribute("DS1SMSFG", intDS1SMSFG);
	    DisplayIEBCOPYfileAttribute("ULDBLKSZ", intULDBLKSZ);
	    DisplayIEBCOPYHexAttribute("UCBTYPE", intUCBTYPE);
	    DisplayIEBCOPYfileAttribute("MAXBLKSZ", intMAXBLKSZ);
	    DisplayIEBCOPYfileAttribute("CYLS", intCYLS);
	    DisplayIEBCOPYfileAttribute("HEADS", intHEADS);
	    DisplayIEBCOPYfileAttribute("TRKLEN", intTRKLEN);
	    DisplayIEBCOPYfileAttribute("OVERHEAD", intOVERHEAD);
	    DisplayIEBCOPYfileAttribute("KEYOVHEAD", intKEYOVHEAD);
	    DisplayIEBCOPYHexAttribute("DEVFLAGS", intDEVFLAGS);
	    DisplayIEBCOPYfileAttribute("TOLERANCE", intTOLERANCE);
	    DisplayIEBCOPYfileAttribute("HDRCOUNT", intHDRCOUNT);
	    DisplayIEBCOPYHexAttribute("RESV1", intRESV1);
	    DisplayIEBCOPYHexAttribute("DS1REFD", intDS1REFD);
	    DisplayIEBCOPYHexAttribute("DS1SCEXT", intDS1SCEXT);
	    // Only the three-byte quantity is shown for DS1SCALO. The type byte intDS1SCAL1 is not
	    // printed.
	    DisplayIEBCOPYHexAttribute("DS1SCALO", intDS1SCAL3);
	    DisplayIEBCOPYHexAttribute("DS1LSTAR", intDS1LSTAR);
	    DisplayIEBCOPYHexAttribute("DS1TRBAL", intDS1TRBAL);
	    DisplayIEBCOPYHexAttribute("RESV2", intRESV2);
	    
	    System.out.println();
	    
	}

	/**
	 * Builds a two-column table of field names and formatted values inside the given composite,
	 * using the static fields as they stand now. It returns the table so the caller can manage it.
	 */
	public static Table StartTable( Composite composite) {

		Table table;

	    // Row indexes into description and value. Each constant must equal the position of its
	    // field in both arrays.
	    final int 	nUNLDFMT		= 0;
	    final int 	nIEBICON		= 1;
	    final int 	nDSORG			= 2;
	    final int 	nBLKSIZE		= 3;
	    final int 	nLRECL			= 4;
	    final int 	nRECFM			= 5;
	    final int 	nKEYLENGTH		= 6;
	    final int 	nOPTCD			= 7;
	    final int 	nSMSFLAGS		= 8;
	    final int 	nULDBLKSZ		= 9;
		final int 	nUCBTYPE		= 10;
	    final int 	nMAXBLKSZ		= 11;
	    final int 	nCYLS			= 12;
	    final int 	nHEADS			= 13;
	    final int 	nTRKLEN			= 14;
	    final int 	nOVERHEAD		= 15;
	    final int 	nKEYOVRHD		= 16;
	    final int 	nDEVFLAGS		= 17;
	    final int 	nTOLERANCE		= 18;
	    final int 	nHEADERS		= 19;
	    final int 	nRESV1			= 20;
	    final int 	nREFDATE		= 21;
	    final int 	nEXTENTS		= 22;
	    final int 	nALLOTYPE		= 23;
	    final int 	nLSTAR			= 24;
	    final int 	nTRKBAL			= 25;
	    final int 	nRESV2			= 26;
	    
	    // display order of the rows
	    int[] order = { nUNLDFMT, nIEBICON, nLRECL, nBLKSIZE, nRECFM, nULDBLKSZ, nUCBTYPE, nMAXBLKSZ, nCYLS, nHEADS, nTRKLEN,  
	                    nOVERHEAD, nKEYOVRHD, nDEVFLAGS, nTOLERANCE, nHEADERS, nREFDATE, nDSORG, nKEYLENGTH, nOPTCD, nSMSFLAGS,
	    				nEXTENTS, nALLOTYPE, nLSTAR, nTRKBAL  
	    };
	    
		String[] tblHeadings = {
	       	"Fields", 
	       	"values" 
	    };

		//
	    // Fixed list of field descriptions, indexed like the values below
	    // 
	    String[] description = {
	    		"Original PDS Type",
	    		"IEBCOPY Identifier",
	          	"DS1DSORG",          
	          	"BLKSIZE",     
	          	"LRECL",     
	          	"RECFM",       
	          	"DS1KEYL",      
	          	"DS1OPTCD",       
	          	"DS1SMSFG",        
	          	"Unload block size",
	          	"UCBTYPE",                          
	          	"MAXBLKSZ",               
	          	"Cylinders per device",
	          	"Tracks per cylinder",        
	          	"Track length",       
	          	"OVERHEAD",  
	          	"KEYOVHEAD",     
	          	"DEVFLAGS",            
	          	"TOLERANCE",         
	          	"HDRCOUNT",         
	          	"RESV1",
	          	"Reference date",
	          	"DS1SCEXT",         
	          	"DS1SCALO",        
	          	"DS1LSTAR",          
	          	"DS1TRBAL",  
	          	"RESV2"
	    };

	    // Same positions as description, so a field added to one must go into the other at the
	    // same index. Narrower fields widen to long here.
	    long value[] = {
	    		intUNLDFMT,     	
	    		intIEBICON,
		  		intDS1DSORG, 
	    		intBLKSIZE,	 
	    		intLRECL,	     
	    		intRECFM,	   
	    		intDS1KEYL, 		
	    		intDS1OPTCD,		
	    		intDS1SMSFG,		
	    		intULDBLKSZ,	
		 		intUCBTYPE, 
	    		intMAXBLKSZ,	
	    		intCYLS,		    
	    		intHEADS,		   
	    		intTRKLEN,		
	    		intOVERHEAD,		
	    		intKEYOVHEAD,
	    		intDEVFLAGS, 		
	    		intTOLERANCE,	
	    		intHDRCOUNT,		
	    		intRESV1, 			
	    		intDS1REFD,		
	    		intDS1SCEXT,		   
	    		intDS1SCAL3,		    
	    		intDS1LSTAR,		   
	    		intDS1TRBAL, 	
	    		intRESV2, 	
	    };
	    
		String s = null;
		
		// Actual code for the table
		   
	    table = new Table( composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION );
	    table.setLinesVisible( true );
	    table.setHeaderVisible( true );		    
	    // Fills and grabs space in both directions. The 40-pixel height hint is only a preferred
	    // height that the layout may enlarge.
	    GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true );
	    gridData.heightHint = 40;
	    table.setLayoutData( gridData );
	    
	    //
	    // create the table fields
	    //
		TableColumn tblColumn0   = null;
		TableColumn tblColumn1   = null;

	    // create the columns
	    tblColumn0 = new TableColumn( table, SWT.NONE );
        tblColumn0.setText( tblHeadings[0] );	
        tblColumn1 = new TableColumn( table, SWT.RIGHT );
        tblColumn1.setText( tblHeadings[1] );	
	    
        // format the fields
        Font font = new Font( null, "Courier New", 10, SWT.NORMAL );
        // The font is an operating-system resource, so it is released when the table is disposed.
        table.addDisposeListener( e -> font.dispose() );
	    TableItem item;
	    int j = 0;
	    
	    // Rows appear in the sequence given by order, which holds 25 of the 27 indexes. RESV1 (20)
	    // and RESV2 (26) never get a row.
	    for ( int i = 0; i < order.length; i++ ) {
	    		
	    	item = new TableItem (table, SWT.NONE );
	    	
	    	j = order[i];
	    	item.setText( 0, description[j] );
		    item.setFont( font );
		    
		    // Each case chooses a display format for the field at index j. Fields with no case
		    // fall to plain decimal.
		    switch (j) {
		    	case nIEBICON:	// IEBICON
					s = String.format("0x%06X", value[j] );
				    item.setText( 1, s );   	
		    	
		    	break;
		    	
		    	case nDSORG:	// DS1DSORG
					s = String.format("0x%04X", value[j] );
					item.setText( 1, s );
					
		    	break;
		    	
		    	case nUCBTYPE:	// UCBTYPE
					s = String.format("0x%08X", value[j] );
					item.setText( 1, s );
					
		    	break;
		    	
		    	case nUNLDFMT:		// UNLDFMT
		    		
		    		// Only the low bit of the unload flags is checked. 0x01 shows PDS/e, and a
		    		// clear bit shows a traditional PDS.
		    		String pdsFmt  = (intUNLDFMT & 0x01) != 0 ? "PDS/e" 		: "Traditional PDS" ;
		    			
		    		item.setText( 1, pdsFmt );
		    	
		    		break;
					    		    
		    	case nOPTCD: 	    // OPTCD
		    	// Both one-byte flag fields share two-digit hex formatting.
		    	case nDEVFLAGS:		// DEVICEFLAGS	    		    		
		    		
		    		s = String.format("0x%02X", value[j] );
					item.setText( 1, s );
		    	
		    	
		    	break;
		    	
		    	case nRECFM:
		    		s = ReturnIEBCOPYrecfm();
		    		item.setText( 1, s );
		    	break;
		    	
		    	case nREFDATE:
		    		// Reverses the year*1000+day packing from SetDS1REFD. For example, x = 1950123
		    		// gives year 1950 and day 123, shown as "1950.123", while 0 is shown as "0".
		    		long x = value[j];
		    		String date = null;

			    	if (x == 0) 
			    		date = "0";
			    	
			    	else {
				    	int year 	= (int)(x / 1000);
				    	int day 	= (int)(x % 1000);
	
			    		date = String.format("%4d.%03d", year, day);
			    	}
		    		
		    		item.setText( 1, date );
		    	break;
		    	
		    	case nSMSFLAGS:
		    		s = String.format("0x%02X", value[j] );
		    		item.setText( 1, s );
		    	break;
		    	
		    	case nALLOTYPE:

		    		// allocation type is in the two high bits
		    		int alloc = intDS1SCAL1 & 0xC0;
		    		
		    		// When both the type bits and the quantity are zero, a bare "0" is shown and
		    		// the type lookup is skipped.
		    		if ( ( alloc == 0 ) & ( intDS1SCAL3 == 0 )  ) {
		    			item.setText( 1, "0");
		    			break;
		    		}
		    		// Masked type 0x80 is tracks, 0xC0 cylinders and 0x40 blocks. Zero type bits
		    		// with a nonzero quantity give no prefix.
		    		switch ( alloc ) {
		    			case 0x80:  s = "Trk ";
		    			break;
		    			case 0xC0: 	s = "Cyl ";
	    				break;
		    			case 0x40:  s = "Blk ";
	    				break;
	    				default:    s = "";
	    			    break;
		    		}
		    	
		    		
		    		// For example, a type byte 0xC1 with quantity 15 masks to 0xC0 and shows "Cyl
		    		// 15".
		    		s += Integer.toString( intDS1SCAL3 );
		    		item.setText( 1, s);
		    		
		    	break;
		    	
				default: 
		    		item.setText( 1, Long.toString(value[j]) );
		    	break;
		    }
	    }
	    
	    // pack every column
	    for (int i = 0; i < tblHeadings.length; i++) {
	    	// Columns are packed to their content first, so the doubling below starts from the
	    	// packed width.
	    	table.getColumn(i).pack();
	    }
	    
	    // make the first column very wide
	    int w0        = tblColumn0.getWidth();
	    tblColumn0.setWidth(w0*2);

	    return ( table );
		
	}
	
}
