/*
 * Process-wide coordinator that fans register and unregister calls out to the per-platform entries
 * in its clients map. getInstance lazily builds the single instance with an empty map and the
 * application context. registerAll walks every non-null entry and, only when the map is non-empty,
 * refreshes LockIconCache afterwards. unregisterAll walks the same entries and then empties the
 * map, so a later registerAll does nothing until entries are added again.
 */
package app.push3;

import app.logging.Logger;

import android.content.Context;

import java.util.HashMap;

public final class AssemblePushManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile AssemblePushManager instance;

    public Context context;

    public HashMap<PushPlatform, AssemblePushManager> clients;

    public static AssemblePushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AssemblePushManager.class) {
                if (instance == null) {
                    AssemblePushManager manager = new AssemblePushManager();

                    manager.clients = new HashMap<>();

                    // Keeps the application context rather than the caller's, so the singleton
                    // does not hold on to a short-lived context.
                    manager.context = context.getApplicationContext();

                    instance = manager;
                }
            }
        }

        return instance;
    }

    public final void registerAll() {
        Logger.info("ASSEMBLE_PUSH : assemble push register");

        HashMap<PushPlatform, AssemblePushManager> adapters = this.clients;
        int count = adapters.size();
        if (count > 0) {
            for (AssemblePushManager adapter : adapters.values()) {
                if (adapter != null) {
                    adapter.registerAll();
                }
            }
            LockIconCache.refresh(this.context);
        }
    }

    public final void unregisterAll() {
        Logger.info("ASSEMBLE_PUSH : assemble push unregister");

        HashMap<PushPlatform, AssemblePushManager> adapters = this.clients;
        for (AssemblePushManager adapter : adapters.values()) {
            if (adapter != null) {
                adapter.unregisterAll();
            }
        }
        adapters.clear();
    }
}
