/*
 * Drives the whole program from main: it creates the SWT display and shell, loads the profile and
 * console, picks the file to open, and runs a first unpacking pass on it under a progress dialog.
 * It then builds the menu and a tab folder whose tabs depend on what that pass left in profile and
 * MessageData, restores the window geometry and runs the event loop until the shell closes. All
 * state is kept in public static fields, so other classes can reach the shell, display, console
 * and tabs, and the setup steps must run in the order main calls them.
 */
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

public class Obvaria {
	/**
	 * Each tab stores one of these values as its data, so code holding a TabItem can tell what
	 * kind of content it shows.
	 */
	public static enum TABTYPE {
		Directory   ,
		XMITInfo    ,
		PDSInfo     ,
		MsgFile     ,
		Profile
	}
    public  static  profile profileInstance = null;
    public  static  Display display = null;
    public  static  Shell   shell   = null;
    public  static  String  xmitFile = null;
    public  static  String  prevXmit  = null;
    public  static  obvaRiaConsole    console = null;
    public  static  TabFolder tabFolder = null;
    public  static  ProgressOnExtract extractProgress = null;
    /**
     * The tab fields stay null when their tab is skipped: Directory and PDS Info when the PDS type
     * is UNKNOWN, and the message tab when no message data exists.
     */
    public static TabItem MsgFileTab    = null;
    public static TabItem XMITInfoTab   = null;
    public static TabItem PDSInfoTab    = null;
    public static TabItem DirectoryTab  = null;
    public static TabItem ProfileTab    = null;
	public static void main(String[] args) {
        // The display and shell must exist first, because defineProfile hands them to profile and
        // the file dialog in extractFileName is parented on the shell.
        definePalette   ();
        defineProfile   ();
        defineConsole   ();
        xmitFile =          extractFileName(args);
        // A cancelled file dialog ends the program
        if (xmitFile == null) System.exit(0);

        defineExtractProgressArea();

 	    // The file is unpacked before any tab is built, since the tab builders read
 	    // profile.pdstype and MessageData.exists.
 	    doFirstPassOnXmitFile();
        defineMenu();
        defineTabfolder ();
        // Tabs appear in the order they are added here, so a skipped tab simply leaves a gap
        // closed by the next one.
        addDirectoryTab(tabFolder);
        addXmitInfoTab  (tabFolder);
        addPDSInfoTab   (tabFolder);
        addProfileTab   (tabFolder);
        addMessageDataTab(tabFolder);
        // The shell is packed and opened first, so the saved geometry applied next replaces the
        // packed size.
        prepareShellForWork ();
        setShellDimensions  ();
		// Standard SWT loop: it dispatches pending events and sleeps when none are queued, until
		// the shell is disposed.
		while (!Obvaria.shell.isDisposed()) {
			if (!Obvaria.display.readAndDispatch())
				Obvaria.display.sleep();
		}
	    Obvaria.display  .dispose();
	    Obvaria.console  .done   ();
    }// main

    private static boolean processXmitFile(){
        return false;
    }// processXmitFile
    /**
     * Records the chosen file in profile, then runs Unpack in a modal ProgressMonitorDialog and
     * reports any failure or cancel in a message box instead of ending the program.
     */
    private static void doFirstPassOnXmitFile() {
        profile         .       setActiveFile(xmitFile);
        
        // run the unpacking under a modal progress monitor dialog
        
        try {
            IRunnableWithProgress op = new Unpack(xmitFile);
            ProgressMonitorDialog pdm = new ProgressMonitorDialog(shell);
            // The first true forks the work onto a separate thread and the second makes it
            // cancelable; run returns only when the operation ends.
            pdm.run(true, true, op);
            pdm.setBlockOnOpen(true);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            MessageDialog.openError(shell,"Error",e.getMessage());
        } catch (InterruptedException e) {
            MessageDialog.openInformation(shell,"Cancelled",e.getMessage());
        }
    }//doFirstPassOnXmitFile 
    private static void defineConsole() {
        console = new obvaRiaConsole();
    }// defineConsole
    /**
     * A saved maximized flag wins; otherwise position and size are applied only when both saved
     * dimensions are positive, so a stored height of 0 keeps the packed size and position.
     */
    private static void setShellDimensions() {
        if (profile.isMaximized()) {
            shell.setMaximized(true);
        }else{
            int x = profile.getLeftPosition();
            int y = profile.getTopPosition();
            int height = profile.getHowTall(); 
            int width  = profile.getHowWide();
            if ((height > 0)&&(width > 0)) {
                shell.setLocation   (x,y);
                shell.setSize       (width,height);
            }
        }
    }// setShellDimensions
    private static void prepareShellForWork() {
        shell.setText(xmitFile);
        shell.pack();
        shell.open();
        // Closing the window calls profile.done before the shell is disposed and the event loop
        // ends.
        shell.addListener(SWT.Close, new Listener(){
            @Override
            public void handleEvent(Event event) {
                profile.done();
            }
        });
    }// prepareShellForWork
	/**
	 * With no arguments a file dialog filtered by the profile's extensions is shown, and its null
	 * result on cancel is passed back; otherwise the arguments are joined with single spaces.
	 */
	private static String extractFileName(String[] args) {
		if (args.length == 0) {
			FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			dialog.setFilterExtensions(profile.getExtensions());
           String name = dialog.open();  
           return name;
		} else {
            StringBuffer result = new StringBuffer();
            if (args.length > 0) {
                result.append(args[0]);
                // A path split at its blanks is joined again, so "my" and "file.xmi" become
                // "my file.xmi".
                for (int i = 1; i < args.length; i++) {
                    result.append(" " + args[i]);
                }
                
            }
            return result.toString();
		}

	}// extractFileName
	// Extract Program Progress Area
    private static void defineExtractProgressArea() {
        extractProgress = new ProgressOnExtract();
    }// defineExtractProgressArea
    /**
     * The Profile tab is always added, and its contents are filled in by the profile instance
     * created in defineProfile.
     */
    private static void addProfileTab(TabFolder tabFolder) {
        ProfileTab = new TabItem(tabFolder,SWT.NONE);
        ProfileTab.setText("Profile");
        ProfileTab.setData(TABTYPE.Profile);
        Composite composite = new Composite(tabFolder,SWT.NONE);
        profileInstance .displayProgramOptions(composite);
        ProfileTab.setControl(composite);
    }// addProfileTab
    /**
     * Skipped when the PDS type is UNKNOWN; otherwise COPYR1 builds the table inside a one-column
     * grid.
     */
    private static void addPDSInfoTab(TabFolder tabFolder) {
        if (profile.pdstype == PDSTYPE.UNKNOWN) return;
        PDSInfoTab = new TabItem(tabFolder,SWT.NONE);
        Composite composite = new Composite(tabFolder,SWT.NONE);
        PDSInfoTab.setText  ("PDS Info");
        PDSInfoTab.setData  (TABTYPE.PDSInfo);
        composite.setLayout(new GridLayout());
        if (profile.pdstype == PDSTYPE.UNKNOWN)  return;
        COPYR1 .StartTable(composite);
        PDSInfoTab.setControl(composite);
    }// addPDSInfoTab
    /**
     * The XMIT Info tab is always added, with its table built by INMR0x.
     */
    private static void addXmitInfoTab(TabFolder tabFolder) {
        XMITInfoTab = new TabItem(tabFolder,SWT.NONE);
        Composite composite = new Composite(tabFolder,SWT.NONE);
        composite.setLayout(new GridLayout());
        XMITInfoTab.setText("XMIT Info");
        XMITInfoTab.setData(TABTYPE.XMITInfo);
        INMR0x.StartTable(composite);
        XMITInfoTab.setControl(composite);
    }// addXmitInfoTab
    /**
     * Skipped for an UNKNOWN PDS type; the table built here is also handed to profile through
     * setTable.
     */
    private static void addDirectoryTab(TabFolder tabFolder) {
        if (profile.pdstype == PDSTYPE.UNKNOWN) return;
        DirectoryTab = new TabItem(tabFolder,SWT.NONE);
        DirectoryTab.setText("Directory");
        DirectoryTab.setData(TABTYPE.Directory);
        Composite composite = new Composite(tabFolder,SWT.NONE);        
        composite.setLayout(new GridLayout());
        Table t = DirectoryTable.Start(composite); 
        DirectoryTab.setControl(composite);
        // DefaultSelection fires on a double-click or Enter in the table, while the drag-detect
        // listener handles dragging rows out.
        t.addListener(SWT.DefaultSelection, new DirectoryTableListener(t));
        t.addDragDetectListener(new DirectoryExportDragListener(t));
        profile.setTable(t);
    }// addDirectoryTab
    /**
     * Built only when MessageData.exists is set, with the tab titled by the profile's short
     * message file name.
     */
    private static void addMessageDataTab(TabFolder tabFolder) {
        if (MessageData.exists) {
            MsgFileTab = new TabItem(tabFolder,512);
            Composite composite = new Composite(tabFolder,SWT.NONE);
            composite.setLayout(new GridLayout());
            MsgFileTab.setText(profile.getShortMessageFileName());
            MsgFileTab.setData(TABTYPE.MsgFile);
            MessageData.extract(composite);
            MsgFileTab.setControl(composite);

        }
    }// addMessageDataTab
    private static void defineTabfolder() {
        tabFolder   = new TabFolder(shell,SWT.NONE);
        // The folder fills and grabs spare space in both directions and spans two grid columns.
        final GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true, 2, 1);
        tabFolder.setLayoutData(gd);
        
    }// defineTabfolder
    private static void defineMenu() {
        new ObvariaMenu(display,shell);
    }// defineMenu
    /**
     * profile keeps the shell and display through static setters, so this must run after
     * definePalette.
     */
    private static void defineProfile() {
        profileInstance = new profile();
        profile.setShell(shell);
        profile.setDisplay(display);

    }// defineProfile
	private static void definePalette() {
        // The shell gets a one-column grid with equal-width columns, into which the tab folder is
        // placed later.
        display = new Display();
        shell   = new Shell(display);
        shell.setLayout(new GridLayout( 1 , true ));
	}// definePalette
}// Obvaria
