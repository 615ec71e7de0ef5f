package com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment added with addFragment; the page titles, which name the TabLayout's tabs,
 * are the titles given in page order.
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mTabTitles;

    public CommonPagerAdapter(FragmentManager fragmentManager, ArrayList<String> tabTitles) {
        super(fragmentManager);
        mTabTitles = tabTitles;
    }

    /**
     * The title is the one at the same index of the list given to the constructor.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int index) {
        return mFragmentList.get(index);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return mTabTitles.get(pos);
    }
}
