/**
 * Settings of one dialog to show: text, icon, option commands and labels, and flags; a new request
 * has no options and close command -74.
 */
public final class DialogRequest {

	public ShortKey text;
	public int primaryIcon;
	public boolean passable;
	public int[] optionCommands;
	public int optionCount;
	public int closeCommand;
	public byte variant;
	public boolean visited;
	public int primaryCommand;
	public int[] optionLabels=null;
	public boolean locked;
	public DialogRequest() {
		this.optionCommands=null;
		this.primaryIcon=0;
		this.closeCommand=-74;
		this.primaryCommand=0;
		this.variant=0;
	}
}
