/*
 * Shows the rows of the current device table in an editable list, opens editing through the view
 * model when a row is tapped, and asks for confirmation before a row is deleted. The view model is
 * taken from the parent fragment, so it is shared with any other child fragment of that parent.
 * Its two LiveData streams drive the list: a new table replaces the adapter contents, and each row
 * action event updates one row by its internal address. The observers follow the view lifecycle,
 * and onDestroyView drops the binding, adapter and view model references.
 */
package ui.editrow;

import table.viewmodel.TableViewModel;

import app.table.ui.ListenerTableAdapter;

import app.ui.binding.RecyclerBinding;

import app.table.DeviceTable;
import app.table.TableEntry;

import app.events.ActionEvent;

import app.ui.MessageUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.telmefen.adm_ble_configurator.R;
import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EditTableFragment extends BaseViewModelFragment<TableViewModel, RecyclerBinding> implements ListenerTableAdapter.TableListener {

    private ListenerTableAdapter tableAdapter;

    public EditTableFragment() {
        super(false);
    }

    /**
     * Runs from the dialog's delete button; removing the row is left to the view model.
     */
    private void deleteTable(TableEntry tableEntry, DialogInterface dialog, int option) {
        dialog.dismiss();
        viewModel.deleteRow(tableEntry);
    }

    private void updateTable(DeviceTable table) {
        tableAdapter.setTable(table);
    }

    /**
     * Created rows are inserted silently, while deleted and changed rows also show a snackbar; any
     * other action is ignored.
     */
    private void handleTableAction(ActionEvent tableActionEvent) {
        Log.d("EditTableFragment", "TableAction: " + tableActionEvent.getAction() + " Internal address: " + tableActionEvent.getInternalAddress());
        switch (tableActionEvent.getAction()) {
            case ACTION_CREATED:
                tableAdapter.onRowInserted(tableActionEvent.getInternalAddress());
                break;
            case ACTION_DELETED:
                tableAdapter.onRowRemoved(tableActionEvent.getInternalAddress());
                MessageUtils.showSnackbar(R.string.message_changes_applied, binding.getRoot());
                break;
            case ACTION_CHANGED:
                tableAdapter.onRowChanged(tableActionEvent.getInternalAddress());
                MessageUtils.showSnackbar(R.string.message_changes_applied, binding.getRoot());
                break;
        }
    }

    public static EditTableFragment newInstance() {
        return new EditTableFragment();
    }

    @Override
    protected TableViewModel createViewModel() {
        // Scoping to requireParentFragment throws if this fragment has no parent fragment.
        return new ViewModelProvider(requireParentFragment()).get(TableViewModel.class);
    }

    @Override
    protected RecyclerBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return RecyclerBinding.inflate(inflater, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        tableAdapter = null;
        viewModel = null;
    }

    @Override
    public void onRowClicked(TableEntry tableEntry) {
        // Editing is handed to the view model, which receives this fragment's child fragment
        // manager along with the tapped row.
        viewModel.editRow(tableEntry, getChildFragmentManager());
    }


    @Override
    public void onRowAction(TableEntry tableEntry, int position) {
        // Deletion happens only through the positive button; cancel just dismisses the dialog, and
        // the position argument is not used.
        new MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.dialog_title_delete_row)
            .setMessage(R.string.dialog_message_delete_row)
            .setPositiveButton(R.string.delete, (dialog, option) -> deleteTable(tableEntry, dialog, option))
            .setNegativeButton(R.string.cancel, (dialog, option) -> dialog.dismiss())
            .show();
    }

    @Override
    protected void setUpViews() {
        // The adapter reports taps and action requests back to this fragment through the
        // TableListener callbacks.
        tableAdapter = new ListenerTableAdapter(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.recyclerView.setAdapter(tableAdapter);
        binding.recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void setUpListeners() {
        final LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The casts expect the streams to carry a DeviceTable and an ActionEvent, and both
        // handlers use tableAdapter, which setUpViews creates.
        viewModel.getCurrentTable().observe(viewLifecycleOwner, value -> updateTable((DeviceTable) value));
        viewModel.getRowActionEvent().observe(viewLifecycleOwner, value -> handleTableAction((ActionEvent) value));
    }
}
