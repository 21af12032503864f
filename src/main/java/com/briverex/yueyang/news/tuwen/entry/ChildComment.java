/*
 * Holds one reply to a comment as a bean of string fields filled through its setters, for example
 * by fastjson when CommentItem.setList parses the reply array. Most setters store the value as
 * given. The two name setters cut names to 11 characters and ignore empty input, and setAb0604
 * turns <br> into newlines and strips other whitespace.
 */
package com.briverex.yueyang.news.tuwen.entry;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChildComment {
    /**
     * Fields are package-private, so code in the entry package can read them without getters.
     */
    String ab0302;
    String ab0601;
    String ab0602;
    String ab0603;
    String ab0604;
    String ab0605;
    String ac0126;
    String ac0133;
    String attestation;
    String attestationn;
    String grade;
    String graden;
    String islike;
    String like_count;
    String recomm_count;
    String timesc;
    String upattestation;
    String upclassid;
    String upid;
    String upname;

    public void setAb0302(String ab0302) {
        this.ab0302 = ab0302;
    }

    public void setAb0601(String ab0601) {
        this.ab0601 = ab0601;
    }

    /**
     * Keeps at most the first 11 characters, so a 15-character name is stored as its first 11.
     * Null or empty input leaves the earlier value in place, so a fresh object keeps null.
     */
    public void setAb0602(String ab0602) {
        if (!TextUtils.isEmpty(ab0602)) {
            if (ab0602.length() > 11) {
                this.ab0602 = ab0602.substring(0, 11);
            } else {
                this.ab0602 = ab0602;
            }
        }
    }

    public void setAb0603(String ab0603) {
        this.ab0603 = ab0603;
    }


    //把<br>换成换行后，去掉内容中换行以外的空白字符
    public void setAb0604(String ab0604) {

        // ab0604 must not be null, since replace is called on it directly.
        String strContents = ab0604;
        // This runs before the pattern, so the new newlines are already present for the match to
        // pass over.
        strContents = strContents.replace("<br>", "\n");
        // The pattern matches whitespace other than newlines, so the newlines made from <br> stay.
        // For example, "a b<br>c" becomes "ab\nc".
        Pattern p = Pattern.compile("[^\\S\n]*|\t|\r");
        Matcher m = p.matcher(strContents);
        strContents = m.replaceAll("");
        this.ab0604 = strContents;
    }

    public void setAb0605(String ab0605) {
        this.ab0605 = ab0605;
    }

    public void setAc0126(String ac0126) {
        this.ac0126 = ac0126;
    }

    public void setAc0133(String ac0133) {
        this.ac0133 = ac0133;
    }

    public void setAttestation(String attestation) {
        this.attestation = attestation;
    }

    public void setAttestationn(String attestationn) {
        this.attestationn = attestationn;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGraden(String graden) {
        this.graden = graden;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }


    public void setRecomm_count(String recomm_count) {
        this.recomm_count = recomm_count;
    }

    public void setTimesc(String timesc) {
        this.timesc = timesc;
    }

    public void setUpattestation(String upattestation) {
        this.upattestation = upattestation;
    }

    public void setUpclassid(String upclassid) {
        this.upclassid = upclassid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    /**
     * Same rule as setAb0602: at most 11 characters are kept, and null or empty input is ignored.
     */
    public void setUpname(String upname) {
        if (!TextUtils.isEmpty(upname)) {
            if (upname.length() > 11) {
                this.upname = upname.substring(0, 11);
            } else {
                this.upname = upname;
            }
        }
    }

    /**
     * Getters return the fields as stored, so names are already cut and ab0604 is already cleaned.
     */
    public String getAb0302() {
        return ab0302;
    }

    public String getAb0601() {
        return ab0601;
    }

    public String getAb0602() {
        return ab0602;
    }

    public String getAb0603() {
        return ab0603;
    }

    public String getAb0604() {
        return ab0604;
    }

    public String getAb0605() {
        return ab0605;
    }

    public String getAc0126() {
        return ac0126;
    }

    public String getAc0133() {
        return ac0133;
    }

    public String getAttestation() {
        return attestation;
    }

    public String getAttestationn() {
        return attestationn;
    }

    public String getGrade() {
        return grade;
    }

    public String getGraden() {
        return graden;
    }

    public String getIslike() {
        return islike;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getRecomm_count() {
        return recomm_count;
    }

    public String getTimesc() {
        return timesc;
    }

    public String getUpattestation() {
        return upattestation;
    }

    public String getUpclassid() {
        return upclassid;
    }

    public String getUpid() {
        return upid;
    }

    public String getUpname() {
        return upname;
    }
}
