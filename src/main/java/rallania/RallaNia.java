/*
 * Dumps a file as hex and text into a file named after it with ".TXT" added, then asks Windows to
 * open that file. main takes the name from the command line, or from an SWT open dialog when there
 * are no arguments, reads the file in chunks of up to 32760 bytes and passes each chunk to
 * displayData as a numbered record with its running file offset. displayData writes one line per
 * 32 bytes: a record-and-offset header or an indented offset, up to eight four-byte hex groups in
 * two blocks of sixteen, then the chunk's text between asterisks.
 */
package rallania;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import obvaria.ConvertData;
import obvaria.Copy;
import obvaria.StringToolBox;
import obvaria.profile;

public class RallaNia {
	public static Display display= null;
	public static Shell shell= null;

	/**
	 * getExtensions joins these into one semicolon-separated dialog filter.
	 */
	static private String[] XMITextensions = { "*.XMI", "*.XMT", "*.XMIT", "*.XMITFILE" };
	public static void main(String[] args) {
		String name = extractFileName(args);
		// A cancelled file dialog ends the program
		if (name == null) return;
		String output = null;
		File file = new File(name);
		byte   input[] = new byte[32760]; // Max of 32 k minus 8 bytes
		int bytes=0;
		long offset = 0;
		int record = 0;
		if (!file.isFile()) {
			String errorMessage = name + " is not a file\r\n";
			System.out.println(errorMessage);
			System.exit(-2);
		}

		// For example dump.XMI is written to dump.XMI.TXT, replacing any earlier file since append
		// is false.
		output = name + ".TXT";
		try {
			FileInputStream in = new FileInputStream(name);
			FileOutputStream out = new FileOutputStream(output,false);
			while(in.available()!=0){
				// read returns -1 at end of file, ending the loop; offset sums the chunk sizes, so
				// after a full first chunk record 2 starts at 0x7FF8.
				while ((bytes = in.read(input)) >= 0) {
					++record;
					displayData(out,offset,record,input,bytes);
					offset +=bytes;
				}
				System.out.println(" ");
			}
			in.close();
			out.close();
			// open the output file with its associated program
			Runtime.getRuntime().exec(new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", output });
		} catch (Exception e) {
			System.err.println("File input error: " + e);
			System.exit(1);
		}
	}

	private static String extractFileName(String args[]) {
		if(args.length==0){
			// make a file dialog
			definePalette();
			FileDialog dialog = new FileDialog(shell,SWT.OPEN);
			dialog.setFilterPath(profile.getTemporaryDirectory());
			dialog.setFilterExtensions(getExtensions());
			String name = dialog.open();
			return name;
		}
		// Arguments are joined with single blanks, so a path split by the shell at a space, such
		// as "C:\my" and "file.bin", becomes "C:\my file.bin".
		StringBuffer b = new StringBuffer();
		if(args.length>0){
			b.append(args[0]);
			// Further arguments are appended with a blank between them.
			for (int i=1;i<args.length;++i){
				b.append(" " + args[i]);			
			}
		}
		return b.toString();
	}

	/**
	 * Returns four filters in dialog order: "*.PGM", "*.BIN", "*.XMI;*.XMT;*.XMIT;*.XMITFILE" and
	 * "*.*".
	 */
	public static String[] getExtensions(){
		int i=0;
		String extensions = null;
		String[] extensionList = new String[4];
		extensions = XMITextensions[i];
		for(i=1;i<XMITextensions.length;++i){
			extensions = extensions + ";" + XMITextensions[i];
		}
		extensionList[0] = "*.PGM";
		extensionList[1] = "*.BIN";
		extensionList[2] = extensions;
		extensionList[3] = "*.*";
		return extensionList;
	}
	@SuppressWarnings("null")
	public static void displayData(FileOutputStream out,long offset,int record , byte[] input, int size){
		// Hex groups are read in sequence from this one buffer, so they stay in step with
		// startLine without indexing.
		ByteBuffer just = ByteBuffer.wrap(input, 0, size);
		String allData = ConvertData.toASCIIString(just);
		String update = String.format("Record %07d %08X",record,offset);
		int startLine= 0;
		long location = offset;
		for (startLine=0; startLine < size; startLine+=32){
			int linesInFigureBlock = 1;
			// The sum is below 2 only when fewer than 16 bytes remain: 10 left gives one block, 20
			// left gives two.
			if ((size-startLine)/16 + 1 < 2 )
				linesInFigureBlock = 1;
			else
				linesInFigureBlock = 2;

			int byteText = 32;
			if (size - startLine < 32)
				byteText = size - startLine;
			for(int f=0;f<linesInFigureBlock;++f){
				int fullWords = 16;
				// In a short last block, for example 20 bytes left, block f=1 gets 4 bytes and so
				// one group.
				if (size - startLine - (f * 16) < 16)
					fullWords = size - startLine - (f * 16);
				for(int wordStart=0; wordStart < fullWords; wordStart+= 4){
					int aSize = 4;
					long HexValue = 0;
					// At the chunk's end a group may be shorter; 3 bytes print as six hex digits.
					if(just.remaining() < 4 )
						aSize = just.remaining();
					// build the value of up to four bytes
					for( int w=0 ; w < aSize; ++w ) {
						int aByte = Copy.UnsignedByteToInt(just);
						HexValue = HexValue * 256 + aByte;
					}

					if(aSize > 0){
						int numHexDigits = aSize * 2;
						String format = "%0" + numHexDigits + "X";
						String HexData = String.format(format,HexValue);
						update = update.concat( " " +  HexData);
					}else {
						String spaces = StringToolBox.repeat(" ",8);
						update = update.concat(" " + spaces);
					}
					// Counts the bytes shown so the next line's prefix gives its offset.
					location = location + aSize;
				}
				update = update.concat(StringToolBox.repeat(" ",3));
			}
			String line = allData.substring(startLine,startLine + byteText);
			if (update.length() >= 101) {
				update = update.concat(" *");
				update = update.concat(line);
				update = update.concat("*\r\n");
			} else {
				// Lines under 101 characters are padded to 101 so the text column lines up.
				update = String.format("%-101s",update);
				update = update.concat(" *");
				update = update.concat(line);
				update = update.concat("*\r\n");
			}
			try {
				out.write(update.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Fifteen blanks match the width of "Record nnnnnnn " so continuation offsets align
			// under the header's offset.
			update = StringToolBox.repeat(" ",15) + String.format("%08X",location);
		}
	}
	/**
	 *  define the pallet
	 */
	private static void definePalette() {

		// The Display must exist before a Shell can be created on it.
		display = new Display();
		shell = new Shell(display);
		shell.setLayout(new GridLayout(1, true));

	}
}
