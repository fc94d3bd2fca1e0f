/*
 * Tests messaging between participants. Messages are first sent straight to the server with post
 * from one user id to another. Then the Networking, Conversation and messages screens are driven
 * as participant 1, and the server is queried afterwards to check unread counts from both sides.
 * rowsWhen polls the recycler view until a condition on its row texts holds, because the lists
 * fill only after asynchronous requests. The last test stops the server partway through to make a
 * conversation download fail.
 */
package com.weltanor.gcon.wonca2019;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanor.gcon.wonca2019.Activities.Networking.Conversation;
import com.weltanor.gcon.wonca2019.Activities.Networking.Networking;
import com.weltanor.gcon.wonca2019.Activities.Networking.messages;
import com.weltanor.gcon.wonca2019.stubs.SignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkingTest extends AppTestSupport {

    /**
     * Sends a message from one user id to another directly on the server, without going through
     * the app.
     */
    private void send(long from, long to, String text) throws Exception {
        post(from, "action", "sendMessage", "participant", String.valueOf(to), "text", text);
    }

    /**
     * The rows of a list once they satisfy the condition.
     */
    private static List<String> rowsWhen(Activity screen, Predicate<List<String>> condition) throws Exception {
        // rows() measures and lays out the list before reading it, so rows the adapter has bound
        // are visible to the condition.
        waitFor(() -> condition.test(rows(screen.findViewById(R.id.recyclerView))));
        return rows(screen.findViewById(R.id.recyclerView));
    }

    @Test
    public void conversationsWithUnreadCountsOpenTheThreadWhereAMessageIsSent() throws Exception {
        // Participant 1 gets one message from participant 2 and two from participant 3, so the
        // list shows unread counts of 1 and 2.
        send(2, 1, "Dobrý den, máte zájem o EKG?");
        send(3, 1, "Ahoj");
        send(3, 1, "Uvidíme se večer?");
        SignIn.signIn(1);
        Activity networking = click(launch(), R.id.networking);
        assertEquals(Networking.class, networking.getClass());
        Activity conversations = click(networking, R.id.conversations);
        assertEquals(Conversation.class, conversations.getClass());
        List<String> rows = rowsWhen(conversations, r -> r.size() == 2);
        // The row is matched as mark, name, time and unread count joined by " | "; here the count
        // is 2, for the two messages from participant 3.
        assertTrue(rows.get(0), rows.get(0).matches("M \\| Eva Dvořáková \\| [0-9.: ]+ \\| 2"));
        assertTrue(rows.get(1), rows.get(1).startsWith("M | Petr Svoboda | "));
        assertTrue(rows.get(1), rows.get(1).endsWith(" | 1"));

        ((RecyclerView) conversations.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // The second row is participant 2's conversation, so the thread shows their single
        // message.
        Activity thread = follow();
        assertEquals(messages.class, thread.getClass());
        assertEquals("Petr Svoboda", thread.getTitle().toString());
        assertTrue(rowsWhen(thread, r -> r.size() == 1).get(0).startsWith("Dobrý den, máte zájem o EKG? | "));

        ((EditText) thread.findViewById(R.id.message)).setText("Ano, ozvu se.");
        thread.findViewById(R.id.sendMessage).performClick();
        // The sent text appears as a second row, and the input is empty again afterwards.
        List<String> both = rowsWhen(thread, r -> r.size() == 2);
        assertTrue(both.get(1), both.get(1).startsWith("Ano, ozvu se. | "));
        assertEquals("", ((EditText) thread.findViewById(R.id.message)).getText().toString());

        // Seen by participant 2, the reply is one unread message. Participant 1's count for that
        // conversation has dropped from 1 to 0 after opening the thread.
        JSONObject forPetr = post(2, "action", "getConversations").getJSONArray("conversations").getJSONObject(0);
        assertEquals("Jana Nováková 1", forPetr.getString("name") + " " + forPetr.getInt("unread"));
        JSONObject forJana = post(1, "action", "getConversations").getJSONArray("conversations").getJSONObject(0);
        assertEquals("Petr Svoboda 0", forJana.getString("name") + " " + forJana.getInt("unread"));
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        SignIn.signIn(1);
        // The thread is started directly with the partner id as a long extra and a title, the same
        // extras the marketplace reply passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), messages.class)
                .putExtra("participant_id", 2L).putExtra("title", "Petr Svoboda");
        Activity thread = start(messages.class, intent);
        ((EditText) thread.findViewById(R.id.message)).setText("   ");
        thread.findViewById(R.id.sendMessage).performClick();
        // The sleep gives a send request time to reach the server before the check; an empty
        // conversation list shows the whitespace-only text was never sent.
        Thread.sleep(200);
        idle();
        assertEquals(0, post(1, "action", "getConversations").getJSONArray("conversations").length());
    }

    @Test
    public void noConversationsShowThePlaceholderAndAFailureItsToast() throws Exception {
        SignIn.signIn(1);
        // With goToConversation set, Networking immediately starts the conversation screen, which
        // follow() then builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Networking.class).putExtra("goToConversation", true);
        start(Networking.class, intent);
        Activity conversations = follow();
        assertEquals(Conversation.class, conversations.getClass());
        // The list is read only once the latest dialog has closed, when it holds just the
        // placeholder row.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Zatím žádné konverzace"), rows(conversations.findViewById(R.id.recyclerView)));

        // With the server stopped, calling downloadConversation again must lead to the network
        // error toast.
        server.stop();
        ((Conversation) conversations).downloadConversation();
        waitFor(() -> "Chyba připojení k síti".equals(ShadowToast.getTextOfLatestToast()));
    }
}
