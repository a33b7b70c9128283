package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * View model of the hidden-device screen. The screen keeps its state in its form and the
 * broadcast command processor, so it holds nothing.
 */
public class HiddenScanViewModel extends ViewModel {
}
