/*
 * Shows market entries in a RecyclerView with two row layouts: a bold header line for the
 * network-error and no-ads messages, and a button row for any other non-null entry.
 * getItemViewType picks the layout by comparing the entry's name with those two string resources,
 * and onBindViewHolder repeats the same comparison before casting the holder, so the two checks
 * must stay in step. The three fonts are loaded once from assets and shared by every row. Tapping
 * a button row starts the entry's stored Intent when it has one.
 */
package com.weltanor.gcon.wonca2019.Library.Recycler.Market;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanor.gcon.wonca2019.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MarketRecycleObj> mList;
    Context context;
    /**
     * Created once in the constructor and reused by every bind, so binding does not reopen the
     * font assets.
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
     * Holds the views of a button row: time and speaker line, name text, symbol-font icon, topic,
     * and the container whose background is set on bind.
     */
    public static class MultiUPViewHolder extends RecyclerView.ViewHolder {
        private TextView mDate, mText, mIco, mTopic;
        LinearLayout base;

        public MultiUPViewHolder(View v) {
            super(v);
            mDate = v.findViewById(R.id.time);
            mText = v.findViewById(R.id.text);
            mIco = v.findViewById(R.id.icon);
            mTopic = v.findViewById(R.id.topic);
            base = v.findViewById(R.id.base);
        }
    }
    public MarketAdapter(List<MarketRecycleObj> mList, Context context) {
        this.mList = mList;
        this.context = context;
        // Typeface.createFromAsset throws if a font path is missing, so constructing the adapter
        // fails rather than the first bind.
        fontSymbol = Typeface.createFromAsset(context.getAssets(),  "fonts/gconsymbol.ttf");
        fontText =  Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu.ttf");
        fontTextItalic =  Typeface.createFromAsset(context.getAssets(), "fonts/ubuntuitalic.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 is the value getItemViewType returns for non-header entries; a new view type
        // must be added both here and there.
        switch (viewType) {
            case MarketRecycleObj.HEADER_TYPE:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
            case 2:
                return new MultiUPViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_button, parent, false));
            // Only HEADER_TYPE and 2 reach this switch from getItemViewType, so null is never
            // returned for values this adapter produces.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final   MarketRecycleObj object = mList.get(position);
        if (object != null) {
            // The casts below are safe only because getItemViewType chose the header layout for
            // exactly these two names.
            if(object.getName().equals(context.getResources().getString(R.string.error_network))) {
                HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                holder1.mTitle.setText(object.getName());
                holder1.mTitle.setTypeface(fontText, Typeface.BOLD);
            } else if(object.getName().equals(context.getResources().getString(R.string.no_ads))) {
                HeaderViewHolder holder1 = (HeaderViewHolder) holder;
                holder1.mTitle.setText(object.getName());
                holder1.mTitle.setTypeface(fontText, Typeface.BOLD);
            } else {
                // The icon is a single character drawn in the symbol font: type "o" gives "x", and
                // any other type gives "y".
                String ico;
                if(object.getType().equals("o")) {
                    ico = "x";
                } else {
                    ico = "y";
                }
                final MultiUPViewHolder holder1 = (MultiUPViewHolder) holder;
                holder1.mIco.setText(ico);
                holder1.mIco.setTypeface(fontSymbol);
                // The time text is the reformatted date, two spaces, then the speaker, so an
                // unparseable date leaves only the spaces and the speaker.
                holder1.mDate.setText(formatDate(object.getDate()) + "  " + object.getSpeakerName());
                holder1.mDate.setTypeface(fontTextItalic);
                holder1.mTopic.setTypeface(fontTextItalic);
                holder1.mTopic.setText(object.getTopic());
                holder1.mText.setText(object.getName());
                holder1.mText.setTypeface(fontText);
                // The listener is reattached on every bind, so a recycled row always opens the
                // Intent of the entry it now shows.
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(object.getIntent() != null) {
                            context.startActivity( object.getIntent());
                        }
                    }
                });
                // Inactive entries (active 0) use the default text colour everywhere; any other
                // value uses the icon and button colours. The background drawable is the same in
                // both branches.
                if(object.getActive() == 0) {
                    holder1.base.setBackground(context.getResources().getDrawable(R.drawable.radius));
                    holder1.mIco.setTextColor(context.getResources().getColor(R.color.TextDefault));
                    holder1.mText.setTextColor(context.getResources().getColor(R.color.TextDefault));
                    holder1.mTopic.setTextColor(context.getResources().getColor(R.color.TextDefault));
                    holder1.mDate.setTextColor(context.getResources().getColor(R.color.TextDefault));
                } else {
                    holder1.base.setBackground(context.getResources().getDrawable(R.drawable.radius));
                    holder1.mIco.setTextColor(context.getResources().getColor(R.color.Icon));
                    holder1.mText.setTextColor(context.getResources().getColor(R.color.ButtonText));
                    holder1.mTopic.setTextColor(context.getResources().getColor(R.color.ButtonText));
                    holder1.mDate.setTextColor(context.getResources().getColor(R.color.ButtonText));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives and
        // filled later through updateData.
        if (mList == null){
            return 0;
        }
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds every row; later changes to the passed list show
     * only after another notify call.
     */
    public void updateData(List<MarketRecycleObj> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // A null list or null item falls back to HEADER_TYPE.
        if(mList != null) {
            MarketRecycleObj object = mList.get(position);
            if (object != null) {
                // Must match the two name checks in onBindViewHolder, since that method casts to
                // HeaderViewHolder on exactly these names.
                if (object.getName().equals(context.getResources().getString(R.string.error_network)) || object.getName().equals(context.getString(R.string.no_ads))) {
                    return MarketRecycleObj.HEADER_TYPE;
                }
                // Matches case 2 in onCreateViewHolder, which inflates the button row layout.
                return 2;
            }
        }
        return MarketRecycleObj.HEADER_TYPE;
    }

    /**
     * Inserts into the backing list, so it needs a non-null, modifiable list and a position from 0
     * to size. Rows from position onward are rebound as well, so each row binds the entry at its
     * new index.
     */
    public void addItem(int position, MarketRecycleObj data) {
        mList.add(position, data);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mList.size());
    }

    /**
     * Parses the input as year-month-day with dashes and a 24-hour time, then writes it as
     * day.month.year with dots and the same time. The output format uses the default locale. Input
     * that does not match yields an empty string.
     */
    public String formatDate (String dateInput) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH );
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
