/*
 * Lets the user pick one of two forum post categories, the game row (0) or the app row (1), and
 * passes the pick to a weakly held listener. The initial plate arrives in the arguments and is
 * drawn by setPlateSelect once all row views are found. A row click redraws the highlight,
 * notifies the listener and then dismisses. setCancelable(false) stops back presses and outside
 * touches from closing it.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class ForumPostClassifyDialog extends BaseDialogFragment {

    private View gameClickView;
    private View appClickView;
    private TextView gameTextView;
    private ImageView gameSelectView;
    private TextView appTextView;
    private ImageView appSelectView;
    private WeakReference<OnSelectForumClassifyListener> clickListenerWeakReference;

    /**
     * plate is stored under "extra_plate" and read back in createView; a value other than 0 or 1
     * opens with neither row shown as selected.
     */
    public static ForumPostClassifyDialog newInstance(int plate, OnSelectForumClassifyListener listener){
        ForumPostClassifyDialog dialog = new ForumPostClassifyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_plate", plate);
        dialog.setArguments(bundle);
        dialog.setOnModifyUserGenderClickListener(listener);
        return dialog;
    }

    public void setOnModifyUserGenderClickListener(OnSelectForumClassifyListener listener){
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.tutu_forum_post_classify_dialog, container);
        gameClickView = view.findViewById(R.id.tutu_forum_post_classify_game_view);
        gameTextView = view.findViewById(R.id.tutu_forum_post_classify_game);
        gameSelectView = view.findViewById(R.id.tutu_forum_post_classify_game_select);
        appClickView = view.findViewById(R.id.tutu_forum_post_classify_app_view);
        appTextView = view.findViewById(R.id.tutu_forum_post_classify_app);
        appSelectView = view.findViewById(R.id.tutu_forum_post_classify_app_select);
        // Must run after the findViewById calls above, because setPlateSelect writes to all four
        // views; a missing key defaults to 0, the game row.
        if(getArguments() != null){
            setPlateSelect(getArguments().getInt("extra_plate", 0));
        }
        gameClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackPlateSelect(0);
            }
        });
        appClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackPlateSelect(1);
            }
        });
        return view;
    }

    void setPlateSelect(int plate){
        // Each row is tested on its own, so the chosen row gets 0xff47C85B and a visible check
        // image, and the other gets 0xff212121 with its image GONE. Example: plate 1 greys the
        // game text, hides the game image and highlights the app row.
        gameTextView.setTextColor(plate == 0 ? 0xff47C85B : 0xff212121);
        gameSelectView.setVisibility(plate == 0 ? View.VISIBLE : View.GONE);
        appTextView.setTextColor(plate == 1 ? 0xff47C85B : 0xff212121);
        appSelectView.setVisibility(plate == 1 ? View.VISIBLE : View.GONE);
    }

    private void callbackPlateSelect(int plate){
        setPlateSelect(plate);
        // The reference may be unset or cleared, so a null listener is skipped and the click still
        // redraws and dismisses.
        OnSelectForumClassifyListener listener = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if(listener != null) listener.selectForumClassify(plate);
        dismiss();
    }

    @Override
    public void onKeyDismiss() {

    }

    public interface OnSelectForumClassifyListener{

        void selectForumClassify(int plate);
    }
}
