/*
 * Covers screens and calls outside the main store flow: the left padding of the testActo screen,
 * and each AdManager call plus a native ad row in PopulerAdapter, all run when no ad can be shown.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.PopulerAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestSupport {

    @Test
    public void testScreenOpensWithItsPaddedLayout() {
        testActo screen = Robolectric.buildActivity(testActo.class).setup().get();
        // The left padding of rel_scroll must equal 32 dp as converted by the screen's own dp2px.
        assertEquals(screen.dp2px(screen, 32), screen.findViewById(R.id.rel_scroll).getPaddingLeft());
    }

    @Test
    public void everyAdCallAndANativeAdRowRunWithNoAdToShow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        AdManager ads = AdManager.getInstance();
        ads.LoadBannerAd(activity, slot);
        ads.LoadBannerAd2(activity, slot);
        ads.createAd(activity);
        // createAd still leaves an ad object behind even though nothing can load here.
        assertNotNull(ads.getAd());
        ads.RendomAdDisplay(activity);
        ads.DisplayAd(activity);
        AdManager.nativeAdCustom(activity, slot);

        // A single category whose viewType is VIEW_TYPE_AD is enough for the adapter to build an
        // AdsHolder. The row binds with an empty photo map and a null last argument.
        CategoryModel.Category adRow = new CategoryModel.Category();
        adRow.viewType = PopulerAdapter.VIEW_TYPE_AD;
        ArrayList<CategoryModel.Category> rows = new ArrayList<>();
        rows.add(adRow);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PopulerAdapter(activity, rows, new LinkedHashMap<Integer, ArrayList<PhotoModel>>(), null));
        activity.setContentView(list);
        waitFor("the ad row", () -> list.findViewHolderForAdapterPosition(0) instanceof PopulerAdapter.AdsHolder);
        // With no Play services and no ad server, the slots stay hidden.
        waitFor("the ad requests to settle", () -> true);
        // The constant-true wait above idles the main looper once for 10 ms and then returns, so
        // pending ad callbacks run before the slot is checked. Every banner and native call shares
        // that slot.
        assertEquals(android.view.View.GONE, slot.getVisibility());
    }
}
