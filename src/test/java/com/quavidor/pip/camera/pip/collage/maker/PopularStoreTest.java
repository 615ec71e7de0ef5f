/*
 * Exercises the popular tab of the store against the stub server: two album rows, downloading and
 * applying a frame, the full album grid, restoring rows when the store is reopened or recreated, a
 * failing album, and the network toast. Throughout, PopularFragment.categoryIndex reaching 2 is
 * taken as the sign that both albums have loaded. Each test goes in through openStoreFromLauncher,
 * so the frame screen's intent is read from the starts the launcher records, and the picked
 * photo's path travels with it.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.activity.PIP2PhotosActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StoreCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quavidor.pip.camera.pip.collage.maker.pipmodule.adapters.PopulerAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopularStoreTest extends AppTestSupport {

    @Test
    public void downloadedFrameIsAppliedAndOpensTheFrameScreen() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        final RecyclerView rvPopular = store.findViewById(R.id.rvPopular);
        waitFor("both albums", () -> PopularFragment.categoryIndex == 2);
        waitFor("rows laid out", () -> rvPopular.findViewHolderForAdapterPosition(1) != null);

        // The stub serves two albums, Magazine then Classic, and the Magazine row shows its fourth
        // card.
        assertEquals(2, rvPopular.getAdapter().getItemCount());
        assertEquals("Magazine", ((TextView) row(rvPopular, 0).findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals("Classic", ((TextView) row(rvPopular, 1).findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(rvPopular, 0).findViewById(R.id.cvForth).getVisibility());

        // Tapping the first Magazine frame offers Download, because the support class emptied the
        // download folders before the test.
        row(rvPopular, 0).findViewById(R.id.rlFirst).performClick();
        assertEquals("Download", DownloadImgManager.btnDownloadApply.getText().toString());
        DownloadImgManager.btnDownloadApply.performClick();
        // The wait keys on the button being visible again, and the label must then read Apply. The
        // download writes both the _f and the _p image, with the prefix mag_1_, into
        // DOWNLOAD_PATH_PIP plus the album name.
        waitFor("the download", () -> DownloadImgManager.btnDownloadApply.getVisibility() == View.VISIBLE);
        assertEquals("Apply", DownloadImgManager.btnDownloadApply.getText().toString());
        File folder = new File(Constant.DOWNLOAD_PATH_PIP + "Magazine");
        assertTrue(new File(folder, "mag_1_f.png").length() > 0);
        assertTrue(new File(folder, "mag_1_p.png").length() > 0);

        // A second tap applies the frame. The store finishes, and the launcher records the frame
        // screen's start with the album name, the mag_1_ prefix in downloadimageTital, the
        // download flag and the path of the picked photo.
        DownloadImgManager.btnDownloadApply.performClick();
        assertTrue(store.isFinishing());
        Intent frame = shadowOf(main).getNextStartedActivity();
        assertEquals(PIP2PhotosActivity.class.getName(), frame.getComponent().getClassName());
        assertEquals("Magazine", frame.getStringExtra("categoryName"));
        assertEquals("mag_1_", frame.getStringExtra("downloadimageTital"));
        assertTrue(frame.getBooleanExtra("isFromDownload", false));
        assertTrue(frame.getStringExtra("path").endsWith("photo.png"));
    }

    @Test
    public void theMoreGridListsTheWholeAlbumAndReopeningRestoresTheRows() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        final RecyclerView rvPopular = store.findViewById(R.id.rvPopular);
        waitFor("both albums", () -> PopularFragment.categoryIndex == 2 && rvPopular.findViewHolderForAdapterPosition(0) != null);
        // The files planted in the album folder stand for an earlier download of a third frame.
        File folder = new File(Constant.DOWNLOAD_PATH_PIP + "Magazine");
        folder.mkdirs();
        for (String name : new String[]{"mag_3_f.png", "mag_3_p.png"}) {
            Files.copy(makePhoto().toPath(), new File(folder, name).toPath());
        }

        // Draining the earlier starts first lets lastStartedForResult return only the start made
        // by More.
        lastStartedForResult(store);
        row(rvPopular, 0).findViewById(R.id.tvMore).performClick();
        StoreCategoryListActivity grid = (StoreCategoryListActivity) start(lastStartedForResult(store)).get();
        final RecyclerView rvAll = grid.findViewById(R.id.rvAll);
        // The grid lists five entries for the album. The planted mag_3 files make position 2 offer
        // Apply, while position 0, with nothing on disk, still offers Download.
        waitFor("the album grid", () -> rvAll.getAdapter().getItemCount() == 5 && rvAll.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Magazine", ((TextView) grid.findViewById(R.id.tv_tital)).getText().toString());
        row(rvAll, 2).performClick();
        assertEquals("Apply", DownloadImgManager.btnDownloadApply.getText().toString());
        row(rvAll, 0).performClick();
        assertEquals("Download", DownloadImgManager.btnDownloadApply.getText().toString());

        // No static state is reset between the two stores, so the reopened one shows the Classic
        // row and its fourth card again after only a layout wait.
        store.finish();
        final PIPStoreActivity reopened = (PIPStoreActivity) start(new Intent(main, PIPStoreActivity.class)).get();
        final RecyclerView restored = reopened.findViewById(R.id.rvPopular);
        waitFor("restored rows", () -> restored.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Classic", ((TextView) row(restored, 1).findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(restored, 1).findViewById(R.id.cvForth).getVisibility());
    }

    @Test
    public void aBadAlbumLeavesItsRowEmptyWithoutTapsAndTheNextAlbumStillLoads() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        RecyclerView rvPopular = store.findViewById(R.id.rvPopular);
        waitFor("both albums", () -> PopularFragment.categoryIndex == 2);
        // The fragment comes from page 0 of the pager's adapter. The shared static adapter is
        // bound into a holder made by hand so that its listeners can be inspected.
        PopularFragment popular = (PopularFragment) ((FragmentPagerAdapter) ((ViewPager) store.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = PopularFragment.populerAdapter;
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(rvPopular, PopulerAdapter.VIEW_TYPE_ITEM);
        adapter.onBindViewHolder(recycled, 0);
        assertTrue(recycled.itemView.findViewById(R.id.rlFirst).hasOnClickListeners());

        // Resetting categoryIndex to 0 before loading album 9999 makes its failed result count as
        // row 0. The index reaches 2 again when the album after it loads.
        PopularFragment.categoryIndex = 0;
        popular.new GetAllImagesAsync("9999").execute();
        waitFor("the album after the bad one", () -> PopularFragment.categoryIndex == 2);
        // After rebinding, row 0 has no tap on its first frame or its More link, while row 1 keeps
        // its listeners.
        adapter.onBindViewHolder(recycled, 0);
        assertFalse(recycled.itemView.findViewById(R.id.rlFirst).hasOnClickListeners());
        assertFalse(recycled.itemView.findViewById(R.id.tvMore).hasOnClickListeners());
        adapter.onBindViewHolder(recycled, 1);
        assertTrue(recycled.itemView.findViewById(R.id.rlFirst).hasOnClickListeners());
    }

    @Test
    public void aStoreThatTheSystemMakesAgainRestoresBothTabs() throws Exception {
        openStoreFromLauncher();
        waitFor("both albums", () -> PopularFragment.categoryIndex == 2);
        // recreate destroys and rebuilds the activity as the system would, and the new store still
        // shows the Classic row.
        ActivityController<? extends Activity> controller = start(new Intent(main, PIPStoreActivity.class));
        controller.recreate();
        PIPStoreActivity store = (PIPStoreActivity) controller.get();
        final RecyclerView restored = store.findViewById(R.id.rvPopular);
        waitFor("restored rows", () -> restored.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Classic", ((TextView) row(restored, 1).findViewById(R.id.tvCatTitle)).getText().toString());

        // Clearing the active network makes getActiveNetworkInfo return null, so
        // Globals.isNetworkAvailable reports false, and switching to the second tab shows the
        // network toast.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("It seems to be a network issue...!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheStoreShowsItsToastAndMakesNoRequest() throws Exception {
        // The network is cleared before the launch, so opening the store only shows the toast.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        PIPStoreActivity store = openStoreFromLauncher();
        assertEquals("It seems to be a network issue...!", ShadowToast.getTextOfLatestToast());
        // The constant-true wait idles the looper once for 10 ms. After it, neither the static
        // popular adapter nor the list's adapter has been set, so no album was requested.
        waitFor("a moment", () -> true);
        assertNull(PopularFragment.populerAdapter);
        assertNull(((RecyclerView) store.findViewById(R.id.rvPopular)).getAdapter());
    }
}
