/*
 * Classifies a partitioned data set by record format: each variable or fixed format listed maps to
 * SOURCE, U to LOADLIB, anything else to UNKNOWN.
 */
package obvaria;

public enum PDSTYPE {
	LOADLIB, SOURCE, UNKNOWN;
	private RECFM code;

	public static PDSTYPE whatis(RECFM code) {
		switch (code) {
		case V:
		case VM:
		case VA:
		case VB:
		case VBM:
		case VBA:
			return SOURCE;
		case F:
		case FM:
		case FA:
		case FB:
		case FBM:
		case FBA:
			return SOURCE;
		case U:
			return LOADLIB;
		}
		return UNKNOWN;
	}

	PDSTYPE() {
		try {
			code = RECFM.whatis(0);
		} catch (Exception e) {
		}
	}

	PDSTYPE(RECFM code) {
		this.code = code;
	}
}
