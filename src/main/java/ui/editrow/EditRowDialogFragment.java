/*
 * Full-screen dialog that creates or edits one table entry: a device type, a colon-separated
 * hardware address, an internal code from 1 to 254 and an accumulation time in hours and minutes.
 * When the protocol type is the one tested in setupForm (sensor mode), it also asks for two
 * sensors. The caller passes the row, the known addresses, the protocol and a RowValidator through
 * initialize before the dialog is shown. onCreateView builds the form, then fills it from the row.
 * Saving runs local checks, builds a TableEntry and asks the validator. If the entry is rejected,
 * its pending codes mark fields with errors or with red highlights that reset after two seconds.
 */
package ui.editrow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.device.DeviceType;
import app.device.ProtocolType;
import app.device.SensorType;
import app.table.TableEntry;
import app.ui.binding.EditFormBinding;
import app.ui.util.SingleClickListener;
import app.ui.util.ViewUtils;
import app.util2.ByteCodec;

import com.google.android.material.color.MaterialColors;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.camera.CameraActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


public class EditRowDialogFragment extends DialogFragment {

    /**
     * Decides whether newEntry may replace oldRow, which is the row given to initialize and may be
     * null. Returning false keeps the dialog open, and the codes left in newEntry.getPending()
     * choose the fields to mark.
     */
    public interface RowValidator {
        boolean validate(TableEntry oldRow, TableEntry newEntry);
    }

    /**
     * Known addresses offered as suggestions in the address field; when null, no suggestions are
     * set.
     */
    private Set existingItems;
    private TableEntry row;
    /**
     * When this equals the constant tested in setupForm, the sensor spinners are shown and filled.
     */
    private ProtocolType deviceType;
    private boolean newRow;
    private RowValidator validator;
    private EditFormBinding binding;
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * The sensor adapters exist only in sensor mode. Their item order is the order of
     * getFullSensors and getBasicSensors, and saveRow relies on that order to map positions back
     * to SensorType.
     */
    private ArrayAdapter firstSpinnerAdapter;
    private ArrayAdapter secondSpinnerAdapter;
    private ArrayAdapter typeAdapter;

    public EditRowDialogFragment() {
    }

    /**
     * Hands the data to the dialog through initialize rather than through arguments, then shows it
     * under a fixed tag; nothing is returned.
     */
    public static void newInstance(FragmentManager manager, Set items,
                                   TableEntry tableEntry, ProtocolType type,
                                   boolean isNewRow, RowValidator validator) {
        EditRowDialogFragment dialog = new EditRowDialogFragment();
        dialog.initialize(items, tableEntry, type, isNewRow, validator);
        dialog.show(manager, "EditRowDialogFragment");
    }

    public void initialize(Set items, TableEntry tableEntry,
                           ProtocolType type, boolean isNewRow, RowValidator rowValidator) {
        this.existingItems = items;
        this.row = tableEntry;
        this.deviceType = type;
        this.newRow = isNewRow;
        this.validator = rowValidator;
    }

    @Override
    public void onAttach(Context context) {
        // The camera launcher is registered during attach because launchers must be registered
        // before the fragment starts; its result goes to onScanResult.
        super.onAttach(context);
        // Регистрация лаунчера для камеры
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onScanResult
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, 2132017494);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored after a rotation or a process restart, the dialog has lost its row and
        // validator, which are passed through fields, so it closes.
        if (deviceType == null) {
            dismissAllowingStateLoss();
            return null;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Растягиваем диалог на весь экран
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(2132017496);
        }
        // The order matters: setupForm creates the adapters that populateFields fills and selects
        // from, so swapping these calls would use null adapters in sensor mode.
        binding = EditFormBinding.inflate(inflater, container, false);
        setupForm();
        populateFields();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reset methods check this field for null, so a highlight that ends after the view is
        // gone is skipped.
        binding = null;
    }

    private void setupForm() {
        // In sensor mode the sensor group is shown and given adapters; otherwise it is hidden and
        // both sensor adapters stay null.
        boolean isOmnicommConnected = deviceType.equals(ProtocolType.OMNICOMM);

        binding.group.setVisibility(isOmnicommConnected ? View.VISIBLE : View.GONE);

        // расширенный список на плату
        if (isOmnicommConnected) {
            firstSpinnerAdapter = new ArrayAdapter<>(requireContext(), 2131493023);
            firstSpinnerAdapter.setDropDownViewResource(2131493018);
            binding.typeSpinner.setAdapter(firstSpinnerAdapter);

            secondSpinnerAdapter = new ArrayAdapter<>(requireContext(), 2131493023);
            secondSpinnerAdapter.setDropDownViewResource(2131493018);
            binding.unitSpinner.setAdapter(secondSpinnerAdapter);
        }

        // список комплектаций
        typeAdapter = new ArrayAdapter<>(requireContext(),
                2131493024,
                DeviceType.getSupportedDevices(newRow)
        );
        // The device spinner holds the DeviceType objects themselves. saveRow casts one back from
        // getSelectedItem, and populateFields finds one with getPosition.
        typeAdapter.setDropDownViewResource(2131493018);
        binding.countrySpinner.setAdapter(typeAdapter);

        if (isOmnicommConnected) {
            // обновляем список датчиков при изменении комплектации
            binding.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Refills both sensor lists for the newly chosen device. The spinner position is
                // cast to byte and used as the device code, so the list order must match the
                // DeviceType codes; position 2 picks code 2. The lists are cleared first because
                // addAll appends.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    firstSpinnerAdapter.clear();
                    secondSpinnerAdapter.clear();
                    List<SensorType> fullItems = DeviceType.getFullSensors(DeviceType.fromCode((byte) position));
                    List<SensorType> basicItems = DeviceType.getBasicSensors(DeviceType.fromCode((byte) position));
                    List<String> fullNames = new ArrayList<>();
                    List<String> basicNames = new ArrayList<>();
                    for (SensorType item : fullItems) {
                        fullNames.add(getString(item.getParamId()));
                    }
                    for (SensorType item : basicItems) {
                        basicNames.add(getString(item.getParamId()));
                    }
                    firstSpinnerAdapter.addAll(fullNames);
                    secondSpinnerAdapter.addAll(basicNames);
                    firstSpinnerAdapter.notifyDataSetChanged();
                    secondSpinnerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // The suggestions are copied into a new list before they go to the adapter.
        if (existingItems != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, new ArrayList(existingItems));
            binding.addressInput.setAdapter(adapter);
        }
        // выбор аккумуляции
        binding.minutePicker.setMinValue(0);
        binding.minutePicker.setMaxValue(59);
        // Hours run 0 to 30 and minutes 0 to 59, so the largest total saveRow can build is
        // 30*60+59 = 1859, which fits in a short.
        binding.hourPicker.setMinValue(0);
        binding.hourPicker.setMaxValue(30);

        // Устанавливаем обработчики
        binding.saveButton.setOnClickListener(new SingleClickListener(this::onSaveClicked));
        // The button bound as backButton starts the camera scan; closing the dialog is done by the
        // toolbar's navigation.
        binding.backButton.setOnClickListener(new SingleClickListener(this::onScanClicked));

        // Настраиваем тулбар
        setupToolbar();

        // Устанавливаем слушатели фокуса
        bindFocusListeners();
    }

    private void bindFocusListeners() {
        // Gaining focus paints the view white, which also replaces a red highlight from
        // handleSaveResult before its two-second reset.
        View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
            if (hasFocus) {
                v.setBackgroundColor(Color.WHITE);
            }
        };
        binding.typeSpinner.setOnFocusChangeListener(focusListener);
        binding.unitSpinner.setOnFocusChangeListener(focusListener);
        binding.textInput.setOnFocusChangeListener(this::onCodeFocusChanged);
        binding.addressInput.setOnFocusChangeListener(this::onAddressFocusChanged);
        binding.getRoot().setOnFocusChangeListener(this::onRootFocusChanged);
    }

    private void setupToolbar() {
        // Toolbar navigation closes the dialog without saving.
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBackClicked);
        binding.toolbar.inflateMenu(2131623939);
        binding.toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);
        binding.toolbar.setTitle(getString(2131952033));
    }

    private void onCodeFocusChanged(View v, boolean hasFocus) {
        // Clears the code field's error when the user returns to it, so an old message from a save
        // attempt does not stay.
        if (hasFocus && binding.inputLayout.isErrorEnabled()) {
            binding.inputLayout.setErrorEnabled(false);
        }
    }

    private void onAddressFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            binding.addressInput.setErrorEnabled(false);
        }
    }

    private void onRootFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            Context context = getContext();
            // getContext can be null once the fragment is detached, so the keyboard is hidden only
            // while it is attached.
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    private void onNavigateBackClicked(View v) {
        // Просто закрываем фрагмент при нажатии кнопки "Назад"
        dismiss();
    }

    private boolean onMenuItemClicked(MenuItem item) {
        // Only this item saves, after ViewUtils.debounce receives the item and 250. The method
        // returns true for every item, so all clicks count as handled.
        if (item.getItemId() == 2131296344) {
            ViewUtils.debounce(item, 250);
            saveRow();
        }
        return true;
    }

    private void onSaveClicked(View v) {
        saveRow();
    }

    private void onScanClicked(View v) {
        Intent intent = new Intent(requireContext(), CameraActivity.class);
        // The scan result comes back to onScanResult through the launcher registered in onAttach.
        cameraLauncher.launch(intent);
    }

    private void onScanResult(ActivityResult result) {
        Intent data = result.getData();
        // A result with no Intent leaves the address field unchanged.
        if (data == null) {
            return;
        }

        String scanned = data.getStringExtra("com.telmefen.uicommon.camera.CameraActivity.ADDRESS");
        // The scanned value goes straight into the address field, and saveRow checks its format
        // later.
        binding.addressInput.setAddress(scanned);
    }

    /**
     * Local checks run first. Each failure sets one field error and returns without calling the
     * validator.
     */
    private void saveRow() {
        // сначала структурная валидация (формат, диапазоны)
        boolean isOmnicommConnected = deviceType.equals(ProtocolType.OMNICOMM);
        DeviceType deviceName = (DeviceType) binding.countrySpinner.getSelectedItem();
        SensorType firstSensor = SensorType.NONE;
        SensorType secondSensor = SensorType.NONE;
        if (isOmnicommConnected) {
            // The selected positions index the same lists the adapters were filled from, so
            // position 0 maps to the first SensorType for the chosen device. Outside sensor mode
            // both sensors stay NONE.
            int firstPos = binding.typeSpinner.getSelectedItemPosition();
            int secondPos = binding.unitSpinner.getSelectedItemPosition();
            firstSensor = (SensorType) DeviceType.getFullSensors(deviceName).get(firstPos);
            secondSensor = (SensorType) DeviceType.getBasicSensors(deviceName).get(secondPos);
        }
        String address = binding.addressInput.getAddress();
        // The empty check comes first, so an empty address gets its own message. Any length other
        // than 17, the length of AA:BB:CC:DD:EE:FF, gets the second message.
        if (address.isEmpty()) {
            binding.addressInput.setError(getString(2131952515));
            return;
        } else if (address.length() != 17) {
            binding.addressInput.setError(getString(2131952241));
            return;
        }
        String codeString = binding.textInput.getText().toString();
        if (codeString.isEmpty()) {
            binding.inputLayout.setError(getString(2131952515));
            return;
        }
        int code = Integer.parseInt(codeString);
        // Accepted codes are 1 to 254 inclusive; for example, 0 and 255 get the range message.
        if (code > 254 || code < 1) {
            binding.inputLayout.setError(getString(2131952241));
            return;
        }
        int hours = binding.hourPicker.getValue();
        int minutes = binding.minutePicker.getValue();
        // The accumulation time is stored in minutes: 5 h 30 min gives 5*60+30 = 330.
        short totalMinutes = (short) (hours * 60 + minutes);

        TableEntry newEntry;
        byte[] addr = new byte[6];
        // The colons are removed, and the 12 remaining hex digits are decoded into the 6-byte addr
        // array.
        ByteCodec.hexToBytes(address.replace(":", ""), addr);
        if (isOmnicommConnected) {
            newEntry = new TableEntry(addr, code, firstSensor, secondSensor, deviceName, totalMinutes, 0);
        } else {
            newEntry = new TableEntry(addr, code, deviceName, totalMinutes, 0);
        }
        // затем проверка через внешний валидатор
        boolean saved = validator.validate(row, newEntry);
        handleSaveResult(saved, newEntry);
    }

    private void handleSaveResult(boolean saved, TableEntry newEntry) {
        if (saved) {
            // при успехе закрываем диалог
            dismiss();
        } else {
            // валидация не прошла — подсвечиваем поля по кодам ошибок
            Iterator iterator = newEntry.getPending().iterator();
            // Every pending code is handled, so several fields can be marked at once. Codes 101
            // and 102 mark the code field, 103 and 107 the address, 104 and 105 one sensor spinner
            // each, and 106 both time pickers; other codes are ignored.
            while (iterator.hasNext()) {
                switch ((Integer) iterator.next()) {
                    case 101:
                        binding.inputLayout.setError(getString(2131952681));
                        break;
                    case 102:
                        binding.inputLayout.setError(getString(2131952241));
                        break;
                    case 103:
                        binding.addressInput.setError(getString(2131952241));
                        break;
                    case 104:
                        // подсвечиваем спиннер типа
                        binding.typeSpinner.setBackgroundColor(Color.RED);
                        // Each red highlight is undone 2000 ms later by a callback posted to its
                        // view.
                        binding.typeSpinner.postDelayed(() -> {
                            resetFirstSpinnerBackground();
                        }, 2000);
                        break;

                    case 105:
                        // подсвечиваем спиннер единиц
                        binding.unitSpinner.setBackgroundColor(Color.RED);
                        binding.unitSpinner.postDelayed(() -> {
                            resetSecondSpinnerBackground();
                        }, 2000);
                        break;

                    case 106:
                        // подсвечиваем оба пикера аккумуляции, но не трогаем остальные поля
                        binding.hourPicker.setBackgroundColor(Color.RED);
                        binding.minutePicker.setBackgroundColor(Color.RED);
                        binding.hourPicker.postDelayed(() -> {
                            resetHourBackground();
                        }, 2000);
                        binding.minutePicker.postDelayed(() -> {
                            resetMinuteBackground();
                        }, 2000);
                        break;
                    case 107:
                        binding.addressInput.setError(getString(2131952681));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Restores the theme's surface colour. The null check covers a delayed call that arrives after
     * onDestroyView.
     */
    private void resetFirstSpinnerBackground() {
        if (binding == null) {
            return;
        }
        int color = MaterialColors.getColor(binding.getRoot(), R.attr.colorSurface);
        binding.typeSpinner.setBackgroundColor(color);
    }

    private void resetSecondSpinnerBackground() {
        if (binding == null) {
            return;
        }
        int color = MaterialColors.getColor(binding.getRoot(), R.attr.colorSurface);
        binding.unitSpinner.setBackgroundColor(color);
    }

    private void resetHourBackground() {
        if (binding == null) {
            return;
        }
        int color = MaterialColors.getColor(binding.getRoot(), R.attr.colorSurface);
        binding.hourPicker.setBackgroundColor(color);
    }

    private void resetMinuteBackground() {
        if (binding == null) {
            return;
        }
        int color = MaterialColors.getColor(binding.getRoot(), R.attr.colorSurface);
        binding.minutePicker.setBackgroundColor(color);
    }

    private void populateFields() {
        DeviceType selectedDevice;
        if (row == null) {
            selectedDevice = DeviceType.ADM31;
        } else {
            selectedDevice = row.getDeviceType();
        }

        // Fills the sensor adapters for the starting device in the same way as the device
        // listener. For an existing row, it then selects the row's two data types by matching
        // their display strings.
        if (deviceType.equals(ProtocolType.OMNICOMM)) {
            List<SensorType> fullItems = DeviceType.getFullSensors(selectedDevice);
            List<SensorType> basicItems = DeviceType.getBasicSensors(selectedDevice);
            List<String> fullNames = new ArrayList<>();
            List<String> basicNames = new ArrayList<>();
            for (SensorType item : fullItems) {
                fullNames.add(getString(item.getParamId()));
            }
            for (SensorType item : basicItems) {
                basicNames.add(getString(item.getParamId()));
            }
            firstSpinnerAdapter.addAll(fullNames);
            secondSpinnerAdapter.addAll(basicNames);
            firstSpinnerAdapter.notifyDataSetChanged();
            secondSpinnerAdapter.notifyDataSetChanged();

            if (row != null) {
                binding.typeSpinner.setSelection(firstSpinnerAdapter.getPosition(getString(row.getDataTypes()[0].getParamId())));
                binding.unitSpinner.setSelection(secondSpinnerAdapter.getPosition(getString(row.getDataTypes()[1].getParamId())));
            }
        }

        if (row == null) {
            // A new row starts at 5 hours and 0 minutes, which is 300 minutes.
            binding.hourPicker.setValue(5);
        } else {
            binding.countrySpinner.setSelection(typeAdapter.getPosition(row.getDeviceType()));
            binding.addressInput.setAddress(row.getMacAddressString());
            binding.textInput.setText(String.valueOf(row.getInternalAddress()));

            short accumulationTime = row.getTimeout();
            // The stored timeout is split back into the pickers: 330 gives 330 / 60 = 5 hours and
            // 330 % 60 = 30 minutes.
            int minutes = accumulationTime % 60;
            int hours = accumulationTime / 60;
            binding.minutePicker.setValue(minutes);
            binding.hourPicker.setValue(hours);
        }
    }
}
