package com.quavidor.pip.camera.pip.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quavidor.pip.camera.pip.collage.maker.activity.PIP2PhotosActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.DownloadImgManager;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the stub server, the app's static state reset between tests, and
 * the launcher's start as a user goes through it.
 */
public abstract class AppTestSupport {

    protected MainActivity main;

    @Before
    public void startServerAndResetApp() throws Exception {
        StubServer.start();
        Constant.IS_POPULAR_DATA_CALLED = false;
        Constant.IS_STICKER_DATA_CALLED = false;
        Constant.arrTabLoaded.clear();
        PopularFragment.categoryIndex = 0;
        PopularFragment.imageCallCount = 0;
        PopularFragment.populerAdapter = null;
        // The app's folders are fixed when Constant loads, so they outlive a test: empty them.
        delete(new File(Constant.BASE_DOWNLOAD_PATH));
        delete(new File(Constant.SAVED_IMG_PATH));
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** A URL whose answer breaks off after 10 bytes, as when the network drops mid-download. */
    public static String cutShortUrl() throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread answers = new Thread(() -> {
            for (int i = 0; i < 20; i++) {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
                } catch (Exception e) {
                    return;
                }
            }
        });
        answers.setDaemon(true);
        answers.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";
    }

    /** A photo file as the gallery would hand it over. */
    public static File makePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Starts the launcher, picks a photo there and returns the store that it opens. */
    protected PIPStoreActivity openStoreFromLauncher() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPickPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(makePhoto())));
        return (PIPStoreActivity) start(shadowOf(main).getNextStartedActivity()).get();
    }

    /** From the launcher: downloads and applies the second Magazine frame in the store. */
    protected PIP2PhotosActivity openFrameScreenFromLauncher() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        final RecyclerView rvPopular = store.findViewById(R.id.rvPopular);
        waitFor("the popular rows", () -> PopularFragment.categoryIndex == 2 && rvPopular.findViewHolderForAdapterPosition(0) != null);
        row(rvPopular, 0).findViewById(R.id.rlSecond).performClick();
        DownloadImgManager.btnDownloadApply.performClick();
        waitFor("the download", () -> DownloadImgManager.isApply);
        DownloadImgManager.btnDownloadApply.performClick();
        final PIP2PhotosActivity frame = (PIP2PhotosActivity) start(shadowOf(main).getNextStartedActivity()).get();
        final RecyclerView gridFrame = frame.findViewById(R.id.gridFrame);
        waitFor("the theme row", () -> gridFrame.getAdapter() != null && gridFrame.findViewHolderForAdapterPosition(1) != null);
        return frame;
    }

    /** Presses done on the frame screen and returns the editor intent that it starts. */
    protected static Intent pressDone(final PIP2PhotosActivity frame) throws Exception {
        lastStartedForResult(frame);
        frame.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        waitFor("the saved picture", () -> shadowOf(frame).peekNextStartedActivityForResult() != null);
        return lastStartedForResult(frame);
    }

    /** Builds the activity that an intent names, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent of the latest start for result, dropping those recorded before it. */
    public static Intent lastStartedForResult(Activity activity) {
        Intent last = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = next.intent;
        }
        return last;
    }

    /** The view of a list's row, after the pending layout has run. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
