/*
 * Stores Strings as byte records in one RecordStore, created if absent. openStore must run first,
 * because readRecords, addRecord and closeStore all use the store it sets. Each failure is printed
 * and swallowed, so a caller gets an empty or partial Vector rather than an exception.
 */
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/** The saved records, kept as Strings in a record store. */
final class Config {
   private RecordStore store = null;

   final void openStore(String name) {
      try {
         this.store = RecordStore.openRecordStore(name, true);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   final Vector readRecords() {
      Vector records = new Vector();
      try {
         // Record IDs start at 1 and getNextRecordID is one past the last one issued. Deleted IDs
         // throw and are skipped, so records come back in the order they were added.
         for (int id = 1; id < this.store.getNextRecordID(); ++id) {
            try {
               records.addElement(new String(this.store.getRecord(id)));
            } catch (InvalidRecordIDException deleted) {
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return records;
   }

   final void addRecord(String record) {
      byte[] data = record.getBytes();
      try {
         this.store.addRecord(data, 0, data.length);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   final void closeStore() {
      try {
         this.store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
