/*
 * Holds one sub-application entry: an ID, a name, three coded strings and a list of maps for
 * nested rows. It is Serializable with a fixed serialVersionUID, and each accessor stores or
 * returns a single field.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Subappitem implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 应用ID */
    private String aa0201;
    /** 应用名称 */
    private String aa0202;
    private String aa0216;
    private String aa0208;
    private String aa0213;

    /**
     * Package-private, so classes in this package can reach it directly; the setter keeps the
     * caller's list reference.
     */
    List<Map<String, Object>> list;

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    /**
     * The accessors for aa0213 and aa0208 use a lower-case aa prefix, unlike getAa0201, getAa0202
     * and getAa0216.
     */
    public String getaa0213() {
        return aa0213;
    }

    public void setaa0213(String aa0213) {
        this.aa0213 = aa0213;
    }

    public String getaa0208() {
        return aa0208;
    }

    public void setaa0208(String aa0208) {
        this.aa0208 = aa0208;
    }

    public String getAa0216() {
        return aa0216;
    }

    public void setAa0216(String aa0216) {
        this.aa0216 = aa0216;
    }

    public String getAa0201() {
        return aa0201;
    }

    public void setAa0201(String aa0201) {
        this.aa0201 = aa0201;
    }

    public String getAa0202() {
        return aa0202;
    }

    public void setAa0202(String aa0202) {
        this.aa0202 = aa0202;
    }

    /**
     * Static accessor for the serialVersionUID constant, which is always 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
