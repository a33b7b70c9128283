/*
 * Declares an abstract chain-cleaning operation and a companion whose buildCleaner rejects a null
 * trust manager and returns whatever j_2.a.g().c yields for it.
 */
package net.ralmero;

import ia.j_2;

import java.util.List;

import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Cleans certificate chains.
 */
public abstract class ChainCleaner {
    public static final ChainCleaner.Companion Companion = new ChainCleaner.Companion(null);

    public abstract List clean(List chain, String hostname);

    public final static class Companion {
        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final ChainCleaner buildCleaner(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            return j_2.a.g().c(trustManager);
        }
    }
}
