/*
 * Contract for objects that StoreManager writes to and reads from record-store bytes.
 */
package unnamed;

public interface Record {

	public byte[] getData();
	
	public void setData(byte[] data);
}
