/*
 * Edits the beacon broadcast settings of a connected device through a form. When the view is set
 * up, four configuration reads are combined into one state, and the form stays hidden behind a
 * progress indicator until that state arrives; it is then configured and filled from the first
 * stored beacon. Choosing a beacon type in the first spinner changes which fields show, along with
 * their input types, hints and defaults. Saving, from the button or the toolbar menu, turns the
 * fields into a BeaconData, then writes broadcast count, beacon data and scan-mode flag in that
 * order and closes the screen on success. A map picker can fill the latitude and longitude fields
 * used by the type 8 form.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm31_35

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.command.beacon.BeaconData
import ble.gatt.BleConnection
import com.telmefen.adm_ble_configurator.R
import com.telmefen.adm_ble_configurator.ui.settings.MapsSelectPointActivity
import app.tag.frame.DeviceInfoPacket
import app.tag.frame.TextPacket
import app.tag.frame.SensorPacket
import app.tag.frame.HexParamPacket
import app.tag.frame.IdPacket
import app.tag.frame.UidPacket
import app.tag.frame.UriPacket
import app.tag.frame.HexValuePacket
import app.tag.frame.PacketParser
import app.tag.frame.StatusPacket
import com.telmefen.uicommon.common_features.EmptyNeoVM
import com.telmefen.uicommon.common_features.ProgressBarProviderActivity
import app.util2.ByteCodec
import app.util2.CompletableUtils
import app.util2.VendorLookup
import app.ui.binding.FormBinding
import app.device2.BeaconConfiguration
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import app.ui.MessageUtils
import app.model.WorkMode
import app.navigation.MessageHelper
import app.navigation.NumberFormatter
import app.navigation.popBackStack
import app.command.info.BaseSettings

/**
 * Uses EmptyNeoVM because every read and write goes through the injected BeaconConfiguration
 * rather than through the view model.
 */
class A35BeaconModeFragment : HiltSettings35Fragment<EmptyNeoVM, FormBinding>(true) {

    /**
     * Launched by launchMapPicker; each result is handed to onMapResultReceived.
     */
    private lateinit var mapsActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Always 0 in the shown code, so map results go to the input9/dateInput pair and not to
     * input10/noteInput.
     */
    private var selectedPointIndex = 0

    override fun createViewModel(): EmptyNeoVM = ViewModelProvider(this)[EmptyNeoVM::class.java]
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = FormBinding.inflate(inflater, container, false)

    /**
     * Supplies the connected device's address, used as the default and as a placeholder value for
     * the type 0 identifier field.
     */
    @Inject lateinit var devDispatcher: BleConnection
    /**
     * Source of the four observed reads in observeViewModel and target of the three writes in
     * saveConfig.
     */
    @Inject lateinit var configuration: BeaconConfiguration

    /**
     * Set from each combined emission; setupFormViews reads broadcastCount from it with !!, so it
     * must be filled before the form is set up.
     */
    private var currentConfig: BaseSettings? = null
    private var extraConfig: WorkMode? = null

    /**
     * Holds state.calibratedRssi, which ConfigsCombiner converts to Int, and is passed to the
     * packets of types 0 to 5 built in buildBeaconFromInputs.
     */
    private var deviceType = 0
    /**
     * Only element 0 is used to prefill the form, so an empty array throws an index error in
     * setupFormViews.
     */
    private var beacons: Array<BeaconData>? = null
    /**
     * A var because saveConfig disposes it to stop the read subscription and then replaces it with
     * a fresh container for the write.
     */
    private var disposables = CompositeDisposable()

    /**
     * The menu's save_button item leads to the same saveConfig as thirdButton, through
     * onMenuItemClicked.
     */
    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_close_24dp)
            inflateMenu(R.menu.a20_standard_toolbar_menu)
            setOnMenuItemClickListener(::onMenuItemClicked)
        }
    }

    override fun observeViewModel() {
        // The form stays hidden and the activity's progress indicator shows until the first
        // combined state arrives; the host activity must implement ProgressBarProviderActivity or
        // the cast throws.
        binding.root.visibility = View.GONE
        (requireActivity() as ProgressBarProviderActivity).showProgress()
        // combineLatest emits only after each of the four sources has emitted at least once, and
        // again whenever any of them emits; ConfigsCombiner throws when any read is not a Success,
        // which sends the stream to the error handler.
        val dis = Observable.combineLatest(
                configuration.observeBaseSettings(),
                configuration.observeWorkMode(),
                configuration.observeSignalLevel(),
                configuration.observeBeaconData(),
                ConfigsCombiner
        ).subscribe(
                { state ->
                    (requireActivity() as ProgressBarProviderActivity).hideProgress()
                    binding.root.visibility = View.VISIBLE

                    // Every emission overwrites these fields and rebuilds the form, so a later
                    // emission replaces the picker value and prefilled text with device values.
                    currentConfig = state.baseSettings
                    extraConfig = state.adM34WorkMode
                    deviceType = state.calibratedRssi
                    beacons = state.beaconConfigs

                    setupFormViews()
                },
                {
                    // Reached for a failed read source and for the exception ConfigsCombiner
                    // throws; it closes the screen.
                    finishWithError()
                }
        )
        disposables.add(dis)
    }

    /**
     * Uses requireView, so it expects the fragment's view to still exist when the error arrives.
     */
    private fun finishWithError() {
        (requireActivity() as ProgressBarProviderActivity).hideProgress()
        MessageUtils.showSnackbar(R.string.excep_read_failed, requireView())
        popBackStack()
    }

    /**
     * Hides every group except the fourth, then wires the buttons, picker and spinners and
     * prefills the fields.
     */
    private fun setupFormViews() {
        binding.secondGroup.visibility = View.GONE
        binding.firstLabel.visibility = View.GONE
        binding.fourthGroup.visibility = View.VISIBLE
        binding.firstGroup.visibility = View.GONE
        binding.thirdGroup.visibility = View.GONE

        binding.firstButton.setOnClickListener(::launchMapPicker)
        binding.thirdButton.setOnClickListener(::onSaveClicked)

        setupPickerValues()
        // Runs after setupPickerValues so the value is set against the 0 to 11 range defined
        // there.
        binding.numberPicker.value = currentConfig!!.broadcastCount

        // Both spinners use the same beacon type list; spinner positions serve directly as packet
        // type numbers, through setSelection(type) here and selectedItemPosition on save.
        val firstTypeAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.beacon_types_array, R.layout.spinner_item)
        val secondTypeAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.beacon_types_array, R.layout.spinner_item)
        firstTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        secondTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        binding.firstSpinner.adapter = firstTypeAdapter
        binding.secondSpinner.adapter = secondTypeAdapter

        // Enlarges the first spinner's prompt to 1.25 times its size and reuses that same string
        // as the second spinner's prompt.
        val ss1 = SpannableString(binding.firstSpinner.prompt)
        ss1.setSpan(RelativeSizeSpan(1.25f), 0, ss1.length, 0)
        binding.firstSpinner.prompt = ss1
        binding.secondSpinner.prompt = ss1

        // Only the first spinner gets a listener, so only its selection, whether from the user or
        // from setSelection in fillFieldsFromBeacon, reshapes the fields.
        binding.firstSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Passing 1 selects the first field set (thirdInputLayout, dateInput, firstButton) instead
                // of the second.
                updateInputFields(position, 1)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The text written here survives the layout change that follows, because updateInputFields
        // only replaces empty or placeholder values.
        fillFieldsFromBeacon(beacons!![0])
    }

    /**
     * Points the result at the first field pair and opens the map screen; the coordinates come
     * back through onMapResultReceived.
     */
    private fun launchMapPicker(v: View) {
        selectedPointIndex = 0
        val intent = Intent(requireContext(), MapsSelectPointActivity::class.java)
        mapsActivityLauncher.launch(intent)
    }

    /**
     * A pick that returns no data intent leaves the fields untouched; missing extras fall back to
     * 0.0.
     */
    private fun onMapResultReceived(result: ActivityResult) {
        val intent = result.data ?: return
        val lat = intent.getDoubleExtra("adm_ble_configurator.ui.settings.MapsSelectPointActivity.LAT", 0.0)
        val lng = intent.getDoubleExtra("adm_ble_configurator.ui.settings.MapsSelectPointActivity.LNG", 0.0)

        val latInput = if (selectedPointIndex == 0) binding.input9 else binding.input10
        val lngInput = if (selectedPointIndex == 0) binding.dateInput else binding.noteInput

        // Uses six as the digit argument to NumberFormatter, the same precision
        // fillFieldsFromBeacon uses for type 8 coordinates.
        latInput.setText(NumberFormatter.format(lat, 6))
        lngInput.setText(NumberFormatter.format(lng, 6))
    }

    /**
     * Selects the packet type in the spinner and casts the packet to the class for that type; type
     * 6 and unknown types only set the spinner, and a packet whose class doesn't match its type
     * throws ClassCastException.
     */
    private fun fillFieldsFromBeacon(beacon: BeaconData) {
        val packet = beacon.packet
        val type = packet.type
        // For type 7, beacon.index picks the word shown: 1 gives upperWord, any other value gives
        // lowerWord.
        val variant = beacon.index

        val minorView = binding.input7
        val majorView = binding.input5
        val idView = binding.input9
        val xOrDateView = binding.dateInput
        val typeSpinner = binding.firstSpinner

        typeSpinner.setSelection(type)
        when (type) {
            0 -> {
                idView.setText((packet as TextPacket).text)
            }
            1 -> {
                val p = packet as HexValuePacket
                idView.setText(p.hexId)
                majorView.setText(p.firstCode)
                minorView.setText(p.secondCode)
            }
            2 -> {
                val p = packet as HexParamPacket
                idView.setText(p.hexId)
                majorView.setText(p.firstCode)
                minorView.setText(p.secondCode)
            }
            3 -> {
                val p = packet as UidPacket
                idView.setText(p.uid)
            }
            4 -> {
                val p = packet as UriPacket
                idView.setText(p.url)
            }
            5 -> {
                val p = packet as IdPacket
                idView.setText(p.id)
            }
            7 -> {
                val p = packet as DeviceInfoPacket
                val value = if (variant == 1) p.upperWord else p.lowerWord
                // A stored "0" is shown as "1234", the same default updateInputFields writes for
                // type 7 and that isPlaceholderValue treats as replaceable.
                idView.setText(if (value == "0") "1234" else value)
            }
            8 -> {
                val p = packet as SensorPacket
                val x = NumberFormatter.format(p.getFloatX(), 6)
                val y = NumberFormatter.format(p.getFloatY(), 6)
                // The two coordinates go to input9 and dateInput, the pair the map picker fills
                // and buildBeaconFromInputs reads; the int reading goes to minor and the short
                // reading to major.
                idView.setText(x)
                xOrDateView.setText(y)
                minorView.setText(p.getIntReading().toString())
                majorView.setText(p.getShortReading().toString())
            }
        }
    }

    /**
     * The type argument only switches the longitude row, the map button and the type 7 hint; the
     * primary, major and minor fields are the same in both sets.
     */
    private fun updateInputFields(position: Int, type: Int) {
        val minorLayout = binding.seventhInputLayout
        val minorEdit = binding.input7
        val majorLayout = binding.fifthInputLayout
        val majorEdit = binding.input5
        val primaryLayout = binding.ninthInputLayout
        val primaryEdit = binding.input9

        val yLayout = if (type == 1) binding.thirdInputLayout else binding.fourthInputLayout
        val yEdit = if (type == 1) binding.dateInput else binding.noteInput
        val actionBtn = if (type == 1) binding.firstButton else binding.secondButton

        val isEddystone = position == 4
        val isGPS = position == 6
        val isSensor = position == 8
        // The map button shows only for type 8, where latitude and longitude are entered.
        actionBtn.visibility = if (isSensor) View.VISIBLE else View.GONE

        // Type 4 keeps mixed case, while every other position forces capitals, matching the
        // uppercase hex defaults below.
        primaryEdit.isAllCaps = !isEddystone
        primaryEdit.inputType =
                when (position) {
                    4 -> InputType.TYPE_CLASS_TEXT
                    7 -> InputType.TYPE_CLASS_NUMBER
                    // Signed decimal numbers; yEdit copies
                    // this input type a few lines below.
                    8 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                }
        // No character counter for types 4 and 8, whose values have no fixed length.
        primaryLayout.isCounterEnabled = !isEddystone && !isSensor
        primaryLayout.helperText = when (position) {
            4 -> getString(R.string.eddystone_url_hint)
            7 -> getString(R.string.iBeacon_deviceinfo_text)
            8 -> getString(R.string.screen_beaconconfig_comment_text)
            else -> getString(R.string.iBeacon_comment_hex)
        }
        // Type 6 hides the primary field, because buildBeaconFromInputs saves a fixed StatusPacket
        // for it without reading any field.
        primaryLayout.visibility = if (isGPS) View.GONE else View.VISIBLE
        yEdit.inputType = primaryEdit.inputType
        yLayout.visibility = if (isSensor) View.VISIBLE else View.GONE

        // In sensor mode, major shows Short.MIN_VALUE (-32768) as its lower bound and minor starts
        // at 0; other modes show 0 to 65535, the range isInvalidPort checks on save.
        val majorHelper = if (isSensor) {
            getString(R.string.value_range_from, Short.MIN_VALUE, "")
        } else {
            getString(R.string.value_range, 0, 65535, "")
        }
        val minorHelper = if (isSensor) getString(R.string.value_range_from, 0, "") else majorHelper

        minorLayout.hint = if (isSensor) getString(R.string.coordinates_minor) else getString(R.string.iBeacon_minor)
        majorLayout.hint = if (isSensor) getString(R.string.coordinates_major) else getString(R.string.iBeacon_major)
        minorLayout.helperText = minorHelper
        majorLayout.helperText = majorHelper

        majorEdit.inputType = if (isSensor) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                                               else InputType.TYPE_CLASS_NUMBER
        // Ten digits cover an Int for the sensor minor value, and five cover 65535 in the other
        // modes.
        minorLayout.counterMaxLength = if (isSensor) 10 else 5

        // Each branch sets major and minor visibility, the primary hint and the primary length,
        // and writes defaults only into empty or placeholder fields, so device values and user
        // input survive a type change.
        when (position) {
            0 -> {
                minorLayout.visibility = View.GONE
                majorLayout.visibility = View.GONE
                primaryLayout.hint = getString(R.string.screen_beaconconfig_mac)
                // Twelve hex digits, the exact length buildBeaconFromInputs requires for type 0.
                primaryLayout.counterMaxLength = 12
                if (isPlaceholderValue(primaryEdit.text!!.toString())) {
                    // The default is the connected device's address as formatted by
                    // VendorLookup.formatMac, which isPlaceholderValue also recognises.
                    primaryEdit.setText(VendorLookup.formatMac(devDispatcher.getAddress()))
                }
            }
            1 -> {
                minorLayout.visibility = View.VISIBLE
                majorLayout.visibility = View.VISIBLE
                primaryLayout.hint = getString(R.string.iBeacon_uuid)
                // Thirty-two hex digits make the 16 bytes that buildBeaconFromInputs parses for
                // this type.
                primaryLayout.counterMaxLength = 32
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("AABBCCDDEEFF00010203040506070809")
                if (majorEdit.text!!.isEmpty()) majorEdit.setText("1000")
                if (minorEdit.text!!.isEmpty()) minorEdit.setText("2000")
            }
            2 -> {
                minorLayout.visibility = View.VISIBLE
                majorLayout.visibility = View.VISIBLE
                primaryLayout.hint = getString(R.string.mode_hex)
                primaryLayout.counterMaxLength = 32
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("AABBCCDDEEFF00010203040506070809")
                if (majorEdit.text!!.isEmpty()) majorEdit.setText("1000")
                if (minorEdit.text!!.isEmpty()) minorEdit.setText("2000")
            }
            3 -> {
                minorLayout.visibility = View.GONE
                majorLayout.visibility = View.GONE
                primaryLayout.hint = getString(R.string.eddystone_uid)
                primaryLayout.counterMaxLength = 32
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("AABBCCDDEEFF00010203040506070809")
            }
            // No counterMaxLength is set here; the counter is switched off for this position
            // above.
            4 -> {
                minorLayout.visibility = View.GONE
                majorLayout.visibility = View.GONE
                primaryLayout.hint = getString(R.string.eddystone_url)
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("http://www.beacon-maker.example/")
            }
            5 -> {
                minorLayout.visibility = View.GONE
                majorLayout.visibility = View.GONE
                primaryLayout.hint = getString(R.string.eddystone_eid)
                // Sixteen hex digits make the 8 bytes that type 5 saves.
                primaryLayout.counterMaxLength = 16
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("AABBCCDDEEFF0001")
            }
            // Nothing else is needed: the primary field is hidden and the saved packet is fixed.
            6 -> {
                minorLayout.visibility = View.GONE
                majorLayout.visibility = View.GONE
            }
            7 -> {
                minorLayout.visibility = View.GONE
                majorLayout.visibility = View.GONE
                primaryLayout.hint = if (type == 1) getString(R.string.eddystone_devname) else getString(R.string.eddystone_vendor)
                // Up to four digits, matching the 1 to 9999 range checked on save.
                primaryLayout.counterMaxLength = 4
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("1234")
            }
            8 -> {
                minorLayout.visibility = View.VISIBLE
                majorLayout.visibility = View.VISIBLE
                primaryLayout.hint = getString(R.string.beacon_latitude)
                yLayout.helperText = getString(R.string.screen_beaconconfig_comment_text)
                yLayout.hint = getString(R.string.beacon_longitude)
                minorLayout.hint = getString(R.string.coordinates_minor)
                majorLayout.hint = getString(R.string.coordinates_major)
                if (isPlaceholderValue(primaryEdit.text!!.toString())) primaryEdit.setText("0")
                if (isPlaceholderValue(yEdit.text.toString())) yEdit.setText("0")
                if (majorEdit.text!!.isEmpty()) majorEdit.setText("0")
                if (minorEdit.text!!.isEmpty()) minorEdit.setText("0")
            }
        }
    }

    // True when the field is empty or still holds one of the default values
    private fun isPlaceholderValue(value: String): Boolean {
        // Because the defaults are shared across types, switching from type 7 holding 1234 to type
        // 1 replaces it with the 32-digit default, while a custom hex value is kept.
        return value.isEmpty() || value == "http://www.beacon-maker.example/" ||
                value == VendorLookup.formatMac(devDispatcher.getAddress()) ||
                value == "AABBCCDDEEFF00010203040506070809" ||
                value == "AABBCCDDEEFF0001" || value == "1234" || value == "0"
    }

    // Decimal string to hex, left-padded with zeros to four digits
    private fun toPaddedHex(input: String): String {
        // Example: "1000" becomes "3e8" and is padded to "03e8"; non-numeric input would throw,
        // but for types 1 and 2 isInvalidPort has already checked both visible fields.
        var hex = input.toInt().toString(16)
        if (hex.length < 4) {
            for (i in 1..(4 - hex.length)) hex = "0" + hex
        }
        return hex
    }

    /**
     * Twelve positions, 0 to 11, labelled from beacon_modes_array; saveConfig writes the chosen
     * index as the broadcast count.
     */
    private fun setupPickerValues() {
        binding.secondLabel.text = getString(R.string.screen_beaconconfig_position)
        binding.numberPicker.minValue = 0
        binding.numberPicker.maxValue = 11
        binding.numberPicker.displayedValues = context?.resources?.getStringArray(R.array.beacon_modes_array)
    }

    private fun onSaveClicked(v: View) {
        saveConfig()
    }

    /**
     * Returns true for every item, so the click counts as handled even when it is not save_button.
     */
    private fun onMenuItemClicked(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.save_button) {
            saveConfig()
        }
        return true
    }

    /**
     * When validation fails, it returns before any view or subscription changes;
     * buildBeaconFromInputs has already marked the bad field.
     */
    private fun saveConfig() {
        val config = buildBeaconFromInputs() ?: return

        val b = binding
        b.scrollContainer.visibility = View.GONE
        b.progressBar.visibility = View.VISIBLE

        // Disposing the read subscription stops a later emission from rebuilding the form during
        // the write; the new container holds the write so onDestroyView can still dispose it.
        disposables.dispose()
        disposables = CompositeDisposable()

        val position = b.numberPicker.value
        // Scan mode is enabled only for type 8 packets and turned off for every other type.
        val beaconType = (config.packet.type == 8)

        // The three writes run strictly in sequence; if one fails, the remaining ones are skipped
        // and the failure callback runs.
        val obs = configuration.setBroadcastCount(position)
            .andThen(configuration.setBeaconData(config))
            .andThen(configuration.setScanModeEnabled(beaconType))

        val dis = CompletableUtils.subscribe(obs, { onWriteFinished(true) }, { onWriteFinished(false) })
        disposables.add(dis)
    }

    /**
     * On failure the form comes back with its values intact, so the user can retry.
     */
    private fun onWriteFinished(success: Boolean) {
        if (success) {
            popBackStack()
        } else {
            val b = binding
            b.scrollContainer.visibility = View.VISIBLE
            b.progressBar.visibility = View.GONE
            MessageUtils.showSnackbar(R.string.excep_failed, requireView())
        }
    }

    /**
     * True for empty, non-numeric, negative or over-65535 text: "70000" and "-1" fail, while "0"
     * and "65535" pass.
     */
    private fun isInvalidPort(port: String): Boolean {
        if (port.isEmpty()) return true
        return try {
            val p = port.toInt()
            p > 65535 || p < 0
        } catch (e: NumberFormatException) {
            true
        }
    }

    /**
     * Reads the spinner position as the packet type and checks the fields that type needs. It
     * returns a BeaconData built with 1 and 30 as its first and third arguments, or returns null
     * after marking the bad field.
     */
    private fun buildBeaconFromInputs(): BeaconData? {
        val b = binding
        val minorView = b.input7
        val majorView = b.input5
        val primaryIdView = b.input9
        val yIdView = b.dateInput
        val minorLayout = b.seventhInputLayout
        val majorLayout = b.fifthInputLayout
        val primaryLayout = b.ninthInputLayout
        val yLayout = b.thirdInputLayout

        val minorStr = minorView.text.toString()
        val majorStr = majorView.text.toString()
        val primaryIdStr = primaryIdView.text.toString()
        val yIdStr = yIdView.text.toString()
        val type = b.firstSpinner.selectedItemPosition
        // Type 6 needs no input and is always saved as the same StatusPacket.
        if (type == 6) {
            return BeaconData(1, StatusPacket(1.toByte(), 1.toByte()), 30)
        }

        if (primaryIdStr.isEmpty()) {
            MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
            return null
        }

        // Hex and range checks apply to types 0, 1, 2, 3 and 5; major and minor are checked only
        // when visible, which updateInputFields arranges for types 1 and 2.
        if (type != 4 && type != 7 && type != 8) {
            if (!ByteCodec.isHex(primaryIdStr)) {
                MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                return null
            }
            if (majorLayout.visibility == View.VISIBLE && isInvalidPort(majorStr)) {
                MessageHelper.showFieldError(majorLayout, R.string.screen_beaconconfig_error)
                return null
            }
            if (minorLayout.visibility == View.VISIBLE && isInvalidPort(minorStr)) {
                MessageHelper.showFieldError(minorLayout, R.string.screen_beaconconfig_error)
                return null
            }
        }

        return when (type) {
            0 -> {
                // Any length other than 12 is rejected, even when the text is valid hex.
                if (primaryIdStr.length != 12) {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    return null
                }
                BeaconData(1, TextPacket(primaryIdStr, deviceType, 53.toByte()), 30)
            }
            1 -> {
                if (primaryIdStr.length != 32) {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    return null
                }
                var uuidBytes = ByteArray(16)
                // Thirty-two hex digits fill the 16-byte array exactly.
                ByteCodec.hexToBytes(primaryIdStr, uuidBytes)

                var majorBytes = ByteArray(2)
                // Major and minor pass through toPaddedHex, so 1000 becomes "03e8", four digits
                // for the two bytes.
                ByteCodec.hexToBytes(toPaddedHex(majorStr), majorBytes)

                var minorBytes = ByteArray(2)
                ByteCodec.hexToBytes(toPaddedHex(minorStr), minorBytes)

                val packet = HexValuePacket(uuidBytes, majorBytes, minorBytes, deviceType)
                BeaconData(1, packet, 30)
            }
            2 -> {
                if (primaryIdStr.length != 32) {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    return null
                }
                var uuidBytes = ByteArray(16)
                ByteCodec.hexToBytes(primaryIdStr, uuidBytes)

                var majorBytes = ByteArray(2)
                ByteCodec.hexToBytes(toPaddedHex(majorStr), majorBytes)

                var minorBytes = ByteArray(2)
                ByteCodec.hexToBytes(toPaddedHex(minorStr), minorBytes)

                val packet = HexParamPacket(uuidBytes, majorBytes, minorBytes, deviceType)
                BeaconData(1, packet, 30)
            }
            3 -> {
                if (primaryIdStr.length != 32) {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    return null
                }
                var uuidBytes = ByteArray(16)
                ByteCodec.hexToBytes(primaryIdStr, uuidBytes)

                val packet = UidPacket(uuidBytes, deviceType)
                BeaconData(1, packet, 30)
            }
            4 -> {
                // A null from encodeUri marks text that can't be encoded as invalid.
                val encoded = PacketParser.encodeUri(primaryIdStr)
                if (encoded != null) {
                    BeaconData(1, UriPacket(encoded, deviceType), 30)
                } else {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    null
                }
            }
            5 -> {
                if (primaryIdStr.length != 16) {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    return null
                }
                val bytes = ByteArray(8)
                ByteCodec.hexToBytes(primaryIdStr, bytes)
                BeaconData(1, IdPacket(bytes, deviceType), 30)
            }
            7 -> {
                // Length is checked first, then the range 1 to 9999: "12345" fails on length and
                // "0" fails on range.
                if (primaryIdStr.length > 4) {
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    return null
                }
                try {
                    val company = primaryIdStr.toInt()
                    if (company > 9999 || company < 0x0001) {
                        MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                        return null
                    }
                    // The company number goes in as the middle argument as a Short, which holds
                    // 9999.
                    BeaconData(1, DeviceInfoPacket(0.toByte(), company.toShort(), 0.toShort()), 30)
                } catch (e: Throwable) {
                    null
                }
            }
            8 -> {
                try {
                    // Commas become dots, so "55,75" parses as 55.75; latitude must lie within -90
                    // to 90 and longitude within -180 to 180.
                    val lat = primaryIdStr.replace(',', '.').toFloat()
                    if (lat > 90f || lat < -90f) {
                        MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                        return null
                    }
                    val lng = yIdStr.replace(',', '.').toFloat()
                    if (lng > 180f || lng < -180f) {
                        MessageHelper.showFieldError(yLayout, R.string.screen_beaconconfig_error)
                        return null
                    }
                    // An empty major counts as 0; toShort throws for text outside -32768 to 32767,
                    // and the catch below reports that.
                    val majorValue: Short = if (majorStr.isEmpty()) 0 else majorStr.toShort()
                    if (majorValue > 32767 || majorValue < -32768) {
                        MessageHelper.showFieldError(majorLayout, R.string.screen_beaconconfig_error)
                        return null
                    }
                    // Minor must parse as an Int and be non-negative; empty text throws and is
                    // reported by the catch.
                    val minorValue = minorStr.toInt()
                    if (minorValue < 0) {
                        MessageHelper.showFieldError(minorLayout, R.string.screen_beaconconfig_error)
                        return null
                    }
                    BeaconData(1, SensorPacket(lat, lng, majorValue, minorValue), 30)
                } catch (e: Throwable) {
                    // A parse failure can come from any of the four fields, so all of them are
                    // marked.
                    MessageHelper.showFieldError(primaryLayout, R.string.screen_beaconconfig_error)
                    MessageHelper.showFieldError(yLayout, R.string.screen_beaconconfig_error)
                    MessageHelper.showFieldError(minorLayout, R.string.screen_beaconconfig_error)
                    MessageHelper.showFieldError(majorLayout, R.string.screen_beaconconfig_error)
                    null
                }
            }
            else -> null
        }
    }

    override fun setupExtras() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so the launcher exists before the fragment is started, as the
        // Activity Result API requires.
        mapsActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onMapResultReceived(result)
        }
    }

    /**
     * Disposes whichever subscription the container holds, read or write, so its callbacks don't
     * touch the binding after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.dispose()
    }
}
