package app.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FlagSet;
import app.model.ModelType;
import app.binding.MediumResultCardBinding;
import app.binding.XLargeResultCardBinding;

import com.telmefen.adm_ble_configurator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusCalculatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Decodes the code and renders it as the card of the given model. */
    private RecyclerView.ViewHolder render(String code, ModelType model) {
        StatusViewModel vm = new StatusViewModel(app);
        vm.submitStatus(code);
        FlagSet flags = vm.getResultLiveData().getValue();
        StatusAdapter adapter = new StatusAdapter();
        adapter.addEntry(flags, model);
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(app, R.style.Theme_App));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void codeBecomesTheFlagsOfTheChosenModel() {
        // 0x8003: bits 0, 1 and 15
        StatusAdapter.MediumStatusHolder adm333 = (StatusAdapter.MediumStatusHolder) render("8003", ModelType.ADM333V2);
        MediumResultCardBinding m = MediumResultCardBinding.bind(adm333.itemView);
        assertEquals("On", m.bit0Text.getText().toString());
        assertEquals("SIM1", m.bit1Text.getText().toString());
        assertEquals("Off", m.bit2Text.getText().toString());
        assertEquals("Off", m.bit14Text.getText().toString());
        assertEquals("On", m.bit15Text.getText().toString());
        assertEquals("Status: 0x8003 for ADM333V2", m.resultText.getText().toString());

        // 0x5004: bits 2, 12 and 14
        StatusAdapter.XLargeStatusHolder adm50 = (StatusAdapter.XLargeStatusHolder) render("5004", ModelType.ADM50);
        XLargeResultCardBinding x = XLargeResultCardBinding.bind(adm50.itemView);
        assertEquals("Off", x.bit0Text.getText().toString());
        assertEquals("SIM0", x.bit1Text.getText().toString());
        assertEquals("On", x.bit2Text.getText().toString());
        assertEquals("On", x.bit12Text.getText().toString());
        assertEquals("On", x.bit14Text.getText().toString());
        assertEquals("Off", x.bit8Text.getText().toString());
    }

    @Test
    public void nonHexCodeIsRefused() {
        StatusViewModel vm = new StatusViewModel(app);
        vm.submitStatus("12G4");
        assertNull(vm.getResultLiveData().getValue());
        assertEquals(app.getString(R.string.status_error_not_hex), vm.getMessages().getValue().getMessage());

        vm.submitStatus("123");
        assertEquals(app.getString(R.string.status_error_length), vm.getMessages().getValue().getMessage());
    }
}
