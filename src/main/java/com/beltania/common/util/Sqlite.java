/*
 * Persists SDK data in a local SQLite database as six small text-column tables: pending top-up
 * transactions with a log of their transaction ids, scheduled notifications, the last player login
 * id, an email login key pair, and a terms-of-service accept flag. Every public method gets its
 * own database handle from the helper and closes it before returning, so callers need no setup
 * beyond constructing the helper with a Context. The single-value tables are written by clearing
 * the table first and then inserting, so a reader takes whatever row comes first. Those readers
 * and writers check that their table exists, create it if it is missing, and make one more attempt
 * from their finally block.
 */
package com.beltania.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.beltania.sdk.model.IGTopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each getter returns rows as maps keyed by column name, or as plain values, rather than model
 * objects. Only insert takes a model type, IGTopup, as input.
 */
public class Sqlite extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 16;
    /**
     * Database file name handed to SQLiteOpenHelper. Together with DATABASE_VERSION it decides
     * whether onCreate or onUpgrade runs when the database is first opened.
     */
    private static final String DATABASE_NAME = "igisdk";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table mytransaction (trans_token text, txn_id text, itemcode text, characterid text, serverid text, _time text);";
    /**
     * Holds only transaction ids. A row is added after each successful insert into mytransaction,
     * and isTxnIDExist reads it. Nothing in this class deletes from it except onUpgrade.
     */
    private static final String DATABASE_CREATE2 = "create table mytransactionlog (txn_id text);";
    /**
     * All columns are text, so scheduleTime and repeatTime are written as decimal strings and come
     * back from getNotifications as strings.
     */
    private static final String DATABASE_CREATE3 = "create table notifications (reqCode text, scheduleTime text, title text, message text, repeating text,className text,times text,repeatTime text);";
    /**
     * The single-row tables lastplayerlogin, emailloginkey and tosstatus are also created again
     * with inline SQL in their setter and getter methods. That inline SQL has to stay identical to
     * these constants.
     */
    private static final String DATABASE_CREATE4 = "create table lastplayerlogin (platform_id text);";
    private static final String DATABASE_CREATE5 = "create table emailloginkey (u_name text, p_word text);";
    private static final String DATABASE_CREATE6 = "create table tosstatus (accept_status text);";

    /**
     * The constructor does not open the file. The first getWritableDatabase or getReadableDatabase
     * call opens it and runs onCreate or onUpgrade as needed.
     */
    public Sqlite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Console.e("check sqlite onCreate db: "+ db);
        // Runs only when the database file is new. Each statement is a plain CREATE TABLE without
        // IF NOT EXISTS, so running it against an existing table would throw.
        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE2);
        db.execSQL(DATABASE_CREATE3);
        db.execSQL(DATABASE_CREATE4);
        db.execSQL(DATABASE_CREATE5);
        db.execSQL(DATABASE_CREATE6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all six tables, including pending transactions and the
        // transaction id log, and then rebuilds them empty through onCreate.
        Console.w("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS mytransaction");
        db.execSQL("DROP TABLE IF EXISTS mytransactionlog");
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS lastplayerlogin");
        db.execSQL("DROP TABLE IF EXISTS emailloginkey");
        db.execSQL("DROP TABLE IF EXISTS tosstatus");
        onCreate(db);
    }


    /**
     * Stores one notification keyed by reqCode and returns true only when db.insert returns a row
     * id. Any exception is printed and turns into false.
     */
    public boolean insertNotification(long scheduleTime, String reqCode, String title, String message, String repeating, String cn, String times, long rTime) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            long id = -1;
            // isNotificationExist uses the same helper, so it works on the database this method
            // just opened.
            if (!isNotificationExist(reqCode)) {
                ContentValues values = new ContentValues();

                values.put("reqCode", reqCode);
                values.put("title", title);
                values.put("message", message);
                // Concatenating with an empty string turns the long into its decimal text. For
                // example, 1500 is stored as "1500".
                values.put("scheduleTime", scheduleTime + "");
                values.put("repeating", repeating);
                values.put("className", cn);
                values.put("times", times);
                values.put("repeatTime", rTime + "");

                // db.insert returns -1 when the row could not be written, and the check below maps
                // that to false.
                id = db.insert("notifications", null, values);

            }else{
                // Replace an existing notification with the same request code
                deleteNotification(reqCode);
                // After the delete there is no row with this reqCode left, so the recursive call
                // takes the insert branch and its result becomes this call's result.
                return insertNotification( scheduleTime,  reqCode,  title, message,  repeating,  cn,  times,  rTime);
            }
            if (id != -1) {

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return false;
    }

    /**
     * Returns one map per notification row, keyed by column name, with every value as stored text.
     * The order follows the query, which has no ORDER BY.
     */
    public List<Map<String, String>> getNotifications () {

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "notifications", new String[] { "reqCode", "title", "message","scheduleTime","repeating","className","times","repeatTime"},
                    null, null, null, null, null);
            // On an empty table moveToFirst returns false, and the first getString in the do-while
            // throws. The empty catch then ends the loop, so an empty list is returned.
            cursor.moveToFirst();

            do {
                Map<String, String> map = new HashMap<String, String>();

                // Columns are looked up by name, so the order of the projection above does not
                // matter here.
                map.put("reqCode", cursor.getString(cursor.getColumnIndex("reqCode")));
                map.put("title", cursor.getString(cursor.getColumnIndex("title")));
                map.put("message", cursor.getString(cursor.getColumnIndex("message")));
                map.put("scheduleTime", cursor.getString(cursor.getColumnIndex("scheduleTime")));
                map.put("repeating", cursor.getString(cursor.getColumnIndex("repeating")));
                map.put("className", cursor.getString(cursor.getColumnIndex("className")));
                map.put("times", cursor.getString(cursor.getColumnIndex("times")));
                map.put("repeatTime", cursor.getString(cursor.getColumnIndex("repeatTime")));

                list.add(map);

            } while (cursor.moveToNext());

            cursor.close();
        } catch (Exception e) {
        }finally {
            if (cursor != null) cursor.close();
            db.close();
        }



        return list;
    }

    /**
     * Empties the table by dropping it and recreating it from DATABASE_CREATE3, rather than
     * deleting its rows.
     */
    public void clearNotification () {

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL(DATABASE_CREATE3);
        db.close();
    }

    /**
     * Removes every notification whose reqCode matches. The value is bound through the ?
     * placeholder.
     */
    public void deleteNotification (String reqCode) {

        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("notifications", "reqCode" + "=?", new String[] {reqCode});
        db.close();
    }

    /**
     * True when at least one notification row has this reqCode.
     */
    public boolean isNotificationExist(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("notifications", new String[] { "reqCode" },
                "reqCode" + "=?", new String[] { key }, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * Adds a transaction only when no row with the same trans token exists, and returns false for
     * a duplicate or a failed insert. The txn_id is logged in mytransactionlog only after the main
     * insert succeeds.
     */
    public boolean insert (IGTopup param) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (!isExist(param.getTransToken())) {
            ContentValues values = new ContentValues();

            values.put("trans_token", param.getTransToken());
            values.put("txn_id", param.txn_id);
            values.put("itemcode", param.itemcode);
            values.put("characterid", param.character_id);
            values.put("serverid", param.serverid);
            values.put("_time", param.getTime());

            long id = db.insert("mytransaction", null, values);

            if (id != -1) {

                ContentValues v = new ContentValues();
                v.put("txn_id", param.txn_id);

                // The log insert's row id is printed but not checked. The method still returns
                // true because the transaction row itself was stored.
                long log = db.insert("mytransactionlog", null, v);
                Console.d ("log txn_id : " + log);
                db.close();
                return true;
            }
        }
        db.close();

        return false;
    }

    /**
     * Returns every stored transaction. Under the key "time" it puts the _time column, not a key
     * named "_time".
     */
    public ArrayList<HashMap<String, String>> getAllPendingTransaction () {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "mytransaction", new String[] { "trans_token",
                        "txn_id", "itemcode","characterid","serverid","_time" }, null, null, null,
                null, null);

        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();

            // Positional indexes follow the projection order above: 0 trans_token, 1 txn_id, 2
            // itemcode, 3 characterid, 4 serverid, 5 _time.
            map.put("trans_token", cursor.getString(0));
            map.put("txn_id", cursor.getString(1));
            map.put("itemcode", cursor.getString(2));
            map.put("characterid", cursor.getString(3));
            map.put("serverid", cursor.getString(4));
            map.put("time", cursor.getString(5));

            list.add(map);

        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Checks the id log rather than mytransaction. A txn_id stays known here even after delete has
     * removed its transaction row.
     */
    public boolean isTxnIDExist(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("mytransactionlog", new String[] { "txn_id" },
                "txn_id" + "=?", new String[] { key }, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Returns the first row matching the token as a map with the same keys as
     * getAllPendingTransaction, or null when no row matches.
     */
    public HashMap<String, String> get(String trans_token) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "mytransaction", new String[] { "trans_token",
                        "txn_id", "itemcode","characterid","serverid", "_time" }, "trans_token" + "=?", new String[] { trans_token }, null,
                null, null);

        if (cursor.getCount() > 0){

            cursor.moveToFirst();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("trans_token", cursor.getString(0));
            map.put("txn_id", cursor.getString(1));
            map.put("itemcode", cursor.getString(2));
            map.put("characterid", cursor.getString(3));
            map.put("serverid", cursor.getString(4));
            map.put("time", cursor.getString(5));

            cursor.close();
            db.close();
            return map;
        }
        cursor.close();
        db.close();
        return null;

    }

    /**
     * Removes the transaction row only. Its txn_id remains in mytransactionlog.
     */
    public void delete (String trans_token){
        SQLiteDatabase db = this.getReadableDatabase();

        db.delete("mytransaction", "trans_token" + "=?", new String[] { trans_token });
        db.close();
    }

    /**
     * True when a row with this trans token exists. insert relies on this check to reject
     * duplicates.
     */
    public boolean isExist(String key) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("mytransaction", new String[] { "trans_token" },
                "trans_token" + "=?", new String[] { key }, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * Stores the flag as the text "true" or "false" after clearing the table, so only one row is
     * left for getTOSAcceptStatus to read.
     */
    public void setTOSAcceptStatus(boolean status){
        boolean insertStatus = false;
        String acceptStatus;

        Log.d("SetTOSStatus", "setting status..." + status);

        if(status)
            acceptStatus = "true";
        else
            acceptStatus = "false";

        // The delete runs first and opens and closes its own handle. The handle opened on the next
        // line is a fresh one.
        deleteTOSAcceptStatus();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("accept_status", acceptStatus);

        try{

            if(db.isOpen()){
                Console.e("Database is open: " + db);
                // When the table is missing, this branch creates it but leaves insertStatus false.
                // That sends the finally block into the retry, which then finds the table and
                // inserts.
                if(checkForTableExists(db, "tosstatus")){
                    Console.e("Table tosstatus exist");
                    db.insert("tosstatus", null, values);
                    // insertStatus is set right after the insert call, without looking at the row
                    // id the call returns.
                    insertStatus = true;
                }else{
                    Console.e("Table tosstatus dont exist. creating table");
                    db.execSQL("create table tosstatus (accept_status text);");
                }

            }else{
                Console.e("Database is not open: " + db);
            }

        }catch(SQLiteException e){
            Console.e("SQLiteException: " + e);

        }finally {
            // Retry the insert once if the first attempt did not go through
            if(!insertStatus){
                Console.e("Retrying...");
                // Also runs after a SQLiteException from the try block. An exception thrown here
                // is not caught and leaves the method.
                if(checkForTableExists(db, "tosstatus")){
                    Console.e("Table tosstatus exist");
                    db.insert("tosstatus", null, values);
                }else
                    Console.e("Table tosstatus dont exist. Closing database...");
            }
        }
        db.close();

        Log.d("CheckStatus", status + "");
        Log.d("inserted value", values + "");
        // Reads the value back through getTOSAcceptStatus only to log it. This happens after
        // db.close above, and the getter opens its own handle.
        Log.d("ConfirmPlatform1", getTOSAcceptStatus() + "");
    }

    /**
     * Returns true only when the first row's text is exactly "true". A missing table, an empty
     * table, a null value or any other text gives false.
     */
    public boolean getTOSAcceptStatus(){
        String tosStatusString = "";
        boolean tosStatusBoolean;

        SQLiteDatabase db = this.getReadableDatabase();
        // cursor[0] stays null when neither the first attempt nor the retry reaches a query, and
        // the null check below handles that case.
        Cursor[] cursor = new Cursor[1];
        boolean opened = false;

        try{

            if(db.isOpen()){
                Console.e("Database is open: " + db);
                // Same create-then-retry path as setTOSAcceptStatus. A freshly created table is
                // empty, so the retry's cursor has no row and the result is false.
                if(checkForTableExists(db, "tosstatus")){
                    Console.e("Table tosstatus exist");
                    cursor[0] = db.query("tosstatus", new String[] { "accept_status"}, null, null, null, null, null);
                    opened = true;
                }else{
                    Console.e("Table tosstatus dont exist. creating table");
                    db.execSQL("create table tosstatus (accept_status text);");
                }
            }else{
                Console.e("Database is not open: " + db);
            }

        }catch(SQLiteException e){
            Console.e("SQLiteException: " + e);

        }finally {
            // Retry the query once if the first attempt did not go through
            if(!opened){
                Console.e("Retrying...");
                if(checkForTableExists(db, "tosstatus")){
                    Console.e("Table tosstatus exist");
                    cursor[0] = db.query("tosstatus", new String[] { "accept_status"}, null, null, null, null, null);
                }else
                    Console.e("Table tosstatus dont exist. Closing database...");
            }

        }

        if(cursor[0] != null){
            if(cursor[0].moveToFirst()){
                tosStatusString = cursor[0].getString(cursor[0].getColumnIndex("accept_status"));
                Log.d("tosStatusString", tosStatusString);
            }
            cursor[0].close();
        }

        // tosStatusString starts as an empty string. If no row is read, the comparison is against
        // "" and the result is false.
        if(tosStatusString.equals("true")){
            Log.d("tosStatusStringTrue", tosStatusString);
            tosStatusBoolean = true;
        }else{
            Log.d("tosStatusStringFalse", tosStatusString);
            tosStatusBoolean = false;
        }

        Log.d("GetTOSStatus", "getting status..." + tosStatusBoolean);
        db.close();

        return tosStatusBoolean;
    }

    /**
     * Clears every row only if the table exists. The existence check keeps this from failing when
     * the table has been dropped.
     */
    public void deleteTOSAcceptStatus(){
        SQLiteDatabase db = this.getWritableDatabase();
        if(checkForTableExists(db, "tosstatus")){
            db.delete("tosstatus", null, null);
        }else
            Console.e("Database tosstatus do not exist");
        db.close();
    }

    /**
     * Replaces the stored platform id with this one, using the same clear, check, insert and retry
     * steps as setTOSAcceptStatus.
     */
    public void setLastPlayerLogin(String platform_id){

        boolean insertStatus = false;

        Log.d("Check1", "check set login");

        // Clearing before inserting keeps the table to a single row, which getLastPlayerLogin
        // reads as the first row.
        removeLastPlayerLogin();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("platform_id", platform_id);

        try{

            if(db.isOpen()){
                Console.e("Database is open: " + db);
                if(checkForTableExists(db, "lastplayerlogin")){
                    Console.e("Table lastplayerlogin exist");
                    db.insert("lastplayerlogin", null, values);
                    insertStatus = true;
                }else{
                    Console.e("Table lastplayerlogin dont exist. creating table");
                    db.execSQL("create table lastplayerlogin (platform_id text);");
                }

            }else{
                Console.e("Database is not open: " + db);
            }

        }catch(SQLiteException e){
            Console.e("SQLiteException: " + e);

        }finally {
            // Retry the insert once if the first attempt did not go through
            if(!insertStatus){
                Console.e("Retrying...");
                if(checkForTableExists(db, "lastplayerlogin")){
                    Console.e("Table lastplayerlogin exist");
                    db.insert("lastplayerlogin", null, values);
                }else
                    Console.e("Table lastplayerlogin dont exist. Closing database...");
            }
        }
        db.close();

        Log.d("CheckPlatform1", platform_id + "");
        // The read-back is for logging only and happens after this method's handle is closed.
        Log.d("ConfirmPlatform1", getLastPlayerLogin() + "");
    }

    /**
     * Returns the first stored platform id, or null when the table is missing or empty, or when
     * the stored value is null.
     */
    public String getLastPlayerLogin(){
        String platform_id = null;

        Log.d("Check2", "check get login");

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor[] cursor = new Cursor[1];
        boolean opened = false;

        try{

            if(db.isOpen()){
                Console.e("Database is open: " + db);
                if(checkForTableExists(db, "lastplayerlogin")){
                    Console.e("Table lastplayerlogin exist");
                    cursor[0] = db.query("lastplayerlogin", new String[] { "platform_id"}, null, null, null, null, null);
                    opened = true;
                }else{
                    Console.e("Table lastplayerlogin dont exist. creating table");
                    db.execSQL("create table lastplayerlogin (platform_id text);");
                }
            }else{
                Console.e("Database is not open: " + db);
            }

        }catch(SQLiteException e){
            Console.e("SQLiteException: " + e);

        }finally {
            // Retry the query once if the first attempt did not go through
            if(!opened){
                Console.e("Retrying...");
                if(checkForTableExists(db, "lastplayerlogin")){
                    Console.e("Table lastplayerlogin exist");
                    cursor[0] = db.query("lastplayerlogin", new String[] { "platform_id"}, null, null, null, null, null);
                }else
                    Console.e("Table lastplayerlogin dont exist. Closing database...");
            }

        }

        // Only the first row is read. With the clearing done in setLastPlayerLogin, that row is
        // the latest id written.
        if(cursor[0] != null){
            if(cursor[0].moveToFirst()){
                platform_id = cursor[0].getString(cursor[0].getColumnIndex("platform_id"));
            }
            cursor[0].close();
        }

        Log.d("CheckPlatform2", platform_id + "");
        db.close();

        return platform_id;
    }

    /**
     * Deletes every row when the table exists, and otherwise only logs.
     */
    public void removeLastPlayerLogin(){
        SQLiteDatabase db = this.getWritableDatabase();
        Console.e("Database lastplayerlogin start delete");
        if(checkForTableExists(db, "lastplayerlogin")){
            db.delete("lastplayerlogin", null, null);
            Console.e("Database lastplayerlogin deleted!");
        }else
            Console.e("Database lastplayerlogin do not exist");
        db.close();
    }

    /**
     * Stores one user name and password pair, replacing any earlier pair. The write follows the
     * same table check and retry as the other single-row setters.
     */
    public void saveloginkey(String uname, String pword) {
        // resetemaillogin opens and closes its own handle before this method opens one.
        resetemaillogin();
        ContentValues c = new ContentValues();
        c.put("u_name",uname);
        c.put("p_word",pword);
        SQLiteDatabase db = this.getWritableDatabase();
        boolean insertStatus = false;

        try{

            if(db.isOpen()){
                Console.e("Database is open: " + db);
                if(checkForTableExists(db, "emailloginkey")){
                    Console.e("Table emailloginkey exist");
                    db.insert("emailloginkey", null, c);
                    insertStatus = true;
                }else{
                    Console.e("Table emailloginkey dont exist. creating table");
                    db.execSQL("create table emailloginkey (u_name text, p_word text);");
                }

            }else{
                Console.e("Database is not open: " + db);
            }

        }catch(SQLiteException e){
            Console.e("SQLiteException: " + e);

        }finally {
            // Retry the insert once if the first attempt did not go through
            if(!insertStatus){
                Console.e("Retrying...");
                if(checkForTableExists(db, "emailloginkey")){
                    Console.e("Table emailloginkey exist");
                    db.insert("emailloginkey", null, c);
                }else
                    Console.e("Table emailloginkey dont exist. Closing database...");
            }
        }

        db.close();
    }

    /**
     * Returns a two-element array: index 0 holds u_name and index 1 holds p_word. Both stay null
     * when there is no row or no table.
     */
    public String[] getloginkey() {
        String[] Ukey = new String[2];
        Cursor[] cursor = new Cursor[1];
        SQLiteDatabase db = this.getReadableDatabase();
        boolean opened = false;
        try{

            if(db.isOpen()){
                Console.e("Database is open: " + db);
                if(checkForTableExists(db, "emailloginkey")){
                    Console.e("Table emailloginkey exist");
                    cursor[0] = db.query("emailloginkey", new String[] { "u_name", "p_word"}, null, null, null, null, null);
                    opened = true;
                }else{
                    Console.e("Table emailloginkey dont exist. creating table");
                    db.execSQL("create table emailloginkey (u_name text, p_word text);");
                }
            }else{
                Console.e("Database is not open: " + db);
            }

        }catch(SQLiteException e){
            Console.e("SQLiteException: " + e);

        }finally {
            // Retry the query once if the first attempt did not go through
            if(!opened){
                Console.e("Retrying...");
                if(checkForTableExists(db, "emailloginkey")){
                    Console.e("Table emailloginkey exist");
                    cursor[0] = db.query("emailloginkey", new String[] { "u_name", "p_word"}, null, null, null, null, null);
                }else
                    Console.e("Table emailloginkey dont exist. Closing database...");
            }

        }

        if(cursor[0] != null){
            // Only the first row is read. saveloginkey clears the table before each insert, so one
            // pair is expected.
            if(cursor[0].moveToFirst()){
                Ukey[0] = cursor[0].getString(cursor[0].getColumnIndex("u_name"));
                Ukey[1] = cursor[0].getString(cursor[0].getColumnIndex("p_word"));
            }
            cursor[0].close();
        }
        db.close();

        return Ukey;
    }

    /**
     * Deletes all stored login pairs if the table exists.
     */
    public void resetemaillogin(){
        SQLiteDatabase db = this.getWritableDatabase();
        if(checkForTableExists(db, "emailloginkey")){
            db.delete("emailloginkey", null, null);
        }else
            Console.e("Database emailloginkey do not exist");
        db.close();
    }

    /**
     * Looks the name up in sqlite_master with the name bound as a parameter. It is true when a
     * table of that exact name exists, and it uses the caller's open handle.
     */
    private boolean checkForTableExists(SQLiteDatabase db, String tableName){
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { tableName });
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

}
