package com.quavidor.pip.camera.pip.collage.maker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidor.pip.camera.pip.collage.maker.pipmodule.PIPStoreActivity;
import com.quavidor.pip.camera.pip.collage.maker.pipmodule.fragments.PopularFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: the launcher under Robolectric with the stub server up, a photo
 * picked and the store opened, printing what each screen shows. Run it as the README says; its
 * name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppTestSupport {

    @Test
    public void launcherOpensTheStore() throws Exception {
        PIPStoreActivity store = openStoreFromLauncher();
        print("Launcher", main);
        final RecyclerView rvPopular = store.findViewById(R.id.rvPopular);
        waitFor("the popular rows", () -> PopularFragment.categoryIndex == 2 && rvPopular.findViewHolderForAdapterPosition(1) != null);
        print("Store, after picking a photo", store);
    }

    private static void print(String title, Activity activity) {
        System.out.println("==== " + title + " (" + activity.getClass().getSimpleName() + ")");
        describe(activity.getWindow().getDecorView(), "");
    }

    private static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + (view instanceof RecyclerView ? "  | " : ""));
            }
        }
    }
}
