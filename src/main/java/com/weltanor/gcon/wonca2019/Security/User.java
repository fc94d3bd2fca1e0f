package com.weltanor.gcon.wonca2019.Security;

/**
 * The signed-in participant; id 0 while nobody is signed in. The sign-in service sets it.
 */
public class User {

    private static final User instance = new User();
    private long id;

    public static User getInstance() {
        return instance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
