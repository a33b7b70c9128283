package com.telmefen.devicecommon.immo_database;

import w2.x_2;

/**
 * Abstract database type; DeviceDatabase_Impl supplies the devices schema and callbacks.
 */
public abstract class DeviceDatabase extends x_2
{
}
