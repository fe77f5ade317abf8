package vip.tutuapp.d.gs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;

/** Shared steps of the games/apps tests: a tab of the main screen, rows of a list. */
final class Gs {

    private Gs() {
    }

    /** Clicks a bottom-bar button and returns the tab's view once its table and header have arrived. */
    static View tab(Activity main, int barId, String fragmentTag, String shown) {
        main.findViewById(barId).performClick();
        View[] root = new View[1];
        assertTrue(shown, TestApp.waitFor(() -> {
            root[0] = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(fragmentTag).getView();
            return root[0] != null && TestApp.texts(root[0]).contains(shown);
        }, 15000));
        return root[0];
    }

    /** The app names of a list's rows, in order. */
    static List<String> rows(View root) {
        RecyclerView list = root.findViewById(R.id.tutu_main_pull_list);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tutu_app_list_item_name);
            if (name != null) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    static List<String> rows(Activity screen) {
        return rows(screen.getWindow().getDecorView());
    }

    /** The page the banner pager shows now. */
    static View currentBanner(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no banner shown");
    }
}
