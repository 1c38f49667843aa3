/*
 * A mutable boolean holder that starts false; isFlag() reads it and setFlag() writes it.
 */
package unnamed;

public class Flag {

	private boolean flag;
	
	public Flag() {
		this.flag = false;
	}
	
	public void setFlag(boolean b) {
		this.flag = b;
	}
	
	public boolean isFlag() {
		return this.flag;
	}
}
