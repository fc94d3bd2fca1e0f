/*
 * Contract for items that supply an id and two separate lines of text.
 */
package com.weltanor.gcon.wonca2019.Interfaces;

public interface ITwoLineButton {
    Long getId();
    String firstLine();
    String secondLine();
}
