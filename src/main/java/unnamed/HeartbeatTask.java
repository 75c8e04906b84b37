/*
 * Runs one of two heartbeat jobs against a HeartbeatStore, chosen by id. Id 0 gathers the stored
 * entries, edits the data store and returns them as gzip-compressed, base64-encoded JSON. Any
 * other id records today's date for the current session id. Both jobs lock the store first and
 * then its data object, so the lock order stays the same.
 */
package unnamed;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatTask implements Callable {
    public final int id;
    public final HeartbeatStore store;

    public HeartbeatTask(HeartbeatStore store, int id) {
        this.id = id;
        this.store = store;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch(this.id) {
            case 0: {
                HeartbeatStore owner = this.store;
                synchronized(owner) {
                    // The data object comes from the provider while the store lock is held, so a
                    // concurrent recording job cannot interleave.
                    HeartbeatData data = (HeartbeatData)owner.dataProvider.get();
                    // The entries are taken before the edit below, and the payload is built from
                    // this list.
                    ArrayList entries = data.entries();
                    synchronized(data) {
                        data.dataStore.edit(new ErrorKeyMapper(data, 21));
                    }

                    JSONArray heartbeats = new JSONArray();
                    for(int i = 0; i < entries.size(); ++i) {
                        HeartbeatEntry entry = (HeartbeatEntry)entries.get(i);
                        JSONObject item = new JSONObject();
                        item.put("agent", entry.agent);
                        item.put("dates", new JSONArray(entry.dates));
                        heartbeats.put(item);
                    }

                    // The payload has the form
                    // {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"}.
                    JSONObject payload = new JSONObject();
                    payload.put("heartbeats", heartbeats);
                    payload.put("version", "2");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // gzip the JSON, then base64-encode it (URL-safe, no padding, no wrapping)
                    try (Base64OutputStream base64 = new Base64OutputStream(bytes, 11)) {
                        // The gzip stream is closed before the base64 stream, so the gzip trailer
                        // is flushed into base64 before base64 writes its final bytes.
                        try (GZIPOutputStream gzip = new GZIPOutputStream(base64)) {
                            gzip.write(payload.toString().getBytes("UTF-8"));
                        }
                    }
                    // The base64 output is ASCII, so decoding the bytes as UTF-8 gives the encoded
                    // text unchanged.
                    return bytes.toString("UTF-8");
                }
            }
            default: {
                HeartbeatStore owner = this.store;
                synchronized(owner) {
                    HeartbeatData data = (HeartbeatData)owner.dataProvider.get();
                    // The current time is formatted into a date string under the data lock and
                    // stored with the session id through the data store's edit.
                    long now = System.currentTimeMillis();
                    String sourceId = ((SessionIdSource)owner.idSourceProvider.get()).getId();
                    synchronized(data) {
                        String date = HeartbeatData.formatDate(now);
                        ContentKey key = new ContentKey(sourceId);
                        data.dataStore.edit(new MultiStepLambda(data, date, sourceId, key, 4));
                    }
                }
                return null;
            }
        }
    }
}
