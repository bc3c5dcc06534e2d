/*
 * Row type for table xy_collect_data, with an id primary key, a data_context text column backed by
 * dataMap, and an int data_type column. type() also reports data_type for DataTypeMake, which
 * DatabaseManager requires before it stores a row.
 */
package com.galvafen.gamedata.database.table;

import com.galvafen.sdk.common.database.annotation.ColumnInfo;
import com.galvafen.sdk.common.database.annotation.Entity;
import com.galvafen.sdk.common.database.annotation.PrimaryKey;
import com.galvafen.sdk.common.database.entity.IEntity;
import com.galvafen.sdk.common.encryption.Hash;

@Entity(
        tableName = "xy_collect_data"
)
public class CollectData extends IEntity implements DataTypeMake {
    @PrimaryKey(name = "id")
    private int id;
    @ColumnInfo(name = "data_context")
    private String dataMap = "{}";
    @ColumnInfo(name = "data_type")
    private int dataType;

    public CollectData() {
    }

    public String getDataMap() {
        return dataMap;
    }

    public void setDataMap(String dataMap) {
        this.dataMap = dataMap;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public CollectData(int id, String dataMap, int dataType, long dataTime) {
        this.id = id;
        this.dataMap = dataMap;
        this.dataType = dataType;
    }

    public int getId() {
        return id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int type() {
        return dataType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CollectData that = (CollectData) o;
        // Two rows of the same class with equal ids are equal whatever their data. For example, id
        // 5 with type 1 equals id 5 with type 3. Otherwise the result falls to IEntity's equals.
        return that.getId() == getId() || super.equals(o);
    }

    @Override
    public int hashCode() {
        // The hash is computed over the id alone as text, since equals compares ids: id 1 gives
        // "1".
        return Hash.generateHashCode(String.valueOf(id));
    }
}
