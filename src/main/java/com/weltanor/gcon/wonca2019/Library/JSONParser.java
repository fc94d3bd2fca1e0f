package com.weltanor.gcon.wonca2019.Library;

/**
 * Kept by Settings; nothing calls it.
 */
public class JSONParser {
}
