package cells;

/**
 * A numbered phone entry of the PHONES answer.
 */
public final class PhoneCell extends ValueCell {
    public PhoneCell(String phone, int index) {
        super(phone, index);
    }
}
