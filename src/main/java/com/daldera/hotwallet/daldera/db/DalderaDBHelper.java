/*
 * Opens the app's SQLite file and builds the tables of six managers from their SQL strings. When
 * DATABASE_VERSION is raised, the platform calls onUpgrade on an existing file. That method drops
 * six named tables and reruns onCreate, so rows in those tables are lost whatever the old version
 * was.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DalderaDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DalderaHot.db";
    /**
     * Compared with the version stored in the file: a higher value triggers onUpgrade on the next
     * open, and a lower one makes the default onDowngrade throw SQLiteException.
     */
    private static final int DATABASE_VERSION = 26;

    public DalderaDBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each manager opens its own helper, and on the first run two threads may open the database
     * at once: one lock for all helpers, so that only one of them creates the tables.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (DalderaDBHelper.class) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new file, inside the transaction SQLiteOpenHelper opens, so a failing
        // statement leaves no partial schema.
        db.execSQL(UtxoSiteManager.SQL);
        db.execSQL(EthTokenManager.SQL);
        db.execSQL(UserBehaviorManager.SQL);
        db.execSQL(MarketManager.SQL);
        db.execSQL(MarketFavManager.SQL);
        db.execSQL(CoinFeeManager.SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every upgrade clears these tables; IF EXISTS
        // lets each drop succeed even if the old file never had that table.
        String sql3 = "DROP TABLE IF EXISTS " + "time_table";
        db.execSQL(sql3);

        String sqlethToken = "DROP TABLE IF EXISTS " + "eth_token_table";
        db.execSQL(sqlethToken);

        String userData = "DROP TABLE IF EXISTS " + "user_behave_table";
        db.execSQL(userData);

        String marketData = "DROP TABLE IF EXISTS " + "coin_market_table";
        db.execSQL(marketData);

        String marketFav = "DROP TABLE IF EXISTS " + "coin_market_fav";
        db.execSQL(marketFav);

        String coinFee = "DROP TABLE IF EXISTS " + "coin_fee_table";
        db.execSQL(coinFee);

        // Must follow the drops, since a plain CREATE TABLE fails on a table that still exists.
        onCreate(db);
    }
}
