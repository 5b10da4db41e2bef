/*
 * Growth-circle entry with two roles: a section-list item, where is_header marks header rows, and
 * a Parcelable for passing between components. It also carries the paging fields page_size and
 * page_no, which default to 10 and 0 like PageLimit.
 */
package com.quadevel.jsedu.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.JSectionEntity;

import java.util.List;

/**
 * 成长圈
 */
public class GrowCircle extends JSectionEntity implements Parcelable {
    public String id;
    public String stuId;
    public String startTime;
    public String endTime;
    public String mates;
    public String fileNames;
    public String location;
    public String lmTime;
    public List<String> fileUrls;
    public List<String> deleteFiles;
    public boolean isFav;
    /**
     * Returned by isHeader; rows with true render as section headers.
     */
    public boolean is_header;
    public String title;
    public String phone;
    public String createTime;
    public int page_size = 10;
    public int page_no = 0;
    public String weekDay;

    public GrowCircle() {
    }

    @Override
    public boolean isHeader() {
        return is_header;
    }

    /**
     * Reads in exactly the order writeToParcel writes. startTime, endTime and phone are not in the
     * parcel, so they stay null on the copy.
     */
    protected GrowCircle(Parcel in) {
        id = in.readString();
        stuId = in.readString();
        location = in.readString();
        title = in.readString();
        mates = in.readString();
        fileNames = in.readString();
        lmTime = in.readString();
        createTime = in.readString();
        // A list written as null reads back as null.
        deleteFiles = in.createStringArrayList();
        fileUrls = in.createStringArrayList();
        // Each boolean travels as one byte, 1 or 0.
        isFav = in.readByte() != 0;
        is_header = in.readByte() != 0;
        page_size = in.readInt();
        page_no = in.readInt();
        weekDay = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.stuId);
        parcel.writeString(this.location);
        parcel.writeString(this.title);
        parcel.writeString(this.mates);
        parcel.writeString(this.fileNames);
        parcel.writeString(this.lmTime);
        parcel.writeString(this.createTime);
        parcel.writeStringList(this.deleteFiles);
        parcel.writeStringList(this.fileUrls);
        parcel.writeByte((byte) (this.isFav ? 1 : 0));
        parcel.writeByte((byte) (this.is_header ? 1 : 0));
        parcel.writeInt(this.page_size);
        parcel.writeInt(this.page_no);
        parcel.writeString(this.weekDay);
    }

    public static final Parcelable.Creator<GrowCircle> CREATOR = new Parcelable.Creator<GrowCircle>() {
        @Override
        public GrowCircle createFromParcel(Parcel in) {
            return new GrowCircle(in);
        }

        @Override
        public GrowCircle[] newArray(int size) {
            return new GrowCircle[size];
        }
    };
}
