package obvaria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Holds the program's settings in static fields, so every instance shares them. The constructor
 * loads them from the profile file and done() writes them back. Getters called before construction
 * fall back to their built-in defaults.
 */
public class profile {
	
	public static Shell     shell   = null;
	public static Display   display = null;
	public static Table     table   = null;
	
	public static Text text   		= 	null;
	
	private static Properties prop  = null;
	private static String[] xmitExtensions = null;
	private static String activeFile = null;
	private static String profileName = null;
	private static String directory = null;
	private static String charsetfile = null;
	private static String logfile = null;
	private static String msgfile = null;
	
	private static int HowWide = 0;
	private static int HowTall = 0;
	private static int LeftPosition = 0;
	private static int TopPosition = 0;
	
	private static userInfo fileID       = null;
	
	private static boolean Maximized     = false;
	private static boolean Minimized     = false;
	
	private static String defaultPCDialect       = new String("INTERNAL");
	private static String defaultMainframeDialect = new String("INTERNAL");
	
	private static String PCcharSet      = new String("INTERNAL");
	private static String MFcharSet      = new String("INTERNAL");
	
	private static String version        = new String("1.0.6");
	
	// Set by COPYR1.start from the RECFM; UNKNOWN leaves out the Directory and PDS Info tabs
	public static PDSTYPE pdstype        = PDSTYPE.UNKNOWN;
	
	private static String[] defaultExtensions = {"*.XMI", "*.XMT", "*.XMIT", "*.XMITFILE"};
	
	/*
	 *  Convenience accessors for the flags
	 */
	public static boolean TolerateHexCharactersInTXT()  {return flags.TolerateHexCharactersInTXT.value();}
	public static boolean ReportDateFormatErrors()      {return flags.ReportDateFormatErrors.value();}
	public static boolean RouteConsoleToLogFile()       {return flags.RouteConsoleToLogFile.value();}
	public static boolean ContinueConsoleLogFile()      {return flags.ContinueConsoleLogFile.value();}
	public static boolean TrackPDSInfo()                {return flags.TrackPDSInfo.value();}
	public static boolean TrackMemberExtraction()       {return flags.TrackMemberExtraction.value();}
	public static boolean TrackDirectoryScan()          {return flags.TrackDirectoryScan.value();}
	public static boolean TrackDEBValues()              {return flags.TrackDEBValues.value();}
	public static boolean TrackFileInfo()               {return flags.TrackFileInfo.value();}
	public static boolean RunStatus()                   {return flags.RunStatus.value();}
	public static boolean TrackXMITInfo()               {return flags.TrackXMITInfo.value();}
	public static boolean VerifyMemberOffsets()         {return flags.VerifyMemberOffsets.value();}

	public static boolean DragConsole()                 {return flags.DragConsole.value();}
	public static boolean XMITFILEoffsets()             {return flags.XMITFILEoffsets.value();}
	
	public static void setShell(Shell s)      { shell = s; }
	public static void setDisplay(Display d)  { display = d; }
	public static void setTable(Table t)      { table = t; }
	
	public static void setActiveFile(String fn)  {activeFile = fn;}
	
	public static String getVersion() {return version;}
	
	public static void selectAll() {if (table != null) table.selectAll();}
	
	public static void deselectAll() {table.deselectAll();}
	
	public static Shell getShell() {return shell;}
	
	public static Display getDisplay() {return display;}
	
	public static Table getTable() {return table;}
	
	public static String getActiveFile() {return activeFile;}
	
	// Two filter entries: the XMIT extensions joined with ';'
	//                     and the *.* entry
	public static String[] getExtensions() {
		String extensions = null;
		String[] extensionList = new String[2]; 
		// xmitExtensions must already be set by the constructor. The defaults give
		// "*.XMI;*.XMT;*.XMIT;*.XMITFILE" as the first filter entry.
		extensions = xmitExtensions[0];
		for (int i = 1; i < xmitExtensions.length; i++) {
			extensions = extensions + ";" + xmitExtensions[i];
		}
		extensionList[0] = extensions;
		extensionList[1] = "*.*";
		return extensionList;
	}
	
	public static void setLeftPosition(int x) {LeftPosition = x;}

	public static void setTopPosition(int y) {TopPosition = y;}

	public static void setHowTall(int h) {HowTall = h;}

	public static void setHowWide(int w) {HowWide = w;}
	
	public static int getLeftPosition() {return LeftPosition;}

	public static int getTopPosition() {return TopPosition;}

	public static int getHowTall() {return HowTall;}
	
	public static int getHowWide() {return HowWide;}

	public static void setMaximized(boolean m) {Maximized = m;}
	
	public static void setMinimized(boolean m) {Minimized = m;}

	public static boolean isMaximized() {return Maximized;}

	/*
	 * Methods to set and get the CharSet Dialects supported by an XMIT
	 *    PC Dialect maps onto the ASCII field of the XMITFILE fields
	 *    Mainframe Dialect maps onto the EBCDIC field of the XMITFILE fields 
	 */
	
	public static void setMFcharSet(String cs)  {MFcharSet = cs;}

	public static void setPCcharSet(String cs)  {PCcharSet = cs;}
	
	public static String getMFcharSet()         {return MFcharSet;}

	public static String getPCcharSet()         {return PCcharSet;}
	
	/**
	 * Profile 
	 *    Instantiation of the program's initialization Profile and management thereof.
	 *    Sets all the profile's Flags [values] from the profile file 
	 */
	public profile() {
		
		profileName = getProfileName();

		prop = new Properties();
		
		FileInputStream fis = null;
		
		// If the file is missing or unreadable, only a stack trace is printed. prop stays empty
		// and every value below takes its default, as on a first run.
		try   {
			fis = new FileInputStream(profileName);
			prop.loadFromXML(fis);
			fis.close();
		}
		catch (FileNotFoundException e) {e.printStackTrace();}
		catch (IOException e)           {e.printStackTrace();}

		

		String name  = null;
		String value = null;

		int nFileExtensions = 0;
		
		// Count number of file extensions and then load them into storage
		Enumeration en = prop.propertyNames();
		while( en.hasMoreElements() ){ 
			String key = (String)en.nextElement();
			// Only keys longer than 13 characters that start with "FileExtension" are counted, so
			// a bare "FileExtension" key is ignored. The count sizes the array, and values are
			// then read by index from 0 to count-1.
			if (key.length() > 13 && key.substring(0,13).equals("FileExtension")) {
				nFileExtensions = nFileExtensions + 1;
			}
		}
		// With no extensions stored the four defaults are used. done() then writes them as
		// FileExtension0..FileExtension3, so later runs read them from the file.
		if (nFileExtensions == 0) {
			nFileExtensions = defaultExtensions.length;
			xmitExtensions = new String[nFileExtensions];
			for (int i = 0; i < nFileExtensions; i++) {
				value = defaultExtensions[i];
				xmitExtensions[i] = value;
			}
		} else {
			xmitExtensions = new String[nFileExtensions];
			for (int i = 0; i < xmitExtensions.length; i++) {
				name = "FileExtension"+Integer.toString(i);
				if (name.substring(0,13).equals("FileExtension")) {
					value = prop.getProperty(name,null);
					if (value != null) {
						xmitExtensions[i] = value;
					}
				}
			}
		}

		// Now extract the BOOLEAN flags for obvaRia's operation
		
		for (flags f: flags.values()) {
			// The flag's current value is the default when its key is absent, so a missing key
			// leaves the flag as it was.
			value = f.value() ? "true": "false";
			name = f.name();
			value = prop.getProperty(name,value);
			f.set(Boolean.parseBoolean(value));
		}
		
		// Minimized is never restored from the file and always starts false.
		Minimized    = false;
		setMaximized(Boolean.parseBoolean(prop.getProperty("Maximized","false")));
		
		// A non-numeric stored value makes parseInt throw NumberFormatException out of the
		// constructor.
		setHowTall(Integer.parseInt(prop.getProperty("HowTall","0")));
		setHowWide(Integer.parseInt(prop.getProperty("HowWide","0")));
		setLeftPosition(Integer.parseInt(prop.getProperty("LeftPosition","0")));
		setTopPosition(Integer.parseInt(prop.getProperty("TopPosition","0")));
		
		setPCcharSet(prop.getProperty("PC-Dialect",defaultPCDialect));
		setMFcharSet(prop.getProperty("MainFrame-Dialect",defaultMainframeDialect));
		
		// On first construction these fields are null, so each getter supplies the path under the
		// work directory as the default.
		setLogFile(prop.getProperty("LogFile",getLogFileName()));
		setMessageFile(prop.getProperty("MessageFile",getMessageFileName()));
		setCharSetDefinitions(prop.getProperty("CharSetFile",getCharSetDefinitions()));
		setTemporaryDirectory(prop.getProperty("TempDirectory",getTemporaryDirectory()));

	}
	
	/**
	 * Done
	 *    Writes all the profile's flag values to the profile file
	 */
	public static void done() {
		String name  = null;
		String value = null;
		
		// Requires the constructor to have run, so prop is loaded, and setShell to have been
		// called.
		if (RunStatus()) System.out.println("Profile:Done");
		
		setMaximized(shell.getMaximized());
		setMinimized(shell.getMinimized());

		/*
		 * IF Shell is MAXIMIZED 
		 *    Only record the maximized state
		 */
		if (isMaximized()) { 
			prop.setProperty("Maximized",Boolean.toString(isMaximized()));
		}
		/*
		 * IF Shell is MINIMIZED BUT Not MAXIMIZED 
		 *    DO NOT Set SHELL maximized and keep the stored positions and sizes 
		 */
		else if (Minimized) {
			prop.setProperty("Maximized","false");
		}

		/*
		 * OTHERWISE Neither MAXIMIZED NOR Minimized
		 */
		else {
			// Only a normal window's bounds are saved, e.g. x=100, y=50, 800x600 gives
			// LeftPosition=100, TopPosition=50, HowWide=800, HowTall=600.
			Rectangle r = shell.getBounds();
			int x = r.x;
			int w = r.width;
			int y = r.y;
			int h = r.height;
		
			prop.setProperty("LeftPosition",Integer.toString(x));
			prop.setProperty("TopPosition",Integer.toString(y));
			prop.setProperty("HowWide",Integer.toString(w));
			prop.setProperty("HowTall",Integer.toString(h));

			prop.setProperty("Maximized","false");
		}

		for (flags f: flags.values()) {
			name = f.name();
			value = f.value() ? "true": "false";
			prop.setProperty(name,value);
		}
		
		prop.setProperty("PC-Dialect",getPCcharSet());
		prop.setProperty("MainFrame-Dialect",getMFcharSet());
		
		prop.setProperty("LogFile",getLogFileName());
		prop.setProperty("MessageFile",getMessageFileName());
		
		prop.setProperty("CharSetFile",getCharSetDefinitions());
		prop.setProperty("TempDirectory",getTemporaryDirectory());

		int nFileExtensions = xmitExtensions.length;
		for (int i = 0; i < nFileExtensions; i++) {
			name = "FileExtension"+Integer.toString(i);
			value = xmitExtensions[i];
			prop.setProperty(name, value);
		}

		// Finally write all properties back to profile file for next initialization
		try {
			FileOutputStream fos = null;
			fos = new FileOutputStream(profileName);
			prop.storeToXML(fos,"obvaria");
			fos.close();
		}
		catch (FileNotFoundException e) {e.printStackTrace();}
		catch (IOException e)           {e.printStackTrace();}
	}
	
	/**
	 * displayProgramOptions - These are mostly toggle settings the user can adjust at runtime
	 *                         to assist in handling XMITFILE,
	 *                         plus users can adjust the character conversions
	 *                         and output character directories.
	 */
	public void displayProgramOptions(Composite profileComposite) {

		final Font font = new Font (null, "Courier New", 9, SWT.NORMAL);  
		profileComposite.addDisposeListener(e -> font.dispose());
		
		// Array to hold pointers to SWT buttons used on dialog for flags
		final Button[] buttons = new Button[flags.length()];

		String name = null;
		boolean flag = false;
		
		GridLayout layout = new GridLayout();
    	layout.numColumns = 1;
		profileComposite.setLayout(layout);
	   	/*
		 *  USER INFO GROUP
		 */
		GridData gridData1 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 1, 1);
		gridData1.widthHint = 175;

		GridData gridData2 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1);
		gridData2.widthHint = 425;

		GridData gridData3 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1);
		gridData3.widthHint = 600;

		Group ownerInfo = new Group(profileComposite, SWT.NONE);
		ownerInfo.setFont(font);
		ownerInfo.setText("User Info");

		layout = new GridLayout();
    	layout.numColumns = 3;
    	layout.marginHeight = 0;
    	layout.verticalSpacing = 0;
	    ownerInfo.setLayout(layout);
	    
		ownerInfo.setToolTipText(
				"Double Click item in this group to view, single click and overtype items to change filenames");

		/*
		 *  Table lists each user info item: its label and its value
		 */
		final Table table = new Table(ownerInfo, SWT.MULTI | SWT.FULL_SELECTION);
		table.setLinesVisible(false);
		table.setHeaderVisible(false);
		table.setLayoutData(gridData3);
		
		new TableColumn(table, SWT.LEFT);
		new TableColumn(table, SWT.LEFT);

		TableItem item = null;
		
		// One row is added per userInfo constant in declaration order, so row index equals
		// ordinal. The text and key listeners rely on this when they call
		// table.getItem(fileID.ordinal()).
		for (userInfo p: userInfo.values()) {

			item = new TableItem(table, SWT.NONE);
			item.setFont (0, font);
			item.setText(0,p.label());
	        item.setForeground(1, p.getForeground());						
			item.setFont (1, font);
			item.setText(1,p.value());
			// The row keeps its userInfo so click and hover handlers can recover it.
			item.setData(p);

		}

		// Columns are packed after their text is set so widths fit the content.
		for (int i=0; i<2; i++) table.getColumn (i).pack ();	

		table.setToolTipText("");
		
		final int EDITABLECOLUMN = 1;
		
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		/*
		 *  OPTIONS  GROUP
		 *  
		 */
		
		final Group options = new Group(profileComposite, SWT.NONE);
		options.setText("Options");
		
		layout = new GridLayout();
    	layout.numColumns = 1;
	    options.setLayout(layout);
	    
		options.setToolTipText(
				"List of runtime options; mostly these are for diagnostic purposes");

		
		for (flags f: flags.values()) {

			name = f.name();
			flag = f.value();
			
			final int buttonIndex = f.ordinal();
			
			GridData gridData4 = new GridData(GridData.BEGINNING, GridData.FILL, false, false, 1, 1);
			gridData4.widthHint = 620;

			buttons[buttonIndex] = new Button(options, SWT.CHECK);
			buttons[buttonIndex].setFont(font);	
			buttons[buttonIndex].setText(name);
			buttons[buttonIndex].setSelection(flag);
			buttons[buttonIndex].setLayoutData(gridData4);
			buttons[buttonIndex].setToolTipText(f.tip());

		}
		
		/*
		 *  CHARACTER SET MAPPING DIALECTS  [i.e.: Codepage.XML]
		 *  
		 */
		
		final Group charsets = new Group(profileComposite, SWT.NONE);
		charsets.setText("Charsets");
		
		layout = new GridLayout();
    	layout.numColumns = 3;
    	layout.verticalSpacing = 0;
	    charsets.setLayout(layout);
	    
		charsets.setToolTipText(
				"Recommended charsets are INTERNAL for both mainframe and PC, these mimic IBM1047 (EBCDIC) and WINDOWS-1252 (ASCII)");
		
		CodePageTable cpt = new CodePageTable();

		String charset  = null;
		String selected = null;

		cpt.load("EBCDIC");
		cpt.load("ASCII");
		
		CLabel MFs = new CLabel(charsets, SWT.NONE);
		MFs.setText("Mainframe Character Set");
		MFs.setLayoutData(gridData1);

		final Combo EBCDICbox = new Combo(charsets, SWT.NONE);
		EBCDICbox.setFont(font);

		String[] EBCDIClist = loadEBCDICbox(cpt);
		EBCDICbox.setItems(EBCDIClist);

		int itemIndex = 0;
		charset = getMFcharSet();
		for (itemIndex = 0; itemIndex < EBCDIClist.length; itemIndex++) {
			// The first space-delimited token of a combo entry is the charset name, because the
			// name is padded to 14 columns before the description.
			StringTokenizer stArr = new StringTokenizer(EBCDIClist[itemIndex]," ");
			selected = stArr.nextToken();
			if (charset.equals(selected)) {
				EBCDICbox.select(itemIndex);
				break;
			}
		}
		// A saved name that is not listed stays as it was
		if (itemIndex == EBCDIClist.length) selected = charset;
		setMFcharSet(selected);
		
	    EBCDICbox.setLayoutData(gridData2);
		
		CLabel PCs = new CLabel(charsets, SWT.NONE);
		PCs.setText("PC Character Set");
		PCs.setLayoutData(gridData1);

		final Combo ASCIIbox = new Combo(charsets, SWT.NONE);
		ASCIIbox.setFont(font);
		String[] ASCIIlist = loadASCIIbox(cpt);
		ASCIIbox.setItems(loadASCIIbox(cpt));
		
		itemIndex = 0;
		charset = getPCcharSet();
		for (itemIndex = 0; itemIndex < ASCIIlist.length; itemIndex++) {
			StringTokenizer stArr = new StringTokenizer(ASCIIlist[itemIndex]," ");
			selected = stArr.nextToken();
			if (charset.equals(selected)) {
				ASCIIbox.select(itemIndex);
				break;
			}
		}
		if (itemIndex == ASCIIlist.length) selected = charset;
		setPCcharSet(selected);
		
	    ASCIIbox.setLayoutData(gridData2);
		
		// Only the name token is stored, so the profile saves e.g. "INTERNAL" rather than the
		// whole combo line.
		EBCDICbox.addListener(SWT.Selection, new Listener() 
		{
	        // listener for the dropdown box
			public void handleEvent(Event e)
			{
				String selected = EBCDICbox.getText();
				StringTokenizer stArr = new StringTokenizer(selected," ");
				selected = stArr.nextToken();
				setMFcharSet(selected);
			}
		});

		ASCIIbox.addListener(SWT.Selection, new Listener() 
		{
	        // listener for the dropdown box
			public void handleEvent(Event e)
			{
				String selected = ASCIIbox.getText();
				StringTokenizer stArr = new StringTokenizer(selected," ");
				selected = stArr.nextToken();
				setPCcharSet(selected);
			}
		});

	    // The shell here is the tip's own shell from label.getShell(), so dispose closes only the
	    // tip. A click on the tip selects its row and forwards a Selection event as if the row had
	    // been clicked.
	    final Listener labelListener = new Listener() {
	      public void handleEvent(Event event) {
	        Label label = (Label) event.widget;
	        Shell shell = label.getShell();
	        switch (event.type) {
	          // If the user clicks on a tip label, select its Table item
	    	  // and close the tip
	    	  case SWT.MouseDown: {
	        	Event e = new Event();
	            e.item = (TableItem) label.getData("_TABLEITEM");
	            table.setSelection(new TableItem[] { (TableItem) e.item });
	            table.notifyListeners(SWT.Selection, e); 
		        shell.dispose();
		        break;
	          }
	          // Close the tip when the mouse leaves the label
	          case SWT.MouseExit:
	            shell.dispose();
	            break;
	        }
	      }
	    };
	    
	    // FocusOut copies the text into the row and into the matching setter, then disposes the
	    // editor. Rows without a setter case change only on screen. Escape disposes without
	    // saving, and doit=false keeps the traversal from moving on. Return updates only the row
	    // text; the setter runs on the following FocusOut. Each editor keeps the row it was opened
	    // on, so a click on another row before its FocusOut does not change where it writes.
	    final Listener textListener = new Listener() {
	      public void handleEvent(final Event e) {
			Text text = (Text) e.widget;
			userInfo fileID = (userInfo) text.getData();
			int n = fileID.ordinal();
			TableItem row = table.getItem(n);
			int column = 1;
	        switch (e.type) {
	          case SWT.FocusOut:
	            row.setText(column, text.getText());
	            switch (fileID) {
	            case CONSOLELOG:
	            	setLogFile(text.getText());
	            	break;
	            case MESSAGEFILE:
	            	setMessageFile(text.getText());
	            	break;
	            case TEMPDIR:
	            	setTemporaryDirectory(text.getText());
	            	break;
	            default:
	            	break;
	            }
	            text.dispose();
	            break;
	          case SWT.Traverse:
	            switch (e.detail) {
	              case SWT.TRAVERSE_ESCAPE:
	                  e.doit = false;
	                  text.dispose();
	                  return;
	              case SWT.TRAVERSE_RETURN:
	                  row.setText(column, text.getText());
	                  e.doit = true;
	                  return;
	              default:
	                  return;
	            }  
	        }    
	      }
	    };

		
	    Listener tableListener = new Listener() {
	    	  Shell  tip   = null;
	    	  boolean dblclick = false;
	    	  private Label label = null;
	    	  public void handleEvent(Event event) {
	    	    switch (event.type) {
	    	      // Any key press opens the editor on the row last clicked, until that editor closes.
	    	      // Version and configuration rows never get an editor. Every path returns, so this
	    	      // case never falls into the next.
	    	      case SWT.KeyDown: {
	    	    	if (text == null || text.isDisposed()) return;
	    	    	// Version and configuration are not editable
	    	    	switch (fileID) {
	    	    	case VERSION:
	    	    	case CONFIGURATION:
	    	    		return;
	    	    	default: {
	    	    		int n = fileID.ordinal();
	    	    		TableItem row = table.getItem(n);
	    	    		editor.setEditor(text, row, EDITABLECOLUMN);
	    	    		text.setText(row.getText(EDITABLECOLUMN));
	    	    		text.setFocus();
	    	    		return;
	    	    	}
	    	    	}
	    	      }
	    	      // Moving the mouse or disposing the table closes any open tip.
	    	      case SWT.MouseMove:
	    	      case SWT.Dispose: {
		    		if (tip == null) break;
		  	        tip.dispose();
		  	        tip = null;
		  	        label = null;
		  	        break;
	    	      }
	    	      // After a double click the next MouseDown is skipped and the flag cleared, so
	    	      // that click does not start an edit. Any other click on a row creates a fresh
	    	      // Text, in place of one that no key opened, and records the row's userInfo in
	    	      // fileID and in the Text for the key and text listeners.
	    	      case SWT.MouseDown: {
		    		if (!dblclick) {
	    	          TableItem item = table.getItem(new Point(event.x, event.y));
	    	          if (item != null) {
	    	            if (text != null && !text.isDisposed() && editor.getEditor() != text) text.dispose();
	    	            text = new Text(table, SWT.NONE);
	    	            text.setData(item.getData());
	    	            text.addListener(SWT.FocusOut, textListener);
	    	            text.addListener(SWT.Traverse, textListener);
	    			    fileID = (userInfo) item.getData();
	    	          }
		    		}
		    		dblclick = false;
	        		break;
	    	      }
	    	      // Opens the file for fileID, which the MouseDown preceding this double click
	    	      // set.
	    	      case SWT.MouseDoubleClick: {
	    	        TableItem row = table.getItem(new Point(event.x, event.y));
		    		if (row == null) break;
	    			dblclick = true; 
	    			try {
						fileID.open();
					} catch (IOException e) {
						e.printStackTrace();
					}
	    	  		break;
	    	      }
	    	      // Any earlier tip is disposed first, so at most one is shown. It is placed at
	    	      // the top-left of column 0 of the hovered row, converted to display coordinates.
	    	      case SWT.MouseHover: {
	    	        final TableItem item = table.getItem(new Point(event.x, event.y));
		    		if (item == null) break;
	    	        if (tip != null  && !tip.isDisposed())
		  	            tip.dispose();
		   	        tip = new Shell(shell, SWT.ON_TOP | SWT.TOOL);
		  	        tip.setLayout(new FillLayout());
		  	        label = new Label(tip, SWT.NONE);

		  	        label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		  	        label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		  	        label.setData("_TABLEITEM", item);
		  	        userInfo u = (userInfo) item.getData();
		  	        label.setText(u.tip());
		  	        label.addListener(SWT.MouseExit, labelListener);
		  	        label.addListener(SWT.MouseDown, labelListener);
		    		Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		    		Rectangle rect = item.getBounds(0);
	    	        Point pt = table.toDisplay(rect.x, rect.y);
	    	        tip.setBounds(pt.x, pt.y, size.x, size.y);
	    	        tip.setVisible(true);
	  	            break;
	    	      }
	    	    }
	    	  }
	    	};

	    	table.addListener(SWT.Dispose, tableListener);
	    	table.addListener(SWT.KeyDown, tableListener);
	    	table.addListener(SWT.MouseMove, tableListener);
	    	table.addListener(SWT.MouseHover, tableListener);
	    	table.addListener(SWT.MouseDown    , tableListener);
	    	table.addListener(SWT.MouseDoubleClick, tableListener);

        // Each checkbox carries its flag as widget data. Toggling sets the flag at once, and
        // done() saves it.
        for(flags buttonFlag: flags.values()) {

   	    	name = buttonFlag.name();
   	    	flag = buttonFlag.value;

   	    	final int buttonIndex = buttonFlag.ordinal();
   	    	
   	        buttons[buttonIndex].setData(buttonFlag);
   	        
   	        buttons[buttonIndex].addListener(SWT.Selection, new Listener() {
   	          public void handleEvent(Event event) {
   	            flags p = (flags) event.widget.getData();
   	            p.set(buttons[buttonIndex].getSelection());
   	          }
   	        });

		}

	}

	/** 
	 * loadEBCDICBox - loads EBCDIC mainframe character set names and descriptions into an SWT Combo Box.
	 *                Only the available Java charsets that the CodePage.XML file lists as EBCDIC
	 *                are included, after the INTERNAL entry.
	 * 
	 * @param cpt - The CodePageTable.java class containing all codepages identified in the codepage.xml file.
	 * @return<b>data</b> The array of Strings to be inserted into the Combo Box.
	 * 
	 */
	public String[] loadEBCDICbox(CodePageTable cpt) {
		
		// Descriptions are cut to w=34 characters. %-14S upper-cases the name and pads it to 14.
		// For example "ibm1047" shows as "IBM1047" followed by 7 spaces, then the description
		// padded to 34.
		int w = 34;
		
		String[] data = null;
		int count = 0;

		// Two passes use the same filter: one counts, one fills. The array is therefore exactly
		// count+1 long, with INTERNAL at index 0. Names are upper-cased before lookup, so
		// CodePageList keys must be upper case. Entries follow the sorted order of
		// Charset.availableCharsets().
		Map<String,Charset> charSets = Charset.availableCharsets();
		Iterator<String> it = charSets.keySet().iterator();
		/*
		 * Count the available charsets that CodePage.XML lists as EBCDIC
		 */
		while (it.hasNext()) {
			String csName = it.next().toUpperCase();
			if (codepages.CodePageList.get(csName) != null) {
				codepage cp = codepages.CodePageList.get(csName);
				if (cp.type.toString().equals("EBCDIC") )  {
					count = count + 1;
				}
			}
		}
		count = count + 1;
		
		data = new String[count];
		
		count = 0;
		data[count] = new String(String.format("%-14S%-30s", "INTERNAL", "ObvaRia's Internal Conversion Table"));
		count = count + 1;
		
		charSets = Charset.availableCharsets();
		it = charSets.keySet().iterator();
		/*
		 * Add the available charsets that CodePage.XML lists as EBCDIC
		 */
		while (it.hasNext()) {
			String csName = it.next().toUpperCase();
			if (codepages.CodePageList.get(csName) != null) {
				codepage cp = codepages.CodePageList.get(csName);
				if (cp.type.toString().equals("EBCDIC") )  {
					data[count] = new String(String.format("%-14S%-34s", cp.name, truncate(cp.description,w)));
					count = count + 1;
				}
			}
		}
		
		return data;
		
	}

	/** 
	 * loadASCIIBox - loads ASCII PC character set names and descriptions into an SWT Combo Box.
	 *                Only the available Java charsets that the CodePage.XML file lists as ASCII
	 *                are included, after the INTERNAL entry.
	 * 
	 * @param cpt - The CodePageTable.java class containing all codepages identified in the codepage.xml file.
	 * @return<b>data</b> The array of Strings to be inserted into the Combo Box.
	 * 
	 */
	public String[] loadASCIIbox(CodePageTable cpt) {

		// Same layout and passes as loadEBCDICbox, filtered on type ASCII.
		int w = 34;

		String[] data = null;
		int count = 0;

		Map<String,Charset> charSets = Charset.availableCharsets();
		Iterator<String> it = charSets.keySet().iterator();
		/*
		 * Count the available charsets that CodePage.XML lists as ASCII
		 */
		while (it.hasNext()) {
			String csName = it.next().toUpperCase();
			if (codepages.CodePageList.get(csName) != null) {
				codepage cp = codepages.CodePageList.get(csName);
				if (cp.type.toString().equals("ASCII") )  {
					count = count + 1;
				}
			}
		}
		count = count + 1;

		data = new String[count];

		count = 0;
		data[count] = new String(String.format("%-14S%-30s", "INTERNAL", "ObvaRia's Internal Conversion Table"));
		count = count + 1;

		charSets = Charset.availableCharsets();
		it = charSets.keySet().iterator();
		/*
		 * Add the available charsets that CodePage.XML lists as ASCII
		 */
		while (it.hasNext()) {
			String csName = it.next().toUpperCase();
			if (codepages.CodePageList.get(csName) != null) {
				codepage cp = codepages.CodePageList.get(csName);
				if (cp.type.toString().equals("ASCII") )  {
					data[count] = new String(String.format("%-14S%-34s", cp.name, truncate(cp.description,w)));
					count = count + 1;
				}
			}
		}

		return data;

	}

	/**
	 * truncate
	 *    truncates a string to at most n characters.
	 * @param s - The string to be truncated (if acceptable)
	 * @param n - The number of characters to return
	 * @return<b>s</b> The original string or truncated string if it exceeded the allotted characters
	 */
	public String truncate(String s, int n) {
		// s must be non-null. truncate("abcdef", 4) returns "abcd", and strings of n or fewer
		// characters come back unchanged.
		String x = s;
		int l = s.length();
		if (l > n) {
			x = s.substring(0,n);
		}
		return x;
	}
	
	/**
	 * If TEMP or APPDATA is unset, getenv returns null and string concatenation puts the text
	 * "null" into the path.
	 */
	private static String getTemporary() {return System.getenv("TEMP");}

	private static String getAppData() {return System.getenv("APPDATA");}

	private static String fs() {return System.getProperty("file.separator");}

	private void setTemporaryDirectory(String name) {directory = name;}

	private void setCharSetDefinitions(String name) {charsetfile = name;}

	private void setLogFile(String name) {logfile = name;}
	
	private void setMessageFile(String name) {msgfile = name;}
	
	/**
	 * The work directory is APPDATA, then the separator, then "obvaria".
	 */
	private static String getWorkDir() {

		return new String(getAppData() + fs() + "obvaria"); }
	
	/**
	 * Building the default also creates the work directory as a side effect.
	 */
	public static String getLogFileName() { 

		return logfile == null? new String(CreateDirectory(getWorkDir()) + fs() + "obvaria.log" ) : logfile;
	}
	
	public static String getMessageFileName() { 
		
		return msgfile == null? new String(CreateDirectory(getWorkDir()) + fs() + "messages.txt" ) : msgfile;
	}

	public static String getShortMessageFileName() { 
		
		return new File(getMessageFileName()).getName();
	}

	public static String getCharSetDefinitions() { 
		
		return charsetfile == null? new String(CreateDirectory(getWorkDir()) + fs() + "codepage.xml" ) : charsetfile;
	}
		
	public static String getProfileName() { return 

		new String(CreateDirectory(getWorkDir()) + fs() + "obvaria.xml"); }
	
	/**
	 * Only the work directory is created, not its help subdirectory.
	 */
	public static String getHelpSystem() {return

		new String(CreateDirectory(getWorkDir()) + fs() + "help"+fs() + "index.htm"); }

	/**
	 * The temporary directory is named here but not created.
	 */
	public static String getTemporaryDirectory() {
		return 
		directory == null? new String(getTemporary() + fs() + "obvaria") : directory;
	 }
	
	/** 
	 * CreateDirectory()<br>
	 *     This method accepts a String name and creates it as a new File directory
	 *     if it is not already created. If it is already created, do nothing and return
	 */
	public static String CreateDirectory(String newdirectory) {
		File theDir = new File(newdirectory);
		// if the directory does not exist, create it
		if (!theDir.exists()) {
			if (TrackFileInfo()) System.out.println("Creating directory:   " + newdirectory);
			theDir.mkdir();
		}
	return newdirectory;
	}	
	
	
	/**
	 * Each constant's name is both its property key in the profile file and its checkbox text.
	 * Renaming a constant therefore loses its saved value. The ordinal indexes the buttons array
	 * in displayProgramOptions. Values live on the constants, so they are process-wide state that
	 * starts false.
	 */
	public static enum flags {

		TolerateHexCharactersInTXT, ReportDateFormatErrors, RouteConsoleToLogFile, ContinueConsoleLogFile,
		TrackPDSInfo,TrackMemberExtraction,
		TrackDirectoryScan,TrackDEBValues,TrackFileInfo,
		RunStatus,TrackXMITInfo,VerifyMemberOffsets,DragConsole,XMITFILEoffsets;

		protected boolean value = false;

		public static int length() {
			return values().length;
		}

		public String tip() {
	        switch (this) {	
          		case TolerateHexCharactersInTXT: return "Check this box to force conversion of files containing untranslatable text to TXT files. This check box is intended for source members containing largely TXT data, with a little hexidecimal data; e.g., ISPF panels";
          		case ReportDateFormatErrors: return "Some of the Date fields in the XMIT header contain binary zeros. If this flag is checked, those Date format errors are not reported in obvaRia's LOG";
	            case RouteConsoleToLogFile: return "Check this box to route console log to a file";
	            case ContinueConsoleLogFile: return "Check this box to append console log to a file; or if unchecked, the log file will be restarted (requires RouteConsoleToLogFile)";
	            case RunStatus: return "For diagostic purposes: check this box to report general flow information";
	            case TrackPDSInfo: return "For diagostic purposes: check this box to report IEBCOPY Header information"; 
	            case TrackMemberExtraction: return "For diagostic purposes: check this box to report destination file information"; 
	            case TrackDirectoryScan: return "For diagostic purposes: check this box to report to report member inforation found in directory"; 
	            case TrackDEBValues: return "For diagostic purposes: check this box to report DEB contents from IEBCOPY Header 2 record"; 
	            case TrackFileInfo: return "For diagostic purposes: check this box to report input file information";
	            case TrackXMITInfo: return "For diagostic purposes: check this box to report XMIT header information in obvaRia's LOG";
	            case VerifyMemberOffsets: return "For diagostic purposes: check this box to report progress of extract throughout member";
	            case DragConsole: return "For diagostic purposes: check to report source and target information when dragging and dropping XMIT contents into directories";
	            case XMITFILEoffsets: return "For diagostic purposes: check this box to report significant XMITFILE content start and length";
				default: return null;
			}
		}
		
		public void set(boolean b)  { value = b; }
		
		public boolean value() { return value; }
	}

	/**
	 * Declaration order is the row order in the User Info table, so reordering constants moves
	 * rows and changes which row each ordinal selects.
	 */
	private static enum userInfo {

		VERSION, CONFIGURATION, CHARSETS, HELP, CONSOLELOG, MESSAGEFILE, TEMPDIR; 

		public String label () {
	        switch (this) {	
	        	case VERSION:        return "Version:";
	            case CONFIGURATION:  return "Configuration:";
	            case CHARSETS:       return "Supported Character Sets:";
	            case HELP:           return "Help:";
	            case CONSOLELOG:     return "Console Log:";
	            case MESSAGEFILE:    return "Message File:";
	            case TEMPDIR:        return "Temporary Directory:";
				default:	         return null;
			}				
		}

		/**
		 * Requires the static display to be set before the table is built.
		 */
		public Color getForeground () {
	        switch (this) {	
	        	case VERSION:        return display.getSystemColor(SWT.COLOR_BLACK);
	            case CONFIGURATION:  return display.getSystemColor(SWT.COLOR_BLUE);
	            case CHARSETS:       return display.getSystemColor(SWT.COLOR_BLUE);
	            case HELP:           return display.getSystemColor(SWT.COLOR_BLUE);
	            case CONSOLELOG:     return display.getSystemColor(SWT.COLOR_BLUE);
	            case MESSAGEFILE:    return display.getSystemColor(SWT.COLOR_BLUE);
	            case TEMPDIR:        return display.getSystemColor(SWT.COLOR_BLUE);
				default:	         return null;
			}				
		}

		public String tip () {
	        switch (this) {	
	        	case VERSION:        return "Contains version and modification level for the obvaRia utility";
	            case CONFIGURATION:  return "The configuration file contains and preserves runtime information for the obvaRia utility. (Filename is not changeable)";
	            case CHARSETS:       return "The CodePage.XML file contains the character set names potentially supported by this program. (Filename is not changeable) ";
	            case HELP:           return "The Help System HTML contains information about using this program. (Filename is not changeable) ";
	            case CONSOLELOG:     return "The obvaRia utility reports status information in this log file, provided RouteConsoleToLogFile is checked.";
	            case MESSAGEFILE:    return "Contains the MSGFILE extracted an XMITFILE. If this file is empty then the XMIT was built without a MSGFILE.";
	            case TEMPDIR:        return "This is the directory where obvaRia temporarily places extracted members";
				default:	         return null;
			}				
		}

		public String value () {
	        switch (this) {	
	        	case VERSION:        return profile.getVersion();
	            case CONFIGURATION:  return profile.getProfileName();
	            case CHARSETS:       return profile.getCharSetDefinitions();
	            case HELP:           return profile.getHelpSystem();
	            case CONSOLELOG:     return profile.getLogFileName();
	            case MESSAGEFILE:    return profile.getMessageFileName();
	            case TEMPDIR:        return profile.getTemporaryDirectory();
				default:	         return null;
			}
		}

		// Opens the selected item's file with its associated program, or the directory in Explorer
		public void open() throws IOException {

			switch (fileID) {
			case VERSION:
				break;
			case CONFIGURATION:
			case CHARSETS:
			case HELP:
			case CONSOLELOG:
			case MESSAGEFILE:
				Runtime.getRuntime().exec(new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", value() });
				break;
			case TEMPDIR:
				Runtime.getRuntime().exec(new String[] { "explorer", value() });
				break;
			}
		}
	}
}
