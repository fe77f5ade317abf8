/*
 * Robolectric UI tests for two home-screen entries. The first is the mod list, which must show
 * some games and not others. The second is the game gacha, a stack of cards held in a
 * RecyclerView. The gacha test logs in and waits for three cards. It swipes by clicking the
 * refresh control, toggles the collection button on and off, then swipes until a second batch is
 * requested and checks that the collected game comes back marked as collected. It ends by pressing
 * download. The helpers topCard and swipe keep no state and read only the activity passed to them.
 */
package vip.tutuapp.d.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ModGachaTest {

    /**
     * Titles the stub backend can deal; the first drawn card must be one of these six.
     */
    private static final List<String> GAMES = Arrays.asList("Star Racer", "Puzzle Garden", "Dungeon Knight", "Sky Tower",
            "Drift King", "Ninja Run");

    private static String topCard(Activity gacha) {
        RecyclerView cards = gacha.findViewById(R.id.tutu_game_gacha_recyler);
        // The top card is taken as the RecyclerView's last laid-out child, so this relies on the
        // stack drawing its top card last; with no children, getChildAt(-1) returns null and the
        // call throws.
        return ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.tutu_game_gacha_card_title)).getText().toString();
    }

    private static void swipe(Activity gacha) {
        // A swipe is simulated through the refresh control rather than a drag gesture on the card.
        gacha.findViewById(R.id.tutu_game_gacha_refresh).performClick();
        TestApp.settle(150);
    }

    @Test
    public void modsListOnlyTheModdedApps() {
        Activity main = TestApp.main().get();
        Activity mods = TestApp.open(main.findViewById(R.id.tutu_jingang_mod), "Drift King");
        String screen = TestApp.screen(mods);
        // Puzzle Garden present and Star Racer absent shows the screen lists a filtered set, not
        // the whole catalogue.
        assertTrue(screen.contains("Puzzle Garden"));
        assertFalse(screen.contains("Star Racer"));
    }

    @Test
    public void gachaDrawsGamesSwipesAndCollects() {
        Activity main = TestApp.main().get();
        TestApp.logInFromHeader(main, "demo", "demo123");
        main.findViewById(R.id.tutu_jingang_gamegacha).performClick();
        Activity gacha = TestApp.launchNext();
        RecyclerView cards = gacha.findViewById(R.id.tutu_game_gacha_recyler);
        // Three children means the first batch is laid out; waitFor gives up after 15000 ms, and a
        // false result fails the assertion.
        assertTrue(TestApp.waitFor(() -> cards.getChildCount() == 3, 15000));
        String first = topCard(gacha);
        assertTrue(first, GAMES.contains(first));
        gacha.findViewById(R.id.tutu_game_gacha_refresh).performClick();
        TestApp.settle(300);
        // One swipe must change the top card and move the explore counter on the screen to 2.
        assertNotEquals(first, topCard(gacha));
        assertTrue(TestApp.screen(gacha).contains("Explored 2/????"));

        gacha.findViewById(R.id.tutu_game_gacha_collection).performClick();
        // The button becoming clickable again is taken as the sign the favorite request has
        // finished before the toast and selected state are read.
        assertTrue(TestApp.waitFor(() -> gacha.findViewById(R.id.tutu_game_gacha_collection).isClickable(), 10000));
        assertEquals(main.getString(R.string.collection_success), TestApp.toast());
        assertTrue(gacha.findViewById(R.id.tutu_game_gacha_collection).isSelected());
        // Collecting must also reach the log host's favorite_log endpoint.
        assertTrue(TestApp.backend().requests().contains("log-android.market.example log/favorite_log"));
        // Tapped again: taken out of the collection.
        gacha.findViewById(R.id.tutu_game_gacha_collection).performClick();
        assertTrue(TestApp.waitFor(() -> gacha.findViewById(R.id.tutu_game_gacha_collection).isClickable(), 10000));
        assertFalse(gacha.findViewById(R.id.tutu_game_gacha_collection).isSelected());
        // Collected again, the game is shown collected in the next batch, asked for when six cards are left.
        String collected = topCard(gacha);
        gacha.findViewById(R.id.tutu_game_gacha_collection).performClick();
        assertTrue(TestApp.waitFor(() -> gacha.findViewById(R.id.tutu_game_gacha_collection).isClickable(), 10000));
        // Swipes up to 30 times, stopping as soon as getGashaponListDataIntl has been asked twice,
        // that is once the second batch was requested.
        for (int i = 0; i < 30 && TestApp.asked("getGashaponListDataIntl") < 2; i++) swipe(gacha);
        assertTrue(TestApp.waitFor(() -> cards.getAdapter().getItemCount() > 6, 10000));
        // Always swipes at least six times to pass the cards left from the first batch, then keeps
        // swiping until the collected title is on top, with at most twelve swipes; a match on top
        // after six swipes stops the loop there.
        for (int i = 0; i < 12 && (i < 6 || !collected.equals(topCard(gacha))); i++) swipe(gacha);
        assertEquals(collected, topCard(gacha));
        assertTrue(gacha.findViewById(R.id.tutu_game_gacha_collection).isSelected());
        // The card's download button asks for the top card's file.
        gacha.findViewById(R.id.tutu_game_gacha_bottom_download).performClick();
        // The download press must send a requestApk call to the api host.
        assertTrue(TestApp.waitFor(() -> TestApp.backend().requests().contains("api.market.example requestApk"), 10000));
    }
}
