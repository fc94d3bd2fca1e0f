/*
 * Lists the presentations whose author's name equals the "author" extra, which also serves as the
 * title. Each cursor row's "name" column fills the tv view of daytextview.
 */
package com.weltanor.gcon.wonca2019.Activities.Programme;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * The presentations of the speaker named by "author".
 */
public class PresentationsActivity extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        String author = getIntent().getExtras().getString("author");
        setTitle(author);

        ListView list = findViewById(R.id.list);
        // The query joins on an exact name match and orders by presentation id, so two
        // participants sharing a name would both contribute presentations. The adapter needs the
        // _id alias that the query provides.
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.daytextview, database.getPresentationsByAuthor(author),
                new String[]{"name"}, new int[]{R.id.tv}, 0));
    }
}
