/*
 * Checks the main menu. It verifies that the bundled database is present and is copied only when
 * the file is missing, and that each entry opens its screen with the matching title. It also
 * checks that registration-only entries refuse a participant who is not registered, and that a
 * screen's usual menu leads back to the menu. Entries are clicked on one launched Navigation, and
 * follow() builds whatever screen was requested last. So each step checks only the screen its own
 * click started, and SignIn changes take effect on the next click.
 */
package com.weltanor.gcon.wonca2019;

import android.app.Activity;

import com.weltanor.gcon.wonca2019.Activities.Market.MainMarket;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Activities.Networking.Networking;
import com.weltanor.gcon.wonca2019.Activities.News;
import com.weltanor.gcon.wonca2019.Activities.Poster.Posters;
import com.weltanor.gcon.wonca2019.Activities.Programme.Personal;
import com.weltanor.gcon.wonca2019.Activities.Programme.ProgramActivity;
import com.weltanor.gcon.wonca2019.Activities.Questions.QuestionGroup;
import com.weltanor.gcon.wonca2019.Activities.SendFeedback;
import com.weltanor.gcon.wonca2019.Activities.Speakers;
import com.weltanor.gcon.wonca2019.Activities.Survey.Survey;
import com.weltanor.gcon.wonca2019.Activities.Timeline;
import com.weltanor.gcon.wonca2019.Activities.Voting.SelectVoting;
import com.weltanor.gcon.wonca2019.Library.DatabaseHandler;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.stubs.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestSupport {

    @Test
    public void startCopiesTheDatabaseAndShowsTheMainMenu() {
        // The database file already exists before any screen has been launched.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(Settings.DB).exists());
        Navigation navigation = launch();
        // texts() joins every non-empty TextView under the content view with " | " in child order,
        // so this checks both the entry labels and their order.
        assertEquals("Program | Časová osa | Můj program | Postery | Řečníci | Dotazník | Otázky | Hlasování"
                + " | O kongresu | Networking | Novinky | Kontaktovat organizátora | Tržiště",
                texts(navigation.findViewById(android.R.id.content)));
    }

    @Test
    public void databaseIsCopiedOnlyWhenMissing() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(Settings.DB);
        // Overwriting the file with a few bytes that are not a database shows that createDataBase
        // leaves an existing file alone.
        Files.write(file.toPath(), "kept".getBytes());
        DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).createDataBase();
        assertEquals("kept", new String(Files.readAllBytes(file.toPath())));

        assertTrue(file.delete());
        // After the file is deleted, a new handler copies it back, and reading the date of day 2
        // proves the copy is the bundled database.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).createDataBase();
        assertEquals("2019-06-27", new DatabaseHandler(RuntimeEnvironment.getApplication()).getDateById(2));
    }

    @Test
    public void eachEntryOpensItsScreenWithItsTitle() throws Exception {
        // Participant 1 is signed in, so the registration-only entries open their screens too.
        SignIn.signIn(1);
        Navigation navigation = launch();
        Object[][] entries = {
                {R.id.programme, ProgramActivity.class, "Program"},
                {R.id.timeline, Timeline.class, "Časová osa"},
                {R.id.personal, Personal.class, "Můj program"},
                {R.id.posters, Posters.class, "Postery"},
                {R.id.speakers, Speakers.class, "Řečníci"},
                {R.id.survey, Survey.class, "Dotazník"},
                {R.id.questions, QuestionGroup.class, "Otázky"},
                {R.id.voting, SelectVoting.class, "Hlasování"},
                {R.id.networking, Networking.class, "Networking"},
                {R.id.news, News.class, "Novinky"},
                {R.id.contact, SendFeedback.class, "Kontaktovat organizátora"},
                {R.id.marketplace, MainMarket.class, "Tržiště"}};
        // Each entry pairs a view id with its screen class and title; click() follows the screen
        // that click started, so the entries are checked one at a time.
        for (Object[] entry : entries) {
            Activity screen = click(navigation, (Integer) entry[0]);
            assertEquals(entry[1], screen.getClass());
            assertEquals(entry[2], screen.getTitle().toString());
        }
    }

    @Test
    public void registrationEntriesRefuseWithoutARegisteredParticipant() throws Exception {
        Navigation navigation = launch();
        // Signing in only after launch shows the check runs on each click rather than when the
        // menu is built.
        SignIn.signIn(99);
        for (int id : new int[]{R.id.survey, R.id.questions, R.id.voting, R.id.networking}) {
            // The toast record is cleared on each pass, so a missing toast for a later entry
            // cannot be hidden by an earlier one.
            ShadowToast.reset();
            navigation.findViewById(id).performClick();
            assertNull(shadowOf(navigation).getNextStartedActivity());
            assertEquals("Tato část je jen pro přihlášené účastníky", ShadowToast.getTextOfLatestToast());
        }
        // User 0, as setup leaves it, can still reach the contact screen, which needs no
        // registration.
        SignIn.signIn(0);
        assertEquals(SendFeedback.class, click(navigation, R.id.contact).getClass());
    }

    @Test
    public void usualMenuGoesBackOrToTheMainMenu() throws Exception {
        Activity timeline = click(launch(), R.id.timeline);
        // The showMenu item starts Navigation and also finishes the current screen.
        shadowOf(timeline).clickMenuItem(R.id.showMenu);
        assertEquals(Navigation.class, follow().getClass());
        assertTrue(timeline.isFinishing());
    }
}
