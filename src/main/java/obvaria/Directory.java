/*
 * Parses a partitioned data set directory held in a ByteBuffer into three static maps, keyed by
 * member name and by TTR. Setup must run first to create the maps. start then reads 256-byte
 * directory blocks; each block is headed by a length and an eight-byte key equal to the name of
 * the block's last member. For each entry it records one direntry, and the low five bits of the
 * entry's flag byte choose between a bare entry, ISPF statistics and an opaque run of user data.
 */
package obvaria;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Directory {

	/**
	 * Member name to TTR. Lookup is the reverse and Entry keeps the parsed entry. All three stay
	 * null until Setup runs. A repeated key replaces the earlier value, so two names that share
	 * one TTR leave only the later name in Lookup.
	 */
	public static HashMap<String, Integer> MemberList = null;
	public static HashMap<Integer, String> Lookup = null;
	public static HashMap<String, direntry> Entry = null;

	/**
	 * Eight-byte name, three-byte TTR and one flag byte.
	 */
	private static int LENGTH_BASIC_DIRENTRY = 12;
	/**
	 * Eight-byte patterns a member name is compared against. All 0xFF as a block key ends the
	 * outer loop, and any of the three as a member name ends the parse with false.
	 */
	private static ByteBuffer highValues = Copy.repeat(0xFF, 8);
	private static ByteBuffer lowValues = Copy.repeat(0x00, 8);
	private static ByteBuffer spaces = Copy.repeat(0x20, 8);

	public static void Replace(String mbr, long offset, long length) {

	}

	// ISPF keeps hours and minutes packed decimal: X'14' X'35' is 14:35
	private static int TwoDigits(int packed) {
		return (packed >> 4) * 10 + (packed & 0x0F);
	}

	public static void Setup() {

		MemberList = new HashMap<String, Integer>();
		Lookup = new HashMap<Integer, String>();
		Entry = new HashMap<String, direntry>();
	}

	public static Boolean start(ByteBuffer buf) {

		int BlockLL = 0;
		int DirLL = 0;

		int counter = 0;

		int hw = 0;
		int loadmod = 0;

		String member = null;
		String ID = null;

		int ttr = 0;

		ByteBuffer blockkey = ByteBuffer.allocate(8);
		ByteBuffer throwaway = ByteBuffer.allocate(12);
		ByteBuffer rawName = ByteBuffer.allocate(8);

		blockkey = Copy.EntireBuffer(spaces, 8);
		rawName = Copy.EntireBuffer(spaces, 8);

		// Skips the first ten bytes before the first block header.
		throwaway = Copy.Buffer(buf, 10);

		if (profile.TrackDirectoryScan()) {
			System.out
					.printf("\r\n+----------------------------------------------+\r\n");
			System.out
					.printf("| TrackDirectoryScan                           |\r\n");
			System.out
					.printf("+----------------------------------------------+\r\n");
		}

		while (!blockkey.equals(highValues)) {
			BlockLL = Copy.getHalfword(buf);
			blockkey = Copy.Buffer(buf, 8);
			DirLL = Copy.UnsignedHalfword(buf);

			// Bytes left in the current block; each entry subtracts its own length.
			counter = 256;

			// Entries are read until the one whose name matches the block key, which is the
			// block's last entry.
			while (!rawName.equals(blockkey)) {

				rawName = Copy.Buffer(buf, 8);

				// ByteBuffer.equals compares only the remaining bytes, so the patterns are rewound
				// to compare all eight.
				highValues.rewind();
				spaces.rewind();
				lowValues.rewind();

				if (rawName.equals(highValues) || rawName.equals(spaces)
						|| rawName.equals(lowValues)) {
					return false;
				}

				member = ConvertData.toASCIIString(rawName);

				ttr = Copy.UnsignedThreeByte(buf);
				hw = Copy.UnsignedByteToInt(buf);

				// The top three bits are flags; the low five count user-data halfwords, from 0 to
				// 31.
				loadmod = hw & 0xE0;
				hw = hw & 0x1F;

				switch (hw) {
				case 0: // Basic

					direntry basic = new direntry(member, ttr, hw);
					MemberList.put(member, ttr);
					Lookup.put(ttr, member);
					Entry.put(member, basic);

					break;
				case 15: // ISPF

					// ISPF statistics fill exactly 30 bytes: version, mod level, flags and
					// seconds, two four-byte packed dates, packed hour and minute, three sizes, an
					// eight-byte user ID and two trailing bytes.
					int vv = Copy.UnsignedByteToInt(buf);
					int mm = Copy.UnsignedByteToInt(buf);
					int flagsSeconds = Copy.UnsignedHalfword(buf);

					long created = Copy.PackedDecimaltoLong(buf, 4);
					long changed = Copy.PackedDecimaltoLong(buf, 4);

					int hour = TwoDigits(Copy.UnsignedByteToInt(buf));
					int minute = TwoDigits(Copy.UnsignedByteToInt(buf));

					int size = Copy.UnsignedHalfword(buf);
					int init = Copy.UnsignedHalfword(buf);
					int modified = Copy.UnsignedHalfword(buf);

					ID = ConvertData.toASCIIString(Copy.Buffer(buf, 8));
					throwaway = Copy.Buffer(buf, 2);

					direntry ispf = new direntry(member, ttr, hw, vv, mm, flagsSeconds,
							created, changed, hour, minute, size, init, modified,
							ID);

					MemberList.put(member, ttr);
					Lookup.put(ttr, member);
					Entry.put(member, ispf);

					break;
				default:

					// Any other count is kept raw: a count of 3 reads 6 bytes.
					ByteBuffer extra = Copy.Buffer(buf, hw * 2);

					direntry dir = new direntry(member, ttr, hw * 2, extra);

					MemberList.put(member, ttr);
					Lookup.put(ttr, member);
					Entry.put(member, dir);

					break;
				}

				// Rewound so the loop test compares all eight bytes with the block key.
				rawName.rewind();
				// Example: an ISPF entry (hw 15) takes 30 + 12 = 42 bytes, leaving 214 of 256; a
				// bare entry takes 12.
				counter = counter - (hw * 2) - LENGTH_BASIC_DIRENTRY;
			}

			// The scan stops when the buffer is too short for the rest of the block, or when the
			// block was used to its last byte. It returns false only when the last key read was
			// all 0xFF.
			if (buf.capacity() - buf.position() < counter || counter == 0) {
				if (blockkey.equals(highValues)) {
					return false;
				}
				return true;
			}

			// Skips the unused rest of the block, then eight further bytes.
			throwaway.flip();
			throwaway = Copy.Buffer(buf, counter);

			throwaway.flip();
			throwaway = Copy.Buffer(buf, 8);
		}
		return true;
	}
}
