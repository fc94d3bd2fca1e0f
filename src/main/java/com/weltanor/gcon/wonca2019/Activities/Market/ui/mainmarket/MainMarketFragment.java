/*
 * Shows the marketplace ads the server returns in a vertical RecyclerView, and reloads them every
 * time the fragment resumes. onCreateView inflates the layout and finds the list.
 * onActivityCreated attaches a MarketAdapter and a fresh backing list. onResume then posts a
 * getAds request to the event server's marketplace endpoint. The response handler rebuilds the
 * shared adsList from the JSON and passes it to the adapter through updateData, so the views have
 * to exist before the first response arrives. Each row carries an Intent that opens AdsDetail for
 * that ad, and an empty result becomes a single placeholder row.
 */
package com.weltanor.gcon.wonca2019.Activities.Market.ui.mainmarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.weltanor.gcon.wonca2019.Activities.Market.AdsDetail;
import com.weltanor.gcon.wonca2019.Library.Recycler.Market.MarketAdapter;
import com.weltanor.gcon.wonca2019.Library.Recycler.Market.MarketRecycleObj;
import com.weltanor.gcon.wonca2019.Library.Settings;
import com.weltanor.gcon.wonca2019.R;
import com.weltanor.gcon.wonca2019.Security.gConHttpResponseHandler;
import com.weltanor.gcon.wonca2019.Security.gConParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainMarketFragment extends Fragment {

    /**
     * Created and attached in onActivityCreated; the response handler later gives it each rebuilt
     * list.
     */
    MarketAdapter adapter1;
    /**
     * Used for string resources and detail Intents. It is set by the one-argument constructor or
     * by onAttach, which runs before the view callbacks and therefore before getData.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private MainMarketViewModel mViewModel;
    /**
     * Replaced by a new empty list in onActivityCreated, then cleared and refilled on each
     * accepted response, so rows from an earlier load never pile up.
     */
    private List<MarketRecycleObj> adsList;

    /**
     * A fragment the framework recreates through the empty constructor gets its context in
     * onAttach.
     */
    public MainMarketFragment() {
    }

    @SuppressLint("ValidFragment")
    public MainMarketFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_market_fragment, container, false);
        // Kept so onActivityCreated can attach the layout manager and adapter once the host
        // activity exists.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MainMarketViewModel.class);
        adapter1 = new MarketAdapter(adsList, getContext());
        adsList = new ArrayList<>();

        // Recycle view
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setClickable(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here loads the list on first display and again on every return to this
        // fragment, for example after backing out of AdsDetail.
        getData();
    }

    private void getData(){
        // Vytvoreni parametru
        gConParams params = new gConParams();
        params.put("database", Settings.DB);

        // Nastaveni komunikace
        AsyncHttpClient client = new AsyncHttpClient();
        // The endpoint decides what to return from the action value, and the database parameter
        // selects the event's data set.
        params.put("action","getAds");

        // Odeslani dotazu
        client.post(Settings.EventServer + "/marketplace.php", params, new gConHttpResponseHandler(getContext()){
            @Override
            public void onSuccess(int code, Header[] headers, String res) {
                Log.e("Response", res);
                JSONObject data;

                int lenght;
                int i;

                try {
                    data = new JSONObject(res);
                    // The list only changes when access is the string "true"; any other value
                    // leaves the previous rows on screen. A missing access or ads key throws
                    // JSONException, which the catch below handles.
                    if(data.getString("access").equals("true")){
                        adsList.clear();
                        JSONArray jsonArray = data.getJSONArray("ads");
                        lenght = jsonArray.length();
                        // A zero-length ads array falls through to the placeholder branch, so the
                        // list never shows as blank after an accepted response.
                        if(lenght > 0){
                            for(i = 0; i < lenght; i++){
                                // Ulozeni udaju do pameti
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each ad gets its own Intent so that it carries its own id extra,
                                // and the adapter receives ready-made navigation.
                                Intent go = new Intent(mContext, AdsDetail.class);
                                Bundle myData = new Bundle();
                                myData.putString("id",jsonObject.getString("id"));
                                // Row text comes from name, participant, topic, created_at and
                                // type. The sixth argument is the constant 1 here, while the
                                // placeholder row passes 0 and a null Intent.
                                go.putExtras(myData);

                                // Ulozeni udaju a dat do seznamu
                                adsList.add(new MarketRecycleObj(jsonObject.getString("name"), jsonObject.getString("participant"), jsonObject.getString("topic"), jsonObject.getString("created_at"), jsonObject.getString("type"), 1, go));
                            }

                        } else {
                            // Zadne inzeraty, informace
                            adsList.add(
                                    new MarketRecycleObj(
                                            mContext.getResources().getString(R.string.no_ads),
                                            "","", "","",
                                            0,null));
                        }
                        // Runs only after a full rebuild, so the adapter never sees a half-filled
                        // list from this path.
                        adapter1.updateData(adsList);
                    }
                } catch (JSONException e) {
                    // If parsing fails after the clear, adsList is left partly rebuilt and
                    // updateData is skipped for that response.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String res, Throwable error) {
                // Only the status code and body are logged; the list keeps its last contents.
                Log.e("Error", String.valueOf(code) + res);
            }

        });
    }

}
