/*
 * Indexes a fixed set of CA certificates by subject principal, each subject mapping to an
 * insertion-ordered set, and answers issuer lookups from that map. findIssuer takes the issuer
 * principal of the given certificate, fetches the certificates filed under that subject and
 * returns the first whose public key verifies the certificate's signature, or null. Equality and
 * hash code depend only on the map, so indexes built from equal certificates compare equal.
 */
package net.ralmero;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link TrustAnchorIndex} that holds a fixed set of certificates.
 */
public final class CertificateIndex implements TrustAnchorIndex {
    /**
     * Subject principal to set of certificates; filled in the constructor and only read
     * afterwards.
     */
    private final Map trustedIssuers;

    /**
     * Creates a trust anchor index with the specified certificates that serve as trust anchors.
     *
     * @param caCerts the trusted certificate authority certificates.
     */
    public CertificateIndex(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map map = new LinkedHashMap();
        for (X509Certificate caCert : caCerts) {
            X500Principal x500Principal = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(x500Principal, "caCert.subjectX500Principal");
            Set set = (Set) map.get(x500Principal);
            if (set == null) {
                // No certificates found for this subject principal, create a new entry
                set = new LinkedHashSet();
                map.put(x500Principal, set);
            }
            // A certificate passed twice collapses into one set entry.
            set.add(caCert);
        }
        trustedIssuers = map;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuerPrincipal = cert.getIssuerX500Principal();
        Set set = (Set) this.trustedIssuers.get(issuerPrincipal);
        X509Certificate issuer = null;
        if (set == null)
            return null;
        // Candidates are tried in constructor order, so when two CAs share a subject and both
        // verify, the earlier one is returned.
        for (Object candidate : set) {
            X509Certificate caCert = (X509Certificate) candidate;
            try {
                cert.verify(caCert.getPublicKey());
                issuer = caCert;
                break;
            } catch (Exception exception) {
                continue;
            }
        }
        return issuer;
    }

    @Override
    public boolean equals(Object object) {
        return (object == this) || (object instanceof CertificateIndex && Intrinsics.areEqual(((CertificateIndex)object).trustedIssuers, this.trustedIssuers));
    }

    @Override
    public int hashCode() {
        return this.trustedIssuers.hashCode();
    }
}
