/*
 * ORMLite mapping of the tipsInfo table: each row has a generated long id and an integer
 * tipsCount.
 */
package com.obtetro.coloringbynumber.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tipsInfo")
public class TipsInfo {

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public int tipsCount;

}
