/*
 * Runs the store screen: two tabs, Popular and Sticker, each a fragment in a ViewPager, with a
 * banner ad below. On create it builds the download folder tree under Constant.BASE_DOWNLOAD_PATH
 * plus the package name and writes the folder paths into Constant statics that other code reads.
 * The static call holds the listener that DownloadImgManager's Apply hands the chosen item to, and
 * it is set only by the one-argument constructor.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PIPStickerFragment;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.AdManager;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PIPStoreActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar mToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    public static TextView tvTitle;
    /**
     * Must be set before any item is applied, because the Apply click calls it without a null
     * check.
     */
    public static DownloadedImageInterface call;

    public PIPStoreActivity() {
    }

    /**
     * Android starts activities through the no-argument constructor; this one only sets the static
     * call, which then stays set for every instance.
     */
    public PIPStoreActivity(DownloadedImageInterface pipStickerInterface) {
        PIPStoreActivity.call = pipStickerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pip_store);
        // setToolbar must run before init: setupTabIcons, reached from init, writes tvTitle, which
        // only setToolbar assigns.
        setToolbar();
        init();

        FrameLayout frameBanner = findViewById(R.id.addbar);
        AdManager.getInstance().LoadBannerAd(getApplicationContext(),frameBanner);
    }


    public void setToolbar() {

        ImageView iv_back = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_tital);
        // setupTabIcons later replaces this text with the PIP camera title.
        tvTitle.setText("Store");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void init() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // The folders nest as BASE_DOWNLOAD_PATH + package name, then BASE_FOLDER_NAME, then
        // Sticker_FOLDER_NAME; BASE_DOWNLOAD_PATH is joined to the package name directly, so it
        // must end with a separator.
        File storeMainFolder = new File(Constant.BASE_DOWNLOAD_PATH + getPackageName());
        if (!storeMainFolder.exists()) {
            storeMainFolder.mkdirs();
        }

        File storeFolder = new File(storeMainFolder + File.separator + Constant.BASE_FOLDER_NAME);
        if (!storeFolder.exists()) {
            storeFolder.mkdirs();
        }

        // Both paths name the same folder and end in "/", so callers can add names directly, as
        // PhotoModel's imageStoringPath + catName does.
        Constant.BASE_DOWNLOAD_PATH2 = storeFolder.getAbsolutePath() + "/";
        Constant.DOWNLOAD_PATH_PIP = storeFolder.getAbsolutePath() + "/";


        File file = new File(storeFolder.getAbsolutePath() + File.separator + Constant.Sticker_FOLDER_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }

        Constant.DOWNLOAD_PATH_STICKER = file.getAbsolutePath() + "/";


        // The adapter must exist before setupViewPager adds the fragments to it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }


    private void setupViewPager(ViewPager viewPager) {
        // The order sets the tab indexes: Popular is 0 and Sticker is 1, which setupTabIcons
        // relies on.
        adapter.addFragment(new PopularFragment().getInstance(this), "Popular");
        adapter.addFragment(new PIPStickerFragment().getInstance(this), "Sticker");
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count (2) keeps both fragments alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void setupTabIcons() {

        View view_PIP = LayoutInflater.from(this).inflate(R.layout.view_store_custom_tab, null);
        ImageView iv_tab_icon = view_PIP.findViewById(R.id.iv_tab_icon);
        tvTitle.setText(getString(R.string.title_pip_cam));
        iv_tab_icon.setImageResource(R.drawable.tab_pip);

        // getTabAt only finds tabs after setupWithViewPager has built them from the adapter, so
        // init calls this method last.
        tabLayout.getTabAt(0).setCustomView(view_PIP);

        View view_Sticker = LayoutInflater.from(this).inflate(R.layout.view_store_custom_tab, null);
        ImageView iv_tab_icon2 = view_Sticker.findViewById(R.id.iv_tab_icon);
        iv_tab_icon2.setImageResource(R.drawable.tab_sticker);
        tabLayout.getTabAt(1).setCustomView(view_Sticker);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Keeps the fragments and their titles in two parallel lists that addFragment grows together,
     * so index i of one matches index i of the other; getItem returns the stored instances rather
     * than new ones.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            return mFragmentList.get(index);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mFragmentTitleList.get(pos);
        }
    }
}
