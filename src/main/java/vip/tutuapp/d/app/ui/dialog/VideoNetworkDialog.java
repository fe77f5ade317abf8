/*
 * Shows a prompt that cannot be cancelled and asks whether to play on the current network. It
 * reuses the delete-dialog layout and swaps in the network texts and a continue button. Each
 * button first dismisses the dialog and then reports the choice to the listener passed to
 * newInstance. That listener is reached through a weak reference in getListener, so once it has
 * been collected a click only closes the dialog.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

/**
 * Asks before a video plays on a network other than Wi-Fi. It uses the confirm-dialog layout.
 */
public class VideoNetworkDialog extends BaseDialogFragment {

    public interface OnVideoNetworkDialogClickListener {
        void cancelPlay();

        void startPlayAnyway();
    }

    /**
     * Null when the fragment was built without newInstance, which getListener treats the same as a
     * collected listener.
     */
    private WeakReference<OnVideoNetworkDialogClickListener> listenerWeakReference;

    /**
     * The listener is held weakly and is not restored if the framework rebuilds the fragment.
     */
    public static VideoNetworkDialog newInstance(OnVideoNetworkDialogClickListener listener) {
        VideoNetworkDialog dialog = new VideoNetworkDialog();
        dialog.setArguments(new Bundle());
        dialog.listenerWeakReference = new WeakReference<>(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog, so the two buttons are the
        // only way to end it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.tutu_delete_dialog_layout, container);
        ((TextView) view.findViewById(R.id.tutu_delete_dialog_title)).setText(R.string.tutu_download_wait_wifi_tips);
        ((TextView) view.findViewById(R.id.tutu_delete_dialog_message)).setText(R.string.tutu_video_play_network_tips_content);
        Button sureView = view.findViewById(R.id.tutu_delete_dialog_nav_sure);
        sureView.setText(R.string.nav_continue);
        // Dismissing comes before the callback, so the dialog closes even when no listener can be
        // reached.
        view.findViewById(R.id.tutu_delete_dialog_nav_cancel).setOnClickListener(v -> {
            dismiss();
            OnVideoNetworkDialogClickListener listener = getListener();
            if (listener != null) {
                listener.cancelPlay();
            }
        });
        sureView.setOnClickListener(v -> {
            dismiss();
            OnVideoNetworkDialogClickListener listener = getListener();
            if (listener != null) {
                listener.startPlayAnyway();
            }
        });
        return view;
    }

    private OnVideoNetworkDialogClickListener getListener() {
        return listenerWeakReference == null ? null : listenerWeakReference.get();
    }

    @Override
    public void onKeyDismiss() {
        // nothing to do
    }
}
