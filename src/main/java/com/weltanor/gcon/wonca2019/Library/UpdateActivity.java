/*
 * Base activity for the screens. onCreate loads two asset fonts, creates an AsyncHttpClient and
 * takes the shared DatabaseHandler, so subclasses must call super.onCreate before touching
 * fontText, client or database. It also provides a toast helper, a reusable progress dialog, a
 * networking-enable request, a registration check against the local database, and the general
 * options menu, whose items either finish the screen or return to Navigation.
 */
package com.weltanor.gcon.wonca2019.Library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.weltanor.gcon.wonca2019.Activities.Navigation;
import com.weltanor.gcon.wonca2019.R;
import com.weltanor.gcon.wonca2019.Security.User;
import com.weltanor.gcon.wonca2019.Security.gConHttpResponseHandler;
import com.weltanor.gcon.wonca2019.Security.gConParams;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;

/**
 * Base of every screen: the fonts, the http client, the database and the helpers the screens share.
 */
public class UpdateActivity extends FragmentActivity {

    public Typeface fontText;
    public Typeface fontSymbol;
    /**
     * Each activity instance gets its own client.
     */
    public AsyncHttpClient client;
    /**
     * getInstance returns the same handler as long as the application context stays the same.
     */
    public DatabaseHandler database;
    /**
     * Created on the first call to opendialog(true) and reused for later shows.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fonts are loaded from the assets again on every activity creation.
        fontText = Typeface.createFromAsset(getAssets(), "fonts/ubuntu.ttf");
        fontSymbol = Typeface.createFromAsset(getAssets(), "fonts/gconsymbol.ttf");
        client = new AsyncHttpClient();
        database = DatabaseHandler.getInstance(this);
    }

    public void createToast(String text) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * true shows the progress dialog, false closes it.
     */
    public void opendialog(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so only opendialog(false) closes it, not the back key.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns networking on for the signed-in participant on the server.
     */
    public void enableNetworking() {
        gConParams params = new gConParams();
        params.put("database", Settings.DB);
        params.put("action", "enableNetworking");
        // Only the user id from gConParams, the database name and the action are sent.
        client.post(Settings.EventServer + "/networking.php", params, new gConHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The reply is only logged; its content is not checked.
                Log.e("Response", content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
                Log.e("Error", statusCode + content);
            }
        });
    }

    /**
     * True when the signed-in participant is registered in the congress database; otherwise the
     * user is told so.
     */
    public boolean checkPrivateRegistration() throws SQLException {
        long id = User.getInstance().getId();
        // An id of 0 means nobody is signed in, and the short circuit skips the database query in
        // that case.
        if (id != 0 && database.getParticipantById(id) != null) {
            return true;
        }
        createToast(getString(R.string.registration_required));
        // Returns false both when nobody is signed in and when the id has no participant row;
        // SQLException is passed to the caller.
        return false;
    }

    /**
     * The usual menu: back, or to the main menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the menu visible; Navigation overrides this method to hide it.
        getMenuInflater().inflate(R.menu.menu_general_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.goBack:
                finish();
                return true;

            case R.id.showMenu:
                Intent intent = new Intent(this, Navigation.class);
                // If Navigation is already in the task, CLEAR_TOP closes the activities above it
                // instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also finishes this screen, in case it is not above Navigation in the task.
                finish();
                return true;

        }
        // Items other than the two handled here go to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}
