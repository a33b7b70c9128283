package com.telmefen.devicecommon.immo_location.database;

import w2.x_2;

/**
 * Abstract database type; ImmoDatabase_Impl supplies the immo_data_table schema and callbacks.
 */
public abstract class ImmoDatabase extends x_2
{
}
