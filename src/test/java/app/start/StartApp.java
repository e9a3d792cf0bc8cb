/*
 * Starts the app as its launcher would and records what the first screen shows. It starts a local
 * exchange server with fixed keys and a rates server with EUR and GBP rates, and publishes their
 * URLs as system properties. It then resolves the package's launcher activity and builds it with
 * its intent. For a fixed time it runs the main looper, following every explicit activity start to
 * the newest activity. Finally it prints that activity's visible text and draws its decor view
 * into target/start.png.
 */
package app.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.exchange.ExchangeServer;
import standin.rates.RatesServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command: runs the manifest's launcher under Robolectric, follows the activities
 * it starts, lets the main looper run, prints the visible text of the screen and writes a PNG of it.
 * The stand-in exchange and fiat rates servers run on this machine and the app's exchange and rates
 * URL settings point at them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Lets the start run as a plain program: it prints each failure's trace and exits with status
     * 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ExchangeServer exchange = new ExchangeServer("start-access-key", "start-secret-key");
        exchange.start();
        // The URL goes into a system property before the launcher is built, so the app's start
        // already uses the local server.
        System.setProperty("exchange.url", exchange.url());
        RatesServer rates = new RatesServer();
        rates.setRate("EUR", 0.92);
        rates.setRate("GBP", 0.79);
        rates.start();
        System.setProperty("rates.url", rates.url());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        // Resolving MAIN with CATEGORY_LAUNCHER restricted to this package finds the manifest's
        // entry activity; with none declared there is nothing to start.
        if (launchers.isEmpty())
            throw new IllegalStateException("The manifest names no launcher activity yet.");
        // When several activities match, only the first one returned is started.
        Activity activity = launch(Class.forName(launchers.get(0).activityInfo.name), intent);
        // 50 rounds, each moving the looper clock 100 ms, so delayed work scheduled up to about 5
        // s ahead runs. The real 20 ms sleep lets other threads post their results in between.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only explicit intents are followed; an intent without a component is ignored.
            if (next != null && next.getComponent() != null)
                activity = launch(Class.forName(next.getComponent().getClassName()), next);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printText(root);
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured root still yields a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Class<?> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // shown.
        return Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
    }

    private static void printText(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and whitespace-only text is left out of the printout.
            if (text != null && text.toString().trim().length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
    }
}
