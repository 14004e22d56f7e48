/*
 * Launches MultiViewActivity under Robolectric on a 360 by 640 dp screen with native graphics. It
 * prints the title, the subtitle and every visible non-empty text, then saves the drawn decor view
 * as a PNG. Both the print walk and the drawing need the window laid out, which visible() brings
 * about.
 */
package com.dorvinex.booknboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.dorvinex.booknboard.ui.MultiViewActivity;

/**
 * The start, not a test: launches the launcher activity as Android would (created, resumed,
 * visible), prints the texts on the screen and writes target/screen.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle() + " / " + activity.getSupportActionBar().getSubtitle());
        print(root);
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
