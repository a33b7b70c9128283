/*
 * Lets callers register analytics listeners and send events before the analytics connector exists.
 * Until then, listeners go to a placeholder registry and are also remembered, and events go to a
 * no-op sink. When the deferred connector becomes available, an AnalyticsEventRouter is registered
 * with it. On success the remembered listeners are replayed into a new SinkListenerRegistry, a 500
 * ms TimedEventSink over the connector replaces the logger, and both fields are swapped under the
 * object's lock. The objects returned by the two getters read the fields on each call, so
 * references taken early follow the swap.
 */
package app.analytics;

import app.analytics.connector.AnalyticsConnector;

import app.analytics.events.ConnectorAdapter;
import app.analytics.events.EventSink;
import app.analytics.events.NoOpEventSink;
import app.analytics.events.SinkListenerRegistry;
import app.analytics.events.TimedEventSink;

import app.analytics.listeners.AnalyticsListener;
import app.analytics.listeners.ListenerRegistry;
import app.analytics.listeners.PendingListenerRegistry;

import app.deferred.DeferredConnector;

import app.diagnostics.DiagnosticLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsBridge {
    private final DeferredConnector analyticsConnector;

    /**
     * Volatile so the lambdas handed out by the getters see the swapped instances without locking.
     */
    private volatile ListenerRegistry eventPublisher;
    private volatile EventSink eventLogger;

    // Listeners added before the connector became available; replayed onto the real registry.
    private final List<AnalyticsListener>                               pendingListeners;

    public AnalyticsBridge(DeferredConnector analyticsConnector)
    {
        this(analyticsConnector, new PendingListenerRegistry(), new NoOpEventSink());
    }

    public AnalyticsBridge(DeferredConnector analyticsConnector, ListenerRegistry eventCollector, EventSink eventLogger)
    {
        this.analyticsConnector = analyticsConnector;
        this.eventPublisher = eventCollector;
        this.pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;

        registerListener();
    }

    public EventSink getEventLogger()
    {
        // The lambda reads the field on each send, so it keeps working after the no-op sink is
        // replaced.
        return (name, payload) -> this.eventLogger.send(name, payload);
    }

    public ListenerRegistry getEventCollector()
    {
        return (listener) -> {

            // Shares the lock with the swap, so each listener is either recorded before the swap
            // and replayed, or added straight to the new registry afterwards.
            synchronized(AnalyticsBridge.this)
            {
                if(this.eventPublisher instanceof PendingListenerRegistry)
                    this.pendingListeners.add(listener);

                // Also added to the placeholder itself, not only to the pending list.
                this.eventPublisher.add(listener);
            }

         };
    }

    private void registerListener()
    {
        this.analyticsConnector.whenAvailable(connectorAccessor -> {
            DiagnosticLog.instance().debug("AnalyticsConnector now available.");

            AnalyticsConnector analyticsConnector = (AnalyticsConnector) connectorAccessor.get();

            ConnectorAdapter connectorAdapter = new ConnectorAdapter(analyticsConnector);
            AnalyticsEventRouter listener = new AnalyticsEventRouter();

            // Null means neither origin accepted the listener, and the placeholders stay in place.
            AnalyticsConnector.ListenerRegistration fbListenerHandle = registerCrashlyticsListener(analyticsConnector, listener);

            if (fbListenerHandle != null) {
                DiagnosticLog.instance().debug("Registered Firebase Analytics listener.");

                SinkListenerRegistry newPublisher = new SinkListenerRegistry();
                TimedEventSink newLogger = new TimedEventSink(connectorAdapter, 500, TimeUnit.MILLISECONDS);

                synchronized(AnalyticsBridge.this)
                {
                    for(final AnalyticsListener pendingListener: this.pendingListeners)
                        newPublisher.add(pendingListener);

                    // The router sends default-origin events to the listener registry and
                    // clx-origin events to the timed sink.
                    listener.setDefaultSink(newPublisher);
                    listener.setCrashlyticsSink(newLogger);
                    // Swapped after the replay, so a listener added at the same time waits on the
                    // lock and then goes to the new registry.
                    eventPublisher = newPublisher;
                    eventLogger = newLogger;
                }

            } else
                DiagnosticLog.instance().warn("Could not register Firebase Analytics listener; a listener is already registered.");

            return;
        });
    }


    // Tries the "clx" origin first and falls back to the "crash" origin.
    private static AnalyticsConnector.ListenerRegistration registerCrashlyticsListener(AnalyticsConnector connector, AnalyticsEventRouter listener)
    {
        // If the first origin is refused, success with the second origin logs an SDK update
        // warning.
        AnalyticsConnector.ListenerRegistration listenerRegistration = connector.registerListener("clx", listener);

        if (listenerRegistration == null) {
            DiagnosticLog.instance().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            listenerRegistration = connector.registerListener("crash", listener);
            if (listenerRegistration != null) {
                DiagnosticLog.instance().warn("A new version of the Google Analytics for Firebase SDK is now available. " +
                    "For improved performance and compatibility with Crashlytics, please update to the latest version."); }
        }

        return listenerRegistration;
    }

}
