/*
 * Wraps the MIDP record store "FocusStore", which open() opens or creates and which must run
 * before any other call. Every method catches its exceptions and logs them through
 * FocusMidlet.logger, so the caller gets no error.
 */
package unnamed;

import focus.FocusMidlet;

import javax.microedition.rms.RecordStore;

public class StoreManager {

	private RecordStore store;
	
	private final String storeName = "FocusStore";
	
	public StoreManager() {
	
	}
	
	public void open() {
	
		try {
			store = RecordStore.openRecordStore(storeName, true);
			
		} catch (Exception e) {
			 FocusMidlet.logger.log("Eccezione in StoreManager.open(): " + e.toString());
		}	
	}
	
	public void addEmptyRecord() {
		try {
			// Adds a zero-length record; record-store IDs start at 1, so the first record added
			// gets ID 1.
			store.addRecord(null, 0, 0);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in StoreManager.addEmptyRecord(): " + e.toString());
		}
	}
	
	/**
	 * The position is a record ID, so it starts at 1.
	 */
	public void writeRecord(int position, Record record) {
		try {
			byte[] data = record.getData();
			store.setRecord(position, data, 0, data.length);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in StoreManager.writeRecord(): " + e.toString());
		}
	}
	
	public void readRecord(Record record, int position) {
		byte[] data = null;
		
		try {
			data = store.getRecord(position);
			record.setData(data);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in StoreManager.readRecord(): " + e.toString());
		}
		
	}
	
	public boolean isEmpty() {
		try {
			return (store.getNumRecords() == 0);
			
		} catch (Exception e) {
			FocusMidlet.logger.log("Eccezione in StoreManager.isEmpty(): " + e.toString());
			// On error it reports false, as though records exist.
			return false;
		}
	}
	
}
