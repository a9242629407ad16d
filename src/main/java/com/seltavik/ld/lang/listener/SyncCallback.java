package com.seltavik.ld.lang.listener;

/**
 * Told when the cross-app sync is over, whether it synced or the last check was recent enough.
 */
public interface SyncCallback {
    /**
     * Called in both cases, so callers cannot tell them apart.
     */
    void onSyncComplete();
}
