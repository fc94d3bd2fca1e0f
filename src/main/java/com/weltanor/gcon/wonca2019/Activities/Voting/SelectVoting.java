package com.weltanor.gcon.wonca2019.Activities.Voting;

import android.os.Bundle;

import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * A plain screen with its title and the usual menu.
 */
public class SelectVoting extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_voting);
    }
}
