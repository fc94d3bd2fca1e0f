/*
 * Lists the ads the server returns for the getMyAds action, and offers a button that opens the
 * ad-creation screen. onCreateView inflates the layout, applies the symbol and Ubuntu asset fonts
 * to the button's icon and label, and finds the list. onActivityCreated attaches a MarketAdapter
 * and wires the button. Every onResume posts the request to the marketplace endpoint. The response
 * handler rebuilds the shared adsList and passes it to the adapter through updateData. The flow
 * matches the main ad list, except that each row takes its sixth value from the ad's active field
 * and leaves the participant text empty.
 */
package com.weltanor.gcon.wonca2019.Activities.Market.ui.mainmarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.weltanor.gcon.wonca2019.Activities.Market.AdsDetail;
import com.weltanor.gcon.wonca2019.Activities.Market.CreateAd;
import com.weltanor.gcon.wonca2019.Activities.Market.MainMarket;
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
public class MyMarket extends Fragment {
    /**
     * Created and attached in onActivityCreated, and fed by the response handler after each
     * rebuild.
     */
    MarketAdapter adapter1;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private MyMarketViewModel mViewModel;
    /**
     * Replaced by a new list in onActivityCreated, then cleared and refilled on each accepted
     * response.
     */
    private List<MarketRecycleObj> adsList;
    /**
     * The clickable container whose listener opens CreateAd.
     */
    private LinearLayout createAdButton;
    /**
     * Carries the glyph from the symbol font, while the label next to it uses Ubuntu.
     */
    private TextView icon;
    private TextView text;

    /**
     * The context, the host screen, loads the fonts in onCreateView and builds detail Intents. A
     * fragment the framework recreates through the empty constructor gets it in onAttach.
     */
    public MyMarket() {
    }

    @SuppressLint("ValidFragment")
    public MyMarket(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Definice fontu
        Typeface ico = Typeface.createFromAsset(mContext.getAssets(), "fonts/gconsymbol.ttf");
        // Both fonts are read from mContext's assets. This relies on onAttach having set the
        // context, which the fragment lifecycle does before onCreateView.
        Typeface ubuntu = Typeface.createFromAsset(mContext.getAssets(), "fonts/ubuntu.ttf");
        View view = inflater.inflate(R.layout.my_market_fragment, container, false);

        createAdButton = view.findViewById(R.id.addAd);

        icon = view.findViewById(R.id.sendIco);
        text = view.findViewById(R.id.send);

        // The icon view uses the symbol font, so its text shows as a glyph rather than as letters.
        icon.setTypeface(ico);
        text.setTypeface(ubuntu);


        // Kept for onActivityCreated, which runs after the host activity exists and attaches the
        // adapter here.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyMarketViewModel.class);
        adapter1 = new MarketAdapter(adsList, getContext());
        adsList = new ArrayList<>();

        // Recycle view
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setClickable(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter1);

        // Create ad
        createAdButton.setOnClickListener(new View.OnClickListener() {

            // The cast means the click only works while the fragment is hosted by MainMarket; any
            // other host throws ClassCastException. enableNetworking is called before CreateAd
            // starts.
            @Override
            public void onClick(View v) {
                ((MainMarket)getActivity()).enableNetworking();
                Intent create = new Intent(getContext(), CreateAd.class);
                startActivity(create);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume means an ad created in CreateAd shows up when the user returns here.
        getData();
    }

    private void getData(){
        // Vytvoreni parametru
        gConParams params = new gConParams();
        params.put("database", Settings.DB);

        // Nastaveni komunikace
        AsyncHttpClient client = new AsyncHttpClient();
        // Same endpoint and parameters as the main list; only the action value differs.
        params.put("action","getMyAds");

        Log.e("parmas", params.toString());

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
                    // Only access equal to "true" replaces the rows. Any other value keeps what is
                    // shown, and a missing access or ads key raises JSONException, which the catch
                    // below handles.
                    if(data.getString("access").equals("true")){
                        adsList.clear();
                        JSONArray jsonArray = data.getJSONArray("ads");
                        lenght = jsonArray.length();
                        // An empty array gives one placeholder row with the no_ads text, a 0 flag
                        // and a null Intent.
                        if(lenght > 0){
                            for(i = 0; i < lenght; i++){
                                // Ulozeni udaju do pameti
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each row's Intent carries that ad's id to AdsDetail, so tapping
                                // a row opens that ad.
                                Intent go = new Intent(mContext, AdsDetail.class);
                                Bundle myData = new Bundle();
                                myData.putString("id",jsonObject.getString("id"));
                                go.putExtras(myData);

                                // Participant is passed as an empty string. The sixth argument is
                                // the ad's active value read as an int, so a missing or
                                // non-numeric active aborts the whole rebuild through
                                // JSONException.
                                adsList.add(new MarketRecycleObj(jsonObject.getString("name"), "", jsonObject.getString("topic"), jsonObject.getString("created_at"), jsonObject.getString("type"), jsonObject.getInt("active"), go));
                            }

                        } else {
                            // Zadne inzeraty, informace
                            adsList.add(new MarketRecycleObj(mContext.getResources().getString(R.string.no_ads),"","", "","",0,null));
                        }
                        // Reached only after the loop or the placeholder branch has finished, so
                        // the adapter receives a complete list.
                        adapter1.updateData(adsList);
                    }
                } catch (JSONException e) {
                    // A parse failure partway through leaves adsList partly refilled and does not
                    // call updateData.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String res, Throwable error) {
                // Network or server errors are only logged; the screen keeps its previous rows.
                Log.e("Error", String.valueOf(code) + res);
            }

        });
    }

}
