package com.ralsadex.security.virusengine.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One verdict. fileType 1 is an installed app; riskLevel -10001 clean, 0 infected, 2 suspicious.
 */
public class ScanInfo implements Parcelable {
    public int fileType;
    public String packageName;
    public String virusName;
    public String virusDescription;
    public int risky;
    public String filePath;
    public String virusType;
    public int riskLevel;
    public String virusTypeName;

    public ScanInfo(int fileType, String packageName, String virusName, String virusDescription, int risky, String filePath, String virusType, int riskLevel, String virusTypeName) {
        this.fileType = fileType;
        this.packageName = packageName;
        this.virusName = virusName;
        this.virusDescription = virusDescription;
        this.risky = risky;
        this.filePath = filePath;
        this.virusType = virusType;
        this.riskLevel = riskLevel;
        this.virusTypeName = virusTypeName;
    }

    protected ScanInfo(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readInt(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileType);
        dest.writeString(packageName);
        dest.writeString(virusName);
        dest.writeString(virusDescription);
        dest.writeInt(risky);
        dest.writeString(filePath);
        dest.writeString(virusType);
        dest.writeInt(riskLevel);
        dest.writeString(virusTypeName);
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
}
