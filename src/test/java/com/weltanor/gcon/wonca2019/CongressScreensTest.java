/*
 * Drives screens reached from the main menu, and the notification broadcast receiver, through
 * Robolectric and checks what each one shows. The extras test loops over both buttons of the "O
 * kongresu" dialog, reopening the dialog on each pass and following the HTML_2 screen it starts
 * down to the asset its WebView loaded. The speakers test follows a list row to
 * PresentationsActivity. The broadcast test sends an intent straight to NotificationPublisher and
 * inspects the notification that gets posted. Every test relies on AppTestSupport having started
 * the server and reset sign-in and the stored programme pick beforehand.
 */
package com.weltanor.gcon.wonca2019;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.weltanor.gcon.wonca2019.Activities.HTML_2;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Activities.Programme.PresentationsActivity;
import com.weltanor.gcon.wonca2019.Library.NotificationPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CongressScreensTest extends AppTestSupport {

    @Test
    public void extrasDialogOpensBothPages() throws Exception {
        Navigation navigation = launch();
        // Each pair holds the expected screen title and asset file name, and index i also picks
        // the i-th dialog button, so the order here must match the order of the dialog's buttons.
        String[][] pages = {{"Informace", "Informace.html"}, {"Společenský večer", "Spolecenskyvecer.html"}};
        for (int i = 0; i < pages.length; i++) {
            // The extras view is clicked on every pass, so getLatestAlertDialog returns a dialog
            // opened for this pass and not the one clicked before.
            navigation.findViewById(R.id.extras).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("O kongresu", shadowOf(dialog).getTitle().toString());
            ViewGroup buttons = (ViewGroup) shadowOf(dialog).getView();
            assertEquals("Obecné informace | Společenský večer", texts(buttons));
            buttons.getChildAt(i).performClick();

            Activity page = follow();
            assertEquals(HTML_2.class, page.getClass());
            assertEquals(pages[i][0], page.getTitle().toString());
            WebView webView = page.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[i][1], shadowOf(webView).getLastLoadedUrl());
            // Reading one byte proves the asset ships with the app and is not empty;
            // AssetManager.open throws if the file is absent.
            assertTrue(page.getAssets().open(pages[i][1]).read() > 0);
        }
    }

    @Test
    public void speakerOpensTheirPresentations() throws Exception {
        Activity speakers = click(launch(), R.id.speakers);
        ListView list = speakers.findViewById(R.id.list);
        assertEquals(Arrays.asList("Eva Dvořáková", "Jana Nováková", "Martin Černý", "Petr Svoboda"), rows(list));

        // Index 1 is the second of the four sorted names. rows() has already measured and laid out
        // the list, so that child view exists to be clicked.
        list.getChildAt(1).performClick();
        Activity presentations = follow();
        assertEquals(PresentationsActivity.class, presentations.getClass());
        assertEquals("Jana Nováková", presentations.getTitle().toString());
        assertEquals(Arrays.asList("Všeobecné lékařství dnes", "Péče o seniory"),
                rows(presentations.findViewById(R.id.list)));
    }

    @Test
    public void broadcastShowsANotificationThatOpensTheMenu() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra("title", "Změna programu");
        intent.putExtra("message", "Sekce začíná v 10:00");
        context.sendBroadcast(intent);
        // The looper is run so the receiver's work has finished before the notification manager is
        // read.
        idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Změna programu", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sekce začíná v 10:00", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent must target Navigation, so tapping the notification
        // opens the main menu.
        assertEquals(Navigation.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
