/*
 * Defines the SQLite schema for the contact list and transaction record tables and creates them
 * through SQLiteOpenHelper. onCreate calls createTables directly, while onUpgrade goes through
 * modify, which drops the contact table before running the same createTables. Both CREATE
 * statements use IF NOT EXISTS, so a table that survives an upgrade keeps its rows and its
 * existing columns.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBHelper extends SQLiteOpenHelper {

  public static final String DB_NAME = "bic_table.db";

  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older database file is
   * opened; lowering it below the stored version makes opening fail, since the default onDowngrade
   * throws.
   */
  public static final int version = 19;

  /**
   * Renaming a column constant only affects freshly created tables; an existing tx_record table
   * keeps its old column names because it is never dropped.
   */
  public static final String CONTACT_TABLE = "contact_list";
  public static final String CONTACT_ID = "contact_id";
  /**
   * The balance is stored as text (VARCHAR), not as a number.
   */
  public static final String CONTACT_COIN_AMOUNT  = "contact_coin_amount"; // 联系人余额
  public static final String CONTACT_NAME  = "contact_name";// 联系人名字
  public static final String CONTACT_COINTYPE  = "contact_cointype";
  public static final String CONTACT_COINSTATUS  = "contact_coinstatus";// 联系人地址是否激活状态
  public static final String CONTACT_ADDRESS = "contact_address";

  public static final String TX_RECORD_TABLE = "tx_record";
  public static final String TX_RECORD_ID = "tx_id";
  public static final String TX_RECORD_HEIGHT = "tx_height";
  public static final String TX_RECORD_STATUS = "tx_status";
  public static final String TX_RECORD_TIME = "tx_time";//交易时间
  public static final String TX_RECORD_TYPE = "tx_type";//转账类型

  public static final String TX_RECORD_ADDRESS = "tx_out_address";//交易输出地址
  public static final String TX_RECORD_VALUE = "tx_out_value";//交易输出金额
  public static final String TX_RECORD_IN_ADDRESS = "tx_in_address";//交易输入地址
  public static final String TX_RECORD_IN_VALUE = "tx_in_value";//交易输入金额

  public static final String TX_RECORD_TOTAL = "tx_total";//转账总金额
  /**
   * The fee is the only REAL column in the record table; values, totals and token amounts are
   * stored as text.
   */
  public static final String TX_RECORD_FEE= "tx_fee";//手续费
  public static final String TX_RECORD_IS_COIN = "tx_iscoin";
  public static final String TX_RECORD_ASSETID = "tx_assetid";//资产id
  public static final String TX_RECORD_ASSETTYPE = "tx_assettype";//资产类型
  public static final String TX_RECORD_RAWTX = "tx_rawtx";//交易原文
  public static final String TX_TOKEN_VALUE = "tx_tokenvalue";//Token金额
  public static final String TX_TYPE_INSERT = "tx_insert_type";


  /**
   * No CursorFactory is passed, so the default cursor is used; the file is opened lazily on the
   * first getReadableDatabase or getWritableDatabase call.
   */
  public SQLiteDBHelper(Context context) {  //用构造函数创建数据库
    super(context, DB_NAME, null, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) { //创建表
    createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { //更新数据库
    // SQLiteOpenHelper calls this only when the stored version is lower than version; downgrades
    // go to onDowngrade instead.
    if (newVersion > oldVersion) {
      modify(db);
    }

  }


  /**
   * Contact ids come from AUTOINCREMENT, so ids of deleted contacts are not reused; SQLite does
   * not enforce the VARCHAR lengths, so they do not cap stored text.
   */
  private void createTables(SQLiteDatabase db) {
    StringBuilder contacts =new StringBuilder();
    contacts.append("CREATE TABLE IF NOT EXISTS ")
          .append(CONTACT_TABLE)
          .append("(")
          .append(CONTACT_ID)
          .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
          .append(CONTACT_NAME)
          .append(" VARCHAR(50),")
          .append(CONTACT_COINSTATUS)
          .append(" INTEGER,")
          .append(CONTACT_COIN_AMOUNT)
          .append(" VARCHAR(50),")
          .append(CONTACT_ADDRESS)
          .append(" VARCHAR(800),")
          .append(CONTACT_COINTYPE)
          .append(" VARCHAR(20)")
          .append(")");
    db.execSQL(contacts.toString());
    // The record table has no primary key or unique constraint, so rows with the same tx_id are
    // all accepted.
    StringBuilder record =new StringBuilder();
    record.append("CREATE TABLE IF NOT EXISTS ")
          .append(TX_RECORD_TABLE)
          .append("(")
          .append(TX_RECORD_ID)
          .append(" VARCHAR,")
          .append(TX_RECORD_HEIGHT)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_STATUS)
          .append(" INTEGER,")
          .append(TX_RECORD_TIME)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_TYPE)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_ADDRESS)
          .append(" VARCHAR,")
          .append(TX_RECORD_VALUE)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_IN_ADDRESS)
          .append(" VARCHAR,")
          .append(TX_RECORD_IN_VALUE)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_TOTAL)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_FEE)
          .append(" REAL,")
          .append(TX_RECORD_IS_COIN)
          .append(" INTEGER,")
          .append(TX_RECORD_ASSETID)
          .append(" VARCHAR(50),")
          .append(TX_RECORD_RAWTX)
          .append(" VARCHAR(10000),")
          .append(TX_TOKEN_VALUE)
          .append(" VARCHAR(50),")
          .append(TX_TYPE_INSERT)
          .append(" INTEGER,")
          .append(TX_RECORD_ASSETTYPE)
          .append(" VARCHAR(50)")
          .append(")");
    db.execSQL(record.toString());
  }

  /**
   * Only the contact table is dropped; tx_record and its rows are untouched.
   */
  private void removeTables(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
  }

  /**
   * On upgrade contacts are wiped and recreated empty, while IF NOT EXISTS leaves the transaction
   * table as it was; for example, opening a version 18 file under version 19 keeps every stored
   * record but deletes all contacts.
   */
  private void modify(SQLiteDatabase db) {
    removeTables(db);
    createTables(db);
  }
}
