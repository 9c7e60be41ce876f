/*
 * Checks the purchase screen and MainActivity's tabbed home screen under Robolectric, taking the
 * expected contents straight from StubServer's answers. openHome is the shared way in: it starts
 * Purchase_Activity, runs the OnlineDataRetriever service it requests until that service stops
 * itself, then presses Continue to reach MainActivity. showPage selects a pager page and waits for
 * its list to fill. The page order assumed is newest, popular and special, followed by nine
 * category pages starting at LOVE.
 */
package beats.video.music.video.maker.with.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import beats.video.music.video.maker.with.effects.Adapter.ViewPagerAdapter;
import beats.video.music.video.maker.with.effects.Service.OnlineDataRetriever;
import beats.video.music.video.maker.with.effects.beatsvideo.PrefManagerPurchase;
import beats.video.music.video.maker.with.effects.beatsvideo.Purchase_Activity;

/** The purchase screen, the theme sync it starts, and the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Pager index of the first category page; category cat_no n sits at page LOVE - 1 + n, so
     * category 1 is page 3 and category 9 is page 11.
     */
    private static final int LOVE = 3;

    /** Opens the purchase screen, lets the sync that it starts finish, and goes on to the home screen. */
    static MainActivity openHome(AppHost host) throws Exception {
        // Only one service is expected to have started, so services.get(0) is the sync; waiting
        // until it stops itself lets the sync finish before Continue is pressed.
        Purchase_Activity purchase = host.start(Purchase_Activity.class, null);
        host.startRequested();
        OnlineDataRetriever sync = (OnlineDataRetriever) host.services.get(0);
        host.waitFor(() -> shadowOf(sync).isStoppedBySelf());
        // Continue requests the next activity, startRequested launches it, and foreground returns
        // it as MainActivity.
        purchase.findViewById(R.id.btnContinue).performClick();
        host.startRequested();
        return (MainActivity) host.foreground();
    }

    /**
     * A zero step lets the pager create the page's fragment; the list is then polled until it has
     * an adapter and at least one row, since loading can finish later.
     */
    static RecyclerView showPage(AppHost host, MainActivity home, int page) throws Exception {
        ViewPager pager = home.findViewById(R.id.viewPagerTab);
        pager.setCurrentItem(page);
        host.step(java.time.Duration.ZERO);
        RecyclerView list = ((ViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rvMenu1);
        host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /**
     * Collects only the rows that are laid out, so index 0 is the top row on screen.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvThemeName)).getText().toString());
        }
        return names;
    }

    @Test
    public void buyingAnswersUnpaidAndRecordsNothing() throws Exception {
        AppHost host = new AppHost();
        Purchase_Activity purchase = host.start(Purchase_Activity.class, null);
        purchase.findViewById(R.id.btnBuy).performClick();
        host.step(java.time.Duration.ZERO);
        // Buying reports a purchase that did not complete and leaves the flag in
        // PrefManagerPurchase false.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not completed"));
        assertFalse(new PrefManagerPurchase(host.app).getvalue());
    }

    @Test
    public void everyTabShowsItsThemes() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = openHome(host);
        // The full theme list from the stub is the reference for the newest page and the special
        // page.
        JSONArray all = StubServer.post("get_beats_video_themes.php");

        RecyclerView newest = showPage(host, home, 0);
        assertEquals(all.length(), newest.getAdapter().getItemCount());
        // The newest page shows the last entry of the server's array in its top row.
        assertEquals(all.getJSONObject(all.length() - 1).getString("theme_name"), names(newest).get(0));

        RecyclerView popular = showPage(host, home, 1);
        assertEquals(StubServer.post("get_popular_themes.php").length(), popular.getAdapter().getItemCount());

        RecyclerView special = showPage(host, home, 2);
        int specials = 0;
        // A theme counts as special only when its today_special is exactly 1.
        for (int i = 0; i < all.length(); i++) {
            specials += all.getJSONObject(i).getInt("today_special") == 1 ? 1 : 0;
        }
        assertEquals(specials, special.getAdapter().getItemCount());

        // the category pages follow, cat_no 1 to 9, each with the server's counts by position
        for (int catNo = 1; catNo <= 9; catNo++) {
            RecyclerView category = showPage(host, home, LOVE - 1 + catNo);
            // Each category's request carries cat_id as a string; its entries give the expected
            // row count and, by position, the down_count text of each laid-out row.
            JSONArray counts = StubServer.post("get_themes_down_count.php", "cat_id", "" + catNo);
            assertEquals(counts.length(), category.getAdapter().getItemCount());
            for (int i = 0; i < category.getChildCount(); i++) {
                assertEquals("" + counts.getJSONObject(i).getInt("down_count"),
                        ((TextView) category.getChildAt(i).findViewById(R.id.down_count)).getText().toString());
            }
        }
    }

    @Test
    public void offlineCategoryPagesShowTheStoredThemes() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = openHome(host);
        host.goOffline();
        RecyclerView love = showPage(host, home, LOVE);
        assertEquals(StubServer.post("get_themes_down_count.php", "cat_id", "1").length(), love.getAdapter().getItemCount());
    }

    @Test
    public void tappingATabShowsItsPageAndSwipingSelectsItsTab() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = openHome(host);
        ViewPager pager = home.findViewById(R.id.viewPagerTab);
        RecyclerView tabs = home.findViewById(R.id.rvMenuItem);
        // A tab click moves the pager at once, with no step, and marks that tab selected.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.tabMenuModelList.get(2).isSelected());
        // Moving the pager selects the matching tab and clears the one that was selected before.
        pager.setCurrentItem(LOVE);
        assertTrue(home.tabMenuModelList.get(LOVE).isSelected());
        assertFalse(home.tabMenuModelList.get(2).isSelected());
    }
}
