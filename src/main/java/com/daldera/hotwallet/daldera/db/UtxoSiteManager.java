/*
 * Keeps one stored string and one integer site id per coin type in time_table, keyed by the
 * CoinType symbol. insert always adds a row, update rewrites every row with that symbol, and the
 * two queries read the values back, returning null or 0 when no row exists. clear empties the
 * table for all coin types.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talravia.core.coins.CoinType;

public class UtxoSiteManager {
    public static final String TABLE_NAME = "time_table";
    public static final String COIN_ID = "coin_id";
    public static final String COIN_TYPE = "coin_type";
    public static final String COIN_SITE_ID = "coin_site_id";
    public static final String COIN_SITE_STR = "coin_site_str";



    /**
     * COIN_ID is the autoincrement row id, not a coin identifier; the site id is kept in a TEXT
     * column.
     */
    public static String SQL = "CREATE TABLE " + TABLE_NAME + " (" + COIN_ID
            + " INTEGER primary key autoincrement, " + COIN_TYPE + " TEXT NOT NULL, "
            + COIN_SITE_ID + " TEXT NOT NULL, " + COIN_SITE_STR + " TEXT NOT NULL);";

    DalderaDBHelper helper;

    public UtxoSiteManager(Context context) {
        helper = new DalderaDBHelper(context);
    }

    /**
     * 插入
     */
    public void insert(CoinType coinType, String sitestr, int siteID) {
        // getSymbol is the lookup key in every method, so two coin types with the same symbol
        // share rows.
        String addressType = coinType.getSymbol();
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COIN_TYPE, addressType);
        cv.put(COIN_SITE_ID, siteID);
        cv.put(COIN_SITE_STR, sitestr);
        // No existing row is checked for, so inserting the same coin type twice leaves two rows
        // that later updates change together.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * 更新
     */
    public void update(CoinType coinType, String sitestr, int siteID) {
        String where = COIN_TYPE + " = ?";
        String addressType = coinType.getSymbol();
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] whereValue = {addressType
        };
        ContentValues cv = new ContentValues();
        cv.put(COIN_SITE_STR, sitestr);
        cv.put(COIN_SITE_ID, siteID);
        // If no row has this symbol nothing changes; update does not create a row.
        db.update(TABLE_NAME, cv, where, whereValue);
        db.close();
    }

    /**
     * 查询json数据
     */
    public String queryUtxoSiteStr(CoinType coinType) {
        String addressType = coinType.getSymbol();
        String sitestr = null;
        String[] column = {COIN_SITE_STR
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = COIN_TYPE + " = ?";
        String[] whereValue = {addressType
        };
        Cursor cursor = db.query(TABLE_NAME, column, where, whereValue, null, null, null);
        // With several matching rows the value of the last row read wins; with none, sitestr stays
        // null.
        while (cursor.moveToNext()) {
            sitestr = cursor.getString(cursor.getColumnIndex(COIN_SITE_STR));
        }
        cursor.close();
        return sitestr;
    }

    /**
     * 查询id
     */
    public int queryUtxoSiteID(CoinType coinType) {
        String addressType = coinType.getSymbol();
        int id = 0;
        String[] column = {COIN_SITE_ID};
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = COIN_TYPE + " = ?";
        String[] whereValue = {addressType};
        Cursor cursor = db.query(TABLE_NAME, column, where, whereValue, null, null, null);
        while (cursor.moveToNext()) {
            // The int went into a TEXT column, so it comes back as text such as "7" and is parsed;
            // non-numeric text throws NumberFormatException to the caller, and with no matching
            // row id stays 0.
            id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COIN_SITE_ID)));
        }
        cursor.close();
        return id;
    }

    /**
     * 清空
     */
    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // After this, queryUtxoSiteStr returns null and queryUtxoSiteID returns 0 for every coin
        // type.
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }

}
