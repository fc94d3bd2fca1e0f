/*
 * Lists, ordered by name, the participants who author at least one presentation, through
 * SpeakersAdapter.
 */
package com.weltanor.gcon.wonca2019.Activities;

import android.os.Bundle;
import android.widget.ListView;

import com.weltanor.gcon.wonca2019.Library.SpeakersAdapter;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * The congress speakers; a tap shows the speaker's presentations.
 */
public class Speakers extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        setTitle(R.string.menu_speakers);

        ListView list = findViewById(R.id.list);
        // getSpeakers reads every row into a list at once, so the screen shows the data as it was
        // when the activity was created.
        list.setAdapter(new SpeakersAdapter(this, database.getSpeakers()));
    }
}
