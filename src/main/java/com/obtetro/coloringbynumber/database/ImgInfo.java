/*
 * ORMLite maps this class to the ImgInfo table, with an id it generates on insert and a name
 * column; getName is the only accessor.
 */
package com.obtetro.coloringbynumber.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A picture known to the deprecated ORMLite DBHelper, looked up by name.
 */
@DatabaseTable(tableName = "ImgInfo")
@Deprecated
public class ImgInfo {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String name;

    public String getName() {
        return name;
    }
}
