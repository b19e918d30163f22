/*
 * Starts torriDor_2 on a profile holding IBM037 and TrackDEBValues. It checks that the window
 * shows these choices and lists only EBCDIC or ASCII code pages in the matching combos. It then
 * changes the PC set and two flags, closes the window, and reads the profile back. The class is a
 * single program run, so close() ends the window and waits for main before the reload.
 */
package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.junit.BeforeClass;
import org.junit.Test;

import torriDor.torriDor_2;

/**
 * The profile window alone: the saved choices show again, and new ones are saved on close and
 * read back at the next start.
 */
public class ProfileWindowTest {

	@BeforeClass
	public static void open() throws Exception {
		prepare("MainFrame-Dialect", "IBM037", "TrackDEBValues", "true");
		start(() -> torriDor_2.main(new String[0]));
	}

	/**
	 * The Charsets group's child at index 1 is the mainframe combo and the one at index 3 is the
	 * PC combo, as the tests use them.
	 */
	static Combo combo(int i) {
		return (Combo) group(profile.getShell(), "Charsets").getChildren()[i];
	}

	@Test
	public void showsTheSavedChoicesAndSavesNewOnesOnClose() throws Exception {
		assertEquals("ObvaRia Profile", ui(() -> profile.getShell().getText()));
		ui(() -> {
			Combo mainframe = combo(1), pc = combo(3);
			assertTrue(mainframe.getText().startsWith("IBM037 "));
			assertTrue(pc.getText().startsWith("INTERNAL "));
			// Index 0 is skipped because it holds the INTERNAL entry rather than a listed code
			// page.
			for (int i = 1; i < mainframe.getItemCount(); i++)
				assertEquals("EBCDIC", codepages.CodePageList.get(mainframe.getItem(i).split(" ")[0]).type);
			for (int i = 1; i < pc.getItemCount(); i++)
				assertEquals("ASCII", codepages.CodePageList.get(pc.getItem(i).split(" ")[0]).type);
			for (int i = 0; i < pc.getItemCount(); i++)
				if (pc.getItem(i).startsWith("ISO-8859-1 ")) {
					pc.select(i);
					click(pc, SWT.Selection);
				}
			for (Control c : group(profile.getShell(), "Options").getChildren()) {
				Button b = (Button) c;
				if (b.getText().equals("TrackDEBValues") || b.getText().equals("RunStatus")) {
					// TrackDEBValues starts checked from the prepared profile and RunStatus
					// unchecked; each is then flipped and its listener notified.
					assertEquals(b.getText().equals("TrackDEBValues"), b.getSelection());
					b.setSelection(!b.getSelection());
					click(b, SWT.Selection);
				}
			}
			return null;
		});
		close();
		assertTrue(read(new File(profile.getProfileName())).contains("<entry key=\"PC-Dialect\">ISO-8859-1</entry>"));

		// The in-memory values are set opposite to the saved ones, so the asserts after new
		// profile() pass only if the constructor reloads them from the file.
		profile.flags.RunStatus.set(false);
		profile.flags.TrackDEBValues.set(true);
		profile.setPCcharSet("INTERNAL");
		new profile();
		assertTrue(profile.RunStatus());
		assertFalse(profile.TrackDEBValues());
		assertEquals("ISO-8859-1", profile.getPCcharSet());
		assertEquals("IBM037", profile.getMFcharSet());
	}
}
