package app.start;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (`mvn -q -Pstart test`): starts the app from its launcher under
 * Robolectric, accepts the EULA on a first start, and writes the main screen it reaches to
 * target/start/ (screen.txt and screen.png). Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver().launch().settle();
        if (driver.dialog() instanceof androidx.appcompat.app.AlertDialog) {
            System.out.println("Alert: " + driver.visibleTexts());
            driver.press(DialogInterface.BUTTON_POSITIVE);
        }
        File out = new File(System.getProperty("start.out", "target/start"));
        driver.write(out);
        System.out.println("Main screen written to " + out.getAbsolutePath() + ":");
        System.out.println(new String(java.nio.file.Files.readAllBytes(new File(out, "screen.txt").toPath()), "UTF-8"));
    }
}
