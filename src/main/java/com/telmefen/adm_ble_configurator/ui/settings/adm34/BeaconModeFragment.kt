/*
 * Edits and writes the beacon advertising settings of a connected device, for one or two beacon
 * slots depending on the device's work sub-mode. loadContent reads the device status first, then
 * combines four configuration streams into a BeaconModeState. Each emission stores that state in
 * the fields and calls updateViews, which picks visible groups, sets up the count picker and
 * spinners, and fills each slot through bindConfig. Changing a slot's spinner runs applyMode,
 * which relabels that slot's fields and puts in placeholder text. Saving runs buildConfig for each
 * slot to validate the form into BeaconData, then chains the writes on the configuration; failure
 * reloads the form.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34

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
import com.telmefen.adm_ble_configurator.R
import com.telmefen.adm_ble_configurator.ui.settings.MapsSelectPointActivity
import app.navigation.MessageHelper
import app.navigation.NumberFormatter
import app.navigation.popBackStack
import app.model.AdmModel
import app.model.WorkMode
import app.device2.BeaconConfiguration
import app.device2.DeviceInfo
import app.result.Outcome
import app.result.Success
import app.tag.frame.DeviceInfoPacket
import app.tag.frame.HexParamPacket
import app.tag.frame.HexValuePacket
import app.tag.frame.IdPacket
import app.tag.frame.PacketParser
import app.tag.frame.SensorPacket
import app.tag.frame.StatusPacket
import app.tag.frame.TextPacket
import app.tag.frame.UidPacket
import app.tag.frame.UriPacket
import app.ui.binding.FormBinding
import ble.gatt.BleConnection
import app.command.beacon.BeaconData
import app.command.info.BaseSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.telmefen.uicommon.common_features.EmptyNeoVM
import com.telmefen.uicommon.common_features.ProgressBarProviderActivity
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function4
import settings.BeaconModeState
import app.util2.ByteCodec
import app.util2.CompletableUtils
import app.util2.Logger
import app.vendor.VendorLookup
import app.ui.MessageUtils

class BeaconModeFragment : BeaconModeFragmentBase<FormBinding>(true) {

    /**
     * Registered in onCreate; the result comes back to onMapResult.
     */
    private lateinit var mapsActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Index of the slot whose coordinate fields receive the next map result: 0 for the first slot,
     * 1 for the second. Set just before each launch of the map screen.
     */
    private var selectedPointIndex: Int = 0

    /**
     * Used as the combiner of combineLatest in loadContent, so it runs each time any of the four
     * streams emits once all four have a value.
     */
    private object ConfigStateCombiner : Function4<Outcome<*>, Outcome<*>, Outcome<*>, Outcome<*>, BeaconModeState> {
        override fun apply(
            settings: Outcome<*>,
            workMode: Outcome<*>,
            beaconsCount: Outcome<*>,
            beacons: Outcome<*>
        ): BeaconModeState {
            // Every input must be a Success. Any other outcome throws, which ends the combined
            // stream with an error and reaches onLoadError.
            return if (
                settings is Success<*> && workMode is Success<*> && beaconsCount is Success<*> && beacons is Success<*>
            ) {
                val _settings = settings.value as BaseSettings
                val _mode = workMode.value as WorkMode
                // The third stream's value is taken as any Number and narrowed to Int; loadContent
                // later reads it back as calibratedRssi into groupId.
                val _count = (beaconsCount.value as Number).toInt()
                val _configs = beacons.value as Array<BeaconData>
                BeaconModeState(_settings, _mode, _count, _configs)
            } else {
                // Thrown inside the combiner, so RxJava delivers it to the subscriber's error
                // consumer rather than crashing the caller.
                throw IllegalArgumentException("Failed to read configs")
            }
        }
    }

    companion object {}

    lateinit var devDispatcher: BleConnection
    lateinit var configuration: BeaconConfiguration

    /**
     * Set in loadContent before any state is handled, so updateCountPicker and saveBeacons can
     * read the firmware flag and device type. Still null-tolerant at each use.
     */
    private var deviceInfo: DeviceInfo? = null
    private var beaconSettings: BaseSettings? = null
    private var workMode: WorkMode? = null
    /**
     * Copied from the loaded state and passed unchanged into every packet that buildConfig
     * creates.
     */
    private var groupId = 0
    private var beaconConfigs: Array<BeaconData>? = null

    /**
     * Holds the load subscription and, after a save starts, the write subscription; saveBeacons
     * replaces it and onDestroyView clears it.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because the Activity Result API requires launchers to
        // be registered before the fragment reaches the started state.
        mapsActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {
                result: ActivityResult -> onMapResult(result)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops load and save callbacks from touching the binding after the view is
        // gone.
        disposables.clear()
    }

    override fun createViewModel(): EmptyNeoVM {
        val viewModelProvider = ViewModelProvider(this)
        return viewModelProvider[EmptyNeoVM::class.java]

    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FormBinding {
        return FormBinding.inflate(inflater, container, false)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        toolbar.inflateMenu(R.menu.save_item_menu)
        toolbar.setOnMenuItemClickListener { item ->
            onMenuItemClick(item)
        }
    }

    override fun afterToolbarSetup() {}

    /**
     * On failure the form comes back, an error is shown, and loadContent rereads the device so the
     * form matches what the device actually holds.
     */
    private fun onSaveResult(success: Boolean) {
        if (success) {
            popBackStack()
        } else {
            // Undoes the hide-form, show-progress switch that saveBeacons made before writing.
            binding.scrollContainer.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            MessageUtils.showSnackbar(R.string.error_invalid_beacon_parameters, requireView())
            // Reread settings
            loadContent()
        }
    }

    /**
     * Returns true for empty text or for any placeholder that applyMode writes, so switching a
     * slot's type replaces the previous type's placeholder but keeps text the user typed. Example:
     * a slot showing the 32-character placeholder switched to type 5 gets the 16-character
     * placeholder; a slot holding other typed hex keeps it.
     */
    private fun isDefaultValue(string: String): Boolean {
        if (string.isEmpty()) {
            return true;
        }
        if (string == "http://www.device-maker.example/") {
            return true
        }
        // Compares against the same address-derived value that applyMode writes for type 0.
        if (string == VendorLookup.lookup(devDispatcher.getAddress())) {
            return true
        }
        if (string == "AABBCCDDEEFF00010203040506070809") {
            return true
        }
        if (string == "AABBCCDDEEFF0001") {
            return true
        }
        if (string == "1234") {
            return true
        }
        if (string == "0") {
            return true
        }
        return false
    }

    /**
     * Turns decimal text into at least four hex digits for the two-byte fields. Example: "1000"
     * becomes "3e8", is padded to "03e8"; "65535" becomes "ffff" with no padding.
     */
    private fun toHexPadded(text: String): String {
        // Throws NumberFormatException on non-numeric text; buildConfig only calls this after
        // isInvalidPort has passed for visible fields.
        var result = text.toInt().toString(16)
        if (result.length < 4) {
            var temp = ""
            // Prepends one "0" per missing digit, so "a" (10) becomes "000a".
            for (i in 1..(4 - result.length)) {
                temp += "0"
            }
            result = temp + result
        }
        return result
    }

    /**
     * Needs workMode, beaconSettings and beaconConfigs set by loadContent; sub-modes 0 and 3 show
     * one slot, sub-mode 2 shows the groups tied to the per-slot period.
     */
    private fun updateViews() {
        // The same one-slot test appears in bindConfig, where it decides whether slot positions
        // are swapped.
        val work = workMode!!.subMode == 0 || workMode!!.subMode == 3
        val bt5 = workMode!!.subMode == 2
        binding.secondGroup.visibility = if (work) View.GONE else View.VISIBLE
        binding.firstLabel.visibility = if (work) View.GONE else View.VISIBLE
        binding.fourthGroup.visibility = if (bt5) View.GONE else View.VISIBLE
        binding.firstGroup.visibility = if (bt5) View.VISIBLE else View.GONE
        binding.thirdGroup.visibility = if (bt5) View.VISIBLE else View.GONE
        binding.firstButton.setOnClickListener {
            pickFirstPoint()
        }
        binding.secondButton.setOnClickListener {
            pickSecondPoint()
        }
        binding.thirdButton.setOnClickListener {
            saveBeacons()
        }

        // Runs before the picker value is set, so its min and max are already in place for
        // broadcastCount.
        updateCountPicker(work, workMode!!.subMode)
        binding.numberPicker.value = beaconSettings!!.broadcastCount
        // Two separate adapters give each spinner its own list object over the same type list, so
        // the spinner position equals the type number used by applyMode, bindConfig and
        // buildConfig.
        var adapter = ArrayAdapter.createFromResource(requireContext(),
            R.array.beacons_type,
            R.layout.spinner_item)
        var adapter2 = ArrayAdapter.createFromResource(requireContext(),
            R.array.beacons_type,
            R.layout.spinner_item)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item)
        binding.firstSpinner.adapter = adapter
        binding.secondSpinner.adapter = adapter2
        // Enlarges the dialog prompt text by 1.25x; the same styled prompt is shared by both
        // spinners.
        var prompt = SpannableString(binding.firstSpinner.prompt)
        prompt.setSpan(RelativeSizeSpan(1.25f), 0, prompt.length, 0)
        binding.firstSpinner.prompt = prompt
        binding.secondSpinner.prompt = prompt

        // Column 1 is the first spinner's set of fields and column 2 the second's, matching the
        // field picks in applyMode.
        binding.firstSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                applyMode(position, 1)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        binding.secondSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                applyMode(position, 2)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }

        // The first array entry is always bound; bindConfig chooses its fields from the entry's
        // own index, not from its array position.
        bindConfig(beaconConfigs!![0])
        // The second entry is read only in two-slot sub-modes, so one-slot sub-modes need only one
        // element.
        if (!work) {
            bindConfig(beaconConfigs!![1])
        }
    }

    /**
     * Both pick methods differ only in the slot index, which must be stored before launching
     * because the result callback reads it.
     */
    private fun pickFirstPoint() {
        selectedPointIndex = 0
        val intent = Intent(requireContext(), MapsSelectPointActivity::class.java)
        mapsActivityLauncher.launch(intent)
    }

    private fun pickSecondPoint() {
        selectedPointIndex = 1
        val intent = Intent(requireContext(), MapsSelectPointActivity::class.java)
        mapsActivityLauncher.launch(intent)
    }

    /**
     * Accepts whole numbers from 0 to 65535, the range of a two-byte field; empty or non-numeric
     * text counts as invalid. Example: "65536" and "-1" are invalid, "0" is valid.
     */
    private fun isInvalidPort(string: String): Boolean {
        if (string.isEmpty()) {
            return true
        }
        return try {
            // (1 shl 16) - 1 is 65535.
            string.toInt() > (1 shl 16) - 1 || string.toInt() < 0
        } catch (e: NumberFormatException) {
            true
        }
    }

    /**
     * A cancelled or empty result carries no data and changes nothing. Missing extras fall back to
     * 0.0.
     */
    private fun onMapResult(result: ActivityResult) {
        val data = result.data ?: return
        val latitude = data.getDoubleExtra("adm_ble_configurator.ui.settings.MapsSelectPointActivity.LAT", 0.0)
        val longitude = data.getDoubleExtra("adm_ble_configurator.ui.settings.MapsSelectPointActivity.LNG", 0.0)

        // Writes into the slot's third and fourth fields, which applyMode relabels as X and Y
        // coordinates for the sensor type; values get six decimals.
        val latitudeInput = if (selectedPointIndex == 0) binding.input9 else binding.input10
        val longitudeInput = if (selectedPointIndex == 0) binding.dateInput else binding.noteInput

        latitudeInput.setText(NumberFormatter.format(latitude, 6))
        longitudeInput.setText(NumberFormatter.format(longitude, 6))
    }

    /**
     * Validates every shown slot before any write; a null from buildConfig has already marked the
     * bad field, so the method just stops.
     */
    private fun saveBeacons() {
        val count = binding.numberPicker.value
        // In sub-modes 1 and 2 the one-slot flag is false, so buildConfig reads the form column
        // swapped against the slot number, mirroring bindConfig.
        val firstOne =
            buildConfig(1, !(workMode!!.subMode == 1 || workMode!!.subMode == 2)) ?: return

        var secondOne: BeaconData? = null
        // The second slot is built only in sub-modes 1 and 2; elsewhere only one BeaconData is
        // written.
        if (workMode!!.subMode == 1 || workMode!!.subMode == 2) {
            secondOne = buildConfig(2, false) ?: return
        }

        binding.scrollContainer.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE

        // In sub-mode 2 the picker value is ignored: the count is 2 on devices with the
        // new-firmware flag and 1 otherwise.
        val realCount = if (workMode!!.subMode == 2) {
            if (deviceInfo?.isAdm32To37WithNewFirmware == true) 2 else 1
        } else {
            count
        }
        // The count is written first and each slot after it, in sequence; any failing step ends
        // the chain and goes to onSaveError.
        var writeStream = configuration.setBroadcastCount(realCount)
            .andThen(configuration.setBeaconData(firstOne))
        if (workMode!!.subMode == 1 || workMode!!.subMode == 2) {
            if (secondOne != null) {
                writeStream = writeStream.andThen(configuration.setBeaconData(secondOne))
            }
        }

        // Clearing disposes the load subscription, so new emissions from the configuration streams
        // no longer rebuild the form while the write runs.
        disposables.clear()
        disposables = CompositeDisposable()

        // Success and error both end in onSaveResult, which either leaves the screen or restores
        // and reloads the form.
        val disp = CompletableUtils.subscribe(
            writeStream, this::onSaveSuccess, this::onSaveError
        )
        disposables.add(disp)
    }

    private fun onSaveSuccess() {
        onSaveResult(true)
    }

    private fun onSaveError(it: Throwable) {
        onSaveResult(false)
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> saveBeacons()
        }
        return true
    }



    /**
     * Reconfigures one column's fields for a spinner position (0 to 8) and fills placeholder text
     * only where isDefaultValue allows. Called from the spinner listeners, including after
     * bindConfig sets a selection.
     */
    private fun applyMode(mode: Int, column: Int) {
        val firstProtocol = if (column == 1) binding.seventhInputLayout else binding.eighthInputLayout
        val firstParameter = if (column == 1) binding.input7 else binding.input8
        val secondProtocol= if (column == 1) binding.fifthInputLayout else binding.sixthInputLayout
        val secondParameter= if (column == 1) binding.input5 else binding.input6
        val thirdProtocol= if (column == 1) binding.ninthInputLayout else binding.tenthInputLayout
        val thirdParameter= if (column == 1) binding.input9 else binding.input10
        val fourthProtocol= if (column == 1) binding.thirdInputLayout else binding.fourthInputLayout
        val fourthParameter= if (column == 1) binding.dateInput else binding.noteInput
        val button = if (column == 1) binding.firstButton else binding.secondButton
        // Type 4 takes a URL, 6 has no data fields, and 8 emulates a sensor with coordinates,
        // pressure and humidity.
        val uri = mode == 4
        val sni = mode == 6
        val sensor = mode == 8
        button.visibility = if (sensor) View.VISIBLE else View.GONE
        // URL text keeps its case; all other types force capitals for hex input.
        thirdParameter.setAllCaps(!uri)
        thirdParameter.setInputType(
            when (mode) {
                4 -> InputType.TYPE_CLASS_TEXT
                7 -> InputType.TYPE_CLASS_NUMBER
                8 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }
        );
        thirdProtocol.setCounterEnabled(!uri && !sensor);
        thirdProtocol.setHelperText(
            when (mode) {
                4 -> getString(R.string.http)
                7 -> getString(R.string.phone_number)
                8 -> getString(R.string.sensor_emulation)
                else -> getString(R.string.mac_address)
            }
        );
        thirdProtocol.visibility = if (sni) View.GONE else View.VISIBLE
        // The fourth field copies the third field's input type, so in sensor mode both coordinate
        // fields take signed decimals.
        fourthParameter.setInputType(thirdParameter.inputType)
        fourthProtocol.visibility = if (sensor) View.VISIBLE else View.GONE
        // The range string shows 0 to 65535 for the two-byte fields; in sensor mode the first
        // field shows the X label and the second the Y label.
        val firstHelper =
            if (sensor) getString(R.string.x_coordinate)
            else getString(R.string.value_range, 0, 65535, "")
        val secondHelper = if (sensor) getString(R.string.y_coordinate) else firstHelper
        firstProtocol.setHint(getString(if (sensor) R.string.sensor_value else R.string.pid))
        secondProtocol.setHint(getString(if (sensor) R.string.pressure else R.string.vid))
        firstProtocol.setHelperText(secondHelper)
        secondProtocol.setHelperText(firstHelper)
        secondParameter.setInputType(if (sensor) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER)
        // Sensor values may need up to ten digits, the two-byte fields five.
        firstProtocol.counterMaxLength = if (sensor) 10 else 5

        // Each branch sets the visible fields, the third field's hint and length and a
        // placeholder; types 4, 6 and 8 keep the counter limit that was set before.
        when (mode) {
            0 -> {
                firstProtocol.visibility = View.GONE
                secondProtocol.visibility = View.GONE
                thirdProtocol.hint = getString(R.string.eddystone_with_the_frame_size_of_12)
                thirdProtocol.counterMaxLength = 12
                // Type 0 replaces default-looking text with the value VendorLookup derives from
                // the connection's address.
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText(VendorLookup.lookup(devDispatcher.getAddress()))
                }
            }
            1 -> {
                firstProtocol.visibility = View.VISIBLE
                secondProtocol.visibility = View.VISIBLE
                thirdProtocol.hint = getString(R.string.ibeacon_with_the_frame_size_of_32)
                thirdProtocol.counterMaxLength = 32
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("AABBCCDDEEFF00010203040506070809")
                }
                if (secondParameter.text!!.isEmpty()) {
                    secondParameter.setText("1000")
                }
                if (firstParameter.text!!.isEmpty()) {
                    firstParameter.setText("2000")
                }
                // Types 1 and 8 return early; nothing follows the when, so the other branches end
                // the same way.
                return
            }
            2 -> {
                firstProtocol.visibility = View.VISIBLE
                secondProtocol.visibility = View.VISIBLE
                thirdProtocol.hint = getString(R.string.altbeacon_with_the_frame_size_of_32)
                thirdProtocol.counterMaxLength = 32
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("AABBCCDDEEFF00010203040506070809")
                }
                if (secondParameter.text!!.isEmpty()) {
                    secondParameter.setText("1000")
                }
                if (firstParameter.text!!.isEmpty()) {
                    firstParameter.setText("2000")
                }
            }
            3 -> {
                firstProtocol.visibility = View.GONE
                secondProtocol.visibility = View.GONE
                thirdProtocol.hint = getString(R.string.eddystone_with_the_frame_size_of_32)
                thirdProtocol.counterMaxLength = 32
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("AABBCCDDEEFF00010203040506070809")
                }
            }
            4 -> {
                firstProtocol.visibility = View.GONE
                secondProtocol.visibility = View.GONE
                thirdProtocol.hint = getString(R.string.url_with_the_frame_size_of_32)
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("http://www.device-maker.example/")
                }
            }
            5 -> {
                firstProtocol.visibility = View.GONE
                secondProtocol.visibility = View.GONE
                thirdProtocol.hint = getString(R.string.eddystone_with_the_frame_size_of_16)
                thirdProtocol.counterMaxLength = 16
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("AABBCCDDEEFF0001")
                }
            }
            // Type 6 only hides fields; its third field was already hidden above, and buildConfig
            // ignores all its fields.
            6 -> {
                firstProtocol.visibility = View.GONE
                secondProtocol.visibility = View.GONE
            }
            7 -> {
                firstProtocol.visibility = View.GONE
                secondProtocol.visibility = View.GONE
                // Column 1 is labelled as the major part and column 2 as the minor part, matching
                // the upper and lower words that bindConfig and buildConfig use.
                thirdProtocol.hint = getString(
                    if (column == 1)
                        R.string.ten_thousandth_of_major
                    else
                        R.string.ten_thousandth_of_minor
                )
                thirdProtocol.counterMaxLength = 4
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("1234")
                }
            }
            // All four sensor fields are seeded with "0" when empty or default, so buildConfig can
            // parse them without the user filling each one.
            8 -> {
                firstProtocol.visibility = View.VISIBLE
                secondProtocol.visibility = View.VISIBLE
                thirdProtocol.hint = getString(R.string.value)
                fourthProtocol.helperText = getString(R.string.sensor_emulation)
                fourthProtocol.hint = getString(R.string.humidity)
                if (isDefaultValue(thirdParameter.text!!.toString())) {
                    thirdParameter.setText("0")
                }
                if (isDefaultValue(fourthParameter.text.toString())) {
                    fourthParameter.setText("0")
                }
                if (secondParameter.text!!.isEmpty()) {
                    secondParameter.setText("0")
                }
                if (firstParameter.text!!.isEmpty()) {
                    firstParameter.setText("0")
                }
                return
            }
        }
    }

    /**
     * Sets the picker range, its listener and the helper range for the per-slot period, all from
     * the firmware flag in deviceInfo. Sub-mode 3 turns the first label back on with a different
     * text.
     */
    private fun updateCountPicker(oneOnly: Boolean, mode: Int) {
        binding.secondLabel.text =
            if (oneOnly) getString(R.string.transmission_count) else getString(R.string.beacons_count)
        if (mode == 3) {
            binding.firstLabel.visibility = View.VISIBLE
            binding.firstLabel.setText(R.string.offset_to_the_second_thermistor)
        }
        // A null deviceInfo counts as the older model.
        val model = deviceInfo?.isAdm32To37WithNewFirmware ?: false
        if (model) {
            binding.numberPicker.minValue = 0
            binding.numberPicker.maxValue = 11
            binding.numberPicker.displayedValues = context?.resources?.getStringArray(R.array.all_beacons_count)
        } else {
            binding.numberPicker.minValue = 1
            binding.numberPicker.maxValue = 10
        }
        binding.numberPicker.setOnValueChangedListener {
            _, _, newValue -> onCountChanged(model, newValue)
        }
        // Lower bound for the helper range. New firmware: broadcastCount raised to at least 2, so
        // 0 gives 2 and 5 gives 5. Older model: broadcastCount plus 1, so 5 gives 6. The upper
        // bound is always 600.
        var value = if (model) if (beaconSettings!!.broadcastCount >= 2)
            beaconSettings!!.broadcastCount else 2
        else
            beaconSettings!!.broadcastCount + 1
        val helper = getString(R.string.value_range,
            value,
            600,
            getString(R.string.second_beacon_time_offset))
        binding.secondInputLayout.helperText = helper
        binding.firstInputLayout.helperText = helper
    }

    /**
     * Recomputes the helper range whenever the picker moves, with the same rule as
     * updateCountPicker. Example: old model, new value 3 gives a range of 4 to 600.
     */
    private fun onCountChanged(hasInternalModel: Boolean, newValue: Int) {
        var value = newValue
        if (hasInternalModel) {
            if (value < 2) {
                value = 2
            }
        } else {
            ++value
        }
        val helper = getString(R.string.value_range,
            value,
            600,
            getString(R.string.second_beacon_time_offset))
        binding.firstInputLayout.helperText = helper
        binding.secondInputLayout.helperText = helper
    }

    /**
     * Fills one slot's fields from a device BeaconData. The packet type selects the spinner
     * position and the cast in each branch.
     */
    private fun bindConfig(config: BeaconData) {
        val oneOnly = workMode!!.subMode == 0 || workMode!!.subMode == 3
        val bt5 = workMode!!.subMode == 2
        val packet = config.packet
        val type = packet.type
        var position = config.index
        // Two-beacon modes show the slots swapped
        if (!oneOnly) {
            // In two-slot sub-modes slot 1 goes to the second column and slot 2 to the first;
            // buildConfig applies the same swap, so reading and saving agree.
            position = if (position == 1) 2 else 1
        }
        val firstParameter = if (position == 1) binding.input7 else binding.input8
        val secondParameter = if (position == 1) binding.input5 else binding.input6
        val thirdParameter = if (position == 1) binding.input9 else binding.input10
        val fourthParameter = if (position == 1) binding.dateInput else binding.noteInput
        val protocol= if (position == 1) binding.firstSpinner else binding.secondSpinner
        // The spinner listener set earlier in updateViews reacts by running applyMode, which
        // changes only empty or placeholder text.
        protocol.setSelection(type)
        // The period is shown only in sub-mode 2 and is clamped to 2..600. Example: 1000 shows
        // 600, 0 shows 2.
        if (bt5) {
            val interval = if (position == 1) binding.titleInput else binding.amountInput
            val intervalValue = config.period
            val finalValue : Short =
                if (intervalValue > 600)
                    600
                else if (intervalValue < 2)
                    2
                else
                    intervalValue.toShort()
            interval.setText(finalValue.toString())
        }
        when (type) {
            0 -> {
                val eddystone = packet as TextPacket
                thirdParameter.setText(eddystone.text)
            }
            1 -> {
                val ibeacon = packet as HexValuePacket
                thirdParameter.setText(ibeacon.hexId)
                secondParameter.setText(ibeacon.secondCode)
                firstParameter.setText(ibeacon.firstCode)
            }
            2 -> {
                val eddystone = packet as HexParamPacket
                thirdParameter.setText(eddystone.hexId)
                secondParameter.setText(eddystone.secondCode)
                firstParameter.setText(eddystone.firstCode)
            }
            3 -> {
                val uid = packet as UidPacket
                thirdParameter.setText(uid.uid)
            }
            4 -> {
                val uri = packet as UriPacket
                thirdParameter.setText(uri.url)
            }
            5 -> {
                val id = packet as IdPacket
                thirdParameter.setText(id.id)
            }

            // Type 6 has no branch, so its fields keep whatever they held. For type 7 a device
            // word of "0" shows the placeholder "1234" instead.
            7 -> {
                val info = packet as DeviceInfoPacket
                val lower = if (position == 1) info.upperWord else info.lowerWord
                val id:String = if (lower != "0") lower else "1234"
                thirdParameter.setText(id)
            }

            // Pressure goes to the second field, humidity to the first and the coordinates to the
            // third and fourth, each coordinate with six decimals.
            8 -> {
                val info = packet as SensorPacket
                secondParameter.setText(info.shortReading.toString())
                firstParameter.setText(info.intReading.toString())
                thirdParameter.setText(NumberFormatter.format(info.floatX, 6))
                fourthParameter.setText(NumberFormatter.format(info.floatY, 6))
            }
        }
    }

    /**
     * Hides the form behind a progress indicator until the first combined state arrives; it is
     * also called again after a failed save.
     */
    override fun loadContent() {
        binding.root.visibility = View.GONE
        (requireActivity() as ProgressBarProviderActivity).showProgress()
        // combineLatest emits only after all four streams have emitted at least once, then again
        // on every later emission of any of them, and each emission rebuilds the form.
        var stateStream: Observable<BeaconModeState> = Observable.combineLatest(configuration.observeBaseSettings(),
            configuration.observeWorkMode(),
            configuration.observeSignalLevel(),
            configuration.observeBeaconData(),
            ConfigStateCombiner)
        // The status read comes first so deviceInfo is set before the first state reaches
        // updateViews.
        val disp = configuration.getStatus().toObservable().flatMap(object : Function<DeviceInfo, ObservableSource<BeaconModeState>> {
            override fun apply(t: DeviceInfo): ObservableSource<BeaconModeState> {
                deviceInfo = t;
                return stateStream
            }
        }).subscribe(object : Consumer<BeaconModeState> {
            // Stores every part of the state before updateViews, which reads all of them.
            override fun accept(it: BeaconModeState) {
                (requireActivity() as ProgressBarProviderActivity).hideProgress()
                binding.root.visibility = View.VISIBLE
                Logger.log(this@BeaconModeFragment, "Beacon mode fragment loaded")
                beaconSettings = it.baseSettings
                workMode = it.adM34WorkMode
                groupId = it.calibratedRssi
                beaconConfigs = it.beaconConfigs
                updateViews()
            }
        }, object : Consumer<Throwable>{
            override fun accept(it: Throwable) {
                onLoadError()
            }

        })
        // Kept in disposables so onDestroyView or the next save stops it.
        disposables.add(disp)
    }

    /**
     * Any load error, including a non-Success outcome from the combiner, leaves the screen after
     * the message.
     */
    private fun onLoadError() {
        (requireActivity() as ProgressBarProviderActivity).hideProgress()
        MessageUtils.showSnackbar(R.string.communication_error, requireView())
        popBackStack()
    }

    /**
     * Turns one slot's form column into BeaconData, or returns null after marking the offending
     * field. The config number is the slot written to the device; the column read is the same slot
     * in one-slot mode and the other column otherwise.
     */
    private fun buildConfig(config: Int, oneOnly: Boolean): BeaconData? {
        // Example: config 1 in a two-slot sub-mode reads the second column, matching where
        // bindConfig showed slot 1.
        val value = if (oneOnly)
            config
        else
            if (config == 1) 2 else 1
        val protocol= if (value == 1) binding.firstSpinner else binding.secondSpinner
        val firstProtocol = if (value == 1) binding.seventhInputLayout else binding.eighthInputLayout
        val secondProtocol= if (value == 1) binding.fifthInputLayout else binding.sixthInputLayout
        val thirdProtocol= if (value == 1) binding.ninthInputLayout else binding.tenthInputLayout
        val fourthProtocol= if (value == 1) binding.thirdInputLayout else binding.fourthInputLayout
        val interval = if (value == 1) binding.titleInput else binding.amountInput
        val firstParameter = if (value == 1) binding.input7 else binding.input8
        val secondParameter = if (value == 1) binding.input5 else binding.input6
        val thirdParameter = if (value == 1) binding.input9 else binding.input10
        val fourthParameter = if (value == 1) binding.dateInput else binding.noteInput
        // The period defaults to 30 outside sub-mode 2, where no period field is read.
        var intervalValue : Int = 30
        // Out-of-range and non-numeric periods get different messages on the slot's period field.
        if (workMode!!.subMode == 2) {
            try {
                intervalValue = interval.text.toString().toInt()
                if (intervalValue > 600 || intervalValue < 2) {
                    MessageHelper.showFieldError(
                        if (value == 1) binding.firstInputLayout else binding.secondInputLayout,
                        R.string.err_fix_field
                    )
                    return null
                }
            } catch (e: NumberFormatException) {
                val i = if (value == 1) binding.firstInputLayout else binding.secondInputLayout
                MessageHelper.showFieldError(i, R.string.invalid_bt5_period_value)
                return null
            }
        }
        val first = firstParameter.text.toString()
        val second = secondParameter.text.toString()
        val third = thirdParameter.text.toString()
        val fourth = fourthParameter.text.toString()
        // Type 6 carries no user data, so it skips every field check.
        when (protocol.selectedItemPosition) {
            6 -> {
                return BeaconData(config,
                    StatusPacket(1.toByte(), 1.toByte()),
                    intervalValue.toInt())
            }
        }
        // After the type 6 case, every other type needs the third field.
        if (third.isEmpty()) {
            MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
            return null
        }
        // Types 0, 1, 2, 3 and 5 need hex in the third field; the two port checks only matter for
        // types 1 and 2, where applyMode shows those fields.
        if (protocol.selectedItemPosition != 4 && protocol.selectedItemPosition != 7 && protocol.selectedItemPosition != 8) {
            if (!ByteCodec.isHex(third)) {
                MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                return null
            }

            // Checked only while the field is shown
            if (secondProtocol.visibility == View.VISIBLE && isInvalidPort(second)) {
                MessageHelper.showFieldError(secondProtocol, R.string.err_fix_field)
                return null
            }

            // Checked only while the field is shown
            if (firstProtocol.visibility == View.VISIBLE && isInvalidPort(first)) {
                MessageHelper.showFieldError(firstProtocol, R.string.err_fix_field)
                return null
            }
        }
        // Checks the exact hex length each format needs and decodes it into a byte array of half
        // that length.
        when (protocol.selectedItemPosition) {
            0 -> {
                if (third.length != 12) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    return null
                }
                // The last argument is 0x37 when the device type is ADM37 and 0x34 for any other
                // or unknown device.
                return BeaconData(
                    config,
                    TextPacket(
                        third, groupId,
                        if (deviceInfo?.deviceType === AdmModel.ADM37) 0x37 else 0x34
                    ), intervalValue.toInt()
                )
            }
            1 -> {
                if (third.length != 32) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    return null
                }
                // 32 hex characters decode into 16 bytes. The second field becomes the major bytes
                // and the first the minor bytes, each padded to four hex digits. Example: second
                // "1000" becomes 03 e8.
                val id = ByteArray(16)
                ByteCodec.decodeHex(third, id)
                val major = ByteArray(2)
                ByteCodec.decodeHex(toHexPadded(second), major)
                val minor = ByteArray(2)
                ByteCodec.decodeHex(toHexPadded(first), minor)
                val packet =
                    HexValuePacket(id, major, minor, groupId)
                return BeaconData(config, packet, intervalValue.toInt())
            }
            2 -> {
                if (third.length != 32) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    return null
                }
                val id = ByteArray(16)
                ByteCodec.decodeHex(third, id)
                val major = ByteArray(2)
                ByteCodec.decodeHex(toHexPadded(second), major)
                val minor = ByteArray(2)
                ByteCodec.decodeHex(toHexPadded(first), minor)
                val packet =
                    HexParamPacket(id, major, minor, groupId)
                return BeaconData(config, packet, intervalValue.toInt())
            }
            // Type 3 takes 32 hex characters into 16 bytes, type 5 takes 16 into 8.
            3 -> {
                if (third.length != 32) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    return null
                }
                val data = ByteArray(16)
                ByteCodec.decodeHex(third, data)
                val uid = UidPacket(data, groupId)
                return BeaconData(config, uid, intervalValue.toInt())
            }
            4 -> {
                // PacketParser.encodeUri decides whether the URL can be encoded; a null result
                // marks the field.
                val encoded = PacketParser.encodeUri(third)
                if (encoded != null) {
                    return BeaconData(
                        config,
                        UriPacket(encoded, groupId),
                        intervalValue.toInt()
                    )
                }
                MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                return null
            }
            5 -> {
                if (third.length != 16) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    return null
                }
                val id = ByteArray(8)
                ByteCodec.decodeHex(third, id)
                val packet = IdPacket(id, groupId)
                return BeaconData(config, packet, intervalValue.toInt())
            }
            // Accepts 1 to 9999 with at most four characters; a parse failure is caught, marks the
            // field and ends in the null return at the bottom.
            7 -> {
                if (third.length > 4) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    return null
                }
                try {
                    // With at most four characters the number always fits a Short, so the range
                    // test decides validity.
                    val number = third.toInt().toShort()
                    if (number > 9999 || number < 1) {
                        MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                        return null
                    }
                    // The number goes to the upper word for column 1 and to the lower word
                    // otherwise, matching how bindConfig reads them.
                    val packet = if (value == 1)
                        DeviceInfoPacket(0.toByte(),
                            number, 0.toShort())
                    else DeviceInfoPacket(0.toByte(),
                        0.toShort(), number)
                    return BeaconData(config, packet, intervalValue.toInt())
                } catch (e: Throwable) {
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                }
            }
            // Validates latitude in -90..90 and longitude in -180..180, then pressure and a
            // non-negative humidity.
            8 -> {
                try {
                    // Commas become dots so locale-style input parses. Example: "55,75" gives
                    // 55.75.
                    val x = third.replace(',', '.').toFloat()
                    if (x > 90 || x < -90) {
                        MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                        return null
                    }
                    val y = fourth.replace(',', '.').toFloat()
                    if (y > 180 || y < -180) {
                        MessageHelper.showFieldError(fourthProtocol, R.string.err_fix_field)
                        return null
                    }
                    // An empty pressure counts as 0; text outside the Short range throws and is
                    // caught below.
                    val p = if (second.isEmpty()) 0.toShort() else second.toShort()
                    if (p > 32767 || p < -32768) {
                        MessageHelper.showFieldError(secondProtocol, R.string.err_fix_field)
                        return null
                    }
                    // Humidity must be a whole number; a decimal or empty value throws.
                    val h = first.toInt()
                    if (h < 0) {
                        MessageHelper.showFieldError(firstProtocol, R.string.err_fix_field)
                        return null
                    }
                    val packet = SensorPacket(x, y, p, h)
                    return BeaconData(config, packet, intervalValue.toInt())
                } catch (e: Throwable) {
                    // A parse failure can come from any of the four fields, so all four are
                    // marked.
                    MessageHelper.showFieldError(thirdProtocol, R.string.err_fix_field)
                    MessageHelper.showFieldError(fourthProtocol, R.string.err_fix_field)
                    MessageHelper.showFieldError(firstProtocol, R.string.err_fix_field)
                    MessageHelper.showFieldError(secondProtocol, R.string.err_fix_field)
                }
            }
        }
        // Reached after the type 7 or type 8 catch blocks, or for a spinner position that has no
        // branch.
        return null
    }
}
