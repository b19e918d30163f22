/*
 * Maps a record-format byte to one of thirteen named formats by masking it and matching the
 * remaining bits.
 */
package obvaria;

public enum RECFM {
	V(0x0040), VM(0x0042), VA(0x0044), VB(0x0050), VBM(0x0052), VBA(0x0054), F(0x0080), FM(
			0x0082), FA(0x0084), FB(0x0090), FBM(0x0092), FBA(0x0094), U(0x00C0);
	private int code;

	/**
	 * Masked values with no case, such as 0x00 or 0x20 alone, throw an exception.
	 */
	public static RECFM whatis(int code) throws Exception {
		// Keeps only bits 0x80, 0x40, 0x10, 0x04 and 0x02, so 0x98 becomes 0x90 (FB).
		int recfm = code & (0x80 | 0x40 | 0x10 | 0x04 | 0x02);
		switch (recfm) {
		case 0x0040:
			return V;
		case 0x0042:
			return VM;
		case 0x0044:
			return VA;
		case 0x0050:
			return VB;
		case 0x0052:
			return VBM;
		case 0x0054:
			return VBA;
		case 0x0080:
			return F;
		case 0x0082:
			return FM;
		case 0x0084:
			return FA;
		case 0x0090:
			return FB;
		case 0x0092:
			return FBM;
		case 0x0094:
			return FBA;
		case 0x00C0:
			return U;
		}
		// The message prints the code before masking, so dropped bits still show.
		throw new Exception(String.format("RECFM 0x%02X is not known", code));
	}

	RECFM(int code) {
		this.code = code;
	}
}
