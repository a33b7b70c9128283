/*
 * Abstract Room database type with no members; DeviceDatabase_Impl fills it in.
 */
package com.telmefen.devicecommon.immo_database;

import androidx.room.RoomDatabase;

public abstract class DeviceDatabase extends RoomDatabase
{
}
