/*
 * Shows sticker categories as tabs, one page per segment, fetched once from a web service and
 * later rebuilt from the stored response. When the page becomes visible with a view, initView
 * either starts GetStickerData with a new WebServiceCalling or, once the shared Constant flag is
 * set, reads the response saved in preferences. loadStickerData turns the JSON into per-segment
 * lists kept in maps, and setTabs builds StickerCommonFragment pages from them, links the tab
 * strip and sets the flag. setTabs must run after loadStickerData because it reads tabTitle and
 * the maps that loadStickerData fills.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PreferenceHelper;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StoreCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.WebServiceCalling;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.CommonPagerAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;
import com.quavidor.pip.camera.pip.collage.maker.utils.Globals;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PIPStickerFragment extends Fragment implements View.OnClickListener {

    Activity act;
    public static int index;
    public static int index2;
    TabLayout stickerTabLayout;
    ViewPager stickerViewPager;
    private LinearLayout pbLayout;
    private LinearLayout llTabMain;
    private JSONObject obj;
    String strStickerResult;
    private WebServiceCalling wsc;
    private JSONArray arrSegmet;
    private ArrayList<CategoryModel.Category> arrCategories;
    /**
     * Keyed by segment title, while hmThumbMain and hmActionIdMain are keyed by the segment's
     * position; both follow the order of the "segment" array because LinkedHashMap keeps insertion
     * order.
     */
    private LinkedHashMap<String, ArrayList<CategoryModel.Category>> hmStickerMain;
    private LinkedHashMap<Integer, ArrayList<Integer>> hmThumbMain;
    /**
     * Replaced for each segment while parsing, so after loading it holds the last segment's
     * thumbs; the same goes for arrAlbumId.
     */
    public ArrayList<Integer> arrThumb;
    public ArrayList<String> arrAlbumId;
    private LinkedHashMap<Integer, ArrayList<String>> hmActionIdMain;
    private CommonPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private String strImageResult;

    ArrayList<String> tabTitle;
    ArrayList<String> tabTitleArr;

    /**
     * An instance method, so a fragment must already exist to call it; it returns a new fragment
     * bound to the given activity, not this one.
     */
    public PIPStickerFragment getInstance(Activity act) {
        return new PIPStickerFragment(act);
    }

    @SuppressLint("ValidFragment")
    public PIPStickerFragment(Activity act) {
        this.act = act;
    }

    public PIPStickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onCreateView has made the view does nothing here, since
        // getView() is still null.
        if (isVisibleToUser && isVisible() && getView() != null) {
            initView(getView());
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system made again through the empty constructor has no act yet.
        if (act == null) {
            act = getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        return view;
    }

    public void initView(View view) {
        // With no network, nothing is shown, even when a saved response exists, and only the toast
        // appears.
        if (Globals.isNetworkAvailable(act)) {
            stickerTabLayout = view.findViewById(R.id.stickerTabLayout);
            stickerViewPager = view.findViewById(R.id.stickerViewPager);

            llTabMain = view.findViewById(R.id.llTabMain);
            pbLayout = view.findViewById(R.id.pbLayout);
            // The flag is static, so every instance shares it: after the first successful setTabs,
            // each later initView builds the tabs from the saved string with no request.
            if (!Constant.IS_STICKER_DATA_CALLED) {
                wsc = new WebServiceCalling(act);
                new GetStickerData().execute();
            } else {
                String strPrefResponse = PreferenceHelper.getValue(act, PreferenceHelper.STICKER_RESPONSE, "");
                // An empty saved response leaves the progress layout showing and the tab area
                // hidden.
                if (strPrefResponse != null && !strPrefResponse.equals("")) {
                    loadStickerData(strPrefResponse);
                    setTabs();
                    llTabMain.setVisibility(View.VISIBLE);
                    pbLayout.setVisibility(View.GONE);
                }
            }
        } else {
            Toast.makeText(act, "It seems to be a network issue...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a "segment" array of titles and a "category" object with one array per title, each
     * entry holding isHide, thumb, albumId and catName. For segments ["A","B"], tabTitle becomes
     * [A,B], hmStickerMain gets keys A and B, and the other maps get keys 0 and 1. Any error is
     * caught and logged, leaving the lists as far as they got.
     */
    public void loadStickerData(String strStickerResult) {
        try {
            /* Parsing Sticker Response Data */
            Log.e("TAG", "Sticker Data => " + strStickerResult);
            obj = new JSONObject(strStickerResult);
            arrSegmet = obj.getJSONArray("segment");

            tabTitle = new ArrayList<>();
            hmStickerMain = new LinkedHashMap<>();
            hmThumbMain = new LinkedHashMap<>();
            hmActionIdMain = new LinkedHashMap<>();

            for (int i = 0; i < arrSegmet.length(); i++) {
                // The cast throws on a segment entry that isn't a string; the catch below handles
                // it.
                tabTitle.add((String) arrSegmet.get(i));

                arrCategories = new ArrayList<>();
                arrAlbumId = new ArrayList<>();
                arrThumb = new ArrayList<>();

                JSONArray jArrCategory = obj.getJSONObject("category").getJSONArray(tabTitle.get(i));

                for (int j = 0; j < jArrCategory.length(); j++) {

                    JSONObject jObj = jArrCategory.getJSONObject(j);
                    // Only entries with isHide equal to 0 are kept, so the thumb, album id and
                    // category lists stay the same length and in the same order.
                    if (jObj.getInt("isHide") == 0) {
                        arrThumb.add(jObj.getInt("thumb"));
                        arrAlbumId.add(jObj.getString("albumId"));
                        CategoryModel.Category category = new CategoryModel.Category();
                        category.setCatName(jObj.getString("catName"));
                        category.setAlbumId(jObj.getString("albumId"));
                        category.setIsHide(jObj.getInt("isHide"));
                        // Every sticker category gets a file count of 1, whatever the response
                        // holds.
                        category.setFileCount(1);
                        arrCategories.add(category);
                    }
                }

                hmThumbMain.put(i, arrThumb);
                hmActionIdMain.put(i, arrAlbumId);
                hmStickerMain.put(tabTitle.get(i), arrCategories);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewpager) {
        for (int i = 0; i < tabTitle.size(); i++) {
            // Categories are looked up by title and album ids by index i, so both depend on the
            // maps having been filled in tabTitle order.
            pagerAdapter.addFragment(new StickerCommonFragment(act, hmStickerMain.get(tabTitle.get(i)), tabTitle, hmActionIdMain.get(i), i), tabTitle.get(i));
        }
        viewpager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewpager.setOffscreenPageLimit(1);
    }

    public void setTabs() {
        // A new adapter is made on each run, using the child fragment manager because the pages
        // are nested inside this fragment.
        pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(), tabTitle);

        setupViewPager(stickerViewPager);
        stickerTabLayout.setupWithViewPager(stickerViewPager);
        stickerTabLayout.setBackgroundColor(act.getResources().getColor(R.color.colorWhite));

        Constant.IS_STICKER_DATA_CALLED = true;
        // setTabs runs each time the page is shown: the listener of the last run is taken off.
        stickerViewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(final int position) {

                if (position == stickerViewPager.getCurrentItem()) {

                    StickerCommonFragment fragment = new StickerCommonFragment();

                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        stickerViewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Adds one empty tab per title and copies the titles into tabTitleArr; it needs tabTitle to be
     * loaded first.
     */
    public void setupViewPager() {
        tabTitleArr = new ArrayList<>();
        for (int i = 0; i < tabTitle.size(); i++) {
            TabLayout.Tab tab = stickerTabLayout.newTab();
            stickerTabLayout.addTab(tab);
            tabTitleArr.add(tabTitle.get(i));
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class GetStickerData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the result is also kept in the field.
            strStickerResult = wsc.getGETResponse(Constant.STICKER_URL);
            return strStickerResult;
        }

        @Override
        protected void onPostExecute(final String strStickerResult) {
            super.onPostExecute(strStickerResult);
            try {
                // The response is saved even when parsing fails, because loadStickerData catches
                // its own errors; a later initView will then read the same text again.
                loadStickerData(strStickerResult);
                PreferenceHelper.setValue(act, PreferenceHelper.STICKER_RESPONSE, strStickerResult);
                setTabs();
                llTabMain.setVisibility(View.VISIBLE);
                pbLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag of a tvMore view holds the title that is passed to StoreCategoryListActivity as
        // the "title" extra.
        switch (v.getId()) {
            case R.id.tvMore:
                String title = (String) v.getTag();
                Intent intent = new Intent(act, StoreCategoryListActivity.class);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
