/*
 * Builds click listeners that open the app's screens by starting an Intent from the Context
 * captured when the listener is made. The private static flags decide whether a gated screen opens
 * straight away or only after UpdateActivity.checkPrivateRegistration() returns true.
 * openProgramme reads the saved day and hall from the ShortProgramme singleton to pick one of
 * three programme screens. openExtras builds a dialog whose buttons reuse openHTML, which passes
 * the click on to setHtml.
 */
package com.weltanor.gcon.wonca2019.Library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltanor.gcon.wonca2019.Activities.HTML_2;
import com.weltanor.gcon.wonca2019.Activities.Networking.Networking;
import com.weltanor.gcon.wonca2019.Activities.News;
import com.weltanor.gcon.wonca2019.Activities.Poster.Posters;
import com.weltanor.gcon.wonca2019.Activities.Programme.Personal;
import com.weltanor.gcon.wonca2019.Activities.Programme.ProgramActivity;
import com.weltanor.gcon.wonca2019.Activities.Programme.Sections;
import com.weltanor.gcon.wonca2019.Activities.Questions.QuestionGroup;
import com.weltanor.gcon.wonca2019.Activities.SendFeedback;
import com.weltanor.gcon.wonca2019.Activities.Speakers;
import com.weltanor.gcon.wonca2019.Activities.Survey.Survey;
import com.weltanor.gcon.wonca2019.Activities.Timeline;
import com.weltanor.gcon.wonca2019.Activities.Voting.SelectVoting;
import com.weltanor.gcon.wonca2019.Objects.Hall;
import com.weltanor.gcon.wonca2019.Security.ShortProgramme;
import com.weltanor.gcon.wonca2019.UI.Extras;

import java.sql.SQLException;

public class Listeners {

    /**
     * Each flag gates one screen: true opens it directly, false sends the click through
     * checkPrivateRegistration() first. Nothing in this class changes them after initialisation,
     * so survey, questions and voting always go through the check.
     */
    private static Boolean surveyLogin=false;
    private static Boolean questionLogin=false;
    private static Boolean votingLogin=false;
    private static Boolean networkingLogin = true;
    /**
     * Because this is true, openContactOrganizator takes its first branch and never calls
     * checkPrivateRegistration().
     */
    private static Boolean supportLogin = true;

    /**
     * The day and hall ids are read at click time, not when the listener is built, so a selection
     * saved later still applies.
     */
    public static View.OnClickListener openProgramme(final Context context, final DatabaseHandler databaseHandler) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idDay = ShortProgramme.getInstance().getIdDay();
                // A day id of 0 means no day is saved, so the full programme screen opens and
                // nothing is read from the database.
                if (idDay == 0){
                    Intent intent = new Intent(context, ProgramActivity.class);
                    context.startActivity(intent);
                } else {
                    try {
                        int idHall = ShortProgramme.getInstance().getIdHall();
                        // With day 3 and hall 0, and halls enabled, the hall picker opens for day
                        // 3. With day 3 and hall 5, Sections opens with that hall's name. If
                        // ProgrammeWithoutHalls is true and the hall is 0, Sections still opens,
                        // with hallId 0 and the name looked up for id 0.
                        if (idHall == 0 && !Settings.ProgrammeWithoutHalls){
                            String day = databaseHandler.getDateById(idDay);
                            Intent intent = new Intent(context, Hall.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("date", day);
                            // The int day id is widened to long, so the receiving screen must read
                            // it with getLong.
                            bundle.putLong("dayId", idDay);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, Sections.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("title", databaseHandler.getHallnameById(idHall));
                            bundle.putLong("dayId", idDay);
                            bundle.putLong("hallId", idHall);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }


            }
        };
    }

    public static View.OnClickListener openTimeline(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Timeline.class);
                context.startActivity(intent);
            }
        };
    }

    public static View.OnClickListener openPersonal(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Personal.class);
                context.startActivity(intent);
            }
        };
    }

    public static View.OnClickListener openPosters(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Posters.class);
                context.startActivity(intent);
            }
        };
    }

    public static View.OnClickListener openSpeakers(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Speakers.class);
                context.startActivity(intent);
            }
        };
    }

    /**
     * The same gate pattern is used by openQuestion and openVoting, which differ only in their
     * flag and the screen they open.
     */
    public static View.OnClickListener openSurvey(final Context context, final UpdateActivity updateActivity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (surveyLogin){
                        Intent intent = new Intent(context, Survey.class);
                        context.startActivity(intent);
                    } else if (updateActivity.checkPrivateRegistration()) {
                        Intent intent = new Intent(context, Survey.class);
                        context.startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Gated by questionLogin, which is false, so every click goes through the registration check.
     */
    public static View.OnClickListener openQuestion(final Context context, final UpdateActivity updateActivity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (questionLogin){
                        Intent intent = new Intent(context, QuestionGroup.class);
                        context.startActivity(intent);
                    } else if (updateActivity.checkPrivateRegistration()) {
                        Intent intent = new Intent(context, QuestionGroup.class);
                        context.startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Gated by votingLogin, which is false, so every click goes through the registration check.
     */
    public static View.OnClickListener openVoting(final Context context, final UpdateActivity updateActivity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (votingLogin){
                        Intent intent = new Intent(context, SelectVoting.class);
                        context.startActivity(intent);
                    } else if (updateActivity.checkPrivateRegistration()) {
                        Intent intent = new Intent(context , SelectVoting.class);
                        context.startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A new Extras dialog is built on every click. Both buttons are added before show(), and each
     * one opens a bundled HTML page through openHTML.
     */
    public static View.OnClickListener openExtras(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Extras extras = new Extras(context, "O kongresu");

                extras.addButton("Obecné informace", openHTML(context, "Informace.html", "Informace"));

                extras.addButton("Společenský večer", openHTML(context, "Spolecenskyvecer.html", "Společenský večer"));

                extras.show();
            }
        };
    }

    /**
     * There is no flag here, so the registration check always runs. The extra
     * goToConversation=false asks Networking to open on its default view rather than a
     * conversation.
     */
    public static View.OnClickListener openNetworking(final Context context, final UpdateActivity updateActivity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (updateActivity.checkPrivateRegistration()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("goToConversation", false);
                        Intent intent = new Intent(context, Networking.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Only the file name and title are captured here. The Intent is built in setHtml when the
     * button is clicked.
     */
    public static View.OnClickListener openHTML(final Context context, final String htmlName, final String title) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHtml(htmlName, title, context);
            }
        };
    }

    public static View.OnClickListener openNews(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, News.class);
                context.startActivity(intent);
            }
        };
    }

    /**
     * The registration check here is reached only if supportLogin is false.
     */
    public static View.OnClickListener openContactOrganizator(final Context context, final UpdateActivity updateActivity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (supportLogin) {
                        Intent intent = new Intent(context, SendFeedback.class);
                        context.startActivity(intent);
                    } else if (updateActivity.checkPrivateRegistration()) {
                        Intent intent = new Intent(context, SendFeedback.class);
                        context.startActivity(intent);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Zoom and back are both always false, so every page opened this way gets the same settings.
     * The given context starts HTML_2 without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void setHtml(String name, String title, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("name", name);
        bundle.putBoolean("zoom", false);
        bundle.putBoolean("back", false);
        Intent intent = new Intent(context, HTML_2.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
