/*
 * Form for posting a new marketplace ad. onCreate binds the views, starts loading topics from the
 * server into the topic spinner, and fills the type spinner with offer and demand. The send button
 * runs sendNewAd, which checks the name, the description and the chosen topic before posting
 * insertAd. Topics are wrapped in topicObj, so the spinner shows each name while the request sends
 * the id. A failed topic load finishes the screen, and a successful insert shows a toast and
 * finishes it.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Library.CustomTypefaceSpan;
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

public class CreateAd extends UpdateActivity {

    EditText description;
    EditText name;
    Spinner type;
    Spinner topic;
    LinearLayout sendButton;
    TextView sendIco;
    TextView sendText;
    TextView typeTitle;
    TextView topicTitle;
    TextView descriptionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ad);
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.create_ad));
        SS.setSpan (new CustomTypefaceSpan("", fontText), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setTitle(SS);

        sendButton = findViewById(R.id.addAd);
        type = findViewById(R.id.type);
        topic = findViewById(R.id.topic);
        name = findViewById(R.id.name);
        description = findViewById(R.id.description);
        sendIco = findViewById(R.id.sendIco);
        sendText = findViewById(R.id.send);
        typeTitle = findViewById(R.id.typeTitle);
        topicTitle = findViewById(R.id.nameTitle);
        descriptionTitle = findViewById(R.id.descriptionTitle);

        // setupTopics only starts an asynchronous request, so the topic spinner stays empty until
        // the reply arrives. sendNewAd checks for that case.
        setupTopics();
        setupSpinners();

        description.setTypeface(fontText);
        name.setTypeface(fontText);
        sendIco.setTypeface(fontSymbol);
        sendText.setTypeface(fontText);
        typeTitle.setTypeface(fontText);
        topicTitle.setTypeface(fontText);
        descriptionTitle.setTypeface(fontText);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNewAd();
            }
        });

    }

    /**
     * Setup types of search spinner
     * */

    private void setupSpinners() {

        // Order matters here: position 0 is offer and position 1 is demand, and sendNewAd maps
        // them to type "o" and "d".
        List<String> spinnerArray =  new ArrayList<>();
        spinnerArray.add(getString(R.string.offer));
        spinnerArray.add(getString(R.string.demand));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        type.setAdapter(adapter);

    }

    /**
     * Setup topics of search spinner
     * */

    private void setupTopics(){
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        AsyncHttpClient clientTopics = new AsyncHttpClient();

        params.put("action", "getTopics");

        clientTopics.post(Settings.MarketplaceServer + "/marketplace.php", params, new gConHttpResponseHandler(CreateAd.this){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("Response", content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONArray topics = jsonObject.getJSONArray("topics");
                    int length = topics.length();
                    List<topicObj> topicList = new ArrayList<>();
                    // Each topic must have both an id and a name. If either key is missing, the
                    // exception drops the whole list and the spinner stays empty.
                    for(int i = 0; i < length; i++){
                        Log.e("Aha", String.valueOf(topicList.size()));
                        JSONObject topic = topics.getJSONObject(i);
                        String key = topic.getString("id");
                        String value = topic.getString("name");
                        topicList.add(new topicObj(key, value));
                    }

                    // ArrayAdapter labels each row with toString(), which topicObj overrides to
                    // return the name.
                    ArrayAdapter adapterTopics = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, topicList);
                    adapterTopics.setDropDownViewResource(R.layout.spinner_item_dropdown);
                    topic.setAdapter(adapterTopics);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content,Throwable t) {
                Log.e("Error", statusCode + content);
                // Without topics no ad can be sent, so the screen finishes and a network error
                // toast is shown.
                finish();
                createToast(getString(R.string.error_network));
            }
        });

    }

    /**
     * Sending new ad
     * */

    private void sendNewAd(){
        // The checks run in order and stop at the first failure, so only one toast appears. The
        // length is not trimmed, so a name made only of spaces passes.
        if(name.getText().toString().length() < 1){
            createToast(getString(R.string.toast_title_required));
        }else if(description.getText().toString().length() < 1){
            createToast(getString(R.string.toast_description_required));
        }else if(topic.getSelectedItem() == null){
            // No topics yet, or the server has none.
            createToast(getString(R.string.toast_topic_required));
        }else{

            gConParams params = new gConParams();
            params.put("database", Settings.DB);
            AsyncHttpClient clientNewAd = new AsyncHttpClient();

            params.put("action", "insertAd");
            params.put("name",name.getText().toString());
            params.put("description", description.getText().toString());
            // Position 0 (offer) sends "o"; any other position sends "d".
            if(type.getSelectedItemPosition() == 0){

                params.put("type", "o");

            }else{

                params.put("type", "d");

            }

            // The topics have loaded. The selected item is a topicObj, and its id, not its label,
            // is sent.
            params.put("topic", ((topicObj) topic.getSelectedItem()).getId());

            clientNewAd.post(Settings.MarketplaceServer + "/marketplace.php", params, new gConHttpResponseHandler(CreateAd.this){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    Log.e("Response", content);
                    createToast(getString(R.string.toast_ad_inserted));
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content,Throwable t) {
                    Log.e("Error", statusCode + content);
                    // On failure the form stays open with its input, so the user can send again.
                    createToast(getString(R.string.error_network));
                }
            });

        }
    }

    /**
     * Create menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                Intent intent = new Intent(CreateAd.this, Navigation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Topic shown in the topic spinner
     * */

    private class topicObj {
        /**
         * Server id of the topic, which is sent as the topic parameter; name is the label the
         * spinner shows.
         */
        String id;
        String name;

        public topicObj(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public String getId(){
            return id;
        }

        public String getName(){
            return name;
        }
    }
}
