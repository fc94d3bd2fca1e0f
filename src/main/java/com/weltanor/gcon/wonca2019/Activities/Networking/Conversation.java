/*
 * Lists networking conversations fetched from the event server. onCreate sets the title in the
 * Ubuntu asset font. onResume first installs a one-row placeholder adapter, then calls
 * downloadConversation. That method shows a progress dialog and posts getConversations to the
 * networking endpoint. On success it swaps in a new adapter with one row per conversation, or the
 * placeholder again when none arrive. Timestamps pass through formatDate before display, and the
 * options menu either closes the screen or jumps to Navigation.
 */
package com.weltanor.gcon.wonca2019.Activities.Networking;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Library.CustomTypefaceSpan;
import com.weltanor.gcon.wonca2019.Library.Recycler.Networking.ConversationAdapter;
import com.weltanor.gcon.wonca2019.Library.Recycler.Networking.ConversationObj;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;
import com.weltanor.gcon.wonca2019.Security.gConParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation extends UpdateActivity {
    /**
     * Looked up again both in onResume and in the success handler, which each replace its adapter
     * wholesale.
     */
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        // Naviagation Title
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/ubuntu.ttf");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.title_activity_conversations));
        // The span covers the whole title, from index 0 to its length, so every character uses the
        // Ubuntu font.
        spannableStringBuilder.setSpan(new CustomTypefaceSpan("", titleTypeface), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setTitle(spannableStringBuilder);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Instantiate a new Conversation ArrayList
        List<ConversationObj> list = new ArrayList<>();
        // Shown until the download finishes, and it also stays in place if the request fails or
        // its JSON cannot be parsed.
        list.add(new ConversationObj(getResources().getString(R.string.empty_conversations),"",ConversationObj.HEADER_TYPE));

        ConversationAdapter adapter1 = new ConversationAdapter(list, getApplicationContext());

        // LinearLayoutManager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setClickable(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter1);

        // Running the download on each resume refreshes unread counts after the user returns from
        // a conversation.
        downloadConversation();
    }


    public void downloadConversation () {
        // Vytvoreni progress baru
        opendialog(true);

        // Vytvoreni parametru
        gConParams params = new gConParams();
        // Final so the anonymous handler can fill it. A new list per call means repeated resumes
        // never merge results.
        final List<ConversationObj> list = new ArrayList<>();
        params.put("database", Settings.DB);

        // Nastaveni komunikace
        params.put("action","getConversations");

        // Odeslani dotazu
        client.post(Settings.EventServer + "/networking.php", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("ConversationObj", responseString);
                JSONObject data;

                int lenght;
                int i;

                try {
                    data = new JSONObject(responseString);
                    // A missing conversations key throws JSONException, which skips the adapter
                    // swap and leaves the placeholder showing.
                    JSONArray jsonArray = data.getJSONArray("conversations");
                    Log.e("ConversationObj", jsonArray.toString());
                    lenght = jsonArray.length();
                    if(lenght > 0){
                        // One Intent without extras is shared by every row, so the conversation id
                        // travels separately as the nid argument.
                        Intent go = new Intent(Conversation.this, messages.class);
                        for(i = 0; i < lenght; i++){
                            // Ulozeni id
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The id is read as a long and name as a string; a missing id, name,
                            // time or unread field aborts the loop through JSONException.
                            Long nid = jsonObject.getLong("id");
                            String name = jsonObject.getString("name");
                            Log.e("ID", String.valueOf(nid));
                            // time goes through formatDate; a value that cannot be parsed shows as
                            // an empty string.
                            list.add(new ConversationObj(nid, name, formatDate(jsonObject.getString("time")), jsonObject.getInt("unread"), go, ConversationObj.MULTI_UP_BUTTON));
                        }
                        Log.e("List", String.valueOf(list.size()));
                    }
                    // Covers both an empty array and the case where no rows were added, so the
                    // screen always shows at least the empty-conversations header.
                    if(list.isEmpty()){
                        list.add(new ConversationObj(getResources().getString(R.string.empty_conversations),"",ConversationObj.HEADER_TYPE));
                    }
                    // A new adapter and layout manager replace the placeholder ones rather than
                    // updating them in place.
                    ConversationAdapter adapter1 = new ConversationAdapter(list, getApplicationContext());

                    // LinearLayoutManager
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

                    mRecyclerView = findViewById(R.id.recyclerView);
                    mRecyclerView.setClickable(true);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.setAdapter(adapter1);

                } catch (JSONException e) {
                    // Parse errors are only printed; control still reaches the opendialog call
                    // below.
                    e.printStackTrace();
                }
                // Placed outside the try so the progress dialog closes whether parsing succeeded
                // or not.
                opendialog(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows a network error toast, logs the status code and closes
                // the dialog; the placeholder list stays.
                createToast(getResources().getString(R.string.error_network));
                Log.e("Chyba", String.valueOf(statusCode));
                opendialog(false);
            }
        });
    }

    // Funkce pro formatovani casu
    public String formatDate(String timestamp){
        // Parses in the server's year-month-day order with 24-hour time and an English locale,
        // then reformats as day.month.year with the same time fields.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date time;
        // Stays empty when parsing fails, so an unparseable time shows as blank text.
        String parsed = "";
        try {
            // DateFormat.parse reads from the start of the string, so characters after the seconds
            // are ignored rather than rejected.
            time = format.parse(timestamp);
            // The output pattern has no explicit locale, so it uses the device default.
            format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            parsed = format.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu resource as the survey questions screen, and this activity reacts
        // only to its goBack and showMenu items.
        getMenuInflater().inflate(R.menu.menu_survey_questions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // goBack simply closes this activity and returns to whatever screen is below it.
        if(id == R.id.goBack) {
            finish();
            return true;
        } else if(id == R.id.showMenu) {
            Intent menu = new Intent(Conversation.this, Navigation.class);
            // CLEAR_TOP reuses an existing Navigation instance on the back stack and removes the
            // screens above it. Calling finish afterwards also removes this activity.
            menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(menu);
            finish();
            return true;
        }

        // Any other item, including the system home button, gets the superclass handling.
        return super.onOptionsItemSelected(item);
    }
}
