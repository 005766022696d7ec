package com.sylalin.app.ui.multialbum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One local image folder: its name and its entries (index 0 is the camera tile, then the image
 * paths).
 */
public class FileTraversal implements Parcelable {
    public String filename;
    public List<String> filecontent = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }

    public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel source) {
            FileTraversal ft = new FileTraversal();
            ft.filename = source.readString();
            source.readStringList(ft.filecontent);
            return ft;
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
