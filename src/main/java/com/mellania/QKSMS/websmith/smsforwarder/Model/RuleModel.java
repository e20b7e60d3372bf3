/*
 * Serializable holder for one forwarding rule, mirroring the RuleTable columns. Database copies it
 * to and from rows field by field, and the defaults give an active (ActiveStatus 1), non-email
 * (isEmail 0) rule.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Model;

import java.io.Serializable;

public class RuleModel implements Serializable
{
    /**
     * Replaced by the numeric row id when read from the database; UpdateRule relies on that.
     */
    public String RuleId="Id";
    public String SenderNumber="";
    public String Subject="";
    public String keyword="";
    public String ForwardToNumber="";
    public int AddSenderDetail=1;
    public int ExtraRemarks=0;
    public String ExtraRemarksMessage="";
    public int ActiveStatus=1;
    /**
     * Not a table column; Database neither stores nor reads it.
     */
    public boolean ismatch=false;
    public int TimeStampAdded=1;
    public int isEmail=0;
    public String userName="";
    public String password="";
    public String hostname="";


    @Override
    public String toString() {
        // Lists only the first group of fields; the email settings and ismatch are left out.
        return "RuleModel{" +
                "RuleId='" + RuleId + '\'' +
                ", SenderNumber='" + SenderNumber + '\'' +
                ", keyword='" + keyword + '\'' +
                ", ForwardToNumber='" + ForwardToNumber + '\'' +
                ", AddSenderDetail=" + AddSenderDetail +
                ", ExtraRemarks=" + ExtraRemarks +
                ", ExtraRemarksMessage='" + ExtraRemarksMessage + '\'' +
                ", ActiveStatus=" + ActiveStatus +
                '}';
    }
}
