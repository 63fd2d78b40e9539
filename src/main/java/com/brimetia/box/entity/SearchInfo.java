/*
 * Table and column names for stored search text, plus one row's game_name value.
 */
package com.brimetia.box.entity;

public class SearchInfo {
    public static final String TABLE_NAME = "searchinfo";
    public static final String COLUMN_GAME_NAME = "game_name";
    public String game_name;    //搜索名字
}
