/*
 * Looks up the participant given by the "idParticipant" extra and shows the name. If no row
 * matches or the query throws SQLException, the activity finishes at once.
 */
package com.weltanor.gcon.wonca2019.Activities.Programme;

import android.os.Bundle;
import android.widget.TextView;

import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.Objects.Participant;
import com.weltanor.gcon.wonca2019.R;

import java.sql.SQLException;

/**
 * The participant whose id is given as "idParticipant".
 */
public class ParticipantActivity extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant);
        setTitle(R.string.title_participant);

        try {
            Participant participant = database.getParticipantById(getIntent().getExtras().getLong("idParticipant"));
            if (participant != null) {
                ((TextView) findViewById(R.id.name)).setText(participant.getName());
                // Returning here is what skips the finish() below.
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached when the lookup returned null or threw, closing the screen before it is shown.
        finish();
    }
}
