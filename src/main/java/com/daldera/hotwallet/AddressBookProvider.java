/*
 * Serves the address book's contacts to other components, read-only, through the content resolver.
 * resolveLabel builds a URI with the coin symbol as the first path segment and the address as the
 * second, then returns the first matching contact's name. query turns those segments into a where
 * clause on the contact table of the database opened in onCreate. The three write methods only
 * throw UnsupportedOperationException.
 */
package com.daldera.hotwallet;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldera.hotwallet.daldera.db.SQLiteDBHelper;
import com.talravia.core.wallet.AbstractAddress;

import java.util.List;

/**
 * 地址簿: read-only access to the contacts (contact_list) of the app's database.
 * content://com.daldera.hotwallet.address_book/SYMBOL lists one coin's contacts,
 * content://com.daldera.hotwallet.address_book/SYMBOL/ADDRESS the contacts of that address.
 * The contact screens write through DataBaseUtils.
 */
public class AddressBookProvider extends ContentProvider {
    private static final String AUTHORITY = "com.daldera.hotwallet.address_book";

    private SQLiteDBHelper helper;

    /**
     * The contact name saved for this address, or null when it is not in the address book.
     */
    public static String resolveLabel(Context context, AbstractAddress address) {
        // The symbol comes before the address because query reads path.get(0) as the coin type and
        // path.get(1) as the address.
        Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(address.getType().getSymbol()).appendPath(address.toString()).build();
        String label = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // Several contacts can share one address, and only the first row's name is used. An
            // empty cursor leaves the result null.
            if (cursor.moveToFirst()) {
                label = cursor.getString(cursor.getColumnIndexOrThrow(SQLiteDBHelper.CONTACT_NAME));
            }
            cursor.close();
        }
        return label;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String where = SQLiteDBHelper.CONTACT_COINTYPE + "=?";
        // A URI with no path segments makes path.get(0) throw IndexOutOfBoundsException. Any
        // segments after the second are ignored.
        String[] args = {path.get(0)};
        if (path.size() > 1) {
            where += " and " + SQLiteDBHelper.CONTACT_ADDRESS + "=?";
            args = new String[]{path.get(0), path.get(1)};
        }
        // Both values are bound through ? placeholders. The caller's selection and selectionArgs
        // are ignored; only projection and sortOrder pass through.
        return helper.getReadableDatabase().query(SQLiteDBHelper.CONTACT_TABLE, projection, where, args,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
