/*
 * Builds the SWT table that lists every parsed directory entry and reorders it when a column
 * header is clicked. Start creates ten columns, adds one row per Directory.Entry value, sorts by
 * member name and attaches sort listeners to five headers. Each sort toggles its column's
 * direction through the shared ascending flags. It then runs an insertion sort directly on the
 * table rows, moving a row by copying its text with getRow, disposing it and recreating it earlier
 * with flipOrder. Directory.Entry must be filled before Start runs.
 */
package obvaria;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DirectoryTable {
	
	/**
	 * Shared by every row, including rows recreated by flipOrder, so it must outlive all of them.
	 */
	private static Font font;

	/**
	 * Column indexes; they match the order of titles and of getRow's array.
	 */
	static final int tMember = 0;
	static final int tExtension = 1;
	static final int tTTR = 2;
	static final int tCreDate = 3;
	static final int tChgDate = 4;
	static final int tVersion = 5;
	static final int tMod = 6;
	static final int tCurrent = 7;
	static final int tInitial = 8;
	static final int tUser = 9;

	
	/**
	 * Last direction per column, where true means the last sort was ascending. Only the most
	 * recently sorted column can be true.
	 */
	static boolean[] ascending = new boolean[10];
	
	public static Table Start(Composite composite) {

		final Table table = new Table(composite, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		table.setLayoutData(data);

		// Identity mapping: column i is created from title i.
		int[] order = new int[]{0,1,2,3,4,5,6,7,8,9};
		
		String[] titles = { "Member", "Ext", "ttr", "Create Date",
				"Change Date", "Version", "Mod Level", "Current Size",
				"Initial Size", "User" };
		TableColumn column = null;
		for (int i = 0; i < titles.length; i++) {
			int j = order[i];
			
			// Numeric columns are right-aligned and the rest left-aligned.
			switch(j) {
				case tTTR:		column = new TableColumn(table, SWT.RIGHT);	break;
				case tVersion:	column = new TableColumn(table, SWT.RIGHT);	break;
				case tMod:		column = new TableColumn(table, SWT.RIGHT);	break;
				case tCurrent:	column = new TableColumn(table, SWT.RIGHT);	break;
				case tInitial:	column = new TableColumn(table, SWT.RIGHT);	break;				
				default:		column = new TableColumn(table, SWT.NONE);	break;
			}
			
			column.setText(titles[i]);
		}

		Collection<direntry> c = Directory.Entry.values();
		Iterator it = c.iterator();
				
		direntry spf = null;
		// Dates show day, short month name and year in the default locale. The date sorts parse
		// the cells with this same pattern, so changing one without the other makes parsing fail.
		DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		
		// One font serves every row, and goes with the table
		font = new Font(null, "Courier New", 9, SWT.NORMAL);
		table.addDisposeListener(e -> font.dispose());
		
		while (it.hasNext()) {
			spf = (direntry) it.next();
	    
			TableItem item = new TableItem(table, SWT.NONE);

			// Only entries with 15 halfwords carry ISPF statistics. Other rows leave dates,
			// version, sizes and user blank, and the sorts treat those blanks specially.
			if (spf.halfwords == 15) {
				item.setFont(font);
				item.setText(tMember, spf.member);
				item.setText(tExtension, spf.ext);
				// TTR as six hex digits: 266 shows as 00010A.
				String s = String.format("%06X", spf.ttr);
				item.setText(tTTR, s);
				item.setText(tCreDate, formatter.format(spf.created));
				item.setText(tChgDate, formatter.format(spf.changed));
				item.setText(tVersion, Integer.toString(spf.version));
				item.setText(tMod, Integer.toString(spf.modLevel));
				item.setText(tCurrent, Integer.toString(spf.currentSize));
				item.setText(tInitial, Integer.toString(spf.initialSize));
				item.setText(tUser, spf.id);
			} else {
				item.setText(tMember, spf.member);
				item.setText(tExtension, spf.ext);
				String s = String.format("%06X", spf.ttr);
				item.setText(tTTR, s);
				item.setFont(font);
			}
		}
		
		// Packed after the rows exist so each width fits its longest text.
		for (int i = 0; i < titles.length; i++) {
			table.getColumn(i).pack();
		}

		// This first call sets the Member flag to ascending, so the user's first click on Member
		// sorts descending.
		OrderByMemberName(table);

		// Listeners cover member, initial size, current size, change date and creation date;
		// clicking any other header does nothing.
		table.getColumn(tMember).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				OrderByMemberName(table);
			}
		});
		table.getColumn(tInitial).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				OrderByInitialSize(table);
			}
		});

		table.getColumn(tCurrent).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				OrderByCurrentSize(table);
			}
		});

		table.getColumn(tChgDate).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				try {
					OrderByChangeDate(table);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		});

		table.getColumn(tCreDate).addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				try {
					OrderByCreationDate(table);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		return (table);
	}

	private static void OrderByMemberName(Table table) {

		TableItem[] items = table.getItems();
		
		boolean bMember = FlipFlag(tMember);
		
		Collator collator = Collator.getInstance(Locale.getDefault());

		// Rows 0 to i-1 are already in order. Row i moves in front of the first of them it should
		// precede, and the items array is refetched because positions shifted. Names compare
		// through the default locale's Collator.
		for (int i = 1; i < items.length; i++) {
			String value1 = items[i].getText(tMember);
			for (int j = 0; j < i; j++) {
				String value2 = items[j].getText(tMember);
				if ( (bMember && collator.compare(value1, value2) < 0) ||
					!(bMember) && collator.compare(value1, value2) > 0) {
					items = flipOrder(table , items, i, j);
					break;
				}
			}
		}

	}

	private static void OrderByCurrentSize(Table table) {

		TableItem[] items = table.getItems();
		
		boolean bCurrent = FlipFlag(tCurrent);

		for (int i = 1; i < items.length; i++) {
			String str1 = items[i].getText(tCurrent).trim();

			// A blank cell counts as -1 for the row being placed but 0 for rows already placed.
			// Ascending therefore puts blank rows ahead of all others, including earlier blanks,
			// and descending keeps them behind rows with a positive size.
			int value1 = (str1.length() == 0) ? -1 : Integer.parseInt(str1);

			for (int j = 0; j < i; j++) {

				String str2 = items[j].getText(tCurrent).trim();
				int value2 = (str2.length() == 0) ? 0 : Integer.parseInt(str2);

				if (bCurrent && value1 < value2) {
					items = flipOrder(table , items, i, j);
					break;
				}
				if (!bCurrent && value1 > value2) {
					items = flipOrder(table , items, i, j);
					break;
				}
			}
		}


	}

	private static void OrderByInitialSize(Table table) {

		TableItem[] items = table.getItems();
		
		boolean bInitial = FlipFlag(tInitial);

		for (int i = 1; i < items.length; i++) {
			String str1 = items[i].getText(tInitial).trim();

			// Same blank handling as the current-size sort: -1 for the row being placed, 0 for
			// rows already placed.
			int value1 = (str1.length() == 0) ? -1 : Integer.parseInt(str1);

			for (int j = 0; j < i; j++) {

				String str2 = items[j].getText(tInitial).trim();
				int value2 = (str2.length() == 0) ? 0 : Integer.parseInt(str2);

				if (bInitial && value1 < value2) {
					items = flipOrder(table , items, i, j);
					break;
				}
				if (!bInitial && value1 > value2) {
					items = flipOrder(table , items, i, j);
					break;
				}
			}
		}
	}

	private static void OrderByUser(Table table) {

	}

	private static void OrderByChangeDate(Table table) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

		Date aLongTimeAgo = new Date(0);

		Date date1;
		Date date2 = null;

		String datestr = null;
		
		boolean bChgDate = FlipFlag(tChgDate);

		TableItem[] items = table.getItems();

		for (int i = 1; i < items.length; i++) {
			
			datestr = items[i].getText(tChgDate);

			// Blank dates are read as the epoch, so rows without ISPF statistics sort as the
			// oldest. A cell that does not match the pattern throws ParseException, which the
			// header listener prints.
			date1 = (datestr.length() == 0) ? aLongTimeAgo : sdf.parse(datestr);
			
			for (int j = 0; j < i; j++) {

				datestr = items[j].getText(tChgDate);

				date2 = (datestr.length() == 0) ? aLongTimeAgo : sdf
						.parse(datestr);

				if (bChgDate && date1.before(date2)) {
					items = flipOrder(table , items, i, j);
					break;
				}
				if (!bChgDate && date1.after(date2)) {
					items = flipOrder(table , items, i, j);
					break;
				}
			}
		}
	}

	private static void OrderByCreationDate(Table table) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
	
		Date aLongTimeAgo = new Date(0);

		Date date1;
		Date date2 = null;

		String datestr = null;
		
		boolean bCreDate = FlipFlag(tCreDate);

		TableItem[] items = table.getItems();

		for (int i = 1; i < items.length; i++) {
			
			datestr = items[i].getText(tCreDate);

			// Same epoch rule for blank creation dates as in the change-date sort.
			date1 = (datestr.length() == 0) ? aLongTimeAgo : sdf.parse(datestr);
			
			for (int j = 0; j < i; j++) {

				datestr = items[j].getText(tCreDate);

				date2 = (datestr.length() == 0) ? aLongTimeAgo : sdf
						.parse(datestr);

				if ( bCreDate && date1.before(date2)) {
					items = flipOrder(table , items, i, j);
					break;
				}
				if (!bCreDate && date1.after(date2)) {
					items = flipOrder(table , items, i, j);
					break;
				}
			}
		}		
	}

	private static void OrderByLocation(Table table) {

	}
	
	/**
	 * Example: with all flags false, a click on Current returns true (ascending) and a second
	 * click returns false. Clicking Member and then Current returns true again, because the reset
	 * left Current false.
	 */
	private static boolean FlipFlag(int i) {
		
		boolean save= !ascending[i];
		
		for (int j=0; j < ascending.length; j++) {
			ascending[j]=false;
		}
		ascending[i]=save;
		
		return(save);
	}

	/**
	 * Moves row i to index j by copying its ten cells, disposing it and inserting a new item at j.
	 * It returns the refreshed items because every index from j to i has shifted by one. Only the
	 * text and the shared font carry over.
	 */
	private static TableItem[] flipOrder(Table table , TableItem[] items, int i, int j) {

		String[] values = getRow(items, i);

		items[i].dispose();

		TableItem item = new TableItem(table, SWT.NONE, j);
		
		item.setFont(font);
		item.setText(values);
		
		return (table.getItems());
	}

	private static String[] getRow(TableItem[] items, int i) {


		// The order must match the column constants so that setText(values) puts each cell back in
		// its own column.
		String[] values = new String[] { items[i].getText(tMember),
				items[i].getText(tExtension), items[i].getText(tTTR),
				items[i].getText(tCreDate), items[i].getText(tChgDate),
				items[i].getText(tVersion), items[i].getText(tMod),
				items[i].getText(tCurrent), items[i].getText(tInitial),
				items[i].getText(tUser) };

		return (values);
	}

}
