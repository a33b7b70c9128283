/*
 * Abstract Room database type with no members; ImmoDatabase_Impl fills it in.
 */
package com.telmefen.devicecommon.immo_location.database;

import androidx.room.RoomDatabase;

public abstract class ImmoDatabase extends RoomDatabase
{
}
