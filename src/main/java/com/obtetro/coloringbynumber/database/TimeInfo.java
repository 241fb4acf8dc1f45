/*
 * Plain holder with a boxed Long id, so a new object can exist without a key and get one later;
 * time and tname are both kept as strings, with no parsing or checking here.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A named time stamp (greenDAO twin of the ORMLite TimeTable).
 */
public class TimeInfo {

    private Long id;
    private String time;
    private String tname;

    public TimeInfo() {
    }

    public TimeInfo(Long id, String time, String tname) {
        this.id = id;
        this.time = time;
        this.tname = tname;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
