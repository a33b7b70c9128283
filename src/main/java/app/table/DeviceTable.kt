/*
 * Keeps a list of device rows alongside index sets of their ids and MAC address strings, and
 * attaches numeric pending flags to rows that fail checks. Building the table or changing it
 * through commitRow or removeRow refreshes the indexes, then sorts and revalidates the rows, so
 * the flags match the current contents. Edits are staged on a separate row: commitRow validates it
 * and copies it in only when it carries no flags. Any successful change sets dirty, which this
 * class never resets.
 */
package app.table

import app.command.ObserveValuesAnswer
import app.device.DeviceType
import app.device.ProtocolType
import app.device.SensorType
import app.vendor.VendorLookup

class DeviceTable(val rows: ArrayList<TableEntry>, val protocol: ProtocolType) {

    /**
     * Set by clear, by a successful commitRow and by a successful removeRow.
     */
    var dirty: Boolean = false
    private var ids: MutableSet<Int> = HashSet(rows.size)
    private var macAddresses: MutableSet<String> = HashSet(rows.size)

    /**
     * The indexes must be filled before validation, and validateAll sorts rows in place, so the
     * caller's list is reordered.
     */
    init {
        rebuildIndexes()
        validateAll()
    }

    /**
     * Flags are cleared first so they reflect only the current contents. dataTypes needs at least
     * two entries. Duplicate MACs are not checked here.
     */
    private fun validateRow(row: TableEntry) {
        row.clearPending()
        // validate no duplicates or unknowns
        val mac = row.macAddressString
        if (isUnknownMac(mac)) row.addPending(103)
        if (isIdOutOfRange(row.internalAddress)) row.addPending(102)
        if (hasDuplicateId(row.internalAddress)) row.addPending(101)

        // check value range
        if (isValueOutOfRange(row.timeout.toInt())) row.addPending(106)
        // validate omnicomm types
        val primaryType = row.deviceType
        val primarySensor = row.dataTypes[0]
        if (checkPrimaryOmniType(primaryType, primarySensor)) row.addPending(104)
        val secondaryType = row.deviceType
        val secondarySensor = row.dataTypes[1]
        if (checkSecondaryOmniType(secondaryType, secondarySensor)) row.addPending(105)
    }

    private fun validateAll() {
        rows.sort()
        rows.forEach { row -> validateRow(row) }
    }

    /**
     * Updates the indexes incrementally and does not revalidate the other rows.
     */
    private fun addRow(row: TableEntry) {
        // this is for new row addition
        rows.add(row)
        ids.add(row.internalAddress)
        macAddresses.add(row.macAddressString)
        rows.sort()
    }


    private fun containsId(newId: Int): Boolean {
        if (ids.isEmpty()) return false
        for (id in ids) {
            if (newId == id) return true
        }
        return false
    }

    /**
     * The row under test is itself in rows, so one match is normal. For example, with ids 5, 5 and
     * 7, id 5 gives two matches, and both rows are flagged 101.
     */
    private fun hasDuplicateId(newId: Int): Boolean {
        // counts the rows holding this id; two or more means a duplicate
        val result = arrayListOf<Int>()
        rows.forEach { row -> if (newId == row.internalAddress) result.add(row.internalAddress) }
        return result.size >= 2
    }

    /**
     * Valid ids are 0 to 255 inclusive.
     */
    private fun isIdOutOfRange(id: Int): Boolean {
        return (id > 255 || id < 0)
    }

    /**
     * With no old row, oldMac is null and never equals newMac, so only the index decides.
     */
    private fun isDuplicateMac(oldMac: String?, newMac: String): Boolean {
        // check if there's no change in MAC
        if (newMac == oldMac) return false
        // check if this mac is already in use by another row
        return macAddresses.contains(newMac)
    }

    private fun isUnknownMac(mac: String): Boolean {
        val vendor = VendorLookup.lookup(mac)
        return vendor == null
    }

    /**
     * Returns true when the sensor does not fit the device type. The check applies only under
     * OMNICOMM, and an empty sensor list always fails.
     */
    private fun checkPrimaryOmniType(dt: DeviceType, st: SensorType): Boolean {
        if (protocol != ProtocolType.OMNICOMM) return false
        val sensors = DeviceType.getFullSensors(dt) as List<SensorType>
        if (sensors.isEmpty()) return true
        sensors.forEach { sensorType -> if (st == sensorType) return false }
        return true
    }

    private fun checkSecondaryOmniType(dt: DeviceType, st: SensorType): Boolean {
        if (protocol != ProtocolType.OMNICOMM) return false
        val sensors = DeviceType.getBasicSensors(dt) as List<SensorType>
        if (sensors.isEmpty()) return true
        sensors.forEach { sensorType -> if (st == sensorType) return false }
        return true
    }

    /**
     * The inclusive range is 30 to 1800, so 29 is flagged and 1800 passes.
     */
    private fun isValueOutOfRange(value: Int): Boolean {
        return (value > 1800 || value < 30)
    }

    /**
     * The sets hold only distinct values, so two rows sharing an id leave one entry.
     */
    private fun rebuildIndexes() {
        ids.clear()
        macAddresses.clear()
        rows.forEach {
            ids.add(it.internalAddress)
            macAddresses.add(it.macAddressString)
        }
    }

    /**
     * Goes to the first row with that id. Readings for unknown ids are dropped.
     */
    fun updateFromData(data: ObserveValuesAnswer) {
        val row = findRowById(data.internalAddress)
        row?.lastReading = data
    }

    fun clear() {
        dirty = true
        rows.clear()
        ids.clear()
        macAddresses.clear()
    }

    /**
     * Uses 16 per row, so 3 rows give 48.
     */
    fun getBufferSize(): Int {
        return rows.size * 16
    }

    /**
     * The position refers to the current sorted order of rows.
     */
    fun indexOfId(id: Int): Int {
        rows.forEachIndexed { index, row -> if (row.internalAddress == id) return index }
        return -1 // not found
    }

    fun getRow(index: Int): TableEntry {
        return rows[index]
    }

    fun findRowById(id: Int): TableEntry? {
        rows.forEach { if (id == it.internalAddress) return it }
        return null
    }


    fun getRowCount(): Int {
        return rows.size
    }

    /**
     * The clone is shallow, so the entries are shared with the table. Only the copy's order
     * changes.
     */
    fun getSortedRows(): ArrayList<TableEntry> {
        val result = rows.clone() as ArrayList<TableEntry>
        result.sortWith(RowComparator())
        return result
    }

    fun hasFlaggedRow(): Boolean {
        rows.forEach { if (it.hasPending()) return true }
        return false
    }

    // stage oldRow for replacing. if return true -- commit successful,
    // false means flagged value is not empty
    fun commitRow(oldRow: TableEntry?, tmpRow: TableEntry): Boolean {
        tmpRow.clearPending()
        // check if everything is ok
        // check mac
        val newMac = tmpRow.macAddressString
        if (isUnknownMac(newMac)) tmpRow.addPending(103)
        // The MAC duplicate check runs only under MODBUS.
        if (protocol == ProtocolType.MODBUS) {
            val result = isDuplicateMac(oldRow?.macAddressString, tmpRow.macAddressString)
            if (result) tmpRow.addPending(107)
        }

        // check id
        if (isIdOutOfRange(tmpRow.internalAddress)) tmpRow.addPending(102)

        // check value
        if (isValueOutOfRange(tmpRow.timeout.toInt())) tmpRow.addPending(106)

        // validate omnicomm types
        val primaryType = tmpRow.deviceType
        val primarySensor = tmpRow.dataTypes[0]
        if (checkPrimaryOmniType(primaryType, primarySensor)) tmpRow.addPending(104)
        val secondaryType = tmpRow.deviceType
        val secondarySensor = tmpRow.dataTypes[1]
        if (checkSecondaryOmniType(secondaryType, secondarySensor)) tmpRow.addPending(105)

        // an unchanged id is already held by the old row itself, so look for a second holder
        if (oldRow != null && oldRow.internalAddress == tmpRow.internalAddress) {
            // tmpRow is not in rows, so oldRow supplies one match and any other holder makes two.
            if (hasDuplicateId(tmpRow.internalAddress)) tmpRow.addPending(101)
        } else {
            // A changed or new id must not appear anywhere in the index.
            if (containsId(tmpRow.internalAddress)) tmpRow.addPending(101)
        }

        // no errors, ok to commit
        if (tmpRow.pending.isEmpty()) {
            dirty = true
            if (oldRow == null) {
                addRow(tmpRow)
            } else {
                // The existing object is updated in place, so references held elsewhere see the
                // change. The indexes are rebuilt because the id or MAC may have changed.
                oldRow.copyFrom(tmpRow)
                rebuildIndexes()
                validateAll()
            }
            return true
        }
        return false
    }


    fun removeRow(row: TableEntry): Boolean {
        val result = rows.remove(row)
        if (result) {
            dirty = true
            rebuildIndexes()
            // Revalidation lets a remaining former duplicate lose its 101 flag.
            validateAll()
        }
        return result
    }

    /**
     * Returns the live set, so changes made by the caller affect isDuplicateMac.
     */
    fun getMacAddresses(): MutableSet<String> {
        return macAddresses
    }

}
