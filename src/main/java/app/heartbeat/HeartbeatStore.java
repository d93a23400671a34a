/*
 * Records heartbeat timestamps per user agent in persistent storage and later drains them into a
 * gzip-compressed, Base64-encoded JSON string. The static record and drain methods both lock on
 * the store instance, so they never run at the same time. The public entry points schedule
 * HeartbeatCallable work on the injected executor, and skip it while the device user is locked,
 * when Android's credential-protected storage cannot be read.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import tasks.Task;
import tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.ApplicationIdSource;
import core.PersistentStore;

import components.BackgroundExecutorQualifier;
import components.ComponentContainer;

import inject.Provider;

import useragent.UserAgentProvider;

public final class HeartbeatStore implements HeartbeatComponent, HeartbeatRegistrar {
    private final Context context;
    private final Executor executor;
    private final Set markers;
    private final Provider storageProvider;
    private final Provider userAgentProvider;

    private HeartbeatStore(Context context, String storageKey, Set markers, Provider userAgentProvider, Executor executor) {
        // Callers reach storage through this Provider with get() and a cast to HeartbeatStorage.
        this.storageProvider = new PersistentStore(context, storageKey);
        this.markers = markers;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    public static void recordHeartbeat(HeartbeatStore heartbeatStore) {
        synchronized (heartbeatStore) {
            HeartbeatStorage heartbeatStorage = (HeartbeatStorage) heartbeatStore.storageProvider.get();
            long now = System.currentTimeMillis();
            heartbeatStorage.storeHeartbeat(((UserAgentProvider) heartbeatStore.userAgentProvider.get()).getUserAgent(), now);
        }
    }

    public static String getHeartbeatsJson(HeartbeatStore heartbeatStore) throws IOException, JSONException {
        synchronized (heartbeatStore) {
            HeartbeatStorage heartbeatStorage = (HeartbeatStorage) heartbeatStore.storageProvider.get();
            ArrayList<HeartbeatEntry> entries = heartbeatStorage.getAllHeartbeats();
            // Entries are deleted right after they are read, so the returned string holds the only
            // copy of them.
            heartbeatStorage.deleteAllHeartbeats();
            JSONArray heartbeats = new JSONArray();
            for (int i = 0; i < entries.size(); i++) {
                HeartbeatEntry heartbeatEntry = entries.get(i);
                JSONObject entryJson = new JSONObject();
                entryJson.put("agent", heartbeatEntry.getUserAgent());
                entryJson.put("dates", new JSONArray(heartbeatEntry.getDates()));
                heartbeats.put(entryJson);
            }
            // The encoded shape is an object with a heartbeats array of agent and dates entries
            // plus version "2".
            JSONObject root = new JSONObject();
            root.put("heartbeats", heartbeats);
            root.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 11 = URL-safe, unpadded, unwrapped Base64
            try (Base64OutputStream base64Stream = new Base64OutputStream(byteArrayOutputStream, 11);
                 GZIPOutputStream gzipStream = new GZIPOutputStream(base64Stream)) {
                // Bytes flow through gzip, then Base64, into the array; the resources close in
                // reverse order, so gzip writes its trailer before Base64 flushes its last bytes,
                // all before the string is read.
                gzipStream.write(root.toString().getBytes("UTF-8"));
            }
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    public static HeartbeatStorage createStorage(Context context, String storageKey) {
        return new HeartbeatStorage(context, storageKey);
    }

    /**
     * Gathers the context, the app's storage key, every registered HeartbeatMarker, a
     * UserAgentProvider provider and the qualified executor from the container.
     */
    public static HeartbeatStore createInstance(ComponentContainer componentContainer, BackgroundExecutorQualifier backgroundExecutorQualifier) {
        return new HeartbeatStore((Context) componentContainer.get(Context.class), ((ApplicationIdSource) componentContainer.get(ApplicationIdSource.class)).getStorageKey(), componentContainer.setOf(HeartbeatMarker.class), componentContainer.getProvider(UserAgentProvider.class), (Executor) componentContainer.getQualified(backgroundExecutorQualifier));
    }

    @Override // app.heartbeat.HeartbeatComponent
    public final Task getHeartbeatHeader() {
        // While the user is locked the result is an empty string and no work is scheduled.
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(new HeartbeatCallable(this, 0), this.executor);
    }

    @Override // app.heartbeat.HeartbeatRegistrar
    public final void flushHeartbeats() {
        // Nothing is scheduled with no markers or a locked user, and the created tasks are not
        // kept, so callers cannot observe completion.
        if (this.markers.size() <= 0) {
            Tasks.forResult(null);
        } else if (!UserManagerCompat.isUserUnlocked(this.context)) {
            Tasks.forResult(null);
        } else {
            Tasks.call(new HeartbeatCallable(this, 1), this.executor);
        }
    }
}
