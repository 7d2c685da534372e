/*
 * Runs as a JUnit test: it loads the seed file into the test server, builds the activity the
 * package's launch intent names, prints that screen's texts and renders it to a PNG. The fixed
 * 360x640dp qualifiers and native graphics mode make the picture a real rendering at a known size.
 */
package com.dalvenix.shipg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The start command (see README): the stand-in server with the seed, then the launcher activity
 * that the manifest names, under Robolectric. Prints the screen's texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        server.load(Paths.get("stubs/server/seed.txt"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalvenix.shipg");
        // asSubclass fails with ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        until(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Server: " + server.url() + " (accounts demo / 123456, shop / 123456)");
        System.out.println("Screen " + launcher.getSimpleName() + ": " + texts(root));
        // setup has laid out the window at the configured size; createBitmap would throw on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; the quality value 100 is ignored for lossless
        // PNG.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
