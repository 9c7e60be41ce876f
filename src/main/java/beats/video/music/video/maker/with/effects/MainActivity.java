/*
 * Builds two linked selectors: a ViewPager of twelve theme fragments and a horizontal RecyclerView
 * of twelve tab icons in the same order. Swiping the pager marks the matching icon and scrolls the
 * strip to it. Tapping an icon, reported back through OnItemClickListener, moves the pager and
 * marks the icon. Both paths go through selectCurrentPageTab, which leaves only the chosen
 * TabMenuModel selected, while the profile and album buttons only start their screens.
 */
package beats.video.music.video.maker.with.effects;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import beats.video.music.video.maker.with.effects.Adapter.TabMenuAdapter;
import beats.video.music.video.maker.with.effects.Adapter.ViewPagerAdapter;
import beats.video.music.video.maker.with.effects.Fragment.BirthdayFragment;
import beats.video.music.video.maker.with.effects.Fragment.BorderFragment;
import beats.video.music.video.maker.with.effects.Fragment.CelebrationFragment;
import beats.video.music.video.maker.with.effects.Fragment.FashionFragment;
import beats.video.music.video.maker.with.effects.Fragment.FestivalFragment;
import beats.video.music.video.maker.with.effects.Fragment.LoveFragment;
import beats.video.music.video.maker.with.effects.Fragment.NewFragment;
import beats.video.music.video.maker.with.effects.Fragment.OthersFragment;
import beats.video.music.video.maker.with.effects.Fragment.PlaceFragment;
import beats.video.music.video.maker.with.effects.Fragment.PopularFragment;
import beats.video.music.video.maker.with.effects.Fragment.ReligiousFragment;
import beats.video.music.video.maker.with.effects.Fragment.SpecialFragment;
import beats.video.music.video.maker.with.effects.Model.TabMenuModel;
import beats.video.music.video.maker.with.effects.OnItemClickListener.OnItemClickListener;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a tab bar over the pages of the theme catalogue, and the ways to the album and
 * the profile. The theme fragments set unityPlayer before they open the Unity scene.
 */
public class MainActivity extends AppCompatActivity implements OnItemClickListener {
    /**
     * Static, so one value is shared across the whole process rather than per activity.
     */
    public static UnityPlayer unityPlayer;

    ViewPager viewPagerTab;
    RecyclerView rvMenuItem;
    /**
     * Index i of this list must describe page i of the pager. addTabs and onCreate add entries in
     * the same order, and positions pass between them unchanged.
     */
    List<TabMenuModel> tabMenuModelList = new ArrayList<>();
    TabMenuAdapter tabMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPagerTab = findViewById(R.id.viewPagerTab);
        addTabs(viewPagerTab);

        rvMenuItem = findViewById(R.id.rvMenuItem);
        // Only the first icon starts selected, matching the pager's initial page 0.
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_new, R.drawable.tab_new_selected, true));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_popular, R.drawable.tab_popular_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_special, R.drawable.tab_special_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_love, R.drawable.tab_love_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_festival, R.drawable.tab_festival_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_religious, R.drawable.tab_religious_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_birthday, R.drawable.tab_birthday_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_place, R.drawable.tab_place_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_fashion, R.drawable.tab_fashion_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_border, R.drawable.tab_border_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_celebration, R.drawable.tab_celebration_selected, false));
        tabMenuModelList.add(new TabMenuModel(R.drawable.tab_others, R.drawable.tab_others_selected, false));

        // The activity goes in twice, as a Context and as the OnItemClickListener whose OnClick
        // moves the pager.
        tabMenuAdapter = new TabMenuAdapter(this, tabMenuModelList, this);
        rvMenuItem.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvMenuItem.setItemAnimator(new DefaultItemAnimator());
        rvMenuItem.setNestedScrollingEnabled(false);
        rvMenuItem.setAdapter(tabMenuAdapter);

        findViewById(R.id.btnProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            }
        });
        findViewById(R.id.btnMyAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyAlbumActivity.class));
            }
        });

        // Attached last, after tabMenuAdapter exists, because its callback calls
        // notifyDataSetChanged on it.
        viewPagerTab.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and also after OnClick changes the page with setCurrentItem. A
                // tap then marks the icon twice, and the second pass changes nothing.
                selectCurrentPageTab(position);
                rvMenuItem.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Adding, removing or reordering a page here needs the same change to the icon list in
     * onCreate, since the two share positions.
     */
    private void addTabs(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new NewFragment(), "New");
        adapter.addFrag(new PopularFragment(), "Popular");
        adapter.addFrag(new SpecialFragment(), "Special");
        adapter.addFrag(new LoveFragment(), "Love");
        adapter.addFrag(new FestivalFragment(), "Festival");
        adapter.addFrag(new ReligiousFragment(), "Religious");
        adapter.addFrag(new BirthdayFragment(), "Birthday");
        adapter.addFrag(new PlaceFragment(), "Place");
        adapter.addFrag(new FashionFragment(), "Fashion");
        adapter.addFrag(new BorderFragment(), "Border");
        adapter.addFrag(new CelebrationFragment(), "Celebration");
        adapter.addFrag(new OthersFragment(), "Others");
        viewPager.setAdapter(adapter);
    }

    /**
     * Walks every model, setting selected only where the index equals position, then redraws the
     * whole strip. Position 3 leaves only the Love icon selected, and a position outside 0..11
     * clears them all.
     */
    public void selectCurrentPageTab(int position) {
        for (int i = 0; i < tabMenuModelList.size(); i++) {
            tabMenuModelList.get(i).setSelected(i == position);
        }
        tabMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnClick(View rootView, int position) {
        // selectCurrentPageTab is also called here because tapping the page already shown fires no
        // onPageSelected, and the icon must still update.
        viewPagerTab.setCurrentItem(position);
        selectCurrentPageTab(position);
    }

    /**
     * Long presses are accepted and ignored.
     */
    @Override
    public void OnLongItemClickListener(View rootView, int position) {
    }
}
