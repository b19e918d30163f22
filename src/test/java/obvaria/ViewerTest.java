/*
 * Builds one FB transmission with two text members, a raw member holding another transmission, a
 * binary member and a message. The viewer is started on it once, and the tests run in name order
 * against that single program run. Order matters: a04 leaves the table sorted by name for the row
 * indices in a09 and a10, a09 extracts before a13 types a new temporary directory, and z11 closes
 * the program and checks that the typed path was saved.
 */
package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The viewer on an FB PDS with a message file: jobs 1 to 12 of JOBS.md, in the order a user meets
 * them, Exit last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ViewerTest {
	static final String[] SHORT = { "SHORT MEMBER", "second line, lower case", "", "   INDENTED LINE   " };
	static final String[] BIG = new String[100];
	static final byte[] BINARY = new byte[480];
	static final String[] MESSAGE = { "THIS IS THE MESSAGE.", "  SECOND LINE  " };
	static byte[] nested;
	static File xmit;

	@BeforeClass
	public static void open() throws Exception {
		// Every tenth line from the eighth (7, 17, ..., 97) is empty and the rest are text, 100
		// lines in all, which is the Current count a04 expects.
		for (int i = 0; i < BIG.length; i++)
			BIG[i] = i % 10 == 7 ? "" : "BIGTEXT LINE " + i + " (A,B) X=Y-Z.";
		// Byte i holds i cast to a byte, so the bit patterns run 0 to 255 and then start again at
		// 0.
		for (int i = 0; i < BINARY.length; i++)
			BINARY[i] = (byte) i;
		byte[] inner = XmitBuilder.fb().text("INNER", 905, "INNER MEMBER").build();
		// The inner transmission is zero-padded up to a multiple of 80: (length + 79) / 80 * 80
		// turns 1000 into 1040 and leaves 960 as it is.
		nested = Arrays.copyOf(inner, (inner.length + 79) / 80 * 80);
		XmitBuilder b = XmitBuilder.fb().text("SHORT", 803, SHORT).text("BIGTEXT", 2359, BIG).raw("NESTED", nested)
				.raw("BINARY", BINARY);
		b.message = MESSAGE;
		xmit = b.write(FILES, "FB.XMI");
		startViewer(xmit);
	}

	/** The text an extracted TXT member holds: trailing blanks cut, CRLF between records. */
	static String txt(String... lines) {
		// For example, "   INDENTED LINE   " becomes "   INDENTED LINE", and no CRLF follows the
		// last line.
		List<String> cut = new ArrayList<String>();
		for (String line : lines)
			cut.add(line.replaceAll("\\s+$", ""));
		return String.join("\r\n", cut);
	}

	/**
	 * Keys are trimmed but values are not, so the RECFM value keeps its leading blank.
	 */
	static Map<String, String> rows(Table table) {
		Map<String, String> rows = new LinkedHashMap<String, String>();
		for (TableItem item : table.getItems())
			rows.put(item.getText(0).trim(), item.getText(1));
		return rows;
	}

	static List<String> column(Table table, int column) {
		List<String> values = new ArrayList<String>();
		for (TableItem item : table.getItems())
			values.add(item.getText(column).trim());
		return values;
	}

	/**
	 * shown selects the Directory tab as it fetches the table, so later menu actions act on that
	 * tab.
	 */
	static Table directory() {
		return (Table) shown("Directory");
	}

	static Composite group(String text) {
		return ProgramRun.group((Composite) tab(Obvaria.tabFolder, "Profile"), text);
	}

	@Test
	public void a01_opensTheFileIntoTabsTitledWithItsName() throws Exception {
		assertEquals(xmit.getPath(), ui(() -> Obvaria.shell.getText()));
		List<String> tabs = ui(() -> tabTexts());
		assertEquals(Arrays.asList("Directory", "XMIT Info", "PDS Info", "Profile", "messages.txt"), tabs);
	}

	@Test
	public void a02_xmitInfoTabShowsTheTransmissionHeaders() throws Exception {
		Map<String, String> rows = ui(() -> rows((Table) shown("XMIT Info")));
		assertEquals("TEST.DATA.PDS", rows.get("Dataset Name For File:"));
		assertEquals("NODEA", rows.get("Origin Node Name:"));
		assertEquals("USERA", rows.get("Origin User Id:"));
		assertEquals("NODEB", rows.get("Target Node Name:"));
		assertEquals("2024/02/04 09:30:15", rows.get("Origin Time Stamp:"));
	}

	@Test
	public void a03_pdsInfoTabShowsCopyR1() throws Exception {
		Map<String, String> rows = ui(() -> rows((Table) shown("PDS Info")));
		assertEquals("Traditional PDS", rows.get("Original PDS Type"));
		assertEquals("80", rows.get("LRECL"));
		assertEquals("3120", rows.get("BLKSIZE"));
		assertEquals(" FB (0x90)", rows.get("RECFM"));
		assertEquals("15", rows.get("Tracks per cylinder"));
	}

	@Test
	public void a04_directoryTabListsMembersAndSortsByHeader() throws Exception {
		ui(() -> {
			Table t = directory();
			assertEquals(Arrays.asList("BIGTEXT", "BINARY", "NESTED", "SHORT"), column(t, DirectoryTable.tMember));
			assertEquals(Arrays.asList("TXT", "BIN", "XMT", "TXT"), column(t, DirectoryTable.tExtension));
			// The TTR column is six hex digits and does not follow name order.
			assertEquals(Arrays.asList("000103", "000301", "000203", "000101"), column(t, DirectoryTable.tTTR));
			// The members added raw, BINARY and NESTED, show a blank user, change date and size.
			assertEquals(Arrays.asList("USERA", "", "", "USERA"), column(t, DirectoryTable.tUser));
			// the 23:59 change keeps its own day
			assertEquals(Arrays.asList("04 Feb 2024", "", "", "04 Feb 2024"), column(t, DirectoryTable.tChgDate));
			assertEquals("25 Dec 2023", t.getItem(0).getText(DirectoryTable.tCreDate));
			assertEquals(Arrays.asList("100", "", "", "4"), column(t, DirectoryTable.tCurrent));

			// The table already sorts by member, so the first header click reverses the order and
			// the second restores ascending order.
			click(t.getColumn(DirectoryTable.tMember), SWT.Selection);
			assertEquals(Arrays.asList("SHORT", "NESTED", "BINARY", "BIGTEXT"), column(t, DirectoryTable.tMember));
			click(t.getColumn(DirectoryTable.tMember), SWT.Selection);
			assertEquals(Arrays.asList("BIGTEXT", "BINARY", "NESTED", "SHORT"), column(t, DirectoryTable.tMember));

			// On Current, the first click sorts ascending, so 4 lines come before 100, and the
			// second click sorts descending.
			click(t.getColumn(DirectoryTable.tCurrent), SWT.Selection);
			List<String> names = column(t, DirectoryTable.tMember);
			assertTrue(names.indexOf("SHORT") < names.indexOf("BIGTEXT"));
			click(t.getColumn(DirectoryTable.tCurrent), SWT.Selection);
			names = column(t, DirectoryTable.tMember);
			assertTrue(names.indexOf("BIGTEXT") < names.indexOf("SHORT"));
			// Sorting back by member restores the order that a09 and a10 select rows by: BINARY at
			// 1, NESTED at 2, SHORT at 3.
			click(t.getColumn(DirectoryTable.tMember), SWT.Selection);
			// the rows, moved or not, share the table's one font
			for (TableItem item : t.getItems())
				assertSame(t.getItem(0).getFont(), item.getFont());
			return null;
		});
	}

	@Test
	public void a05_messageTabShowsTheMessageFile() throws Exception {
		// The tab shows the lines with trailing blanks cut, each ending in a newline. The message
		// file holds CRLF between lines and none after the last.
		assertEquals("THIS IS THE MESSAGE.\n  SECOND LINE\n",
				ui(() -> ((StyledText) shown("messages.txt")).getText()));
		assertEquals(txt(MESSAGE), read(new File(profile.getMessageFileName())));
	}

	@Test
	public void a13_profileTabOpensFilesTakesTypedPathsFlagsAndCharsets() throws Exception {
		String typed = new File(TEMP, "typed").getPath();
		String tempDir = profile.getTemporaryDirectory();
		ui(() -> {
			Table info = (Table) group("User Info").getChildren()[0];
			// a key before any row is clicked opens no editor
			info.notifyListeners(SWT.KeyDown, new Event());
			// Column 1 of each row is the clickable value; two MouseDowns and then a double click
			// are sent to every row in turn.
			for (TableItem item : info.getItems()) {
				Rectangle r = item.getBounds(1);
				Event e = new Event();
				e.x = r.x + 2;
				e.y = r.y + 2;
				info.notifyListeners(SWT.MouseDown, e);
				info.notifyListeners(SWT.MouseDown, e);
				info.notifyListeners(SWT.MouseDoubleClick, e);
			}
			// clicks that no key followed leave no editor text behind but the last
			assertEquals(1, info.getChildren().length);
			// click the Temporary Directory row and type a new path
			TableItem temp = info.getItem(6);
			Event e = new Event();
			e.x = temp.getBounds(1).x + 2;
			e.y = temp.getBounds(1).y + 2;
			// Two MouseDowns on the same cell followed by a key open the editor, which is reached
			// through profile.text.
			info.notifyListeners(SWT.MouseDown, e);
			info.notifyListeners(SWT.MouseDown, e);
			info.notifyListeners(SWT.KeyDown, new Event());
			Text editor = profile.text;
			editor.setText(typed);
			// a click on the Console Log row before the editor loses its focus
			TableItem log = info.getItem(4);
			String logFile = log.getText(1);
			e.y = log.getBounds(1).y + 2;
			// The typed path must land on the Temporary Directory row that was being edited, not
			// on the Console Log row just clicked.
			info.notifyListeners(SWT.MouseDown, e);
			editor.notifyListeners(SWT.FocusOut, new Event());
			assertEquals(typed, temp.getText(1));
			assertEquals(logFile, log.getText(1));
			// the Console Log row's editor opened and closed, then a key again
			info.notifyListeners(SWT.KeyDown, new Event());
			profile.text.notifyListeners(SWT.FocusOut, new Event());
			info.notifyListeners(SWT.KeyDown, new Event());
			assertEquals(logFile, profile.getLogFileName());

			// Checking TrackFileInfo takes effect only once its Selection listeners run, hence the
			// click after setSelection.
			for (Control c : group("Options").getChildren())
				if (((Button) c).getText().equals("TrackFileInfo")) {
					((Button) c).setSelection(true);
					click(c, SWT.Selection);
				}
			Control[] charsets = group("Charsets").getChildren();
			Combo mainframe = (Combo) charsets[1];
			Combo pc = (Combo) charsets[3];
			// Both combos start with INTERNAL. The mainframe list holds EBCDIC pages such as
			// IBM1047 but not WINDOWS-1252, which only the PC list offers.
			assertTrue(mainframe.getItem(0).startsWith("INTERNAL "));
			assertTrue(pc.getItem(0).startsWith("INTERNAL "));
			assertTrue(Arrays.asList(mainframe.getItems()).stream().anyMatch(s -> s.startsWith("IBM1047 ")));
			assertFalse(Arrays.asList(mainframe.getItems()).stream().anyMatch(s -> s.startsWith("WINDOWS-1252 ")));
			assertTrue(Arrays.asList(pc.getItems()).stream().anyMatch(s -> s.startsWith("WINDOWS-1252 ")));
			for (int i = 0; i < mainframe.getItemCount(); i++)
				if (mainframe.getItem(i).startsWith("IBM037 ")) {
					mainframe.select(i);
					click(mainframe, SWT.Selection);
				}
			return null;
		});
		assertEquals(typed, profile.getTemporaryDirectory());
		assertTrue(profile.TrackFileInfo());
		assertEquals("IBM037", profile.getMFcharSet());
		// The double clicks in the row loop came before the new path was typed. So explorer is
		// expected on the old temporary directory, and rundll32 on each file the other rows name.
		waitUntil(() -> shellLog().contains("explorer " + tempDir + "\n"));
		for (String f : new String[] { profile.getProfileName(), profile.getCharSetDefinitions(), profile.getHelpSystem(),
				profile.getLogFileName(), profile.getMessageFileName() })
			waitUntil(() -> shellLog().contains("rundll32 " + f + "\n"));
		// TrackFileInfo and the mainframe set are put back so the later tests convert and log as
		// before. The typed temporary directory stays for z11 to find saved.
		profile.flags.TrackFileInfo.set(false);
		profile.setMFcharSet("INTERNAL");
	}

	@Test
	public void a07_selectAllSelectsMembersOrMessageText() throws Exception {
		ui(() -> {
			Table t = directory();
			// Select All acts on the tab shown: with Directory it selects all four members, and
			// with messages.txt, which shown selects, it selects the whole text.
			click(menuItem("Select &All"), SWT.Selection);
			assertEquals(4, t.getSelectionCount());
			t.deselectAll();
			StyledText text = (StyledText) shown("messages.txt");
			click(menuItem("Select &All"), SWT.Selection);
			assertEquals(text.getText(), text.getSelectionText());
			return null;
		});
	}

	@Test
	public void a08_saveWritesTheSelectedMembersIntoTheChosenFolder() throws Exception {
		// Save opens a folder dialog; this starts right after it, with a new folder as its answer
		File target = new File(FILES, "saved");
		// prepare deleted the work folder, and none of the earlier tests in name order may have
		// recreated it.
		assertFalse(WORK.exists());
		saveAll(target);
		assertEquals(txt(SHORT), read(new File(target, "SHORT.TXT")));
		assertEquals(txt(BIG), read(new File(target, "BIGTEXT.TXT")));
		assertArrayEquals(BINARY, Files.readAllBytes(new File(target, "BINARY.BIN").toPath()));
		assertArrayEquals(nested, Files.readAllBytes(new File(target, "NESTED.XMT").toPath()));
		// no stream on the transmission or the work file is left open
		for (File fd : new File("/proc/self/fd").listFiles()) {
			String open = fd.getCanonicalPath();
			assertNotEquals(xmit.getCanonicalPath(), open);
			assertNotEquals(new File(FileData.GetWorkFile()).getCanonicalPath(), open);
		}
	}

	@Test
	public void a09_doubleClickExtractsToTheTemporaryFolderAndOpensEach() throws Exception {
		ui(() -> {
			Table t = directory();
			// After a04's sort, rows 1 and 3 are BINARY and SHORT; DefaultSelection is the event
			// SWT sends for a double click on a table.
			t.setSelection(new int[] { 1, 3 });
			click(t, SWT.DefaultSelection);
			return null;
		});
		// This test runs before a13, so the temporary directory is still the profile's first one.
		File shortTxt = new File(profile.getTemporaryDirectory(), "SHORT.TXT");
		File binary = new File(profile.getTemporaryDirectory(), "BINARY.BIN");
		assertEquals(txt(SHORT), read(shortTxt));
		assertArrayEquals(BINARY, Files.readAllBytes(binary.toPath()));
		waitUntil(() -> shellLog().contains("rundll32 " + shortTxt.getPath() + "\n")
				&& shellLog().contains("rundll32 " + binary.getPath() + "\n"));
	}

	@Test
	public void a10_draggingRowsHandsTheExtractedFilesToTheDropTarget() throws Exception {
		Object data = ui(() -> {
			Table t = directory();
			t.setSelection(2);
			DragSource source = (DragSource) t.getData(DND.DRAG_SOURCE_KEY);
			// DNDEvent is not public, so reflection builds the events the DragSource's listeners
			// receive. The data type is set to FileTransfer's first type before DragSetData.
			Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
			dndEvent.setAccessible(true);
			source.notifyListeners(DND.DragStart, (Event) dndEvent.newInstance());
			Event setData = (Event) dndEvent.newInstance();
			java.lang.reflect.Field dataType = setData.getClass().getDeclaredField("dataType");
			dataType.setAccessible(true);
			dataType.set(setData, FileTransfer.getInstance().getSupportedTypes()[0]);
			source.notifyListeners(DND.DragSetData, setData);
			return setData.data;
		});
		File file = new File(WORK, "NESTED.XMT");
		// Row 2 is NESTED, handed over as one path to its file extracted into the work folder.
		assertArrayEquals(new String[] { file.getPath() }, (String[]) data);
		assertArrayEquals(nested, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void a12_howToOpensTheHelpPage() throws Exception {
		ui(() -> {
			click(menuItem("&HowTo"), SWT.Selection);
			return null;
		});
		waitUntil(() -> shellLog().contains("rundll32 " + profile.getHelpSystem() + "\n"));
		// The resource check shows that the help page is on the class path.
		assertNotNull(getClass().getResource("/help/index.htm"));
	}

	@Test
	public void a14_aboutShowsABox() throws Exception {
		List<String> before = windows();
		// The click goes through asyncExec instead of ui(), so this thread stays free to answer
		// the box with Return while it is open.
		profile.getDisplay().asyncExec(() -> click(menuItem("&About"), SWT.Selection));
		String box = answer(before, "key Return");
		waitUntil(() -> !windows().contains(box));
	}

	@Test
	public void z11_exitSavesTheProfileAndCloses() throws Exception {
		// The fonts are taken before Exit so their disposal can be checked once the window is
		// gone.
		Font[] fonts = ui(() -> new Font[] { directory().getItem(0).getFont(),
				((Table) shown("PDS Info")).getItem(0).getFont() });
		profile.getDisplay().asyncExec(() -> click(menuItem("E&xit"), SWT.Selection));
		thread.join(30000);
		// If main has not ended within 30 seconds, the stack trace in the message shows where it
		// is stuck.
		assertFalse(Arrays.toString(thread.getStackTrace()), thread.isAlive());
		// the tables' fonts go with the window
		for (Font font : fonts)
			assertTrue(font.isDisposed());
		String saved = read(new File(profile.getProfileName()));
		// Both the path typed in a13 and a HowWide entry must be in the profile that Exit saved.
		assertTrue(saved.contains("<entry key=\"TempDirectory\">" + new File(TEMP, "typed").getPath() + "</entry>"));
		assertTrue(saved.contains("<entry key=\"HowWide\">"));
	}
}
