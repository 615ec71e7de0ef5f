package com.quavidor.pip.camera.pip.collage.maker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.pipmodule.FullScreenViewActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.StickerCategoryListActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.StickerCommonFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest extends AppTestSupport {

    @Test
    public void stickerTabDownloadsStickersAndShowsThemFullScreen() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(1);
        final TabLayout tabs = (TabLayout) store.findViewById(R.id.stickerTabLayout);
        waitFor("sticker tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Emoji", tabs.getTabAt(0).getText().toString());
        assertEquals("Fun", tabs.getTabAt(1).getText().toString());

        ViewPager pager = (ViewPager) store.findViewById(R.id.stickerViewPager);
        final StickerCommonFragment emoji = (StickerCommonFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        final RecyclerView rv = emoji.rv;
        waitFor("both sticker rows", () -> rv.findViewHolderForAdapterPosition(1) != null
                && row(rv, 1).findViewById(R.id.rlFirst).getTag() != null);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Smiley", ((TextView) row(rv, 0).findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals("Hearts", ((TextView) row(rv, 1).findViewById(R.id.tvCatTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.cvForth).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.cvThird).getVisibility());

        final File sticker = new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "s1_f.png");
        row(rv, 0).findViewById(R.id.rlFirst).performClick();
        waitFor("the sticker download", () -> sticker.length() > 0
                && shadowOf(((ImageView) row(rv, 0).findViewById(R.id.ivDownload)).getDrawable()).getCreatedFromResId() == R.drawable.ic_next);

        row(rv, 0).findViewById(R.id.rlFirst).performClick();
        Intent full = shadowOf(store).getNextStartedActivity();
        assertEquals(sticker.getAbsolutePath(), full.getStringExtra("path"));
        FullScreenViewActivity viewer = (FullScreenViewActivity) start(full).get();
        assertEquals(40, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ivFullScreen)).getDrawable()).getBitmap().getWidth());

        // A title that would lead outside the category folder is refused: nothing is written.
        com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel escaping = new com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel();
        escaping.setTitle("../../escape_");
        escaping.setUrlF(((com.quavidor.pip.camera.pip.collage.maker.object.PhotoModel) row(rv, 0).findViewById(R.id.rlSecond).getTag()).getUrlF());
        escaping.setCatName("Smiley");
        escaping.setImageStoringPath(Constant.DOWNLOAD_PATH_STICKER);
        while (shadowOf(store).getNextStartedActivity() != null) {
            // Drops the starts recorded so far.
        }
        emoji.SetUrlData(row(rv, 0).findViewById(R.id.rlSecond), escaping, 0, 2);
        Thread.sleep(300);
        waitFor("any download to finish", () -> true);
        assertFalse(new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "../../escape_f.png").exists());
        assertNull(shadowOf(store).getNextStartedActivity());

        row(rv, 0).findViewById(R.id.tvMore).performClick();
        StickerCategoryListActivity album = (StickerCategoryListActivity) start(shadowOf(store).getNextStartedActivity()).get();
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.rvAll);
        waitFor("the album grid", () -> grid.getAdapter().getItemCount() == 5 && grid.findViewHolderForAdapterPosition(4) != null);
        final File fifth = new File(Constant.DOWNLOAD_PATH_STICKER + "Smiley", "s5_f.png");
        row(grid, 4).performClick();
        waitFor("the album sticker download", () -> fifth.length() > 0
                && row(grid, 4).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        row(grid, 4).performClick();
        assertEquals(fifth.getAbsolutePath(), shadowOf(album).getNextStartedActivity().getStringExtra("path"));
    }
}
