/*
 * Networking screen with one button that starts Conversation. The same helper runs during onCreate
 * when the "goToConversation" extra is true, so a caller can land directly in the conversations
 * while this screen stays beneath them in the back stack.
 */
package com.weltanor.gcon.wonca2019.Activities.Networking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * Networking between participants: opens the conversations, at once when "goToConversation" is
 * true.
 */
public class Networking extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networking);
        setTitle(R.string.menu_networking);

        findViewById(R.id.conversations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConversations();
            }
        });
        // The default false means an intent without the extra just shows this screen.
        if (getIntent().getBooleanExtra("goToConversation", false)) {
            openConversations();
        }
    }

    private void openConversations() {
        startActivity(new Intent(Networking.this, Conversation.class));
    }
}
