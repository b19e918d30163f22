package obvaria;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Converts mainframe (EBCDIC) bytes into PC text, in the character sets chosen on the Profile tab.
 * Each method reads from the buffer's position to its limit and leaves the position where it was.
 */
public class ConvertData {

	/**
	 * INTERNAL, the default of both character sets, mimics these two.
	 */
	private static final String INTERNAL = "INTERNAL";
	private static final String INTERNAL_MAINFRAME = "IBM1047";
	private static final String INTERNAL_PC = "WINDOWS-1252";

	private static Charset charset(String name, String internal) {
		return Charset.forName(name.equals(INTERNAL) ? internal : name);
	}

	private static CharBuffer fromMainframe(ByteBuffer data) {
		return charset(profile.getMFcharSet(), INTERNAL_MAINFRAME).decode(data.duplicate());
	}

	/**
	 * The bytes decoded in the mainframe character set; a byte with no printable character is '.'.
	 */
	private static CharBuffer decode(ByteBuffer data) {
		CharBuffer text = fromMainframe(data);
		for (int i = 0; i < text.limit(); i++) {
			if (!printable(text.get(i)))
				text.put(i, '.');
		}
		return text;
	}

	private static boolean printable(char c) {
		return !Character.isISOControl(c) && c != '\uFFFD';
	}

	/**
	 * The bytes in the PC character set, in a new buffer whose array holds exactly them.
	 */
	public static ByteBuffer toASCII(ByteBuffer data) {
		return ByteBuffer.wrap(decode(data).toString().getBytes(charset(profile.getPCcharSet(), INTERNAL_PC)));
	}

	public static String toASCIIString(ByteBuffer data) {
		return new String(toASCII(data).array(), charset(profile.getPCcharSet(), INTERNAL_PC));
	}

	/**
	 * False when a byte is a control character in the mainframe character set. With
	 * TolerateHexCharactersInTXT a record that is mostly text is still convertible.
	 */
	public static boolean isConvertible(ByteBuffer data) {
		CharBuffer text = fromMainframe(data);
		int controls = 0;
		for (int i = 0; i < text.limit(); i++) {
			if (!printable(text.get(i)))
				controls++;
		}
		return controls == 0 || (profile.TolerateHexCharactersInTXT() && controls * 2 < text.limit());
	}
}
