/*
 * Opens the viewer once for the whole class on a two-member transmission, with every diagnostic
 * flag set to true and IBM290 chosen as the mainframe character set. It then saves all members and
 * checks both the log file's reports and the converted text. The flags and the dialect reach the
 * profile as name and value pairs through startViewer.
 */
package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The profile's diagnostic flags routed to the log file, TolerateHexCharactersInTXT, and a
 * mainframe character set chosen on the Profile tab.
 */
public class DiagnosticsTest {
	static final String[] FLAGS = { "RunStatus", "TrackXMITInfo", "TrackPDSInfo", "TrackDirectoryScan", "TrackDEBValues",
			"VerifyMemberOffsets", "XMITFILEoffsets", "TrackFileInfo", "TrackMemberExtraction", "RouteConsoleToLogFile",
			"TolerateHexCharactersInTXT" };

	@BeforeClass
	public static void open() throws Exception {
		byte[] panel = XmitBuilder.cat(XmitBuilder.ebc(")ATTR", 80), XmitBuilder.ebc("  X TYPE(TEXT)", 80));
		// Each record is 80 bytes, so index 85 is the sixth byte of the second record, the Y of
		// TYPE. The expected PANEL.TXT shows it as a dot, and the member stays TXT because
		// TolerateHexCharactersInTXT is on.
		panel[85] = 0x01;
		File xmit = XmitBuilder.fb().text("LOWER", 905, "UPPER and lower").raw("PANEL", panel).write(FILES, "DIAG.XMI");
		// Two slots per flag plus one pair for the dialect: 11 flags give 24 entries, with the
		// dialect name at 22 and its value at 23.
		String[] settings = new String[FLAGS.length * 2 + 2];
		for (int i = 0; i < FLAGS.length; i++) {
			settings[2 * i] = FLAGS[i];
			settings[2 * i + 1] = "true";
		}
		settings[FLAGS.length * 2] = "MainFrame-Dialect";
		settings[FLAGS.length * 2 + 1] = "IBM290";
		startViewer(xmit, settings);
	}

	@AfterClass
	public static void exit() throws Exception {
		close();
	}

	@Test
	public void flagsReportToTheLogFile() throws Exception {
		saveAll(new File(FILES, "diag"));
		String log = read(new File(profile.getLogFileName()));
		for (String report : new String[] { "XMITFILE Header Record", "Data Set Name:", "IEBCOPY Header Information",
				"TrackDirectoryScan", "DEB Entry Information", "Member Information", "CNTLBLK", "FileData: TrackFileInfo",
				"TrackMemberExtracted" })
			assertTrue(report, log.contains(report));
	}

	@Test
	public void mostlyTextStaysTxtAndTheChosenCharsetConverts() throws Exception {
		File target = new File(FILES, "diag");
		saveAll(target);
		assertEquals(")ATTR\r\n  X T.PE(TEXT)", read(new File(target, "PANEL.TXT")));
		// IBM290 has katakana where IBM1047 has lower case, and WINDOWS-1252 has none of them
		assertEquals("UPPER ??? ?????", read(new File(target, "LOWER.TXT")));
	}
}
