/*
 * Lists the languages from a string-array resource as selectable rows and highlights the one saved
 * in settings. A new choice is applied only when the submit button is tapped. Row taps just move
 * the highlight and record a pending position. On submit with a changed position, the fragment
 * saves the language, resets persisted flags and cancels notifications and the home-screen
 * shortcut. It then relaunches the main activity in a cleared task and ends the current process.
 */
package vip.tutuapp.d.app.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.ui.widget.view.LanguageItemView;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.notify.NotifyManager;

public class LanguageFragment extends AbsUserFragment implements View.OnClickListener, LanguageItemView.OnLanguageClickListener {

    private LinearLayout languageListLayout;
    /**
     * currentSelectLanPosition is the saved language index and newSelectLanPosition is the pending
     * one set by row taps; both index into languageArray.
     */
    private int currentSelectLanPosition = 0, newSelectLanPosition;
    private String[] languageArray;
    private TextView currentLanguageName;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tutu_language_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_language_widget_submit).setOnClickListener(this);

        languageListLayout = findViewById(R.id.tutu_language_select_content_layout);
        currentLanguageName = findViewById(R.id.tutu_language_current_select_lan);

        languageArray = getResources().getStringArray(R.array.tutu_language_list);

        initLanguageList();
    }

    private void initLanguageList() {
        // Both positions start equal, so submit does nothing until a different row is tapped.
        currentSelectLanPosition = AppUtils.getLanguagePosition(getContext());
        newSelectLanPosition = currentSelectLanPosition;

        languageListLayout.removeAllViews();
        for (int i = 0; i < languageArray.length; i++) {
            LanguageItemView languageItemView = LanguageItemView.newInstance(getContext());
            languageItemView.setLanguageName(languageArray[i]);
            // The array index is the position passed back through onLanguageClick and later handed
            // to AppUtils.saveLanguage.
            languageItemView.setLanguagePosition(i);
            languageItemView.setOnLanguageClickListener(this);
            if (i == currentSelectLanPosition) {
                // The header shows the saved language, and row taps do not update it.
                currentLanguageName.setText(languageArray[i]);
            }

            languageItemView.setLanguageNameSelect(i == currentSelectLanPosition);

            languageListLayout.addView(languageItemView);
        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_language_setting_layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_language_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (id == R.id.tutu_language_widget_submit) {
            // Tapping submit while the saved language is still selected does nothing, and the
            // screen stays open.
            if (newSelectLanPosition != currentSelectLanPosition) {
                AppUtils.saveLanguage(getContext(), newSelectLanPosition);
                // The show_welcome flag is stored as 1 alongside the new language.
                SystemShared.saveValue(getContext(), "show_welcome", 1);

                NotifyManager.getInstance().cancelAllNotify();

                /*Delete shortcut*/
                AppUtils.DelShortcut(getContext(), getString(R.string.app_name));
                SystemShared.saveValue(getContext(), "create_shortcut", false);
                //restart main activity
                Intent i = new Intent(getContext(), TutuMainActivity.class);
                // NEW_TASK with CLEAR_TASK starts the main activity as the root of a fresh task
                // and removes the activities already in it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

                // The current process is ended right after the start request is sent.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    public void onLanguageClick(int languagePosition, String languageName) {
        // Only the pending position changes here: each row whose position matches is highlighted
        // and every other row is cleared.
        newSelectLanPosition = languagePosition;
        for (int i = 0; i < languageListLayout.getChildCount(); i++) {
            View childAt = languageListLayout.getChildAt(i);
            if (childAt instanceof LanguageItemView) {
                LanguageItemView itemView = (LanguageItemView) childAt;
                itemView.setLanguageNameSelect(itemView.getLanguagePosition() == languagePosition);
            }
        }
    }

}
