/*
 * Immutable record of one session at one moment; the installer makes a new instance for each
 * status change and stores only the latest per id.
 */
package com.galvevan.sai.installer2.base.model;

/**
 * A snapshot of one install session.
 */
public class SaiPiSessionState {

    private final String mSessionId;
    private final SaiPiSessionStatus mStatus;
    /**
     * Null until the system's result broadcast names the package; CREATED, QUEUED and INSTALLING
     * states and failures before commit carry none.
     */
    private final String mPackageName;
    /**
     * Both error fields are null except on INSTALLATION_FAILED, where shortError is the message
     * and fullError adds the status code or a stack trace.
     */
    private final String mShortError;
    private final String mFullError;

    public SaiPiSessionState(String sessionId, SaiPiSessionStatus status, String packageName,
                             String shortError, String fullError) {
        mSessionId = sessionId;
        mStatus = status;
        mPackageName = packageName;
        mShortError = shortError;
        mFullError = fullError;
    }

    public String sessionId() {
        return mSessionId;
    }

    public SaiPiSessionStatus status() {
        return mStatus;
    }

    public String packageName() {
        return mPackageName;
    }

    public String shortError() {
        return mShortError;
    }

    public String fullError() {
        return mFullError;
    }
}
