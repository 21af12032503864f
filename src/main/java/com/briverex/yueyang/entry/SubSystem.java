/*
 * Describes one sub-module tile: its ID, name and image string, two more coded strings, an int
 * resource, a button type, a web link and an optional listener for clicks on a grid view item. It
 * can be built empty and filled through setters, or built with the five-argument constructor and
 * completed later. It is Serializable with a fixed serialVersionUID.
 */
package com.briverex.yueyang.entry;

import android.view.View;

import java.io.Serializable;

/**
 * 子模块
 *
 */
public class SubSystem implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 应用ID */
    private String aa0201;
    /** 应用名称 */
    private String aa0202;
    /** 应用图片 */
    private String aa0208;
    private String aa0213;
    private String aa0216;
    private int mMoreResoure;
    private String btn_type;
    private String web_link;

    public String getAa0216() {
        return aa0216;
    }

    public void setAa0216(String aa0216) {
        this.aa0216 = aa0216;
    }

    /**
     * The int third argument goes into mMoreResoure, not aa0208, so after this constructor aa0208,
     * aa0216 and web_link stay null; for example, new SubSystem(id, name, res, code, type) leaves
     * getAa0208() returning null while getmMoreResoure() returns res.
     */
    public SubSystem(String aa0201, String aa0202, int aa0208, String aa0213, String btn_type) {
        this.aa0201 = aa0201;
        this.aa0202 = aa0202;
        this.mMoreResoure = aa0208;
        this.aa0213 = aa0213;
        this.btn_type = btn_type;

    }

    public SubSystem() {

    }

    @Override
    public String toString() {
        // Prints aa0208 but neither mMoreResoure nor the listener, so a tile built with the
        // constructor shows aa0208=null.
        return "root:[{aa0201=" + aa0201 + ",aa0202=" + aa0202 + ",aa0208=" + aa0208 + ",aa0213=" + aa0213
                + ",aa0216=" + aa0216 + ",btn_type=" + btn_type + ",web_link=" + web_link + "}]";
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

    public String getAa0208() {
        return aa0208;
    }

    public void setAa0208(String aa0208) {
        this.aa0208 = aa0208;
    }

    public String getAa0213() {
        return aa0213;
    }

    public void setAa0213(String aa0213) {
        this.aa0213 = aa0213;
    }

    public int getmMoreResoure() {
        return mMoreResoure;
    }

    public void setmMoreResoure(int aa0208) {
        this.mMoreResoure = aa0208;
    }

    public String getBtn_type() {
        return btn_type;
    }

    public void setBtn_type(String btn_type) {
        this.btn_type = btn_type;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    /**
     * Callback type that takes the clicked View; one instance is stored per item through
     * setOnClickListener and returned by getOnClickListener.
     */
    public interface onGridViewItemClickListener {
        void ongvItemClickListener(View view);
    }

    public onGridViewItemClickListener getOnClickListener() {

        return onClickListener;
    }

    public void setOnClickListener(onGridViewItemClickListener onClickListener) {

        this.onClickListener = onClickListener;

    }

    private onGridViewItemClickListener onClickListener;
}
