/*
 * Base for every scan record uploaded to the server. Its @JsonIgnore fields track local upload
 * state that Jackson never serializes. Subclasses supply the identifiers, scan time and record
 * type through the abstract methods.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.database.BillCode;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.fasterxml.jackson.annotation.JsonIgnore;

import org.joda.time.DateTime;

public abstract class UploadModel {

    public static final int WAITING = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;

    /**
     * New records start as SUCCESS (1), not WAITING (0), so any other state has to be set by the
     * caller.
     */
    @JsonIgnore
    public int status = SUCCESS;

    @JsonIgnore
    public String uploadMsg;

    @JsonIgnore
    public DateTime uploadTime;

    @JsonIgnore
    public ViewData viewData;

    @JsonIgnore
    public String stampCode;

    @JsonIgnore
    public BillCode record;


    @JsonIgnore
    public abstract Type getType();

    public abstract void setCID(long id);

    public abstract long getCID();

    public abstract String getBillCode();

    public abstract void setBillCode(String billCode);

    public abstract DateTime getScanTime();

    public enum Type {
        RECEIVE("收"), SEND("发"), ARRIVE("到"), DISPATCH("派"), BAGGING("集"), SIGN("签"), PROBLEM("问");
        String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    interface WithImage {
        String getImagePath();
    }
}
