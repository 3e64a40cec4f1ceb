package com.quasavel.whocalledme.util;

import com.quasavel.whocalledme.model.EZSearchContacts;

import app.database.EzSearchContactsDao;

/**
 * Keeps what a public profile page said about a number (the deep search) with the number's
 * search record, where the lookup server left the field empty.
 */
public class ServiceUtils {

    public static void setFbToContact(String number, String nickName, String city, String homePage, String icon) {
        try {
            EZSearchContacts contact = EzSearchContactsDao.get().findByOldTelNumber(number);
            if (contact == null) {
                contact = new EZSearchContacts();
                contact.setOld_tel_number(number);
                contact.setTel_number(number);
            }
            if (isEmpty(contact.getName())) {
                contact.setName(nickName);
            }
            if (isEmpty(contact.getAddress())) {
                contact.setAddress(city);
            }
            if (isEmpty(contact.getAvatar())) {
                contact.setAvatar(icon);
            }
            if (!isEmpty(homePage)) {
                contact.setWebsite(homePage);
            }
            EzSearchContactsDao.get().save(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }
}
