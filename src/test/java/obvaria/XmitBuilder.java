/*
 * Builds an XMIT byte stream from members added through text or raw and from the fields message,
 * entriesPerBlock, blocksPerRecord and withPds, which must be set before build or write runs.
 * build lays each member's blocks on simulated tracks, maps tracks through EXTENTS into count
 * fields and collects directory entries sorted by EBCDIC name. It then emits COPYR1, DEB,
 * directory and data as unload records, wrapped in INMR control records and split into segments.
 */
package obvaria;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Writes XMIT files for the tests, in the layout of ../shared/XMIT-LAYOUT.md: a PDS unloaded by
 * IEBCOPY (FB, VB or U) and an optional message file, or a message alone.
 */
class XmitBuilder {
	static final Charset EBCDIC = Charset.forName("IBM1047");
	/**
	 * Tracks per cylinder, used by count to split an absolute track into cylinder and head.
	 */
	static final int HEADS = 15;
	// DEB extents {start cyl, start head, end cyl, end head}; the first is 2 tracks long, so data
	// crosses extents
	static final int[][] EXTENTS = { { 100, 3, 100, 4 }, { 200, 14, 201, 13 }, { 300, 0, 301, 14 } };
	/**
	 * Records per track; next moves to record 1 of the following track after this many.
	 */
	static final int PER_TRACK = 4;

	final int recfm, lrecl, blksize;
	final List<Object[]> members = new ArrayList<Object[]>(); // name, blocks, hhmm or null, lines
	String[] message = null;
	/**
	 * Even the smallest entry is 12 bytes, so the 256-byte limit in directory ends blocks long
	 * before 99 entries.
	 */
	int entriesPerBlock = 99;
	/**
	 * Zero means directory derives the blocks per unload record from blksize.
	 */
	int blocksPerRecord = 0;
	/**
	 * When false, build writes neither the IEBCOPY INMR02 nor the unload data, leaving only a
	 * message.
	 */
	boolean withPds = true;

	XmitBuilder(int recfm, int lrecl, int blksize) {
		this.recfm = recfm;
		this.lrecl = lrecl;
		this.blksize = blksize;
	}

	/**
	 * The recfm bytes follow the DCB flags: 0x90 fixed blocked, 0x50 variable blocked, 0xC0
	 * undefined; text treats every value but 0x90 as variable.
	 */
	static XmitBuilder fb() { return new XmitBuilder(0x90, 80, 3120); }
	static XmitBuilder vb() { return new XmitBuilder(0x50, 255, 3120); }
	static XmitBuilder u() { return new XmitBuilder(0xC0, 0, 6144); }

	/**
	 * Pads with 0x40 EBCDIC blanks up to width; a longer string comes back neither padded nor cut,
	 * so width 0 means no padding.
	 */
	static byte[] ebc(String s, int width) {
		byte[] b = s.getBytes(EBCDIC);
		if (width <= b.length) return b;
		ByteBuffer out = ByteBuffer.allocate(width);
		out.put(b);
		while (out.hasRemaining()) out.put((byte) 0x40);
		return out.array();
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) out.writeBytes(p);
		return out.toByteArray();
	}

	/**
	 * Big-endian low bytes of n, so num(-1, 8) gives eight 0xFF bytes and higher bytes of larger
	 * values are dropped.
	 */
	static byte[] num(long n, int size) {
		byte[] b = new byte[size];
		for (int i = size - 1; i >= 0; i--, n >>= 8) b[i] = (byte) n;
		return b;
	}

	/** A member of text lines, with ISPF statistics changed at hhmm. */
	XmitBuilder text(String name, int hhmm, String... lines) {
		List<byte[]> blocks = new ArrayList<byte[]>();
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		for (String line : lines) {
			// FB records are padded to lrecl; other records get a 4-byte RDW holding length plus
			// 4, so "B" becomes 00 05 00 00 then its byte.
			byte[] rec = recfm == 0x90 ? ebc(line, lrecl) : cat(num(line.length() + 4, 2), num(0, 2), ebc(line, 0));
			// FB blocks hold whole records, 3120 / 80 * 80 = 3120 bytes; variable blocks keep 4
			// bytes free for the BDW that vbBlock adds.
			if (block.size() + rec.length > (recfm == 0x90 ? blksize / lrecl * lrecl : blksize - 4)) {
				blocks.add(vbBlock(block.toByteArray()));
				block.reset();
			}
			block.writeBytes(rec);
		}
		// The last block is always added, so a member with no lines still has one block.
		blocks.add(vbBlock(block.toByteArray()));
		members.add(new Object[] { name, blocks, hhmm, lines.length });
		return this;
	}

	private byte[] vbBlock(byte[] data) {
		return recfm == 0x90 ? data : cat(num(data.length + 4, 2), num(0, 2), data);
	}

	/** A member of raw bytes (a multiple of LRECL for FB), without statistics. */
	XmitBuilder raw(String name, byte[] data) {
		// Raw data is cut into step-sized blocks with no RDW or BDW added; empty data gives no
		// blocks.
		int step = recfm == 0x90 ? blksize / lrecl * lrecl : blksize;
		List<byte[]> blocks = new ArrayList<byte[]>();
		for (int i = 0; i < data.length; i += step)
			blocks.add(java.util.Arrays.copyOfRange(data, i, Math.min(data.length, i + step)));
		members.add(new Object[] { name, blocks, null, 0 });
		return this;
	}

	static byte[] segments(byte[] rec, boolean control) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The loop runs at least once, so an empty record still gives one 2-byte segment; a
		// 300-byte record gives 253 bytes with length 255 and flag 0x80, then 47 bytes with length
		// 49 and flag 0x40, each with 0x20 added for control records.
		for (int i = 0; i == 0 || i < rec.length; i += 253) {
			int n = Math.min(253, rec.length - i);
			int flag = (i == 0 ? 0x80 : 0) | (i + n >= rec.length ? 0x40 : 0) | (control ? 0x20 : 0);
			out.write(n + 2);
			out.write(flag);
			out.write(rec, i, n);
		}
		return out.toByteArray();
	}

	/** Text unit: key, count, then each value with its length. */
	static byte[] tu(int key, byte[]... values) {
		// tu(0x0042, num(80, 2)) gives 00 42 00 01 00 02 00 50.
		byte[] out = cat(num(key, 2), num(values.length, 2));
		for (byte[] v : values) out = cat(out, num(v.length, 2), v);
		return out;
	}

	/** Count field of record r on relative track tt, placed through the extents. */
	static byte[] count(int tt, int r, int kl, int dl) {
		// Extent track counts are 2, 15 and 30. For tt = 3, the first extent takes 2, leaving
		// track 1 of the second: absolute 200 * 15 + 14 + 1 = 3015, so cylinder 201, head 0.
		for (int m = 0; m < EXTENTS.length; m++) {
			int[] e = EXTENTS[m];
			int tracks = e[2] * HEADS + e[3] - (e[0] * HEADS + e[1]) + 1;
			if (tt < tracks) {
				int abs = e[0] * HEADS + e[1] + tt;
				// The 12 bytes are a zero byte, the extent index, two zero bytes, cylinder, head,
				// record, key length and data length.
				return cat(num(0, 1), num(m, 1), num(0, 2), num(abs / HEADS, 2), num(abs % HEADS, 2), num(r, 1), num(kl, 1), num(dl, 2));
			}
			tt -= tracks;
		}
		throw new IllegalStateException("data set is larger than its extents");
	}

	static byte[] packedDate(int year, int day) {
		// Packed decimal 0CYYDDDF built as hex digits: year 2023, day 359 gives 0x0123359F.
		return num(Long.parseLong(String.format("0%d%02d%03dF", (year - 1900) / 100, year % 100, day), 16), 4);
	}

	static byte[] bcd(int n) {
		// Two decimal digits in one byte, so n must be 0 to 99; 45 becomes 0x45.
		return num(n / 10 * 16 + n % 10, 1);
	}

	static byte[] ispf(int lines, int hhmm) {
		// 30 bytes in all, so entry stores 15 halfwords; the line count fills both size fields,
		// and hhmm 905 gives bytes 0x09 and 0x05.
		return cat(num(1, 1), num(3, 1), num(0, 1), bcd(7), packedDate(2023, 359), packedDate(2024, 35),
				bcd(hhmm / 100), bcd(hhmm % 100), num(lines, 2), num(lines, 2), num(0, 2), ebc("USERA", 8), ebc("", 2));
	}

	byte[] build() {
		int uldLrecl = blksize + 20;
		List<byte[]> data = new ArrayList<byte[]>();
		TreeMap<String, byte[]> entries = new TreeMap<String, byte[]>();
		// Holds {track, record}; starting at record 0 of track 1 makes the first data block track
		// 1 record 1, since the directory blocks sit on track 0.
		int[] pos = { 1, 0 };
		for (Object[] m : members) {
			@SuppressWarnings("unchecked")
			List<byte[]> blocks = (List<byte[]>) m[1];
			int ttr = -1;
			for (byte[] block : blocks) {
				next(pos);
				// TTR of the member's first block, track * 256 + record, so track 1 record 1 gives
				// 0x000101; a member with no blocks keeps -1.
				if (ttr < 0) ttr = pos[0] * 256 + pos[1];
				data.add(cat(count(pos[0], pos[1], 0, block.length), block));
			}
			next(pos);
			// A zero-length record ends each member's data.
			data.add(count(pos[0], pos[1], 0, 0));
			byte[] user = m[2] == null ? new byte[0] : ispf((Integer) m[3], (Integer) m[2]);
			// EBCDIC bytes read as ISO-8859-1 map one char per byte, so the TreeMap sorts in
			// EBCDIC order; a repeated name replaces the earlier entry, while its blocks stay in
			// data.
			entries.put(new String(ebc((String) m[0], 8), Charset.forName("ISO-8859-1")), entry((String) m[0], ttr, user));
		}
		List<byte[]> directory = directory(new ArrayList<byte[]>(entries.values()));
		List<byte[]> unload = new ArrayList<byte[]>();
		// copyr1 receives the last position next reached, the final member's end record.
		unload.add(copyr1(pos[0] * 256 + pos[1]));
		unload.add(deb());
		unload.addAll(directory);
		unload.addAll(data);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(segments(cat(ebc("INMR01", 0), tu(0x0042, num(80, 2)), tu(0x1011, ebc("NODEA", 0)),
				tu(0x1012, ebc("USERA", 0)), tu(0x1001, ebc("NODEB", 0)), tu(0x1002, ebc("USERB", 0)),
				tu(0x1024, ebc("20240204093015", 0)), tu(0x102F, num(1, 4))), true));
		// The recfm goes into the high byte of its two-byte value; directory.size() counts
		// directory unload records.
		if (withPds)
			out.writeBytes(segments(cat(ebc("INMR02", 0), num(1, 4), tu(0x1028, ebc("IEBCOPY", 0)),
					tu(0x003C, num(0x0200, 2)), tu(0x0042, num(lrecl, 2)), tu(0x0030, num(blksize, 2)),
					tu(0x0049, num(recfm << 8, 2)), tu(0x000C, num(directory.size(), 4)),
					tu(0x0002, ebc("TEST", 0), ebc("DATA", 0), ebc("PDS", 0))), true));
		out.writeBytes(segments(cat(ebc("INMR02", 0), num(1, 4), tu(0x1028, ebc("INMCOPY", 0)),
				tu(0x003C, num(0x4000, 2)), tu(0x0042, num(uldLrecl, 2))), true));
		// Message lines go out as 80-byte records after their own INMR03, before the unload data.
		if (message != null) {
			out.writeBytes(segments(cat(ebc("INMR03", 0), tu(0x0042, num(80, 2))), true));
			for (String line : message) out.writeBytes(segments(ebc(line, 80), false));
		}
		if (withPds) {
			out.writeBytes(segments(cat(ebc("INMR03", 0), tu(0x0042, num(uldLrecl, 2))), true));
			for (byte[] rec : unload) out.writeBytes(segments(rec, false));
		}
		out.writeBytes(segments(ebc("INMR06", 0), true));
		return out.toByteArray();
	}

	static byte[] entry(String name, int ttr, byte[] user) {
		return cat(ebc(name, 8), num(ttr, 3), num(user.length / 2, 1), user);
	}

	/**
	 * The directory's unload records for entries sorted by name: blocks of at most
	 * entriesPerBlock entries (end marker included), blocksPerRecord blocks a record.
	 */
	List<byte[]> directory(List<byte[]> entries) {
		List<byte[]> blocks = new ArrayList<byte[]>();
		List<byte[]> block = new ArrayList<byte[]>();
		// The end marker: eight 0xFF bytes as its name, then a zero TTR and count.
		entries.add(cat(num(-1, 8), num(0, 4)));
		// used starts with the block's 2-byte length field; a block closes before it would pass
		// 256 bytes, so six 42-byte entries with statistics fit in one.
		int used = 2;
		for (byte[] e : entries) {
			if (!block.isEmpty() && (block.size() == entriesPerBlock || used + e.length > 256)) {
				blocks.add(dirBlock(blocks.size() + 1, block, false));
				block.clear();
				used = 2;
			}
			block.add(e);
			used += e.length;
		}
		blocks.add(dirBlock(blocks.size() + 1, block, true));
		// Each directory block is 276 bytes with its count and key, so blksize 3120 gives (3120 +
		// 16) / 276 = 11 blocks a record.
		int perRecord = blocksPerRecord > 0 ? blocksPerRecord : (blksize + 16) / 276;
		List<byte[]> records = new ArrayList<byte[]>();
		for (int i = 0; i < blocks.size(); i += perRecord)
			records.add(cat(blocks.subList(i, Math.min(blocks.size(), i + perRecord)).toArray(new byte[0][])));
		return records;
	}

	byte[] copyr1(int lstar) {
		return cat(num(0, 1), num(0xCA6D0F, 3), num(0x0200, 2), num(blksize, 2), num(lrecl, 2), num(recfm, 1),
				num(0, 3), num(blksize + 24, 2), num(0x3010200F, 4), num(56664, 4), num(3339, 2), num(HEADS, 2),
				num(58786, 2), num(0, 2), num(0, 4), num(2, 2), num(0, 1), num(124, 1), num(35, 2), num(0, 3),
				num(0x80, 1), num(5, 3), num(lstar, 3), num(0, 4));
	}

	/**
	 * A zero-filled 276-byte area with one 16-byte descriptor per extent from offset 16, holding
	 * start and end cylinder and head and the track count.
	 */
	static byte[] deb() {
		byte[] deb = new byte[276];
		for (int m = 0; m < EXTENTS.length; m++) {
			int[] e = EXTENTS[m];
			int tracks = e[2] * HEADS + e[3] - (e[0] * HEADS + e[1]) + 1;
			System.arraycopy(cat(num(0, 1), num(0x0F4A20, 3), num(0, 2), num(e[0], 2), num(e[1], 2), num(e[2], 2),
					num(e[3], 2), num(tracks, 2)), 0, deb, 16 + 16 * m, 16);
		}
		return deb;
	}

	private static void next(int[] pos) {
		// {1, 4} becomes {2, 1}.
		if (++pos[1] > PER_TRACK) {
			pos[0]++;
			pos[1] = 1;
		}
	}

	private static byte[] dirBlock(int r, List<byte[]> entries, boolean last) {
		byte[] data = cat(entries.toArray(new byte[0][]));
		// The key is the block's last name, or eight 0xFF bytes for the final block.
		byte[] key = last ? num(-1, 8) : java.util.Arrays.copyOf(entries.get(entries.size() - 1), 8);
		// The data is its 2-byte used length followed by the entries, zero-filled to 256 bytes;
		// every directory block sits on track 0 as record r.
		return cat(count(0, r, 8, 256), key, java.util.Arrays.copyOf(cat(num(2 + data.length, 2), data), 256));
	}

	File write(File dir, String name) throws IOException {
		// Creates the directory if needed; an existing file is overwritten.
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), build());
		return file;
	}
}
