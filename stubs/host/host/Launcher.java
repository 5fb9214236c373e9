// Stands in for the device's home-screen launcher on a phone-sized screen, run under Robolectric: it starts the server stand-ins of
// stubs/ on this machine, launches the app from the launch intent that Android's launcher uses (MAIN/LAUNCHER,
// new task), follows the screens that a trampoline activity opens before it finishes (RootActivity), and
// writes a PNG of the screen the app shows (-Dscreen=<file>, default target/screen.png).
// Run: mvn -q test -Dtest=Launcher
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void launch() throws Exception {
        ContentServer.start();
        DistanceServer.start();
        Application application = RuntimeEnvironment.getApplication();
        PlayBillingService.install(application);

        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = start(intent);
        while (activity.isFinishing()) {
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next == null) break;
            activity = start(next);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File file = new File(System.getProperty("screen", "target/screen.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " written to " + file.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
