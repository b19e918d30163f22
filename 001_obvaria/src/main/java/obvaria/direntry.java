package obvaria;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One PDS directory entry: name, TTR and halfword count, plus either SPF statistics or raw user
 * data, and the offset and length later bound to its member data.
 */
public class direntry {

	protected TYPE type;
	protected String member;
	protected int ttr;
	protected int halfwords;

	protected int version;
	protected int modLevel;
	protected int nn;
	protected Date created;
	protected Date changed;
	protected int hour;
	protected int minute;
	protected int currentSize;
	protected int initialSize;
	protected int xxxx;

	protected long offset;
	protected String id;
	protected ByteBuffer rawdata;
	protected long length;
	protected String ext;

	protected enum TYPE {
		MINIMAL, SPF, RAW
	}

	public direntry() {
		type = TYPE.MINIMAL;
		member = null;
		ttr = 0;
		halfwords = 0;
		version = 0;
		modLevel = 0;
		nn = 0;
		created = null;
		changed = null;
		hour = 0;
		minute = 0;
		currentSize = 0;
		initialSize = 0;
		xxxx = 0;
		offset = 0;
		id = null;
		rawdata = ByteBuffer.allocate(100);
		length = 0;
		offset = 0;
		ext = "";
	}

	/**
	 * A minimal entry leaves rawdata, the dates and id null.
	 */
	public direntry(String memberName, int ttrAddr, int halfwordCount) {
		member = memberName;
		ttr = ttrAddr;
		halfwords = halfwordCount;
		type = TYPE.MINIMAL;
		length = 0;
		offset = 0;
		ext = "";

		if (profile.TrackDirectoryScan()) {
			String info = String.format("%8s %06x ", member, ttr);
			System.out.println(info);
		}

	}

	/**
	 * created and changed share the same hour and minute. created must parse, since it is
	 * formatted without a null check; a null changed is shown as the created date.
	 */
	public direntry(String memberName, int ttrAddr, int halfwordCount,
			int versionNum, int modLevelNum, int nn, long crdate, long chgdate,
			int HH, int min, int size, int init, int xxxx, String ID) {
		member = memberName;
		ttr = ttrAddr;
		halfwords = halfwordCount;
		type = TYPE.SPF;
		this.created = EncodeSPFDate(crdate, HH, min);
		this.changed = EncodeSPFDate(chgdate, HH, min);
		this.version = versionNum;
		this.modLevel = modLevelNum;
		this.currentSize = size;
		this.initialSize = init;
		this.id = ID;
		length = 0;
		offset = 0;
		ext = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String CreateDate = formatter.format(this.created);
		String ChangeDate = formatter.format(this.changed != null ? this.changed : this.created);

		if (profile.TrackDirectoryScan()) {
			String info = String.format(
					"%8s %06x %16s %16s v%02d m%02d %05d %05d %8s", member,
					ttr, CreateDate, ChangeDate, version, modLevel,
					currentSize, initialSize, id);
			System.out.println(info);
		}
	}

	/**
	 * ext is not set here, so GetExtension returns null for RAW entries.
	 */
	public direntry(String memberName, int ttrAddr, int halfwordCount,
			ByteBuffer extra) {
		member = memberName;
		ttr = ttrAddr;
		halfwords = halfwordCount;
		type = TYPE.RAW;
		rawdata = Copy.Buffer(extra, halfwordCount);
		length = 0;
		offset = 0;

		if (profile.TrackDirectoryScan()) {
			String info = String.format("%8s %06x ", member, ttr);
			System.out.println(info);
		}
	}

	/**
	 * julian is years since 1900 times 1000 plus day of year: 123045 gives 2023-045, 14 February
	 * 2023. A time of 00:00 is parsed as date only, giving the same midnight. Returns null if
	 * parsing fails.
	 */
	private Date EncodeSPFDate(long julian, int hour, int minute) {
		Date date = null;
		String text = null;
		DateFormat jul = null;

		long ddd = julian % 1000;
		long year = (julian / 1000) + 1900;
		if (hour == 0 && minute == 0) {
			text = String.format("%04d-%03d", year, ddd);
			jul = new SimpleDateFormat("yyyy-DDD");
		} else {
			text = String.format("%04d-%03d %02d:%02d", year, ddd, hour, minute);
			jul = new SimpleDateFormat("yyyy-DDD HH:mm");
		}

		try {
			date = jul.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public long GetLength() {
		return length;
	}

	public long GetOffset() {
		return offset;
	}

	public String GetExtension() {
		return ext;
	}

	public void SetOffset(long newOffset) {
		offset = newOffset;

	}

	public void SetLength(long newLength) {
		length = newLength;

	}

	public void SetExtension(String newExtension) {
		ext = newExtension;

	}

	public int GetTTR() {
		return ttr;
	}
}
