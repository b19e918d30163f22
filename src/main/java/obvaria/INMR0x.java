/*
 * Decodes the text units of XMIT control records into static fields, keeping each text value both
 * as its raw EBCDIC bytes and as an ASCII conversion, and each numeric value as an int. start
 * walks a buffer of key, count, length and data halfwords and hands each data element to the
 * setter that matches its key. SetINMDSNAM joins successive name qualifiers with periods. The
 * decoded state is static, so it is shared by all callers and carries over between records.
 * PrintData writes it to standard output when tracking is on, and StartTable lays it out as a
 * two-column SWT table. Call start first, or the fields still hold their zero-filled buffers and
 * zeros.
 */
package obvaria;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class INMR0x {
	// Text unit keys of the INMR0x control records

	public static final int INMTNODE = 0x1001;  // Target node name
    public static final int INMTUID  = 0x1002;  // Target userid
    public static final int INMFNODE = 0x1011;  // Origin node name
    public static final int INMFUID  = 0x1012;  // Origin userid
    public static final int INMFVERS = 0x1023;  // Version number
    public static final int INMFTIME = 0x1024;  // Origin time stamp
    public static final int INMTTIME = 0x1025;  // Destination time stamp
    public static final int INMNUMF  = 0x102F;  // Number of files in transmission
    public static final int INMFACK  = 0x1026;  // Acknowledgement request
    public static final int INMERRCD = 0x1027;  // Receive program error code
    public static final int INMUTILN = 0x1028;  // Name of utility program
    public static final int INMUSERP = 0x1029;  // User parameter string
    public static final int INMRECCT = 0x102A;  // Transmitted record count

    public static final int INMDDNAM = 0x0001; 	// Ddname for file
    public static final int INMDSNAM = 0x0002; 	// Dataset name for file
    public static final int INMMEMBR = 0x0003;  // Transmitted member list
    public static final int INMSECND = 0x000B;
    public static final int INMDIR = 0x000C;
    public static final int INMEXPDT = 0x0022;
    public static final int INMTERM = 0x0028;
    public static final int INMBLKSZ = 0x0030;
    public static final int INMDSORG = 0x003C;
    public static final int INMLRECL = 0x0042;
    public static final int INMRECFM = 0x0049;

    public static final int INMLREF = 0x1020;
    public static final int INMLCHG = 0x1021;
    public static final int INMCREAT = 0x1022;
    public static final int INMSIZE = 0x102C;

    // Key 0x8012 read as a signed halfword
    public static final int INMTYPE = -32750;

    /**
     * Until a setter runs, these buffers are zero-filled. DisplayXMITFILEAttribute then finds a
     * zero first byte and prints nothing. Each setter replaces the field with the buffer that
     * ConvertData.toASCII returns, so the sizes here only apply before decoding.
     */
    protected static ByteBuffer asciiINMTNODE     = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMFNODE     = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMFUID      = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMTUID      = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMFTIME     = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMTTIME     = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMFACK      = ByteBuffer.allocate(64);
    protected static ByteBuffer asciiINMERRCD     = ByteBuffer.allocate(20);
    protected static ByteBuffer asciiINMUTILN     = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMUSERP     = ByteBuffer.allocate(251);
    protected static ByteBuffer asciiINMDDNAM     = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMDSNAM     = ByteBuffer.allocate(44);
    protected static ByteBuffer asciiINMMEMBR     = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMEXPDT     = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMLREF      = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMLCHG      = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMCREAT     = ByteBuffer.allocate(14);
    
    /**
     * The raw EBCDIC bytes are kept next to the ASCII copies. SetINMDSNAM needs ebcdicINMDSNAM to
     * append further qualifiers and then reconverts the whole name.
     */
    protected static ByteBuffer ebcdicINMTNODE     = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMFNODE     = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMFUID      = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMTUID      = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMFTIME     = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMTTIME     = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMFACK      = ByteBuffer.allocate(64);
    protected static ByteBuffer ebcdicINMERRCD     = ByteBuffer.allocate(20);
    protected static ByteBuffer ebcdicINMUTILN     = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMUSERP     = ByteBuffer.allocate(251);
    protected static ByteBuffer ebcdicINMDDNAM     = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMDSNAM     = ByteBuffer.allocate(44);
    protected static ByteBuffer ebcdicINMMEMBR     = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMEXPDT     = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMLREF      = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMLCHG      = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMCREAT     = ByteBuffer.allocate(14);
    
    /**
     * Each int holds a big-endian unsigned value built by its setter. It stays 0 until a record
     * with that key is decoded, and it is never reset between records.
     */
    protected static int intINMVERS = 0;
    protected static int intINMNUMF = 0;
    protected static int intINMRECCT = 0;
    protected static int intINMSECND = 0;
    protected static int intINMDIR = 0;
    protected static int intINMBLKSZ = 0;
    protected static int intINMLRECL = 0;
    protected static int intINMRECFM = 0;
    protected static int intINMSIZE = 0;
    protected static int intINMDSORG = 0;
    protected static int intINMTYPE = 0;
    
    // Dataset type flags
    public static final int VSAM = 0x8; 
    public static final int PDS = 0x200;
    public static final int PS = 0x4000;
    public static final int DataLib = 0x80;
    public static final int PgmLib = 0x40;
    public static final int XFSDS  = 0x4;
    public static final int LFSDS  = 0x1;
    
    public static void DisplayXMITFILEAttribute(String caption, ByteBuffer attribute)
    {
		// Every display helper is gated by profile.TrackXMITInfo(), so with tracking off they
		// produce no output at all.
		if (profile.TrackXMITInfo())
		{
        	// get() reads the byte at the current position and advances it. Because Java bytes are
        	// signed, a first byte of zero or of 0x80 and above suppresses the line. The rewind
        	// below runs only when the line is printed.
        	if (attribute.get() > 0)
        	{
        		attribute.rewind();
        		// new String decodes the whole backing array with the platform default charset.
        		// That includes any trailing zero bytes past the data, and the result goes into
        		// the %s slot after the caption, which is left-padded to 30 columns.
        		String sAttr = new String(attribute.array());
        		String s = String.format("%-30s %s\r\n", caption, sAttr);
        		System.out.print(s);
        	}
		}
    }
     
    public static void DisplayXMITFILEAttribute(String caption, int attribute)
    {
		if (profile.TrackXMITInfo())
		{
        	// Integer attributes are printed whatever their value, including 0.
        	String s = String.format("%-30s %-5d\r\n", caption, attribute);
        	System.out.print(s);
		}
    }
    public static void DisplayXMITFILEHexAttribute(String caption, int attribute)
    {
		if (profile.TrackXMITInfo())
		{
        	// Widening to long and masking keeps only the low 16 bits. For example, -28672 becomes
        	// 0x9000 and prints as 00009000.
        	long t = attribute;
        	t &=0xFFFF;
        	String s = String.format("%-30s %08X \r\n", caption, t);
        	System.out.print(s);
		}
    } 
    
    /**
     * Each plain text setter keeps the given EBCDIC buffer and stores its ASCII conversion. A
     * later call for the same key replaces both values rather than adding to them.
     */
    public static void SetINMTNODE(ByteBuffer buf)
    {
		ebcdicINMTNODE = buf;
		asciiINMTNODE = ConvertData.toASCII(buf);
    }
     
    public static void SetINMTUID(ByteBuffer buf)
    {
		ebcdicINMTUID = buf;
		asciiINMTUID = ConvertData.toASCII(buf);
    }
     
    public static void SetINMFNODE(ByteBuffer buf)
    {
		ebcdicINMFNODE = buf;
		asciiINMFNODE = ConvertData.toASCII(buf);
    }
     
    public static void SetINMFUID(ByteBuffer buf)
    {
		ebcdicINMFUID = buf;
		asciiINMFUID = ConvertData.toASCII(buf);
    } 
    
     public static void SetINMFTIME(ByteBuffer buf)
    {
		ebcdicINMFTIME = buf;
		asciiINMFTIME = ConvertData.toASCII(buf);
    }
     
     public static void SetINMTTIME(ByteBuffer buf)
    {
		ebcdicINMTTIME = buf;
		asciiINMTTIME = ConvertData.toASCII(buf);
    }
    
     public static void SetINMFACK(ByteBuffer buf)
    {
		ebcdicINMFACK = buf;
		asciiINMFACK = ConvertData.toASCII(buf);
    }
     
    /*
	 * Receive Program Error Code
    */
     public static void SetINMERRCD(ByteBuffer buf)
    {
		ebcdicINMERRCD = buf;
		asciiINMERRCD = ConvertData.toASCII(buf);
    }
     
     public static void SetINMUTILN(ByteBuffer buf)
    {
		ebcdicINMUTILN = buf;
		asciiINMUTILN = ConvertData.toASCII(buf);
    }
     
     public static void SetINMUSERP(ByteBuffer buf)
    {
		ebcdicINMUSERP = buf;
		asciiINMUSERP = ConvertData.toASCII(buf);
    }
     
    public static void SetINMDDNAM(ByteBuffer buf)
    {
		ebcdicINMDDNAM = buf;
		asciiINMDDNAM = ConvertData.toASCII(buf);
    } 
    
      /*
       * Can handle multiple dsnames
       * Join with '.'
       */
    public static void SetINMDSNAM(ByteBuffer buf)
    {
        // Decimal 75 is 0x4B, the EBCDIC period placed between name qualifiers.
        byte period = 75;   // EBCDIC '.'
        int bytes = buf.limit();
        byte[] asciiBytes = new byte[bytes];
		// Only the ASCII name's first byte is tested here. start resets asciiINMDSNAM to a fresh
		// zeroed buffer for the first element of each INMDSNAM unit, which is what marks the next
		// qualifier as the start of a new name.
		asciiBytes = asciiINMDSNAM.array();
// If there is no data in asciiINMDSNAM this is the first name part

        if (asciiBytes[0] == 0)
        {
// Start ebcdicINMDSNAM at position 0        	 
			ebcdicINMDSNAM = Copy.EntireBuffer(buf, bytes);
			ebcdicINMDSNAM.mark();
		}
		else     // Multiple DSNAMS
		{
// Append a period
			ebcdicINMDSNAM = Append.Buffer(ebcdicINMDSNAM, period);			
// Append the new part of the name
			ebcdicINMDSNAM = Append.Buffer(ebcdicINMDSNAM, buf);
		}
		// Reconverting the whole joined EBCDIC name makes asciiINMDSNAM non-empty for a non-empty
		// qualifier. Later qualifiers of the same unit therefore take the append branch. For
		// example, qualifiers SYS1 and MACLIB give SYS1.MACLIB.
		asciiINMDSNAM = ConvertData.toASCII(ebcdicINMDSNAM);
  }
  
     public static void SetINMMEMBR(ByteBuffer buf)
    {
		ebcdicINMMEMBR = buf;
		asciiINMMEMBR = ConvertData.toASCII(buf);
    }
    
    public static void SetINMEXPDT(ByteBuffer buf)
    {
        ebcdicINMEXPDT = buf;
        asciiINMEXPDT = ConvertData.toASCII(buf);
    } 
    
    /**
     * Numeric setters fold the bytes big-endian: for each byte, l = l * 256 + unsigned byte. For
     * example, 0x1F 0xA0 gives 31 * 256 + 160 = 8096. The cast to int keeps the low 32 bits, so
     * four bytes of 0xFF give -1.
     */
    public static void SetINMDSORG(ByteBuffer buf)
    {
        // rewind makes decoding start at the first byte whatever position the buffer was left at.
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMDSORG = (int) l;
    } 
    
     public static void SetINMLREF(ByteBuffer buf)
    {
        ebcdicINMLREF = buf;
        asciiINMLREF = ConvertData.toASCII(buf);
    } 
    
     public static void SetINMLCHG(ByteBuffer buf)
    {
        ebcdicINMLCHG = buf;
        asciiINMLCHG = ConvertData.toASCII(buf);
    } 
    
     public static void SetINMCREAT(ByteBuffer buf)
    {
        ebcdicINMCREAT = buf;
        asciiINMCREAT = ConvertData.toASCII(buf);
    } 
    
     /**
      * Uses the same big-endian fold as SetINMDSORG. An empty buffer leaves the value at 0.
      */
     public static void SetINMFVERS(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMVERS = (int) l;
    } 
    
     public static void SetINMNUMF(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMNUMF = (int) l;
    } 
    
     public static void SetINMRECCT(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMRECCT = (int) l;
    } 
    
     public static void SetINMSECND(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMSECND = (int) l;
    } 
    
     public static void SetINMDIR(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMDIR = (int) l;
    } 
    
     public static void SetINMBLKSZ(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMBLKSZ = (int) l;
    } 
    
     public static void SetINMLRECL(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMLRECL = (int) l;
    } 
    
     public static void SetINMRECFM(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMRECFM = (int) l;
    } 
    
     /**
      * Uses the same fold. A size above 2147483647 needs more than 31 bits and wraps negative in
      * the int cast.
      */
     public static void SetINMSIZE(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMSIZE = (int) l;
    } 
     
     
    /**
     * Uses the same fold for the unit under key 0x8012. A single byte 0x80 gives 128.
     */
    public static void SetINMTYPE(ByteBuffer buf)
    {
        buf.rewind();
		int t = 0;
		long l = 0;
		for (int i=0; i < buf.limit(); i++)
		{
			t = (buf.get() & 0x000000FF);
			l = (l * 0x0100) + t; 
		}
		intINMTYPE = (int) l;
    } 
    
    /**
     * Each text unit is a key halfword, a count halfword, then count repetitions of a length
     * halfword followed by that many data bytes. Each element is copied out and passed to its
     * setter, and keys with no case fall to default and are ignored.
     */
    public static void start(ByteBuffer data)
    {
       // Decoding continues only while more than 6 bytes remain, enough for key, count and one
       // length halfword. A tail of 6 bytes or fewer is left unread.
       while (data.remaining() > 6 )
       {
			int TUKey = Copy.getHalfword(data);
			int count = Copy.getHalfword(data);
			// With a zero key, no element lengths are read and the loop goes straight on to the
			// next key and count.
			if (TUKey != 0)
			{
				for (int i=1; i <= count; i++)
				{
					// Length of the next data element
					int length = Copy.getHalfword(data);
					// Copy only the data
					ByteBuffer xhElement = Copy.Buffer(data, length);
					// The copy is positioned at its start before it reaches a setter or
					// ConvertData.
					xhElement.rewind();
					// This test runs before the switch, which has no case for INMTYPE. INMTYPE is
					// the signed form of 0x8012: 0x8012 - 0x10000 = -32750.
					if (TUKey == INMTYPE)
					{     
						SetINMTYPE(xhElement);    
					}				    
					switch (TUKey)
					{
						case INMTNODE	:
							SetINMTNODE(xhElement);
					        break;
						case INMTUID	:
							SetINMTUID(xhElement);
					        break;
						case INMFNODE	:
							SetINMFNODE(xhElement);
					        break;
						case INMFUID	:
							SetINMFUID(xhElement);
					        break;
						case INMFVERS	:
							SetINMFVERS(xhElement);
					        break;
						case INMFTIME	:
							SetINMFTIME(xhElement);
					        break;
						case INMTTIME	:
							SetINMTTIME(xhElement);
					        break;
						case INMNUMF	:
							SetINMNUMF(xhElement);
					        break;
						case INMFACK	:
							SetINMFACK(xhElement);
					        break;
						case INMERRCD	:
							SetINMERRCD(xhElement);
					        break;
						case INMUTILN	:
							SetINMUTILN(xhElement);
					        break;
						case INMUSERP	:
							SetINMUSERP(xhElement);
					        break;
						case INMRECCT	:
							SetINMRECCT(xhElement);
					        break;
						case INMDDNAM	:
							SetINMDDNAM(xhElement);
					        break;
						case INMDSNAM	:
							// The unit's first qualifier starts a new name
							if (i == 1) asciiINMDSNAM = ByteBuffer.allocate(44);
							SetINMDSNAM(xhElement);
    						// The name is printed after every qualifier, so a three-qualifier name
    						// gives three lines, each longer than the last, when tracking is on.
    						DisplayXMITFILEAttribute("Data Set Name:",asciiINMDSNAM);
					        break;
						case INMMEMBR	:
							SetINMMEMBR(xhElement);
					        break;
						case INMEXPDT	:
							SetINMEXPDT(xhElement);
					        break;
						case INMDSORG	:
							SetINMDSORG(xhElement);
					        break;
						case INMLREF	:
							SetINMLREF(xhElement);
					        break;
						case INMLCHG	:
							SetINMLCHG(xhElement);
					        break;
						case INMCREAT	:
							SetINMCREAT(xhElement);
					        break;
						case INMSIZE	:
							SetINMSIZE(xhElement);
					        break;
						case INMSECND	:
							SetINMSECND(xhElement);
					        break;
						case INMDIR	:
							SetINMDIR(xhElement);
					        break;
						case INMBLKSZ	:
							SetINMBLKSZ(xhElement);
					        break;
						case INMLRECL	:
							SetINMLRECL(xhElement);
					        break;
						case INMRECFM	:
							SetINMRECFM(xhElement);
					        break;
						default:
					        break;
					}
					
				}
			}
		}
    }

     /**
      * Prints 17 text fields, then 8 integers, with Record Format in hex. Version, dataset
      * organisation and INMTYPE are decoded but not printed. Text lines whose buffer starts with a
      * zero byte are skipped.
      */
     public static void PrintData()
    {
		DisplayXMITFILEAttribute("Target Node Name:",asciiINMTNODE);     
		DisplayXMITFILEAttribute("Target Userid:",asciiINMTUID);       
		DisplayXMITFILEAttribute("Origin Node Name:",asciiINMFNODE);      
		DisplayXMITFILEAttribute("Origin User Id:",asciiINMFUID);       
		DisplayXMITFILEAttribute("Origin Time Stamp:",asciiINMFTIME);   
		DisplayXMITFILEAttribute("Destination Time Stamp:",asciiINMTTIME);       
		DisplayXMITFILEAttribute("Acknowledgement Request:",asciiINMFACK);  
		DisplayXMITFILEAttribute("Receive Error Code:",asciiINMERRCD);  
		DisplayXMITFILEAttribute("Name Of Utility Program:",asciiINMUTILN);  
		DisplayXMITFILEAttribute("User Parameter String:",asciiINMUSERP);   
		DisplayXMITFILEAttribute("Ddname For File:",asciiINMDDNAM); 
		DisplayXMITFILEAttribute("Dataset Name For File:",asciiINMDSNAM);  
		DisplayXMITFILEAttribute("Transmitted Member List:",asciiINMMEMBR);  
		DisplayXMITFILEAttribute("Expiration Date:",asciiINMEXPDT);    
		DisplayXMITFILEAttribute("Last Reference Date:",asciiINMLREF);    
		DisplayXMITFILEAttribute("Last Change Date:",asciiINMLCHG);     
		DisplayXMITFILEAttribute("Creation Date:",asciiINMCREAT);    
		DisplayXMITFILEAttribute("Files In Transmission:", intINMNUMF);
		DisplayXMITFILEAttribute("Transmitted Record Count:",intINMRECCT);  
		DisplayXMITFILEAttribute("Secondary Space Quantity:", intINMSECND);
		DisplayXMITFILEAttribute("Directory Space Quantity:",intINMDIR);
		DisplayXMITFILEAttribute("Blocksize:", intINMBLKSZ);
		DisplayXMITFILEAttribute("Logical Record Length:", intINMLRECL);
		DisplayXMITFILEHexAttribute("Record Format:", intINMRECFM);
		DisplayXMITFILEAttribute("File Size in Bytes:",intINMSIZE);    

	 }
     
     public static void PrintKey(ByteBuffer data)
     {
		 // Prints whatever Copy.EntireBuffer returns for length 6, decoded with the default
		 // charset, and only when tracking is on.
		 if (profile.TrackXMITInfo())
		 {
			 ByteBuffer keydata = Copy.EntireBuffer(data, 6);
			 
			 String key = new String(keydata.array());
		     System.out.println(key);
		 }
      }
      
    public static Table StartTable(Composite composite)
    {
// These indexes tie each label in fields to the value at the same position in values. The order
// array uses them to choose the display sequence.
int nDSNAME = 0;
int nDDNAME = 1;
int nTGTNODE = 2;
int nTGTUSER = 3;
int nORIGNODE = 4;
int nORIGUSER = 5;
int nORIGTIME = 6;
int nPROGRAM = 7;
int nFILES = 8;
int nRECORDS = 9;
int nPRIMARY = 10;
int nSECONDARY = 11;
int nDIR = 12;
int nBLKSIZE = 13;
int nLRECL = 14;
int nRECFM = 15;
int nDESTTIME = 16;
int nACK = 17;
int nERRORCODE = 18;
int nPARAMETER = 19;
int nMBRLIST = 20;
int nEXPDT = 21;
int nREFDATE = 22;
int nCHGDATE = 23;
int nCREDATE = 24;

		
// The label at each index must stay aligned with the value at the same index in values. The label
// "File Size in Bytes:" sits at nPRIMARY and is paired with sINMSIZE.
String fields[] = {"Dataset Name For File:",       
                   "Ddname For File:",  
                   "Target Node Name:",     
                   "Target Userid:",        
                   "Origin Node Name:",     
                   "Origin User Id:",       
                   "Origin Time Stamp:",    
                   "Name Of Utility Program:",  
                   "Files In Transmission:", 
                   "Transmitted Record Count:",
                   "File Size in Bytes:",    
                   "Secondary Space Quantity:",
                   "Directory Space Quantity:",
                   "Blocksize:",
                   "Logical Record Length:",
                   "Record Format:",
                   "Destination Time Stamp:",  
                   "Acknowledgement Request:",  
                   "Receive Error Code:",  
                   "User Parameter String:",   
                   "Transmitted Member List:",  
                   "Expiration Date:",    
                   "Last Reference Date:",    
                   "Last Change Date:",     
                   "Creation Date:" };

// Prepare to set data in table
		// Strings
		String sINMFACK = new String(asciiINMFACK.array());
		// Each text value is the full backing array decoded with the default charset, so it
		// carries any trailing zero bytes of its buffer.
		String sINMERRCD = new String(asciiINMERRCD.array());
		String sINMUTILN = new String(asciiINMUTILN.array());
		String sINMUSERP = new String(asciiINMUSERP.array());
		String sINMDDNAM = new String(asciiINMDDNAM.array());
		String sINMDSNAM = new String(asciiINMDSNAM.array());
		String sINMMEMBR = new String(asciiINMMEMBR.array());
		String sINMEXPDT = new String(asciiINMEXPDT.array());
		String sINMLREF  = new String(asciiINMLREF.array());
		String sINMLCHG  = new String(asciiINMLCHG.array());
		String sINMCREAT = new String(asciiINMCREAT.array());			
		// Unsigned integers
		String sINMNUMF = Integer.toString(intINMNUMF);
		String sINMRECCT = Integer.toString(intINMRECCT);
		String sINMSECND = Integer.toString(intINMSECND);
		String sINMDIR = Integer.toString(intINMDIR);
		String sINMBLKSZ = Integer.toString(intINMBLKSZ);
		String sINMLRECL = Integer.toString(intINMLRECL);
		// The record format is shown as 8 hex digits without masking. For example, 0x9000 shows as
		// 00009000.
		String sINMRECFM = String.format("%08X", intINMRECFM);		
		// The pattern groups digits by threes, so 1234567 is shown as 1,234,567.
		NumberFormat formatter = new DecimalFormat("##,###,###,###");
		String sINMSIZE = formatter.format(intINMSIZE);

// Fields that needed conversions - Ascii defs
		String sINMTNODE = new String(asciiINMTNODE.array());     
		String sINMTUID = new String(asciiINMTUID.array());       
		String sINMFNODE = new String(asciiINMFNODE.array());     
		String sINMFUID = new String(asciiINMFUID.array());         
// Convert String to Date
// yyyyMMddHHmmss
		DateFormat fIN = new SimpleDateFormat("yyyyMMddHHmmss");
		DateFormat fOUT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = null;            
		String sINMFTIME = new String(asciiINMFTIME.array());
		try{
			date = fIN.parse(sINMFTIME);
		    sINMFTIME = fOUT.format(date);
		} 
		catch(ParseException e){
			// Parse failures of the origin stamp are always printed, whatever the profile says.
			e.printStackTrace();
			System.out.println("sINMFTIME: " + sINMFTIME);
		}
// INMTTIME
		String sINMTTIME = new String(asciiINMTTIME.array());
		try{
			date = fIN.parse(sINMTTIME);
			sINMTTIME = fOUT.format(date);
		}
		catch(ParseException e){
			// For the destination stamp, error output depends on profile.ReportDateFormatErrors().
			// The raw text is shown either way.
			if (profile.ReportDateFormatErrors())
			{
				e.printStackTrace();
				System.out.println("sINMTTIME: " + sINMTTIME);
			}
		}
             		                    
		String [] values = {sINMDSNAM,  
				sINMDDNAM,
				sINMTNODE,
				sINMTUID,
				sINMFNODE,
				sINMFUID,
				sINMFTIME,
				sINMUTILN,
				sINMNUMF,
				sINMRECCT,
				sINMSIZE,
				sINMSECND,
				sINMDIR,
				sINMBLKSZ,
				sINMLRECL,
				sINMRECFM,
				sINMTTIME,
				sINMFACK,
				sINMERRCD,
				sINMUSERP,
				sINMMEMBR,   
				sINMEXPDT,   
				sINMLREF,    
				sINMLCHG,    
				sINMCREAT };

// Display order of the rows: indexes into fields and values
	int[] order = {nDSNAME,
			nORIGTIME,
			nLRECL,
			nBLKSIZE,
			nRECFM,
			nPRIMARY,
			nSECONDARY,
			nDIR,
			nDDNAME,
			nTGTNODE,
			nTGTUSER,
			nORIGNODE,
			nORIGUSER,
			nPROGRAM,
			nFILES,
			nRECORDS,
			nDESTTIME,
			nACK,
			nERRORCODE,
			nPARAMETER,
			nMBRLIST,
			nEXPDT,
			nREFDATE,
			nCHGDATE,
			nCREDATE};

	// Field names in first column
	// Data in second column

	int i,j;

	// MULTI allows several rows to be selected, and FULL_SELECTION highlights whole rows. The
	// GridData below lets the table grow in both directions, with a preferred height of 200.
	Table table = new Table(composite, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
	table.setLinesVisible(true);
	table.setHeaderVisible(true);
	GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
	data.heightHint = 200;
	table.setLayoutData(data);

	String titles[] = { "Fields","Values" };
	TableColumn column = null;
	column = new TableColumn(table, SWT.NONE);
	column.setText(titles[0]);
	// The value column is right-aligned so that numbers line up.
	column = new TableColumn(table, SWT.NONE | SWT.RIGHT);
	column.setText(titles[1]);

	// SWT fonts hold system resources that must be released explicitly. The dispose listener frees
	// this one when the table goes, and one font is shared by all rows.
	Font font = new Font(null, "Courier New", 10, SWT.NORMAL);
	table.addDisposeListener(e -> font.dispose());

	// Each row takes its label and value from the same index j, so the display sequence follows
	// order and not the array positions. For example, the second row is nORIGTIME, index 6.
	for (i = 0; i < order.length; i++) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setFont(font);
		j = order[i];
		// Field names on table left
			item.setText(0, fields[j]);
		// Values on table right
			item.setText(1, values[j]);
	}

	// Size the columns to their contents
		for (i = 0; i < titles.length; i++) {
			// Packing runs after all rows exist, so each column is sized to its widest text.
			table.getColumn(i).pack();
		}

	return table;
	}
}
