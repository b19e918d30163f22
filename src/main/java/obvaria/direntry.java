package obvaria;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Representation of a PDS directory entry
 */
 public class direntry {
 	/**
 	 * Records which constructor built the entry; only MODULE entries fill the load-module fields
 	 * and set Loadlib.
 	 */
 	protected enum TYPE { MINIMAL, SPF, MODULE, RAW };
 	
 	protected TYPE type;
 
	/* common fields */
	protected String member;
	/**
	 * Trace output prints the TTR as six hex digits, so it is expected to fit in 24 bits.
	 */
	protected int ttr;
	protected int halfwords;
	protected int version;
	protected int modLevel;
	protected boolean SCLM;
	protected boolean ISPFXstats;
	protected Date created;
	protected Date changed;
	protected int hour;
	protected int minute;
	protected int currentSize;
	protected int initialSize;
		
	protected int modifiedRecords;
	/**
	 * Offset and length start at zero in every constructor and change only through SetOffset and
	 * SetLength.
	 */
	protected long offset;
	protected long length;
	protected String id;
	protected ByteBuffer rawdata;
	protected String ext;
	
	
	protected boolean Loadlib=false;
	
	protected String Alias;
	protected int nbrTTRs;
	protected int ttrNoteList;
	protected int ttrText;
	protected int ttrAlias;
	protected int nbrTTRnl;
	protected boolean AliasPresent;
	
	protected boolean reentrant;
	protected boolean reusable;
	protected boolean overlay;
	protected boolean test;
	protected boolean loadonly;
	
	protected boolean ScatterPresent;
	protected boolean executable;
	protected boolean multipleBlockRecords;
	
	protected boolean DC ;				// Dynamic Core
	protected boolean zero_org ;        // load address
	protected boolean zero_ep;          // entry point
	protected boolean RLD;
	protected boolean edit;
	protected boolean SYM;
	protected boolean FLVL;              // Forced LVL
	protected boolean refreshable;
	
	protected  long pgmsize;
	protected  long FirstTextSize;
	protected  long EPA;
	
	protected boolean AOSLinkEditor;
	protected boolean LPOPresent;
	protected boolean PageAligned;
	protected boolean SSIpresent;		// SSI
	protected boolean APFPresent;
	protected boolean PTB3Valid;	
	protected boolean ProgramOBJSigned;
	protected boolean notused1;
	
	protected boolean PrimaryNameGenerated;
	protected boolean notused2;
	protected boolean notused3;
	protected int Rmode;
	protected int AliasAmode;
	protected int Amode;
	
	protected boolean ProgramNotConvertible;
	protected boolean Prime;
	protected boolean Packed;
	
	protected long EPM;
	protected  int APF;
	
	
	
	/**
	 * Load-module section values; they stay zero until the matching section method is called after
	 * construction.
	 */
	long SSI = 0;
	int LBOsectionL = 0;
	long LBOpgmSize = 0;
	long LBOentpt = 0;
	long LBOaliasEP = 0;
	
	int bytesInScatterList=0;
	int bytesInTranslateTable=0;
	byte [] ESDText = new byte[2];
	byte [] ESDcontrol = new byte[2];

	
	/**
	 * Dummy entry. Constructor allocates a big buffer for big directory blocks.
	 */
	public direntry() {
		type = TYPE.MINIMAL;
		member = null;
		ttr = 0;
		halfwords = 0;
		AliasPresent=false;
		
		
		version = 0;
		modLevel = 0;
		SCLM = false;
		ISPFXstats = false;
		
		created = null;
		changed = null;
		
		hour = 0;
		minute = 0;
		currentSize = 0;
		initialSize = 0;
		modifiedRecords = 0;
		offset = 0;
		id = null;
		// Placeholder entries get a 100-byte buffer, so rawdata is not null for them.
		rawdata = ByteBuffer.allocate(100);
		
		length = 0;
		offset = 0;
		ext="";
	}
	
	
	/**
	 * Constructor for minimal-size directory entry. Still can get 62 = 31*2 bytes.
	 * @param m	member name as string
	 * @param t  TTR
	 * @param hw number of halfwords
	 * @param alias has alias
	 */
	public direntry(String m, int t, int hw, boolean alias) {
		member = m;
		ttr = t;
		halfwords = hw;
		AliasPresent = alias;
		
		type = TYPE.MINIMAL;
		length = 0;
		offset = 0;
		ext="";
		
		if ( profile.TrackDirectoryScan() ) {
			String info = String.format("%8s %06x ", member, ttr );
			System.out.println( info );
		}
	}
	
	/**
	 * Constructor for more standard  SPF directory entry
	 * @param m	member name as string
	 * @param t  TTR
	 * @param hw number of halfwords
	 * @param alias has alias
	 */
	public direntry(String m, int t, int hw, boolean alias, int vv, int mm, int flags, long crdate, long chgdate, int HH, int min, int seconds, int size, int init, int modified, String ID) {
		member = m;
		ttr = t;
		halfwords = hw;
		type = TYPE.SPF;
		AliasPresent = alias;
		
		// parse flags
		SCLM = (flags & 0x80) != 0;
		// Only bits 0x80 and 0x20 of the flags byte are kept; the other bits are ignored.
		ISPFXstats = (flags & 0x20) != 0;
		
		// the same hours and minutes are used for both dates
		created = EncodeSPFDate(crdate, HH, min );
		changed = EncodeSPFDate(chgdate, HH, min ); 
		
		// set SPF portion
		version = vv;
		modLevel = mm;
		currentSize = size;
		initialSize = init;
		id = ID;
		length = 0;
		offset = 0;
		ext="";
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String CreateDate = formatter.format(created);
		String ChangeDate = formatter.format(changed);
		
		if ( profile.TrackDirectoryScan() ) {
			String info = String.format("%8s %06x %16s %16s v%02d m%02d %05d %05d %8s", member, ttr, CreateDate,ChangeDate,
							version, modLevel, currentSize, initialSize, id);
			System.out.println( info );
		}
	}
	

	/**
	 * Constructor for Raw mode directory entries. Save the remaining part of it in immediate 
	 * useful form. 
	 * @param m	member name as string
	 * @param t  TTR
	 * @param hw number of halfwords
	 * @param alias has alias
	 * @param extra remaining part of member string
	 */
	public direntry(String m, int t, int hw, boolean alias, ByteBuffer extra  ) {
		member = m;
		ttr = t;
		halfwords = hw;
		type = TYPE.RAW;
		// The halfword count is passed along with the remaining bytes of the entry.
		rawdata = Copy.Buffer(extra,hw);
		length = 0;
		offset = 0;
		AliasPresent = alias;
		
		if ( profile.TrackDirectoryScan() ) {
			String info = String.format("%8s %06x ", member, ttr );
			System.out.println( info );
		}
	}
	

	/**
	 * A minimal entry leaves rawdata, the dates and id null.
	 */
	public direntry(String memberName, int ttrAddr, int halfwordCount) {
		member = memberName;
		ttr = ttrAddr;
		halfwords = halfwordCount;
		type = TYPE.MINIMAL;
		length = 0;
		offset = 0;
		ext = "";

		if (profile.TrackDirectoryScan()) {
			String info = String.format("%8s %06x ", member, ttr);
			System.out.println(info);
		}

	}

	/**
	 * created and changed share the same hour and minute. created must parse, since it is
	 * formatted without a null check; a null changed is shown as the created date.
	 */
	public direntry(String memberName, int ttrAddr, int halfwordCount,
			int versionNum, int modLevelNum, int flagsSeconds, long crdate, long chgdate,
			int HH, int min, int size, int init, int modified, String ID) {
		member = memberName;
		ttr = ttrAddr;
		halfwords = halfwordCount;
		type = TYPE.SPF;
		this.created = EncodeSPFDate(crdate, HH, min);
		this.changed = EncodeSPFDate(chgdate, HH, min);
		this.version = versionNum;
		this.modLevel = modLevelNum;
		this.currentSize = size;
		this.initialSize = init;
		this.id = ID;
		length = 0;
		offset = 0;
		ext = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String CreateDate = formatter.format(this.created);
		String ChangeDate = formatter.format(this.changed != null ? this.changed : this.created);

		if (profile.TrackDirectoryScan()) {
			String info = String.format(
					"%8s %06x %16s %16s v%02d m%02d %05d %05d %8s", member,
					ttr, CreateDate, ChangeDate, version, modLevel,
					currentSize, initialSize, id);
			System.out.println(info);
		}
	}

	/**
	 * ext is not set here, so GetExtension returns null for RAW entries.
	 */
	public direntry(String memberName, int ttrAddr, int halfwordCount,
			ByteBuffer extra) {
		member = memberName;
		ttr = ttrAddr;
		halfwords = halfwordCount;
		type = TYPE.RAW;
		rawdata = Copy.Buffer(extra, halfwordCount);
		length = 0;
		offset = 0;

		if (profile.TrackDirectoryScan()) {
			String info = String.format("%8s %06x ", member, ttr);
			System.out.println(info);
		}
	}

	/**
	 * Constructor for Linkage loader    
	 * @param m	member name as string
	 * @param t  TTR
	 * @param hw number of halfwords
 	 * @param alias has alias
	 * @param ttrF TTR of first Text record
	 * @param ttrNL	TTR of Notelist
	 * @param nbrN	Number of TTR's in the Notelist
	 * @param PDS1  1st  LBO attrs
	 * @param PDS2  2nd  LBO attrs
	 * @param lbosize	LBO program size
	 * @param iEP	LBO entry point
	 * @param a1	LBO attrs1
	 * @param a2	LBO attrs2
	 * @param a3	LBO attrs3
	 */
	public direntry(String m, int t, int hw, boolean alias, int ttrF, int ttrNL, int nbrN, int PDS1, int PDS2, int lbosize, int iEP, int a1,int a2, int a3   ) {
		
		type = TYPE.MODULE;
		member = m;
		ttr = t;
		halfwords = hw;
		
		ttrNoteList = ttrNL;
		ttrText = ttrF;		
		nbrTTRnl = nbrN;		
		pgmsize = lbosize;
		EPA = iEP;
		
		SSI = 0;	// turned off
		
		// The masks are positive, so testing for greater than zero matches a non-zero test for
		// each bit.
		reentrant = (PDS1&0x80)>0;
		reusable = (PDS1&0x40)>0;
		overlay = (PDS1&0x20)>0;
		test = (PDS1&0x10)>0;
		loadonly = (PDS1&0x8)>0;
		ScatterPresent = (PDS1 & 0x4 )>0;
		executable = (PDS1&0x2)>0;
		multipleBlockRecords = (PDS1&0x1)>0;
		
		DC = (PDS2 & 0x80 )>0;  // Dynamic core
		zero_org = (PDS2 & 0x40)> 0;   // load address
		zero_ep = (PDS2 & 0x20)>0;      // entry point
		RLD = ( PDS2 & 0x10 )>0;  
		edit = (PDS2 & 0x8) >0;
		SYM = (PDS2 & 0x4) >0;
		FLVL = (PDS2 & 0x2)>0;   // Forced LVL
		refreshable = (PDS2 & 0x1)>0;
		
		AOSLinkEditor = (a1&0x80)>0;
		LPOPresent = (a1 &0x40)>0;    //Large Program Options
		PageAligned = (a1 &0x20)>0;
		SSIpresent = (a1 &0x10)>0;		// SSI
		APFPresent = ( a1 &0x08)>0; 
		PTB3Valid = (a1&0x04)>0;
		ProgramOBJSigned = (a1&0x02)>0;
		notused1 = (a1&0x01)>0;
		
		PrimaryNameGenerated = (a2 &0x80)>0;
		notused2 = (a2 &0x40) >0 ;
		notused3 = (a2 &0x20)>0;
		// Bits 0x0C form a two-bit code; for example, a2 = 0x08 gives 2, which the switch maps to
		// 31.
		AliasAmode = (a2&0x0C)>>2;
		
		Loadlib = true;
		AliasPresent = alias;
		
		
		// The switch covers all four codes, so AliasAmode always ends as 24, 64, 31 or 255.
		switch( AliasAmode) {
			case 0: AliasAmode = 24; break;
			case 1: AliasAmode = 64; break;
			case 2: AliasAmode = 31; break;
			case 3: AliasAmode = 255; break;
		}
		
		// Only bit 0x10 is kept, so Rmode becomes 24 when the bit is clear and 31 when it is set.
		Rmode = (a2 & 0x10);
		switch (Rmode) {
			case 0:	Rmode = 24; break;
			case 0x10: Rmode = 31; break;
		}
		
		// Uses the same mapping as AliasAmode, taken from the two lowest bits: 0 to 24, 1 to 64, 2
		// to 31 and 3 to 255.
		Amode = (a2 & 0x3 );
		switch( Amode) {
			case 0: Amode = 24; break;
			case 1: Amode = 64; break;
			case 2: Amode = 31; break;
			case 3: Amode = 255; break;
		}
		
		
		ProgramNotConvertible = (a3&0x80)>0;
		Prime = (a3&0x40)>0;
		Packed = (a3 &0x20)>0;
			
		if( profile.TrackDirectoryScan() ) {
			System.out.printf("%8s %06X %06X %06X %02X %02X %02X %06X %04X %06X %02X %02X %02X \r\n ",
					member, ttr, ttrText, ttrNoteList, nbrN, PDS1,  PDS2, lbosize, FirstTextSize, EPA, a1, a2, a3 );
		}
	}
	
	/**
	 * The arrays are stored by reference, so later changes by the caller show through here.
	 */
	public void ScatterSection(int SLSZ, int TTSZ, byte []ESDT, byte [] ESDC) {
		bytesInScatterList = SLSZ;
		bytesInTranslateTable = TTSZ;
		ESDText = ESDT;
		ESDcontrol = ESDC;
		if( profile.TrackDirectoryScan() ) {
			System.out.printf("\t Sctr:\t %02X %02X %04X %04X \r\n", SLSZ, TTSZ, new BigInteger(1, ESDT), new BigInteger(1, ESDC));
		}
	}

	public void AliasNameSection(int aTTR, String aliasname ) {
		ttrAlias = aTTR;
		Alias = aliasname;
		
		if( profile.TrackDirectoryScan() ) {
			System.out.printf("\t Alias:\t %06X %8S \r\n", aTTR, aliasname);
		}
	}
	
	public void SystemStatusInfoSection( long fullword ) {
		SSI = fullword;
		if( profile.TrackDirectoryScan() ) {
			System.out.printf("\t SSI:\t %08X \r\n", fullword );
		}
	}

	public void APFSection( int bytes ) {
		APF = bytes;
		
		if( profile.TrackDirectoryScan() ) {
			System.out.printf("\t APF:\t %02X \r\n", APF );
		}

	}
	
	/**
	 * Call this after the module constructor. It replaces pgmsize and EPA taken from the directory
	 * entry, and it uses the alias entry point when the entry is an alias.
	 */
	public void LargeProgramOptionSection(int sectionL, long pgmSize, long entpt, long aliasEP ) {
		LBOsectionL = sectionL;
		LBOpgmSize = pgmSize;
		LBOentpt = entpt;
		LBOaliasEP = aliasEP;
		
		pgmsize = pgmSize;
		if ( AliasPresent ) {
			EPA = aliasEP;
		}
		else {
			EPA = entpt;
		}
		
		if( profile.TrackDirectoryScan() ) {
			System.out.printf("\t LPO:\t %02X %08X %08X %08X \r\n", 
					sectionL, pgmSize, entpt, aliasEP );
		}

	}
	
	
	
	private Date EncodeSPFDate(long julian,int hour, int minute) {
		Date date = null;
		String s = null;
		DateFormat jul = null;
		// The value packs years since 1900 times 1000 plus the day of the year; for example,
		// 123045 gives year 2023, day 045.
		long ddd = julian % 1000L;
		long year = julian / 1000L + 1900L;
		
		// A time of 00:00 uses the date-only pattern, which still parses to midnight.
		if ( hour == 0 && minute == 0 ) {
			s = String.format("%04d-%03d", year, ddd);
			jul= new SimpleDateFormat("yyyy-DDD");
		}
		else {
			s = String.format("%04d-%03d %02d:%02d", year, ddd, hour, minute);
			jul= new SimpleDateFormat("yyyy-DDD HH:mm");
		}
		
		try {	
			date = jul.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}



	
	
	public long GetLength() { return length; }
	public long GetOffset() { return offset; }
	/**
	 * RAW entries leave ext unset, so this returns null for them until SetExtension is called.
	 */
	public String GetExtension() { return ext; }
	
	public void SetOffset(long value) { offset = value; }
	public void SetLength(long value) { length = value; }
	public void SetExtension(String value) { ext = value; }
	public int GetTTR() { return ttr; }
}
