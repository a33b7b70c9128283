/*
 * Receives messages from the analytics connector, takes the event name and params out of each, and
 * forwards the event to one of two sinks chosen by the params' origin. Both sinks start null and
 * are set by AnalyticsBridge.
 */
package app.analytics;

import app.analytics.connector.AnalyticsConnector;

import app.analytics.events.EventListener;

import app.diagnostics.DiagnosticLog;

import android.os.Bundle;

import java.util.Locale;

class AnalyticsEventRouter
    implements AnalyticsConnector.Listener
{
    private EventListener defaultSink;
    private EventListener crashlyticsSink;

    private static void dispatchEvent(EventListener sink, final String name, final Bundle payload)
    {
        // Events that arrive before their sink is set are dropped.
        if(sink == null)
            return;

        sink.onEvent(name, payload);
    }

    // Events whose "_o" origin is "clx" go to the Crashlytics sink, all others to the default sink.
    private void routeEvent(final String name, final Bundle payload)
    {
        // For example, params with _o set to clx select crashlyticsSink, and a missing _o selects
        // defaultSink.
        final boolean broadcastToCrashlytics = "clx".equals(payload.getString("_o"));

        dispatchEvent(broadcastToCrashlytics ? crashlyticsSink: defaultSink, name, payload);
    }

    @Override
    public void onMessageTriggered(int messageType, Bundle message)
    {
        // Logged before the null checks, so messages that are dropped still appear in the log.
        DiagnosticLog.instance().info(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageType, message));

        if(message == null)
            return;

        final String eventName = message.getString("name");
        if(eventName == null)
            return;

        Bundle eventPayload = message.getBundle("params");
        // An empty Bundle lets routeEvent read the origin; such events go to the default sink.
        if(eventPayload == null)
            eventPayload = new Bundle();

        routeEvent(eventName, eventPayload);
    }

    public void setDefaultSink(final EventListener sink)
    {
        this.defaultSink = sink;
    }

    public void setCrashlyticsSink(final EventListener sink)
    {
        this.crashlyticsSink = sink;
    }
}
