/*
 * Checks a fresh start from the splash screen, as the launcher does it. The test builds the splash
 * activity and advances the main looper so its hand-off runs. It then follows the next started
 * activity to the login screen. Finally it draws that screen's whole window into a PNG under
 * target and checks that the login label is among the visible texts. NATIVE graphics mode is what
 * makes the drawing produce real pixels.
 */
package com.dalderix.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalderix.student.activity.LoginActivity;
import com.dalderix.student.activity.SplashActivity;
import com.dalderix.student.global.GlobalAppConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as the launcher does it; the README's start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void freshInstallStartsAtLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main-looper clock by two seconds, so tasks the splash posted with a
        // delay up to that long run before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        LoginActivity login = next(splash, LoginActivity.class);

        View root = login.getWindow().getDecorView();
        System.out.println("Stand-in server: " + GlobalAppConfiguration.BASE_URL);
        System.out.println("Screen: " + login.getClass().getSimpleName() + " " + texts(root));
        // Bitmap.createBitmap throws on a zero width or height, so this relies on setup() having
        // already laid out the login window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(texts(root).contains(login.getString(R.string.login)));
    }
}
