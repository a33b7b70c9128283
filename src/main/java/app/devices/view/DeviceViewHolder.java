/*
 * Base card holder that binds the fields all device cards share: click handling,
 * connection-colored icon, title, name, hex id, signal strength and a live status line. bind must
 * run on each reuse. It replaces the listeners, stores the device for later clicks and restarts a
 * countdown that ticks once a second from the device's last-seen time until 120 s have passed,
 * then marks the card offline. Subclasses call bind first and draw their own fields after it.
 */
package app.devices.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import views.ViewUtils;

import resources.Colors;

import sensors.Device;

import listeners.DeviceListener;

abstract class DeviceViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set on every bind and read by the menu click, so the click reports the device currently
     * shown.
     */
    protected Device device;

    public CardView card;

    public ImageView icon;
    public ImageButton menuButton;
    public TextView nameText, titleText, idText, rssiText, statusText, hintText;

    private CountDownTimer countDownTimer;

    /**
     * With unknown true no child view is looked up and card, icon and the texts stay null, so bind
     * here must not run for such holders.
     */
    public DeviceViewHolder(View view, boolean unknown) {
        super(view);
        if (!unknown) {
            this.card = (CardView) view;
            this.icon = view.findViewById(R.id.icon);
            this.menuButton = view.findViewById(R.id.imageButtonCardMenu);
            this.nameText = view.findViewById(R.id.textViewK);
            this.titleText = view.findViewById(R.id.textViewT);
            this.idText = view.findViewById(R.id.textViewL);
            this.rssiText = view.findViewById(R.id.textViewRSSI);
            this.statusText = view.findViewById(R.id.textViewA);
            this.hintText = view.findViewById(R.id.textViewH);
        }
    }

    private void onMenuButtonClick(DeviceListener listener, View view) {
        ViewUtils.disableFor(view, 500);
        // The listener is null-checked on each click since the adapter accepts a null listener.
        if (listener != null) listener.onMenuClick(this.device);
    }

    private void onIconClick(DeviceListener listener, Device device, View clickedView) {
        ViewUtils.disableFor(clickedView, 250);
        if (listener != null) listener.onIconClick(device);
        // Colors the icon the opposite way from bind: light gray when the device reports
        // connected, the connected color when not.
        this.icon.setColorFilter(device.isConnected() ? Color.LTGRAY : icon.getContext().getResources().getColor(R.color.palette8_connected));
    }

    @CallSuper
    public void bind(Device device, DeviceListener listener) {
        this.device = device;
        //stop counter if set from previous bind
        if(countDownTimer != null) countDownTimer.cancel();

        //long click anywhere in the card
        this.card.setOnLongClickListener(clickedView -> {
            if (listener != null) listener.onLongClick(device);
            return true;
        });

        if (menuButton != null)
            menuButton.setOnClickListener(clickedView -> onMenuButtonClick(listener, clickedView));
        icon.setColorFilter(device.isConnected() ? icon.getContext().getResources().getColor(R.color.palette8_connected) : Color.LTGRAY);

        icon.setOnClickListener(clickedView -> onIconClick(listener, device, clickedView));
        titleText.setText(device.getTitle());
        nameText.setText(device.getName() == null ? "" : device.getName());
        if(idText != null) {
            // Pads only a single hex digit: id 10 gives a, then 0a and 0x0A; id 255 gives 0xFF,
            // and 4096 gives 0x1000 without padding.
            String id = Integer.toHexString(device.getId());
            if(id.length() == 1) id = "0" + id;
            idText.setText(String.format("0x%s", id.toUpperCase()));
        }
        rssiText.setText(String.format(Locale.ENGLISH, "%d", device.getRssi()));


        // in case last device timestamp is older than 120000 ms then consider it offline
        long now = SystemClock.elapsedRealtime();
        long timeout;
        // getLastSeen is subtracted from SystemClock.elapsedRealtime, so it must be on that clock;
        // at 120 s or more the card shows offline and no timer starts.
        if (now - device.getLastSeen() >= (timeout = 120000L)) {
            statusText.setText(R.string.status_offline);
            hintText.setText("");
            statusText.setTextColor(Colors.get(statusText.getContext(), R.color.data_warning));
            return;
        }

        // Runs for the time left until 120 s since last seen: a device seen 30 s ago gives 90000
        // ms, ticking each second.
        countDownTimer = new CountDownTimer(timeout - (now - device.getLastSeen()), 1000) {
            //countdown to offline status
            @Override
            public void onFinish() {
                statusText.setText(R.string.status_offline);
                hintText.setText("");
                statusText.setTextColor(Colors.get(statusText.getContext(), R.color.data_warning));
            }

            //show elapsed seconds, switch color after 70 s
            @Override
            public void onTick(long msTillFinished) {
                // timeout minus the time left is the time since last seen: with 85000 ms left it
                // is 35000, shown as 35.
                int secondsTillFinished = (int) ((timeout - msTillFinished) / 1000);
                if ((timeout - msTillFinished) > 70000) {
                    statusText.setText(String.format(Locale.ENGLISH, "%s %d", device.getStatus(), secondsTillFinished));
                    hintText.setText(R.string.status_hint_stopping);
                    statusText.setTextColor(Colors.get(statusText.getContext(), R.color.data_warning));
                    hintText.setTextColor(Colors.get(statusText.getContext(), R.color.data_warning));
                } else {
                    statusText.setText(String.format(Locale.ENGLISH, "%s %d", device.getStatus(), secondsTillFinished));
                    hintText.setText(R.string.status_hint_stopping);
                    statusText.setTextColor(Colors.get(statusText.getContext(), R.color.soft));
                    hintText.setTextColor(Colors.get(statusText.getContext(), R.color.soft));
                }
            }
        }.start();

        // With under a second left, the offline state is shown at once instead of waiting on the
        // timer.
        if (timeout - (now - device.getLastSeen()) < 1000) {
            countDownTimer.onFinish();
        }
    }
}
