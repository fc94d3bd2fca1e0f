/*
 * Holds one shared static symbol string, Info, set to one letter.
 */
package com.weltanor.gcon.wonca2019.Library;

public class gConSymbols {
    public static String Info = "i";
}
