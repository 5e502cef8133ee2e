/*
 * Holds one entry of a class detail list as a plain Java bean: each private field has a matching
 * getter and setter, and Serializable lets the object travel in a Bundle or an Intent extra.
 */
package com.norratec.yizhijiaoyu.entity;

import java.io.Serializable;

public class ResClassDetailList implements Serializable{

    private int id;
    private int resoureId ;
    private String tiltle;
    private String sourseUrl;
    private int sourseType;
    private int duration;
    private int orgId;
    /**
     * Serializing this object also serializes resourseFoot, so ResClassDetailFoot must be
     * Serializable whenever this field is non-null, or a NotSerializableException is thrown.
     */
    private ResClassDetailFoot resourseFoot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResoureId() {
        return resoureId;
    }

    public void setResoureId(int resoureId) {
        this.resoureId = resoureId;
    }

    public String getTiltle() {
        return tiltle;
    }

    public void setTiltle(String tiltle) {
        this.tiltle = tiltle;
    }

    public String getSourseUrl() {
        return sourseUrl;
    }

    public void setSourseUrl(String sourseUrl) {
        this.sourseUrl = sourseUrl;
    }

    public int getSourseType() {
        return sourseType;
    }

    public void setSourseType(int sourseType) {
        this.sourseType = sourseType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public ResClassDetailFoot getResourseFoot() {
        return resourseFoot;
    }

    public void setResourseFoot(ResClassDetailFoot resourseFoot) {
        this.resourseFoot = resourseFoot;
    }




}
