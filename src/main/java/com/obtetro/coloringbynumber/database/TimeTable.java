/*
 * ORMLite mapping of the TimeTable table: a generated long id, a time string and a tname that
 * ORMLite declares unique.
 */
package com.obtetro.coloringbynumber.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TimeTable")
@Deprecated
public class TimeTable {

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public String time;

    @DatabaseField(unique = true)
    public String tname;

}
