/*
 * Keeps wallet contacts in the contact_list table and transaction records in the tx_record table,
 * through one shared instance backed by a single SQLiteDBHelper. Each method gets a database from
 * the helper and builds ContentValues or a parameterized selection. Readers map cursor rows column
 * by column onto BicContactInfo or BicTxRecordInfo objects. Contacts are looked up and deleted by
 * address plus coin symbol but updated by contact_id, so updateContact needs the id that
 * getContact reads. Transaction rows are keyed by tx_id and grouped by tx_insert_type, and their
 * input and output lists are flattened into dash-joined strings when written.
 */
package com.daldera.hotwallet.daldera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.utils.BicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton data-access object. Every caller shares the same helper, and therefore the same
 * underlying database, whatever Context it passes.
 */
public class DataBaseUtils {

    /**
     * Shared handle that most methods overwrite with a fresh readable or writable database before
     * using it. updateContact, deleteContactByType, clearHotRecord and deleteTxRecordById declare
     * a local variable of the same name instead.
     */
    private SQLiteDatabase db;
    /**
     * Created once, on the first call to get, and reused by every method after that.
     */
    private static SQLiteDBHelper dataBaseHelper = null;

    private static DataBaseUtils mInstance = null;

    private DataBaseUtils() {

    }

    /**
     * Only the first call builds the instance and helper, so later calls ignore mContext.
     * Synchronized so that two threads racing on first use cannot create two helpers.
     */
    public static synchronized DataBaseUtils get(Context mContext) {
        if (mInstance == null) {
            mInstance = new DataBaseUtils();
            dataBaseHelper = new SQLiteDBHelper(mContext);
        }
        return mInstance;
    }

    /**
     * Stores the coin type as its symbol, which is the same string getContact and isContactExits
     * match on and CoinBase.getCoinType turns back into a type. A null argument is ignored.
     * contact_id is not put here, so the row's id is left to the table. An exception such as a
     * null coin type is printed, and the transaction ends without being marked successful, so
     * nothing is written. No existence check is made here, so repeated calls can store the same
     * address and type twice.
     */
    public void insertContact(BicContactInfo information) {
        if (null != information) {
            db = dataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("contact_address", information.getAddress());
                contentValues.put("contact_cointype", information.getCointype().getSymbol());
                contentValues.put("contact_name", information.getName());
                contentValues.put("contact_coinstatus", information.getStatus());
                contentValues.put("contact_coin_amount", information.getAmount());
                db.insert("contact_list", null, contentValues);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns every contact row, or null rather than an empty list when the table is empty or any
     * read fails, so callers must check for null. contact_id and contact_coinstatus are read as
     * strings and parsed. A null or non-numeric value throws, and the empty catch turns that into
     * a null result for the whole list.
     */
    public List<BicContactInfo> getContactLists() {
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("contact_list",
                    null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                List<BicContactInfo> contactInfos = new ArrayList<>();
                // Moving to the first row is required before the isAfterLast loop, because a fresh
                // cursor sits before the first row.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BicContactInfo information = new BicContactInfo();
                    information.setAddress(cursor.getString(cursor.getColumnIndex("contact_address")));
                    information.setName(cursor.getString(cursor.getColumnIndex("contact_name")));
                    information.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("contact_id"))));
                    information.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("contact_coinstatus"))));
                    information.setAmount(cursor.getString(cursor.getColumnIndex("contact_coin_amount")));
                    String mTypeStr = cursor.getString(cursor.getColumnIndex("contact_cointype"));
                    information.setCointype(CoinBase.getCoinType(mTypeStr));
                    contactInfos.add(information);
                    cursor.moveToNext();
                }
                return contactInfos;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Matches on address and coin symbol, both as strings. Returns null when no row matches or
     * reading fails. Here contact_id is read with getInt rather than parsed from a string.
     */
    public BicContactInfo getContact(String address, String cointype) {
        Cursor cursor = null;
        db = dataBaseHelper.getReadableDatabase();
        try {
            String selection = "contact_address=? and contact_cointype=?";
            String[] selectionArgs = {address, cointype};
            cursor = db.query("contact_list", null,
                    selection, selectionArgs, null, null, null);
            // Only the first matching row is read, with the contact_id that updateContact matches on.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BicContactInfo information = new BicContactInfo();
                information.setId(cursor.getInt(cursor.getColumnIndex("contact_id")));
                information.setAddress(cursor.getString(cursor.getColumnIndex("contact_address")));
                information.setName(cursor.getString(cursor.getColumnIndex("contact_name")));
                information.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("contact_coinstatus"))));
                information.setAmount(cursor.getString(cursor.getColumnIndex("contact_coin_amount")));
                information.setCointype(CoinBase.getCoinType(cursor.getString(cursor.getColumnIndex("contact_cointype"))));
                return information;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Overwrites every stored field of the row whose contact_id equals contactInfo.getId(), so the
     * id must come from a row read back from the table. Changing the address or coin type here
     * also changes the key that later lookups and deletes use. There is no try block, so a null
     * coin type or a database error reaches the caller.
     */
    public void updateContact(BicContactInfo contactInfo) {
        if (null != contactInfo) {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

            String where = "contact_id = ?";
            String[] mIdStr = {Integer.toString(contactInfo.getId())};
            ContentValues cv = new ContentValues();
            cv.put("contact_address", contactInfo.getAddress());
            cv.put("contact_cointype", contactInfo.getCointype().getSymbol());
            cv.put("contact_name", contactInfo.getName());
            cv.put("contact_coinstatus", contactInfo.getStatus());
            cv.put("contact_coin_amount", contactInfo.getAmount());

            db.update("contact_list", cv, where, mIdStr);
            db.close();
        }
    }

    /**
     * True when at least one row has both the given address and the coin symbol. A query error
     * reports false.
     */
    public boolean isContactExits(String address, String cointype) {
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "contact_address=? and contact_cointype=?";
            String[] selectionArgs = {address, cointype};
            cursor = db.query("contact_list", null,
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Deletes every row matching both address and coin symbol, including any duplicates that
     * insertContact may have created.
     */
    public void deleteContactByType(String address, String cointype) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        String whereStr = "contact_address=? and contact_cointype=?";
        String[] whereValue = {address, cointype};
        db.delete("contact_list", whereStr, whereValue);
    }

    /**
     * Removes only the tx_record rows whose tx_insert_type equals Constant.BTOAD_TX_HOT. Rows of
     * other insert types are kept. Appending "" converts the constant to the string form that a
     * selection argument needs.
     */
    public void clearHotRecord() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        String whereStr = "tx_insert_type=?";
        String[] whereValue = {Constant.BTOAD_TX_HOT + ""};
        db.delete("tx_record", whereStr, whereValue);
    }

    /**
     * Writes one transaction row without the input or output columns. insertTxRecordList fills the
     * output columns and updateTxRecord fills both. A null argument is ignored, and a failure is
     * printed and leaves nothing committed.
     */
    public void insertTxRecord(BicTxRecordInfo information) {
        if (null != information) {
            db = dataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("tx_id", information.getTxId());
                contentValues.put("tx_height", information.getHeight());
                contentValues.put("tx_status", information.getStatus());
                contentValues.put("tx_time", information.getBroadTime());
                contentValues.put("tx_total", information.getSpentTotal());
                contentValues.put("tx_fee", information.getSpentFee());
                contentValues.put("tx_type", information.getCoinType());
                contentValues.put("tx_iscoin", information.getIsCoin());
                contentValues.put("tx_assetid", information.getAssetID());
                contentValues.put("tx_assettype", information.getAssetType());
                contentValues.put("tx_rawtx", information.getmRawTx());
                contentValues.put("tx_tokenvalue", information.getmTokenValue());
                contentValues.put("tx_insert_type", information.getInsertType());
                db.insert("tx_record", null, contentValues);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Inserts the whole list in one transaction. setTransactionSuccessful runs only after the
     * loop, so an exception on any element, such as an output whose address is null, rolls back
     * every row added before it. A null or empty list returns without opening the database.
     */
    public void insertTxRecordList(List<BicTxRecordInfo> information) {
        if (null == information || information.size() == 0) {
            return;
        }
        db = dataBaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < information.size(); i++) {
                BicTxRecordInfo mBicTxRecordInfo = information.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("tx_id", mBicTxRecordInfo.getTxId());
                contentValues.put("tx_height", mBicTxRecordInfo.getHeight());
                contentValues.put("tx_status", mBicTxRecordInfo.getStatus());
                contentValues.put("tx_time", mBicTxRecordInfo.getBroadTime());
                contentValues.put("tx_total", mBicTxRecordInfo.getSpentTotal());
                contentValues.put("tx_fee", mBicTxRecordInfo.getSpentFee());
                contentValues.put("tx_type", mBicTxRecordInfo.getCoinType());
                contentValues.put("tx_iscoin", mBicTxRecordInfo.getIsCoin());
                contentValues.put("tx_assetid", mBicTxRecordInfo.getAssetID());
                contentValues.put("tx_assettype", mBicTxRecordInfo.getAssetType());
                contentValues.put("tx_rawtx", mBicTxRecordInfo.getmRawTx());
                contentValues.put("tx_tokenvalue", mBicTxRecordInfo.getmTokenValue());
                contentValues.put("tx_insert_type", mBicTxRecordInfo.getInsertType());
                // Output addresses and values are stored as "-"-separated lists
                String m_out_addr_str = "", m_out_mount = "";
                List<BicTxRecordInfo.Outputs> mOutputs = mBicTxRecordInfo.getOutputs();
                if (mOutputs != null && mOutputs.size() > 0) {
                    for (int j = 0; j < mOutputs.size(); j++) {
                        m_out_addr_str += mOutputs.get(j).address.toString() + "-";
                        m_out_mount += mOutputs.get(j).value + "-";
                    }
                }
                // Example: outputs with addresses A and B and values 1.5 and 2 build "A-B-" and
                // "1.5-2-", and cutting at the last dash stores "A-B" and "1.5-2". With no outputs
                // both strings stay empty and "" is stored.
                contentValues.put("tx_out_address", m_out_addr_str.isEmpty() ? "" : m_out_addr_str.substring(0, m_out_addr_str.lastIndexOf("-")));
                contentValues.put("tx_out_value", m_out_mount.isEmpty() ? "" : m_out_mount.substring(0, m_out_mount.lastIndexOf("-")));

                db.insert("tx_record", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns -1 when BicUtils.isStringNotNull rejects txid. Otherwise it returns the tx_height of
     * the first row with that tx_id, or 0 when no row matches or the query fails.
     */
    public int getHeightByTxId(String txid) {
        if (!BicUtils.isStringNotNull(txid)) {
            return -1;
        }
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "tx_id=?";
            String[] selectionArgs = {txid};
            cursor = db.query("tx_record", null,
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex("tx_height"));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Reads every row with the given insert type. Never returns null: the result is empty when
     * nothing matches and partly filled if a read throws midway. The input and output columns are
     * not read back into the record.
     */
    public List<BicTxRecordInfo> getTxRecordLists(String insertType) {
        List<BicTxRecordInfo> mBicTxRecordInfos = new ArrayList<BicTxRecordInfo>();
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "tx_insert_type=?";
            String[] selectionArgs = {insertType};
            cursor = db.query("tx_record", null,
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BicTxRecordInfo mBicTxRecordInfo;
                while (!cursor.isAfterLast()) {
                    mBicTxRecordInfo = new BicTxRecordInfo();
                    mBicTxRecordInfo.setTxId(cursor.getString(cursor.getColumnIndex("tx_id")));
                    mBicTxRecordInfo.setHeight(cursor.getInt(cursor.getColumnIndex("tx_height")));
                    mBicTxRecordInfo.setSpentFee(cursor.getFloat(cursor.getColumnIndex("tx_fee")));
                    mBicTxRecordInfo.setSpentTotal(cursor.getFloat(cursor.getColumnIndex("tx_total")));
                    mBicTxRecordInfo.setBroadTime((cursor.getString(cursor.getColumnIndex("tx_time"))));
                    mBicTxRecordInfo.setCoinType(cursor.getString(cursor.getColumnIndex("tx_type")));
                    mBicTxRecordInfo.setIsCoin(cursor.getInt(cursor.getColumnIndex("tx_iscoin")));
                    mBicTxRecordInfo.setAssetID(cursor.getString(cursor.getColumnIndex("tx_assetid")));
                    mBicTxRecordInfo.setAssetType((cursor.getString(cursor.getColumnIndex("tx_assettype"))));
                    mBicTxRecordInfo.setStatus(cursor.getInt(cursor.getColumnIndex("tx_status")));
                    mBicTxRecordInfo.setmRawTx(cursor.getString(cursor.getColumnIndex("tx_rawtx")));
                    mBicTxRecordInfo.setmTokenValue(cursor.getString(cursor.getColumnIndex("tx_tokenvalue")));
                    mBicTxRecordInfo.setInsertType(cursor.getInt(cursor.getColumnIndex("tx_insert_type")));
                    // Inserting at index 0 reverses the cursor order. Example: rows returned as
                    // r1, r2, r3 end up as [r3, r2, r1].
                    mBicTxRecordInfos.add(0, mBicTxRecordInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mBicTxRecordInfos;
    }

    /**
     * Filters the reversed list from getTxRecordLists in memory by exact tx_type, keeping its
     * order. A record whose tx_type is null makes equals throw, and that exception reaches the
     * caller.
     */
    public List<BicTxRecordInfo> getTxRecordListsByType(String inserttype, String type) {
        List<BicTxRecordInfo> mBicTxRecordInfos = getTxRecordLists(inserttype);

        List<BicTxRecordInfo> Filterinfo = new ArrayList<BicTxRecordInfo>();
        if (mBicTxRecordInfos != null) {

            for (int i = 0; i < mBicTxRecordInfos.size(); i++) {
                if (mBicTxRecordInfos.get(i).getCoinType().equals(type)) {
                    Filterinfo.add(mBicTxRecordInfos.get(i));
                }
            }
        }
        return Filterinfo;
    }

    /**
     * Filters by insert type and tx_type in SQL and sorts by tx_time descending using SQLite's
     * comparison of the stored values. Unlike getTxRecordLists, the list keeps cursor order. An
     * error leaves an empty or partial list.
     */
    public List<BicTxRecordInfo> getTxRecordListsByWallettype(String inserttype, String type) {
        List<BicTxRecordInfo> mBicTxRecordInfos = new ArrayList<BicTxRecordInfo>();
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "tx_insert_type=? and tx_type=?";
            String[] selectionArgs = {inserttype, type};
            cursor = db.query("tx_record", null,
                    selection, selectionArgs, null, null, "tx_time desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BicTxRecordInfo mBicTxRecordInfo = new BicTxRecordInfo();
                    mBicTxRecordInfo.setTxId(cursor.getString(cursor.getColumnIndex("tx_id")));
                    mBicTxRecordInfo.setHeight(cursor.getInt(cursor.getColumnIndex("tx_height")));
                    mBicTxRecordInfo.setSpentFee(cursor.getFloat(cursor.getColumnIndex("tx_fee")));
                    mBicTxRecordInfo.setSpentTotal(cursor.getFloat(cursor.getColumnIndex("tx_total")));
                    mBicTxRecordInfo.setBroadTime(cursor.getString(cursor.getColumnIndex("tx_time")));
                    mBicTxRecordInfo.setCoinType(cursor.getString(cursor.getColumnIndex("tx_type")));
                    mBicTxRecordInfo.setIsCoin(cursor.getInt(cursor.getColumnIndex("tx_iscoin")));
                    mBicTxRecordInfo.setAssetID(cursor.getString(cursor.getColumnIndex("tx_assetid")));
                    mBicTxRecordInfo.setAssetType((cursor.getString(cursor.getColumnIndex("tx_assettype"))));
                    mBicTxRecordInfo.setStatus(cursor.getInt(cursor.getColumnIndex("tx_status")));
                    mBicTxRecordInfo.setmRawTx(cursor.getString(cursor.getColumnIndex("tx_rawtx")));
                    mBicTxRecordInfo.setmTokenValue(cursor.getString(cursor.getColumnIndex("tx_tokenvalue")));
                    mBicTxRecordInfo.setInsertType(cursor.getInt(cursor.getColumnIndex("tx_insert_type")));
                    mBicTxRecordInfos.add(mBicTxRecordInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mBicTxRecordInfos;
    }

    /**
     * Deletes every row with this tx_id, whatever its insert type.
     */
    public void deleteTxRecordById(String id) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String whereStr = "tx_id=?";
        String[] mIdStr = {id};
        db.delete("tx_record", whereStr, mIdStr);
    }

    /**
     * Changes only tx_status on every row with this tx_id. When no row matches, nothing happens
     * and no error is raised.
     */
    public void updateTxStatusById(int status, String mTxId) {
        db = dataBaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tx_status", status);
            String selection = "tx_id=?";
            String[] selectionArgs = {mTxId};
            db.update("tx_record", contentValues, selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same pattern as updateTxStatusById, but only tx_time is replaced.
     */
    public void updateTxTimeById(String time, String mTxId) {
        db = dataBaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tx_time", time);
            String selection = "tx_id=?";
            String[] selectionArgs = {mTxId};
            db.update("tx_record", contentValues, selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Always overwrites status and time. The total and fee are replaced only when they are
     * positive, so a record carrying 0 keeps the stored amount: for example, fee 0 with total 3.2
     * updates only the total.
     */
    public void updateTxRecordById(String txhash, BicTxRecordInfo mBicTxRecordInfo) {
        db = dataBaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("tx_status", mBicTxRecordInfo.getStatus());
            contentValues.put("tx_time", mBicTxRecordInfo.getBroadTime());
            if (mBicTxRecordInfo.getSpentTotal() > 0) {
                contentValues.put("tx_total", mBicTxRecordInfo.getSpentTotal());
            }
            if (mBicTxRecordInfo.getSpentFee() > 0) {
                contentValues.put("tx_fee", mBicTxRecordInfo.getSpentFee());
            }

            String selection = "tx_id=?";
            String[] selectionArgs = {txhash};
            db.update("tx_record", contentValues, selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when any row has this tx_id. A query error reports false.
     */
    public boolean isTxRecordExits(String txid) {
        db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "tx_id=?";
            String[] selectionArgs = {txid};
            cursor = db.query("tx_record", null,
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Sets only the four input and output columns, leaving status, amounts and time untouched. An
     * empty or null list writes "", which clears previously stored addresses. A null address
     * inside a list throws, and the update is rolled back.
     */
    public void updateTxRecord(String txid, BicTxRecordInfo mBicTxRecordInfo) {
        db = dataBaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            String m_out_addr_str = "", m_out_mount = "";
            List<BicTxRecordInfo.Outputs> mOutputs = mBicTxRecordInfo.getOutputs();
            if (mOutputs != null && mOutputs.size() > 0) {
                for (int i = 0; i < mOutputs.size(); i++) {
                    m_out_addr_str += mOutputs.get(i).address.toString() + "-";
                    m_out_mount += mOutputs.get(i).value + "-";
                }
            }
            contentValues.put("tx_out_address", m_out_addr_str.isEmpty() ? "" : m_out_addr_str.substring(0, m_out_addr_str.lastIndexOf("-")));
            contentValues.put("tx_out_value", m_out_mount.isEmpty() ? "" : m_out_mount.substring(0, m_out_mount.lastIndexOf("-")));


            // Inputs use the same dash-joined encoding as the outputs above.
            String m_in_addr_str = "", m_in_mount = "";
            List<BicTxRecordInfo.Inputs> minputs = mBicTxRecordInfo.getInputs();
            if (minputs != null && minputs.size() > 0) {
                for (int i = 0; i < minputs.size(); i++) {
                    m_in_addr_str += minputs.get(i).address.toString() + "-";
                    m_in_mount += minputs.get(i).value + "-";
                }
            }
            contentValues.put("tx_in_address", m_in_addr_str.isEmpty() ? "" : m_in_addr_str.substring(0, m_in_addr_str.lastIndexOf("-")));
            contentValues.put("tx_in_value", m_in_mount.isEmpty() ? "" : m_in_mount.substring(0, m_in_mount.lastIndexOf("-")));


            String selection = "tx_id=?";
            String[] selectionArgs = {txid};
            db.update("tx_record", contentValues, selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
