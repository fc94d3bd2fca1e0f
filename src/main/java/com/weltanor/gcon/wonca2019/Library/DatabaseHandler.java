package com.weltanor.gcon.wonca2019.Library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltanor.gcon.wonca2019.Objects.Participant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The congress data, in the SQLite database named by Settings.DB that ships in the assets.
 */
public class DatabaseHandler {

    private static DatabaseHandler instance;
    private final Context context;
    private SQLiteDatabase db;

    public static synchronized DatabaseHandler getInstance(Context context) {
        // A new application (a restart of the app) gets a handler of its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }

    public DatabaseHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Copies the prepackaged database from the assets unless it is already there.
     */
    public void createDataBase() throws IOException, SQLException {
        File file = context.getDatabasePath(Settings.DB);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        try (InputStream in = context.getAssets().open(Settings.DB);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        if (!part.renameTo(file)) {
            throw new IOException("Unable to store " + file);
        }
    }

    private SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath(Settings.DB).getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        return db;
    }

    /**
     * The first column of the first row, or null when there is none (such as hall 0).
     */
    private String getString(String sql, String... args) throws SQLException {
        try (Cursor cursor = getDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static Participant participant(Cursor cursor) {
        return new Participant(cursor.getLong(0), cursor.getString(1));
    }

    public String getDateById(int id) throws SQLException {
        return getString("SELECT date FROM day WHERE id = ?", String.valueOf(id));
    }

    public String getHallnameById(int id) throws SQLException {
        return getString("SELECT name FROM hall WHERE id = ?", String.valueOf(id));
    }

    /**
     * The participant whose marketplace id is given, or null.
     */
    public Participant getParticipantByIdMarket(int idMarket) throws SQLException {
        try (Cursor cursor = getDatabase().rawQuery("SELECT id, name FROM participant WHERE id_market = ?",
                new String[]{String.valueOf(idMarket)})) {
            return cursor.moveToFirst() ? participant(cursor) : null;
        }
    }

    public Participant getParticipantById(long id) throws SQLException {
        try (Cursor cursor = getDatabase().rawQuery("SELECT id, name FROM participant WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? participant(cursor) : null;
        }
    }

    /**
     * Participants who give a presentation, by name.
     */
    public List<Participant> getSpeakers() {
        List<Participant> speakers = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("SELECT id, name FROM participant WHERE id IN "
                + "(SELECT id_author FROM presentation) ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                speakers.add(participant(cursor));
            }
        }
        return speakers;
    }

    /**
     * The lists below are cursors for list adapters, with the row id as _id.
     */
    public Cursor getDays() {
        return getDatabase().rawQuery("SELECT id AS _id, date FROM day ORDER BY date", null);
    }

    public Cursor getHallsByDay(long dayId) {
        return getDatabase().rawQuery("SELECT id AS _id, name FROM hall WHERE id IN "
                + "(SELECT id_hall FROM section WHERE id_day = ?) ORDER BY id", new String[]{String.valueOf(dayId)});
    }

    /**
     * Sections of a hall on a day; hall 0 gives every section of the day.
     */
    public Cursor getSections(long dayId, long hallId) {
        String hall = String.valueOf(hallId);
        return getDatabase().rawQuery("SELECT id AS _id, time || '  ' || name AS line FROM section "
                + "WHERE id_day = ? AND (? = '0' OR id_hall = ?) ORDER BY time, id",
                new String[]{String.valueOf(dayId), hall, hall});
    }

    public Cursor getPresentationsByAuthor(String author) {
        return getDatabase().rawQuery("SELECT p.id AS _id, p.name FROM presentation p "
                + "JOIN participant a ON a.id = p.id_author WHERE a.name = ? ORDER BY p.id", new String[]{author});
    }
}
