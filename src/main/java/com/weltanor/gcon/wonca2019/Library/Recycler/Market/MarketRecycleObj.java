/*
 * Holds one market entry for MarketAdapter: display name, speaker, topic, raw date string, icon
 * type, active flag and an optional Intent to start on tap. The constructor takes name,
 * speakerName, topic, date, type, active, intent in that order, which differs from the field
 * order.
 */
package com.weltanor.gcon.wonca2019.Library.Recycler.Market;

import android.content.Intent;

public class MarketRecycleObj {
    /**
     * Shared with MarketAdapter, which returns it from getItemViewType for header rows and uses
     * the literal 2 for button rows.
     */
    public static final int HEADER_TYPE = 0;
    private String name;
    private String date;
    private String type;
    private String topic;
    private String speakerName;
    private int active;
    private Intent intent;
    public MarketRecycleObj(String name, String speakerName, String topic, String date, String type, int active, Intent intent) {
        this.name = name;
        this.date = date;
        this.type = type;
        this.topic = topic;
        this.speakerName = speakerName;
        this.intent = intent;
        this.active = active;
    }

    public String getTopic() {
        return topic;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getActive() {
        return active;
    }

    public String getSpeakerName() {
        return speakerName;
    }
}
