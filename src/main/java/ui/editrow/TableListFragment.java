/*
 * Shows the live data of the current device table as a read-only list, with a notice view that is
 * shown while the table is marked dirty. It shares the parent fragment's view model and observes
 * two streams through FunctionObserver. Each new table sets the notice from the dirty flag and
 * replaces the adapter contents, and each row action event updates one row by its internal address
 * and sets the notice. Row updates are skipped while the adapter is still null.
 */
package ui.editrow;

import table.viewmodel.TableViewModel;

import app.table.ui.TableDataRVAdapter;

import app.ui.binding.ListBinding;

import app.table.DeviceTable;

import app.events.ActionEvent;
import app.events.CatchAction;

import com.telmefen.uicommon.common_features.BaseViewModelFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.util2.Logger;


import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

public final class TableListFragment extends BaseViewModelFragment<TableViewModel, ListBinding> {
    /**
     * An empty holder with a private constructor, reachable only through this static field.
     */
    public static final Companion Companion = new Companion();

    /**
     * Stays null until setUpViews runs, which is why every handler checks it before use.
     */
    private TableDataRVAdapter tableAdapter;

    public TableListFragment() {
        super(false);
    }

    private static final Unit updateTable$lambda$1(TableListFragment tableListFragment, DeviceTable deviceTable) {
        Intrinsics.checkNotNullParameter(deviceTable, "table");
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the notice shows only while the
        // table is dirty.
        tableListFragment.getBinding().textView.setVisibility(deviceTable.getDirty() ? 0 : 8);
        TableDataRVAdapter tableDataRVAdapter = tableListFragment.tableAdapter;
        if (tableDataRVAdapter != null) {
            tableDataRVAdapter.setTable(deviceTable);
        }
        return Unit.INSTANCE;
    }

    /**
     * Data arrivals only refresh the row. Changed, created and deleted rows also show the notice,
     * and ACTION_UNCHANGED hides it without touching any row. An action not listed here throws
     * NoWhenBranchMatchedException.
     */
    private static final Unit handleTableAction$lambda$4(TableListFragment tableListFragment, ActionEvent tableActionEvent) {
        Intrinsics.checkNotNullParameter(tableActionEvent, "<destruct>");
        // component1 and component2 give the event's action and its internal address.
        CatchAction action = tableActionEvent.component1();
        int internalAddress = tableActionEvent.component2();
        Logger.log(tableListFragment, "TableAction: " + action + ", Internal address: " + internalAddress);
        switch (action) {
            case ACTION_DATA_ARRIVED:
                TableDataRVAdapter tableDataRVAdapter = tableListFragment.tableAdapter;
                if (tableDataRVAdapter != null) {
                    tableDataRVAdapter.onRowChanged(internalAddress);
                    break;
                }
                break;
            case ACTION_CHANGED:
                tableListFragment.getBinding().textView.setVisibility(0);
                TableDataRVAdapter tableDataRVAdapter2 = tableListFragment.tableAdapter;
                if (tableDataRVAdapter2 != null) {
                    tableDataRVAdapter2.onRowChanged(internalAddress);
                    break;
                }
                break;
            case ACTION_CREATED:
                tableListFragment.getBinding().textView.setVisibility(0);
                TableDataRVAdapter tableDataRVAdapter3 = tableListFragment.tableAdapter;
                if (tableDataRVAdapter3 != null) {
                    tableDataRVAdapter3.onRowInserted(internalAddress);
                    break;
                }
                break;
            case ACTION_DELETED:
                tableListFragment.getBinding().textView.setVisibility(0);
                TableDataRVAdapter tableDataRVAdapter4 = tableListFragment.tableAdapter;
                if (tableDataRVAdapter4 != null) {
                    tableDataRVAdapter4.onRowRemoved(internalAddress);
                    break;
                }
                break;
            case ACTION_UNCHANGED:
                tableListFragment.getBinding().textView.setVisibility(8);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }

    @Override 
    protected TableViewModel createViewModel() {
        Fragment requireParentFragment = requireParentFragment();
        Intrinsics.checkNotNullExpressionValue(requireParentFragment, "requireParentFragment(...)");
        // Taking the view model from the parent fragment lets this list see the same table and
        // events as sibling fragments under that parent.
        return (TableViewModel) new ViewModelProvider(requireParentFragment).get(TableViewModel.class);
    }

    @Override 
    protected ListBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ListBinding inflate = ListBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter when the view is destroyed drops the RecyclerView's hold on it,
        // while the tableAdapter field is kept until setUpViews replaces it.
        getBinding().recyclerView.setAdapter(null);
    }

    @Override 
    protected void setUpViews() {
        this.tableAdapter = new TableDataRVAdapter();
        // Orientation 1 is vertical, and the layout is not reversed.
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        getBinding().recyclerView.setAdapter(this.tableAdapter);
        getBinding().recyclerView.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // Change animations are off so that rows refreshed on every data arrival update in place
        // instead of cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);
        getBinding().recyclerView.setItemAnimator(itemAnimator);
    }

    @Override 
    protected void setUpListeners() {
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "getViewLifecycleOwner(...)");
        LiveData currentTable = getViewModel().getCurrentTable();
        Function1 valueConsumer = table -> updateTable$lambda$1(this, (DeviceTable) table);
        // Both observers are bound to the view lifecycle owner, so they stop receiving values once
        // the view is destroyed.
        currentTable.observe(viewLifecycleOwner, new FunctionObserver(valueConsumer));

        LiveData rowActionEvent = getViewModel().getRowActionEvent();
        Function1 valueConsumer2 = event -> handleTableAction$lambda$4(this, (ActionEvent) event);
        rowActionEvent.observe(viewLifecycleOwner, new FunctionObserver(valueConsumer2));
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
