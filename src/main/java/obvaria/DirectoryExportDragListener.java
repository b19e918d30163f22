/*
 * Lets the user drag selected directory rows out of the table as files. When a drag starts, the
 * selected rows are captured, and performExtract writes each member into the work directory and
 * records the resulting file paths in members. dragSetData then hands those paths to the
 * FileTransfer, and dragFinished clears the selection. dragSetData depends on dragStart having run
 * first, because members is only filled there.
 */
package obvaria;

import java.io.IOException;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class DirectoryExportDragListener implements DragDetectListener {

	DragSource dragSource = null;
	DropTarget dragTarget = null;
	Transfer[] transtypes = null;

	/**
	 * spf and member hold whichever row was handled last; they are shared scratch for the loops
	 * below.
	 */
	direntry spf = null;

	/**
	 * Rows captured at dragStart; set back to null by dragFinished.
	 */
	TableItem[] selected = null;

	String[] members = null;
	String member = null;
	

	public DirectoryExportDragListener(final Table t) {
		transtypes = new Transfer[1];
		transtypes[0] = FileTransfer.getInstance();

		// Only copying is offered, so a drop never asks the table to delete its rows.
		dragSource = new DragSource(t, DND.DROP_COPY);
		dragSource.setTransfer(transtypes);
		dragSource.addDragListener(new DragSourceListener() {

			public void dragStart(DragSourceEvent event) {

				// Captured before performExtract, which reads these rows and then clears the
				// table's selection.
				selected = t.getSelection();

				performExtract();
								
				event.doit = true;

				if (profile.DragConsole()) {
					System.out.println("DirectoryExportDragListener>>dragStart");
				}

				// Only reports each selected name; the files were already written by
				// performExtract.
				for (int i = 0; i < selected.length; i++) {
					member = selected[i].getText();
					spf = Directory.Entry.get(member);

					if (profile.DragConsole()) {
						System.out.println("DirectoryExportDragListener>>dragStart:"
								+ member);
					}
				}

			}

			public void dragSetData(DragSourceEvent event) {

				if (profile.DragConsole()) {
					System.out
					.println("DirectoryExportDragListener>>dragSetData");
				}

				// Nothing is set when no rows were captured, so the drop target gets no data.
				if (selected == null || selected.length == 0) {
					return;
				}
					
				if (!FileTransfer.getInstance().isSupportedType(
						event.dataType))
					return;

				for (int i = 0; i < members.length; i++) {
					System.out.println("DirectoryExportDragListener>>dragSetData:member: "+members[i]);
				}
				// The drop target receives the file paths, not the member names.
				event.data = members;
			}

			public void dragFinished(DragSourceEvent event) {
				t.deselectAll();
				selected = null;
				
				if (profile.DragConsole()) {
					System.out
							.println("DirectoryExportDragListener>>dragFinished");
				}
			}

		});
	}

	public void dragDetected(DragDetectEvent e) {
		
	}

	private String[] performExtract() {

		long length = 0;
		long offset = 0;

		String fs = FileData.GetFileSeparator();

		String tempdir = FileData.GetWorkDirectory();
		String tempname = tempdir;
		String ext = null;

		FileData.CreateDirectory(tempdir);

		if (profile.DragConsole()) {
			System.out.println(tempdir);
		}
				
		// One path per selected row, in selection order.
		members = new String[selected.length];

		for (int i = 0; i < selected.length; i++) {
			member = selected[i].getText();
			spf = Directory.Entry.get(member);
			length = spf.GetLength();
			offset = spf.GetOffset();
			ext = spf.GetExtension();

			// Trailing blanks are trimmed from the name: "PROG1   " with extension "cbl" gives the
			// work directory, a separator, then "PROG1.cbl".
			tempname = tempdir + fs + member.trim() + "." + ext;

			// The path is recorded before StoreIn runs, so it stays in the list even if the write
			// throws.
			members[i] = tempname;
			
			if (profile.DragConsole()) {
				System.out.println(">>dragSetData:making:"+tempname);
			}

			try {
				Member.StoreIn(tempdir, member, offset, length);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// Clears the selection on the table held by profile; the selected array still keeps the
		// rows.
		profile.getTable().deselectAll();
		
		return(members);
	}


}
