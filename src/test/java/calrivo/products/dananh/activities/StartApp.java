/*
 * Asserts nothing: its result is the printed lines and the image file, and it fails only if
 * launching, drawing or writing throws.
 */
package calrivo.products.dananh.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: opens the launcher screen against the web-service stand-in, prints
 * its texts and writes its picture to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Screens {

    @Test
    public void start() throws Exception {
        System.out.println("Web service stand-in: " + service.url);
        MH01_DangNhapActivity launcher = launch(MH01_DangNhapActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View screen = launcher.getWindow().getDecorView();
        System.out.println("Screen " + launcher.getLocalClassName() + ": " + texts(screen));
        // The bitmap takes its size from the decor view, which setup has already laid out. In
        // NATIVE graphics mode draw produces real pixels, and PNG ignores the quality of 100
        // because it is lossless.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }
}
