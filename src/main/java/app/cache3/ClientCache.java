/*
 * Builds one Client per host string on first request and keeps it, each built from the Context and
 * Settings given at construction.
 */
package app.cache3;

import android.content.Context;

import config.Settings;

import java.util.HashMap;
import java.util.Map;

import client.Client;

public class ClientCache {

    public final Context context;
    public final Settings settings;

    public final Map clients = new HashMap<>();

    public ClientCache(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
    }

    public Client createClient(String host) {
        return new Client(context, settings, host);
    }

    // One client per host, created on first request.
    public synchronized Client getClient(String host) {
        // The check and the put run under the instance lock, so two threads asking for the same
        // new host get one shared Client; this method never replaces a stored client.
        if (!clients.containsKey(host)) {
            clients.put(host, createClient(host));
        }
        return (Client) clients.get(host);
    }
}
