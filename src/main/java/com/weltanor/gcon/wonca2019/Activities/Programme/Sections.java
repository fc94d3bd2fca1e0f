/*
 * Lists the sections of one hall on one day, from the long extras "dayId" and "hallId", under the
 * "title" extra. A missing id reads as 0.
 */
package com.weltanor.gcon.wonca2019.Activities.Programme;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * The sections of the hall "hallId" on the day "dayId" (both longs), under "title".
 */
public class Sections extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("title"));

        ListView list = findViewById(R.id.list);
        // A hallId of 0 selects every section of the day. Each row's "line" is the time, two
        // spaces and the name, such as "09:00  Opening", sorted by time and then id.
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.daytextview,
                database.getSections(extras.getLong("dayId"), extras.getLong("hallId")),
                new String[]{"line"}, new int[]{R.id.tv}, 0));
    }
}
