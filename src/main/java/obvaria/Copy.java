/*
 * Static helpers that copy bytes or chars out of NIO buffers into newly allocated buffers, decode
 * packed-decimal fields and read big-endian unsigned integers of one to five bytes. Every reader
 * advances the source buffer's position by the bytes it consumes, so a caller walking a record
 * must call them in field order against the same buffer. Copies are returned rewound to position
 * zero, ready to read.
 */
package obvaria;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public class Copy {

	/**
	 * Rewinds the source first, so the copy always starts at the source's first byte whatever its
	 * position was; the source is left just past the copied bytes, and a source shorter than
	 * length throws BufferUnderflowException.
	 */
	public static ByteBuffer EntireBuffer(ByteBuffer mainbuf, int length) {
		ByteBuffer sub = ByteBuffer.allocate(length);
		mainbuf.rewind();
		for (int i = 0; i < length; ++i) {
			sub.put(mainbuf.get());
		}
		sub.rewind();
		return sub;
	}

	public static CharBuffer EntireBuffer(CharBuffer mainbuf, int length) {
		CharBuffer sub = CharBuffer.allocate(length);
		mainbuf.rewind();
		for (int i = 0; i < length; ++i) {
			sub.put(mainbuf.get());
		}
		sub.rewind();
		return sub;
	}

	/**
	 * Each char is narrowed to its low eight bits, so 'A' (0x41) becomes byte 0x41, while a char
	 * above 0xFF loses its high byte.
	 */
	public static ByteBuffer EntireString(String mainbuf, int length) {
		ByteBuffer sub = ByteBuffer.allocate(length);
		for (int i = 0; i < length; ++i) {
			sub.put((byte) mainbuf.charAt(i));
		}
		sub.rewind();
		return sub;
	}

	/**
	 * Unlike EntireBuffer, copies from the current position and leaves the source advanced by
	 * length.
	 */
	public static ByteBuffer Buffer(ByteBuffer mainbuf, int length) {
		ByteBuffer sub = ByteBuffer.allocate(length);
		for (int i = 0; i < length; ++i) {
			sub.put(mainbuf.get());
		}
		sub.rewind();
		return sub;
	}

	public static CharBuffer Buffer(CharBuffer mainbuf, int length) {
		CharBuffer sub = CharBuffer.allocate(length);
		for (int i = 0; i < length; ++i) {
			sub.put(mainbuf.get());
		}
		sub.rewind();
		return sub;
	}

	/**
	 * Each of the first length-1 bytes holds two digits, one per nibble; the last holds one digit
	 * and the sign. Example: 0x12 0x34 0x5D with length 3 gives 12, then 1234, then 12345, and
	 * sign 0xD makes it -12345.
	 */
	public static long PackedDecimaltoLong(ByteBuffer packed, int length) {
		long i = 0;
		int sign = 0;
		int current = 0;
		final int MinusSign = 0x0d;
		final int PlusSign = 0x0c;
		int leftByte = 0;
		int rightByte = 0;
		// With length 1 this loop is skipped and only the digit-and-sign byte is read.
		for (int iPacked = 0; iPacked < length - 1; ++iPacked) {
			current = packed.get() & 0xFF;
			rightByte = current & 0x0F;
			leftByte = current & 0xf0;
			leftByte = leftByte >> 4;
			current = leftByte * 10 + rightByte;
			i = i * 100 + current;
		}
		// last byte holds one digit and the sign nibble
		current = packed.get() & 0xFF;
		leftByte = current & 0xF0;
		leftByte = leftByte >> 4;
		sign = current & 0xF;
		i = i * 10 + leftByte;
		// Only 0xD negates; 0xC and any other nibble leave the value positive.
		switch (sign) {
		case MinusSign:
			i = i * -1;
			break;
		case PlusSign:
		default:
			break;
		}
		return i;
	}

	public static int PackedDecimaltoInt(ByteBuffer packed, int length) {
		long i = 0;
		int sign = 0;
		int current = 0;
		final int MinusSign = 0x0d;
		final int PlusSign = 0x0c;
		int leftByte = 0;
		int rightByte = 0;
		for (int iPacked = 0; iPacked < length - 1; ++iPacked) {
			current = packed.get() & 0xFF;
			rightByte = current & 0x0F;
			leftByte = current & 0xf0;
			leftByte = leftByte >> 4;
			current = leftByte * 10 + rightByte;
			i = i * 100 + current;
		}
		// last byte holds one digit and the sign nibble
		current = packed.get() & 0xFF;
		leftByte = current & 0xf0;
		leftByte = leftByte >> 4;
		sign = current & 0xF;
		i = i * 10 + leftByte;
		switch (sign) {
		case MinusSign:
			i = i * -1;
			break;
		case PlusSign:
		default:
			break;
		}
		// Accumulated in a long, then narrowed with a cast.
		return (int) i;
	}

	/**
	 * The high byte keeps its sign and the low byte is masked, so 0xFF 0xFE gives -256 + 254 = -2.
	 */
	public static int getHalfword(ByteBuffer buf) {

		int most = buf.get();
		int least = buf.get();
		least = least & 0xFF;
		most = most * 256;
		most += least;
		return most;

	}

	/**
	 * Both bytes masked, so 0xFF 0xFE gives 65534.
	 */
	public static int UnsignedHalfword(ByteBuffer buf) {
		int most = buf.get() & 0xFF;
		int least = buf.get() & 0xFF;
		return most * 256 + least;
	}

	/**
	 * A long holds the result, so 0xFF 0xFF 0xFF 0xFF stays positive at 4294967295.
	 */
	public static long UnsignedFullword(ByteBuffer buf) {
		long byte1 = buf.get() & 0xFF;
		long byte2 = buf.get() & 0xFF;
		long byte3 = buf.get() & 0xFF;
		long byte4 = buf.get() & 0xFF;
		return (((byte1 * 256 + byte2) * 256 + byte3) * 256 + byte4);
	}

	public static long UnsignedFiveByte(ByteBuffer buf) {
		long byte1 = buf.get() & 0xFF;
		long byte2 = buf.get() & 0xFF;
		long byte3 = buf.get() & 0xFF;
		long byte4 = buf.get() & 0xFF;
		long byte5 = buf.get() & 0xFF;

		return (((((byte1 * 256 + byte2) * 256 + byte3) * 256 + byte4) * 256) + byte5);
	}

	public static int UnsignedThreeByte(ByteBuffer buf) {
		int byte1 = buf.get() & 0xFF;
		int byte2 = buf.get() & 0xFF;
		int byte3 = buf.get() & 0xFF;
		return ((byte1 * 256 + byte2) * 256 + byte3);
	}

	/**
	 * Masking then casting back to byte returns the same signed byte that get() read.
	 */
	public static byte UnsignedByte(ByteBuffer buf) {
		return (byte) (buf.get() & 0xFF);
	}

	public static int UnsignedByteToInt(ByteBuffer buf) {
		return buf.get() & 0xFF;
	}

	public static int UnsignedByteToInt(byte byt) {
		return byt & 0xFF;
	}

	public static int UnsignedByteToInt(final byte[] bytArray) {
		return bytArray[0] & 0xFF;
	}

	/**
	 * The buffer is returned with its position at len, not rewound, so a reader must rewind or
	 * flip it first.
	 */
	public static ByteBuffer repeat(int repeatableValue, int len) {
		ByteBuffer ret = ByteBuffer.allocate(len);
		for (int i = 0; i < len; ++i) {
			ret.put((byte) repeatableValue);
		}
		return ret;

	}
}
