/*
 * Concrete DeviceDatabase for one devices table keyed by MAC address. B maps DeviceDAO to the
 * converters that DeviceDAO_Impl requires. o builds a D_2 whose callbacks create the devices table
 * and room_master_table, drop the devices table, and compare an expected description of devices
 * with the one p_2.a returns for db. n names devices as the only table, with no views or shadow
 * tables, and y and r return an empty set and an empty list.
 */
package com.telmefen.devicecommon.immo_database;

import B2.p_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import devicedao.DeviceDAO;
import devicedao.DeviceDAO_Impl;
import w2.D_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDatabase_Impl extends DeviceDatabase
{
    @Override
    protected Map B()
    {
        Map _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(DeviceDAO.class, DeviceDAO_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    protected D_2 o()
    {
        // The first string is written verbatim into room_master_table by a() below; the two copies
        // are identical and should change together.
        final D_2 _openCallback =
            new D_2(1, "0255f0287bf7040199d29c3e26df7f2e", "5be52fc99dc5b0c6cb7dd41a5f05323a")
            {
                @Override
                public void a(F2.b_2 db)
                {
                    // IF NOT EXISTS leaves an existing devices table as it is; macAddress is the
                    // primary key, so each MAC address occupies at most one row, and all four
                    // columns reject NULL.
                    F2.a_2.a(db, "CREATE TABLE IF NOT EXISTS `devices` (`macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `encryptionKey` TEXT NOT NULL, `isMain` INTEGER NOT NULL, PRIMARY KEY(`macAddress`))");
                    F2.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    F2.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0255f0287bf7040199d29c3e26df7f2e')");
                }

                @Override
                public void b(F2.b_2 db)
                {
                    // Only devices is dropped; room_master_table stays in place.
                    F2.a_2.a(db, "DROP TABLE IF EXISTS `devices`");
                }

                @Override
                public void f(F2.b_2 db){

                }

                @Override
                public void g(F2.b_2 db)
                {
                    DeviceDatabase_Impl.this.L(db);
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
                    // The column names and types here mirror the CREATE statement in a(), so a
                    // column changed in one place should be changed in the other as well.
                    final HashMap<String, p_2.a_2> _columnsDevices = new HashMap<String, p_2.a_2>(4);
                    _columnsDevices.put("macAddress", new p_2.a_2("macAddress", "TEXT", true, 1, null, 1));
                    _columnsDevices.put("name", new p_2.a_2("name", "TEXT", true, 0, null, 1));
                    _columnsDevices.put("encryptionKey", new p_2.a_2("encryptionKey", "TEXT", true, 0, null, 1));
                    _columnsDevices.put("isMain", new p_2.a_2("isMain", "INTEGER", true, 0, null, 1));
                    final HashSet _foreignKeysDevices = new HashSet(0);
                    final HashSet _indicesDevices = new HashSet(0);
                    final p_2 _infoDevices = new p_2("devices", _columnsDevices, _foreignKeysDevices, _indicesDevices);
                    final p_2 _existingDevices = p_2.a(db, "devices");
                    // Any difference returns false with a message that names the DeviceEntity
                    // class and lists the expected and found descriptions; an equal description
                    // returns true with no message.
                    if (! _infoDevices.equals(_existingDevices)) {
                        return new D_2.a_2(false, "devices(com.telmefen.devicecommon.immo_database.DeviceEntity).\n"
                                + " Expected:\n" + _infoDevices + "\n"
                                + " Found:\n" + _existingDevices);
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
        return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "devices");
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
