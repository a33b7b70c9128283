/*
 * Carries the seven values of an MBREAD reply, including a ByteOrder2, and can be passed through
 * an Android Parcel. writeToParcel and the Parcel constructor must keep the same field order. That
 * order puts the byte-order code before fifth, unlike the constructor's argument order.
 */
package device.command;

import android.os.Parcel;
import android.os.Parcelable;
import app.model.ByteOrder2;

public class MemoryBlock implements Parcelable {
    /**
     * A Parcelable type needs this static CREATOR for Android to rebuild it from a Parcel.
     */
    public static final Creator<MemoryBlock> CREATOR = new Creator<MemoryBlock>() {
        @Override
        public MemoryBlock createFromParcel(Parcel in) {
            return new MemoryBlock(in);
        }

        @Override
        public MemoryBlock[] newArray(int size) {
            return new MemoryBlock[size];
        }
    };
    private final int first, second, third, fourth;
    private final int fifth;
    private final ByteOrder2 byteOrder;
    private final int last;

    public MemoryBlock(int first, int second, int third, int fourth, int fifth, ByteOrder2 byteOrder, int last) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.byteOrder = byteOrder;
        this.last = last;
    }

    protected MemoryBlock(Parcel in) {
        this.first = in.readInt();
        this.second = in.readInt();
        this.third = in.readInt();
        this.fourth = in.readInt();

        final int code = in.readInt();
        // Decodes the same way MBREAD replies are decoded: 255 gives DIRECT, 0 gives
        // REVERSED_2BYTE_WORD and any other value gives REVERSED. A round trip keeps the order
        // only if getCode writes those codes.
        if (code == 0xFF) {
            byteOrder = ByteOrder2.DIRECT;
        } else if (code == 0) {
            byteOrder = ByteOrder2.REVERSED_2BYTE_WORD;
        } else {
            byteOrder = ByteOrder2.REVERSED;
        }

        this.fifth = in.readInt();
        this.last = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(third);
        dest.writeInt(fourth);
        dest.writeInt(byteOrder.getCode());
        dest.writeInt(fifth);
        dest.writeInt(last);
    }
}
