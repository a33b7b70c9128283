/*
 * Binds a form layout whose root is a ConstraintLayout and exposes its views as final fields.
 * inflate creates the view tree and hands its root to bind. bind resolves 51 required children by
 * id in a fixed order and throws as soon as one is absent. Only when all of them are found does
 * the private constructor run. The constructor stores those 51 views and then fetches 31 more by
 * resource name through findViewById, a step that bind's missing-view check does not cover.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import com.telmefen.adm_ble_configurator.R;
import androidx.viewbinding.ViewBindings;

/**
 * Implementing ViewBinding lets generic code hold any binding and reach the form's root through
 * getRoot without knowing its fields.
 */
public final class FormBinding implements ViewBinding {
  /**
   * The outermost view of the form, cast from the view given to bind, so the layout's top element
   * must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * actionOne, actionThree and actionTwo are listed alphabetically by name, and bind looks them up
   * and passes them to the constructor in that same order.
   */
  @NonNull
  public final MaterialButton actionOne;

  @NonNull
  public final MaterialButton actionThree;

  @NonNull
  public final MaterialButton actionTwo;

  /**
   * This layout is found among the root's descendants, so it is a separate object from rootView
   * even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The fields ending in 1 or 2 below have ids of their own in bind, so they are distinct views,
   * not aliases of editNote, editTitle or editAmount.
   */
  @NonNull
  public final TextInputEditText editAmount;

  @NonNull
  public final TextInputEditText editCustomToleranceMinutes;

  @NonNull
  public final TextInputEditText editNote;

  @NonNull
  public final TextInputEditText editPattern;

  @NonNull
  public final TextInputEditText editSubId;

  @NonNull
  public final TextInputEditText editTitle;

  @NonNull
  public final TextInputEditText editNote1;

  @NonNull
  public final TextInputEditText editTitle1;

  @NonNull
  public final TextInputEditText editNote2;

  @NonNull
  public final TextInputEditText editAmount1;

  /**
   * Guideline and Group are ConstraintLayout helper views, yet bind treats them like ordinary
   * children and fails if any of them is absent.
   */
  @NonNull
  public final Guideline guidelineBottomRow;

  @NonNull
  public final Guideline guidelineMiddleRow;

  @NonNull
  public final Group groupCard;

  @NonNull
  public final Group groupEditor;

  @NonNull
  public final Group groupMonth;

  @NonNull
  public final Group groupWeek;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * showEditor, showMonth and showWeek are typed as plain View, so any view class under their ids
   * is accepted and no cast can fail for them.
   */
  @NonNull
  public final View showEditor;

  @NonNull
  public final View showMonth;

  @NonNull
  public final View showWeek;

  @NonNull
  public final AppCompatSpinner spinnerAccount;

  @NonNull
  public final AppCompatSpinner spinnerPromoLevel;

  /**
   * All ten til fields are required by bind. They are separate from the ten name-looked-up input
   * layouts declared further down, which are never checked.
   */
  @NonNull
  public final TextInputLayout tilAccount;

  @NonNull
  public final TextInputLayout tilAmount;

  @NonNull
  public final TextInputLayout tilAutoCount;

  @NonNull
  public final TextInputLayout tilCustomTolerance;

  @NonNull
  public final TextInputLayout tilDate;

  @NonNull
  public final TextInputLayout tilEnabled;

  @NonNull
  public final TextInputLayout tilLocalDate;

  @NonNull
  public final TextInputLayout tilNote;

  @NonNull
  public final TextInputLayout tilPattern;

  @NonNull
  public final TextInputLayout tilTitle;

  @NonNull
  public final NumberPicker numberPicker;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAutoCount;

  @NonNull
  public final TextView tvCardSubtitle;

  /**
   * tvCardTitle, tvEditorTitle and tvMonthTitle are declared as MaterialTextView while the other
   * tv fields are TextView; bind casts to these exact types, so changing an element's class in the
   * layout means changing the field type too.
   */
  @NonNull
  public final MaterialTextView tvCardTitle;

  @NonNull
  public final TextView tvCustomToleranceEn;

  @NonNull
  public final MaterialTextView tvEditorTitle;

  @NonNull
  public final TextView tvLocalDate;

  @NonNull
  public final MaterialTextView tvMonthTitle;

  @NonNull
  public final TextView tvPatternEn;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUtcDate;

  @NonNull
  public final TextView tvWeekTitle;

  // The beacon-mode form's views, looked up by name.
  @NonNull
  public final Group firstGroup;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final Group thirdGroup;

  @NonNull
  public final Group fourthGroup;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final AppCompatSpinner firstSpinner;

  @NonNull
  public final AppCompatSpinner secondSpinner;

  /**
   * Like the rest of the name-looked-up fields, these are filled by findViewById in the
   * constructor; findViewById returns null when no view in the tree has the id, and no check
   * follows that call.
   */
  @NonNull
  public final TextInputEditText input5;

  @NonNull
  public final TextInputEditText input6;

  @NonNull
  public final TextInputEditText input7;

  @NonNull
  public final TextInputEditText input8;

  @NonNull
  public final TextInputEditText input9;

  @NonNull
  public final TextInputEditText input10;

  @NonNull
  public final TextInputEditText dateInput;

  @NonNull
  public final TextInputEditText noteInput;

  @NonNull
  public final TextInputEditText titleInput;

  @NonNull
  public final TextInputEditText amountInput;

  /**
   * Because these layouts are resolved only after every required view has passed, the missing-view
   * message from bind can never name one of them.
   */
  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final TextInputLayout fourthInputLayout;

  @NonNull
  public final TextInputLayout fifthInputLayout;

  @NonNull
  public final TextInputLayout sixthInputLayout;

  @NonNull
  public final TextInputLayout seventhInputLayout;

  @NonNull
  public final TextInputLayout eighthInputLayout;

  @NonNull
  public final TextInputLayout ninthInputLayout;

  @NonNull
  public final TextInputLayout tenthInputLayout;

  /**
   * Arguments are positional and many share a type, for example the ten TextInputEditText views,
   * so swapping two of them still compiles but binds the wrong views; keep this order in step with
   * bind's call.
   */
  private FormBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton actionOne,
      @NonNull MaterialButton actionThree, @NonNull MaterialButton actionTwo,
      @NonNull ConstraintLayout contentLayout, @NonNull TextInputEditText editAmount,
      @NonNull TextInputEditText editCustomToleranceMinutes, @NonNull TextInputEditText editNote,
      @NonNull TextInputEditText editPattern, @NonNull TextInputEditText editSubId,
      @NonNull TextInputEditText editTitle, @NonNull TextInputEditText editNote1,
      @NonNull TextInputEditText editTitle1, @NonNull TextInputEditText editNote2,
      @NonNull TextInputEditText editAmount1, @NonNull Guideline guidelineBottomRow,
      @NonNull Guideline guidelineMiddleRow, @NonNull Group groupCard, @NonNull Group groupEditor,
      @NonNull Group groupMonth, @NonNull Group groupWeek, @NonNull NestedScrollView scrollContainer,
      @NonNull ProgressBar progressBar, @NonNull View showEditor, @NonNull View showMonth,
      @NonNull View showWeek, @NonNull AppCompatSpinner spinnerAccount,
      @NonNull AppCompatSpinner spinnerPromoLevel, @NonNull TextInputLayout tilAccount,
      @NonNull TextInputLayout tilAmount, @NonNull TextInputLayout tilAutoCount,
      @NonNull TextInputLayout tilCustomTolerance, @NonNull TextInputLayout tilDate,
      @NonNull TextInputLayout tilEnabled, @NonNull TextInputLayout tilLocalDate,
      @NonNull TextInputLayout tilNote, @NonNull TextInputLayout tilPattern,
      @NonNull TextInputLayout tilTitle, @NonNull NumberPicker numberPicker,
      @NonNull TextView tvAccount, @NonNull TextView tvAmount, @NonNull TextView tvAutoCount,
      @NonNull TextView tvCardSubtitle, @NonNull MaterialTextView tvCardTitle,
      @NonNull TextView tvCustomToleranceEn, @NonNull MaterialTextView tvEditorTitle,
      @NonNull TextView tvLocalDate, @NonNull MaterialTextView tvMonthTitle,
      @NonNull TextView tvPatternEn, @NonNull TextView tvTitle, @NonNull TextView tvUtcDate,
      @NonNull TextView tvWeekTitle) {
    // These 52 assignments store the root and the views bind has already found.
    this.rootView = rootView;
    this.actionOne = actionOne;
    this.actionThree = actionThree;
    this.actionTwo = actionTwo;
    this.contentLayout = contentLayout;
    this.editAmount = editAmount;
    this.editCustomToleranceMinutes = editCustomToleranceMinutes;
    this.editNote = editNote;
    this.editPattern = editPattern;
    this.editSubId = editSubId;
    this.editTitle = editTitle;
    this.editNote1 = editNote1;
    this.editTitle1 = editTitle1;
    this.editNote2 = editNote2;
    this.editAmount1 = editAmount1;
    this.guidelineBottomRow = guidelineBottomRow;
    this.guidelineMiddleRow = guidelineMiddleRow;
    this.groupCard = groupCard;
    this.groupEditor = groupEditor;
    this.groupMonth = groupMonth;
    this.groupWeek = groupWeek;
    this.scrollContainer = scrollContainer;
    this.progressBar = progressBar;
    this.showEditor = showEditor;
    this.showMonth = showMonth;
    this.showWeek = showWeek;
    this.spinnerAccount = spinnerAccount;
    this.spinnerPromoLevel = spinnerPromoLevel;
    this.tilAccount = tilAccount;
    this.tilAmount = tilAmount;
    this.tilAutoCount = tilAutoCount;
    this.tilCustomTolerance = tilCustomTolerance;
    this.tilDate = tilDate;
    this.tilEnabled = tilEnabled;
    this.tilLocalDate = tilLocalDate;
    this.tilNote = tilNote;
    this.tilPattern = tilPattern;
    this.tilTitle = tilTitle;
    this.numberPicker = numberPicker;
    this.tvAccount = tvAccount;
    this.tvAmount = tvAmount;
    this.tvAutoCount = tvAutoCount;
    this.tvCardSubtitle = tvCardSubtitle;
    this.tvCardTitle = tvCardTitle;
    this.tvCustomToleranceEn = tvCustomToleranceEn;
    this.tvEditorTitle = tvEditorTitle;
    this.tvLocalDate = tvLocalDate;
    this.tvMonthTitle = tvMonthTitle;
    this.tvPatternEn = tvPatternEn;
    this.tvTitle = tvTitle;
    this.tvUtcDate = tvUtcDate;
    this.tvWeekTitle = tvWeekTitle;
    // findViewById on the root also matches the root itself and searches its whole tree; an absent
    // id yields null for that field without an exception, unlike the required views.
    this.firstGroup = rootView.findViewById(R.id.first_group);
    this.secondGroup = rootView.findViewById(R.id.second_group);
    this.thirdGroup = rootView.findViewById(R.id.third_group);
    this.fourthGroup = rootView.findViewById(R.id.fourth_group);
    this.firstLabel = rootView.findViewById(R.id.first_label);
    this.secondLabel = rootView.findViewById(R.id.second_label);
    this.firstButton = rootView.findViewById(R.id.first_button);
    this.secondButton = rootView.findViewById(R.id.second_button);
    this.thirdButton = rootView.findViewById(R.id.third_button);
    this.firstSpinner = rootView.findViewById(R.id.first_spinner);
    this.secondSpinner = rootView.findViewById(R.id.second_spinner);
    this.input5 = rootView.findViewById(R.id.input_5);
    this.input6 = rootView.findViewById(R.id.input_6);
    this.input7 = rootView.findViewById(R.id.input_7);
    this.input8 = rootView.findViewById(R.id.input_8);
    this.input9 = rootView.findViewById(R.id.input_9);
    this.input10 = rootView.findViewById(R.id.input_10);
    this.dateInput = rootView.findViewById(R.id.date_input);
    this.noteInput = rootView.findViewById(R.id.note_input);
    this.titleInput = rootView.findViewById(R.id.title_input);
    this.amountInput = rootView.findViewById(R.id.amount_input);
    // Each call walks the tree again from the root, so every bind performs these 31 searches on
    // top of the 51 done in bind.
    this.firstInputLayout = rootView.findViewById(R.id.first_input_layout);
    this.secondInputLayout = rootView.findViewById(R.id.second_input_layout);
    this.thirdInputLayout = rootView.findViewById(R.id.third_input_layout);
    this.fourthInputLayout = rootView.findViewById(R.id.fourth_input_layout);
    this.fifthInputLayout = rootView.findViewById(R.id.fifth_input_layout);
    this.sixthInputLayout = rootView.findViewById(R.id.sixth_input_layout);
    this.seventhInputLayout = rootView.findViewById(R.id.seventh_input_layout);
    this.eighthInputLayout = rootView.findViewById(R.id.eighth_input_layout);
    this.ninthInputLayout = rootView.findViewById(R.id.ninth_input_layout);
    this.tenthInputLayout = rootView.findViewById(R.id.tenth_input_layout);
  }

  /**
   * Returns the outer ConstraintLayout, not contentLayout; both have the same type, so returning
   * the other one would still compile.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here because inflate would otherwise return the parent rather than the
    // new root, and bind needs the root.
    View root = inflater.inflate(2131492940, parent, false);
    // With attachToParent true, parent must not be null, as addView on null throws before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any inflated view, provided it is a ConstraintLayout whose descendants carry all 51
   * ids; the lookups run top to bottom, and the first absent one ends the labeled block.
   */
  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup jumps with break straight to the error code after the block; a successful
    // run cannot fall through there, because the block ends in a return.
    missingId: {
      // The declared type of each local sets the class findChildViewById casts to, so a view of
      // another class under this id throws ClassCastException rather than the missing-view error.
      id = 2131296430;
      MaterialButton actionOne = ViewBindings.findChildViewById(rootView, id);
      if (actionOne == null) {
        break missingId;
      }

      id = 2131296431;
      MaterialButton actionThree = ViewBindings.findChildViewById(rootView, id);
      if (actionThree == null) {
        break missingId;
      }

      id = 2131296444;
      MaterialButton actionTwo = ViewBindings.findChildViewById(rootView, id);
      if (actionTwo == null) {
        break missingId;
      }

      // contentLayout is searched for among the root's descendants, so the root itself cannot
      // satisfy this lookup even though it is also a ConstraintLayout.
      id = 2131296515;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131296602;
      TextInputEditText editAmount = ViewBindings.findChildViewById(rootView, id);
      if (editAmount == null) {
        break missingId;
      }

      id = 2131296603;
      TextInputEditText editCustomToleranceMinutes = ViewBindings.findChildViewById(rootView, id);
      if (editCustomToleranceMinutes == null) {
        break missingId;
      }

      id = 2131296611;
      TextInputEditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = 2131296612;
      TextInputEditText editPattern = ViewBindings.findChildViewById(rootView, id);
      if (editPattern == null) {
        break missingId;
      }

      id = 2131296614;
      TextInputEditText editSubId = ViewBindings.findChildViewById(rootView, id);
      if (editSubId == null) {
        break missingId;
      }

      id = 2131296615;
      TextInputEditText editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = 2131296617;
      TextInputEditText editNote1 = ViewBindings.findChildViewById(rootView, id);
      if (editNote1 == null) {
        break missingId;
      }

      id = 2131296618;
      TextInputEditText editTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (editTitle1 == null) {
        break missingId;
      }

      id = 2131296623;
      TextInputEditText editNote2 = ViewBindings.findChildViewById(rootView, id);
      if (editNote2 == null) {
        break missingId;
      }

      id = 2131296624;
      TextInputEditText editAmount1 = ViewBindings.findChildViewById(rootView, id);
      if (editAmount1 == null) {
        break missingId;
      }

      // A Guideline or Group missing from the layout fails the bind here just as a missing input
      // would, even though neither holds user data.
      id = 2131296660;
      Guideline guidelineBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottomRow == null) {
        break missingId;
      }

      id = 2131296661;
      Guideline guidelineMiddleRow = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddleRow == null) {
        break missingId;
      }

      id = 2131296667;
      Group groupCard = ViewBindings.findChildViewById(rootView, id);
      if (groupCard == null) {
        break missingId;
      }

      id = 2131296668;
      Group groupEditor = ViewBindings.findChildViewById(rootView, id);
      if (groupEditor == null) {
        break missingId;
      }

      id = 2131296669;
      Group groupMonth = ViewBindings.findChildViewById(rootView, id);
      if (groupMonth == null) {
        break missingId;
      }

      id = 2131296673;
      Group groupWeek = ViewBindings.findChildViewById(rootView, id);
      if (groupWeek == null) {
        break missingId;
      }

      id = 2131296870;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = 2131296913;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Requested as plain View, so only absence can fail this step; the view's actual class is
      // never checked.
      id = 2131296990;
      View showEditor = ViewBindings.findChildViewById(rootView, id);
      if (showEditor == null) {
        break missingId;
      }

      id = 2131296992;
      View showMonth = ViewBindings.findChildViewById(rootView, id);
      if (showMonth == null) {
        break missingId;
      }

      id = 2131297000;
      View showWeek = ViewBindings.findChildViewById(rootView, id);
      if (showWeek == null) {
        break missingId;
      }

      id = 2131297032;
      AppCompatSpinner spinnerAccount = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAccount == null) {
        break missingId;
      }

      id = 2131297033;
      AppCompatSpinner spinnerPromoLevel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPromoLevel == null) {
        break missingId;
      }

      id = 2131297134;
      TextInputLayout tilAccount = ViewBindings.findChildViewById(rootView, id);
      if (tilAccount == null) {
        break missingId;
      }

      id = 2131297135;
      TextInputLayout tilAmount = ViewBindings.findChildViewById(rootView, id);
      if (tilAmount == null) {
        break missingId;
      }

      id = 2131297138;
      TextInputLayout tilAutoCount = ViewBindings.findChildViewById(rootView, id);
      if (tilAutoCount == null) {
        break missingId;
      }

      id = 2131297139;
      TextInputLayout tilCustomTolerance = ViewBindings.findChildViewById(rootView, id);
      if (tilCustomTolerance == null) {
        break missingId;
      }

      id = 2131297141;
      TextInputLayout tilDate = ViewBindings.findChildViewById(rootView, id);
      if (tilDate == null) {
        break missingId;
      }

      id = 2131297142;
      TextInputLayout tilEnabled = ViewBindings.findChildViewById(rootView, id);
      if (tilEnabled == null) {
        break missingId;
      }

      id = 2131297144;
      TextInputLayout tilLocalDate = ViewBindings.findChildViewById(rootView, id);
      if (tilLocalDate == null) {
        break missingId;
      }

      id = 2131297145;
      TextInputLayout tilNote = ViewBindings.findChildViewById(rootView, id);
      if (tilNote == null) {
        break missingId;
      }

      id = 2131297151;
      TextInputLayout tilPattern = ViewBindings.findChildViewById(rootView, id);
      if (tilPattern == null) {
        break missingId;
      }

      id = 2131297152;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      // If several views share an id, findChildViewById returns the first match its search reaches
      // through the children in order, so only one of the duplicates is bound.
      id = 2131297161;
      NumberPicker numberPicker = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker == null) {
        break missingId;
      }

      id = 2131297181;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = 2131297182;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = 2131297183;
      TextView tvAutoCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoCount == null) {
        break missingId;
      }

      id = 2131297184;
      TextView tvCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSubtitle == null) {
        break missingId;
      }

      // Lookups check neither visibility nor enabled state, so a view that is GONE is still found
      // and bound.
      id = 2131297187;
      MaterialTextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = 2131297188;
      TextView tvCustomToleranceEn = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomToleranceEn == null) {
        break missingId;
      }

      id = 2131297189;
      MaterialTextView tvEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEditorTitle == null) {
        break missingId;
      }

      id = 2131297190;
      TextView tvLocalDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalDate == null) {
        break missingId;
      }

      id = 2131297210;
      MaterialTextView tvMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthTitle == null) {
        break missingId;
      }

      id = 2131297211;
      TextView tvPatternEn = ViewBindings.findChildViewById(rootView, id);
      if (tvPatternEn == null) {
        break missingId;
      }

      id = 2131297212;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = 2131297244;
      TextView tvUtcDate = ViewBindings.findChildViewById(rootView, id);
      if (tvUtcDate == null) {
        break missingId;
      }

      // tvWeekTitle is the last required view; control reaches the constructor call only if this
      // lookup also succeeds.
      id = 2131297246;
      TextView tvWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekTitle == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong class that is
      // also missing a child reports the missing view first, since the break comes before this
      // cast.
      return new FormBinding((ConstraintLayout) rootView, actionOne, actionThree, actionTwo,
          contentLayout, editAmount, editCustomToleranceMinutes, editNote, editPattern, editSubId,
          editTitle, editNote1, editTitle1, editNote2, editAmount1, guidelineBottomRow,
          guidelineMiddleRow, groupCard, groupEditor, groupMonth, groupWeek, scrollContainer,
          progressBar, showEditor, showMonth, showWeek, spinnerAccount, spinnerPromoLevel,
          tilAccount, tilAmount, tilAutoCount, tilCustomTolerance, tilDate, tilEnabled,
          tilLocalDate, tilNote, tilPattern, tilTitle, numberPicker, tvAccount, tvAmount,
          tvAutoCount, tvCardSubtitle, tvCardTitle, tvCustomToleranceEn, tvEditorTitle,
          tvLocalDate, tvMonthTitle, tvPatternEn, tvTitle, tvUtcDate, tvWeekTitle);
    }
    // Reached only by break, with id holding the failing lookup; if actionThree is absent, for
    // example, id still has the value set just before that lookup, and the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name in the package:type/entry form
    // returned by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
