/*
 * Follows sticker packs from the editor's More button through the paged online list, a pack's
 * detail and its download, and back to the editor as a new tab, then checks the packs screen
 * without network. The test hands each result back itself with receiveResult, in the order detail,
 * packs, editor, and each step depends on the one before it.
 */
package com.quavidor.pip.camera.pip.collage.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.activity.DownloadActivity;
import com.quavidor.pip.camera.pip.collage.maker.activity.StickerDownloadDetailActivity;
import com.quavidor.pip.camera.pip.collage.maker.adapter.DownloadStickerGridAdapter;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest extends AppTestSupport {

    @Test
    public void onlinePacksPageOnScrollAndADownloadedPackBecomesAnEditorTab() throws Exception {
        // The editor opens from a saved frame with no sticker tabs, since no pack is on disk yet.
        EditActivity editor = (EditActivity) start(pressDone(openFrameScreenFromLauncher())).get();
        assertEquals(0, ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabCount());
        editor.findViewById(R.id.btnMoreSticker).performClick();
        Intent packsIntent = lastStartedForResult(editor);
        final DownloadActivity packs = (DownloadActivity) start(packsIntent).get();
        final RecyclerView grid = packs.findViewById(R.id.gridSticker);
        waitFor("the first page", () -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
        // The first page holds seven rows: a header at position 0, then packs from position 1.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(DownloadStickerGridAdapter.VIEW_TYPE_HEADER, grid.getAdapter().getItemViewType(0));
        assertEquals(DownloadStickerGridAdapter.VIEW_TYPE_ITEM, grid.getAdapter().getItemViewType(1));
        assertEquals("Pack 1", ((TextView) row(grid, 1).findViewById(R.id.tvName)).getText().toString());

        // Scrolling to the end appends a loading row at position 7.
        grid.scrollBy(0, 5000);
        assertEquals(DownloadStickerGridAdapter.VIEW_TYPE_LOADING, grid.getAdapter().getItemViewType(7));
        // A page that fails takes its loading row away; the answer on its way still lands.
        packs.new getProductListResponseHandler().onFailure(0, null, null, new IOException("network lost"));
        // Calling the failure handler directly removes that row, which brings the count back to
        // seven. The page request already sent still adds two rows, making nine, and the last of
        // them has view type 0.
        assertEquals(7, grid.getAdapter().getItemCount());
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 9 && grid.getAdapter().getItemViewType(8) == 0);
        grid.scrollBy(0, 5000);
        // An empty third page leaves nine rows, and scrolling up and down again asks for nothing
        // more.
        waitFor("the empty last page", () -> grid.getAdapter().getItemCount() == 9);
        grid.scrollBy(0, -100);
        grid.scrollBy(0, 100);
        assertEquals(9, grid.getAdapter().getItemCount());

        // Bringing position 1 back on screen lets row() find its holder before the tap.
        grid.scrollToPosition(1);
        waitFor("the first pack on screen", () -> grid.findViewHolderForAdapterPosition(1) != null);
        row(grid, 1).performClick();
        Intent detailIntent = lastStartedForResult(packs);
        ActivityController<? extends Activity> detailController = start(detailIntent);
        final StickerDownloadDetailActivity detail = (StickerDownloadDetailActivity) detailController.get();
        final RecyclerView stickers = detail.findViewById(R.id.gridSticker);
        waitFor("the pack detail", () -> stickers.findViewHolderForAdapterPosition(2) != null);
        // The detail lists three rows: a header with the pack's name and description, then two
        // stickers. The download writes those stickers as 1.png and 2.png into a folder named
        // after the pack under the sticker path.
        assertEquals(3, stickers.getAdapter().getItemCount());
        assertEquals("Pack 1", ((TextView) row(stickers, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Stickers of pack 1", ((TextView) row(stickers, 0).findViewById(R.id.tvDesc)).getText().toString());

        detail.findViewById(R.id.btnDownload).performClick();
        // The detail finishes itself when the download is done, with RESULT_OK.
        waitFor("the pack download", detail::isFinishing);
        File folder = new File(Constant.getStickerPath(detail), "Pack 1");
        assertTrue(new File(folder, "1.png").length() > 0);
        assertTrue(new File(folder, "2.png").length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The detail's result makes the packs screen finish with RESULT_OK and no data. That
        // result in turn gives the editor one tab titled Pack 1.
        shadowOf(packs).receiveResult(detailIntent, Activity.RESULT_OK, null);
        assertTrue(packs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(packs).getResultCode());
        shadowOf(editor).receiveResult(packsIntent, Activity.RESULT_OK, null);
        TabLayout tabs = editor.findViewById(R.id.tabLayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Pack 1", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tital)).getText().toString());
        assertNull(shadowOf(packs).getResultIntent());
    }

    @Test
    public void withoutNetworkThePacksScreenMakesNoRequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Started with no network, the packs screen builds no list adapter and shows no progress
        // dialog, even after the looper idles once.
        DownloadActivity packs = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor("a moment", () -> true);
        assertNull(((RecyclerView) packs.findViewById(R.id.gridSticker)).getAdapter());
        assertNull(ShadowProgressDialog.getLatestDialog());
    }
}
