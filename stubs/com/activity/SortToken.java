/*
 * Stand-in for com.activity.SortToken, a small outside class that is not served here: the sort key of a
 * contact's name, as the contact picker matches it. Only the fields the callers use.
 */
package com.activity;

/** A sort key's initials (simpleSpell) and its whole spelling (wholeSpell), for matching names. */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
