/*
 * Shows a list of Participant objects as rows with one name each. Tapping a row opens
 * PresentationsActivity, passing that name as the "author" extra. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.weltanor.gcon.wonca2019.Library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltanor.gcon.wonca2019.Activities.Programme.PresentationsActivity;
import com.weltanor.gcon.wonca2019.Objects.Participant;
import com.weltanor.gcon.wonca2019.R;

import java.util.List;

public class SpeakersAdapter extends ArrayAdapter<Participant> {

    DatabaseHandler database;

    public SpeakersAdapter(Context context, List<Participant> participants) {
        super(context, 0, participants);
        database = new DatabaseHandler(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // The click listener captures this participant and is reattached on every bind, so a
        // recycled row opens the speaker it shows now.
        final Participant currentParticipant = getItem(position);

        // A null convertView means inflating a new row and storing its holder. Otherwise the
        // holder is taken from the tag, which skips findViewById.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.daytextview, parent, false);
            holder = new ViewHolder();
            holder.name = v.findViewById(R.id.tv);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.name.setText(currentParticipant.getName());

        // open the presentations of this speaker
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), PresentationsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("author",currentParticipant.getName());
                i.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the adapter's context is
                // not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            }
        });

        return v;
    }

    private class ViewHolder {
        private TextView name;
    }
}
