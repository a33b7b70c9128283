/*
 * Pairs an integer UI value, passed to IntValue, with the ConnectionStage it stands for; neither
 * changes after construction.
 */
package adm34.linking;

import app.result.IntValue;

import ble.gatt.ConnectionStage;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConnectionStateItem
        extends IntValue
{
    /**
     * Shared Companion instance; Companion declares no members besides its constructors.
     */
    public static final Companion DEFAULT = new Companion(null);
    private final ConnectionStage connectionState;

    public ConnectionStateItem(int uiValue, ConnectionStage connectionState)
    {
        super(uiValue);

        this.connectionState = connectionState;
    }

    public final ConnectionStage getConnectionState() {
        return this.connectionState;
    }

    public static final class Companion
    {
        public Companion(DefaultConstructorMarker marker)
        {
            this();
        }

        private Companion()
        {
        }
    }
}
