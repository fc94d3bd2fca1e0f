/*
 * Lists the congress days from the database, ordered by date. A tap stores the day's row id in
 * ShortProgramme, resets the stored hall and then calls the Listeners.openProgramme click listener
 * directly with the tapped row view.
 */
package com.weltanor.gcon.wonca2019.Activities.Programme;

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
 * The congress days. A picked day is stored and the programme goes on as the menu entry does.
 */
public class ProgramActivity extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        setTitle(R.string.menu_programme);

        ListView list = findViewById(R.id.list);
        // getDays aliases id as _id, which SimpleCursorAdapter requires and which becomes the id
        // passed to onItemClick.
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.daytextview, database.getDays(),
                new String[]{"date"}, new int[]{R.id.tv}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the day's row id, not its list position; it is narrowed to int to fit
                // ShortProgramme.
                ShortProgramme.getInstance().setIdDay((int) id);
                // Hall 0 means none in ShortProgramme, so a hall picked earlier does not carry
                // over to the newly picked day.
                ShortProgramme.getInstance().setIdHall(0);
                // A fresh listener is built and invoked by hand, with the same arguments the main
                // menu passes.
                Listeners.openProgramme(ProgramActivity.this, database).onClick(view);
            }
        });
    }
}
