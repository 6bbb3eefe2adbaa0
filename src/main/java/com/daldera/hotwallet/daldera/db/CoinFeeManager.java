/*
 * Keeps one set of fee strings per coin type in the coin_fee_table SQLite table and reads them
 * back, with every call going through its own database helper. insert adds a row and update
 * rewrites the fees of existing rows. The query methods each return a single fee column for one
 * coin type, and getFeeList returns all rows. clear empties the table. Nothing in the schema keeps
 * coin types unique. update changes every matching row and never adds one, and the single-value
 * queries return the value of the last row the cursor yields, or null when none matches.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldera.hotwallet.daldera.model.CoinFeeModel;

import java.util.ArrayList;
import java.util.List;

public class CoinFeeManager {
    public static final String TABLE_NAME = "coin_fee_table";
    public static final String COIN_ID = "coin_id";
    public static final String COIN_TYPE = "coin_type";
    public static final String COIN_HIGHFEE = "coin_highfee";
    public static final String COIN_LOWFEE = "coin_lowfee";
    public static final String COIN_FEE = "coin_fee";
    /**
     * DDL run by the helper's onCreate. Every fee column is NOT NULL, so inserting a model whose
     * getter returns null makes SQLite reject the row; SQLiteDatabase.insert reports this by
     * returning -1 rather than by throwing.
     */
    public static String SQL = "CREATE TABLE " + TABLE_NAME + " ("
            + COIN_ID + " INTEGER primary key autoincrement, "
            + COIN_TYPE + " TEXT NOT NULL, "
            + COIN_HIGHFEE + " TEXT NOT NULL, "
            + COIN_LOWFEE + " TEXT NOT NULL, "
            + COIN_FEE + " TEXT NOT NULL);";
    /**
     * Helper for the shared database file; every method below gets its database handle from it.
     */
    DalderaDBHelper helper;

    public CoinFeeManager(Context context) {
        helper = new DalderaDBHelper(context);
    }

    public void insert(String cointype, CoinFeeModel coinFeeModel) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // coin_id is left out so SQLite assigns the next autoincrement key.
        cv.put(COIN_TYPE, cointype);
        cv.put(COIN_FEE, coinFeeModel.getFee());
        cv.put(COIN_LOWFEE, coinFeeModel.getLowfee());
        cv.put(COIN_HIGHFEE, coinFeeModel.getHighfee());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public void update(String cointype, CoinFeeModel coinFeeModel){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Matches every row with this coin type, so duplicates all get the same fees; with no
        // match zero rows change and no row is inserted.
        String whereClause = COIN_TYPE + " = ?";
        String[] whereValue = {cointype};
        ContentValues cv = new ContentValues();
        cv.put(COIN_FEE, coinFeeModel.getFee());
        cv.put(COIN_LOWFEE, coinFeeModel.getLowfee());
        cv.put(COIN_HIGHFEE, coinFeeModel.getHighfee());
        db.update(TABLE_NAME, cv, whereClause, whereValue);
        db.close();
    }

    public String queryCoinFee(String cointype) {

        String feeStr = null;
        String[] columns = {
                COIN_FEE
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = COIN_TYPE + " = ?";
        String[] whereValue = {cointype};
        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, whereValue, null, null, null);
        // Each match overwrites feeStr, so if rows A then B are stored for one type, the row the
        // cursor yields last wins. With no match the result stays null.
        while (cursor.moveToNext()) {
            feeStr = cursor.getString(cursor.getColumnIndex(COIN_FEE));
        }
        cursor.close();
        return feeStr;
    }

    public String queryLowFee(String cointype) {

        String feeStr = null;
        String[] columns = {
                COIN_LOWFEE
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = COIN_TYPE + " = ?";
        String[] whereValue = {cointype};
        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, whereValue, null, null, null);
        // Same last-row-wins rule as queryCoinFee, here for the low fee column.
        while (cursor.moveToNext()) {
            feeStr = cursor.getString(cursor.getColumnIndex(COIN_LOWFEE));
        }
        cursor.close();
        return feeStr;
    }

    public String queryHighFee(String cointype) {

        String feeStr = null;
        String[] columns = {
                COIN_HIGHFEE
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = COIN_TYPE + " = ?";
        String[] whereValue = {cointype};
        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, whereValue, null, null, null);
        // Same last-row-wins rule, here for the high fee column.
        while (cursor.moveToNext()) {
            feeStr = cursor.getString(cursor.getColumnIndex(COIN_HIGHFEE));
        }
        cursor.close();
        return feeStr;
    }

    /**
     * Returns one model per row with only the coin type and fee set from it. Null, not an empty
     * list, stands for both an empty table and any exception from the query.
     */
    public List<CoinFeeModel> getFeeList() {

        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) cursor.close();
                return null;
            }

            ArrayList<CoinFeeModel> list = new ArrayList<CoinFeeModel>();
            // The count check above ensures at least one row, so moveToFirst lands on data;
            // isAfterLast ends the walk after each row is read once.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                CoinFeeModel tokenInfo = new CoinFeeModel();
                tokenInfo.setCointype(cursor.getString(cursor.getColumnIndex(COIN_TYPE)));
                tokenInfo.setFee(cursor.getString(cursor.getColumnIndex(COIN_FEE)));
                list.add(tokenInfo);

                cursor.moveToNext();
            }

            cursor.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }


    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row but keeps the table; SQLite also keeps the autoincrement counter, so
        // later ids continue past the old highest.
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }

}
