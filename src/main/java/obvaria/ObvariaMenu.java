/*
 * Builds the shell's menu bar with a File cascade (Select All, Save, Exit) and a Help cascade
 * (HowTo, About), then installs it on the shell. Each item gets two handlers: an inline Listener,
 * which for the File items prints the item name when profile.RunStatus() is true, and a separate
 * selection listener class that carries the item's action. Select All is the only item given a
 * keyboard accelerator here.
 */
package obvaria;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class ObvariaMenu {

	public ObvariaMenu(Display display, Shell shell) {
		Menu menu = null;
		Menu submenu = null;
		Menu subhelp = null;
		MenuItem file = null;
		MenuItem all = null;
		MenuItem save = null;
		MenuItem exit = null;
		MenuItem help = null;
		MenuItem program = null;
		MenuItem about = null;

		menu = new Menu(shell, SWT.BAR);
		file = new MenuItem(menu, SWT.CASCADE);
		help = new MenuItem(menu, SWT.CASCADE);
		file.setText("&File");
		help.setText("&Help");

		// File menu
		submenu = new Menu(shell, SWT.DROP_DOWN);
		file.setMenu(submenu);
		all = new MenuItem(submenu, SWT.PUSH);
		all.setText("Select &All\tCtrl+A");
		// SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS.
		all.setAccelerator(SWT.MOD1 + 'A');
		all.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (profile.RunStatus())
					System.out.println("Select All");
				// The selected tab's data holds its Obvaria.TABTYPE, which picks what to select.
				// Directory goes through profile, MsgFile uses the text widget that
				// MessageData.extract must already have created, and other tab types do nothing.
				int i = Obvaria.tabFolder.getSelectionIndex();
				Obvaria.TABTYPE t = (Obvaria.TABTYPE)Obvaria.tabFolder.getItem(i).getData();
				switch (t) {
					case Directory : profile.selectAll(); break;
					case MsgFile : MessageData.styledText.selectAll(); break;
					default:
				}
			}
		});
		all.addSelectionListener(new fileSelectAllListener());

		save = new MenuItem(submenu, SWT.PUSH);
		save.setText("&Save\tCtrl+S");
		save.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (profile.RunStatus())
					System.out.println("Save");
			}
		});
		save.addSelectionListener(new saveFileListener());

		exit = new MenuItem(submenu, SWT.PUSH);
		exit.setText("E&xit\tCtrl+X");
		exit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (profile.RunStatus())
					System.out.println("Exit");
			}
		});
		exit.addSelectionListener(new fileExitItemListener());

		// Help menu
		subhelp = new Menu(shell, SWT.DROP_DOWN);
		help.setMenu(subhelp);
		program = new MenuItem(subhelp, SWT.PUSH);
		program.setText("&HowTo\tF1");
		program.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			}
		});
		program.addSelectionListener(new helpGetHelpItemListener());

		about = new MenuItem(subhelp, SWT.PUSH);
		about.setText("&About");
		about.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			}
		});
		about.addSelectionListener(new aboutScreen());

		// The shell shows the menu bar only after this call.
		shell.setMenuBar(menu);
	}
}
