package com.weltanor.gcon.wonca2019.Objects;

/**
 * A congress participant as the database returns it.
 */
public class Participant {

    private final long id;
    private final String name;

    public Participant(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
