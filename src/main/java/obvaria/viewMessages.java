/*
 * Creates a StyledText in the given composite and stores the tab folder, composite, text widget
 * and file name in static fields, which the static getters return. Every new instance overwrites
 * those fields, so the getters reflect only the most recent construction.
 */
package obvaria;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class viewMessages {
    public  static TabFolder   tabFolder    = null;
    public  static Composite   composite    = null;
    public  static StyledText  styledText   = null;
    public  static String      filename     = null;
    public viewMessages(TabFolder tabFolder,TabItem item,Composite composite,String filename) {
        viewMessages.styledText = new StyledText(composite,513);
        viewMessages.tabFolder  = tabFolder;
        viewMessages.composite  = composite;
        viewMessages.filename   = filename;
        String text             = null;
        // Only a tab titled exactly "Messages" gets fixed, read-only text and a layout that fills
        // and grabs space; for any other title the text widget is left empty and without layout
        // data.
        if (item.getText().equals("Messages")) {
            text = "Obvaria Utility is developed and maintained by" +
            		
                   "Jane Q Sample" +
            	   "Copyright 2010";
            viewMessages.styledText .setText(text);
            viewMessages.styledText .setEditable(false);
            viewMessages.styledText .setVisible(true);

            viewMessages.styledText .setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
            
        }
    }// constructor
    public static TabFolder getItsTabFolder() {
        return tabFolder;
    }// getItsTabFolder
    public static Composite getItsComposite() {
        return composite;
    }// getItsComposite
    public static StyledText getItsStyledText() {
        return styledText;
    }// getItsStyledText
    public static String getItsFileName() {
        return filename;
    }// getItsFileName
}// viewMessages
