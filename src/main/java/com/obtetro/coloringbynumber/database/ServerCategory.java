/*
 * Row object that ServerCategoryDao reads and writes. id is the TEXT primary key and must be
 * non-null before insert, while sequence is a primitive int stored NOT NULL, so it is 0 when never
 * set.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A template category sent by the server; name is a language code that queryCategory translates.
 */
public class ServerCategory {

    private String id;
    private String name;
    private int sequence;

    public ServerCategory() {
    }

    public ServerCategory(String id, String name, int sequence) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
