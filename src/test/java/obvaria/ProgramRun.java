package obvaria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Starts a program's main on a thread of its own, as its start command does (surefire sets APPDATA
 * and TEMP under target/ and puts stubs/bin first on PATH), and runs test steps on the program's
 * UI thread. Surefire gives each test class a JVM of its own, so each class is one program run.
 */
class ProgramRun {
	static final File APPDATA = new File(System.getenv("APPDATA"), "obvaria");
	static final File TEMP = new File(System.getenv("TEMP"));
	static final File WORK = new File(TEMP, "obvaria");
	static final File SHELL_LOG = new File(TEMP, "shell.log");
	static final File FILES = new File("target/test-files");
	static Thread thread = null;

	/**
	 * A profile file holding the given settings (name, value, ...), the code page file in place as
	 * the start command installs it, no work folder and an empty shell log.
	 */
	static void prepare(String... settings) throws IOException {
		APPDATA.mkdirs();
		TEMP.mkdirs();
		Properties prop = new Properties();
		for (int i = 0; i < settings.length; i += 2)
			prop.setProperty(settings[i], settings[i + 1]);
		try (FileOutputStream out = new FileOutputStream(new File(APPDATA, "obvaria.xml"))) {
			prop.storeToXML(out, "test");
		}
		try (InputStream in = ProgramRun.class.getResourceAsStream("/codepage.xml")) {
			Files.copy(in, new File(APPDATA, "codepage.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		for (File f : WORK.listFiles() == null ? new File[0] : WORK.listFiles())
			f.delete();
		WORK.delete();
		SHELL_LOG.delete();
	}

	/** Runs main on its own thread and waits until its window shows. */
	static void start(Runnable main) throws Exception {
		thread = new Thread(main);
		thread.start();
		waitUntil(() -> profile.getDisplay() != null && profile.getShell() != null);
		waitUntil(() -> ui(() -> profile.getShell().isVisible()));
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** Runs a step on the UI thread and hands back its result or what it threw. */
	@SuppressWarnings("unchecked")
	static <T> T ui(Callable<T> step) throws Exception {
		AtomicReference<Object> result = new AtomicReference<Object>();
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		profile.getDisplay().syncExec(() -> {
			try {
				result.set(step.call());
			} catch (Throwable t) {
				thrown.set(t);
			}
		});
		if (thrown.get() instanceof Exception) throw (Exception) thrown.get();
		if (thrown.get() != null) throw (Error) thrown.get();
		return (T) result.get();
	}

	static String shellLog() throws IOException {
		return SHELL_LOG.exists() ? new String(Files.readAllBytes(SHELL_LOG.toPath()), StandardCharsets.UTF_8) : "";
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Selects the tab of that text and hands back its control. */
	static Control tab(TabFolder folder, String text) {
		for (TabItem item : folder.getItems())
			if (item.getText().equals(text)) {
				folder.setSelection(item);
				return item.getControl();
			}
		throw new AssertionError("no tab " + text);
	}

	/** The group of that text among the profile options' groups. */
	static Composite group(Composite options, String text) {
		for (Control c : options.getChildren())
			if (c instanceof Group && ((Group) c).getText().equals(text))
				return (Composite) c;
		throw new AssertionError("no group " + text);
	}

	/** The menu bar's item whose text starts with the given text, e.g. "&Save". */
	static MenuItem menuItem(String text) {
		for (MenuItem top : profile.getShell().getMenuBar().getItems()) {
			Menu menu = top.getMenu();
			for (MenuItem item : menu.getItems())
				if (item.getText().startsWith(text))
					return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * File > Save from right after its folder dialog, answered with target: every member of the
	 * Directory tab stored there.
	 */
	static void saveAll(File target) throws Exception {
		target.mkdirs();
		ui(() -> {
			profile.selectAll();
			FileData.CreateDirectory(FileData.GetWorkDirectory());
			for (TableItem item : profile.getTable().getSelection()) {
				direntry pds = Directory.Entry.get(item.getText());
				Member.StoreIn(target.getPath(), item.getText(), pds.GetOffset(), pds.GetLength());
			}
			return null;
		});
	}

	/** Closes the window as its close box does and waits for main to end. */
	static void close() throws Exception {
		profile.getDisplay().asyncExec(() -> profile.getShell().close());
		thread.join(30000);
	}

	static void click(Widget widget, int type) {
		widget.notifyListeners(type, new Event());
	}
}
