/*
 * Builds the main menu by wiring each button of its layout to a click listener. Most listeners
 * come from the Listeners factory, several of them taking this activity in two arguments. The
 * marketplace button starts MainMarket directly. The screen keeps the fonts, client and database
 * set up by the base class but returns no options menu.
 */
package com.weltanor.gcon.wonca2019.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.weltanor.gcon.wonca2019.Activities.Market.MainMarket;
import com.weltanor.gcon.wonca2019.Library.Listeners;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * The main menu: one entry per congress screen and one for the marketplace.
 */
public class Navigation extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_navigation);

        // This listener also receives the database that the base onCreate took, so super.onCreate
        // must run before this line.
        findViewById(R.id.programme).setOnClickListener(Listeners.openProgramme(this, database));
        findViewById(R.id.timeline).setOnClickListener(Listeners.openTimeline(this));
        findViewById(R.id.personal).setOnClickListener(Listeners.openPersonal(this));
        findViewById(R.id.posters).setOnClickListener(Listeners.openPosters(this));
        findViewById(R.id.speakers).setOnClickListener(Listeners.openSpeakers(this));
        findViewById(R.id.survey).setOnClickListener(Listeners.openSurvey(this, this));
        findViewById(R.id.questions).setOnClickListener(Listeners.openQuestion(this, this));
        findViewById(R.id.voting).setOnClickListener(Listeners.openVoting(this, this));
        findViewById(R.id.extras).setOnClickListener(Listeners.openExtras(this));
        findViewById(R.id.networking).setOnClickListener(Listeners.openNetworking(this, this));
        findViewById(R.id.news).setOnClickListener(Listeners.openNews(this));
        findViewById(R.id.contact).setOnClickListener(Listeners.openContactOrganizator(this, this));
        // Navigation is not finished here, so pressing back in the marketplace returns to this
        // menu.
        findViewById(R.id.marketplace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Navigation.this, MainMarket.class));
            }
        });
    }

    /**
     * Returning false suppresses the menu_general_info menu that UpdateActivity would otherwise
     * inflate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu has nowhere to go back to.
        return false;
    }
}
