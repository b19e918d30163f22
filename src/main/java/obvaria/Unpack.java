package obvaria;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Unpacks an XMIT file while reporting progress
 *
 */

public class Unpack implements IRunnableWithProgress {
	static int debug = 1;
	String name = null;
	// to use the status bar
	public static IProgressMonitor monitor = null;

	/*
	 * @input: xmitFileName = filepath/filename to unpack
	 */
	Unpack(String xmitFileName) {
		name = xmitFileName;
		File theFile = new File(xmitFileName);
		Shell shell = profile.getShell();
		// The JVM exits with -2 if the path is not a regular file or is empty.
		if (theFile.isFile() == false) {
			MessageBox message = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
			message.setText("Warning");
			message.setMessage(xmitFileName + "\n\ndoes not exist");
			message.open();
			System.exit(-2);
		}
		long size = theFile.length();
		if (size == 0) {
			MessageBox message = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
			message.setText("Warning");
			message.setMessage(xmitFileName + "\n\ntoo small");
			message.open();
			System.exit(-2);
		}
		if (profile.TrackFileInfo()) {
			System.out.println("File:" + xmitFileName);
		}
	}

	/*
	 * Run progress bar and first call of util class
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Kept in a static field so other code can report progress on this task.
		Unpack.monitor = monitor;
		// The task is sized at 100 work units.
		monitor.beginTask("Digging through " + name, 100);
		// A failed read ends the task, and the caller reports it.
		try {
			new FileData(name);
		} catch (IOException e1) {
			throw new InvocationTargetException(e1, e1.getMessage());
		}
		try {
			new XMITFile(name);
		} catch (IOException e) {
			throw new InvocationTargetException(e, e.getMessage());
		}
		// debug starts at 1, so both dumps run unless it is changed.
		if (debug > 0) {
			COPYR1.PrintData();
			INMR0x.PrintData();
		}
		monitor.done();
	}
}
