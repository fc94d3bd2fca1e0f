package com.weltanor.gcon.wonca2019.stubs;

import com.weltanor.gcon.wonca2019.Security.User;

/**
 * Stand-in for the congress sign-in service, which is not rebuilt here: it only records which
 * participant of the app's database is signed in (0 for nobody).
 */
public class SignIn {

    public static void signIn(long participantId) {
        User.getInstance().setId(participantId);
    }
}
