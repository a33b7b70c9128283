/*
 * Holds a session id, a Timer taken from a Clock when the session is built, and a gauges flag.
 * create strips dashes from the id and decides the flag by a random draw. toProto turns a session
 * into a SessionProto that adds the gauges-and-system-events verbosity when the flag is set, and
 * toProtoArray orders a list of them. Parcel writing and reading must use the same field order.
 */
package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import proto.SessionProto;
import proto.SessionVerbosity;

import timing.Clock;
import timing.Timer;

public class Session implements Parcelable {

  private final String sessionId;

  private final Timer sessionInfo;

  private boolean gaugesEnabled;

  public Session(String str, Clock clock) {
    this.gaugesEnabled = false;
    this.sessionId = str;
    this.sessionInfo = clock.getTime();
  }

  /**
   * Reads string, byte and parcelable in the same order as writeToParcel; changing one side alone
   * breaks restoring.
   */
  private Session(Parcel parcel) {
    this.gaugesEnabled = false;
    this.sessionId = parcel.readString();
    this.gaugesEnabled = parcel.readByte() != 0;
    this.sessionInfo = (Timer) parcel.readParcelable(Timer.class.getClassLoader());
  }

  /**
   * Converts the sessions to protos. The first later session with system events enabled
   * is moved to the front and the first session takes its place.
   */
  public static SessionProto[] toProtoArray(List<Session> list) {
    if (list.isEmpty()) {
      // An empty list gives null, not an empty array.
      return null;
    }
    boolean swapped = false;
    SessionProto[] protos = new SessionProto[list.size()];
    SessionProto proto = list.get(0).toProto();
    int i = 1;
    while (i < list.size()) {
      SessionProto proto2 = list.get(i).toProto();
      // The first session's own flag is never checked. Sessions A (off), B (on) and C (on) give
      // [B, A, C]; if A is also on, the result is still [B, A, C].
      if (!swapped && list.get(i).isSystemEventsEnabled()) {
        protos[0] = proto2;
        protos[i] = proto;
        swapped = true;
      } else {
        protos[i] = proto2;
      }
      i++;
    }
    if (!swapped) {
      protos[0] = proto;
    }
    return protos;
  }

  public static Session create(String str) {
    // Dashes are removed, so "ab-cd-ef" becomes "abcdef".
    String replace = str.replace("-", "");
    Session session = new Session(replace, new Clock());
    session.setGaugesEnabled(shouldSample());
    return session;
  }

  public static boolean shouldSample() {
    com.google.firebase.perf.config.a_2 config = com.google.firebase.perf.config.a_2.g();
    // K() must be true, and Math.random() returns a value in [0, 1), so with D() at 0.25 about a
    // quarter of the sessions are sampled.
    return config.K() && Math.random() < config.D();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public Timer getSessionInfo() {
    return this.sessionInfo;
  }

  public boolean isGaugesEnabled() {
    return this.gaugesEnabled;
  }

  public boolean isExpired() {
    // Elapsed microseconds are truncated to whole minutes before the comparison, so 119 seconds
    // count as 1 minute.
    return TimeUnit.MICROSECONDS.toMinutes(this.sessionInfo.getDurationMicros()) > com.google.firebase.perf.config.a_2.g().A();
  }

  public boolean isSystemEventsEnabled() {
    // Returns the same flag as isGaugesEnabled.
    return this.gaugesEnabled;
  }

  public SessionProto toProto() {
    SessionProto.Builder builder = SessionProto.newBuilder().setSessionId(this.sessionId);
    if (this.gaugesEnabled) {
      builder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
    }
    return (SessionProto) builder.build();
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public void setGaugesEnabled(boolean z) {
    this.gaugesEnabled = z;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.sessionId);
    // The boolean is written as a single byte, 1 or 0, and read back as non-zero.
    parcel.writeByte(this.gaugesEnabled ? (byte) 1 : 0);
    parcel.writeParcelable(this.sessionInfo, 0);
  }

  public static final Creator<Session> CREATOR = new Creator<Session>() {
    @Override
    public Session createFromParcel(Parcel parcel) {
      return new Session(parcel);
    }

    @Override
    public Session[] newArray(int i) {
      return new Session[i];
    }
  };

}
