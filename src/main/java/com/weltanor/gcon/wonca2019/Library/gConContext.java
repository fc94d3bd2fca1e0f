/*
 * Declares gConContext, an empty public class with no members.
 */
package com.weltanor.gcon.wonca2019.Library;

public class gConContext {
}
