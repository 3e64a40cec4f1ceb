package com.quasavel.whocalledme.util;

import com.quasavel.whocalledme.bean.PersonaliseContact;

import java.util.Comparator;

/** Orders personalised contacts by sort letter, "#" last, then by name. */
public class ContactComparator implements Comparator<PersonaliseContact> {

    @Override
    public int compare(PersonaliseContact o1, PersonaliseContact o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        return n1.compareToIgnoreCase(n2);
    }
}
