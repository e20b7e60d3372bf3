/*
 * Plain holder pairing an int icon with a String name.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Model;

public class MailClasss {

    public int icon;
    public String name;

}
