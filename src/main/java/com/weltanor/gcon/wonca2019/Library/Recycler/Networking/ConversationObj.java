/*
 * Holds one row for ConversationAdapter, whose mtype picks the layout and how the row is bound.
 * One constructor builds a conversation entry with id, name, time, unread count and the Intent to
 * open; the other builds a header or message with text, time and type. Fields a constructor does
 * not set stay null or zero.
 */
package com.weltanor.gcon.wonca2019.Library.Recycler.Networking;

import android.content.Intent;

import com.weltanor.gcon.wonca2019.Objects.Participant;

public class ConversationObj {
    /**
     * These four values are the adapter's view types; a new value needs its own case in both
     * adapter switches.
     */
    public static final int HEADER_TYPE = 0;
    public static final int MESSAGE_RECEIVER = 1;
    public static final int MULTI_UP_BUTTON = 2;
    public static final int MESSAGE_OWNER = 3;
    private long id;
    private Intent action;
    private String name;
    private String mTime;
    /**
     * Unread count; the adapter hides the badge when it is 0.
     */
    private int mNewMessage;
    private String text;
    private int mtype;
    private Participant participant;
    /**
     * For MULTI_UP_BUTTON rows. The Long id is unboxed into the long field, and action must be
     * non-null because the adapter adds extras to it on tap.
     */
    public ConversationObj(Long id, String name, String time, int mNewMessage, Intent action, int mtype){
        this.name = name;
        this.id = id;
        this.mTime = time;
        this.mNewMessage = mNewMessage;
        this.action = action;
        this.mtype = mtype;
    }
    /**
     * For headers and messages, where only text and time are shown; name, id and action stay
     * unset.
     */
    public ConversationObj(String text, String time, int mtype){
        this.text = text;
        this.mtype = mtype;
        this.mTime = time;
    }
    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getName() {
        return name;
    }
    public long getId() {
        return id;
    }
    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public int getmNewMessage() {
        return mNewMessage;
    }

    public void setmNewMessage(int mNewMessage) {
        this.mNewMessage = mNewMessage;
    }
    public Intent getAction() {
        return action;
    }

    public void setAction(Intent action) {
        this.action = action;
    }
    public int getMtype() {
        return mtype;
    }
    public String getText() {
        return text;
    }
}
