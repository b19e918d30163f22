/*
 * Both selection callbacks call profile.selectAll, so a click and a default selection act the
 * same.
 */
package obvaria;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class fileSelectAllListener implements SelectionListener {

	public void widgetSelected(SelectionEvent event) {
		profile.selectAll();
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {
		profile.selectAll();
	}
}
