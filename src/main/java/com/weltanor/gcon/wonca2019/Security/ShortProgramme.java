package com.weltanor.gcon.wonca2019.Security;

/**
 * The day and hall the user last picked in the programme; 0 means none.
 */
public class ShortProgramme {

    private static final ShortProgramme instance = new ShortProgramme();
    private int idDay;
    private int idHall;

    public static ShortProgramme getInstance() {
        return instance;
    }

    public int getIdDay() {
        return idDay;
    }

    public void setIdDay(int idDay) {
        this.idDay = idDay;
    }

    public int getIdHall() {
        return idHall;
    }

    public void setIdHall(int idHall) {
        this.idHall = idHall;
    }
}
