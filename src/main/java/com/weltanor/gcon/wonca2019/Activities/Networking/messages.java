/*
 * Chat thread with one participant. onResume posts getMessages to the event server and rebuilds
 * the list from the JSON reply. The send button posts sendMessage and, on success, clears the box
 * and fetches the thread again. Both requests carry the database name and the participant id read
 * in onCreate, plus the user id that gConParams adds. A network failure logs and shows a toast,
 * while a malformed reply only prints its stack trace and leaves the list as it was.
 */
package com.weltanor.gcon.wonca2019.Activities.Networking;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltanor.gcon.wonca2019.Library.Recycler.Networking.ConversationAdapter;
import com.weltanor.gcon.wonca2019.Library.Recycler.Networking.ConversationObj;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;
import com.weltanor.gcon.wonca2019.Security.gConHttpResponseHandler;
import com.weltanor.gcon.wonca2019.Security.gConParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The thread with the participant "participant_id" under "title"; "marketMessage", when given,
 * is prefilled in the text box.
 */
public class messages extends UpdateActivity {

    RecyclerView mRecyclerView;
    EditText message;
    /**
     * Read once from the extras; getLong gives 0 if "participant_id" is missing.
     */
    long participantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Bundle extras = getIntent().getExtras();
        participantId = extras.getLong("participant_id");
        setTitle(extras.getString("title"));

        message = findViewById(R.id.message);
        message.setTypeface(fontText);
        // The text is only prefilled when the extra is present, so an ordinary opening starts with
        // an empty box.
        if (extras.getString("marketMessage") != null) {
            message.setText(extras.getString("marketMessage"));
        }

        mRecyclerView = findViewById(R.id.recyclerView);
        // Not reversed, so rows show in the order the server returns them, top to bottom.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        findViewById(R.id.sendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to the screen, so the thread is refreshed
        // each time it becomes visible.
        downloadMessages();
    }

    /**
     * Action getMessages; the server marks the thread read.
     */
    private void downloadMessages() {
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "getMessages");
        params.put("participant", String.valueOf(participantId));

        client.post(Settings.EventServer + "/networking.php", params, new gConHttpResponseHandler(messages.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    // The reply must be an object whose "messages" array holds items with "own",
                    // "text" and "time"; a missing key throws JSONException and abandons the whole
                    // rebuild.
                    JSONArray jsonArray = new JSONObject(content).getJSONArray("messages");
                    List<ConversationObj> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // own true makes the row the user's own message; false makes it a received
                        // one.
                        int type = jsonObject.getBoolean("own") ? ConversationObj.MESSAGE_OWNER : ConversationObj.MESSAGE_RECEIVER;
                        list.add(new ConversationObj(jsonObject.getString("text"), jsonObject.getString("time"), type));
                    }
                    // A new adapter replaces the previous one, so the list always shows just the
                    // latest download.
                    mRecyclerView.setAdapter(new ConversationAdapter(list, getApplicationContext()));
                    // Jumps to the newest row. With an empty list, size 0 gives -1, which Math.max
                    // lifts to 0.
                    mRecyclerView.scrollToPosition(Math.max(0, list.size() - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
                // Status and content are concatenated, so a 500 reply with body "x" logs "500x".
                Log.e("Error", statusCode + content);
                createToast(getString(R.string.error_network));
            }
        });
    }

    /**
     * Action sendMessage; an empty text is not sent.
     */
    private void sendMessage() {
        String text = message.getText().toString();
        // Whitespace-only input such as "  " is dropped, but other text is sent untrimmed.
        if (text.trim().isEmpty()) {
            return;
        }
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "sendMessage");
        params.put("participant", String.valueOf(participantId));
        params.put("text", text);

        client.post(Settings.EventServer + "/networking.php", params, new gConHttpResponseHandler(messages.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The box is cleared only on success, so a failed send keeps the text for another
                // try.
                message.setText("");
                // The thread is fetched again so the sent message appears as the server stored it.
                downloadMessages();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
                Log.e("Error", statusCode + content);
                createToast(getString(R.string.error_network));
            }
        });
    }
}
