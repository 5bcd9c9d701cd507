package com.mitero.roov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mitero.roov.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as the Android host would (README: "Start the program"): the launcher activity of the manifest,
 * then each activity the app asks for, with the stand-in server running; a screenshot of each screen goes to
 * target/screens. On the onboarding it pages to the end and taps continue, as a first-time user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends StandInTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shot(activity, "1-splash");
        // Two screens follow the splash. Each one is built from the intent that the previous
        // screen started.
        for (int screen = 2; screen <= 3; screen++) {
            // A copy is needed for the lambda, which can only capture an effectively final
            // variable.
            Activity current = activity;
            waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idleFor(3000);
            shot(activity, screen + "-" + activity.getClass().getSimpleName());
            ViewPager pager = activity.findViewById(R.id.vpOnBoarding);
            if (pager != null) {
                // Continue is tapped from the last page, as it would be after paging through.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                activity.findViewById(R.id.btnOnBoardingContinueRoov).performClick();
            }
        }
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
