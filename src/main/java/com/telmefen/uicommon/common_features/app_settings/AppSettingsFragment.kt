/*
 * Builds the app settings preference screen: it inflates the preference hierarchy, then looks up
 * each preference by key and attaches change or click listeners that forward user actions to a
 * SupportViewModel, open confirmation dialogs, start activities or navigate. Several preferences
 * are shown or hidden depending on whether the app's package name contains a fixed substring. The
 * feedback list preference is stored in a lateinit field so its summary can later be refreshed
 * with the support email. Every lookup uses !!, so each key must exist in the inflated XML, and
 * onCreatePreferences must inflate it before any setup step runs.
 */
package com.telmefen.uicommon.common_features.app_settings

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.navigation.navigate
import app.navigation.popBackStack
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.ResourceStrings
import app.ui.MessageUtils
import app.support.ContactChannel
import app.support.SupportViewModel
import app.util2.Logger2
import com.telmefen.uicommon.custom_preferences.ThemedListPreference
import terminal.ui.AlertDialogBuilder
import java.io.File
import java.util.Locale

class AppSettingsFragment : AppSettingsBaseFragment(true) {

    /**
     * Preference that allow user to chose feedback and help supported channel
     */
    private lateinit var feedBackPreference: ThemedListPreference

    /**
     * ViewModelProvider scoped to this fragment returns the same SupportViewModel instance across
     * configuration changes instead of building a new one.
     */
    override fun createViewModel(): SupportViewModel {
        return ViewModelProvider(this)[SupportViewModel::class.java]
    }

    /**
     * Update feedback preference summary to current email
     */
    override fun updateFeedbackSummary() {
        // Throws UninitializedPropertyAccessException if called before setUpFeedbackPref has
        // assigned feedBackPreference.
        feedBackPreference.setSummary(
            (viewModel as SupportViewModel).getSupportEmail()
        )
    }

    /**
     * Hide preference in the Configurator app
     */
    private fun hideUnlessConfigurator() {
        findPreference<Preference>(getString(ResourceStrings.configuratorHiddenPref))!!.apply {
            // The preference is visible only when the package name does not contain the substring,
            // so the rule is the opposite of the one in showOnlyInConfigurator.
            isVisible = !requireContext().packageName.contains(
                "team.rapo.configurator"
            )
        }
    }

    /**
     * Setup action for Status Calculator
     */
    private fun setUpStatusCalculatorPref() {
        findPreference<Preference>("status_calculator_pref")!!.apply {
            isVisible = requireContext().packageName.contains(
                "team.rapo.configurator"
            )
            // Returning true marks the click as handled, so the preference's default handling is
            // skipped.
            setOnPreferenceClickListener { preference: Preference ->
                // navigate to status calculator
                this@AppSettingsFragment.navigate(ResourceIds.actionStatusCalculator)
                true
            }
        }
    }

    /**
     * Show only in Configurator app
     */
    private fun showOnlyInConfigurator() {
        findPreference<Preference>(getString(ResourceStrings.configuratorOnlyPref))!!.apply {
            // Visible only when the package name contains the substring.
            isVisible = requireContext().packageName.contains(
                "team.rapo.configurator"
            )
        }
    }

    /**
     * Hide list preference in the Configurator app
     */
    private fun hideUnlessConfiguratorList() {
        findPreference<ThemedListPreference>(getString(ResourceStrings.configuratorListPref))!!.apply {
            isVisible = !requireContext().packageName.contains(
                "team.rapo.configurator"
            )
        }
    }

    /**
     * Hide preference in the Configurator app
     */
    private fun hideUnlessConfiguratorItem() {
        findPreference<Preference>(getString(ResourceStrings.configuratorItemPref))!!.apply {
            isVisible = !requireContext().packageName.contains(
                "team.rapo.configurator"
            )
        }
    }

    /**
     * Setup feedback preference. Options are built for the default locale
     */
    private fun setUpFeedbackPref() {
        feedBackPreference = findPreference("feedback_and_help_pref")!!
        // Names and icon ids come from the same default locale, and entries, entryValues and
        // iconResIds are expected to line up index by index.
        val channelNames: Array<String> = ContactChannel.getChannelNames(Locale.getDefault())
        val channelIds: IntArray = ContactChannel.getChannelIds(Locale.getDefault())
        feedBackPreference.apply {
            setItemsResId(LayoutIds.feedbackItemsResId)
            entries = channelNames
            // Entry values equal the display names, so the listener's newValue is the chosen
            // channel name itself.
            entryValues = channelNames
            iconResIds = channelIds
            // Returning false when no intent is built leaves the stored selection unchanged, while
            // true lets the list persist the new choice.
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                // find matched channel
                (viewModel as SupportViewModel).createContactIntent(newValue as String?)?.let {
                    try {
                        startActivity(it)
                    } catch (e: ActivityNotFoundException) {
                        // If no installed app can handle the contact intent, a fixed contacts web
                        // page is opened in a browser instead.
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/en/contacts/"))
                        startActivity(intent)
                    }
                    true
                } ?: run {
                    // not found
                    false
                }
            }
        }
    }

    /**
     * Setup Preview Mode action
     */
    private fun setUpPreviewModePref() {
        findPreference<Preference>("preview_mode_pref")!!.setOnPreferenceClickListener {
            // The dialog only confirms; the scan and the back navigation happen only on the
            // positive button, and the preference click itself always reports handled.
            AlertDialogBuilder(requireContext())
                .setTextAndIconResource(ResourceStrings.previewTitle, DrawableIds.previewIcon)
                .setMessage(ResourceStrings.previewMessage)
                .setPositiveButton(ResourceStrings.positiveButton) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    (viewModel as SupportViewModel).scanDevices()
                    // go back
                    this@AppSettingsFragment.popBackStack()
                }.setNegativeButton(ResourceStrings.negativeButton) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                .create().show()
            true
        }
    }

    /**
     * Setup about section summary
     */
    private fun setUpAboutSummary() {
        findPreference<Preference>("about_app_pref")!!.apply {
            // If the package cannot be found, the summary falls back to "N/A" instead of failing.
            val versionName: String = try {
                requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "N/A"
            }
            // With a label of "Version" and a version name of "2.3", the summary reads "Version:
            // 2.3".
            setSummary(String.format("%s: %s", getString(ResourceStrings.aboutVersionLabel), versionName))
        }
    }

    /**
     * Setup Int prefs
     */
    private fun setUpIntPref() {
        findPreference<ThemedListPreference>(getString(ResourceStrings.intPref))!!.apply {
            onPreferenceChangeListener = Preference.OnPreferenceChangeListener { v: Preference, newValue: Any? ->
                val nightMode = Integer.parseInt(newValue as String)
                val viewModel = viewModel as SupportViewModel
                viewModel.setNightMode(nightMode)
                // Returning true lets the list persist the selected value.
                true
            }
        }
    }

    /**
     * Setup app folder clean up pref
     */
    private fun setUpCleanUpPref() {
        findPreference<Preference>("clean_up_app_folder")!!.setOnPreferenceClickListener {
            // Nothing is changed until the user confirms; the negative button just dismisses the
            // dialog.
            AlertDialogBuilder(requireContext())
                .setTextAndIconResource(
                    ResourceStrings.cleanUpTitle,
                    DrawableIds.cleanUpIcon
                )
                .setMessage(ResourceStrings.cleanUpMessage)
                .setPositiveButton(ResourceStrings.cleanUpPositive) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    (viewModel as SupportViewModel).checkBluetooth()
                }.setNegativeButton(ResourceStrings.negativeButton) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                .create().show()
            true
        }
    }

    /**
     * Setup logging switch pref and listener
     */
    private fun setUpSwitchPref() {
        val pref = findPreference<SwitchPreferenceCompat>(getString(ResourceStrings.switchPref))!!
        pref.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any ->
                val isEnabled = newValue as Boolean
                // Turning the switch on goes through a confirmation dialog, while turning it off
                // acts at once.
                if (isEnabled) {
                    AlertDialogBuilder(requireContext())
                        .setTextAndIconResource(ResourceStrings.switchTitle,
                            DrawableIds.switchIcon
                        )
                        .setMessage(ResourceStrings.switchMessage)
                        .setPositiveButton(ResourceStrings.positiveButton) { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            // The switch state follows the actual result, so it stays off if
                            // logging could not start, and a snackbar then tells the user.
                            val isLoggingStarted: Boolean = Logger2.startLogging()
                            pref.setChecked(isLoggingStarted)
                            if (!isLoggingStarted) {
                                MessageUtils.showSnackbar(
                                    ResourceStrings.clearedMessage,
                                    requireView()
                                )
                            }
                        }.setNegativeButton(ResourceStrings.negativeButton) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                        .create().show()
                    // Returning false blocks the automatic toggle, so the switch turns on only
                    // through setChecked in the dialog's positive button.
                    return@OnPreferenceChangeListener false
                } else {
                    // stop logging and offer to share the log file

                    val file: File? = Logger2.stopLogging(requireContext())
                    // A null file from stopLogging means no share snackbar is shown, but the
                    // switch still turns off.
                    file?.let { csvFile->
                        MessageUtils.showTextSnackbarWithAction(getString(ResourceStrings.shareTitle),
                            getString(ResourceStrings.shareMessage),
                            View.OnClickListener {
                                // Share CSV file
                                val shareIntent = Intent(Intent.ACTION_SEND)
                                shareIntent.setType("text/csv")
                                // Create a URI using FileProvider
                                val uri = FileProvider.getUriForFile(
                                    requireContext(),
                                    requireContext().packageName + ".provider",
                                    csvFile
                                )
                                // FileProvider needs an authority of packageName + ".provider"
                                // that matches a provider declared in the manifest, or
                                // getUriForFile throws IllegalArgumentException.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                // Grants the receiving app temporary read access to the content
                                // URI. Without it the target app could not open the file.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(Intent.createChooser(shareIntent,
                                    getString(ResourceStrings.shareChooserTitle)))
                            },
                            requireView(),
                            true)
                    }
                    // Returning true lets the switch move to off right away.
                    return@OnPreferenceChangeListener true
                }
            }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run first: every later setup call looks up a preference from this inflated
        // hierarchy and fails with !! if it is missing.
        setPreferencesFromResource(DimenIds.dimenMargin, rootKey)
        // setup Int and Boolean prefs custom click listeners
        setUpIntPref()
        setUpSwitchPref()
        setUpCleanUpPref()
        // hide configurator only items
        showOnlyInConfigurator()
        // hide hidden items
        hideUnlessConfiguratorItem()
        hideUnlessConfigurator()
        hideUnlessConfiguratorList()
        // status calculator
        setUpStatusCalculatorPref()
        // setUpFeedbackPref must run before anything calls updateFeedbackSummary, because it
        // assigns the lateinit field.
        setUpPreviewModePref()
        // setup feedback pref
        setUpFeedbackPref()
        setUpAboutSummary()
    }
}
