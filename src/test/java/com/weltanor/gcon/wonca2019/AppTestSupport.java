package com.weltanor.gcon.wonca2019;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.Security.ShortProgramme;
import com.weltanor.gcon.wonca2019.stubs.CongressServer;
import com.weltanor.gcon.wonca2019.stubs.SignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the server stand-in, nobody signed in and no programme stored at
 * the start, and following the screens a user opens.
 */
public abstract class AppTestSupport {

    protected CongressServer server;

    @Before
    public void startServer() throws Exception {
        server = new CongressServer();
        Settings.MarketplaceServer = server.getUrl();
        Settings.EventServer = server.getUrl();
        Settings.ProgrammeWithoutHalls = false;
        SignIn.signIn(0);
        ShortProgramme.getInstance().setIdDay(0);
        ShortProgramme.getInstance().setIdHall(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The app as a launcher starts it.
     */
    protected static Navigation launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(Navigation.class, intent);
    }

    /**
     * Posts an action to the server stand-in as the given participant, as the app does.
     */
    protected JSONObject post(long user, String... params) throws Exception {
        StringBuilder form = new StringBuilder("database=" + Settings.DB + "&user=" + user);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/marketplace.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The screen the app started last, started as Android would; fails when none was.
     */
    @SuppressWarnings("unchecked")
    protected static Activity follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Clicks a view and returns the screen it opens.
     */
    protected static Activity click(Activity activity, int id) throws Exception {
        idle();
        assertTrue(activity.findViewById(id).performClick());
        return follow();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as answers from the server arrive.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * The texts of each row a list shows, laid out on a large screen.
     */
    protected static List<String> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                text.append(text.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
            }
        }
        return text.toString();
    }
}
