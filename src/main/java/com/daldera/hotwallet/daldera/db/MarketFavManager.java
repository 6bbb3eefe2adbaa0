/*
 * Keeps favourite market sources, each with an optional coin type, in a SQLite table. insert adds
 * a row without checking for existing ones, so one source can be stored more than once. isHave
 * tests whether a source is present, and delete removes every row with that source, duplicates
 * included. getData returns all rows as FavModel objects, or null when the table is empty or
 * reading fails.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldera.hotwallet.daldera.model.FavModel;
import com.daldera.hotwallet.daldera.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketFavManager {
    public static final String TABLE_NAME = "coin_market_fav";
    public static final String MARKET_ID = "market_id";
    public static final String MARKET_SOURCE = "market_source";
    public static final String COIN_TYPE = "coin_type";

    /**
     * coin_type is the only nullable column, so insert accepts a null type but fails, returning
     * -1, on a null source.
     */
    public static String SQL = "CREATE TABLE "+TABLE_NAME+" (market_id INTEGER primary key autoincrement," +
            " market_source TEXT NOT NULL, " +
            "coin_type TEXT );";
    DalderaDBHelper helper;

    public MarketFavManager(Context context) {
        helper = new DalderaDBHelper(context);
    }

    public  void insert(String source,String type){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MARKET_SOURCE,source);
        cv.put(COIN_TYPE,type);
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * The where argument matches every row with this source, so duplicates left by repeated
     * inserts are all removed. This method does not close the database, unlike insert and clear.
     */
    public void delete(String source){
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = TABLE_NAME;
        String whereClause = MARKET_SOURCE+"=?";
        String[] whereArgs = new String[] {source};
        db.delete(table, whereClause, whereArgs);
    }

    public void clear(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM "+TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns true when a row with this source exists and its stored value is not empty according
     * to StringUtil.isEmpty. A source stored as an empty string therefore counts as absent.
     */
    public boolean isHave(String source){
        String sitestr = null;
        String[] column = { MARKET_SOURCE };
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = MARKET_SOURCE + " = ?";
        String[] whereValue = { source };
        Cursor cursor = db.query(TABLE_NAME, column, where, whereValue, null,
                null, null);
        while (cursor.moveToNext()) {
            sitestr = cursor.getString(cursor.getColumnIndex(MARKET_SOURCE));
        }
        cursor.close();
        return !StringUtil.isEmpty(sitestr);
    }

    public List<FavModel> getData(){
        // If helper is null, nothing is read and the method returns null.
        if(helper!=null){
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = null;
            try{

                cursor = db.query(TABLE_NAME, // 表名
                        null, // 是要获取的列名的列表
                        null, // where子句，也就是获取行的条件
                        null, // where子句的通配符占位符的参数的实际值
                        null, // sql没有group by子句，把该字符串数组赋给groupBy
                        null, // sql没有having子句，把该字符串数组赋给having
                        null); // orderby
                if (null != cursor && cursor.getCount() > 0) {
                    List<FavModel>infos=new ArrayList<FavModel>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        FavModel marketInfo=new FavModel();
                        marketInfo.setMarketsource(cursor.getString(cursor.getColumnIndex(MARKET_SOURCE)));
                        marketInfo.setCointype(cursor.getString(cursor.getColumnIndex(COIN_TYPE)));
                        infos.add(marketInfo);
                        cursor.moveToNext();
                    }
                    return infos;
                }
            }catch (Exception e){
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Reached for an empty table, for a swallowed exception, or when helper is null.
        return null;
    }
}
