package com.galvevan.sai.installer2.base;

import com.galvevan.sai.installer2.base.model.SaiPiSessionState;

/** Told of every session state change, on the main thread. */
public interface SaiPiSessionObserver {

    void onSessionStateChanged(SaiPiSessionState state);
}
