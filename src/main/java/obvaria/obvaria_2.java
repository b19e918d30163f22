package obvaria;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;

/**
 * Entry point: opens the XMIT file, unpacks it under a progress dialog, then builds the tabbed
 * window.
 */
public class obvaria_2 {
	public static  profile profileInstance = null;
	public static Display display = null;
	public static Shell shell = null;
	public static String xmitFile = null;
	public static String prevXmit = null;
	public static obvaRiaConsole console = null;
	public static TabFolder tabFolder = null;
	public static ProgressOnExtract extractProgress = null;
	
	/**
	 * Order matters: definePalette creates the display and shell that defineProfile passes to
	 * profile and extractFileName uses as dialog parent; both are null before it runs.
	 */
	public static void main(String[] args) {

		/*
		 * Get the pallete for the Screen. We will change its size later
		 * based on past use.
		 */
		definePalette();
		/*
		 * Get the user profile.
		 */
		defineProfile();
		/*
		 * Setup the console.
		 */
		defineConsole();
		/*
		 * get filename of xmit file to process
		 */
		xmitFile = extractFileName(args);
		// A cancelled file dialog ends the program
		if (xmitFile == null) System.exit(0);
		/*
		 * Setup the Progress Bar for the long extract Process.
		 */
		defineExtractProgressArea();
		/*
		 * unpack the xmitFile.
		 */
		doFirstPassOnXmitFile();
		/*
		 * build the main menu
		 */
		defineMenu();
		/*
		 * Start the tabs
		 */
		defineTabfolder();
		/*
		 * Add the directory tab
		 */
		addDirectoryTab(tabFolder);
		/*
		 * Add the XMIT Info tab
		 */
		addXmitInfoTab(tabFolder);
		/*
		 * Add the PDS Info tab
		 */
		addPDSInfoTab(tabFolder);
		/*
		 * Add the Profile tab
		 */
		addProfileTab(tabFolder);
		/*
		 * Pack it all up and prepare it to display.
		 */
		prepareShellForWork();
		/*
		 * Set the size of the shell based on past use
		 */
		setShellDimensions();

		// Set up the event loop.
		while (!shell.isDisposed()) {
			// Standard SWT loop: dispatch events until the shell is disposed, sleeping while the
			// queue is empty.
			if (!display.readAndDispatch()) {
				// If no more entries in event queue
				display.sleep();
			}
		}
		// The display is disposed only after the shell has closed; the console is closed last.
		display.dispose();
		console.done();
	}

	private static boolean processXmitFile() {
		return false;
	}

	private static void doFirstPassOnXmitFile() {

		profile.setActiveFile(xmitFile);
		try {
			IRunnableWithProgress op = new Unpack(xmitFile);
			// fork=true runs Unpack outside the UI thread and cancelable=true offers a cancel
			// button. Errors thrown by Unpack arrive wrapped in InvocationTargetException; a
			// cancel arrives as InterruptedException and is shown as information, not as an error.
			ProgressMonitorDialog pdm = new ProgressMonitorDialog(shell);
			/**
			 * The two booleans are fork and cancelable.
			 */

			pdm.run(true, true, op);
			pdm.setBlockOnOpen(true);

		} catch (InvocationTargetException e) {
			e.printStackTrace();
			MessageDialog.openError(shell, "Error", e.getMessage());
		} catch (InterruptedException e) {
			MessageDialog.openInformation(shell, "Cancelled", e.getMessage());

		}
	}

	private static void defineConsole() {
		console = new obvaRiaConsole();

	}

	private static void setShellDimensions() {
		// Saved position and size apply only when both height and width are positive; otherwise
		// the packed size from prepareShellForWork stays.
		if (profile.isMaximized()) {
			shell.setMaximized(true);
		} else {
			int x = profile.getLeftPosition();
			int y = profile.getTopPosition();
			int height = profile.getHowTall();
			int width = profile.getHowWide();

			if ((height > 0) && (width > 0)) {
				shell.setLocation(x, y);
				shell.setSize(width, height);
			}
		}

	}

	private static void prepareShellForWork() {
		shell.setText(xmitFile);
		shell.pack();
		shell.open();
		// profile.done() runs when the window is closed.
		shell.addListener(SWT.CLOSE, new Listener() {
			@Override
			public void handleEvent(Event event) {
				profile.done();
			}
		});
	}

	private static String extractFileName(String[] args) {

		// With no arguments a file dialog asks for the file; it returns null on cancel, and that
		// null becomes xmitFile.
		if (args.length == 0) { // no command line parameters
			FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			dialog.setFilterExtensions(profile.getExtensions());
			String name = dialog.open();
			return name;

		}
		// A path split by the shell at its blanks is joined again: "My" and "File.xmi" become
		// "My File.xmi".
		StringBuffer result = new StringBuffer();
		if (args.length > 0) {
			result.append(args[0]);
			for (int i = 1; i < args.length; i++) {
				result.append(" " + args[i]);
			}
		}
		return result.toString();
	}

	private static void defineExtractProgressArea() {
		extractProgress = new ProgressOnExtract();

	}

	private static void addProfileTab(TabFolder tabFolder) {
		TabItem item;
		item = new TabItem(tabFolder, SWT.NULL);
		item.setText("Profile");

		Composite composite = new Composite(tabFolder, SWT.NULL);

		profileInstance.displayProgramOptions(composite);
		item.setControl(composite);

	}

	private static void addPDSInfoTab(TabFolder tabFolder) {
		TabItem item = new TabItem(tabFolder, SWT.NULL);
		Composite composite = new Composite(tabFolder, SWT.NULL);
		item.setText("PDS Info");

		composite.setLayout(new GridLayout());

		COPYR1.StartTable(composite);
		item.setControl(composite);

	}

	private static void addXmitInfoTab(TabFolder tabFolder) {
		TabItem item = new TabItem(tabFolder, SWT.NULL);
		Composite composite = new Composite(tabFolder, SWT.NULL);
		composite.setLayout(new GridLayout());
		item.setText("XMIT Info");

		INMR0x.StartTable(composite);
		item.setControl(composite);

	}

	private static void addDirectoryTab(TabFolder tabFolder) {

		TabItem item = new TabItem(tabFolder, SWT.NULL);
		item.setText("Directory");

		Composite composite = new Composite(tabFolder, SWT.NULL);
		composite.setLayout(new GridLayout());

		Table t = DirectoryTable.Start(composite);
		item.setControl(composite);
		// DefaultSelection fires on double-click or Enter. The table is registered in profile so
		// saveFileListener can read the selection through profile.getTable.
		t.addListener(SWT.DefaultSelection, new DirectoryTableListener(t));
		t.addDragDetectListener(new DirectoryExportDragListener(t));
		profile.setTable(t);

	}

	private static void defineTabfolder() {
		tabFolder = new TabFolder(shell, SWT.NULL);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2,
				1));

	}

	private static void defineMenu() {
		@SuppressWarnings("unused")
		ObvariaMenu menu = new ObvariaMenu(display, shell);

	}


	private static void defineProfile() {
		profileInstance = new profile();

		profile.setShell(shell);
		profile.setDisplay(display);

	}

	private static void definePalette() {
		display = new Display();
		shell = new Shell(display);
		shell.setLayout(new GridLayout(1, true));

	}

}
