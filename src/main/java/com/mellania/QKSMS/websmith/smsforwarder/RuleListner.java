/*
 * Receives edit and delete taps on rule rows, identified by list position.
 */
package com.mellania.QKSMS.websmith.smsforwarder;

public interface RuleListner {

    void edit(int pos);
    void delete(int pos);
}
