/*
 * Marketplace home screen that switches one container between two fragments: all ads and the
 * user's own ads. Both fragments are created once in onCreate and reused on every switch. Only a
 * fresh start loads the all-ads fragment directly. After recreation the fragment manager restores
 * whichever fragment was shown. Each tab button restyles both buttons as selected or unselected
 * before replacing the fragment.
 */
package com.weltanor.gcon.wonca2019.Activities.Market;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.weltanor.gcon.wonca2019.Activities.Market.ui.mainmarket.MainMarketFragment;
import com.weltanor.gcon.wonca2019.Activities.Market.ui.mainmarket.MyMarket;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.Library.CustomTypefaceSpan;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

public class MainMarket extends UpdateActivity {

    MainMarketFragment allOrdersFragment; //fragment for all orders
    MyMarket myMarketFragment; //fragment for my orders

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_market_activity);

        //Create title for the activity
        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.title_marketplace));
        SS.setSpan (new CustomTypefaceSpan("", fontText), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setTitle(SS);

        //Create fragments
        myMarketFragment = new MyMarket(MainMarket.this);
        allOrdersFragment = new MainMarketFragment(MainMarket.this);

        //Load the default fragment
        if (savedInstanceState == null) {
            // commitNow runs the transaction at once rather than queuing it. The null check skips
            // this step on recreation, so the restored fragment is not replaced.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, allOrdersFragment).commitNow();
        }

        final TextView buttonAll = findViewById(R.id.all);
        final TextView buttonMine = findViewById(R.id.myAccount);

        buttonAll.setTypeface(fontText);
        buttonMine.setTypeface(fontText);

        //Listen to the click event
        buttonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button gets the switched background and default text colour, and the
                // other gets the unswitched look. This styling is set by hand on every tap.
                buttonAll.setBackground(getResources().getDrawable(R.drawable.switched_button));
                buttonAll.setTextColor(getResources().getColor(R.color.TextDefault));

                buttonMine.setBackground(getResources().getDrawable(R.drawable.un_switched_button));
                buttonMine.setTextColor(getResources().getColor(R.color.ButtonText));
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, allOrdersFragment).commit();
            }
        });

        //Listen to the click event
        buttonMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonMine.setBackground(getResources().getDrawable(R.drawable.switched_button));
                buttonMine.setTextColor(getResources().getColor(R.color.TextDefault));

                buttonAll.setBackground(getResources().getDrawable(R.drawable.un_switched_button));
                buttonAll.setTextColor(getResources().getColor(R.color.ButtonText));
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, myMarketFragment).commit();
            }
        });

    }

    /**
     * Create menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the general-info menu. goBack finishes this screen, and showMenu returns to
        // Navigation with CLEAR_TOP and then finishes this screen.
        getMenuInflater().inflate(R.menu.menu_general_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.goBack:
                finish();
                return true;

            case R.id.showMenu:
                Intent intent = new Intent(MainMarket.this, Navigation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
