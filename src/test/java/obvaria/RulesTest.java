/*
 * Drives the parsing classes directly, without a window, on byte arrays built by XmitBuilder: XMIT
 * control records, directory blocks, the TTR to CCHHR mapping, RECFM bytes and EBCDIC conversion.
 * Several steps change static state in profile, COPYR1, COPYR2 and Directory. The tests therefore
 * reset what they rely on and put the character sets and the tolerate flag back afterwards.
 */
package obvaria;

import static obvaria.XmitBuilder.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The rules the jobs rest on: segments joined into records, text units, directory blocks across
 * records, the TTR mapping through the DEB extents, packed decimal dates, RECFM to PDS type and
 * the character set choice.
 */
public class RulesTest {

	@Test
	public void segmentsOfAControlRecordAreJoinedBeforeItsTextUnitsAreRead() throws Exception {
		// 251 characters of P make the INMR01 record long enough to be split into several
		// segments, so the asserted INMUSERP comes out whole only if the segments are joined
		// first.
		char[] parameter = new char[251];
		Arrays.fill(parameter, 'P');
		byte[] file = cat(segments(cat(ebc("INMR01", 0), tu(INMR0x.INMUSERP, ebc(new String(parameter), 0)),
				tu(INMR0x.INMDSNAM, ebc("FIRST", 0), ebc("SECOND", 0), ebc("Q3", 0)), tu(INMR0x.INMLRECL, num(80, 2)),
				tu(INMR0x.INMTYPE, num(0x80, 1))), true),
				segments(cat(ebc("INMR02", 0), num(1, 4), tu(INMR0x.INMDSNAM, ebc("OTHER", 0), ebc("NAME", 0))), true),
				segments(ebc("INMR06", 0), true));
		File xmit = new File(ProgramRun.FILES, "HEADERS.XMI");
		ProgramRun.FILES.mkdirs();
		Files.write(xmit.toPath(), file);
		// XMITFile runs here outside the viewer, so Eclipse's no-op progress monitor is put in
		// place before it parses the file.
		Unpack.monitor = new NullProgressMonitor();
		new XMITFile(xmit.getPath());
		assertEquals(new String(parameter), new String(INMR0x.asciiINMUSERP.array()));
		// the second record's name takes the place of the first
		assertEquals("OTHER.NAME", new String(INMR0x.asciiINMDSNAM.array()));
		assertEquals(80, INMR0x.intINMLRECL);
		assertEquals(0x80, INMR0x.intINMTYPE);
	}

	@Test
	public void directoryBlocksRunOnAcrossRecordsToTheEndMarker() throws Exception {
		XmitBuilder b = XmitBuilder.fb();
		// With two entries per block and one block per record, the three entries fill the first
		// record and spill one into a second.
		b.entriesPerBlock = 2;
		b.blocksPerRecord = 1;
		List<byte[]> entries = new ArrayList<byte[]>();
		entries.add(entry("ALPHA", 0x000101, new byte[0]));
		entries.add(entry("BETA", 0x000102, ispf(12, 2359)));
		entries.add(entry("GAMMA", 0x000103, new byte[4]));
		List<byte[]> records = b.directory(entries);
		assertEquals(2, records.size());
		Directory.Setup();
		// start returns true while more directory records are expected and false once it meets the
		// end marker, here in the second record.
		assertTrue(Directory.start(ByteBuffer.wrap(records.get(0))));
		assertFalse(Directory.start(ByteBuffer.wrap(records.get(1))));
		assertEquals(Arrays.asList("ALPHA   ", "BETA    ", "GAMMA   "), new ArrayList<String>(new java.util.TreeSet<String>(Directory.Entry.keySet())));
		assertEquals("GAMMA   ", Directory.Lookup.get(0x000103));
		direntry beta = Directory.Entry.get("BETA    ");
		// created 0123359F and changed 0124035F, at the packed time X'23' X'59'
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals("2023-12-25 23:59", f.format(beta.created));
		assertEquals("2024-02-04 23:59", f.format(beta.changed));
		assertEquals(12, beta.currentSize);
		assertEquals("USERA", beta.id.trim());
		assertEquals(4, Directory.Entry.get("GAMMA   ").rawdata.limit());
	}

	@Test
	public void ttrCountsTracksThroughTheDebExtents() throws Exception {
		COPYR1.start(ByteBuffer.wrap(XmitBuilder.fb().copyr1(0x0201)));
		// DEBArray is cleared first, so the count of 3 is the extents from this deb() alone.
		COPYR2.DEBArray.clear();
		COPYR2.start(ByteBuffer.wrap(deb()));
		assertEquals(3, COPYR2.DEBArray.size());
		for (int tt : new int[] { 0, 1, 2, 3, 16, 17, 40 }) {
			ByteBuffer field = ByteBuffer.wrap(count(tt, 3, 0, 0));
			field.position(4);
			long cchhr = Copy.UnsignedFiveByte(field);
			// The relative TTR keeps the track in the high bytes and record 3 in the low byte, so
			// track 17 gives 17 * 256 + 3 = 4355. cchhr must map that value back to the same
			// address.
			assertEquals(tt * 256 + 3, COPYR2.ttr(cchhr));
			assertEquals(cchhr, COPYR2.cchhr(tt * 256 + 3));
		}
	}

	@Test
	public void recfmDecidesThePdsType() throws Exception {
		// 0x90 is the FB shown on the PDS Info tab. These fixed formats and 0x50 count as source,
		// while 0xC0 counts as a load library.
		for (int fb : new int[] { 0x80, 0x90, 0x94, 0x98 })
			assertEquals(PDSTYPE.SOURCE, PDSTYPE.whatis(RECFM.whatis(fb)));
		assertEquals(PDSTYPE.SOURCE, PDSTYPE.whatis(RECFM.whatis(0x50)));
		assertEquals(PDSTYPE.LOADLIB, PDSTYPE.whatis(RECFM.whatis(0xC0)));
		// pdstype is reset so that the assertions show COPYR1.start itself sets it from the VB and
		// U headers.
		profile.pdstype = PDSTYPE.UNKNOWN;
		COPYR1.start(ByteBuffer.wrap(XmitBuilder.vb().copyr1(0x0201)));
		assertEquals(PDSTYPE.SOURCE, profile.pdstype);
		COPYR1.start(ByteBuffer.wrap(XmitBuilder.u().copyr1(0x0201)));
		assertEquals(PDSTYPE.LOADLIB, profile.pdstype);
	}

	@Test
	public void conversionFollowsTheChosenCharacterSets() throws Exception {
		ByteBuffer data = ByteBuffer.wrap(new byte[] { 0x00, (byte) 0xC1, (byte) 0x81, 0x05, 0x4A, (byte) 0xAD });
		// Position 1 skips the leading 0x00. The conversions read from there and, as asserted,
		// leave the position at 1, so the same buffer is reused.
		data.position(1);
		// With the INTERNAL sets, C1 and 81 give A and a, and the control byte 05 gives a dot.
		assertEquals("Aa.\u00a2[", ConvertData.toASCIIString(data));
		assertEquals(1, data.position());
		assertArrayEquals(new byte[] { 0x41, 0x61, 0x2E, (byte) 0xA2, 0x5B }, ConvertData.toASCII(data).array());
		profile.setMFcharSet("IBM037");
		assertEquals("Aa.\u00a2\u00dd", ConvertData.toASCIIString(data));
		profile.setPCcharSet("US-ASCII");
		assertArrayEquals(new byte[] { 0x41, 0x61, 0x2E, 0x3F, 0x3F }, ConvertData.toASCII(data).array());
		profile.setMFcharSet("INTERNAL");
		profile.setPCcharSet("INTERNAL");

		ByteBuffer mostlyText = ByteBuffer.wrap(ebc("ABC", 0));
		// Overwriting the middle byte with 05 leaves two of three bytes as text, which is refused
		// unless TolerateHexCharactersInTXT is set. With two of three bytes non-text, even the
		// flag does not help.
		mostlyText.put(1, (byte) 0x05);
		assertFalse(ConvertData.isConvertible(mostlyText));
		assertTrue(ConvertData.isConvertible(ByteBuffer.wrap(ebc("ABC", 0))));
		profile.flags.TolerateHexCharactersInTXT.set(true);
		assertTrue(ConvertData.isConvertible(mostlyText));
		assertFalse(ConvertData.isConvertible(ByteBuffer.wrap(new byte[] { 0x05, 0x06, (byte) 0xC1 })));
		profile.flags.TolerateHexCharactersInTXT.set(false);
	}
}
