/*
 * Runs one of two database jobs on an EventStore, chosen by the kind given at construction. Kind 0
 * reads every row of log_event_dropped into a summary. Any other kind finds events older than the
 * retention window, records per transport how many of them are dropped, and then deletes them.
 * Each job runs in its own transaction, ended in a finally block, so an exception rolls the work
 * back.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class DatabaseTask implements Task {
    public final int kind;
    public final EventStore store;

    public DatabaseTask(EventStore eventStore, int kind) {
        this.kind = kind;
        this.store = eventStore;
    }

    // kind 0 reads the dropped-event counts; any other kind deletes expired events
    @Override
    public final Object execute() {
        EventStore eventStore = this.store;
        switch (this.kind) {
            case 0: {
                int defaultValue = DroppedEventsSummary.DEFAULT_VALUE;
                TicketRequester ticketRequester = new TicketRequester(11, false);
                ticketRequester.first = null;
                ticketRequester.entries = new ArrayList();
                ticketRequester.second = null;
                ticketRequester.label = "";
                HashMap map = new HashMap();
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                DroppedEventsSummary summary;
                try {
                    // The result of reading this query's cursor with a DroppedRowReader is cast to
                    // DroppedEventsSummary, and any other result type throws here.
                    summary = (DroppedEventsSummary) EventStore.readCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new DroppedRowReader(eventStore, map, ticketRequester, 14));
                    // Success is marked only after the read finishes. An exception skips this
                    // line, and endTransaction then rolls back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return summary;
            }
            default: {
                // Events with a timestamp strictly below now minus maxAgeMs are expired. For
                // example, now 100000 and maxAgeMs 60000 give a cutoff of 40000, so an event at
                // 39999 is removed and one at 40000 stays.
                long cutoff = eventStore.clock.now() - eventStore.retention.maxAgeMs;
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                int deleted;
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // The count runs in the same transaction and with the same cutoff argument as
                    // the delete below, so the recorded drops cover exactly the rows that delete
                    // removes.
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (cursor.moveToNext()) {
                            // Column 0 is the count and column 1 the transport name, in the order
                            // of the SELECT.
                            eventStore.recordDrop(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    } finally {
                        // The cursor is closed even if recordDrop throws, before the delete runs.
                        cursor.close();
                    }
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Returns the number of rows the delete removed.
                return Integer.valueOf(deleted);
            }
        }
    }
}
