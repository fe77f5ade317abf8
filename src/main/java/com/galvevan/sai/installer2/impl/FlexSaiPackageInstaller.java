/*
 * Runs install sessions through the system PackageInstaller on one worker thread, so sessions are
 * processed one after another in enqueue order. createSessionOnInstaller stores the params under a
 * random id, and enqueueSession hands them to the worker; each id can be enqueued once. The worker
 * streams every APK into a system session and commits it. The final outcome comes back as a
 * broadcast carrying the id, which the receiver turns into a success or failure state. Every state
 * change goes through setState, which records the latest state per id and posts it to all
 * observers on the main thread.
 */
package com.galvevan.sai.installer2.impl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvevan.sai.installer2.base.SaiPiSessionObserver;
import com.galvevan.sai.installer2.base.model.SaiPiSessionParams;
import com.galvevan.sai.installer2.base.model.SaiPiSessionState;
import com.galvevan.sai.installer2.base.model.SaiPiSessionStatus;
import com.galvevan.sai.model.apksource.ApkSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs sessions of APKs one at a time through the system PackageInstaller (every installer id
 * uses it; there is no root or other backend here). States go to the observers on the main
 * thread; the system's answer to a commit arrives as a broadcast.
 */
public class FlexSaiPackageInstaller {

    private static final String TAG = "SaiInstaller";
    /**
     * Private action for the commit callback; both the receiver's filter and the PendingIntent use
     * it.
     */
    private static final String ACTION_RESULT = "com.galvevan.sai.action.INSTALL_RESULT";
    /**
     * Carries this class's UUID session id, which is separate from the system's integer session
     * id.
     */
    private static final String EXTRA_SESSION_ID = "sai_session_id";

    private static FlexSaiPackageInstaller sInstance;

    private final Context mContext;
    /**
     * Observer callbacks are posted here so they run on the main thread whichever thread changed
     * the state.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single thread: installs never overlap, and a queued session waits only until the previous
     * one's commit call returns, not until its result broadcast arrives.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write so the main-thread loop can iterate while registerSessionObserver adds from
     * another thread.
     */
    private final List<SaiPiSessionObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Latest state per session id, in creation order; this class never removes entries, so
     * getSessions lists every session since the instance was made. Guarded by synchronizing on the
     * map itself.
     */
    private final Map<String, SaiPiSessionState> mStates = new LinkedHashMap<>();
    /**
     * Params created but not yet enqueued; enqueueSession removes them, so enqueuing the same id
     * twice does nothing the second time.
     */
    private final Map<String, SaiPiSessionParams> mPending = new HashMap<>();

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(EXTRA_SESSION_ID);
            synchronized (mStates) {
                // Drops results for ids not in mStates; the map lives only in this instance's
                // memory.
                if (!mStates.containsKey(id)) {
                    return;
                }
            }
            // A missing status extra counts as failure.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            String pkg = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            // The system wants the user to confirm. Starting its intent from the application
            // context needs NEW_TASK. No state is set here; the system sends a later broadcast for
            // the same session with the final status.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(confirm);
                }
            } else if (status == PackageInstaller.STATUS_SUCCESS) {
                setState(new SaiPiSessionState(id, SaiPiSessionStatus.INSTALLATION_SUCCEED, pkg, null, null));
            } else {
                // For example, status 3 with message m gives shortError m and fullError
                // "PackageInstaller status 3: m".
                String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                setState(new SaiPiSessionState(id, SaiPiSessionStatus.INSTALLATION_FAILED, pkg, message,
                        "PackageInstaller status " + status + ": " + message));
            }
        }
    };

    private FlexSaiPackageInstaller(Context context) {
        // Application context so the singleton holds no Activity. This class never unregisters the
        // receiver, so it stays registered as long as the instance exists.
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_RESULT);
        // From API 33 a runtime receiver must state whether it is exported. NOT_EXPORTED admits
        // only broadcasts from this app, including ones sent through its own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mResultReceiver, filter);
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each registering
     * its own receiver.
     */
    public static synchronized FlexSaiPackageInstaller getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FlexSaiPackageInstaller(context);
        }
        return sInstance;
    }

    public void registerSessionObserver(SaiPiSessionObserver observer) {
        mObservers.add(observer);
    }

    /** Creates a session for params; installerId picks the backend, and there is only one. */
    public String createSessionOnInstaller(int installerId, SaiPiSessionParams params) {
        // Random UUID gives unique ids without a shared counter.
        String id = UUID.randomUUID().toString();
        synchronized (mPending) {
            mPending.put(id, params);
        }
        // Published before the caller can enqueue, so observers receive CREATED before QUEUED.
        setState(new SaiPiSessionState(id, SaiPiSessionStatus.CREATED, null, null, null));
        return id;
    }

    public void enqueueSession(final String sessionId) {
        final SaiPiSessionParams params;
        synchronized (mPending) {
            params = mPending.remove(sessionId);
        }
        // Unknown or already-enqueued id: returns with no state change.
        if (params == null) {
            return;
        }
        // Set on the caller's thread before the task is submitted, so it is always posted ahead of
        // the worker's INSTALLING.
        setState(new SaiPiSessionState(sessionId, SaiPiSessionStatus.QUEUED, null, null, null));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                install(sessionId, params);
            }
        });
    }

    public List<SaiPiSessionState> getSessions() {
        synchronized (mStates) {
            // Copies the values under the lock so callers can iterate without holding it.
            return new ArrayList<>(mStates.values());
        }
    }

    private void install(String id, SaiPiSessionParams params) {
        setState(new SaiPiSessionState(id, SaiPiSessionStatus.INSTALLING, null, null, null));
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        // -1 means no system session exists yet, so the catch abandons only a session that was
        // actually created.
        int systemSession = -1;
        // try-with-resources closes the source on every path, including failure; for ZipApkSource
        // this closes the ZipFile.
        try (ApkSource source = params.apkSource()) {
            systemSession = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(systemSession)) {
                int count = 0;
                // One 64 KiB buffer is reused for every APK of the session.
                byte[] buffer = new byte[64 * 1024];
                while (source.nextApk()) {
                    // Names are prefixed with a running index, e.g. 0_base.apk then 1_base.apk, so
                    // two entries with the same file name from different zip folders get distinct
                    // session names. A length of -1 is passed when the size is unknown.
                    try (InputStream in = source.openApkInputStream();
                         OutputStream out = session.openWrite(count++ + "_" + source.getApkName(), 0,
                                 source.getApkLength())) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        // fsync before the stream closes, so the bytes are persisted before
                        // commit.
                        session.fsync(out);
                    }
                }
                // With no .apk entries or an empty Uri list, throwing routes through the catch,
                // which abandons the system session and reports failure instead of committing an
                // empty one.
                if (count == 0) {
                    throw new IOException("No APK found");
                }
                // setPackage makes the broadcast explicit, so it goes only to this app.
                Intent callback = new Intent(ACTION_RESULT).setPackage(mContext.getPackageName())
                        .putExtra(EXTRA_SESSION_ID, id);
                // API 31 requires mutability to be stated; MUTABLE lets the system add the status
                // extras. UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                // The system session id is the request code, so each session gets its own
                // PendingIntent, and UPDATE_CURRENT cannot overwrite another session's
                // EXTRA_SESSION_ID.
                session.commit(PendingIntent.getBroadcast(mContext, systemSession, callback, flags).getIntentSender());
            }
        } catch (Exception e) {
            Log.w(TAG, "install failed", e);
            if (systemSession != -1) {
                try {
                    // Frees the partly written system session; a failure here is ignored so the
                    // failed state is still published.
                    installer.abandonSession(systemSession);
                } catch (Exception ignored) {
                    // already gone
                }
            }
            // String.valueOf turns a null exception message into the text "null".
            setState(new SaiPiSessionState(id, SaiPiSessionStatus.INSTALLATION_FAILED, null,
                    String.valueOf(e.getMessage()), Log.getStackTraceString(e)));
        }
    }

    private void setState(final SaiPiSessionState state) {
        synchronized (mStates) {
            // Stored before posting, so getSessions already returns this state when observers are
            // notified.
            mStates.put(state.sessionId(), state);
        }
        // Each post captures its own state, so observers receive every transition in order even
        // when several are posted before the main thread runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SaiPiSessionObserver observer : mObservers) {
                    observer.onSessionStateChanged(state);
                }
            }
        });
    }
}
