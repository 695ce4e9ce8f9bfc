package com.selbetia.vcodeinfosystems.vbc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the launcher activity with the news-portal stand-in
 * serving, and saves a screenshot of its screen once the list has loaded. The README's start command
 * runs it; the test command leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends WithPortal {

    @Test
    public void start() throws Exception {
        Home home = launch();
        // Glide's row images arrive after some seconds
        long imagesDue = System.currentTimeMillis() + 5000;
        idleUntil(() -> System.currentTimeMillis() > imagesDue);

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
