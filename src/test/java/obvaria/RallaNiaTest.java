package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import rallania.RallaNia;

/**
 * RallaNia's dump of a file: offset, hex words and the EBCDIC text between asterisks, then the dump
 * opened; a file dialog cancelled.
 */
public class RallaNiaTest {

	@Test
	public void dumpsTheFileAndOpensTheDump() throws Exception {
		prepare();
		byte[] data = XmitBuilder.cat(XmitBuilder.ebc("HELLO, WORLD 0123456789", 0), new byte[] { 0, 1, 2, 3, 4, 5, 6, 7,
				8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 });
		File file = new File(FILES, "DUMP.BIN");
		FILES.mkdirs();
		Files.write(file.toPath(), data);
		RallaNia.main(new String[] { file.getPath() });

		String[] lines = read(new File(file.getPath() + ".TXT")).split("\r\n");
		assertEquals(2, lines.length);
		assertEquals("Record 0000001 00000000 C8C5D3D3 D66B40E6 D6D9D3C4 40F0F1F2    F3F4F5F6 F7F8F900 01020304 05060708   "
				+ " *HELLO, WORLD 0123456789.........*", lines[0]);
		// the last word is as short as the file
		assertEquals(String.format("%-101s", "               00000020 090A0B0C 0D0E0F10 1112   ") + " *..........*", lines[1]);
		waitUntil(() -> shellLog().contains("rundll32 " + file.getPath() + ".TXT\n"));
	}

	@Test
	public void cancelledFileDialogEndsTheProgram() throws Exception {
		assertEquals(0, exitAfterAnswer("Escape", "rallania.RallaNia"));
	}
}
