/*
 * Drives a RecyclerView that shows either a list of conversations or the messages inside one,
 * using four view types taken straight from each ConversationObj's mtype. getItemViewType returns
 * that stored type, onCreateViewHolder inflates the matching layout, and onBindViewHolder switches
 * on the same value to cast the holder and fill it. Conversation rows show a name, the raw time,
 * and an unread count that is hidden at zero; tapping one adds the participant id and title as
 * extras to the row's stored Intent and starts it. Message rows show the text and a reformatted
 * timestamp.
 */
package com.weltanor.gcon.wonca2019.Library.Recycler.Networking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanor.gcon.wonca2019.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ConversationObj> mList;
    Context context;
    /**
     * Loaded once in the constructor and shared by every holder type on each bind.
     */
    Typeface fontSymbol, fontText, fontTextItalic;
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        public HeaderViewHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.titleTextView);
        }
    }
    /**
     * A conversation row: symbol icon, participant name, time text and unread count badge.
     */
    public static class MultiUPViewHolder extends RecyclerView.ViewHolder {
        private TextView mIcon, mTitle, mDescription, mNumber;
        public MultiUPViewHolder(View v) {
            super(v);
            mIcon = v.findViewById(R.id.iconTV);
            mTitle = v.findViewById(R.id.textTV);
            mDescription = v.findViewById(R.id.timeTV);
            mNumber = v.findViewById(R.id.numberTV);
        }
    }
    /**
     * A message from the other participant; its layout differs from OwnerViewHOlder while the
     * fields are the same.
     */
    public static class ReceiverViewHolder extends RecyclerView.ViewHolder {
        private TextView mText, time;
        public ReceiverViewHolder(View v) {
            super(v);
            mText = v.findViewById(R.id.textTV);
            time = v.findViewById(R.id.time);
        }
    }
    /**
     * A message sent by the current user, bound exactly like a received message but inflated from
     * its own layout.
     */
    public static class OwnerViewHOlder extends RecyclerView.ViewHolder {
        private TextView mText, time;
        public OwnerViewHOlder(View v) {
            super(v);
            mText = v.findViewById(R.id.textTV);
            time = v.findViewById(R.id.time);
        }
    }
    public ConversationAdapter(List<ConversationObj> mList, Context context) {
        this.mList = mList;
        this.context = context;
        fontSymbol = Typeface.createFromAsset(context.getAssets(),  "fonts/gconsymbol.ttf");
        fontText =  Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu.ttf");
        fontTextItalic =  Typeface.createFromAsset(context.getAssets(), "fonts/ubuntuitalic.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases must cover every mtype value a ConversationObj can hold, since getItemViewType
        // passes mtype through unchanged.
        switch (viewType) {
            case ConversationObj.HEADER_TYPE:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
            case ConversationObj.MULTI_UP_BUTTON:
                return new MultiUPViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false));
            case ConversationObj.MESSAGE_RECEIVER:
                return new ReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.receiver_item, parent, false));
            case ConversationObj.MESSAGE_OWNER:
                return new OwnerViewHOlder(LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_item, parent, false));
            // Reached only for an mtype outside the four constants, which would leave RecyclerView
            // without a holder.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch below casts by the item's own mtype, which is the same value getItemViewType
        // used to create the holder, so each cast matches.
        final ConversationObj object = mList.get(position);
        if (object != null) {
            switch (object.getMtype()) {
                case ConversationObj.HEADER_TYPE:
                    HeaderViewHolder holder0 = (HeaderViewHolder) holder;
                    holder0.mTitle.setText(object.getText());
                    holder0.mTitle.setTypeface(fontText, Typeface.BOLD);
                    break;
                case ConversationObj.MESSAGE_RECEIVER:
                    ReceiverViewHolder holder1 = (ReceiverViewHolder) holder;
                    holder1.mText.setText(object.getText());
                    holder1.mText.setTypeface(fontText);
                    holder1.time.setTypeface(fontText);
                    // Message times are reformatted from year-month-day to day.month.year; an
                    // unparseable time shows as empty.
                    holder1.time.setText(formatDate(object.getmTime()));
                    break;
                case ConversationObj.MULTI_UP_BUTTON:
                    Log.i("RV", String.valueOf(position));
                    MultiUPViewHolder holder2 = (MultiUPViewHolder) holder;
                    holder2.mTitle.setText(object.getName());
                    holder2.mTitle.setTypeface(fontText, Typeface.BOLD);
                    holder2.mIcon.setText("M");
                    holder2.mIcon.setTypeface(fontSymbol);
                    holder2.mDescription.setTypeface(fontTextItalic);
                    // Unlike the message rows, the conversation row shows the stored time string
                    // unformatted.
                    holder2.mDescription.setText(object.getmTime());
                    holder2.mNumber.setTypeface(fontText, Typeface.BOLD);
                    holder2.mNumber.setText(String.valueOf(object.getmNewMessage()));
                    // GONE rather than INVISIBLE, so a row with no unread messages takes no space
                    // for the badge.
                    if(object.getmNewMessage() == 0) {
                        holder2.mNumber.setVisibility(View.GONE);
                    } else {
                        holder2.mNumber.setVisibility(View.VISIBLE);
                    }
                    holder2.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row's own Intent object is reused and given fresh extras on each
                            // tap; putExtras with the same keys overwrites the earlier values.
                            Intent conversationView = object.getAction();
                            Bundle bundle = new Bundle();
                            bundle.putLong("participant_id", object.getId());
                            bundle.putString("title", object.getName());
                            conversationView.putExtras(bundle);
                            // Needed because context may not be an Activity, and starting an
                            // activity from such a context requires a new task.
                            conversationView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(conversationView);
                        }
                    });
                    break;
                case ConversationObj.MESSAGE_OWNER:
                    OwnerViewHOlder holder3 = (OwnerViewHOlder) holder;
                    holder3.mText.setText(object.getText());
                    holder3.mText.setTypeface(fontText);
                    holder3.time.setTypeface(fontText);
                    holder3.time.setText(formatDate(object.getmTime()));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind or view-type lookup runs until data exists.
        if (mList == null){
            return 0;
        }
        return mList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Returns the stored mtype unchanged. A null list or null item falls back to HEADER_TYPE.
        if(mList != null) {
            ConversationObj object = mList.get(position);
            if (object != null) {
                return object.getMtype();
            }
        }
        return ConversationObj.HEADER_TYPE;
    }
    /**
     * Requires a non-null, modifiable list and a position from 0 to size; items from position
     * onward are rebound so their positions refresh.
     */
    public void addItem(int position, ConversationObj data) {
        mList.add(position, data);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mList.size());
    }
    /**
     * Same conversion as the market adapter: dashed year-month-day input in English locale, dotted
     * day.month.year output in the default locale, and an empty string when parsing fails.
     */
    public String formatDate (String dateInput) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        String str = "";

        try {
            Date date = inputFormat.parse(dateInput);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
