/*
 * Lets the user pick a target directory and writes each member selected in the directory table
 * there. Both selection callbacks go to saveFiles. saveFiles reads the active tab's TABTYPE from
 * the tab's data and acts only for the Directory tab. Each member's offset and length come from
 * Directory.Entry and are passed to Member.StoreIn, which does the writing.
 */
package obvaria;

import java.io.IOException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class saveFileListener implements SelectionListener {
	
	public void widgetSelected(SelectionEvent event) {		
		saveFiles( event );
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {
		saveFiles( event );
	}
	
	public void saveFiles(SelectionEvent event) {

		Shell shell = null;
		direntry pds = null;
		Table table = null;
		long length  = 0;
		long offset = 0;
		String mbr = "";
		String target = "";		// target directory
		String dir= "";
		String newDir="";
		String fs="";
		
		DirectoryDialog dlg = null;
		TableItem[] selection = null;

		shell = profile.getShell();
		table = profile.getTable();
		dlg = new DirectoryDialog(shell);
		
		fs = FileData.GetFileSeparator();
		// dir is still empty at this point, so newDir is the separator followed by
		// GetNewDirectory.
		newDir = dir+fs+ FileData.GetNewDirectory();
		dir = FileData.GetDirectory();
		FileData.ifExists(newDir);
		dlg.setFilterPath(dir );

		// Set the text
		dlg.setText("SWT's DirectoryDialog");
		// Set the message
		dlg.setMessage("Select a directory");
		
		// open returns null when the dialog is cancelled, and then nothing below runs.
		target = dlg.open();
		
		if ( target !=null ) {
			if( profile.TrackMemberExtraction() ) {
				System.out.println("Target:    "+target);
			}
			// StoreIn writes its work file there
			FileData.CreateDirectory(FileData.GetWorkDirectory());
			int j = Obvaria.tabFolder.getSelectionIndex();
			// Tab items carry their TABTYPE as widget data, and this cast depends on that.
			Obvaria.TABTYPE t = (Obvaria.TABTYPE)Obvaria.tabFolder.getItem(j).getData();
			
			switch( t) {
			case Directory:
				selection = table.getSelection();
				
				for( int i=0; i < selection.length; i++) {
					if( profile.TrackMemberExtraction() ) {
						System.out.println(selection[i].getText());
					}
					// get the highlighted member from the list
					
					mbr = selection[i].getText();
					// The row's text is the key into Directory.Entry, so it must equal the stored
					// member name.
					pds = Directory.Entry.get(mbr);
					length = pds.GetLength();
					offset = pds.GetOffset();
					// An IOException for one member is printed, and the loop goes on with the next
					// member.
					try {
						Member.StoreIn( target, mbr, offset, length);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// The selection is cleared after saving, so a repeat click doesn't write the same
				// members again.
				table.deselectAll();
				break;
			default:
			break;
		}
		}
	}
}
