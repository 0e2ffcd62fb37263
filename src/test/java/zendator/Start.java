package zendator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import zendator.org.Home;
import zendator.org.MainActivity;

/**
 * The start command (README): starts the backend stand-in, launches the launcher activity with
 * its permissions granted, follows it to the first screen a user sees, prints the texts of the
 * visible views and saves a picture of the screen as target/start.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        grantPermissions();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home home = follow(splash, Home.class);
        try {
            waitFor(() -> home.findViewById(zendator.org.R.id.txtNoFound).getVisibility() != View.VISIBLE);
        } catch (AssertionError offline) {
            System.out.println("(no menu from the backend)");
        }
        View screen = home.getWindow().getDecorView();
        System.out.println("=== " + home.getClass().getSimpleName() + "\n" + texts(screen));
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png");
    }
}
