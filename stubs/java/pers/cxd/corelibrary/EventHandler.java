// Stands in for pers.cxd.corelibrary.EventHandler of the outside pers.cxd core library.
package pers.cxd.corelibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-looper Handler that hands each message to every callback registered for its what.
 */
public class EventHandler extends Handler {
    private static final EventHandler sDefault = new EventHandler();
    private final SparseArray<List<EventCallback>> mCallbacks = new SparseArray<>();

    private EventHandler() {
        super(Looper.getMainLooper());
    }

    public static EventHandler getDefault() {
        return sDefault;
    }

    public synchronized void registerEvent(int what, EventCallback callback) {
        List<EventCallback> list = mCallbacks.get(what);
        if (list == null) mCallbacks.put(what, list = new ArrayList<>());
        if (!list.contains(callback)) list.add(callback);
    }

    public synchronized void unregisterAllEvent(EventCallback callback) {
        for (int i = 0; i < mCallbacks.size(); i++) mCallbacks.valueAt(i).remove(callback);
    }

    /**
     * Delivers at once on the main thread, posts from any other thread.
     */
    public void sendEventOpted(Message msg) {
        if (Looper.myLooper() == getLooper()) handleMessage(msg);
        else sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        List<EventCallback> list;
        synchronized (this) {
            List<EventCallback> registered = mCallbacks.get(msg.what);
            if (registered == null) return;
            // A copy, so a callback may unregister while the event is handed out.
            list = new ArrayList<>(registered);
        }
        for (EventCallback callback : list) callback.handleEvent(msg);
    }

    public interface EventCallback {
        void handleEvent(Message msg);
    }
}
