/*
 * Hosts one forum plate fragment, chosen by the plate type passed in the launch intent.
 * StartForumPlateActivity puts the type under EXTRA_PLATE_KEY and starts the activity with a
 * slide-in animation. initView reads the type back through getPlateKey and shows the game, app or
 * problem fragment in the content container. A blank or unmatched type shows no fragment. Back
 * finishes the activity once no fragment is left visible.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.main.forum.AppForumPlateFragment;
import vip.tutuapp.d.app.ui.main.forum.GameForumPlateFragment;
import vip.tutuapp.d.app.ui.main.forum.ProblemForumPlateFragment;

public class TutuForumPlateActivity extends TutuAbsFragmentActivity {
    private static final String EXTRA_PLATE_KEY = "extra_plate_key";
    private String currentPlate;


    public static void StartForumPlateActivity(Activity activity, String platType) {
        Intent intent = new Intent(activity, TutuForumPlateActivity.class);
        intent.putExtra(EXTRA_PLATE_KEY, platType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getPlateKey();
        // The type values are the constants of TutuForumPlateListActivity, so both screens accept
        // the same values.
        if (!StringUtils.isBlank(currentPlate)) {
            if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_GAME)) {
                gotoFragment(new GameForumPlateFragment(), null);
            } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_APP)) {
                gotoFragment(new AppForumPlateFragment(), null);
            } else if (StringUtils.isEquals(currentPlate, TutuForumPlateListActivity.PLATE_TYPE_PROBLEM)) {
                gotoFragment(new ProblemForumPlateFragment(), null);
            }
        }
    }

    void getPlateKey() {
        if (getIntent() != null) {
            currentPlate = getIntent().getStringExtra(EXTRA_PLATE_KEY);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The check runs after the default back handling, so the activity finishes only when that
        // handling left no fragment visible.
        if (getVisibleFragment() == null) {
            finish();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_plate_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_main_fragment_content;
    }
}
