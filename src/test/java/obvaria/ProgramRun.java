package obvaria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
	static final File FILES = new File("target/test-files").getAbsoluteFile();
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

	/** The viewer started on the file as the start command does, after prepare(settings). */
	static void startViewer(File xmit, String... settings) throws Exception {
		prepare(settings);
		start(() -> Obvaria.main(new String[] { xmit.getPath() }));
	}

	/** Runs main on its own thread and waits until its window shows. */
	static void start(Runnable main) throws Exception {
		thread = new Thread(main);
		thread.setDaemon(true);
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
		CountDownLatch done = new CountDownLatch(1);
		profile.getDisplay().asyncExec(() -> {
			try {
				result.set(step.call());
			} catch (Throwable t) {
				thrown.set(t);
			}
			done.countDown();
		});
		if (!done.await(60, TimeUnit.SECONDS))
			throw new AssertionError("the program's UI thread is busy");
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

	static List<String> tabTexts() {
		List<String> texts = new ArrayList<String>();
		for (TabItem item : Obvaria.tabFolder.getItems())
			texts.add(item.getText());
		return texts;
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

	/** Selects the viewer's tab of that text and hands back the widget it shows. */
	static Control shown(String text) {
		return ((Composite) tab(Obvaria.tabFolder, text)).getChildren()[0];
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
	 * File > Save from right after its folder dialog, answered with an emptied target: every
	 * member of the Directory tab stored there.
	 */
	static void saveAll(File target) throws Exception {
		for (File f : target.listFiles() == null ? new File[0] : target.listFiles())
			f.delete();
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

	/**
	 * The exit status of the program (class name, then its arguments) started after prepare() in a
	 * JVM of its own, its output dropped, and its first dialog answered with the key ("Return",
	 * "Escape").
	 */
	static int exitAfterAnswer(String key, String... program) throws Exception {
		prepare();
		List<String> before = windows();
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(program));
		Process p = new ProcessBuilder(command).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
		answer(before, "key " + key);
		if (!p.waitFor(30, TimeUnit.SECONDS))
			throw new AssertionError("the program is still running");
		return p.exitValue();
	}

	static String xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.add(0, "xdotool");
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	/** The windows showing now. */
	static List<String> windows() throws Exception {
		return Arrays.asList(xdotool("search", "--onlyvisible", "--class", "").trim().split("\n"));
	}

	/**
	 * Answers a dialog the program opens, as a user does: waits for a window that was not among
	 * before, puts the pointer on it and gives it each step, an xdotool command and its argument
	 * ("key Return", "type /tmp"). Hands back the dialog's window.
	 */
	static String answer(List<String> before, String... steps) throws Exception {
		List<String> shown = new ArrayList<String>();
		waitUntil(() -> {
			shown.clear();
			shown.addAll(windows());
			shown.removeAll(before);
			shown.removeIf(w -> {
				try {
					return !xdotool("getwindowgeometry", w).matches("(?s).*Geometry: \\d{3,}x\\d{3,}.*");
				} catch (Exception e) {
					return true;
				}
			});
			return !shown.isEmpty();
		});
		Thread.sleep(3000);
		String[] geometry = xdotool("getwindowgeometry", "--shell", shown.get(0)).split("\n");
		int x = 0, y = 0, w = 0, h = 0;
		for (String g : geometry) {
			String[] kv = g.split("=");
			switch (kv[0]) {
			case "X": x = Integer.parseInt(kv[1]); break;
			case "Y": y = Integer.parseInt(kv[1]); break;
			case "WIDTH": w = Integer.parseInt(kv[1]); break;
			case "HEIGHT": h = Integer.parseInt(kv[1]); break;
			}
		}
		xdotool("mousemove", Integer.toString(x + w / 2), Integer.toString(y + h / 2));
		for (String step : steps) {
			Thread.sleep(500);
			xdotool(step.split(" "));
		}
		return shown.get(0);
	}

	static void click(Widget widget, int type) {
		widget.notifyListeners(type, new Event());
	}
}
