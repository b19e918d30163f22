package obvaria;

import static obvaria.ProgramRun.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.TabItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A transmission whose message is its only data: no PDS tabs, and the message tab.
 */
public class MessageOnlyTest {
	static final String[] MESSAGE = { "ONLY A MESSAGE.", "SECOND LINE." };

	@BeforeClass
	public static void open() throws Exception {
		XmitBuilder b = XmitBuilder.fb();
		b.withPds = false;
		b.message = MESSAGE;
		File xmit = b.write(FILES, "MESSAGE.XMI");
		prepare();
		start(() -> Obvaria.main(new String[] { xmit.getPath() }));
	}

	@AfterClass
	public static void exit() throws Exception {
		close();
	}

	@Test
	public void showsTheMessageTabAndLeavesOutThePdsTabs() throws Exception {
		List<String> tabs = ui(() -> {
			List<String> t = new ArrayList<String>();
			for (TabItem item : Obvaria.tabFolder.getItems())
				t.add(item.getText());
			return t;
		});
		assertEquals(Arrays.asList("XMIT Info", "Profile", "messages.txt"), tabs);
		assertEquals(ViewerTest.txt(MESSAGE), read(new File(profile.getMessageFileName())));
	}
}
