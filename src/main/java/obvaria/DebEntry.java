package obvaria;

/**
 * One 16-byte DEB extent of the second IEBCOPY control record (COPYR2): the tracks from the start
 * cylinder and track to the end cylinder and track.
 */
public class DebEntry {
	private int filemask;
	private long ucbaddr;
	private int bin;
	private int startCyl;
	private int startTrk;
	private int endCyl;
	private int endTrk;
	private int tracks;

	public DebEntry(int filemask, long ucbaddr, int bin, int startCyl, int startTrk, int endCyl, int endTrk, int tracks) {
		this.filemask = filemask;
		this.ucbaddr = ucbaddr;
		this.bin = bin;
		this.startCyl = startCyl;
		this.startTrk = startTrk;
		this.endCyl = endCyl;
		this.endTrk = endTrk;
		this.tracks = tracks;
	}

	public int getFilemask() { return filemask; }
	public long getUcbaddr() { return ucbaddr; }
	public int getBin() { return bin; }
	public int getStartCyl() { return startCyl; }
	public int getStartTrk() { return startTrk; }
	public int getEndCyl() { return endCyl; }
	public int getEndTrk() { return endTrk; }
	public int getTracks() { return tracks; }
}
