/*
 * Carries two counts and two balances as public fields and flattens them into a Parcel so the
 * object can cross Intents or Bundles.
 */
package com.daldera.hotwallet.daldera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceInfo implements Parcelable {
    public int utxoNum;
    public long balance;
    public long filterBalance;
    public int filterUtxo;

    /**
     * Reads int, long, long, int in the same order writeToParcel writes them. Changing one order
     * without the other shifts every later field.
     */
    public static final Creator<BalanceInfo> CREATOR = new Creator<BalanceInfo>() {
        @Override
        public BalanceInfo createFromParcel(Parcel in) {
            BalanceInfo info = new BalanceInfo();
            info.utxoNum = in.readInt();
            info.balance = in.readLong();
            info.filterBalance = in.readLong();
            info.filterUtxo = in.readInt();
            return info;
        }

        @Override
        public BalanceInfo[] newArray(int size) {
            return new BalanceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(utxoNum);
        parcel.writeLong(balance);
        parcel.writeLong(filterBalance);
        parcel.writeInt(filterUtxo);
    }
}
