/*
 * Static, app-wide configuration: the database name, two server base addresses, and feature flags.
 * Listeners.openProgramme reads ProgrammeWithoutHalls to decide whether to skip the hall picker.
 */
package com.weltanor.gcon.wonca2019.Library;

public class Settings {

    public static String DB =  "2019_WONCA";

    /**
     * Addresses of the two servers the screens post to.
     */
    public static String MarketplaceServer = "https://api.marketplace.example";
    public static String EventServer = "https://api.eventhost.example";

    public static Boolean ProgrammeWithoutHalls = false;
    public static Boolean ShowMessageButton = true;
    public static Boolean NeedActivation = true;
    private JSONParser jsonParser;

    public Settings(){
        jsonParser = new JSONParser();
    }

}
