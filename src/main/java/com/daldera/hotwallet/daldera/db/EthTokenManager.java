/*
 * Keeps ETH token records in one SQLite table and turns rows back into EthTokenModel objects.
 * Writers (insert, update, clear) open a writable database through DalderaDBHelper for each call
 * and close it afterwards. The list readers fetch every row and filter in Java on the TEXT flags
 * coin_support_status and coin_display_status, compared against "1" or "0". Each list reader
 * returns null both when the table is empty and when any exception is thrown while reading, so
 * callers must handle null as well as a list. The two single-value readers return the value from
 * the last matching row.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.model.EthTokenModel;

import java.util.ArrayList;
import java.util.List;

//eth代币数据表管理
public class EthTokenManager {
    /**
     * Table name shared by every query below and by the CREATE statement in SQL.
     */
    public static final String TABLE_NAME = "eth_token_table";
    public static final String COIN_ID = "coin_id";
    public static final String COIN_SYMBOL= "coin_symbol";
    public static final String COIN_CNNAME= "coin_cnname";//中文名
    /**
     * The stored column name is "coin_ennage"; it must match the name in the CREATE statement
     * below, or reads and writes of the English name fail.
     */
    public static final String COIN_ENNAME = "coin_ennage";//英文名称
    public static final String COIN_CONTRACT_ADDRESS = "coin_contract_address";//合约地址
    public static final String COIN_DECIMALS = "coin_decimals";//精度
    public static final String COIN_IMG_URL="coin_img_url";//图片链接
    public static final String COIN_TOTAL_NUM = "coin_total_num";//token总量
    /**
     * Stored as TEXT. Readers compare with the exact strings "1" and "0", so a value such as " 1"
     * or "01" counts as neither supported nor unsupported.
     */
    public static final String COIN_SUPPORT_STATUS = "coin_support_status";//用户是否支持 0未 1支持
    public static final String COIN_DISPLAY_STATUS = "coin_display_status";//首页是否显示 0未 1显示
    /**
     * Every column except coin_id is NOT NULL. An insert with a null model field fails inside
     * SQLite, and SQLiteDatabase.insert reports that by returning -1 instead of throwing.
     */
    public static String SQL = "CREATE TABLE "+TABLE_NAME+" (coin_id INTEGER primary key autoincrement," +
            " coin_symbol TEXT NOT NULL, " +
            "coin_cnname TEXT NOT NULL, "+
            "coin_ennage TEXT NOT NULL, "+
            "coin_contract_address TEXT NOT NULL, "+
            "coin_decimals TEXT NOT NULL, "+
            "coin_support_status TEXT NOT NULL, "+
            "coin_display_status TEXT NOT NULL, "+
            "coin_img_url TEXT NOT NULL, "+
            "coin_total_num TEXT NOT NULL);";
    /**
     * Each manager builds its own helper from the Context passed to the constructor.
     */
    DalderaDBHelper helper;

    public EthTokenManager(Context context) {
        helper = new DalderaDBHelper(context);
    }

//    添加代币信息
    public  void insert(EthTokenModel tokenModel){
        // coin_id is not put, so SQLite assigns the next AUTOINCREMENT id. The row id returned by
        // db.insert is dropped, so callers get the id only by reading rows back, where readers
        // store it as tokenid.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COIN_SYMBOL,tokenModel.getSymbol());
        cv.put(COIN_CNNAME,tokenModel.getCnName());
        cv.put(COIN_ENNAME,tokenModel.getEnName());
        cv.put(COIN_CONTRACT_ADDRESS,tokenModel.getContractAddress());
        cv.put(COIN_DECIMALS,tokenModel.getDecimals());
        cv.put(COIN_SUPPORT_STATUS,tokenModel.getstaus());
        cv.put(COIN_IMG_URL,tokenModel.getImgurl());
        cv.put(COIN_TOTAL_NUM,tokenModel.getNum());
        cv.put(COIN_DISPLAY_STATUS,tokenModel.getDisplay());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }
     //更新代币信息
    public void update(EthTokenModel tokenModel) {
        // Despite the variable name, this holds the token id, and the WHERE clause matches
        // coin_id. The model must carry an id read back from a list reader; if no row has that id,
        // no row is changed.
        String contract_address = tokenModel.getTokenid();
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = COIN_ID + " = ?";
        String[] whereValue = {contract_address};
        ContentValues cv = new ContentValues();
        cv.put(COIN_SYMBOL, tokenModel.getSymbol());
        cv.put(COIN_CNNAME, tokenModel.getCnName());
        cv.put(COIN_ENNAME, tokenModel.getEnName());
        cv.put(COIN_CONTRACT_ADDRESS, tokenModel.getContractAddress());
        cv.put(COIN_DECIMALS, tokenModel.getDecimals());
        cv.put(COIN_TOTAL_NUM, tokenModel.getNum());
        cv.put(COIN_SUPPORT_STATUS, tokenModel.getstaus());
        cv.put(COIN_IMG_URL, tokenModel.getImgurl());
        // coin_id is written back with the same value used in the WHERE clause, so the matched row
        // keeps its id.
        cv.put(COIN_ID, tokenModel.getTokenid());
        cv.put(COIN_DISPLAY_STATUS, tokenModel.getDisplay());
        db.update(TABLE_NAME, cv, where, whereValue);
        db.close();
    }
     //查询当前代币是否选用
    public String queryTokenStatus(String symbol, int coinID) {
        String sitestr = null;
        String addressType =symbol;
        String[] column = { COIN_SUPPORT_STATUS };
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = COIN_SYMBOL + " = ? and " + COIN_ID + " = ?";
        String[] whereValue = { addressType, String.valueOf(coinID) };
        Cursor cursor = db.query(TABLE_NAME, column, where, whereValue, null,
                null, null);
        while (cursor.moveToNext()) {
            sitestr = cursor.getString(cursor.getColumnIndex(COIN_SUPPORT_STATUS));
        }
        cursor.close();
        return sitestr;
    }

    //utxo 站点
    public int queryUtxoSiteID(CoinType coinType) {
        int siteID = 0;
        String addressType =coinType.getSymbol();
        String[] columns = { COIN_SUPPORT_STATUS };
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = COIN_SYMBOL + " = ?";
        String[] whereValue = { addressType };
        Cursor cursor = db.query(TABLE_NAME, columns, where, whereValue, null,
                null, null);
        while (cursor.moveToNext()) {
            siteID = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COIN_SUPPORT_STATUS)));
        }
        cursor.close();
        return siteID;
    }

    //清除代币信息
    public void clear(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM "+TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }


    //查询所有代币信息 包括后添加的本地代币
    public List<EthTokenModel> getTokenLists(){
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
                List<EthTokenModel>infos=new ArrayList<EthTokenModel>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EthTokenModel tokenInfo=new EthTokenModel();
                    tokenInfo.setCnName(cursor.getString(cursor.getColumnIndex(COIN_CNNAME)));
                    tokenInfo.setEnName(cursor.getString(cursor.getColumnIndex(COIN_ENNAME)));
                    tokenInfo.setSymbol(cursor.getString(cursor.getColumnIndex(COIN_SYMBOL)));
                    tokenInfo.setContractAddress(cursor.getString(cursor.getColumnIndex(COIN_CONTRACT_ADDRESS)));
                    tokenInfo.setDecimals(cursor.getString(cursor.getColumnIndex(COIN_DECIMALS)));
                    tokenInfo.setstaus(cursor.getString(cursor.getColumnIndex(COIN_SUPPORT_STATUS)));
                    tokenInfo.setNum(cursor.getString(cursor.getColumnIndex(COIN_TOTAL_NUM)));
                    tokenInfo.setImgurl(cursor.getString(cursor.getColumnIndex(COIN_IMG_URL)));
                    // The string prefix makes the value a String; a null column would become the
                    // text "null".
                    tokenInfo.setTokenid(""+cursor.getString(cursor.getColumnIndex(COIN_ID)));
                    tokenInfo.setDisplay(""+cursor.getString(cursor.getColumnIndex(COIN_DISPLAY_STATUS)));
                    tokenInfo.setLocal(true);
                    // getStaus returns what setstaus stored just above. Any value other than "1"
                    // falls through to the end of the list.
                    if(tokenInfo.getStaus().equals("1")){
                        infos.add(0,tokenInfo);
                    }else{
                        infos.add(tokenInfo);
                    }
                    cursor.moveToNext();
                }
                return infos;
            }
        }catch (Exception e){
        }finally {
            // The finally block closes the cursor on every path. The database itself is left open,
            // unlike in the write methods.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the table is empty or when the catch above swallowed an exception.
        return null;
    }

    //查询支持的代币信息
    public List<EthTokenModel> getTokenSupport(){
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

                List<EthTokenModel>infos=new ArrayList<EthTokenModel>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EthTokenModel tokenInfo=new EthTokenModel();
                    tokenInfo.setCnName(cursor.getString(cursor.getColumnIndex(COIN_CNNAME)));
                    tokenInfo.setEnName(cursor.getString(cursor.getColumnIndex(COIN_ENNAME)));
                    tokenInfo.setSymbol(cursor.getString(cursor.getColumnIndex(COIN_SYMBOL)));
                    tokenInfo.setContractAddress(cursor.getString(cursor.getColumnIndex(COIN_CONTRACT_ADDRESS)));
                    tokenInfo.setDecimals(cursor.getString(cursor.getColumnIndex(COIN_DECIMALS)));
                    tokenInfo.setNum(cursor.getString(cursor.getColumnIndex(COIN_TOTAL_NUM)));
                    tokenInfo.setImgurl(cursor.getString(cursor.getColumnIndex(COIN_IMG_URL)));
                    tokenInfo.setTokenid(""+cursor.getString(cursor.getColumnIndex(COIN_ID)));
                    String isDisplay =  cursor.getString(cursor.getColumnIndex(COIN_DISPLAY_STATUS));
                    String status = cursor.getString(cursor.getColumnIndex(COIN_SUPPORT_STATUS));
                    tokenInfo.setDisplay(isDisplay);
                    tokenInfo.setstaus(status);
                    // A null status or display value would throw here. The catch then turns the
                    // whole result into null, not into a shorter list.
                    if(status.equals("1") && isDisplay.equals("1")){
                       infos.add(tokenInfo);
                    }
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

    //查询首页显示的代币信息
    public List<EthTokenModel> getTokenDisplay(){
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
                List<EthTokenModel>infos=new ArrayList<EthTokenModel>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EthTokenModel tokenInfo=new EthTokenModel();
                    tokenInfo.setCnName(cursor.getString(cursor.getColumnIndex(COIN_CNNAME)));
                    tokenInfo.setEnName(cursor.getString(cursor.getColumnIndex(COIN_ENNAME)));
                    tokenInfo.setSymbol(cursor.getString(cursor.getColumnIndex(COIN_SYMBOL)));
                    tokenInfo.setContractAddress(cursor.getString(cursor.getColumnIndex(COIN_CONTRACT_ADDRESS)));
                    tokenInfo.setDecimals(cursor.getString(cursor.getColumnIndex(COIN_DECIMALS)));
                    tokenInfo.setNum(cursor.getString(cursor.getColumnIndex(COIN_TOTAL_NUM)));
                    tokenInfo.setImgurl(cursor.getString(cursor.getColumnIndex(COIN_IMG_URL)));
                    tokenInfo.setTokenid(""+cursor.getString(cursor.getColumnIndex(COIN_ID)));
                    String isDisplay =  cursor.getString(cursor.getColumnIndex(COIN_DISPLAY_STATUS));
                    tokenInfo.setDisplay(isDisplay);
                    String status = cursor.getString(cursor.getColumnIndex(COIN_SUPPORT_STATUS));
                    tokenInfo.setstaus(status);
                    // The display flag decides whether a row is included; the support flag only
                    // decides its position.
                    if(isDisplay.equals("1")){
                        if(tokenInfo.getStaus().equals("1")){
                            infos.add(0,tokenInfo);
                        }else{
                            infos.add(tokenInfo);
                        }
                    }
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



    /**
     * Keeps only rows whose support flag is exactly "0", regardless of the display flag, in table
     * order.
     */
    public List<EthTokenModel> getTokenNoSupport(){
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
                List<EthTokenModel>infos=new ArrayList<EthTokenModel>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EthTokenModel tokenInfo=new EthTokenModel();
                    tokenInfo.setCnName(cursor.getString(cursor.getColumnIndex(COIN_CNNAME)));
                    tokenInfo.setEnName(cursor.getString(cursor.getColumnIndex(COIN_ENNAME)));
                    tokenInfo.setSymbol(cursor.getString(cursor.getColumnIndex(COIN_SYMBOL)));
                    tokenInfo.setContractAddress(cursor.getString(cursor.getColumnIndex(COIN_CONTRACT_ADDRESS)));
                    tokenInfo.setDecimals(cursor.getString(cursor.getColumnIndex(COIN_DECIMALS)));
                    tokenInfo.setNum(cursor.getString(cursor.getColumnIndex(COIN_TOTAL_NUM)));
                    tokenInfo.setImgurl(cursor.getString(cursor.getColumnIndex(COIN_IMG_URL)));
                    tokenInfo.setTokenid(""+cursor.getString(cursor.getColumnIndex(COIN_ID)));
                    tokenInfo.setDisplay(""+cursor.getString(cursor.getColumnIndex(COIN_DISPLAY_STATUS)));
                    String status = cursor.getString(cursor.getColumnIndex(COIN_SUPPORT_STATUS));
                    tokenInfo.setstaus(status);
                    // A row with a status other than "0" or "1" appears neither here nor in
                    // getTokenSupport.
                    if(status.equals("0")){
                        infos.add(tokenInfo);
                    }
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
    }
