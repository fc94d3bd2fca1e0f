/*
 * Lists the halls that host sections on the day given by the "dayId" extra, under the "date"
 * extra. A tap stores the hall's row id in ShortProgramme and invokes the Listeners.openProgramme
 * click listener with the tapped view. The stored day is left as it was, so it must already have
 * been set, for example by ProgramActivity.
 */
package com.weltanor.gcon.wonca2019.Objects;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.weltanor.gcon.wonca2019.Library.Listeners;
import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;
import com.weltanor.gcon.wonca2019.Security.ShortProgramme;

/**
 * The hall picker for the day given as "dayId" (a long) under its "date". A picked hall is stored
 * and its sections open.
 */
public class Hall extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("date"));

        ListView list = findViewById(R.id.list);
        // getHallsByDay returns only halls that have a section on that day, ordered by id, with id
        // as _id.
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.daytextview, database.getHallsByDay(extras.getLong("dayId")),
                new String[]{"name"}, new int[]{R.id.tv}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the hall's row id supplied through the _id alias, narrowed to int.
                ShortProgramme.getInstance().setIdHall((int) id);
                Listeners.openProgramme(Hall.this, database).onClick(view);
            }
        });
    }
}
