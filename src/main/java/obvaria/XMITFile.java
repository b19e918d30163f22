/*
 * Reads a file as a chain of segments, each led by a length byte that counts itself and the flag
 * byte, then a flag byte, and joins the segments into records. Each complete record goes to
 * process, a state machine driven by the static field next. Control records go to processControl,
 * which reads a six-byte key and either dispatches header records or sets DONE on the trailer.
 * Data records move through IEBCOPY header 1, header 2, directory and member states, or into
 * message data when no IEBCOPY header is found. Because next and msgs are static, their state
 * carries across records and across constructor calls.
 */
package obvaria;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.eclipse.swt.widgets.Shell;

public class XMITFile {

	/**
	 * Compared in process with the three-byte value read after skipping the first byte of a data
	 * record.
	 */
	public static final long HeaderID = Long.parseLong("00CA6D0F", 16); /*
																		 * this
																		 * is Ca
																		 * 6dO
																		 */

	public static Shell shell = null;
	/**
	 * Current parser state; data records that arrive while it is still XMITHDR are ignored.
	 */
	public static RecordType next = RecordType.XMITHDR;
	/**
	 * Created on the first data record that is not an IEBCOPY header, and finished when a later
	 * header or the trailer arrives.
	 */
	static MessageData msgs = null;

	/**
	 * Flag bit 0x20 marks a control record; a flag of 0xE0 makes control, starting and ending all
	 * true.
	 */
	public static boolean control(byte value) {
		final byte mask = 0x20;
		if ((value & mask) != 0)
			return true;
		return false;
	}

	public static boolean starting(byte value) {
		final byte mask =  (byte) 0x80;
		if ((value & mask) != 0)
			return true;
		return false;
	}

	public static boolean ending(byte value) {
		final byte mask = 0x40;
		if ((value & mask) != 0)
			return true;
		return false;
	}

	/**
	 * The six key bytes are converted to ASCII and must name a CNTLREC constant exactly, since
	 * valueOf throws IllegalArgumentException for any other text; offset and length are used only
	 * in the status print.
	 */
	public static CNTLREC processControl(ByteBuffer data, long offset,
			long length) {
		ByteBuffer keydata = null;
		String key = null;
		CNTLREC keytype = null;

		keydata = Copy.Buffer(data, 6);

		keydata = ConvertData.toASCII(keydata);
		key = new String(keydata.array());

		keytype = CNTLREC.valueOf(CNTLREC.class, key);

		if (profile.RunStatus()) {
			System.out.printf("%-30s %-11s %08X %08X\r\n", keytype.toString(),
					keytype.name(), offset, length);
		}

		switch (keytype) {
		case INMR01:
			INMR0x.start(data);
			break;
		case INMR02:
			INMR0x.start(data);
			break;
		case INMR03:
			INMR0x.start(data);
			break;
		// The trailer sets DONE, so process returns instead of switching to user data. It also
		// closes a message file or sequential data set that no IEBCOPY record followed.
		case INMR06:
			if (msgs != null) {
				msgs.done();
			}
			next = RecordType.DONE;
			break;
		case INMR04:
		case INMR07:
		default:
			break;
		}

		return keytype;
	}

	public static void process(byte flag, ByteBuffer data, long offset,
			long length) {

		long intX = 0;
		// Rewinds so reading starts at position 0 whatever an earlier consumer left behind.
		data.rewind();
		if (profile.XMITFILEoffsets()) {
			System.out.printf("%-30s %-11s %08X %08X\r\n", next.toString(),
					next.name(), offset, length);
		}

		if (control(flag)) {
			processControl(data, offset, length);
			if (next == RecordType.DONE) {
				return;
			} else {
				// Any control record other than the trailer sends the next data record back to the
				// IEBCOPY header test, even from DIRECTORY or MEMBERS.
				next = RecordType.USERDATA;
			}

		} else {
			switch (next) {
			case XMITHDR:
				break;
			case USERDATA:
			case IEBCOPYR1:
			case MSGFILE:
				intX = 0L;
				// Peeks between mark and reset so COPYR1 or msgs still reads the record from its
				// start; a record of four bytes or fewer keeps intX at 0 and takes the message
				// path.
				if (data.limit() > 4) {
					data.mark();
					Copy.UnsignedByte(data);
					intX = Copy.UnsignedThreeByte(data);
					data.reset();
				}
				if (intX == HeaderID) {
					// Found a new IEBCOPY REC1 header
					if (msgs != null) {
						// Found an IEBCOPY REC1 header after initialization.
						// We need to wrap up the old one.
						msgs.done();

					}
					next = RecordType.IEBCOPYR1;
					COPYR1.start(data);
					// After header 1, the next data record is read as header 2 and the one after
					// that as directory data.
					next = RecordType.DEB;
				} else {
					if (msgs == null) {
						msgs = new MessageData();
					}
					next = RecordType.MSGFILE;
					msgs.start(data);

				}
				break;

			case DEB:
				COPYR2.start(data);
				next = RecordType.DIRECTORY;
				break;

			case DIRECTORY:
				if (Directory.start(data) == true) {
					// It returns true if there is more directory data.
					next = RecordType.DIRECTORY;
				} else {
					next = RecordType.MEMBERS;
				}
				break;
			case MEMBERS:
				// Member records only record where their data sits in the file, using the record's
				// offset and length.
				Member.BindDataPositionToMember(data, offset, length);
				next = RecordType.MEMBERS;
				break;
			case DONE:
				next = RecordType.DONE;
				break;
			default:
				break;
			}
		}

	}

	private enum RecordType {
		XMITHDR {
			@Override
			public String toString() {
				return "Start of XMIT Headers";
			}
		},
		USERDATA {
			@Override
			public String toString() {
				return "Start of UserData";
			}
		},

		IEBCOPYR1 {
			@Override
			public String toString() {
				return "Start of IEBCOPY Hdr1";
			}
		},
		DEB {
			@Override
			public String toString() {
				return "Start of IEBCOPY Hdr2";
			}
		},

		DIRECTORY {
			@Override
			public String toString() {
				return "Start of PDS Directory";
			}
		},

		MEMBERS {
			@Override
			public String toString() {
				return "XMITFile Offset";
			}
		},

		MSGFILE {
			@Override
			public String toString() {
				return "MSGFILE Offset";
			}
		},

		DONE {
			@Override
			public String toString() {
				return "End of IEBCOPY Data";
			}
		}
	};

	private enum CNTLREC {
		INMR01 {
			@Override
			public String toString() {
				return "XMITFILE Header Record";
			}
		},

		INMR02 {
			@Override
			public String toString() {
				return "User File Information";
			}
		},

		INMR03 {
			@Override
			public String toString() {
				return "Data Attributes";
			}
		},

		INMR04 {
			@Override
			public String toString() {
				return "Extra User Data";
			}
		},

		INMR06 {
			@Override
			public String toString() {
				return "Trailer Record";
			}
		},

		INMR07 {
			@Override
			public String toString() {
				return "Notification Control";
			}
		}
	};

	public XMITFile(String name) throws IOException {

		// Prints column headings for the offset trace printed by process and processControl.
		if (profile.XMITFILEoffsets() | profile.VerifyMemberOffsets()) {
			String upper = "%-11s %-8s %-8s %-8s %-6s %-10s\r\n";
			String hdg1 = StringToolBox.repeat(" ", 30) + " " + upper;
			// There is 1 space between each field

			String hdg2 = StringToolBox.repeat("-", 30) + " ";
			hdg2 += StringToolBox.repeat("-", 11) + " ";
			hdg2 += StringToolBox.repeat("-", 8) + " ";
			hdg2 += StringToolBox.repeat("-", 8) + " ";
			hdg2 += StringToolBox.repeat("-", 8) + " ";
			hdg2 += StringToolBox.repeat("-", 6) + " ";
			hdg2 += StringToolBox.repeat("-", 10) + " ";

			System.out.printf(hdg1, "", "", "", "Incr", "", "");
			System.out.printf(hdg1, "CNTLBLK", "Offset", "Length", "Length",
					"TTR", "CCHHR");

			System.out.println(hdg2);
		}

		int percent = 0;
		int increase = 0;

		@SuppressWarnings("unused")
		int count = 0;
		File file = new File(name);

		@SuppressWarnings("unused")
		ByteBuffer newdata = null;
		if (!file.isFile()) {
			String Error = name + " is not a file\r\n";
			System.out.println(Error);
			// Ends the whole program with status -2 when the path is not a regular file.
			System.exit(-2);
		}
		long size = file.length();
		@SuppressWarnings("unused")
		byte flag;
		InputStream stream = new FileInputStream(file);

		int read = 0;
		long offset = 0L;
		long cursor = 0;
		long length = 0;
		long rawcount = 0;
		long remaining = 0;
		long total = 0;
		byte[] lengthBuf = new byte[1];

		read = stream.read(lengthBuf);

		cursor += 1;
		length = Copy.UnsignedByteToInt(lengthBuf);
		rawcount = length;
		// The length byte counts itself and the flag byte, so a length byte of 80 leaves 78
		// payload bytes; rawcount keeps the full 80 for advancing offset.
		length = length - 1;

		read = stream.read(lengthBuf);
		flag = (byte) Copy.UnsignedByteToInt(lengthBuf);

		cursor += 1;
		length = length - 1;
		byte[] input = null;
		remaining = 0;
		count = 0;
		Directory.Setup();
		try {
			// More than the first two header bytes exist only when cursor is below size.
			if (cursor < size) { // there is data in the file

				boolean blocking = true;
				ByteBuffer data = null;
				while (blocking & (length >= 1)) {
					input = new byte[(int) length];
					// read may return fewer bytes than asked; each read fills on after the last, and
					// the loop goes on until count reaches the payload length or the stream ends.
					for (count = 0; count < input.length
							&& (read = stream.read(input, count, input.length - count)) >= 0; count += read) {
						cursor += read;
					}

					// A segment with the starting bit opens a new record; if it also has the
					// ending bit it is a whole record and is processed at once.
					if (starting(flag)) {
						data = ByteBuffer.wrap(input);

						if (ending(flag)) {
							process(flag, data, offset, rawcount);
							blocking = false;
							offset += rawcount;
							rawcount = 0;
							total = 0;
						}
					} else {
						// middle piece of data
						// We need to concatentate it onto the old stuff.

						ByteBuffer olddata = Copy.EntireBuffer(data,
								data.limit());
						// A segment without the starting bit is appended to the record gathered so
						// far through Append.Buffer.
						newdata = ByteBuffer.wrap(input);
						data.clear();
						data = Append.Buffer(olddata, newdata);
						if (ending(flag)) {
							// This ends a data pack.
							// It can be a pack with just control.
							// Or a pack with data.
							increase = ((int) ((offset * 100) / size) - percent);
							if (increase > 0) {
								Unpack.monitor.worked(increase);
							}
							percent = (int) ((offset * 100) / size);
							// This path passes total as the length, while the single-segment path
							// passes rawcount; offset still advances by rawcount, which includes
							// the header bytes.
							process(flag, data, offset, total);
							blocking = false;
							data.clear();
							offset += rawcount;
							total = 0;
							rawcount = 0;
						}
						// Empties both buffers so the next round starts from the merged data only.
						olddata.clear();
						olddata.flip();
						olddata.limit(0);
						newdata.clear();
						newdata.flip();
						newdata.limit(0);
					}

					remaining = size - cursor;
					// A further segment header needs its two bytes; its length is added to both
					// total and rawcount before the two header bytes are subtracted from the
					// payload length.
					if (remaining > 2) {
						byte[] Buf;

						Buf = new byte[1];
						read = stream.read(Buf);
						length = Copy.UnsignedByteToInt(Buf[0]);
						total += length;
						rawcount += length;

						cursor += 1;
						length = length - 1;
						read = stream.read(Buf);
						flag = (byte) Copy.UnsignedByteToInt(Buf[0]);

						cursor += 1;
						length = length - 1;

						blocking = true;

					}
					else if (remaining > 0) {
						// Only one or two bytes remain, too few for a segment header, so reading
						// stops.
						System.out.printf(
								"Logic error: size %d, cursor %d, remaining %d \r\n",
								size, cursor, remaining);
						return;
					}

				}

				if (profile.RunStatus()) {
					System.out.printf("cursor %d < size %d \r\n", cursor, size);
					System.out.println("done");
				}

			} // if the file is long enough...

			if (profile.RunStatus()) {
				System.out.println("done");
			}
		} // try
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Closes the stream even when the read loop returns early or catches an IOException.
			stream.close();
		}

	}

}
