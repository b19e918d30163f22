package obvaria;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class ObvariaMenu {

 /**************************************************************/
    /* ObvariaMenu */
    /**************************************************************/
   public  ObvariaMenu (Display display, Shell shell) {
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
     // The character after & is the mnemonic letter.
     file.setText("&File");
     help.setText("&Help");

     submenu = new Menu(shell, SWT.DROP_DOWN);
     file.setMenu(submenu);

     all = new MenuItem(submenu, SWT.PUSH);
     all.setText("Select &All\tCtrl+A");
     // MOD1 is Ctrl on most platforms and Command on macOS. Only Select All gets an accelerator,
     // so the Ctrl+S, Ctrl+X and F1 texts are labels only.
     all.setAccelerator(SWT.MOD1 + 'A');
     // Each item gets two handlers. For this one, the untyped listener itself calls
     // profile.selectAll, and a selection listener is added as well.
     all.addListener(SWT.Selection, new Listener() {
       public void handleEvent(Event e) {
          profile.selectAll();
          if (profile.RunStatus())System.out.println("Select All");
       }
     });
     all.addSelectionListener(new fileSelectAllListener());

     save = new MenuItem(submenu, SWT.PUSH);
     save.setText("&Save\tCtrl+S");
     save.addListener(SWT.Selection, new Listener() {
       public void handleEvent(Event e) {
          if (profile.RunStatus()) System.out.println("Save");
       }
     });
     save.addSelectionListener(new saveFileListner());

     exit = new MenuItem(submenu, SWT.PUSH);
     exit.setText("E&xit\tCtrl+X");
     exit.addListener(SWT.Selection, new Listener() {
       public void handleEvent(Event e) {
     if (profile.RunStatus())   System.out.println("Exit");
       }
     });
     exit.addSelectionListener(new fileExitItemListener());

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

     // to use the platform's menu bar, use shell.setMenuBar(menu)
     shell.setMenuBar(menu);

  }
}
