/*
 * Serializable record of one store book listing: its text fields, download path, byte size, price,
 * product and publisher ids, and upload date. All fields are public and are set once, by the
 * constructor.
 */
package com.dorvinex.booknboard;

import java.io.Serializable;

public class StoreBookVO implements Serializable {
    public String mTitle;
    public String mDescription;
    public String mExtraInfo;
    /**
     * Held as a long rather than a boolean; nothing reads it.
     */
    public long isSample;
    /**
     * Appended to BookStoreConfig.baseUrl when downloading; its last segment becomes the local
     * file name.
     */
    public String mPath;
    /**
     * Parsed as dd/MM/yyyy by BookDateComparator.
     */
    public String mDateUploaded;
    /**
     * Expected byte count, used for download percentages; 0 means no progress is shown until the
     * end.
     */
    public long mSize;
    public String mLocalPrice;
    public long mPublisherId;
    public String mProductId;

    /**
     * The parameters take extraInfo before description, which is the reverse of the field order.
     */
    public StoreBookVO(String title,
                       String extraInfo,
                       String description,
                       long isSample,
                       String path,
                       long size,
                       String productId,
                       String localPrice,
                       String dateUploaded,
                       long publisherId){
        mTitle = title;
        mDescription = description;
        mExtraInfo = extraInfo;
        this.isSample = isSample;
        mPath = path;
        mSize = size;
        mProductId = productId;
        mLocalPrice = localPrice;
        mDateUploaded = dateUploaded;
        mPublisherId = publisherId;
    }
}
