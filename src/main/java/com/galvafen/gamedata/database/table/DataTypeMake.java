package com.galvafen.gamedata.database.table;

/**
 * A stored row that tells its data type.
 */
public interface DataTypeMake {
    int type();
}
