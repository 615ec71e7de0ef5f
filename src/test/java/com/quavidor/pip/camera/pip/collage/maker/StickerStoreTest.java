/*
 * Drives the sticker side of the store through Robolectric, from the store activity down to files
 * on disk and the full-screen viewer, using the AppTestSupport helpers openStoreFromLauncher,
 * waitFor, row, start and cutShortUrl. The first test walks the sticker tab: tab titles, per-album
 * rows, a tap that downloads a sticker and a second tap that opens it, two refused writes, and the
 * album grid with its own downloads. The second test builds a fragment whose first album cannot
 * load and checks that the next album still fills its row and that binding clears listeners left
 * on a reused row. Downloads run as AsyncTasks, so each check waits on a visible end state rather
 * than asserting right after a click.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.object.CategoryModel;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.FullScreenViewActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StickerCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.StickerCommonFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest extends AppTestSupport {

    @Test
    public void stickerTabDownloadsStickersAndShowsThemFullScreen() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(1);
        final TabLayout tabs = store.findViewById(R.id.stickerTabLayout);
        waitFor("sticker tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Emoji", tabs.getTabAt(0).getText().toString());
        assertEquals("Fun", tabs.getTabAt(1).getText().toString());

        ViewPager pager = store.findViewById(R.id.stickerViewPager);
        // The recycler view is read from the fragment instance that getItem(0) returns, and every
        // later row lookup goes through it.
        final StickerCommonFragment emoji = (StickerCommonFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        final RecyclerView rv = emoji.rv;
        // A tag on rlFirst appears once a row's photo model is bound, so a tagged row 1 means both
        // albums have answered.
        waitFor("both sticker rows", () -> rv.findViewHolderForAdapterPosition(1) != null
                && row(rv, 1).findViewById(R.id.rlFirst).getTag() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Smiley", ((TextView) row(rv, 0).findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals("Hearts", ((TextView) row(rv, 1).findViewById(R.id.tvCatTitle)).getText().toString());
        // Card visibility differs by album: row 0 shows its fourth card, while row 1 keeps its
        // third INVISIBLE.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.cvForth).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.cvThird).getVisibility());

        // The download target is the category folder under DOWNLOAD_PATH_STICKER, with the file
        // named from the item title plus "f.png".
        final File sticker = new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "s1_f.png");
        row(rv, 0).findViewById(R.id.rlFirst).performClick();
        // The first tap only downloads; the wait ends when the file has bytes and the row icon has
        // switched to ic_next, the state in which a tap opens the sticker.
        waitFor("the sticker download", () -> sticker.length() > 0
                && shadowOf(((ImageView) row(rv, 0).findViewById(R.id.ivDownload)).getDrawable()).getCreatedFromResId() == R.drawable.ic_next);

        // The same card tapped again starts FullScreenViewActivity with the file path in "path"
        // instead of downloading again.
        row(rv, 0).findViewById(R.id.rlFirst).performClick();
        Intent full = shadowOf(store).getNextStartedActivity();
        assertEquals(sticker.getAbsolutePath(), full.getStringExtra("path"));
        FullScreenViewActivity viewer = (FullScreenViewActivity) start(full).get();
        // The viewer's bitmap is 40 pixels wide, the width expected of the downloaded sticker, so
        // it was decoded from that file.
        assertEquals(40, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ivFullScreen)).getDrawable()).getBitmap().getWidth());

        // A title that would lead outside the category folder is refused: nothing is written.
        com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel escaping = new com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel();
        escaping.setTitle("../../escape_");
        // The URL comes from a real card, so only the title decides whether a file may be written.
        escaping.setUrlF(((com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel) row(rv, 0).findViewById(R.id.rlSecond).getTag()).getUrlF());
        escaping.setCatName("Smiley");
        escaping.setImageStoringPath(Constant.DOWNLOAD_PATH_STICKER);
        // Empties the record of started activities so the later assertNull sees only starts caused
        // by SetUrlData.
        while (shadowOf(store).getNextStartedActivity() != null) {
            // Drops the starts recorded so far.
        }
        emoji.SetUrlData(row(rv, 0).findViewById(R.id.rlSecond), escaping, 0, 2);
        // The sleep and the always-true waitFor give any task started by the binding a chance to
        // run before the checks.
        Thread.sleep(300);
        waitFor("any download to finish", () -> true);
        assertFalse(new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "../../escape_f.png").exists());
        assertNull(shadowOf(store).getNextStartedActivity());

        // A download cut short leaves no file that would open as a finished sticker.
        final AsyncTask<Void, String, String> cut = emoji.new DownloadStickerWithProgress(store, Constant.DOWNLOAD_PATH_STICKER + "Smiley", "cut_f.png", cutShortUrl(), null, null, 0).execute();
        waitFor("the cut download", () -> cut.getStatus() == AsyncTask.Status.FINISHED);
        // The check is on existence, so even an empty or partial cut_f.png fails it.
        assertFalse(new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "cut_f.png").exists());

        row(rv, 0).findViewById(R.id.tvMore).performClick();
        // tvMore records a start of StickerCategoryListActivity for the row's album; the test
        // launches that intent itself.
        StickerCategoryListActivity album = (StickerCategoryListActivity) start(shadowOf(store).getNextStartedActivity()).get();
        final RecyclerView grid = album.findViewById(R.id.rvAll);
        // Smiley lists five stickers; position 4 also needs a view holder before it can be
        // clicked.
        waitFor("the album grid", () -> grid.getAdapter().getItemCount() == 5 && grid.findViewHolderForAdapterPosition(4) != null);
        final File fifth = new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "s5_f.png");
        row(grid, 4).performClick();
        // In the grid the finished state is the progress bar going GONE, not an icon change.
        waitFor("the album sticker download", () -> fifth.length() > 0
                && row(grid, 4).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        row(grid, 4).performClick();
        assertEquals(fifth.getAbsolutePath(), shadowOf(album).getNextStartedActivity().getStringExtra("path"));

        // The same cut-short check for the album activity's task, this time given row 0's real
        // progress bar and icon to update.
        final AsyncTask<Void, String, String> cutInAlbum = album.new DownloadStickerWithProgress(album, Constant.DOWNLOAD_PATH_STICKER + "Smiley", "cut_f.png", cutShortUrl(),
                (ProgressBar) row(grid, 0).findViewById(R.id.progress_bar), (ImageView) row(grid, 0).findViewById(R.id.ivDownload), 0).execute();
        waitFor("the cut album download", () -> cutInAlbum.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "cut_f.png").exists());
    }

    @Test
    public void aBadStickerAlbumLeavesItsRowEmptyWithoutTapsAndTheNextAlbumStillLoads() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        // The store's popular fragment is left to reach categoryIndex 2 before this test adds a
        // second fragment to the same activity.
        waitFor("the popular albums", () -> PopularFragment.categoryIndex == 2);
        ArrayList<CategoryModel.Category> categories = new ArrayList<>();
        for (String name : new String[]{"Gone", "Hearts"}) {
            CategoryModel.Category category = new CategoryModel.Category();
            category.setCatName(name);
            categories.add(category);
        }
        // Categories and album ids pair by position: Gone with 9999, Hearts with 2002.
        final StickerCommonFragment chain = new StickerCommonFragment(store, categories, new ArrayList<>(Arrays.asList("Emoji")), new ArrayList<>(Arrays.asList("9999", "2002")), 0);
        // commitNow attaches the fragment at once, so chain.rv exists before waitFor reads it.
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chain).commitNow();
        // A bound row 1 shows that loading went on past the album that failed.
        waitFor("the album after the bad one", () -> chain.rv.findViewHolderForAdapterPosition(1) != null
                && row(chain.rv, 1).findViewById(R.id.rlFirst).getTag() != null);

        // One holder bound first to the good row and then to the bad one, as RecyclerView does
        // when it reuses a view, must lose the listeners the first bind set.
        RecyclerView.ViewHolder recycled = chain.adapter.onCreateViewHolder(chain.rv, 0);
        chain.adapter.onBindViewHolder(recycled, 1);
        assertTrue(recycled.itemView.findViewById(R.id.rlFirst).hasOnClickListeners());
        chain.adapter.onBindViewHolder(recycled, 0);
        assertFalse(recycled.itemView.findViewById(R.id.rlFirst).hasOnClickListeners());
        // tvMore would open the album list, so the empty row must not offer that tap either.
        assertFalse(recycled.itemView.findViewById(R.id.tvMore).hasOnClickListeners());
    }
}
