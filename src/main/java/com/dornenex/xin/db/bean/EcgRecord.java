/*
 * Holds one record made of an id, an info id, a file name, a sample count, a touch state and a
 * timestamp. It is a plain bean whose getters and setters copy fields without checks or
 * conversion.
 */
package com.dornenex.xin.db.bean;

public class EcgRecord {
    Long id;
    String infoId;
    String fileName;
    /**
     * Stored exactly as given and never compared with the contents of the file named by fileName.
     */
    int sampleCount;
    int touchState;
    long timestamp;

    public String getFileName() {
        return fileName;
    }

    public Long getId() {
        return id;
    }

    public String getInfoId() {
        return infoId;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTouchState() {
        return touchState;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTouchState(int touchState) {
        this.touchState = touchState;
    }

    public EcgRecord(Long id, String infoId, String fileName, int sampleCount, int touchState, long timestamp) {
        this.id = id;
        this.infoId = infoId;
        this.fileName = fileName;
        this.sampleCount = sampleCount;
        this.touchState = touchState;
        this.timestamp = timestamp;
    }

    /**
     * Leaves id and both strings null and every number 0.
     */
    public EcgRecord() {
    }
}
