package com.galvevan.sai.ui.dialogs;

import android.net.Uri;

/**
 * Holder of the listener told which archive the user confirmed for installing.
 */
public class InstallationConfirmationDialogFragment {

    public interface ConfirmationListener {
        void onConfirmed(Uri apksFileUri);
    }
}
