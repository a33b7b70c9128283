/*
 * Command2 subclass that decodes each answer as UTF-8 text, logs it and passes the string on to
 * the subclass transform.
 */
package app.command2;

import app.util2.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public abstract class StringCommand extends Command2 {

  public StringCommand() {
    // Flag bit 1 selects the default, so this constructor calls StringCommand("").
    this(null, 1, null);
  }

  public StringCommand(String str) {
    super(str);
    Intrinsics.checkNotNullParameter(str, "commandString");
  }

  public StringCommand(String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str);
  }

  @Override
  protected String parseAnswer(ByteBuffer byteBuffer) {
    Intrinsics.checkNotNullParameter(byteBuffer, "answerData");
    Object[] objArr = new Object[1];
    byte[] array = byteBuffer.array();
    Intrinsics.checkNotNullExpressionValue(array, "array(...)");
    Charset charset = StandardCharsets.UTF_8;
    Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
    // Decoding starts at arrayOffset rather than at the buffer position, and its length is
    // remaining(). With offset 0, position 0 and limit 5, the first five bytes are decoded.
    String str = new String(array, byteBuffer.arrayOffset(), byteBuffer.remaining(), charset);
    objArr[0] = str;
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    String format = String.format("SACommand <-:%s", Arrays.copyOf(objArr, 1));
    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
    Logger.log(this, format);
    return str;
  }
}
