/*
 * Builds a VB XMIT once for the class with a 60-line member of steadily longer lines and a
 * four-line member, opens it in the viewer, and checks that saving every member writes text files
 * matching those lines.
 */
package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A VB PDS: records of every length over several blocks, each saved as its text.
 */
public class ViewerVbTest {
	static final String[] ALPHA = new String[60];
	static final String[] BETA = { "BETA", "B", "A LONGER LINE OF THE BETA MEMBER    ", "X" };

	@BeforeClass
	public static void open() throws Exception {
		char[] line = new char[250];
		Arrays.fill(line, 'Q');
		for (int i = 0; i < ALPHA.length; i++)
			ALPHA[i] = "ALPHA " + i + new String(line, 0, i * 4) + (i % 4 == 0 ? "   " : "");
		File xmit = XmitBuilder.vb().text("ALPHA", 905, ALPHA).text("BETA", 905, BETA).write(FILES, "VB.XMI");
		startViewer(xmit);
	}

	@AfterClass
	public static void exit() throws Exception {
		close();
	}

	@Test
	public void saveWritesEachVariableRecordAsALine() throws Exception {
		File target = new File(FILES, "vb");
		saveAll(target);
		assertEquals(ViewerTest.txt(ALPHA), read(new File(target, "ALPHA.TXT")));
		assertEquals(ViewerTest.txt(BETA), read(new File(target, "BETA.TXT")));
	}
}
