/*
 * Lists server profiles, gives each one the set of protocols it accepts, and through the nested
 * Resolver maps a known host and port back to a profile and protocol. getProtocols works from the
 * constant alone. resolve works from its arguments and holds no state, so the one shared RESOLVER
 * instance can serve every caller. Anything it does not recognize resolves to Custom with the ADM
 * protocol.
 */
package app.model;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.protocol.ProtocolType;

public enum ServerProfile {
    Default,
    Custom,
    Telmefen,
    Wialon,
    GlonassSoft,
    Omnicomm,
    Globars,
    Ruhavik,
    LiveGPSTracking,
    RNIS,
    ERA_GLONASS;

    /**
     * Read-only list of all constants in declaration order, built once from values().
     */
    private static final EnumEntries LOOKUP = EnumEntriesKt.enumEntries(ServerProfile.values());
    /**
     * The single Resolver instance meant for callers; the constructor it goes through ignores the
     * null marker.
     */
    public static final ServerProfile.Resolver RESOLVER = new ServerProfile.Resolver((DefaultConstructorMarker)null);

    /**
     * Builds a fresh array on each call, so a caller may change the result without affecting other
     * callers.
     */
    public final ProtocolType[] getProtocols() {
        List<ProtocolType> protocols;

        // The returned array keeps the asList order, with ADM first in every list that includes
        // it.
        switch (this) {
            case Default:
            case Ruhavik:
            case LiveGPSTracking:
            protocols = Arrays.asList(ProtocolType.ADM);
                break;
            case Telmefen:
                protocols = Arrays.asList(ProtocolType.ADM, ProtocolType.M2M);
                break;
            case Wialon:
            case Omnicomm:
            case Globars:
                protocols = Arrays.asList(ProtocolType.ADM, ProtocolType.EGTS);
                break;
            case RNIS:
            case ERA_GLONASS:
                protocols = Arrays.asList(ProtocolType.EGTS);
                break;
            // Reached by Custom and the one other constant without a case; these accept all three
            // protocols.
            default:
                protocols = Arrays.asList(ProtocolType.ADM, ProtocolType.EGTS, ProtocolType.M2M);
        }
        return  protocols.toArray(new ProtocolType[0]);
    }
    /**
     * Stateless lookup from a host and port to a Pair whose first element is a ServerProfile and
     * whose second is a ProtocolType.
     */
    public static final class Resolver {
        // Maps a known server host and port to its profile and protocol; switches on the hash codes of the hosts.
        public final Pair resolve(String host, int port) {
            // Starting value, and also the result for a null host, an unknown host, or a host
            // whose hash matches a case but whose text does not.
            Pair foundType =  new Pair(ServerProfile.Custom, ProtocolType.ADM);
            if (host != null) {
                // The hash only picks a case. The equals check inside each case then confirms the
                // exact, case-sensitive host, so a different host with the same hash code still
                // falls through to the starting value.
                switch(host.hashCode()) {
                    case -1635498660:
                        if (host.equals("176.9.36.169")) {
                            // Ports are checked in order within each known host; a port not listed
                            // for that host, e.g. 80 here, gives Custom with ADM.
                            if (port == 12000) {
                                foundType = new Pair(ServerProfile.GlonassSoft, ProtocolType.ADM);
                            } else if (port == 13003) {
                                foundType = new Pair(ServerProfile.GlonassSoft, ProtocolType.EGTS);
                            } else if (port == 13501) {
                                foundType = new Pair(ServerProfile.GlonassSoft, ProtocolType.M2M);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                        break;
                    case 1586952307:
                        if (host.equals("srv.example")) {
                            // Port 255 on this host is the only combination anywhere that yields
                            // the Default profile.
                            if (port == 255) {
                                foundType = new Pair(ServerProfile.Default, ProtocolType.ADM);
                            } else if (port == 12301) {
                                foundType = new Pair(ServerProfile.Telmefen, ProtocolType.ADM);
                            } else if (port == 12302) {
                                foundType = new Pair(ServerProfile.Telmefen, ProtocolType.M2M);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                        break;
                    case -530237390:
                        if (host.equals("5.9.136.109")) {
                            // Ports 3369, 4444 and 30197 map to the same profiles on several
                            // hosts, so a change to one of them may need repeating in the other
                            // cases.
                            if (port == 3369) {
                                foundType = new Pair(ServerProfile.LiveGPSTracking, ProtocolType.ADM);
                            } else if (port == 4444) {
                                foundType = new Pair(ServerProfile.RNIS, ProtocolType.EGTS);
                            } else if (port == 30197) {
                                foundType = new Pair(ServerProfile.ERA_GLONASS, ProtocolType.EGTS);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                        break;
                    case -279886488:
                        if (host.equals("193.193.165.37")) {
                            if (port == 28436) {
                                foundType = new Pair(ServerProfile.Ruhavik, ProtocolType.ADM);
                            } else if (port == 3369) {
                                foundType = new Pair(ServerProfile.LiveGPSTracking, ProtocolType.ADM);
                            } else if (port == 4444) {
                                foundType = new Pair(ServerProfile.RNIS, ProtocolType.EGTS);
                            } else if (port == 30197) {
                                foundType = new Pair(ServerProfile.ERA_GLONASS, ProtocolType.EGTS);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                        break;
                    case -86548436:
                        if (host.equals("193.193.165.165")) {
                            if (port == 20629) {
                                foundType = new Pair(ServerProfile.Wialon, ProtocolType.EGTS);
                            } else if (port != 21404 && port != 21848 && port != 22480) {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            } else {
                                foundType = new Pair(ServerProfile.Wialon, ProtocolType.ADM);
                            }
                        }
                        break;
                    case -35761777:
                        if (host.equals("178.208.130.54")) {
                            if (port == 4444) {
                                foundType = new Pair(ServerProfile.RNIS, ProtocolType.EGTS);
                            } else if (port == 30197) {
                                foundType = new Pair(ServerProfile.ERA_GLONASS, ProtocolType.EGTS);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                        break;
                    case 1249106475:
                        if (host.equals("95.167.243.149")) {
                            if (port == 7037) {
                                foundType = new Pair(ServerProfile.Globars, ProtocolType.EGTS);
                            } else if (port == 7046) {
                                foundType = new Pair(ServerProfile.Globars, ProtocolType.ADM);
                            } else if (port == 28436) {
                                foundType = new Pair(ServerProfile.Ruhavik, ProtocolType.ADM);
                            } else if (port == 3369) {
                                foundType = new Pair(ServerProfile.LiveGPSTracking, ProtocolType.ADM);
                            } else if (port == 4444) {
                                foundType = new Pair(ServerProfile.RNIS, ProtocolType.EGTS);
                            } else if (port == 30197) {
                                foundType = new Pair(ServerProfile.ERA_GLONASS, ProtocolType.EGTS);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                        break;
                    case 1432839900:
                        // Host and port are tested together, so any other port on this host leaves
                        // the starting Custom and ADM pair in place, which matches the other
                        // hosts' fallback.
                        if (host.equals("10.77.60.254") && port == 30197) {
                            foundType = new Pair(ServerProfile.ERA_GLONASS, ProtocolType.EGTS);
                        }
                        break;
                    case 2134599578:
                        if (host.equals("www.convert.omnicomm.ru")) {
                            if (port == 15255) {
                                foundType = new Pair(ServerProfile.Omnicomm, ProtocolType.EGTS);
                            } else if (port == 15306) {
                                foundType = new Pair(ServerProfile.Omnicomm, ProtocolType.ADM);
                            } else {
                                foundType = new Pair(ServerProfile.Custom, ProtocolType.ADM);
                            }
                        }
                }
            }

            // Never null; a null host skips the switch and returns the starting pair.
            return foundType;
        }

        private Resolver() {
        }

        /**
         * Takes a marker argument it ignores and delegates to the private constructor; RESOLVER is
         * built through this constructor with null.
         */
        public Resolver(DefaultConstructorMarker marker) {
            this();
        }
    }
}
