/*
 * Shows one marketplace ad, fetched from the server by the id passed in the launching intent, and
 * lets the ad's owner toggle or delete it. onCreate binds views and fonts, then getData posts a
 * getAd request. Its success handler passes the ad JSON to setupData, which fills the views, looks
 * the author up in the local database and wires the buttons. For anyone else the reply button
 * opens a message thread with the author. For the owner it calls disableAd or enableAd according
 * to adStatus, which changeButton keeps in step with the button label. A successful toggle or
 * delete request finishes the screen.
 */
package com.weltanor.gcon.wonca2019.Activities.Market;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Activities.Networking.messages;
import com.weltanor.gcon.wonca2019.Activities.Programme.ParticipantActivity;
import com.weltanor.gcon.wonca2019.Library.CustomTypefaceSpan;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.Objects.Participant;
import com.weltanor.gcon.wonca2019.R;
import com.weltanor.gcon.wonca2019.Security.User;
import com.weltanor.gcon.wonca2019.Security.gConHttpResponseHandler;
import com.weltanor.gcon.wonca2019.Security.gConParams;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsDetail extends UpdateActivity {

    TextView name;
    TextView description;

    LinearLayout authorLayout;
    TextView authorIcon;
    TextView authorText;

    LinearLayout replyButton;
    TextView replyIcon;
    TextView replyText;

    TextView typeText;
    TextView typeIcon;
    TextView topic;
    TextView time;

    LinearLayout deleteButton;
    TextView deleteIcon;
    TextView deleteText;

    /**
     * Last known active state of the ad, written only by changeButton. The owner's reply button
     * reads it to choose between disabling and enabling. It is null until changeButton first runs.
     */
    Boolean adStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_detail);
        // The title is wrapped in a span running from 0 to the full length, so the action bar
        // draws every character in fontText.
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.title_detail_ad));
        SS.setSpan (new CustomTypefaceSpan("", fontText), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setTitle(SS);

        name = findViewById(R.id.nameTitle);
        description = findViewById(R.id.description);
        authorLayout = findViewById(R.id.authorButton);
        authorIcon = findViewById(R.id.authorIcon);
        authorText = findViewById(R.id.authorText);
        topic = findViewById(R.id.topic);
        typeText = findViewById(R.id.typeText);
        typeIcon = findViewById(R.id.typeIcon);
        time = findViewById(R.id.time);
        replyIcon = findViewById(R.id.msgIcon);
        replyText = findViewById(R.id.msgText);
        replyButton = findViewById(R.id.replyButton);
        deleteButton = findViewById(R.id.deleteButton);
        deleteIcon = findViewById(R.id.deleteIco);
        deleteText = findViewById(R.id.deleteText);

        name.setTypeface(fontText);
        description.setTypeface(fontText);
        topic.setTypeface(fontText);
        // Icon views use fontSymbol, so the single letters that setupData puts into them are drawn
        // in the symbol font.
        authorIcon.setTypeface(fontSymbol);
        authorText.setTypeface(fontText);
        typeIcon.setTypeface(fontSymbol);
        typeText.setTypeface(fontText);
        replyIcon.setTypeface(fontSymbol);
        replyText.setTypeface(fontText);
        deleteIcon.setTypeface(fontSymbol);
        deleteText.setTypeface(fontText);

        // The ad id arrives as a String extra named "id". getExtras() must be non-null, so the
        // launching intent has to carry it.
        getData(getIntent().getExtras().getString("id"));
    }

    /**
     * get ad information
     */

    private void getData(String id){
        // Posts action getAd with the id to marketplace.php and expects the reply to hold an "ad"
        // object. A JSON or SQL error is only printed and leaves the views unfilled. A network
        // failure finishes the screen.
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "getAd");
        params.put("id", id);

        client.post(Settings.MarketplaceServer + "/marketplace.php", params, new gConHttpResponseHandler(AdsDetail.this){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("Response", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject adContent = jsonObject.getJSONObject("ad");
                    // The SQLException can only come from the local participant lookup inside
                    // setupData.
                    setupData(adContent);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content,Throwable t) {
                Log.e("Error", statusCode + content);
                finish();
            }
        });
    }

    /**
     * Setup ad
     */
    private void setupData(final JSONObject content) throws JSONException, SQLException {
        // Type "o" marks an offer. Every other value, including the "d" that CreateAd sends, is
        // shown as a demand.
        if(content.getString("type").equals("o")){
            typeText.setText(getString(R.string.offer));
            typeIcon.setText("x");
        }else{
            typeText.setText(getString(R.string.demand));
            typeIcon.setText("y");
        }

        // The author is resolved by id_participant through the local database. A null result means
        // the participant is not stored locally, and the author row is then hidden.
        final Participant participant = database.getParticipantByIdMarket(content.getInt("id_participant"));

        if(participant != null){
            authorText.setText(participant.getName());
            authorLayout.setVisibility(View.VISIBLE);
        }else{
            authorLayout.setVisibility(View.GONE);
        }

        // Visible whenever the author is known, as a reply needs them. For the owner it is
        // relabelled below as the enable/disable toggle.
        replyButton.setVisibility(participant != null ? View.VISIBLE : View.GONE);

        // created_at is turned from SQL form into day-first form. An unparseable value leaves the
        // time view empty.
        time.setText(formatDate(content.getString("created_at")));
        name.setText(content.getString("name"));
        topic.setText(content.getString("topic"));
        description.setText(content.getString("description"));

        try{

            // The owner is detected by comparing the logged-in user's id with the author's id. For
            // the owner, the reply icon switches to the toggle glyph. changeButton then sets the
            // label and adStatus from the active flag, where 1 means active and anything else
            // means inactive. Finally the delete button is shown and wired.
            if(participant != null && User.getInstance().getId() == participant.getId()){
                replyIcon.setText("v");
                if(content.getInt("active") == 1){
                    changeButton(true);
                }else{
                    changeButton(false);
                }
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            deleteAd(content.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }catch(Exception e){
            // Any failure while building the owner controls, such as a missing active field,
            // finishes the screen.
            finish();
        }

        // Opens the author's profile and passes the participant id as the long extra
        // idParticipant.
        authorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ParticipantActivity.class);
                Bundle b = new Bundle();
                b.putLong("idParticipant", participant.getId());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // One button serves two roles. A non-owner goes to the messages screen with
                    // the author's id, the author's name as the title and a prefill made of the ad
                    // name followed by "| ". The owner instead toggles the ad.
                    if(participant.getId() != User.getInstance().getId()){
                        enableNetworking();
                        Bundle b = new Bundle();
                        b.putLong("participant_id", participant.getId());
                        b.putString("title", participant.getName());
                        b.putString("marketMessage", content.getString("name") + "| ");
                        Intent intent = new Intent(getApplicationContext(), messages.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }else{
                        if(adStatus){
                            disableAd(content.getString("id"));
                        }else{
                            enableAd(content.getString("id"));
                        }
                        // The button stays disabled until the request answers, so a second tap
                        // cannot send a second toggle. Both the success path (through
                        // changeButton) and the failure handlers re-enable it.
                        replyButton.setEnabled(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Change the button according to the status of the ad
     * */

    private void changeButton(Boolean isActive){
        // Keeps adStatus and the label together: an active ad offers Disable and an inactive one
        // offers Enable. It also re-enables the button that the toggle click disabled.
        adStatus = isActive;
        replyButton.setEnabled(true);
        if(isActive){
            replyText.setText(getString(R.string.disable));
        }else{
            replyText.setText(getString(R.string.enable));
        }
    }

    /**
     * Disabling an ad
     * */

    private void disableAd(String id){
        // Posts setActive with value 0. On success the state is updated and the screen finishes.
        // On failure only the button is re-enabled, so the owner can retry.
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "setActive");
        params.put("value", "0");
        params.put("id", id);

        client.post(Settings.MarketplaceServer + "/marketplace.php", params, new gConHttpResponseHandler(AdsDetail.this){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("Response", content);
                changeButton(false);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content,Throwable t) {
                Log.e("Error", statusCode + content);
                replyButton.setEnabled(true);
            }
        });
    }

    /**
     * Deleting an ad
     * */
    private void deleteAd(String id){
        // Posts deleteAd for the id and finishes the screen on success. A failure is only logged
        // and the screen stays open.
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "deleteAd");
        params.put("id", id);

        client.post(Settings.MarketplaceServer + "/marketplace.php", params, new gConHttpResponseHandler(AdsDetail.this){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("Response", content);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content,Throwable t) {
                Log.e("Error", statusCode + content);
            }
        });
    }

    /**
     * Enabling an ad
     * */

    private void enableAd(String id){
        // Works like disableAd but with value 1, and calls enableNetworking before posting.
        enableNetworking();
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "setActive");
        params.put("value", "1");
        params.put("id", id);

        client.post(Settings.MarketplaceServer + "/marketplace.php", params, new gConHttpResponseHandler(AdsDetail.this){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("Response", content);
                changeButton(true);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content,Throwable t) {
                Log.e("Error", statusCode + content);
                replyButton.setEnabled(true);
            }
        });
    }

    /**
     * Formatting sql time to user readable
     * */

    private String formatDate(String dateFromDB) {
        // The input is year-month-day with 24-hour time, parsed with an English locale. The output
        // keeps the same time but reorders the date to day.month.year, formatted in the device's
        // default locale. A parse failure returns an empty string.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String parsed;
        try {
            Date date = sdfInput.parse(dateFromDB);
            SimpleDateFormat sdfOutput = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            parsed = sdfOutput.format(date);
        } catch (ParseException e) {
            parsed = "";
            e.printStackTrace();
        }

        return parsed;
    }

    /**
     * Create menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the survey-questions menu. The items handled below are goBack and showMenu.
        getMenuInflater().inflate(R.menu.menu_survey_questions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.goBack:
                finish();
                return true;

            case R.id.showMenu:
                Intent intent = new Intent(AdsDetail.this, Navigation.class);
                // CLEAR_TOP returns to an existing Navigation instance by dropping the activities
                // above it, and this screen is finished as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
