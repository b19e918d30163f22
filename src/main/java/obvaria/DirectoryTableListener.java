/*
 * Opens the selected directory members with their associated Windows program. Each selected member
 * is written to the profile's temporary directory and its file path collected. The selection is
 * then cleared, and each path whose write succeeded is passed to rundll32 to run the shell's open
 * action.
 */
package obvaria;

import java.io.IOException;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class DirectoryTableListener implements Listener {

	private Table t=null;
	
	public DirectoryTableListener(Table table) {
		t=table;			
	}
	
	@Override
	public void handleEvent(Event e) {

		// This local shadows the field, so the table comes from profile and not from the
		// constructor argument.
		Table t = profile.getTable();

		direntry spf = null;

		long length = 0;
		long offset = 0;

		TableItem[] selected = null;
		
		String[] members = null;

		String member = null;		
		String fs = System.getProperty("file.separator");

		String tempdir = profile.getTemporaryDirectory();
		String tempname = null;
		String ext = null;

		FileData.CreateDirectory(tempdir);
		
		selected = t.getSelection();
		members = new String[selected.length];
		
		for (int i = 0; i < selected.length; i++) {
			
			if (profile.TrackMemberExtraction()) {
				System.out.println(selected[i].getText());
			}

			member = selected[i].getText();
			members[i] = member;			
			spf = Directory.Entry.get(member);
			length = spf.GetLength();
			offset = spf.GetOffset();
			ext = spf.GetExtension();
			
			// Same path form as the drag export: trimmed name, a dot, then the entry's extension.
			tempname = tempdir + fs + member.trim()+"."+ext;
				
			members[i] = tempname;
			
			try {
				Member.StoreIn(tempdir,member, offset, length);
			} catch (IOException e1) {
				e1.printStackTrace();
				members[i] = null;	// nothing to open
			}
		}

		t.deselectAll();

		// One try wraps all launches, so a failed exec skips the remaining files.
		try {

			for (int i=0; i<members.length; i++) {
				if (members[i] == null) continue;
				Runtime.getRuntime().exec(new String[] { "rundll32",
						"SHELL32.DLL,ShellExec_RunDLL", members[i] });
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
