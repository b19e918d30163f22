/*
 * Collects message records from the transmit data into the profile's message file, then shows that
 * file in a scrollable text widget. The calls run in order: the constructor truncates the file and
 * resets the record count, start writes one record per call, done closes the writer and sets
 * exists, and extract loads the file into a new StyledText. All state is static, so every instance
 * shares it. While msgs is null, as when the file was never opened, start and done do nothing.
 */
package obvaria;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This handles any message data that is generated from xmitFile
 */
public class MessageData {
	static BufferedWriter msgs = null;
	/**
	 * Counts the records written since the last construction, so start can tell the first record
	 * from the rest.
	 */
	static int records = 0;
	/**
	 * Set only when done closes the writer without error; nothing in this class clears it.
	 */
	protected static boolean exists = false;
	public static StyledText styledText;

	MessageData() {
		String msgfile = profile.getMessageFileName();
		records = 0;
		try {
			// Opening with append false truncates any earlier message file, so each run starts
			// empty.
			msgs = new BufferedWriter(new FileWriter(msgfile, false));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * write out message data to msgs file
	 * 
	 * @param data
	 */
	public static void start(ByteBuffer data) {
		if (msgs == null)
			return;	// the message file could not be opened
		String s = ConvertData.toASCIIString(data);
		s = s.replaceAll("\\s+$", ""); // remove trailing blanks
		try {
			// The separator goes before each record after the first, so records "ABC" and "DEF"
			// give ABC\r\nDEF with no final line break.
			if (records > 0)
				msgs.write("\r\n");
			msgs.write(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The count rises even when the write failed, so the next record still gets its separator.
		records++;
	}

	/**
	 * close out transmit message file
	 */
	public static void done() {
		if (msgs == null)
			return;
		try {
			msgs.close();
			exists = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * read in message data.
	 * 
	 * @param composite
	 */
	public static void extract(Composite composite) {
		String name = profile.getMessageFileName();
		// The widget goes into the static field before openFile runs, because openFile reads its
		// line delimiter and the Select All menu item selects text in it.
		styledText = new StyledText(composite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		styledText.setLayout(new GridLayout());
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Font font = new Font(null, "Courier New", 9, SWT.NORMAL);
		styledText.setFont(font);
		// Each call creates its own font, so the font is freed when this widget is disposed.
		styledText.addDisposeListener(e -> font.dispose());
		FileInputStream file = null;
		try {
			file = new FileInputStream(name);
			styledText.setText(openFile(file));
		} catch (IOException e) {
			// A missing or unreadable file leaves the widget empty and shows the error in a dialog
			// instead of throwing it.
			MessageDialog.openError(profile.getShell(), "Error", e.getMessage());
		} finally {
			try {
				if (file != null)
					file.close();
			} catch (IOException e) {
				MessageDialog.openError(profile.getShell(), "Error", e.getMessage());
			}
		}

		new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Point sel = styledText.getSelectionRange();
				if (sel == null)
					return;
				if (sel.y != 0) {
					for (int i = sel.x; i < sel.x + sel.y; i++) {
						StyleRange range = styledText.getStyleRangeAtOffset(i);
						StyleRange style;
						if (range != null) {
							style = (StyleRange) range.clone();
							style.start = i;
							style.length = 1;
						} else {
							style = new StyleRange(i, 1, null, null, SWT.NORMAL);
						}
						styledText.setStyleRange(style);
					}
					styledText.setSelectionRange(sel.x + sel.y, 0);
				}
			}
		};
	}

	/*
	 * read in file into buffer to be displayed.
	 */
	static String openFile(InputStream stream) throws IOException {
		String line;
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuffer buffer = new StringBuffer();

		// Each line is ended with the widget's own delimiter, so the CRLF written by start is
		// replaced, and a delimiter also follows the last line.
		String lineDelimiter = styledText.getLineDelimiter();
		while ((line = reader.readLine()) != null) {
			buffer.append(line);
			buffer.append(lineDelimiter);
		}
		return buffer.toString();
	}
}
