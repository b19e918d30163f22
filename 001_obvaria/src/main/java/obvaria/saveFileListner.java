package obvaria;

import java.io.IOException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Saves the members selected in the directory table into a folder the user picks.
 */
public class saveFileListner implements SelectionListener{

	@Override
	public void widgetSelected(SelectionEvent e) {
		saveFiles(e);
		
	}

	/**
	 * Default selection (double-click or Enter) saves the same way as a plain selection.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		saveFiles( e);
		
	}
	
	public void saveFiles(SelectionEvent event){
		Shell shell = null;
		direntry spf = null;
		Table table = null;
		long length = 0;
		long offset = 0;
		String mbr = "";
		String ext = "";
		String target = "";
		String dir = "";
		String newDir = "";
		String fs = "";
		DirectoryDialog dlg = null;
		TableItem[] selection = null;
		String[] members = null;
		String member = null;

	    shell = profile.getShell();
		table = profile.getTable();
		dlg = new DirectoryDialog (shell);

		fs = FileData.GetFileSeparator();
		
		newDir = dir + fs + FileData.GetNewDirectory();
		
		dir = FileData.GetDirectory(); 
		
		FileData.ifExists(newDir);
		
		//Set dir as Default after making newDir in it.
		dlg.setFilterPath(dir);
        /* Set the title bar text */
	dlg.setText("SWT's DirectoryDialog");
	
	/* Customizable message displayed in the dialog */
	dlg.setMessage("Select a directory");
	/* Calling open() will open and run the dialog.
	 * It will return the selected directory, or
	 * null if user cancels
	 */
	target = dlg.open();
	// null means the dialog was cancelled: nothing is saved and the selection stays.
	if (target != null) {
		if (profile.TrackMemberExtraction()) {
			System.out.println("Target:    "+target);
		}
		selection = table.getSelection();
		for (int i = 0; i < selection.length; i++) {
			if (profile.TrackMemberExtraction()) {
		                System.out.println(selection[i].getText());
			}
			            mbr = selection[i].getText();
			            // The item text must be a member name held in Directory.Entry.
			            spf = Directory.Entry.get(mbr);
			            length = spf.GetLength();
			            offset = spf.GetOffset();
			        	// A member that fails is reported and the loop goes on with the rest.
			        	try {
							Member.StoreIn(target, mbr, offset, length);
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			        // The selection is cleared only after every chosen member was attempted.
			        table.deselectAll();	
	}
	
}	
}
