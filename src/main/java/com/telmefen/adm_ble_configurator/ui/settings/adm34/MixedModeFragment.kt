/*
 * Edit screen for the mixed work mode. loadContent reads the device status, then combines six
 * configuration streams into one MixedScreenConfigs, and setupForm fills the spinners, time
 * picker, address, key and period fields from it. onSave validates the form, builds relay and
 * beacon records and writes everything as one ordered Completable chain, popping the screen on
 * success. The QR launcher registered in onCreate fills the address and key from the camera
 * screen. All subscriptions live in one CompositeDisposable that is cleared with the view.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.command.beacon.BeaconData
import app.command.info.BaseSettings
import app.device2.BeaconConfiguration
import app.device2.DeviceInfo
import app.model.WorkMode
import app.navigation.MessageHelper
import app.navigation.popBackStack
import app.result.Outcome
import app.result.Success
import app.settings.adm34.MixedScreenConfigs
import app.ui.MessageUtils
import app.ui.binding.MixedModeBinding
import app.util2.CompletableUtils
import ble.broadcast.RelayCommandBuilder
import ble.gatt.BleConnection
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.telmefen.adm_ble_configurator.R
import com.telmefen.uicommon.camera.CameraActivity
import com.telmefen.uicommon.common_features.EmptyNeoVM
import com.telmefen.uicommon.common_features.ProgressBarProviderActivity
import config.AdmConfigDto
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function6

/**
 * The ADM34 mixed mode (work mode 4): the modes used in the main, moving and standing states,
 * with the relay and beacon settings those modes send.
 */
class MixedModeFragment : MixedModeFragmentBase<MixedModeBinding>(true) {

    /**
     * Set from outside through MixedModeFragmentInjector; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var devDispatcher: BleConnection
    lateinit var configuration: BeaconConfiguration

    private lateinit var qrCodeActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Set on the first successful load. relayViews, beaconInputs and onSave read it, so they
     * depend on that load having finished.
     */
    private lateinit var configs: MixedScreenConfigs
    /**
     * Filled by the status read before the configuration streams are subscribed.
     */
    private var deviceInfo: DeviceInfo? = null
    /**
     * Cleared, not disposed, in onDestroyView, so a recreated view can add new subscriptions to
     * it.
     */
    private val disposables = CompositeDisposable()

    /** The casts follow the source order in loadContent. */
    private object ConfigsCombiner :
        Function6<Outcome<*>, Outcome<*>, Outcome<*>, Outcome<*>, Outcome<*>, Outcome<*>, MixedScreenConfigs> {
        override fun apply(
            settings: Outcome<*>, workMode: Outcome<*>, key: Outcome<*>,
            rssi: Outcome<*>, relays: Outcome<*>, beacons: Outcome<*>
        ): MixedScreenConfigs {
            // Any source that is not a Success throws here. combineLatest then ends the stream
            // with that error, and loadContent's error handler turns it into a snackbar and a pop.
            if (settings !is Success<*> || workMode !is Success<*> || key !is Success<*> ||
                rssi !is Success<*> || relays !is Success<*> || beacons !is Success<*>)
                throw IllegalArgumentException("Failed to read configs")
            // The casts expect each source's value type; a mismatch throws ClassCastException into
            // the same error path.
            return MixedScreenConfigs(
                settings.value as BaseSettings,
                workMode.value as WorkMode,
                key.value as String,
                (rssi.value as Number).toInt(),
                relays.value as Array<AdmConfigDto>,
                beacons.value as Array<BeaconData>
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidX rejects registration once the fragment is past its created state, so it happens
        // here. A result without data changes nothing, and a missing key extra falls back to
        // RelayCommandBuilder.DEFAULT_KEY_HEX.
        qrCodeActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data ?: return@registerForActivityResult
            binding.editMemAddress.setAddress(data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS"))
            binding.editMemKey.setKey(
                data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY")
                    ?: RelayCommandBuilder.DEFAULT_KEY_HEX
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending loads and writes so that none of them touches the binding after the view
        // is gone.
        disposables.clear()
    }

    override fun createViewModel(): EmptyNeoVM = ViewModelProvider(this)[EmptyNeoVM::class.java]

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): MixedModeBinding {
        return MixedModeBinding.inflate(inflater, container, false)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        toolbar.inflateMenu(R.menu.save_item_menu)
        // Any item click counts as handled, but only action_save saves.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_save) onSave()
            true
        }
    }

    override fun loadContent() {
        // The form stays hidden behind the activity's progress bar until the first combined value
        // or an error arrives; the host activity must implement ProgressBarProviderActivity.
        binding.root.visibility = View.GONE
        (requireActivity() as ProgressBarProviderActivity).showProgress()
        // combineLatest emits only after each of the six sources has emitted once, and again
        // whenever any of them emits, so setupForm can run more than once.
        val state = Observable.combineLatest(
            configuration.observeBaseSettings(),
            configuration.observeWorkMode(),
            configuration.observeEncryptionKey(),
            configuration.observeSignalLevel(),
            configuration.observeRelayData(),
            configuration.observeBeaconData(),
            ConfigsCombiner
        )
        // The status is read first so that deviceInfo is set before setupForm chooses the
        // time-picker range.
        disposables.add(
            configuration.getStatus()
                .flatMapObservable { info ->
                    deviceInfo = info
                    state
                }
                .subscribe({
                    (requireActivity() as ProgressBarProviderActivity).hideProgress()
                    binding.root.visibility = View.VISIBLE
                    configs = it
                    setupForm()
                }, {
                    (requireActivity() as ProgressBarProviderActivity).hideProgress()
                    MessageUtils.showSnackbar(R.string.msg_failed_load_settings, requireView())
                    popBackStack()
                })
        )
    }

    private fun setupForm() {
        // One sub-mode per state, in the order main, moving, standing; each one is the selected
        // position of its spinner.
        val subModes = configs.adM34WorkMode.getMixedSubModes()
        val modeSpinners = listOf(binding.spFlags1, binding.spFlags2, binding.spFlags3)
        modeSpinners.forEachIndexed { i, spinner ->
            spinner.adapter = adapter(R.array.mixed_submode_entries)
            spinner.setSelection(subModes[i])
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Any spinner change recomputes the combined value from all three positions
                    // through WorkMode.mixed and shows it.
                    binding.txtBapRegisterValue.text = selectedWorkMode().subMode.toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        binding.txtBapRegisterValue.text = configs.adM34WorkMode.subMode.toString()

        // As on the relay screen: capable devices take positions 0..11, others 1..10.
        if (deviceInfo?.isAdm32To37WithNewFirmware == true) {
            // Only a true flag picks 0..11; false or a null deviceInfo gives 1..10.
            binding.timePicker.minValue = 0
            binding.timePicker.maxValue = 11
        } else {
            binding.timePicker.minValue = 1
            binding.timePicker.maxValue = 10
        }
        // onSave writes the picker's value back as the silent period.
        binding.timePicker.value = configs.baseSettings.silentPeriod

        // Relay 1's address becomes the shown and editable address. This needs at least one relay
        // and an address of at least 17 characters, or the indexing and substring throw.
        val address = configs.relayConfigs[0].address.substring(0, 17)
        binding.txtBapAddressValue.text = address
        binding.txtBapKeyValue.text = configs.encryptKey
        binding.editMemAddress.setAddress(address)
        binding.editMemKey.setKey(configs.encryptKey)
        binding.btnPoint.setOnClickListener {
            qrCodeActivityLauncher.launch(Intent(requireContext(), CameraActivity::class.java))
        }

        // relayViews keeps only as many rows as relays were read, so with one relay only the first
        // row is filled and later saved.
        relayViews().forEachIndexed { i, (spinner, input, _) ->
            val relay = configs.relayConfigs[i]
            spinner.adapter = adapter(R.array.relay_modes)
            // Position 2 stands for the "se" command, as on the relay screen.
            spinner.setSelection(if (relay.relayCommand == "se") 2 else relay.channel)
            // Clamped for display only: a stored 1 shows as 2, and 900 shows as 600.
            input.setText(relay.index.toInt().coerceIn(2, 600).toString())
        }
        // Beacon periods are clamped into 2..600 for display the same way.
        beaconInputs().forEachIndexed { i, (input, _) ->
            input.setText(configs.beaconConfigs[i].period.coerceIn(2, 600).toString())
        }
        // The on-form button saves the same way as the toolbar item.
        binding.equalsButton.setOnClickListener { onSave() }
    }

    private fun adapter(entries: Int): ArrayAdapter<CharSequence> {
        val adapter = ArrayAdapter.createFromResource(requireContext(), entries, R.layout.item_spinner)
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        return adapter
    }

    /** Relay 1 and 2: mode spinner, period field and its layout; as many as the device returned. */
    private fun relayViews(): List<Triple<AppCompatSpinner, TextInputEditText, TextInputLayout>> = listOf(
        Triple(binding.spFlags4, binding.etBit1, binding.tilBapReg1),
        Triple(binding.spFlags5, binding.etBit2, binding.tilBapReg2)
    ).take(configs.relayConfigs.size)

    /** Beacon 1 and 2: period field and its layout. */
    private fun beaconInputs(): List<Pair<TextInputEditText, TextInputLayout>> = listOf(
        binding.etBit3 to binding.tilBapReg3,
        binding.etBit4 to binding.tilBapReg4
    ).take(configs.beaconConfigs.size)

    /**
     * Built from the three current spinner positions, in the order main, moving, standing.
     */
    private fun selectedWorkMode(): WorkMode = WorkMode.mixed(
        binding.spFlags1.selectedItemPosition,
        binding.spFlags2.selectedItemPosition,
        binding.spFlags3.selectedItemPosition
    )

    /** The period in 2..600 s, or null after showing the field's error. */
    private fun period(input: TextInputEditText, layout: TextInputLayout): Int? {
        // Non-numbers get the invalid-input error and numbers outside 2..600 get the range error:
        // "abc" and "1" both give null, while "600" gives 600.
        val value = input.text.toString().toIntOrNull()
        if (value == null) {
            MessageHelper.showFieldError(layout, R.string.msg_invalid_input)
            return null
        }
        if (value < 2 || value > 600) {
            MessageHelper.showFieldError(layout, R.string.msg_error_period_range)
            return null
        }
        return value
    }

    private fun onSave() {
        // A null address ends the save with nothing written.
        val address = binding.editMemAddress.validateAddress() ?: return
        var key: String? = null
        // An empty key field leaves the device's key untouched; a non-empty one must pass
        // getValidKey.
        if (binding.editMemKey.getKey().isNotEmpty()) {
            key = binding.editMemKey.getValidKey()
            if (key == null) {
                MessageUtils.showSnackbar(R.string.msg_invalid_encryption_key, requireView())
                return
            }
        }
        val relays = relayViews().mapIndexed { i, (spinner, input, layout) ->
            val period = period(input, layout) ?: return
            val mode = spinner.selectedItemPosition
            // Position 2 becomes an "se" record with channel 0; any other position becomes an "sr"
            // record whose channel is that position. For example, position 1 on relay 1 gives (1,
            // "sr", 1, period, address).
            AdmConfigDto(i + 1, if (mode == 2) "se" else "sr", if (mode == 2) 0 else mode, period.toShort(), address)
        }
        val beacons = beaconInputs().mapIndexed { i, (input, layout) ->
            configs.beaconConfigs[i].copy(period = period(input, layout) ?: return)
        }

        // The keyboard hides and the progress bar shows until the writes finish or fail.
        binding.keyboard.visibility = View.GONE
        binding.mixedModeProgressBar.visibility = View.VISIBLE
        // andThen runs the writes one after another in this order, and the first failure skips the
        // rest.
        var writes = configuration.setWorkMode(selectedWorkMode(), devDispatcher.getAddress())
            .andThen(configuration.setSilentPeriod(binding.timePicker.value))
        if (key != null) {
            writes = writes.andThen(configuration.setEncryptionKey(key))
        }
        writes = writes
            .andThen(Completable.concat(relays.map { configuration.setRelayData(it) }))
            .andThen(Completable.concat(beacons.map { configuration.setBeaconData(it) }))
        // Success pops the screen; failure brings the form back and shows a snackbar.
        disposables.add(CompletableUtils.subscribeCompletableWith(writes, { popBackStack() }, {
            binding.keyboard.visibility = View.VISIBLE
            binding.mixedModeProgressBar.visibility = View.GONE
            MessageUtils.showSnackbar(R.string.msg_failed_set_settings, requireView())
        }))
    }
}
