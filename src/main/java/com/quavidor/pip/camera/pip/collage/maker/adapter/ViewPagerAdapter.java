/*
 * Supplies the pages of a ViewPager of sticker tabs: one StickerFragment per TabData entry, plus a
 * custom tab view showing that entry's folder name. AddData must run before the pager calls
 * getCount, getItem or getTabView, because the tab list stays null until then.
 */
package com.quavidor.pip.camera.pip.collage.maker.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.fragment.StickerFragment;
import com.quavidor.pip.camera.pip.collage.maker.object.TabData;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {


    Context mContext;
    private float pageWidth;
    ArrayList<TabData> tabData;


    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void AddData(Context mContext, ArrayList<TabData> tabData) {
        this.mContext = mContext;
        this.tabData = tabData;
        // Each page fills the full pager width unless setPageWidth changes it; before AddData
        // runs, the width is 0.
        pageWidth = 1f;
    }

    public View getTabView(int position) {
        Log.e("position", "" + position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_custom_tab, null);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tv_tital = view.findViewById(R.id.tv_tital);

        tv_tital.setText(tabData.get(position).getFoldername());

        return view;
    }


    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Each fragment receives its position as a string id together with the whole tab list,
        // rather than only its own entry.
        bundle.putString("id", "" + position);
        bundle.putSerializable("mylist", tabData);
        StickerFragment mStickerFragment = new StickerFragment();
        mStickerFragment.setArguments(bundle);
        return mStickerFragment;
    }

    @Override
    public int getCount() {
        return tabData.size();
    }
}
