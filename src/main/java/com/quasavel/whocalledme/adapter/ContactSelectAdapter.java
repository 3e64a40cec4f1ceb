package com.quasavel.whocalledme.adapter;

import android.content.Context;

import com.quasavel.whocalledme.bean.PersonaliseContact;

import java.util.List;

/** ContactListAdapter under the name the contact picker uses. */
public class ContactSelectAdapter extends ContactListAdapter {
    public ContactSelectAdapter(Context context, List<PersonaliseContact> contacts) { super(context, contacts); }
}
