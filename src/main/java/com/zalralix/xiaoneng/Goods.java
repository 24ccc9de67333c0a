/*
 * Carries one goods entry's id, title, price and icon through an Android Parcel: writeToParcel
 * writes the four strings, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.zalralix.xiaoneng;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable goods record shown by the goods list. Every field is a String and may be null.
 */
public class Goods implements Parcelable {
    private String goodsId;
    private String goodsTitle;
    private String goodsPrice;
    private String goodsIcon;

    public Goods(String goodsId, String goodsTitle, String goodsPrice, String goodsIcon) {
        this.goodsId = goodsId;
        this.goodsTitle = goodsTitle;
        this.goodsPrice = goodsPrice;
        this.goodsIcon = goodsIcon;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Written in the order Goods(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(goodsTitle);
        dest.writeString(goodsPrice);
        dest.writeString(goodsIcon);
    }

    /**
     * Android reads this static field to rebuild Goods from a parcel and to make typed arrays of
     * them.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    /**
     * Reading in any order other than writeToParcel's would swap fields, e.g. the title would land
     * in the id; a null that was written comes back as null.
     */
    public Goods(Parcel parcel) {
        goodsId = parcel.readString();
        goodsTitle = parcel.readString();
        goodsPrice = parcel.readString();
        goodsIcon = parcel.readString();
    }
}
