/*
 * ORMLite entity for table tab_ggcl, whose daoClass setting makes getDao return a DaoGgcl. The
 * string key column is the primary id, so DaoGgcl's createOrUpdate matches rows on it, and the
 * public column-name constants are what DaoGgcl filters and sorts by. The copy constructor maps a
 * GgclBean field by field, mirroring GgclBean's own constructor from a row.
 */
package com.smart.ads.internal.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TabGgcl.TABLE_NAME, daoClass = DaoGgcl.class)
public class TabGgcl extends OrmDto {
    private static final long serialVersionUID = 2618376469093458290L;

    protected static final String TABLE_NAME = "tab_ggcl";
    public static final String FIELD_KEY = "field_key";
    public static final String FIELD_TAG = "field_tag";
    public static final String FIELD_POSITION = "field_position";
    public static final String FIELD_STYLE = "field_style";
    public static final String FIELD_PARTNER = "field_partner";
    public static final String FIELD_PRIORITY = "field_priority";

    /**
     * As the id column, key decides identity on createOrUpdate: two beans with the same key
     * overwrite each other.
     */
    @DatabaseField(columnName = FIELD_KEY, dataType = DataType.STRING, id = true)
    public String key;
    @DatabaseField(columnName = FIELD_TAG, dataType = DataType.STRING)
    public String tag;
    @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER)
    public int position;
    @DatabaseField(columnName = FIELD_STYLE, dataType = DataType.INTEGER)
    public int style;
    @DatabaseField(columnName = FIELD_PARTNER, dataType = DataType.INTEGER)
    public int partner;
    @DatabaseField(columnName = FIELD_PRIORITY, dataType = DataType.INTEGER)
    public int priority;

    /**
     * ORMLite needs this no-argument constructor to build row objects from query results.
     */
    public TabGgcl() {
    }

    public TabGgcl(GgclBean info) {
        this();
        // A null bean yields a row with every field at its default, including a null key.
        if(info!=null) {
            this.key = info.key;
            this.tag = info.tag;
            this.position = info.position;
            this.style = info.style;
            this.partner = info.partner;
            this.priority = info.priority;
        }
    }

}
