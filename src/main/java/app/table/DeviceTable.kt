package app.table

import app.collection.DeviceSet
import app.command.ObserveValuesAnswer
import app.device.DeviceType
import app.device.ProtocolType
import app.device.SensorType
import app.vendor.VendorLookup

class DeviceTable(val rows: ArrayList<TableRow>, val protocol: ProtocolType) {

    var dirty: Boolean = false
    private var ids: MutableSet<Int> = DeviceSet(rows.size)
    private var macAddresses: MutableSet<String> = DeviceSet(rows.size)

    init {
        // Indexes are filled before validation so that later commits compare against the current
        // rows.
        rebuildIndexes()
        validateAll()
    }

    private fun validateRow(row: TableRow) {
        row.reset()
        // validate no duplicates or unknowns
        val mac = row.macAddress
        if (isUnknownMac(mac)) row.addFlag(103)
        if (isIdOutOfRange(row.id)) row.addFlag(102)
        if (hasDuplicateId(row.id)) row.addFlag(101)

        // check value range
        if (isValueOutOfRange(row.value)) row.addFlag(106)
        // validate omnicomm types
        val primaryType = row.deviceType
        // sensorTypes needs at least two entries, otherwise indexing throws.
        val primarySensor = row.sensorTypes[0]
        if (checkPrimaryOmniType(primaryType, primarySensor)) row.addFlag(104)
        val secondaryType = row.deviceType
        val secondarySensor = row.sensorTypes[1]
        if (checkSecondaryOmniType(secondaryType, secondarySensor)) row.addFlag(105)
    }

    private fun validateAll() {
        // Rows are sorted before validation, so indexOfId and getRow refer to the sorted order.
        rows.sort()
        rows.forEach { row -> validateRow(row) }
    }

    private fun addRow(row: TableRow) {
        // this is for new row addition
        rows.add(row)
        ids.add(row.id)
        macAddresses.add(row.macAddress)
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
     * This scans rows rather than the id set, because the set keeps one entry per id and cannot
     * count holders. The row under test counts itself, so two or more holders means a duplicate.
     */
    private fun hasDuplicateId(newId: Int): Boolean {
        // counts the rows holding this id; two or more means a duplicate
        val result = arrayListOf<Int>()
        rows.forEach { row -> if (newId == row.id) result.add(row.id) }
        return result.size >= 2
    }

    private fun isIdOutOfRange(id: Int): Boolean {
        // Valid ids are 0..255 inclusive.
        return (id > 255 || id < 0)
    }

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

    private fun checkPrimaryOmniType(dt: DeviceType, st: SensorType): Boolean {
        if (protocol != ProtocolType.OMNICOMM) return false
        val sensors: List<SensorType> = DeviceType.getAvailablePrimaryOmniTypes(dt)
        // An empty allowed list means no sensor type passes, so the row is always flagged.
        if (sensors.isEmpty()) return true
        sensors.forEach { sensorType -> if (st == sensorType) return false }
        return true
    }

    private fun checkSecondaryOmniType(dt: DeviceType, st: SensorType): Boolean {
        if (protocol != ProtocolType.OMNICOMM) return false
        val sensors: List<SensorType> = DeviceType.getAvailableSecondaryOmniTypes(dt)
        if (sensors.isEmpty()) return true
        sensors.forEach { sensorType -> if (st == sensorType) return false }
        return true
    }

    private fun isValueOutOfRange(value: Int): Boolean {
        // Valid values are 30..1800 inclusive, so 29 and 1801 are flagged.
        return (value > 1800 || value < 30)
    }

    private fun rebuildIndexes() {
        ids.clear()
        macAddresses.clear()
        rows.forEach {
            ids.add(it.id)
            macAddresses.add(it.macAddress)
        }
    }

    fun updateFromData(data: ObserveValuesAnswer) {
        val row = findRowById(data.internalAddress)
        row?.updateFrom(data)
    }

    fun clear() {
        dirty = true
        rows.clear()
        ids.clear()
        macAddresses.clear()
    }

    fun getBufferSize(): Int {
        // Each row takes 16 units, so 10 rows give 160.
        return rows.size * 16
    }

    fun indexOfId(id: Int): Int {
        rows.forEachIndexed { index, row -> if (row.id == id) return index }
        return -1 // not found
    }

    fun getRow(index: Int): TableRow {
        return rows[index]
    }

    fun findRowById(id: Int): TableRow? {
        rows.forEach { if (id == it.id) return it }
        return null
    }


    fun getRowCount(): Int {
        return rows.size
    }

    fun getSortedRows(): ArrayList<TableRow> {
        // The clone is shallow. Sorting it leaves the table order alone, but the row objects stay
        // shared.
        val result = rows.clone() as ArrayList<TableRow>
        result.sortWith(RowComparator())
        return result
    }

    fun hasFlaggedRow(): Boolean {
        rows.forEach { if (it.isFlagged) return true }
        return false
    }

    // stage oldRow for replacing. if return true -- commit successful,
    // false means flagged value is not empty
    fun commitRow(oldRow: TableRow?, tmpRow: TableRow): Boolean {
        // Flags from an earlier attempt are cleared so that only this check decides whether the
        // commit goes through.
        tmpRow.reset()
        // check if everything is ok
        // check mac
        val newMac = tmpRow.macAddress
        if (isUnknownMac(newMac)) tmpRow.addFlag(103)
        if (protocol == ProtocolType.MODBUS) {
            // MAC clashes are checked only under MODBUS. Passing the old row's MAC keeps an
            // unchanged MAC from matching its own index entry.
            val result = isDuplicateMac(oldRow?.macAddress, tmpRow.macAddress)
            if (result) tmpRow.addFlag(107)
        }

        // check id
        if (isIdOutOfRange(tmpRow.id)) tmpRow.addFlag(102)

        // check value
        if (isValueOutOfRange(tmpRow.value)) tmpRow.addFlag(106)

        // validate omnicomm types
        val primaryType = tmpRow.deviceType
        val primarySensor = tmpRow.sensorTypes[0]
        if (checkPrimaryOmniType(primaryType, primarySensor)) tmpRow.addFlag(104)
        val secondaryType = tmpRow.deviceType
        val secondarySensor = tmpRow.sensorTypes[1]
        if (checkSecondaryOmniType(secondaryType, secondarySensor)) tmpRow.addFlag(105)

        // an unchanged id is already held by the old row itself, so look for a second holder
        if (oldRow != null && oldRow.id == tmpRow.id) {
            if (hasDuplicateId(tmpRow.id)) tmpRow.addFlag(101)
        } else {
            // A new row, or a row whose id changed, must not take any id already held, so a single
            // holder is already a clash.
            if (containsId(tmpRow.id)) tmpRow.addFlag(101)
        }

        // no errors, ok to commit
        if (tmpRow.flags.isEmpty()) {
            dirty = true
            if (oldRow == null) {
                // Only the added row was checked here; other rows keep their flags as they are.
                addRow(tmpRow)
            } else {
                // replaceWith changes the old row in place, so the id and MAC indexes are stale
                // until rebuilt. Every row is then revalidated because a changed id can add or
                // clear duplicate flags on other rows.
                oldRow.replaceWith(tmpRow)
                rebuildIndexes()
                validateAll()
            }
            return true
        }
        return false
    }


    fun removeRow(row: TableRow): Boolean {
        val result = rows.remove(row)
        if (result) {
            dirty = true
            ids.remove(row.id)
            macAddresses.remove(row.macAddress)
            // Revalidating lets a row that no longer shares its id with the removed row lose flag
            // 101.
            validateAll()
        }
        return result
    }

    fun getMacAddresses(): MutableSet<String> {
        // This returns the live index, so changes made by callers alter duplicate MAC detection.
        return macAddresses
    }

}
