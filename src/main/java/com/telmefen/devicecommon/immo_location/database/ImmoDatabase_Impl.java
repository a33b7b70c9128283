/*
 * Concrete ImmoDatabase for a single immo_data_table holding three text fields, latitude and
 * longitude as REAL values and integer counters and measurements, keyed by timestamp. B maps
 * ImmoDAO to the converters that ImmoDAO_Impl requires. o builds a D_2 whose callbacks create the
 * table and room_master_table, drop the table, and compare an expected eleven-column description
 * with the one p_2.a returns for db. n names immo_data_table as the only table, with no views or
 * shadow tables, while y and r return an empty set and an empty list.
 */
package com.telmefen.devicecommon.immo_location.database;

import B2.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import immodao.ImmoDAO;
import immodao.ImmoDAO_Impl;
import w2.D_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImmoDatabase_Impl extends ImmoDatabase
{
    @Override
    protected Map B()
    {
        Map _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(ImmoDAO.class, ImmoDAO_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    protected D_2 o()
    {
        // The first string reappears in the room_master_table INSERT in a(); the two copies are
        // identical and should change together.
        final D_2 _openCallback =
                new D_2(1, "d74ea425e91dfe2d62f8c6519f037467", "9c652fec094ee6ee8ad84d958b686579")
                {
                    @Override
                    public void a(F2.b_2 db)
                    {
                        // timestamp is the primary key, so two records with the same timestamp
                        // value cannot both be stored; latitude and longitude are REAL, every
                        // other non-text column is INTEGER, and all eleven columns are NOT NULL.
                        F2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `immo_data_table` (`relayAddress` TEXT NOT NULL, `beginState` TEXT NOT NULL, `finishState` TEXT NOT NULL, `numOfSwitches` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `speed` INTEGER NOT NULL, `course` INTEGER NOT NULL, `altitude` INTEGER NOT NULL, `horizontalPrecision` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
                        F2.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Row id 42 holds the identity hash; INSERT OR REPLACE overwrites any
                        // earlier value in that row instead of failing on the duplicate key.
                        F2.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd74ea425e91dfe2d62f8c6519f037467')");
                    }

                    @Override
                    public void b(F2.b_2 db)
                    {
                        // Only immo_data_table is dropped; room_master_table stays in place.
                        F2.a_2.a(db, "DROP TABLE IF EXISTS `immo_data_table`");
                    }

                    @Override
                    public void f(F2.b_2 db){

                    }

                    @Override
                    public void g(F2.b_2 db)
                    {
                        ImmoDatabase_Impl.this.L(db);
                    }

                    @Override
                    public void h(F2.b_2 db)
                    {
                    }

                    @Override
                    public void i(F2.b_2 db)
                    {
                        B2.b_2.a(db);
                    }

                    @Override
                    public D_2.a_2 j(F2.b_2 db)
                    {
                        // The map is sized for its eleven entries, one per column of the CREATE
                        // statement in a(), and its names and types mirror that statement column
                        // by column, so both should change together.
                        final HashMap<String, p_2.a_2> _columnsImmoDataTable = new HashMap<String, p_2.a_2>(11);
                        _columnsImmoDataTable.put("relayAddress", new p_2.a_2("relayAddress", "TEXT", true, 0, null, 1));
                        _columnsImmoDataTable.put("beginState", new p_2.a_2("beginState", "TEXT", true, 0, null, 1));
                        _columnsImmoDataTable.put("finishState", new p_2.a_2("finishState", "TEXT", true, 0, null, 1));
                        _columnsImmoDataTable.put("numOfSwitches", new p_2.a_2("numOfSwitches", "INTEGER", true, 0, null, 1));
                        _columnsImmoDataTable.put("latitude", new p_2.a_2("latitude", "REAL", true, 0, null, 1));
                        _columnsImmoDataTable.put("longitude", new p_2.a_2("longitude", "REAL", true, 0, null, 1));
                        _columnsImmoDataTable.put("speed", new p_2.a_2("speed", "INTEGER", true, 0, null, 1));
                        _columnsImmoDataTable.put("course", new p_2.a_2("course", "INTEGER", true, 0, null, 1));
                        _columnsImmoDataTable.put("altitude", new p_2.a_2("altitude", "INTEGER", true, 0, null, 1));
                        _columnsImmoDataTable.put("horizontalPrecision", new p_2.a_2("horizontalPrecision", "INTEGER", true, 0, null, 1));
                        _columnsImmoDataTable.put("timestamp", new p_2.a_2("timestamp", "INTEGER", true, 1, null, 1));
                        final HashSet _foreignKeysImmoDataTable = new HashSet(0);
                        final HashSet _indicesImmoDataTable = new HashSet(0);
                        final p_2 _infoImmoDataTable = new p_2("immo_data_table", _columnsImmoDataTable, _foreignKeysImmoDataTable, _indicesImmoDataTable);
                        final p_2 _existingImmoDataTable = p_2.a(db, "immo_data_table");
                        // A mismatch returns false with a message that names the ImmoDataEntity
                        // class and lists the expected and found descriptions; an equal
                        // description returns true with no message.
                        if (! _infoImmoDataTable.equals(_existingImmoDataTable)) {
                            return new D_2.a_2(false, "immo_data_table(com.telmefen.devicecommon.immo_location.ImmoDataEntity).\n"
                                    + " Expected:\n" + _infoImmoDataTable + "\n"
                                    + " Found:\n" + _existingImmoDataTable);
                        }
                        return new D_2.a_2(true, null);
                    }
                };

        return _openCallback;
    }

    @Override
    protected androidx.room.c_2 n()
    {
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // The last argument is immo_data_table, the same name created in a() and dropped in b().
        return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "immo_data_table");
    }

    @Override
    public Set y()
    {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List r(Map autoMigrationSpecs)
    {
        return new ArrayList<>();
    }

}
