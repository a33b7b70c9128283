/*
 * Shows a rolling list of decoded status entries, each a ModelType with its FlagSet, in a
 * RecyclerView. addEntry appends entries, trims the oldest and scrolls to the newest. When the
 * list is empty, getItemCount reports one row, which getItemViewType marks as -1 and an
 * UnknownHolder shows. Otherwise the view type is the entry's status ordinal. onCreateViewHolder
 * and onBindViewHolder both sort that ordinal into one of four card holders, using the same
 * thresholds at ADM333, ADM100 and ADM50. lv is set only in onAttachedToRecyclerView, so addEntry
 * must not reach its scrolling branch before the adapter is attached.
 */
package app.status;

import app.model.FlagSet;
import app.model.ModelType;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LargeResultCardBinding;
import app.binding.MediumResultCardBinding;
import app.binding.ResultCardBinding;
import app.binding.UnknownBinding;
import app.binding.XLargeResultCardBinding;

import resources.ResourceColors;
import resources.ResourceStrings;

import holders.UnknownHolder;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.Locale;

/**
 * The adapter is declared without a holder type, so onBindViewHolder casts each holder back to the
 * card class chosen for its view type.
 */
public class StatusAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until onAttachedToRecyclerView runs; addEntry reads its scroll state and asks it
     * to scroll.
     */
    private RecyclerView lv;
    /**
     * Holds StatusEntry objects, oldest first, so index 0 is the top row and removeFirst drops the
     * oldest one.
     */
    private final LinkedList list = new LinkedList();

    /**
     * Pairs a status with its flag set; getBits and getCode read straight through to the FlagSet
     * it wraps.
     */
    public static class StatusEntry {
        private final ModelType status;
        private final FlagSet flags;

        public StatusEntry(ModelType status, FlagSet flags) {
            this.status = status;
            this.flags = flags;
        }

        public ModelType getStatus() {
            return status;
        }
        public boolean[] getBits() {
            return flags.getFlags();
        }
        public int getCode() {
            return flags.getCount();
        }
    }

    /**
     * Card for status ordinals below ADM333's ordinal.
     */
    public static class SmallStatusHolder extends RecyclerView.ViewHolder {
        private final ResultCardBinding binding;

        public SmallStatusHolder(ResultCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Both labels depend only on the format resource, so they are set once per holder here
            // rather than on every bind.
            String leftText = String.format(itemView.getContext().getString(ResourceStrings.labelFormat), "0");
            String rightText = String.format(itemView.getContext().getString(ResourceStrings.labelFormat), "1");

            binding.footerText.setText(leftText);
            binding.extraText.setText(rightText);
        }

        public void bind(StatusEntry entry) {
            // The title puts the flag count and the status name into statusTitleFormat, using the
            // default locale for the number.
            String appTag = String.format(Locale.getDefault(), itemView.getContext().getString(ResourceStrings.statusTitleFormat), entry.getCode(), entry.getStatus().toString());
            SpannableString text = new SpannableString(appTag);

            // Highlight characters 8 to 14 of the title
            int primaryColorRes = ResourceColors.highlight;
            int primaryColor = ContextCompat.getColor(itemView.getContext(), primaryColorRes);
            // The span covers indices 8 through 13, since the end index is exclusive; a formatted
            // title shorter than 14 characters makes setSpan throw IndexOutOfBoundsException.
            text.setSpan(new ForegroundColorSpan(primaryColor),8,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            binding.resultText.setText(text, TextView.BufferType.SPANNABLE);

            // Binding reads indices up to 15, so the array needs at least 16 entries, or an
            // ArrayIndexOutOfBoundsException is thrown.
            boolean[] m = entry.getBits();
            binding.subtitleText.setText(m[0] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            // Bit 1 is shown as the literal SIM1 or SIM0, not the on/off resource strings.
            binding.captionText.setText(m[1] ? "SIM1" : "SIM0");
            binding.headerText.setText(m[2] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.commentText.setText(m[3] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            // This card has views for bits 0, 1, 2, 3, 5, 6, 9, 10, 11, 14 and 15 only.
            binding.nameText.setText(m[5] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.idText.setText(m[6] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.statusText.setText(m[9] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.dateText.setText(m[10] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.unitText.setText(m[11] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.noteText.setText(m[14] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.detailText.setText(m[15] ? ResourceStrings.flagOn : ResourceStrings.flagOff);

            // The group is hidden only for ADM007 and shown for every other status that reaches
            // this card.
            boolean visible = !entry.getStatus().equals(ModelType.ADM007);
            binding.group.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Card for ordinals from ADM333's up to, but not including, ADM100's.
     */
    public static class MediumStatusHolder extends RecyclerView.ViewHolder {
        private final MediumResultCardBinding binding;

        public MediumStatusHolder(MediumResultCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            String leftText = String.format(itemView.getContext().getString(ResourceStrings.labelFormat), "0");
            String rightText = String.format(itemView.getContext().getString(ResourceStrings.labelFormat), "1");

            binding.footerText.setText(leftText);
            binding.extraText.setText(rightText);
        }

        public void bind(StatusEntry entry) {
            String appTag = String.format(Locale.getDefault(), itemView.getContext().getString(ResourceStrings.statusTitleFormat), entry.getCode(), entry.getStatus().toString());
            SpannableString text = new SpannableString(appTag);

            int primaryColorRes = ResourceColors.highlight;
            int primaryColor = ContextCompat.getColor(itemView.getContext(), primaryColorRes);
            text.setSpan(new ForegroundColorSpan(primaryColor),8,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.resultText.setText(text, TextView.BufferType.SPANNABLE);

            // This card has views for bits 0 to 7, 9 to 11, 14 and 15; bits 8, 12 and 13 are not
            // shown.
            boolean[] m = entry.getBits();
            binding.bit0Text.setText(m[0] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit1Text.setText(m[1] ? "SIM1" : "SIM0");
            binding.bit2Text.setText(m[2] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit3Text.setText(m[3] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit4Text.setText(m[4] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit5Text.setText(m[5] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit6Text.setText(m[6] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit7Text.setText(m[7] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit9Text.setText(m[9] ? ResourceStrings.flagOn : ResourceStrings.flagOff);

            binding.bit10Text.setText(m[10] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit11Text.setText(m[11] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit14Text.setText(m[14] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit15Text.setText(m[15] ? ResourceStrings.flagOn : ResourceStrings.flagOff);

            // The group is hidden only for ADM333, which is the lowest ordinal routed to this
            // card.
            boolean visible = !entry.getStatus().equals(ModelType.ADM333);
            binding.group.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Card for ordinals from ADM100's up to, but not including, ADM50's; it has no group to hide.
     */
    public static class LargeStatusHolder extends RecyclerView.ViewHolder {
        private final LargeResultCardBinding binding;

        public LargeStatusHolder(LargeResultCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // This card fills its single footer label with an empty argument instead of a slot
            // number.
            String leftText = String.format(itemView.getContext().getString(ResourceStrings.labelFormat), "");
            binding.footerText.setText(leftText);
        }

        public void bind(StatusEntry entry) {
            String appTag = String.format(Locale.getDefault(), itemView.getContext().getString(ResourceStrings.statusTitleFormat), entry.getCode(), entry.getStatus().toString());
            SpannableString text = new SpannableString(appTag);

            int primaryColorRes = ResourceColors.highlight;
            int primaryColor = ContextCompat.getColor(itemView.getContext(), primaryColorRes);
            text.setSpan(new ForegroundColorSpan(primaryColor),8,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.resultText.setText(text, TextView.BufferType.SPANNABLE);

            // This is the only card that shows all 16 bits.
            boolean[] m = entry.getBits();
            binding.bit0Text.setText(m[0] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit1Text.setText(m[1] ? "SIM1" : "SIM0");
            binding.bit2Text.setText(m[2] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit3Text.setText(m[3] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit4Text.setText(m[4] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit5Text.setText(m[5] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit6Text.setText(m[6] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit7Text.setText(m[7] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit8Text.setText(m[8] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit9Text.setText(m[9] ? ResourceStrings.flagOn : ResourceStrings.flagOff);

            binding.bit10Text.setText(m[10] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit11Text.setText(m[11] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit12Text.setText(m[12] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit13Text.setText(m[13] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit14Text.setText(m[14] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit15Text.setText(m[15] ? ResourceStrings.flagOn : ResourceStrings.flagOff);
        }
    }

    /**
     * Card for ordinals at or above ADM50's.
     */
    public static class XLargeStatusHolder extends RecyclerView.ViewHolder {
        private final XLargeResultCardBinding binding;

        public XLargeStatusHolder(XLargeResultCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            String leftText = String.format(itemView.getContext().getString(ResourceStrings.labelFormat), "");
            binding.footerText.setText(leftText);
        }

        public void bind(StatusEntry entry) {
            String appTag = String.format(Locale.getDefault(), itemView.getContext().getString(ResourceStrings.statusTitleFormat), entry.getCode(), entry.getStatus().toString());
            SpannableString text = new SpannableString(appTag);

            int primaryColorRes = ResourceColors.highlight;
            int primaryColor = ContextCompat.getColor(itemView.getContext(), primaryColorRes);
            text.setSpan(new ForegroundColorSpan(primaryColor),8,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.resultText.setText(text, TextView.BufferType.SPANNABLE);

            // This card shows bits 0, 1, 2, 4 to 8, 12 and 14; the highest index it reads is 14.
            boolean[] m = entry.getBits();
            binding.bit0Text .setText(m[ 0]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit1Text .setText(m[ 1]       ? "SIM1" : "SIM0");
            binding.bit2Text .setText(m[ 2]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit4Text .setText(m[ 4]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit5Text .setText(m[ 5]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit6Text .setText(m[ 6]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit7Text .setText(m[ 7]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit8Text .setText(m[ 8]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit12Text.setText(m[12]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
            binding.bit14Text.setText(m[14]       ? ResourceStrings.flagOn : ResourceStrings.flagOff);
        }
    }

    /**
     * Each call adds one row at the end. The caller must already have attached the adapter,
     * because the non-empty branch uses lv.
     */
    public void addEntry(FlagSet flags, ModelType status) {
        // While the list is empty, getItemCount already reports one placeholder row, so the first
        // entry replaces that row instead of inserting a new one.
        if(list.isEmpty()) {
            list.add(new StatusEntry(status, flags));
            // The single placeholder row turns into the first entry
            notifyItemChanged(0);
        }
        else {
            // Drop the oldest entry once more than 20 are kept
            if(list.size() > 20) {
                // The check runs before the add. At 21 entries, one is removed to leave 20, and
                // the add brings it back to 21, so the list never holds more than 21.
                list.removeFirst();
                notifyItemRemoved(0);
            }

            list.add(new StatusEntry(status, flags));
            // The new entry is the last item, so its position is size - 1.
            notifyItemInserted(list.size() - 1);

            // Follow the newest entry while the list is not being scrolled
            if(lv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // After the add the size is at least 1, so p is always the last index.
                int p = list.size() == 0 ? list.size() : list.size() - 1;
                lv.smoothScrollToPosition(p);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 while empty so the placeholder row with the empty-list message is shown.
        return list.isEmpty() ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A view type of -1 means the placeholder. Any other value is the status ordinal, which
        // onCreateViewHolder and onBindViewHolder map to a card class.
        return list.isEmpty() || position == RecyclerView.NO_POSITION ? -1 : ((StatusEntry) list.get(position)).getStatus().ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This reference is needed by addEntry for its scroll check and for
        // smoothScrollToPosition.
        lv = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again here with the same rule as getItemViewType, so the
        // cast below matches the holder that onCreateViewHolder made.
        int vt = getItemViewType(position);

        if(vt == -1) {
            ((UnknownHolder) holder).bind(null, false);
        }
        else {
            // These thresholds must stay the same as those in onCreateViewHolder; if they differ,
            // the cast fails with a ClassCastException.
            if(vt < ModelType.ADM333.ordinal())
                ((SmallStatusHolder) holder).bind((StatusEntry) list.get(position));
            else if(vt < ModelType.ADM100.ordinal())
                ((MediumStatusHolder) holder).bind((StatusEntry) list.get(position));
            else if(vt < ModelType.ADM50.ordinal())
                ((LargeStatusHolder) holder).bind((StatusEntry) list.get(position));
            else
                ((XLargeStatusHolder) holder).bind((StatusEntry) list.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int passed in is the view type from getItemViewType, not a list position.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(position == -1)
            return new UnknownHolder(UnknownBinding.inflate(inflater, parent, false), ResourceStrings.emptyListMessage);
        else {
            // An ordinal below ADM333's gets the small card, below ADM100's the medium card, below
            // ADM50's the large card, and any other the extra-large card.
            if(position < ModelType.ADM333.ordinal())
                return new SmallStatusHolder(ResultCardBinding.inflate(inflater, parent, false));
            else if(position < ModelType.ADM100.ordinal())
                return new MediumStatusHolder(MediumResultCardBinding.inflate(inflater, parent, false));
            else if(position < ModelType.ADM50.ordinal())
                return new LargeStatusHolder(LargeResultCardBinding.inflate(inflater, parent, false));
            else
                return new XLargeStatusHolder(XLargeResultCardBinding.inflate(inflater, parent, false));
        }
    }
}
