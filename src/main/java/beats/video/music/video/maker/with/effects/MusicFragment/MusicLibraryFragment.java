/*
 * Builds a genre browser: a ViewPager of ten genre pages and a horizontal RecyclerView strip of
 * matching tab labels kept in step with it. The strip's models and the pager's pages are added in
 * the same order, Jazz through Techno, so index i in one names page i in the other, and reordering
 * one list without the other breaks that link. A swipe goes through the page listener into
 * selectCurrentPageTab and a strip scroll. A tap goes from the adapter through OnClick to the
 * pager. Both paths end in the same selection update of tabMenuModelList.
 */
package beats.video.music.video.maker.with.effects.MusicFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import beats.video.music.video.maker.with.effects.Adapter.MusicMenuAdapter;
import beats.video.music.video.maker.with.effects.Adapter.ViewPagerAdapter;
import beats.video.music.video.maker.with.effects.Model.MusicMenuModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.OnItemClickListener;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.DiscoFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.EDMFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.HipHopFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.JazzFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.MetalFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.OrchestraFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.PopFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.RNBFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.RockFragment;
import beats.video.music.video.maker.with.effects.OnlineMusicFragment.TechnoFragment;
import beats.video.music.video.maker.with.effects.R;

import java.util.ArrayList;
import java.util.List;

public class MusicLibraryFragment extends Fragment implements OnItemClickListener {

    ViewPager viewPagerTab;
    RecyclerView rvMenuItem;
    /**
     * Backing list shared with MusicMenuAdapter; selection flags are changed in place on these
     * same objects, and then the adapter is told to redraw.
     */
    List<MusicMenuModel> tabMenuModelList = new ArrayList();
    MusicMenuAdapter tabMenuAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_library, container, false);

        viewPagerTab = view.findViewById(R.id.viewPagerTab);
        addTabs(viewPagerTab);

        rvMenuItem = view.findViewById(R.id.rvMenuItem);

        // the same instance can make its view again, so the tabs start afresh
        tabMenuModelList.clear();
        // Only Jazz starts with the selected flag, matching page 0, which the pager shows before
        // any swipe.
        tabMenuModelList.add(new MusicMenuModel("Jazz", 0, "", true));
        tabMenuModelList.add(new MusicMenuModel("Rock", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("Hip Hop", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("Disco", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("Pop", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("EDM", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("Orchestra", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("Metal", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("RnB", 0, "", false));
        tabMenuModelList.add(new MusicMenuModel("Techno", 0, "", false));

        // The fragment passes itself as the click listener, so a tap on a tab reaches OnClick with
        // that tab's index.
        tabMenuAdapter = new MusicMenuAdapter(getActivity(), tabMenuModelList, this);

        // A horizontal layout makes the list a scrolling tab strip; nested scrolling is turned off
        // below so the strip takes no part in a parent's nested scroll.
        final LinearLayoutManager visitTypeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMenuItem.setLayoutManager(visitTypeLayoutManager);
        rvMenuItem.setItemAnimator(new DefaultItemAnimator());
        rvMenuItem.setNestedScrollingEnabled(false);
        rvMenuItem.setAdapter(tabMenuAdapter);

        viewPagerTab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe to page i highlights tab i and scrolls the strip so that tab comes into
                // view; swiping to page 5, for example, marks EDM and scrolls to it.
                selectCurrentPageTab(i);
                rvMenuItem.smoothScrollToPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return view;
    }

    private void addTabs(ViewPager viewPager) {
        // The child fragment manager is used because these genre pages live inside this fragment,
        // not directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new JazzFragment(), "Jazz");
        adapter.addFrag(new RockFragment(), "Rock");
        adapter.addFrag(new HipHopFragment(), "Hip Hop");
        adapter.addFrag(new DiscoFragment(), "Disco");
        adapter.addFrag(new PopFragment(), "Pop");
        adapter.addFrag(new EDMFragment(), "EDM");
        adapter.addFrag(new OrchestraFragment(), "Orchestra");
        adapter.addFrag(new MetalFragment(), "Metal");
        adapter.addFrag(new RNBFragment(), "RnB");
        adapter.addFrag(new TechnoFragment(), "Techno");
        viewPager.setAdapter(adapter);
    }

    /**
     * Sets the flag on exactly the item at position, clears every other item, then redraws the
     * whole strip. For position 2 only Hip Hop ends up selected; a position outside 0..9 leaves no
     * tab selected.
     */
    public void selectCurrentPageTab(int position) {
        for (int i = 0; i < tabMenuModelList.size(); i++) {
            if (i == position) {
                tabMenuModelList.get(i).setSelected(true);
            } else {
                tabMenuModelList.get(i).setSelected(false);
            }
        }
        tabMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnClick(View rootView, int position) {
        // Moving the pager fires the page listener only when the page actually changes; the direct
        // call below still updates the highlight when the tapped tab is already the current page.
        viewPagerTab.setCurrentItem(position);
        selectCurrentPageTab(position);
    }

    @Override
    public void OnLongItemClickListener(View rootView, int position) {

    }
}
