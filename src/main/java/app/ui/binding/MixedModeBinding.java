/*
 * Holds typed references to the views of one inflated screen layout, so callers reach each widget
 * through a final field instead of repeated lookups. inflate builds the view tree from a layout
 * resource, optionally adds it to a parent, and hands the root to bind. bind looks up each child
 * by resource id in a fixed order and casts it to its field type. It stops at the first id with no
 * match and throws a NullPointerException naming that resource. Only when every lookup succeeds
 * does bind call the private constructor, so each value stored there has already passed a null
 * check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.telmefen.uicommon.address.AddressInput;
import com.telmefen.uicommon.encryptionkey.EncryptionKeyInput;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements the view binding contract: getRoot exposes the inflated root, and each public field
 * points at one view found under it. Instances come only from inflate or bind, because the
 * constructor is private.
 */
public final class MixedModeBinding implements ViewBinding {
    /**
     * Root of the bound tree, typed as ConstraintLayout because bind casts the view it receives to
     * that class; getRoot returns this exact reference.
     */
    private final ConstraintLayout rootView;

    /**
     * The public fields are final and set once in the constructor, so pointing a field at another
     * view means building a new binding through bind. Each field is the view inside the rootView
     * tree that bind found, so changes made through it show in that tree.
     */
    public final Barrier barrier1;
    public final Barrier barrier2;
    public final Barrier barrier3;
    public final Barrier barrier4;
    public final Barrier barrier5;
    public final Barrier barrier6;
    /**
     * btnPoint is a plain ImageButton while the neighbouring buttons are MaterialButton; bind
     * casts to exactly these declared types, so changing a widget's class in the layout must be
     * matched here or the cast fails.
     */
    public final ImageButton btnPoint;
    public final MaterialButton ceButton;
    public final MaterialButton deleteButton;
    public final MaterialButton equalsButton;
    public final MaterialButton leftP;
    public final ConstraintLayout content;
    /**
     * These two fields use input widget classes from an imported UI library rather than platform
     * or Material classes; bind casts to them like any other type.
     */
    public final AddressInput editMemAddress;
    public final EncryptionKeyInput editMemKey;
    /**
     * Fourteen text inputs numbered 1 to 14; bind looks them up in this numeric order, each with
     * its own id.
     */
    public final TextInputEditText etBit1;
    public final TextInputEditText etBit2;
    public final TextInputEditText etBit3;
    public final TextInputEditText etBit4;
    public final TextInputEditText etBit5;
    public final TextInputEditText etBit6;
    public final TextInputEditText etBit7;
    public final TextInputEditText etBit8;
    public final TextInputEditText etBit9;
    public final TextInputEditText etBit10;
    public final TextInputEditText etBit11;
    public final TextInputEditText etBit12;
    public final TextInputEditText etBit13;
    public final TextInputEditText etBit14;
    public final Guideline guidelineLeft;
    public final Guideline guidelineRight;
    public final Group group1;
    public final Group group2;
    public final Group group3;
    public final Group group4;
    public final Group group5;
    public final Group group6;
    /**
     * Held as a NestedScrollView; bind casts the view with its id to that class.
     */
    public final NestedScrollView keyboard;
    public final ProgressBar mixedModeProgressBar;
    /**
     * These four are kept as plain View, so bind assigns them without any cast and accepts a view
     * of any class that carries the matching id.
     */
    public final View rowBottomBreaker;
    public final View rowBottomBreaker2;
    public final View rowTopBreaker2;
    public final View rowTopBreaker;
    /**
     * Six AppCompatSpinner references, numbered 1 to 6 and looked up in that order.
     */
    public final AppCompatSpinner spFlags1;
    public final AppCompatSpinner spFlags2;
    public final AppCompatSpinner spFlags3;
    public final AppCompatSpinner spFlags4;
    public final AppCompatSpinner spFlags5;
    public final AppCompatSpinner spFlags6;
    /**
     * Declaration order here is textual, so tilBapReg10 to tilBapReg14 sit between tilBapReg1 and
     * tilBapReg2. The constructor and the call in bind use this same order, which matters because
     * all fourteen share one type and are matched by position.
     */
    public final TextInputLayout tilBapReg1;
    public final TextInputLayout tilBapReg10;
    public final TextInputLayout tilBapReg11;
    public final TextInputLayout tilBapReg12;
    public final TextInputLayout tilBapReg13;
    public final TextInputLayout tilBapReg14;
    public final TextInputLayout tilBapReg2;
    public final TextInputLayout tilBapReg3;
    public final TextInputLayout tilBapReg4;
    public final TextInputLayout tilBapReg5;
    public final TextInputLayout tilBapReg6;
    public final TextInputLayout tilBapReg7;
    public final TextInputLayout tilBapReg8;
    public final TextInputLayout tilBapReg9;
    /**
     * Bound as a NumberPicker; bind casts the view with this id to that class.
     */
    public final NumberPicker timePicker;
    /**
     * Three title and value pairs: each title is a MaterialTextView and each value a plain
     * TextView, matching the casts in bind.
     */
    public final MaterialTextView txtBapAddressTitle;
    public final TextView txtBapAddressValue;
    public final MaterialTextView txtBapKeyTitle;
    public final TextView txtBapKeyValue;
    public final MaterialTextView txtBapRegisterTitle;
    public final TextView txtBapRegisterValue;
    /**
     * Ten TextView references numbered 8 to 17, looked up in numeric order.
     */
    public final TextView txtBapText8;
    public final TextView txtBapText9;
    public final TextView txtBapText10;
    public final TextView txtBapText11;
    public final TextView txtBapText12;
    public final TextView txtBapText13;
    public final TextView txtBapText14;
    public final TextView txtBapText15;
    public final TextView txtBapText16;
    public final TextView txtBapText17;

    /**
     * Private, with no checks of its own: it stores whatever it receives and relies on bind having
     * rejected every null view first. Many neighbouring parameters share a type, so the compiler
     * cannot catch two swapped arguments; the argument list in bind must follow this parameter
     * order exactly.
     */
    private MixedModeBinding(
        ConstraintLayout rootView,
        Barrier barrier1,
        Barrier barrier2,
        Barrier barrier3,
        Barrier barrier4,
        Barrier barrier5,
        Barrier barrier6,
        ImageButton btnPoint,
        MaterialButton ceButton,
        MaterialButton deleteButton,
        MaterialButton equalsButton,
        MaterialButton leftP,
        ConstraintLayout content,
        AddressInput editMemAddress,
        EncryptionKeyInput editMemKey,
        TextInputEditText etBit1,
        TextInputEditText etBit2,
        TextInputEditText etBit3,
        TextInputEditText etBit4,
        TextInputEditText etBit5,
        TextInputEditText etBit6,
        TextInputEditText etBit7,
        TextInputEditText etBit8,
        TextInputEditText etBit9,
        TextInputEditText etBit10,
        TextInputEditText etBit11,
        TextInputEditText etBit12,
        TextInputEditText etBit13,
        TextInputEditText etBit14,
        Guideline guidelineLeft,
        Guideline guidelineRight,
        Group group1,
        Group group2,
        Group group3,
        Group group4,
        Group group5,
        Group group6,
        NestedScrollView keyboard,
        ProgressBar mixedModeProgressBar,
        View rowBottomBreaker,
        View rowBottomBreaker2,
        View rowTopBreaker2,
        View rowTopBreaker,
        AppCompatSpinner spFlags1,
        AppCompatSpinner spFlags2,
        AppCompatSpinner spFlags3,
        AppCompatSpinner spFlags4,
        AppCompatSpinner spFlags5,
        AppCompatSpinner spFlags6,
        TextInputLayout tilBapReg1,
        TextInputLayout tilBapReg10,
        TextInputLayout tilBapReg11,
        TextInputLayout tilBapReg12,
        TextInputLayout tilBapReg13,
        TextInputLayout tilBapReg14,
        TextInputLayout tilBapReg2,
        TextInputLayout tilBapReg3,
        TextInputLayout tilBapReg4,
        TextInputLayout tilBapReg5,
        TextInputLayout tilBapReg6,
        TextInputLayout tilBapReg7,
        TextInputLayout tilBapReg8,
        TextInputLayout tilBapReg9,
        NumberPicker timePicker,
        MaterialTextView txtBapAddressTitle,
        TextView txtBapAddressValue,
        MaterialTextView txtBapKeyTitle,
        TextView txtBapKeyValue,
        MaterialTextView txtBapRegisterTitle,
        TextView txtBapRegisterValue,
        TextView txtBapText8,
        TextView txtBapText9,
        TextView txtBapText10,
        TextView txtBapText11,
        TextView txtBapText12,
        TextView txtBapText13,
        TextView txtBapText14,
        TextView txtBapText15,
        TextView txtBapText16,
        TextView txtBapText17
    ) {
        // Each assignment copies one argument into the field of the same name; since the fields
        // are final, these are their only writes.
        this.rootView = rootView;
        this.barrier1 = barrier1;
        this.barrier2 = barrier2;
        this.barrier3 = barrier3;
        this.barrier4 = barrier4;
        this.barrier5 = barrier5;
        this.barrier6 = barrier6;
        this.btnPoint = btnPoint;
        this.ceButton = ceButton;
        this.deleteButton = deleteButton;
        this.equalsButton = equalsButton;
        this.leftP = leftP;
        this.content = content;
        this.editMemAddress = editMemAddress;
        this.editMemKey = editMemKey;
        this.etBit1 = etBit1;
        this.etBit2 = etBit2;
        this.etBit3 = etBit3;
        this.etBit4 = etBit4;
        this.etBit5 = etBit5;
        this.etBit6 = etBit6;
        this.etBit7 = etBit7;
        this.etBit8 = etBit8;
        this.etBit9 = etBit9;
        this.etBit10 = etBit10;
        this.etBit11 = etBit11;
        this.etBit12 = etBit12;
        this.etBit13 = etBit13;
        this.etBit14 = etBit14;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.group1 = group1;
        this.group2 = group2;
        this.group3 = group3;
        this.group4 = group4;
        this.group5 = group5;
        this.group6 = group6;
        this.keyboard = keyboard;
        this.mixedModeProgressBar = mixedModeProgressBar;
        this.rowBottomBreaker = rowBottomBreaker;
        this.rowBottomBreaker2 = rowBottomBreaker2;
        this.rowTopBreaker2 = rowTopBreaker2;
        this.rowTopBreaker = rowTopBreaker;
        this.spFlags1 = spFlags1;
        this.spFlags2 = spFlags2;
        this.spFlags3 = spFlags3;
        this.spFlags4 = spFlags4;
        this.spFlags5 = spFlags5;
        this.spFlags6 = spFlags6;
        this.tilBapReg1 = tilBapReg1;
        this.tilBapReg10 = tilBapReg10;
        this.tilBapReg11 = tilBapReg11;
        this.tilBapReg12 = tilBapReg12;
        this.tilBapReg13 = tilBapReg13;
        this.tilBapReg14 = tilBapReg14;
        this.tilBapReg2 = tilBapReg2;
        this.tilBapReg3 = tilBapReg3;
        this.tilBapReg4 = tilBapReg4;
        this.tilBapReg5 = tilBapReg5;
        this.tilBapReg6 = tilBapReg6;
        this.tilBapReg7 = tilBapReg7;
        this.tilBapReg8 = tilBapReg8;
        this.tilBapReg9 = tilBapReg9;
        this.timePicker = timePicker;
        this.txtBapAddressTitle = txtBapAddressTitle;
        this.txtBapAddressValue = txtBapAddressValue;
        this.txtBapKeyTitle = txtBapKeyTitle;
        this.txtBapKeyValue = txtBapKeyValue;
        this.txtBapRegisterTitle = txtBapRegisterTitle;
        this.txtBapRegisterValue = txtBapRegisterValue;
        this.txtBapText8 = txtBapText8;
        this.txtBapText9 = txtBapText9;
        this.txtBapText10 = txtBapText10;
        this.txtBapText11 = txtBapText11;
        this.txtBapText12 = txtBapText12;
        this.txtBapText13 = txtBapText13;
        this.txtBapText14 = txtBapText14;
        this.txtBapText15 = txtBapText15;
        this.txtBapText16 = txtBapText16;
        this.txtBapText17 = txtBapText17;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers can
     * use layout-specific methods on the root without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout resource into a new view tree, optionally adds it to parent, and binds
     * it. parent may be null only when attachToParent is false; with true and a null parent,
     * parent.addView throws a NullPointerException.
     */
    public static MixedModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from attaching the tree, so it returns the inflated root
        // itself, which bind needs; a non-null parent still supplies the layout parameters for
        // that root.
        View root = inflater.inflate(2131492943, parent, false);
        // Attaching is done by hand after inflation, so the same root reaches bind whichever way
        // attachToParent is set.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a required view is missing, the exception is thrown
        // with root already added to parent.
        return bind(root);
    }

    /**
     * Finds each required child of rootView by resource id, casts it to its field type, and either
     * returns a binding holding them all or throws at the first id that finds nothing. Lookups run
     * in a fixed order, so only the first missing view is reported even if several are absent. A
     * view of the wrong class raises ClassCastException from its cast instead of the
     * NullPointerException at the end.
     */
    public static MixedModeBinding bind(View rootView) {
        // id always holds the id of the lookup in progress; the throw after the block reads it to
        // name the missing view, which is why every step sets id before its lookup.
        int id = 2131296401;
        // Labelled block: any break missingId skips the return at its end and falls through to the
        // throw, so all lookups share one failure path.
        missingId: {
            // The cast runs before the null check, which works because casting null yields null;
            // findChildViewById returns null when no view under rootView carries the id.
            Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier1 == null)
                break missingId;

            // Worked case: if barrier1 is found but barrier2 is not, id has already been set to
            // barrier2's id, so the message names barrier2's resource, not barrier1's.
            id = 2131296402;
            Barrier barrier2 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier2 == null)
                break missingId;

            id = 2131296403;
            Barrier barrier3 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier3 == null)
                break missingId;

            id = 2131296404;
            Barrier barrier4 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier4 == null)
                break missingId;

            id = 2131296405;
            Barrier barrier5 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier5 == null)
                break missingId;

            id = 2131296406;
            Barrier barrier6 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier6 == null)
                break missingId;

            // From here on the same four steps repeat for each field: set id, look up, cast, break
            // on null.
            id = 2131296429;
            ImageButton btnPoint = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnPoint == null)
                break missingId;

            id = 2131296430;
            MaterialButton ceButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (ceButton == null)
                break missingId;

            id = 2131296431;
            MaterialButton deleteButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null)
                break missingId;

            id = 2131296432;
            MaterialButton equalsButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (equalsButton == null)
                break missingId;

            id = 2131296444;
            MaterialButton leftP = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (leftP == null)
                break missingId;

            id = 2131296515;
            ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null)
                break missingId;

            id = 2131296585;
            // The cast to the library class AddressInput throws ClassCastException if the view
            // with this id has another class; that exception is not caught here and leaves bind
            // directly.
            AddressInput editMemAddress = (AddressInput) ViewBindings.findChildViewById(rootView, id);
            if (editMemAddress == null)
                break missingId;

            id = 2131296589;
            EncryptionKeyInput editMemKey = (EncryptionKeyInput) ViewBindings.findChildViewById(rootView, id);
            if (editMemKey == null)
                break missingId;

            // The fourteen etBit lookups follow, each with its own id constant; the ids are not
            // all consecutive, so each one is written out rather than computed from a base.
            id = 2131296611;
            TextInputEditText etBit1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit1 == null)
                break missingId;

            id = 2131296612;
            TextInputEditText etBit2 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit2 == null)
                break missingId;

            id = 2131296613;
            TextInputEditText etBit3 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit3 == null)
                break missingId;

            id = 2131296614;
            TextInputEditText etBit4 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit4 == null)
                break missingId;

            id = 2131296615;
            TextInputEditText etBit5 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit5 == null)
                break missingId;

            id = 2131296616;
            TextInputEditText etBit6 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit6 == null)
                break missingId;

            id = 2131296617;
            TextInputEditText etBit7 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit7 == null)
                break missingId;

            id = 2131296618;
            TextInputEditText etBit8 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit8 == null)
                break missingId;

            id = 2131296619;
            TextInputEditText etBit9 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit9 == null)
                break missingId;

            id = 2131296621;
            TextInputEditText etBit10 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit10 == null)
                break missingId;

            id = 2131296622;
            TextInputEditText etBit11 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit11 == null)
                break missingId;

            id = 2131296623;
            TextInputEditText etBit12 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit12 == null)
                break missingId;

            id = 2131296624;
            TextInputEditText etBit13 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit13 == null)
                break missingId;

            id = 2131296625;
            TextInputEditText etBit14 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (etBit14 == null)
                break missingId;

            id = 2131296660;
            // Guidelines and Groups are ConstraintLayout helpers, but bind requires them like any
            // visible widget: a layout without one of them makes bind throw.
            Guideline guidelineLeft = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineLeft == null)
                break missingId;

            id = 2131296661;
            Guideline guidelineRight = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineRight == null)
                break missingId;

            id = 2131296675;
            Group group1 = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group1 == null)
                break missingId;

            id = 2131296676;
            Group group2 = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group2 == null)
                break missingId;

            id = 2131296677;
            Group group3 = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group3 == null)
                break missingId;

            id = 2131296678;
            Group group4 = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group4 == null)
                break missingId;

            id = 2131296679;
            Group group5 = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group5 == null)
                break missingId;

            id = 2131296680;
            Group group6 = (Group) ViewBindings.findChildViewById(rootView, id);
            if (group6 == null)
                break missingId;

            id = 2131296870;
            NestedScrollView keyboard = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (keyboard == null)
                break missingId;

            id = 2131296913;
            ProgressBar mixedModeProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (mixedModeProgressBar == null)
                break missingId;

            id = 2131296990;
            // No cast here: the result is stored as a plain View, so the only check is that some
            // view with this id exists.
            View rowBottomBreaker = ViewBindings.findChildViewById(rootView, id);
            if (rowBottomBreaker == null)
                break missingId;

            id = 2131296992;
            View rowBottomBreaker2 = ViewBindings.findChildViewById(rootView, id);
            if (rowBottomBreaker2 == null)
                break missingId;

            id = 2131296993;
            View rowTopBreaker2 = ViewBindings.findChildViewById(rootView, id);
            if (rowTopBreaker2 == null)
                break missingId;

            id = 2131296994;
            View rowTopBreaker = ViewBindings.findChildViewById(rootView, id);
            if (rowTopBreaker == null)
                break missingId;

            id = 2131297029;
            // Spinner lookups; a view of another class carrying one of these ids fails the
            // AppCompatSpinner cast.
            AppCompatSpinner spFlags1 = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spFlags1 == null)
                break missingId;

            id = 2131297030;
            AppCompatSpinner spFlags2 = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spFlags2 == null)
                break missingId;

            id = 2131297031;
            AppCompatSpinner spFlags3 = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spFlags3 == null)
                break missingId;

            id = 2131297032;
            AppCompatSpinner spFlags4 = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spFlags4 == null)
                break missingId;

            id = 2131297033;
            AppCompatSpinner spFlags5 = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spFlags5 == null)
                break missingId;

            id = 2131297034;
            AppCompatSpinner spFlags6 = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spFlags6 == null)
                break missingId;

            id = 2131297138;
            // Lookup order follows the field order, with tilBapReg10 to tilBapReg14 right after
            // tilBapReg1; the ids rise in that same order.
            TextInputLayout tilBapReg1 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg1 == null)
                break missingId;

            id = 2131297139;
            TextInputLayout tilBapReg10 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg10 == null)
                break missingId;

            id = 2131297140;
            TextInputLayout tilBapReg11 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg11 == null)
                break missingId;

            id = 2131297141;
            TextInputLayout tilBapReg12 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg12 == null)
                break missingId;

            id = 2131297142;
            TextInputLayout tilBapReg13 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg13 == null)
                break missingId;

            id = 2131297143;
            TextInputLayout tilBapReg14 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg14 == null)
                break missingId;

            id = 2131297144;
            TextInputLayout tilBapReg2 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg2 == null)
                break missingId;

            id = 2131297145;
            TextInputLayout tilBapReg3 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg3 == null)
                break missingId;

            id = 2131297146;
            TextInputLayout tilBapReg4 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg4 == null)
                break missingId;

            id = 2131297147;
            TextInputLayout tilBapReg5 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg5 == null)
                break missingId;

            id = 2131297148;
            TextInputLayout tilBapReg6 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg6 == null)
                break missingId;

            id = 2131297151;
            TextInputLayout tilBapReg7 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg7 == null)
                break missingId;

            id = 2131297152;
            TextInputLayout tilBapReg8 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg8 == null)
                break missingId;

            id = 2131297153;
            TextInputLayout tilBapReg9 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tilBapReg9 == null)
                break missingId;

            id = 2131297161;
            // bind only finds and stores views: it sets no values, listeners or text on this
            // picker or on any other view.
            NumberPicker timePicker = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
            if (timePicker == null)
                break missingId;

            id = 2131297195;
            // Title views are cast to MaterialTextView and value views to TextView, matching the
            // field types.
            MaterialTextView txtBapAddressTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapAddressTitle == null)
                break missingId;

            id = 2131297196;
            TextView txtBapAddressValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapAddressValue == null)
                break missingId;

            id = 2131297197;
            MaterialTextView txtBapKeyTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapKeyTitle == null)
                break missingId;

            id = 2131297198;
            TextView txtBapKeyValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapKeyValue == null)
                break missingId;

            id = 2131297210;
            MaterialTextView txtBapRegisterTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapRegisterTitle == null)
                break missingId;

            id = 2131297211;
            TextView txtBapRegisterValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapRegisterValue == null)
                break missingId;

            id = 2131297236;
            // The txtBapText lookups run from 8 to 17 in order.
            TextView txtBapText8 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText8 == null)
                break missingId;

            id = 2131297237;
            TextView txtBapText9 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText9 == null)
                break missingId;

            id = 2131297238;
            TextView txtBapText10 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText10 == null)
                break missingId;

            id = 2131297239;
            TextView txtBapText11 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText11 == null)
                break missingId;

            id = 2131297240;
            TextView txtBapText12 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText12 == null)
                break missingId;

            id = 2131297241;
            TextView txtBapText13 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText13 == null)
                break missingId;

            id = 2131297244;
            TextView txtBapText14 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText14 == null)
                break missingId;

            id = 2131297245;
            TextView txtBapText15 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText15 == null)
                break missingId;

            id = 2131297246;
            TextView txtBapText16 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText16 == null)
                break missingId;

            id = 2131297248;
            // Last lookup: once txtBapText17 is found, every required view has passed its null
            // check.
            TextView txtBapText17 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtBapText17 == null)
                break missingId;

            // Reached only when no break fired. rootView itself is cast to ConstraintLayout only
            // here, after all child lookups, so a root of another class fails with
            // ClassCastException once the children have been found. The arguments follow the
            // constructor's parameter order.
            return new MixedModeBinding(
                (ConstraintLayout) rootView,
                barrier1,
                barrier2,
                barrier3,
                barrier4,
                barrier5,
                barrier6,
                btnPoint,
                ceButton,
                deleteButton,
                equalsButton,
                leftP,
                content,
                editMemAddress,
                editMemKey,
                etBit1,
                etBit2,
                etBit3,
                etBit4,
                etBit5,
                etBit6,
                etBit7,
                etBit8,
                etBit9,
                etBit10,
                etBit11,
                etBit12,
                etBit13,
                etBit14,
                guidelineLeft,
                guidelineRight,
                group1,
                group2,
                group3,
                group4,
                group5,
                group6,
                keyboard,
                mixedModeProgressBar,
                rowBottomBreaker,
                rowBottomBreaker2,
                rowTopBreaker2,
                rowTopBreaker,
                spFlags1,
                spFlags2,
                spFlags3,
                spFlags4,
                spFlags5,
                spFlags6,
                tilBapReg1,
                tilBapReg10,
                tilBapReg11,
                tilBapReg12,
                tilBapReg13,
                tilBapReg14,
                tilBapReg2,
                tilBapReg3,
                tilBapReg4,
                tilBapReg5,
                tilBapReg6,
                tilBapReg7,
                tilBapReg8,
                tilBapReg9,
                timePicker,
                txtBapAddressTitle,
                txtBapAddressValue,
                txtBapKeyTitle,
                txtBapKeyValue,
                txtBapRegisterTitle,
                txtBapRegisterValue,
                txtBapText8,
                txtBapText9,
                txtBapText10,
                txtBapText11,
                txtBapText12,
                txtBapText13,
                txtBapText14,
                txtBapText15,
                txtBapText16,
                txtBapText17
            );
        }

        // Reached only through break missingId. getResourceName turns the numeric id into its
        // resource name for the message, and throws Resources.NotFoundException instead if
        // rootView's resources do not know the id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
