/*
 * Describes one transaction record and lets it travel in a Parcel: id, height, coin and asset
 * data, spent totals, inputs, outputs, raw text and an address. Equality and hashing use only the
 * transaction id, so records with the same id compare equal whatever their other fields hold. The
 * nested Outputs and Inputs classes are Parcelable too, so the two lists are written with
 * writeList and read back with readArrayList.
 */
package com.daldera.hotwallet.daldera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BicTxRecordInfo implements Parcelable {

    /**
     * The id alone gives the record its identity in equals and hashCode.
     */
    private String mTxId;
    private String mBroadTime;
    private String mCoinType;
    private String assetID;
    private int isCoin;
    private int mStatus;
    private int mHeight;
    private int mBlockDepth;
    /**
     * Spent totals are doubles, while Outputs and Inputs values are longs, and this class converts
     * between neither.
     */
    private double mSpentTotal;
    private double mSpentFee;
    private List<Outputs> mOutputs;
    private List<Inputs> mInputs;
    private String mRawTx;
    private int insertType;

    public int getInsertType() {
        return insertType;
    }

    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    private String mTokenValue;
    private String mDetailUrl;

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    private String assetType;

    private String mAddress;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public List<Outputs> getOutputs() {
        return mOutputs;
    }

    public void setOutputs(List<Outputs> mOutputs) {
        this.mOutputs = mOutputs;
    }

    public String getBroadTime() {
        return mBroadTime;
    }

    public void setBroadTime(String mBroadTime) {
        this.mBroadTime = mBroadTime;
    }

    public String getCoinType() {
        return mCoinType;
    }

    public String getAssetID() {
        return assetID;
    }

    public void setAssetID(String assetID) {
        this.assetID = assetID;
    }

    public int getIsCoin() {
        return isCoin;
    }

    public void setIsCoin(int isCoin) {
        this.isCoin = isCoin;
    }

    public void setCoinType(String mCoinType) {
        this.mCoinType = mCoinType;
    }

    public double getSpentTotal() {
        return mSpentTotal;
    }

    public void setSpentTotal(double mSpent) {
        this.mSpentTotal = mSpent;
    }

    public double getSpentFee() {
        return mSpentFee;
    }

    public void setSpentFee(double mFee) {
        this.mSpentFee = mFee;
    }

    public int getBlockDepth() {
        return mBlockDepth;
    }

    public void setBlockDepth(int mBlockDepth) {
        this.mBlockDepth = mBlockDepth;
    }

    public String getTxId() {
        return mTxId;
    }

    public void setTxId(String mTxId) {
        this.mTxId = mTxId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }


    public List<Inputs> getInputs() {
        return mInputs;
    }

    public void setInputs(List<Inputs> mInputs) {
        this.mInputs = mInputs;
    }

    public String getmRawTx() {
        return mRawTx;
    }

    public void setmRawTx(String mRawTx) {
        this.mRawTx = mRawTx;
    }

    public String getmTokenValue() {
        return mTokenValue;
    }

    public void setmTokenValue(String mTokenValue) {
        this.mTokenValue = mTokenValue;
    }

    public String getmDetailUrl() {
        return mDetailUrl;
    }

    public void setmDetailUrl(String mDetailUrl) {
        this.mDetailUrl = mDetailUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by transaction id alone. Two records with null ids are equal, and a null id
        // never equals a set one. Example: records with id "ab" at heights 5 and 6 are equal, so a
        // HashSet keeps only one.
        if (!(obj instanceof BicTxRecordInfo)) {
            return false;
        }
        BicTxRecordInfo record = (BicTxRecordInfo) obj;
        return this.getTxId() == null ? record.getTxId() == null : this.getTxId().equals(record.getTxId());
    }

    @Override
    public int hashCode() {
        // Matches equals, giving 0 for a null id, so equal records share a hash. Changing mTxId
        // after a record is placed in a HashSet or used as a HashMap key leaves it filed under the
        // old hash.
        return mTxId == null ? 0 : mTxId.hashCode();
    }

    /**
     * createFromParcel builds on this no-argument constructor and fills every field through the
     * setters.
     */
    public BicTxRecordInfo() {

    }

    /**
     * The 18 reads must mirror writeToParcel in order and type. To add a field, append it to both.
     */
    public static final Creator<BicTxRecordInfo> CREATOR = new Creator<BicTxRecordInfo>() {
        @Override
        public BicTxRecordInfo createFromParcel(Parcel in) {
            BicTxRecordInfo txRecordInfo = new BicTxRecordInfo();
            txRecordInfo.setTxId(in.readString());
            txRecordInfo.setHeight(in.readInt());
            txRecordInfo.setCoinType(in.readString());
            txRecordInfo.setBroadTime(in.readString());
            txRecordInfo.setSpentTotal(in.readDouble());
            txRecordInfo.setSpentFee(in.readDouble());
            txRecordInfo.setBlockDepth(in.readInt());
            // readArrayList uses the Outputs class loader so the Parcel can find and rebuild the
            // nested Outputs objects written by writeList. A list written as null reads back as
            // null.
            txRecordInfo.setOutputs(in.readArrayList(Outputs.class.getClassLoader()));
            txRecordInfo.setStatus(in.readInt());
            // The inputs list sits between status and isCoin in the format, matching where
            // writeToParcel writes it.
            txRecordInfo.setInputs(in.readArrayList(Inputs.class.getClassLoader()));
            txRecordInfo.setIsCoin(in.readInt());
            txRecordInfo.setAssetID(in.readString());
            txRecordInfo.setAssetType(in.readString());
            txRecordInfo.setmRawTx(in.readString());
            txRecordInfo.setmTokenValue(in.readString());
            txRecordInfo.setmDetailUrl(in.readString());
            txRecordInfo.setInsertType(in.readInt());
            txRecordInfo.setAddress(in.readString());
            return txRecordInfo;
        }

        @Override
        public BicTxRecordInfo[] newArray(int size) {
            return new BicTxRecordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the parcel format: id, height, coin type, time, total, fee, depth, outputs,
     * status, inputs, isCoin, asset id, asset type, raw tx, token value, detail url, insert type,
     * address.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTxId);
        parcel.writeInt(mHeight);
        parcel.writeString(mCoinType);
        parcel.writeString(mBroadTime);
        parcel.writeDouble(mSpentTotal);
        parcel.writeDouble(mSpentFee);
        parcel.writeInt(mBlockDepth);
        // writeList records each element together with its type so readArrayList can recreate it,
        // so elements must be Parcelable or another type Parcel supports.
        parcel.writeList(mOutputs);
        parcel.writeInt(mStatus);
        parcel.writeList(mInputs);
        parcel.writeInt(isCoin);
        parcel.writeString(assetID);
        parcel.writeString(assetType);
        parcel.writeString(mRawTx);
        parcel.writeString(mTokenValue);
        parcel.writeString(mDetailUrl);
        parcel.writeInt(insertType);
        parcel.writeString(mAddress);
    }

    /**
     * One output entry. Its address, value and unit are written and read in that order, and
     * createFromParcel must keep that order in step with writeToParcel.
     */
    public static class Outputs implements Parcelable {

        public String address;
        public long value;
        public String unit;
        public static final Creator<Outputs> CREATOR = new Creator<Outputs>() {
            @Override
            public Outputs createFromParcel(Parcel in) {
                Outputs outputs = new Outputs();
                outputs.address = in.readString();
                outputs.value = in.readLong();
                outputs.unit = in.readString();
                return outputs;
            }

            @Override
            public Outputs[] newArray(int size) {
                return new Outputs[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(address);
            parcel.writeLong(value);
            parcel.writeString(unit);
        }
    }

    /**
     * Mirrors Outputs field for field and in parcel order, but is a distinct class, so the typed
     * inputs and outputs lists cannot hold each other's entries.
     */
    public static class Inputs implements Parcelable {
        public String address;
        public long value;
        public String unit;

        public static final Creator<Inputs> CREATOR = new Creator<Inputs>() {
            @Override
            public Inputs createFromParcel(Parcel in) {
                Inputs inputs = new Inputs();
                inputs.address = in.readString();
                inputs.value = in.readLong();
                inputs.unit = in.readString();
                return inputs;
            }

            @Override
            public Inputs[] newArray(int size) {
                return new Inputs[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(address);
            parcel.writeLong(value);
            parcel.writeString(unit);
        }
    }
}
