/*
 * Caches market quotes as TEXT in SQLite. Each quote has RMB and USD last, high and low prices,
 * plus volume, rate, change, coin name, source and a market_type key. insert fills blank optional
 * values with "0" before writing. updateMarket overwrites the row whose market_type equals
 * MarketUtil.getMarketType(coinname, source). getMarkerModel and queryMarkerModel both look up one
 * quote by market type: the first scans getData, the second filters in SQL. Nothing keeps
 * market_type unique, so repeated inserts add duplicate rows, and both lookups return the last
 * match.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.utils.MarketUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketManager {
    public static final String TABLE_NAME = "coin_market_table";
    public static final String MARKET_ID = "market_id";
    public static final String MARKET_SOURCE = "market_source";
    public static final String LAST_RMB = "last_rmb";
    public static final String LAST_USD = "last_usd";
    public static final String HIGH_RMB = "high_rmb";
    public static final String HIGH_USD = "high_usd";
    public static final String LOW_RMB = "low_rmb";
    public static final String LOW_USD = "low_usd";
    public static final String VOLUME = "trade_volume";
    public static final String RATE = "rate";
    public static final String COINNAME = "coin_name";
    public static final String CHANGE = "coin_change";
    public static final String MARKET_TYPE = "market_type";


    /**
     * high_usd, low_usd, rate, market_type and coin_change may be NULL; every other value column
     * is NOT NULL.
     */
    public static String SQL = "CREATE TABLE "+TABLE_NAME+" (market_id INTEGER primary key autoincrement," +
            " market_source TEXT NOT NULL, " +
            "last_rmb TEXT NOT NULL, "+
            "high_rmb TEXT NOT NULL, "+
            "last_usd TEXT NOT NULL, "+
            "high_usd TEXT , "+
            "low_rmb TEXT NOT NULL, "+
            "low_usd TEXT, "+
            "trade_volume TEXT NOT NULL, "+
            "rate TEXT , "+
            "coin_name TEXT NOT NULL, "+
            "market_type TEXT , "+
            "coin_change TEXT );";
    DalderaDBHelper helper;

    public MarketManager(Context context) {
        helper = new DalderaDBHelper(context);
    }

    //添加信息
    public  void insert(MarketModel marketModel){
        // A null model is ignored, and nothing is written.
        if(marketModel!=null){
            // The "0" defaults are set on the caller's model itself, so the caller sees them after
            // the call. Only low_usd, high_usd and rate get defaults. A null last_rmb, for
            // example, still makes the insert fail, and db.insert returns -1.
            if(StringUtil.isEmpty(marketModel.getLowusd())){
                marketModel.setLowusd("0");
            }
            if(StringUtil.isEmpty(marketModel.getHigusd())){
                marketModel.setHigusd("0");
            }
            if(StringUtil.isEmpty(marketModel.getRate())){
                marketModel.setRate("0");
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(MARKET_SOURCE,marketModel.getSource());
            cv.put(LAST_RMB,marketModel.getLastrmb());
            cv.put(LAST_USD,marketModel.getLastusd());
            cv.put(HIGH_RMB,marketModel.getHigrmb());
            cv.put(HIGH_USD,marketModel.getHigusd());
            cv.put(LOW_RMB,marketModel.getLowrmb());
            cv.put(LOW_USD,marketModel.getLowusd());
            cv.put(VOLUME,marketModel.getVolume());
            cv.put(RATE,marketModel.getRate());
            cv.put(COINNAME,marketModel.getCoinname());
            cv.put(CHANGE,marketModel.getChange());
            cv.put(MARKET_TYPE,marketModel.getMarkettype());
            db.insert(TABLE_NAME, null, cv);
            db.close();
        }

    }
    //清空信息
    public void clear(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM "+TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }



    //获取行情信息
    public List<MarketModel> getData(){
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
                List<MarketModel>infos=new ArrayList<MarketModel>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MarketModel marketInfo=new MarketModel();
                    marketInfo.setSource(cursor.getString(cursor.getColumnIndex(MARKET_SOURCE)));
                    marketInfo.setLastrmb(cursor.getString(cursor.getColumnIndex(LAST_RMB)));
                    marketInfo.setLastusd(cursor.getString(cursor.getColumnIndex(LAST_USD)));
                    marketInfo.setHigrmb(cursor.getString(cursor.getColumnIndex(HIGH_RMB)));
                    marketInfo.setHigusd(cursor.getString(cursor.getColumnIndex(HIGH_USD)));
                    marketInfo.setLowrmb(cursor.getString(cursor.getColumnIndex(LOW_RMB)));
                    marketInfo.setLowusd(cursor.getString(cursor.getColumnIndex(LOW_USD)));
                    marketInfo.setVolume(cursor.getString(cursor.getColumnIndex(VOLUME)));
                    marketInfo.setRate(cursor.getString(cursor.getColumnIndex(RATE)));
                    marketInfo.setCoinname(cursor.getString(cursor.getColumnIndex(COINNAME)));
                    marketInfo.setChange(cursor.getString(cursor.getColumnIndex(CHANGE)));
                    marketInfo.setMarkettype(cursor.getString(cursor.getColumnIndex(MARKET_TYPE)));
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
        return null;
    }

//    获取行情信息
    public MarketModel getMarkerModel(String markettype){
        if(markettype==null){
            return null;
        }
        MarketModel judgeModel=null;
        List<MarketModel>marketModels=   getData();
        if(marketModels!=null && marketModels.size()>0){
            for (int i = 0; i < marketModels.size(); i++) {
                if(markettype.equals(marketModels.get(i).getMarkettype())){
                    judgeModel= marketModels.get(i);
                }
            }
        }
        return judgeModel;
    }

    //查询行情信息
    public MarketModel queryMarkerModel(String markettype){
        if(markettype==null){
            return null;
        }
        MarketModel marketInfo = null;
        String type =markettype;
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = MARKET_TYPE + " = ?";
        String[] whereValue = { type };
        // 读取整行，下面要用到所有列
        Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null,
                null, null);
        while (cursor.moveToNext()) {
            marketInfo=new MarketModel();
            marketInfo.setSource(cursor.getString(cursor.getColumnIndex(MARKET_SOURCE)));
            marketInfo.setLastrmb(cursor.getString(cursor.getColumnIndex(LAST_RMB)));
            marketInfo.setLastusd(cursor.getString(cursor.getColumnIndex(LAST_USD)));
            marketInfo.setHigrmb(cursor.getString(cursor.getColumnIndex(HIGH_RMB)));
            marketInfo.setHigusd(cursor.getString(cursor.getColumnIndex(HIGH_USD)));
            marketInfo.setLowrmb(cursor.getString(cursor.getColumnIndex(LOW_RMB)));
            marketInfo.setLowusd(cursor.getString(cursor.getColumnIndex(LOW_USD)));
            marketInfo.setVolume(cursor.getString(cursor.getColumnIndex(VOLUME)));
            marketInfo.setRate(cursor.getString(cursor.getColumnIndex(RATE)));
            marketInfo.setCoinname(cursor.getString(cursor.getColumnIndex(COINNAME)));
            marketInfo.setChange(cursor.getString(cursor.getColumnIndex(CHANGE)));
            marketInfo.setMarkettype(cursor.getString(cursor.getColumnIndex(MARKET_TYPE)));
        }
        cursor.close();
        return marketInfo;
    }

//更新某行情信息
    public void updateMarket(MarketModel tokenModel){
        if(tokenModel!=null){
            // The row to change is found by a key derived from coin name and source, while the
            // value written to market_type comes from getMarkettype. If the two differ, the row
            // takes the model's value, and a later lookup by the derived key no longer finds it.
            String contract_address =  MarketUtil.getMarketType(tokenModel.getCoinname(),tokenModel.getSource());
            SQLiteDatabase db = helper.getWritableDatabase();
            String where = MARKET_TYPE + " = ?";
            String[] whereValue = {contract_address};
            ContentValues cv = new ContentValues();
            cv.put(MARKET_SOURCE,tokenModel.getSource());
            cv.put(LAST_RMB,tokenModel.getLastrmb());
            cv.put(LAST_USD,tokenModel.getLastusd());
            cv.put(HIGH_RMB,tokenModel.getHigrmb());
            cv.put(HIGH_USD,tokenModel.getHigusd());
            cv.put(LOW_RMB,tokenModel.getLowrmb());
            cv.put(LOW_USD,tokenModel.getLowusd());
            cv.put(VOLUME,tokenModel.getVolume());
            cv.put(RATE,tokenModel.getRate());
            cv.put(COINNAME,tokenModel.getCoinname());
            cv.put(CHANGE,tokenModel.getChange());
            cv.put(MARKET_TYPE,tokenModel.getMarkettype());
            // When no row has the derived key, no row is changed, and no new row is inserted.
            db.update(TABLE_NAME,cv,where,whereValue);
            db.close();
        }
    }
}
