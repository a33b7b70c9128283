/*
 * Shows the progress of linking through Adm34LinkViewModel. Linking starts when listeners are set
 * up, and each ConnectionStateItem from the stage LiveData updates one of two status rows or the
 * buttons. Pressing back opens a dialog that can abort linking and leave the screen. After stage
 * value 5, both rows show a warning and two buttons appear: the first hides the buttons and calls
 * popToStartFromFragment, and the second resets both rows to spinning progress and calls
 * startLinking again with the same arguments.
 */
package com.telmefen.adm_ble_configurator.ui.scan.adm34_linking;

import adm34.linking.Adm34LinkViewModel;
import adm34.linking.ConnectionStateItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.telmefen.adm_ble_configurator.R;

import databinding.LinkProcessBinding;

import kotlin.Unit;

import app.navigation.FragmentNavigationKt;

import terminal.ui.AlertDialogBuilder;

import app.ui.ToastUtils;

public final class LinkProcessFragment extends LinkFragmentBase {

    public LinkProcessFragment() {
        super(true);
    }

    /**
     * Scoped to this fragment, so linking state does not outlive the screen.
     */
    @Override
    protected Adm34LinkViewModel createViewModel() {
        return new ViewModelProvider(LinkProcessFragment.this).get(Adm34LinkViewModel.class);
    }

    @Override
    protected LinkProcessBinding createBinding(LayoutInflater inflater,
                                               ViewGroup container) {

        LinkProcessBinding binding = LinkProcessBinding
                .inflate(inflater, container, false);
        return binding;
    }

    /**
     * The back callback replaces the default back action with the stop dialog. Each button hides
     * both buttons first, so a double tap cannot trigger its action twice from the visible views.
     */
    @Override
    protected void setUpViews() {
        FragmentNavigationKt.addBackCallback(LinkProcessFragment.this, () -> showStopDialog());
        ((LinkProcessBinding) getBinding()).firstButton.setOnClickListener(view -> {
            ((LinkProcessBinding) getBinding()).firstButton.setVisibility(View.GONE);
            ((LinkProcessBinding) getBinding()).secondButton.setVisibility(View.GONE);
            ToastUtils.popToStartFromFragment(LinkProcessFragment.this);
        });
        ((LinkProcessBinding) getBinding()).secondButton.setOnClickListener(view -> {
            ((LinkProcessBinding) getBinding()).firstButton.setVisibility(View.GONE);
            ((LinkProcessBinding) getBinding()).secondButton.setVisibility(View.GONE);
            ((LinkProcessBinding) getBinding()).firstImage.setVisibility(View.GONE);
            ((LinkProcessBinding) getBinding()).secondImage.setVisibility(View.GONE);
            ((LinkProcessBinding) getBinding()).firstProgressBar.setVisibility(View.VISIBLE);
            ((LinkProcessBinding) getBinding()).secondProgressBar.setVisibility(View.VISIBLE);
            ((LinkProcessBinding) getBinding()).secondLabel.setText(R.string.linking_process_label_5);
            ((LinkProcessBinding) getBinding()).fourthLabel.setText(R.string.linking_process_label_5);
            ((Adm34LinkViewModel) getViewModel())
                    .startLinking(requireArguments());
        });
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        // Removing the navigation icon leaves system back, and therefore the stop dialog, as the
        // visible way out during linking.
        toolbar.setNavigationIcon(null);
    }

    /**
     * Linking starts each time listeners are set up, using the fragment arguments.
     * requireArguments() throws if the fragment was created without them.
     */
    @Override
    protected void setUpListeners() {
        ((Adm34LinkViewModel) getViewModel()).getStageLiveData()
                .observe(getViewLifecycleOwner(),
                        new FunctionObserver(state -> setLinkProcessState((ConnectionStateItem) state)));

        ((Adm34LinkViewModel) getViewModel())
                .startLinking(requireArguments());
    }

    /**
     * Values 2 and 3 pick a row: 3 maps to secondLabel, firstProgressBar and firstImage, and 2
     * maps to fourthLabel, secondProgressBar and secondImage. In that row, CONNECTING and
     * DEVICE_PREPARED change only the label, while DISCONNECTED replaces the progress bar with the
     * error icon. Other connection stages and other values leave the views unchanged. Unit is
     * returned to fit Function1.
     */
    private Unit setLinkProcessState(ConnectionStateItem state) {
        switch (state.getValue()) {
            case 2:
            case 3:
                TextView label = state.getValue() == 3
                        ? ((LinkProcessBinding) getBinding()).secondLabel
                        : ((LinkProcessBinding) getBinding()).fourthLabel;
                View progress = state.getValue() == 3
                        ? ((LinkProcessBinding) getBinding()).firstProgressBar
                        : ((LinkProcessBinding) getBinding()).secondProgressBar;
                AppCompatImageView image = state.getValue() == 3
                        ? ((LinkProcessBinding) getBinding()).firstImage
                        : ((LinkProcessBinding) getBinding()).secondImage;

                switch (state.getConnectionState()) {
                    case CONNECTING:
                        label.setText(R.string.linking_process_label_2);
                        break;
                    case DISCONNECTED:
                        label.setText(R.string.linking_process_label_4);
                        progress.setVisibility(View.GONE);
                        image.setImageResource(R.drawable.ic_status_error);
                        image.setVisibility(View.VISIBLE);
                        break;
                    case DEVICE_PREPARED:
                        label.setText(R.string.linking_process_label_3);
                        break;

                }
                break;
            // Value 4 shows only the first button, without the warning icons or the retry button.
            case 4:
                ((LinkProcessBinding) getBinding()).firstButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                ((LinkProcessBinding) getBinding()).firstProgressBar.setVisibility(View.GONE);
                ((LinkProcessBinding) getBinding()).secondProgressBar.setVisibility(View.GONE);
                ((LinkProcessBinding) getBinding()).firstImage.
                        setImageResource(R.drawable.ic_status_warn);
                ((LinkProcessBinding) getBinding()).secondImage.
                        setImageResource(R.drawable.ic_status_warn);
                ((LinkProcessBinding) getBinding()).firstImage.setVisibility(View.VISIBLE);
                ((LinkProcessBinding) getBinding()).secondImage.setVisibility(View.VISIBLE);
                ((LinkProcessBinding) getBinding()).secondLabel.setText(R.string.linking_process_label_7);
                ((LinkProcessBinding) getBinding()).fourthLabel.setText(R.string.linking_process_label_7);
                ((LinkProcessBinding) getBinding()).firstButton.setVisibility(View.VISIBLE);
                ((LinkProcessBinding) getBinding()).secondButton.setVisibility(View.VISIBLE);
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * OK dismisses the dialog, aborts linking with a reason string and pops the back stack. Cancel
     * only dismisses the dialog, so linking continues. Unit is returned so this fits the back
     * callback.
     */
    private Unit showStopDialog() {
        new AlertDialogBuilder(requireContext())
                .setTextAndIconResource(R.string.linking_process_stop_message, R.drawable.ic_status_warn)
                .setTitle(R.string.linking_process_stop_title)
                .setPositiveButton(R.string.button_ok, (dialog, pos) -> {
                    dialog.dismiss();
                    ((Adm34LinkViewModel) getViewModel()).abortLinking("User request to force stop");
                    FragmentNavigationKt.popBackStack(LinkProcessFragment.this);
                })
                .setNegativeButton(R.string.button_cancel, (dialog, o) -> dialog.dismiss())
                .create().show();
        return Unit.INSTANCE;
    }
}
