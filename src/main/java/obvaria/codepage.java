package obvaria;

/**
 * One character set of the code page file: its name, its type (EBCDIC or ASCII) and a
 * description.
 */
public class codepage {
	public String name;
	public String type;
	public String description;

	public codepage(String name, String type, String description) {
		this.name = name;
		this.type = type;
		this.description = description;
	}
}
