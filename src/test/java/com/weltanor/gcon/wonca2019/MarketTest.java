/*
 * Exercises the marketplace screens against the server from AppTestSupport. Ads are inserted or
 * read directly through post, then MainMarket, CreateAd and AdsDetail are driven and what they
 * show is compared with what the server holds. The screens load data asynchronously, so tab waits
 * until the first row contains an expected text and detail waits until the ad name appears. Each
 * test signs in participant 1 first, so the getAds and getMyAds posts made as user 1 reflect what
 * that participant sees. Two tests hold the server object's monitor so requests go unanswered,
 * which lets them see screen state before data arrives.
 */
package com.weltanor.gcon.wonca2019;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanor.gcon.wonca2019.Activities.Market.AdsDetail;
import com.weltanor.gcon.wonca2019.Activities.Market.CreateAd;
import com.weltanor.gcon.wonca2019.Activities.Market.MainMarket;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Activities.Networking.messages;
import com.weltanor.gcon.wonca2019.Activities.Programme.ParticipantActivity;
import com.weltanor.gcon.wonca2019.stubs.SignIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarketTest extends AppTestSupport {

    /**
     * Inserts an offer (type "o") in topic 1 for any user id, without going through the app, and
     * returns the id the server assigned to it.
     */
    private long insertAd(long user, String name) throws Exception {
        return post(user, "action", "insertAd", "name", name, "description", "Málo používaný",
                "type", "o", "topic", "1").getLong("id");
    }

    /**
     * Returns the ads array for a listing action such as getAds or getMyAds, as the given user
     * would see it.
     */
    private JSONArray ads(long user, String action) throws Exception {
        return post(user, "action", action).getJSONArray("ads");
    }

    /**
     * The rows of the tab shown, once the server has answered.
     */
    private static List<String> tab(Activity market, String first) throws Exception {
        // Checking that the first row contains the expected text, rather than only that the list
        // is non-empty, keeps a stale tab or an old placeholder from passing the wait.
        waitFor(() -> {
            List<String> rows = rows(market.findViewById(R.id.recyclerView));
            return !rows.isEmpty() && rows.get(0).contains(first);
        });
        // The list is laid out again after the wait, so the returned rows show its final state.
        return rows(market.findViewById(R.id.recyclerView));
    }

    private static Activity detail(long id) throws Exception {
        // The id is passed as a String extra, which is how the row click in
        // ownerDisablesEnablesAndDeletesTheirAd reaches the same screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsDetail.class).putExtra("id", String.valueOf(id));
        Activity detail = start(AdsDetail.class, intent);
        // A non-empty title field is the sign that the server's answer has reached the screen.
        waitFor(() -> ((TextView) detail.findViewById(R.id.nameTitle)).length() > 0);
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void adCreatedInTheFormIsListedInAllAndMine() throws Exception {
        // Participant 1 is viewing while participant 2 owns the one existing ad, so the All tab
        // lists it and the Mine tab holds only its placeholder.
        SignIn.signIn(1);
        insertAd(2, "Prodám EKG");
        Navigation navigation = launch();
        Activity market = click(navigation, R.id.marketplace);
        List<String> all = tab(market, "Prodám EKG");
        assertEquals(1, all.size());
        // The pattern follows texts(), which joins a row's non-empty TextViews with " | ". The
        // character class accepts any date-time format before the author's name.
        assertTrue(all.get(0), all.get(0).matches("x \\| Prodám EKG \\| Vybavení ordinace \\| [0-9.: ]+  Petr Svoboda"));

        market.findViewById(R.id.myAccount).performClick();
        // A one-element list prints as "[text]", so this checks that the Mine tab shows nothing
        // but the placeholder.
        assertEquals("[Žádné inzeráty]", tab(market, "Žádné inzeráty").toString());

        Activity form = click(market, R.id.addAd);
        assertEquals(CreateAd.class, form.getClass());
        Spinner topic = form.findViewById(R.id.topic);
        // Sending only goes through once the three topics have loaded and the server reports
        // networking enabled for participant 1. Clicking earlier takes the path covered by
        // sendingBeforeTheTopicsArriveAsksForATopic.
        waitFor(() -> topic.getCount() == 3 && server.isNetworkingEnabled(1));
        View send = form.findViewById(R.id.addAd);
        send.performClick();
        // The name is validated before the description, and the zero count below confirms that
        // neither refused attempt stored anything.
        assertEquals("Vyplňte název", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("Hledám zástup");
        send.performClick();
        assertEquals("Vyplňte popis", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ads(1, "getMyAds").length());

        ((EditText) form.findViewById(R.id.description)).setText("Na červenec");
        ((Spinner) form.findViewById(R.id.type)).setSelection(1);
        // Position 1 in the type and topic spinners leads to type "d" and topic "Zástup v
        // ordinaci" in the stored ad, as checked below.
        topic.setSelection(1);
        send.performClick();
        // Waiting for the form to finish lets the insert complete before the toast and the
        // server's list are checked.
        waitFor(form::isFinishing);
        assertEquals("Inzerát byl vložen", ShadowToast.getTextOfLatestToast());
        JSONObject ad = ads(1, "getMyAds").getJSONObject(0);
        // Joining the fields into one string checks name, type code, topic name and active flag in
        // a single assertion; a new ad comes back with active 1.
        assertEquals("Hledám zástup d Zástup v ordinaci 1",
                ad.getString("name") + " " + ad.getString("type") + " " + ad.getString("topic") + " " + ad.getInt("active"));

        // Opening the marketplace again from the menu loads both tabs afresh: All now holds two
        // ads with the new one first, and Mine holds one.
        Activity again = click(navigation, R.id.marketplace);
        assertTrue(tab(again, "Hledám zástup").get(0).startsWith("y | Hledám zástup | Zástup v ordinaci"));
        assertEquals(2, tab(again, "Hledám zástup").size());
        again.findViewById(R.id.myAccount).performClick();
        assertEquals(1, tab(again, "Hledám zástup").size());
    }

    @Test
    public void ownerDisablesEnablesAndDeletesTheirAd() throws Exception {
        // The signed-in participant owns the ad, so the detail screen shows delete and its reply
        // button switches the ad on or off.
        SignIn.signIn(1);
        long id = insertAd(1, "Prodám EKG");
        Activity market = click(launch(), R.id.marketplace);
        tab(market, "Prodám EKG");
        ((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity detail = follow();
        waitFor(() -> text(detail, R.id.nameTitle).equals("Prodám EKG"));
        assertEquals("Málo používaný | Nabídka | Vybavení ordinace", text(detail, R.id.description)
                + " | " + text(detail, R.id.typeText) + " | " + text(detail, R.id.topic));
        // The owner sees the delete button. For another participant's ad it is GONE, as
        // anotherParticipantsAdOffersReply checks.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.deleteButton).getVisibility());

        // The author button opens the owner's participant screen. The detail screen is reused
        // afterwards, since the click only started another screen.
        Activity author = click(detail, R.id.authorButton);
        assertEquals(ParticipantActivity.class, author.getClass());
        assertEquals("Jana Nováková", text(author, R.id.name));

        // For the owner of an active ad the reply button carries the disable label, and pressing
        // it finishes the screen.
        assertEquals("Deaktivovat", text(detail, R.id.msgText));
        detail.findViewById(R.id.replyButton).performClick();
        waitFor(detail::isFinishing);
        // The deactivated ad drops out of getAds but stays in getMyAds with active 0.
        assertEquals(0, ads(1, "getAds").length());
        assertEquals(0, ads(1, "getMyAds").getJSONObject(0).getInt("active"));

        market.findViewById(R.id.myAccount).performClick();
        tab(market, "Prodám EKG");
        TextView row = ((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.text);
        // In the Mine tab the inactive ad's row is drawn in the TextDefault colour.
        assertEquals(market.getColor(R.color.TextDefault), row.getCurrentTextColor());

        // The screen is opened directly with the ad id and now offers to reactivate the ad.
        Activity disabled = detail(id);
        assertEquals("Aktivovat", text(disabled, R.id.msgText));
        disabled.findViewById(R.id.replyButton).performClick();
        waitFor(disabled::isFinishing);
        // After reactivation the ad is listed in getAds again.
        assertEquals(1, ads(1, "getAds").length());

        Activity enabled = detail(id);
        enabled.findViewById(R.id.deleteButton).performClick();
        waitFor(enabled::isFinishing);
        // Deleting removes the ad from the owner's own list as well, not only from getAds.
        assertEquals(0, ads(1, "getMyAds").length());
    }

    @Test
    public void anotherParticipantsAdOffersReply() throws Exception {
        SignIn.signIn(1);
        // Participant 2 owns the ad, so participant 1 is offered the author and reply buttons
        // instead of delete.
        Activity detail = detail(insertAd(2, "Prodám EKG"));
        assertEquals("Petr Svoboda", text(detail, R.id.authorText));
        assertEquals("Odpovědět", text(detail, R.id.msgText));
        assertEquals(View.GONE, detail.findViewById(R.id.deleteButton).getVisibility());

        Activity thread = click(detail, R.id.replyButton);
        assertEquals(messages.class, thread.getClass());
        assertEquals("Petr Svoboda", thread.getTitle().toString());
        // Reply opens the author's message thread and passes the author's id as a long extra.
        assertEquals(2L, thread.getIntent().getExtras().getLong("participant_id"));
        // The message box is prefilled with the ad name followed by "| ".
        assertEquals("Prodám EKG| ", text(thread, R.id.message));
        waitFor(() -> server.isNetworkingEnabled(1));
    }

    @Test
    public void adOfAnAuthorUnknownToTheAppShowsWithoutAuthorOrReply() throws Exception {
        SignIn.signIn(1);
        // User 6 is not a participant the app knows. The screen still stays open and simply hides
        // the author and reply buttons.
        Activity detail = detail(insertAd(6, "Prodám EKG"));
        assertFalse(detail.isFinishing());
        assertEquals(View.GONE, detail.findViewById(R.id.authorButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.replyButton).getVisibility());
    }

    @Test
    public void sendingBeforeTheTopicsArriveAsksForATopic() throws Exception {
        SignIn.signIn(1);
        Activity form;
        // The stand-in answers nobody while its lock is held.
        synchronized (server) {
            // The form is started and submitted while the server's monitor is held, so no topic
            // list has arrived by the time send is clicked.
            form = start(CreateAd.class, new Intent(RuntimeEnvironment.getApplication(), CreateAd.class));
            ((EditText) form.findViewById(R.id.name)).setText("Hledám zástup");
            ((EditText) form.findViewById(R.id.description)).setText("Na červenec");
            form.findViewById(R.id.addAd).performClick();
        }
        // With no topics loaded the form asks for a topic instead of sending, and after the lock
        // is released nothing has been stored.
        assertEquals("Vyberte téma", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, ads(1, "getMyAds").length());
    }

    @Test
    public void tabsOutliveLeavingThemEarlyAndRecreation() throws Exception {
        SignIn.signIn(1);
        insertAd(2, "Prodám EKG");
        // A controller is kept instead of calling start(), so the same screen can be recreated
        // later.
        ActivityController<MainMarket> controller = Robolectric.buildActivity(MainMarket.class).setup();
        RecyclerView mine;
        // While the monitor is held, the Mine request stays unanswered as the user switches back
        // to All, so both answers arrive after Mine has been left.
        synchronized (server) {
            controller.get().findViewById(R.id.myAccount).performClick();
            idle();
            mine = controller.get().findViewById(R.id.recyclerView);
            controller.get().findViewById(R.id.all).performClick();
            idle();
        }
        // The recycler view captured while Mine was shown ends up with one item once the delayed
        // answers arrive.
        waitFor(() -> mine.getAdapter().getItemCount() == 1);

        // After recreation the screen shows the All tab with its ad, and the row still opens
        // AdsDetail.
        Activity market = controller.recreate().get();
        tab(market, "Prodám EKG");
        ((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(AdsDetail.class, follow().getClass());
        market.findViewById(R.id.myAccount).performClick();
        idle();
        // A screen recreated after switching to Mine shows Mine again, with only the placeholder.
        assertEquals("[Žádné inzeráty]", tab(controller.recreate().get(), "Žádné inzeráty").toString());
    }
}
