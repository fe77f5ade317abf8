package com.galvevan.sai.adapters;

/**
 * Holder of the actions offered on a finished install session.
 */
public class SaiPiSessionsAdapter {

    public interface ActionDelegate {
        void launchApp(String packageName);

        void showError(String shortError, String fullError);
    }
}
