/*
 * Lets the user view and change how a beacon relays: which relay slots are shown, each slot's mode
 * and transmit period, the silent period, the target address and an optional encryption key.
 * loadContent first reads the device status, then combines four configuration streams into one
 * RelayScreenConfigs; each result fills the fields below and calls setupForm, which shapes the
 * form by workMode.subMode and firmware. onSave validates the inputs, builds one or two
 * AdmConfigDto through buildConfig, asks for confirmation when a slot uses the "se" command, and
 * performSave writes the silent period, key and relay data in sequence. A QR scan launched from
 * the help button fills the address and key fields. All subscriptions sit in one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.telmefen.adm_ble_configurator.ui.settings.adm34

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import config.AdmConfigDto
import app.command.info.BaseSettings
import com.telmefen.adm_ble_configurator.R
import com.telmefen.uicommon.camera.CameraActivity
import app.ui.binding.ConnectionFormBinding
import app.device2.BeaconConfiguration
import app.device2.DeviceInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function4
import javax.inject.Inject
import ble.broadcast.RelayCommandBuilder
import app.ui.MessageUtils
import app.model.WorkMode
import app.navigation.MessageHelper
import app.navigation.popBackStack
import app.result.Outcome
import app.result.Success
import app.settings.adm34.RelayScreenConfigs
import terminal.ui.AlertDialogBuilder
import terminal.ui.NoOpTerminalViewModel
import terminal.ui.TerminalCallbacks
import app.util2.CompletableUtils

/**
 * Screen state lives in the lateinit fields below, which stay unset until loadContent's first
 * successful emission; setupForm, buildConfig and performSave read them and would throw if reached
 * earlier.
 */
class RelayModeFragment : RelayModeFragmentBase<ConnectionFormBinding, NoOpTerminalViewModel>(true) {

    /**
     * Registered in onAttach because AndroidX requires result launchers to be registered before
     * the fragment is created; it is launched by the help button in setupForm.
     */
    private lateinit var qrCodeActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Source of every read in loadContent and target of every write in performSave.
     */
    @Inject
    lateinit var configuration: BeaconConfiguration

    /**
     * Set from getStatus in loadContent before the configs arrive; while it is null, the firmware
     * checks compare against true and so take the older-device branch.
     */
    private var deviceInfo: DeviceInfo? = null

    private lateinit var beaconSettings: BaseSettings
    private lateinit var workMode: WorkMode
    private lateinit var configs: Array<AdmConfigDto>
    /**
     * Key read from the device; when it is null, setupForm leaves the key field as it is. onSave
     * uses its own local of the same name for the key it writes.
     */
    private var encryptKey: String? = null

    /**
     * Holds the load and save subscriptions; clear() disposes them but keeps the container usable
     * for later adds if the view is recreated.
     */
    private val disposables = CompositeDisposable()

    companion object {}

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When the result carries no Intent, the callback returns early and neither field changes.
        qrCodeActivityLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                val data = result.data ?: return@registerForActivityResult

                // A missing key extra falls back to RelayCommandBuilder.DEFAULT_KEY_HEX, while a
                // missing address is passed on as null.
                val address = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS")
                val encryptKey = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ENCRYPTION_KEY")
                val key = encryptKey ?: RelayCommandBuilder.DEFAULT_KEY_HEX

                binding.addressInput.setAddress(address)
                binding.encryptionKeyInput.setKey(key)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Disposing here stops a pending load or save from delivering callbacks that touch the
        // binding after the view is gone.
        disposables.clear()
    }

    /**
     * Combiner for loadContent's combineLatest, with positions fixed as base settings, work mode,
     * encryption key and relay configs, matching the order of the observe calls. Any non-Success
     * result throws, which Rx delivers as onError and so leads to onLoadFailed. The casts assume
     * each Success holds the type its position names.
     */
    private object ConfigsCombiner : Function4<Outcome<*>, Outcome<*>, Outcome<*>, Outcome<*>, RelayScreenConfigs> {
        override fun apply(
            result1: Outcome<*>,
            result2: Outcome<*>,
            result3: Outcome<*>,
            result4: Outcome<*>
        ): RelayScreenConfigs {
            if (result1 !is Success<*> || result2 !is Success<*> || result3 !is Success<*> || result4 !is Success<*>)
                throw IllegalArgumentException("Failed to read configs")

            return RelayScreenConfigs(
                result1.value as BaseSettings,
                result2.value as WorkMode,
                result3.value as String,
                result4.value as Array<AdmConfigDto>
            )
        }
    }

    /**
     * Completion handler for performSave. True means the whole write chain finished and the screen
     * closes. False restores the form hidden by performSave and shows the failure message, leaving
     * the entered values in place for another try.
     */
    private fun updateState(loaded: Boolean) {
        if (loaded) {
            // Pop back after settings saved
            popBackStack()
        } else {
            binding.scrollView.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE

            MessageUtils.showSnackbar(R.string.msg_failed_set_settings, requireView())
        }
    }

    /**
     * Needs workMode, beaconSettings, configs and deviceInfo already set by loadContent.
     */
    private fun setupForm() {
        binding.helpButton.setOnClickListener {
            val intent = Intent(requireContext(), CameraActivity::class.java)
            qrCodeActivityLauncher.launch(intent)
        }

        // subMode 0 hides the third group and labelE and shows the fourth. subMode 2 shows the
        // first, second and third groups and hides the fourth. Any other value shows the third and
        // fourth groups and hides the first and second.
        val isRelaySingle = workMode.subMode == 0
        val isRelayMix = workMode.subMode == 2

        binding.thirdGroup.visibility = if (isRelaySingle) View.GONE else View.VISIBLE
        binding.labelE.visibility = if (isRelaySingle) View.GONE else View.VISIBLE

        binding.fourthGroup.visibility = if (isRelayMix) View.GONE else View.VISIBLE

        binding.firstGroup.visibility = if (isRelayMix) View.VISIBLE else View.GONE
        binding.secondGroup.visibility = if (isRelayMix) View.VISIBLE else View.GONE

        binding.labelF.text = getString(if (isRelaySingle) R.string.label_f_single else R.string.label_f_mix)
        binding.labelI.text = getString(R.string.label_i)

        // Newer firmware gets a picker of 0..11 labelled from tty_list; otherwise the picker shows
        // plain numbers 1..10.
        val isAdm32Or34Or35Or37 = deviceInfo?.isAdm32To37WithNewFirmware == true

        if (isAdm32Or34Or35Or37) {
            binding.portPicker.minValue = 0
            binding.portPicker.maxValue = 11

            binding.portPicker.displayedValues = context?.resources?.getStringArray(R.array.tty_list)
        } else {
            binding.portPicker.minValue = 1
            binding.portPicker.maxValue = 10
        }

        // Recomputes the helper hint from the picked value. On newer firmware the shown minimum is
        // the value raised to at least 2 (0 gives 2, 5 gives 5); otherwise it is the value plus
        // one (5 gives 6). Both period layouts get the same hint, with 600 as the upper bound.
        binding.portPicker.setOnValueChangedListener { _, _, newVal ->
            var v = newVal
            val minV = if (isAdm32Or34Or35Or37) {
                if (v < 2) {
                    v = 2
                }
                v
            } else {
                v + 1
            }

            val hint = getString(
                R.string.hint_f_mix, minV,
                600,
                getString(R.string.text_non_encrypted)
            )
            binding.nameLayout.helperText = hint
            binding.portLayout.helperText = hint
        }

        // Applies the same rule once to the stored silentPeriod, so the hint is correct before the
        // picker is touched; for example, silentPeriod 1 on newer firmware shows 2.
        val minVal = if (isAdm32Or34Or35Or37) {
            var v = beaconSettings.silentPeriod
            if (v < 2) {
                v = 2
            }
            v
        } else {
            beaconSettings.silentPeriod + 1
        }

        val hint = getString(
            R.string.hint_f_mix, minVal,
            600,
            getString(R.string.text_non_encrypted)
        )
        binding.nameLayout.helperText = hint
        binding.portLayout.helperText = hint

        // Set the spinners adapter (it's always the same)
        val adapter1 =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.relay_modes,
                R.layout.item_spinner
            )

        // A second adapter over the same array, so each spinner holds its own adapter instance.
        val adapter2 =
            ArrayAdapter.createFromResource(
                requireContext(),
                R.array.relay_modes,
                R.layout.item_spinner
            )

        adapter1.setDropDownViewResource(R.layout.item_spinner_dropdown)
        adapter2.setDropDownViewResource(R.layout.item_spinner_dropdown)

        binding.typeSpinner.adapter = adapter1
        binding.modeSpinner.adapter = adapter2

        // Enlarges the type spinner's prompt text by a factor of 1.25 and reuses it as the mode
        // spinner's prompt.
        val prompt = SpannableString(binding.typeSpinner.prompt)
        prompt.setSpan(RelativeSizeSpan(1.25f), 0, prompt.length, 0)

        binding.typeSpinner.prompt = prompt
        binding.modeSpinner.prompt = prompt

        // Set on click listeners
        binding.saveButton.setOnClickListener { onSave() }

        // Set UI parameters
        binding.portPicker.value = beaconSettings.silentPeriod

        // The address is kept as "XX:XX:XX:XX:XX:XX", 17 characters. substring throws if the
        // text is shorter than that.
        val addr = configs[0].address.substring(0, 17)
        binding.addressInput.setAddress(addr)

        // A null key from the device leaves the key field unchanged.
        encryptKey?.let {
            binding.encryptionKeyInput.setKey(it)
        }

        // Fill relays configs
        fillRelayFields(configs[0], isRelayMix, isRelaySingle)

        // Every mode but single also fills a slot from configs[1], so the array must then hold at
        // least two entries. Passing false makes fillRelayFields apply the same slot swap it used
        // for configs[0].
        if (!isRelaySingle) {
            fillRelayFields(configs[1], isRelayMix, false)
        }
    }

    /**
     * Runs on any load error, including a failed read reported through ConfigsCombiner. It hides
     * the activity progress, reports the failure and leaves the screen.
     */
    private fun onLoadFailed() {
        (requireActivity() as TerminalCallbacks).hideProgress()

        MessageUtils.showSnackbar(
            R.string.msg_failed_load_settings, requireView()
        )

        popBackStack()
    }

    /**
     * Writes one stored relay config into the spinner and period input for its slot. The view
     * mapping matches buildConfig's, so a config loaded into a pair of views is read back from the
     * same pair.
     */
    private fun fillRelayFields(config: AdmConfigDto, isRelayMix: Boolean, isRelaySingle: Boolean) {
        var type = config.type.toInt()

        // Outside single mode relay 1 is shown in the second group and vice versa
        if (!isRelaySingle) {
            // Outside single mode, type 1 goes to the mode spinner and port input, while type 2 or
            // any other value goes to the type spinner and name input. In single mode, type 1
            // keeps the type spinner and any other type goes to the mode spinner.
            type =
                if (type == 1) {
                    2
                } else {
                    1
                }
        }

        val modeSpinner: AdapterView<*> =
            if (type == 1) {
                binding.typeSpinner
            } else {
                binding.modeSpinner
            }

        val preview: TextView =
            if (type == 1) {
                binding.nameInput
            } else {
                binding.portInput
            }

        // "se" is shown as spinner position 2; any other command selects the position given by
        // channel, which buildConfig turns back into the mode value sent with "sr".
        val s = config.relayCommand
        if (s == "se") {
            modeSpinner.setSelection(2)

        } else {
            modeSpinner.setSelection(config.channel.toInt())
        }

        // The period input is filled only in mix mode. For example, index 700 shows 600, 0 shows 2
        // and 45 shows 45.
        if (isRelayMix) {
            // Set period, clamped to 2..600
            val intentSec =
                if (config.index > 600) {
                    600
                } else if (config.index < 2) {
                    2
                } else {
                    config.index
                }

            preview.text = intentSec.toString()
        }
    }

    /**
     * Reads one slot's config back from the form, or returns null after marking the field in
     * error. The slot number is written into the DTO, and the views are chosen by the same swap
     * fillRelayFields uses, so in non-single modes slot 1 reads the mode spinner and port input.
     */
    private fun buildConfig(slot: Int, address: String): AdmConfigDto? {
        val type: Int = if (workMode.subMode == 0) {
            slot
        } else if (slot == 1) {
            2
        } else {
            1
        }

        val modeSpinner: AdapterView<*> =
            if (type == 1) binding.typeSpinner else binding.modeSpinner
        val preview =
            if (type == 1) binding.nameInput else binding.portInput

        val mode = modeSpinner.selectedItemPosition

        // Spinner position 2 becomes command "se" with mode value 0; any other position becomes
        // "sr" with the position as the mode value. For example, position 1 gives ("sr", 1) and
        // position 2 gives ("se", 0).
        val command =
            if (mode == 2) {
                "se"
            } else {
                "sr"
            }

        val modeVal = if (mode == 2) {
            0
        } else {
            mode
        }

        // Relay transmitting period
        var v = 30

        // Outside mix mode every config gets a period of 30. In mix mode the text must parse and
        // lie in 2..600: "601" or "1" shows the range error, "abc" or an empty field shows the
        // invalid-input error, and null stops onSave.
        if (workMode.subMode == 2) {
            try {
                v = preview.text.toString().toInt()
                if (v > 600 || v < 2) {
                    val layout =
                        if (type == 1) binding.nameLayout else binding.portLayout
                    MessageHelper.showFieldError(layout, R.string.msg_error_period_range)

                    return null

                }
            } catch (nfe: NumberFormatException) {
                val layout =
                    if (type == 1) binding.nameLayout else binding.portLayout
                MessageHelper.showFieldError(layout, R.string.msg_invalid_input)

                return null

            }
        }

        // v fits in a Short here because it is either 30 or a value in 2..600.
        return AdmConfigDto(slot, command, modeVal, v.toShort(), address)
    }

    /**
     * Writes the prepared settings to the device and reports the outcome through updateState. The
     * first parameter, address, receives onSave's validated encryption key, or null when the key
     * field was empty; the relay address travels inside the configs.
     */
    private fun performSave(
        address: String?,
        config1: AdmConfigDto,
        config2: AdmConfigDto?
    ) {
        // Show the progress indicator and hide the scrollview
        binding.scrollView.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE

        val value: Int

        // In mix mode the silent period written is a fixed 2 on newer firmware and 1 otherwise,
        // ignoring the picker. In every other mode it is the picker's raw value.
        if (workMode.subMode == 2) {
            value = if (deviceInfo?.isAdm32To37WithNewFirmware == true) {
                2
            } else {
                1
            }

        } else {
            value = binding.portPicker.value
        }

        // Each andThen step starts only after the previous one completes, so the order is silent
        // period, key, first relay, second relay. A failure ends the chain and reaches the error
        // callback.
        var observable = configuration.setSilentPeriod(value)

        if (address != null) {
            observable = observable.andThen(configuration.setEncryptionKey(address))
        }

        observable = observable.andThen(configuration.setRelayData(config1))

        if (config2 != null) {
            observable = observable.andThen(configuration.setRelayData(config2))
        }

        // Done, save the settings
        val disposable =
            CompletableUtils.subscribeCompletableWith(
                observable,
                { updateState(true) },
                { updateState(false) }
            )

        disposables.add(disposable)
    }

    /**
     * Save entry point for both the save button and the toolbar action. Each validation step shows
     * its own error and returns without writing anything.
     */
    private fun onSave() {
        // Validate the address first
        val address = binding.addressInput.validateAddress() ?: return

        // Get encryption key and validate it
        val key = binding.encryptionKeyInput.getKey()
        var encryptKey: String? = null

        // An empty key field is allowed and means no key is written; a non-empty one must pass
        // getValidKey.
        if (key.isNotEmpty()) {
            encryptKey = binding.encryptionKeyInput.getValidKey()

            // Encryption key is invalid
            if (encryptKey == null) {
                MessageUtils.showSnackbar(
                    R.string.msg_invalid_encryption_key, requireView()
                )

                return
            }
        }

        // Every mode except single uses a second relay config
        val isSingle = workMode.subMode != 0

        // Build first and second config objects
        val config1 = buildConfig(1, address)
            ?: return

        // isSingle is true for every subMode other than 0, and only then is slot 2 built. If
        // either buildConfig call returns null, the save stops and that field's error stays shown.
        var config2: AdmConfigDto? = null

        if (isSingle) {
            config2 = buildConfig(2, address)
                ?: return

        }

        // Checks whether any built slot uses "se". config2 is null whenever isSingle is false, so
        // only config1 matters then.
        val hasProtected =
            if (isSingle) {
                config1.relayCommand == "se" || config2?.relayCommand == "se"
            } else {
                config1.relayCommand == "se"
            }

        // A slot using "se" requires an explicit OK in a non-cancelable dialog before anything is
        // written. Cancel only dismisses the dialog, leaving the form as it is.
        if (hasProtected) {
            AlertDialogBuilder(requireContext())
                .setTextAndIconResource(R.string.text_warning, R.drawable.ic_warning)
                .setCancelable(false)
                .setMessage(R.string.text_protected_mode)
                .setPositiveButton(R.string.text_button_ok) { dialog, _ ->
                    dialog?.dismiss()

                    performSave(encryptKey, config1, config2)
                }
                .setNegativeButton(R.string.text_button_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        } else {
            performSave(encryptKey, config1, config2)
        }
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this).
     */
    override fun createViewModel(): NoOpTerminalViewModel {
        return ViewModelProvider(this).get(NoOpTerminalViewModel::class.java)
    }

    /**
     * Inflated with attachToParent false, leaving attachment of the view to the fragment
     * machinery.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ConnectionFormBinding {
        return ConnectionFormBinding.inflate(inflater, container, false)
    }

    /**
     * Hides the form and shows activity-level progress until the first combined result arrives.
     * combineLatest emits once all four reads have produced a value, and again whenever any of
     * them emits later. Each emission re-runs setupForm with the newest values.
     */
    override fun loadContent() {
        // Hide the content until configs are loaded
        binding.root.visibility = View.GONE

        // Show progress
        (requireActivity() as TerminalCallbacks).showProgress()

        // Inside we read values and on final combine them to single object
        val singleConfigs = Observable.combineLatest(
            configuration.observeBaseSettings(),
            configuration.observeWorkMode(),
            configuration.observeEncryptionKey(),
            configuration.observeRelayData(),
            ConfigsCombiner
        )

        // The status is read first and stored in deviceInfo, so setupForm's firmware checks can
        // see it; only then is the combined config stream subscribed.
        val disposable =
            configuration.getStatus()
                .flatMapObservable { info ->
                    deviceInfo = info

                    // Read all configs for load all relays configs
                    singleConfigs
                }
                .subscribe(
                    { configs ->
                        (requireActivity() as TerminalCallbacks).hideProgress()

                        // Show content
                        binding.root.visibility = View.VISIBLE

                        // All four fields must be assigned before setupForm reads them; the
                        // lateinit ones would throw if read while unset.
                        beaconSettings = configs.baseSettings
                        workMode = configs.adM34WorkMode
                        encryptKey = configs.encryptKey
                        this.configs = configs.relayConfigs

                        setupForm()
                    },
                    { onLoadFailed() }
                )

        disposables.add(disposable)
    }

    /**
     * Sets the navigation icon to ic_done. The save menu item calls onSave, and the listener
     * returns true for every item id.
     */
    override fun setupToolbar(toolbar: Toolbar) {
        with(toolbar) {
            setNavigationIcon(R.drawable.ic_done)
            inflateMenu(R.menu.menu_relay_mode)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_save -> {
                        onSave()
                    }
                }
                true
            }
        }
    }

    override fun onContentHidden() {
    }
}
