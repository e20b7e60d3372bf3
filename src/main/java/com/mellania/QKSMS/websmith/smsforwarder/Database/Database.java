/*
 * Stores forwarding rules in one SQLite table, RuleTable, behind static helpers that map rows to
 * RuleModel and back. init must be called with a Context first. On first use, getDatabase opens
 * the writable database from the static instance and caches it in a static field that every helper
 * then shares. onCreate builds the base table and calls checknewentry to add later columns.
 * onUpgrade just reruns onCreate, which keeps existing rows because the table is created only if
 * absent and columns are added only when missing.
 */
package com.mellania.QKSMS.websmith.smsforwarder.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellania.QKSMS.websmith.smsforwarder.Model.RuleModel;

import java.util.ArrayList;

 public class Database extends SQLiteOpenHelper {
     /**
      * Set by init; later init calls keep the first instance.
      */
     static Database instance;
     /**
      * Opened lazily by getDatabase and then reused by every static helper.
      */
     static SQLiteDatabase database;

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Flag columns hold 0 or 1 as INTEGER; ActiveStatus 1 marks a rule the receiver applies.
        db.execSQL("CREATE TABLE IF NOT EXISTS RuleTable ( Id INTEGER primary key autoincrement, " +
                "SenderNumber TEXT, " +
                "Keyword TEXT, " +
                "ForwardToNumber TEXT, " +
                "AddSenderDetail INTEGER, " +
                "ExtraRemarks INTEGER, " +
                "ExtraRemarksMessage TEXT, " +
                "ActiveStatus INTEGER )");

        // Running the column check here gives a fresh install the same columns an upgraded
        // database ends up with.
        checknewentry(db);

    }

    // Adds columns introduced after the first schema version when they are missing
    public  void checknewentry(SQLiteDatabase db) {
        if(!isFieldExist(db, "RuleTable", "TimeStampAdded"))
        {
            // Rows that existed before this column was added read back 1.
            alertTable(db, "RuleTable", "TimeStampAdded", "integer","1");
        }
        if(!isFieldExist(db, "RuleTable", "isEmail"))
        {
            alertTable(db, "RuleTable", "isEmail", "integer","0");
        }
        if(!isFieldExist(db, "RuleTable", "Subject"))
        {
            // An empty default makes alertTable emit DEFAULT ' ', so older rows get a single space
            // rather than an empty string.
            alertTable(db, "RuleTable", "Subject", "text","");
        }
        if(!isFieldExist(db, "RuleTable", "UserName"))
        {
            alertTable(db, "RuleTable", "UserName", "text","");
        }
        if(!isFieldExist(db, "RuleTable", "Password"))
        {
            alertTable(db, "RuleTable", "Password", "text","");
        }
        if(!isFieldExist(db, "RuleTable", "hostname"))
        {
            alertTable(db, "RuleTable", "hostname", "text","");
        }


    }


     /**
      * Id is left out so SQLite assigns it through autoincrement; the model's RuleId is ignored
      * here.
      */
     public static void CreateRule(RuleModel ruleModel) {
        ContentValues values = new ContentValues();
        values.put("SenderNumber", ruleModel.SenderNumber);
        values.put("Keyword", ruleModel.keyword);
        values.put("ForwardToNumber", ruleModel.ForwardToNumber);
        values.put("AddSenderDetail", ruleModel.AddSenderDetail);
        values.put("ExtraRemarks", ruleModel.ExtraRemarks);
        values.put("ExtraRemarksMessage", ruleModel.ExtraRemarksMessage);
        values.put("ActiveStatus", ruleModel.ActiveStatus);
        values.put("Subject",ruleModel.Subject);
        values.put("isEmail",ruleModel.isEmail);
        values.put("TimeStampAdded",ruleModel.TimeStampAdded);
        values.put("UserName",ruleModel.userName);
        values.put("Password",ruleModel.password);
        values.put("hostname",ruleModel.hostname);
        getDatabase().insert("RuleTable", null, values);
    }

     /**
      * The id is bound as an argument, so a non-numeric string simply matches no row.
      */
     public static void deleteRule(String ruleid) {
         getDatabase().execSQL("DELETE FROM RuleTable where Id=?", new Object[]{ruleid});
    }

     /**
      * Matches the row by RuleId, which must hold the numeric id as read back by getKeywordList.
      */
     public static void UpdateRule(RuleModel ruleModel) {

        ContentValues values = new ContentValues();
        values.put("SenderNumber", ruleModel.SenderNumber);
        values.put("Keyword", ruleModel.keyword);
        values.put("ForwardToNumber", ruleModel.ForwardToNumber);
        values.put("AddSenderDetail", ruleModel.AddSenderDetail);
        values.put("ExtraRemarks", ruleModel.ExtraRemarks);
        values.put("ExtraRemarksMessage", ruleModel.ExtraRemarksMessage);
        values.put("ActiveStatus", ruleModel.ActiveStatus);
        values.put("TimeStampAdded", ruleModel.TimeStampAdded);
        values.put("Subject",ruleModel.Subject);
        values.put("isEmail",ruleModel.isEmail);
        values.put("UserName",ruleModel.userName);
        values.put("Password",ruleModel.password);
        values.put("hostname",ruleModel.hostname);
        getDatabase().update("RuleTable", values, "Id=" + ruleModel.RuleId, null);
    }
    /**
     * Reads every row into a new list; if anything throws, the rows read so far are returned, so
     * callers see an empty or partial list rather than an exception.
     */
    public static ArrayList<RuleModel> getKeywordList(){
        ArrayList<RuleModel> commonModels=new ArrayList<>();
        try {
            Cursor cursor= getDatabase().rawQuery("select * from RuleTable",null);
            while(cursor.moveToNext()){
                RuleModel ruleModel=new RuleModel();
                ruleModel.SenderNumber=cursor.getString(cursor.getColumnIndex("SenderNumber"));
                ruleModel.keyword=cursor.getString(cursor.getColumnIndex("Keyword"));
                ruleModel.ForwardToNumber=cursor.getString(cursor.getColumnIndex("ForwardToNumber"));
                ruleModel.AddSenderDetail=cursor.getInt(cursor.getColumnIndex("AddSenderDetail"));
                ruleModel.ExtraRemarks=cursor.getInt(cursor.getColumnIndex("ExtraRemarks"));
                ruleModel.ExtraRemarksMessage=cursor.getString(cursor.getColumnIndex("ExtraRemarksMessage"));
                ruleModel.ActiveStatus=cursor.getInt(cursor.getColumnIndex("ActiveStatus"));
                // The integer key becomes the string form RuleModel keeps and UpdateRule puts back
                // into its where clause.
                ruleModel.RuleId=cursor.getInt(cursor.getColumnIndex("Id"))+"";
                ruleModel.TimeStampAdded=cursor.getInt(cursor.getColumnIndex("TimeStampAdded"));
                ruleModel.isEmail=cursor.getInt(cursor.getColumnIndex("isEmail"));
                ruleModel.Subject=cursor.getString(cursor.getColumnIndex("Subject"));
                ruleModel.userName=cursor.getString(cursor.getColumnIndex("UserName"));
                ruleModel.password=cursor.getString(cursor.getColumnIndex("Password"));
                ruleModel.hostname=cursor.getString(cursor.getColumnIndex("hostname"));

                commonModels.add(ruleModel);
            }
            cursor.close();
        }catch (Exception ex){}
        return commonModels;
    }

     /**
      * Scans all rows and counts those with isEmail equal to 1; returns 0 if the query fails.
      */
     public static int getemailrulecount() {
         int count=0;
         try {
             Cursor cursor= getDatabase().rawQuery("select * from RuleTable",null);
             while(cursor.moveToNext()){
                 int isemail=cursor.getInt(cursor.getColumnIndex("isEmail"));
                 if(isemail==1) count++;
             }
             cursor.close();
         }catch (Exception ex){}
         return count;
     }
     /**
      * Counts isEmail equal to 0, so a value other than 0 or 1 is counted by neither method.
      */
     public static int getsmsrulecount() {
         int count=0;
         try {
             Cursor cursor= getDatabase().rawQuery("select * from RuleTable",null);
             while(cursor.moveToNext()){
                 int isemail=cursor.getInt(cursor.getColumnIndex("isEmail"));
                 if(isemail==0) count++;
             }
             cursor.close();
         }catch (Exception ex){}
         return count;
     }

     @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate keeps the data: CREATE TABLE IF NOT EXISTS leaves an existing table
        // alone and checknewentry adds only missing columns.
        onCreate(db);
    }
     Database(Context context) {
         // Database file DB.db at schema version 4; raising the number makes SQLiteOpenHelper call
         // onUpgrade on existing installs.
         super(context, "DB.db", null, 4);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new Database(context);
        }
    }

    public static SQLiteDatabase getDatabase() {
        // Requires init to have run; otherwise instance is null and this line throws a
        // NullPointerException.
        if (database == null) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    /**
     * Builds and runs one ALTER TABLE; for example (RuleTable, isEmail, integer, 0) gives ALTER
     * TABLE RuleTable ADD isEmail integer DEFAULT 0. Names and default are inserted as text, so
     * the default must already be valid SQL.
     */
    public void alertTable(SQLiteDatabase db, String tableName, String filedname, String filedtype, String defaultvalue) {
        String sql = "ALTER TABLE " + tableName + " ADD " + filedname + " " + filedtype;
        if (!defaultvalue.isEmpty()) {
            sql += " DEFAULT " + defaultvalue;
        } else
            sql += " DEFAULT  ' ' ";

        db.execSQL(sql);
    }

    /**
     * Checks a column by querying zero rows: the cursor still reports column names, and
     * getColumnIndex returns -1 for an absent one. Any exception yields false, which leads
     * checknewentry to try adding the column.
     */
    private boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        boolean isExist = false;
        Cursor cursor = null;
        try {

            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int colIndex = cursor.getColumnIndex(fieldName);

            if (colIndex != -1) {
                isExist = true;
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

}
