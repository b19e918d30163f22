/*
 * Builds a RECFM U transmission holding one 8000-byte module and opens the viewer on it. It then
 * checks that the member is typed PGM and is saved byte for byte.
 */
package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A RECFM U load library: its module is PGM, saved as its bytes over blocks of BLKSIZE.
 */
public class ViewerLoadLibraryTest {
	static final byte[] MODULE = new byte[8000];

	@BeforeClass
	public static void open() throws Exception {
		// A fixed seed gives the module the same bytes on every run.
		new Random(1047).nextBytes(MODULE);
		File xmit = XmitBuilder.u().raw("LOADMOD", MODULE).write(FILES, "U.XMI");
		startViewer(xmit);
	}

	@AfterClass
	public static void exit() throws Exception {
		close();
	}

	@Test
	public void moduleIsListedAsPgmAndSavedAsItsBytes() throws Exception {
		// The PDS type must already be LOADLIB once startViewer has seen the window.
		assertEquals(PDSTYPE.LOADLIB, profile.pdstype);
		assertEquals("PGM", ui(() -> ViewerTest.directory().getItem(0).getText(1)));
		File target = new File(FILES, "u");
		saveAll(target);
		assertArrayEquals(MODULE, Files.readAllBytes(new File(target, "LOADMOD.PGM").toPath()));
	}
}
