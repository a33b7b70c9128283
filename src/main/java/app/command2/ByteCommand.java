/*
 * Keeps its own UTF-8 byte copy of the command string, and its final getCommandBytes returns that
 * copy instead of the base class bytes. setCommandBytes replaces the copy directly, while
 * Command2.setCommandString only changes the base field, so renaming the command does not change
 * what getCommandBytes returns here. Answers are logged as hex and handed back as a raw byte array
 * copied out of the buffer.
 */
package app.command2;

import app.util2.ByteCodec;
import app.util2.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlin.text.Charsets;

public abstract class ByteCommand extends Command2 {

  private byte[] commandBytes2;

  public ByteCommand() {
    // Flag bit 1 selects the default, so this constructor ends up calling ByteCommand("").
    this(null, 1, null);
  }

  public ByteCommand(String str) {
    super(str);
    Intrinsics.checkNotNullParameter(str, "commandString");
    byte[] bytes = str.getBytes(Charsets.UTF_8);
    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
    this.commandBytes2 = bytes;
  }

  public ByteCommand(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str);
  }

  @Override
  public final byte[] getCommandBytes() {
    return this.commandBytes2;
  }

  @Override
  protected byte[] parseAnswer(ByteBuffer byteBuffer) {
    Intrinsics.checkNotNullParameter(byteBuffer, "answerData");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    String format = String.format("BACommand <-: %s", Arrays.copyOf(new Object[]{ByteCodec.peekHex(byteBuffer)}, 1));
    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
    Logger.log(this, format);
    // The copy runs from arrayOffset to limit and ignores the buffer position; with offset 0 and
    // limit 12 the result holds 12 bytes. array() requires a buffer backed by an accessible array.
    byte[] copyOfRange = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.limit());
    Intrinsics.checkNotNullExpressionValue(copyOfRange, "copyOfRange(...)");
    return copyOfRange;
  }

  public final void setCommandBytes(byte[] bArr) {
    Intrinsics.checkNotNullParameter(bArr, "<set-?>");
    this.commandBytes2 = bArr;
  }
}
