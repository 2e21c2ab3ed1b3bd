/*
 * Carries six string fields of a book entry between Android components as a Parcelable;
 * writeToParcel and CREATOR must stay in step field for field.
 */
package com.sellatec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Bookbean implements Parcelable{

	public String id;
	public String name;
	public String url;
	public String context;
	public String describtion;
	public String flag;

	/**
	 * Returns 0 because the bean holds only strings and no file descriptors.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order id, name, url, context, describtion, flag, and
     * createFromParcel reads them back by position, so adding or moving a field here needs the
     * same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {  //序列化
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(context);
        dest.writeString(describtion);
        dest.writeString(flag);
        
    }
    /**
     * Android finds this public static field by its name CREATOR when it unparcels a Bookbean.
     */
    public static final Parcelable.Creator<Bookbean> CREATOR = new Creator<Bookbean>(){  //反序列化
        @Override
        public Bookbean createFromParcel(Parcel source) {
        	Bookbean book=new Bookbean();
        	book.id=source.readString();
        	book.name=source.readString();
        	book.url=source.readString();
        	book.context=source.readString();
        	book.describtion=source.readString();
        	book.flag=source.readString();
            return book;
        }
 
        @Override
        public Bookbean[] newArray(int size) {
            return new Bookbean[size];
        }
    };

	@Override
	public String toString() {
		return "Bookbean [id=" + id + ", name=" + name + ", url=" + url + ", context=" + context + ", describtion="
				+ describtion + ", flag=" + flag + "]";
	}
}
