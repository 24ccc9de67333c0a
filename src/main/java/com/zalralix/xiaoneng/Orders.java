/*
 * Holds six string fields that describe an order, and lets an instance be passed between Android
 * components through the Parcelable mechanism. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. CREATOR calls that constructor
 * when the platform rebuilds an object. Any field may be null, since nothing here checks values.
 */
package com.zalralix.xiaoneng;

import android.os.Parcel;
import android.os.Parcelable;

public class Orders implements Parcelable{
	private String ordersId;
    private String ordersNo;
    private String ordersNum;
    private String ordersPrice;
    private String ordersTime;
    private String ordersIcon;
    public Orders() {
    }

    public Orders(String ordersId,String ordersNo,String ordersNum,String ordersPrice,String ordersTime,String ordersIcon) {
    	this.ordersId=ordersId;
    	this.ordersNo=ordersNo;
    	this.ordersNum=ordersNum;
    	this.ordersPrice= ordersPrice;
    	this.ordersTime=ordersTime;
    	this.ordersIcon=ordersIcon;
    }
    
    

	public String getOrdersId() {
		return ordersId;
	}



	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}



	public String getOrdersNo() {
		return ordersNo;
	}



	public void setOrdersNo(String ordersNo) {
		this.ordersNo = ordersNo;
	}



	public String getOrdersNum() {
		return ordersNum;
	}



	public void setOrdersNum(String ordersNum) {
		this.ordersNum = ordersNum;
	}



	public String getOrdersPrice() {
		return ordersPrice;
	}



	public void setOrdersPrice(String ordersPrice) {
		this.ordersPrice = ordersPrice;
	}



	public String getOrdersTime() {
		return ordersTime;
	}



	public void setOrdersTime(String ordersTime) {
		this.ordersTime = ordersTime;
	}



	public String getOrdersIcon() {
		return ordersIcon;
	}



	public void setOrdersIcon(String ordersIcon) {
		this.ordersIcon = ordersIcon;
	}



	/**
     * 实现接口方法
     */
    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor or other special object that
        // would need a content flag.
        return 0;
    }

    /**
     * 写入Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in Orders(Parcel) exactly. Adding or
        // reordering a field on only one side would shift every later string into the wrong field.
        dest.writeString(ordersId);
        dest.writeString(ordersNo);
        dest.writeString(ordersNum);
        dest.writeString(ordersPrice);
        dest.writeString(ordersTime);
        dest.writeString(ordersIcon);
    }

    /**
     * 从Parcel创建Orders对象
     */
    public static final Creator<Orders> CREATOR = new Creator<Orders>() {
        @Override
        public Orders createFromParcel(Parcel source) {
            return new Orders(source);
        }
        @Override
        public Orders[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null until the caller
            // fills them.
            return new Orders[size];
        }
    };

    /**
     * 从Parcel解析
     */
    public Orders(Parcel parcel) {
        // Reads strings in the order writeToParcel wrote them, so the first string written,
        // ordersId, comes back first and ordersIcon comes back last.
        ordersId = parcel.readString();
        ordersNo = parcel.readString();
        ordersNum = parcel.readString();
        ordersPrice = parcel.readString();
        ordersTime = parcel.readString();
        ordersIcon = parcel.readString();
    }
}
