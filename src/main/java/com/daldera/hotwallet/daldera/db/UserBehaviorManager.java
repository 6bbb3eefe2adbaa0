/*
 * Stores, lists and clears user behaviour records in user_behave_table through a DalderaDBHelper,
 * one row per UserBehaveModel. Each public method asks the helper for its own database handle;
 * insert and clear close it afterwards. getData maps every row back into a UserBehaveModel with
 * the same fields that insert wrote.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldera.hotwallet.daldera.model.UserBehaveModel;

import java.util.ArrayList;
import java.util.List;

public class UserBehaviorManager {
    public static final String TABLE_NAME = "user_behave_table";
    public static final String DATA_ID = "data_id"; // 自增id
    public static final String COIN_ID = "coin_id"; // 用户货币id
    public static final String COIN_ADDRESS = "coin_address"; // 用户货币地址
    public static final String COIN_SUM = "coin_sum"; // 货币数量
    public static final String COIN_TIME = "coin_time"; // 交易时间
    public static final String COIN_TYPE = "coin_type";
    public static final String COIN_TX_ID = "coin_tx_id";
    public static final String STATISTICS_TYPE = "statistics_type";// 统计类型
    public static final String UID = "uid";

    /**
     * CREATE statement for this table; every column except the id is NOT NULL, so SQLite rejects a
     * row with any null field.
     */
    public static String SQL = "CREATE TABLE " + TABLE_NAME + " (" + DATA_ID
            + " INTEGER primary key autoincrement, " + COIN_ID + " TEXT NOT NULL, "
            + COIN_ADDRESS + " TEXT NOT NULL, " + COIN_SUM + " TEXT NOT NULL, " + COIN_TIME
            + " TEXT NOT NULL, " + COIN_TYPE + " TEXT NOT NULL, " + COIN_TX_ID + " TEXT NOT NULL, "
            + STATISTICS_TYPE + " TEXT NOT NULL, "
            + UID + " TEXT NOT NULL);";

    /**
     * Created once per manager; each method requests a database from it instead of keeping one
     * open.
     */
    DalderaDBHelper helper;

    public UserBehaviorManager(Context context) {
        helper = new DalderaDBHelper(context);
    }

    /**
     * 添加用户行为数据
     */
    public void insert(UserBehaveModel model) {
        // If any getter returns null the NOT NULL constraint fails; SQLiteDatabase.insert then
        // returns -1 instead of throwing, and that result is not checked, so the record is dropped
        // without notice.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COIN_ID, model.getCoinID());
        cv.put(COIN_ADDRESS, model.getCoinAddress());
        cv.put(COIN_SUM, model.getCoinSum());
        cv.put(COIN_TIME, model.getCoinTime());
        cv.put(COIN_TYPE, model.getCoinType());
        cv.put(COIN_TX_ID, model.getTxId());
        cv.put(STATISTICS_TYPE, model.getStatiscType());
        cv.put(UID, model.getUid());
        db.insert(TABLE_NAME, null, cv);
        // Closing here means the next call reopens the database.
        db.close();
    }


    /**
     * 清空用户行为数据
     */
    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes all rows but keeps the table, so AUTOINCREMENT continues from the last id used
        // rather than restarting at 1.
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }

    /**
     * 查看用户行为数据
     */
    public List<UserBehaveModel> getData() {
        SQLiteDatabase sd = helper.getWritableDatabase();
        // Stays null when the table is empty or the query throws, so callers receive null rather
        // than an empty list.
        List<UserBehaveModel> infos = null;
        Cursor cursor = null;
        try {
            cursor = sd.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                infos = new ArrayList<>();
                // Rows come in the order the query returns them; with no ORDER BY, SQLite does not
                // guarantee insertion order.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    UserBehaveModel userInfo = new UserBehaveModel();
                    // getColumnIndex returns -1 for an unknown column, which makes getString throw
                    // and ends the loop in the catch below.
                    userInfo.setCoinID(cursor.getString(cursor.getColumnIndex(COIN_ID)));
                    userInfo.setCoinAddress(cursor.getString(cursor.getColumnIndex(COIN_ADDRESS)));
                    userInfo.setCoinSum(cursor.getString(cursor.getColumnIndex(COIN_SUM)));
                    userInfo.setCoinTime(cursor.getString(cursor.getColumnIndex(COIN_TIME)));
                    userInfo.setCoinType(cursor.getString(cursor.getColumnIndex(COIN_TYPE)));
                    userInfo.setTxId(cursor.getString(cursor.getColumnIndex(COIN_TX_ID)));
                    userInfo.setUid(cursor.getString(cursor.getColumnIndex(UID)));
                    userInfo.setStatiscType(cursor.getString(cursor.getColumnIndex(STATISTICS_TYPE)));
                    infos.add(userInfo);
                }
            }
        } catch (Exception e) {

        } finally {
            // Because the catch above ignores errors, a failure partway through returns the models
            // read so far; the cursor is closed here in every case.
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;

    }

}
