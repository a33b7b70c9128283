/*
 * Fixed serial speeds with their numeric rates, plus lookups from a number and to a list of
 * display strings.
 */
package app.device;

// Константы для выбора скорости
public enum BaudRate {
    BR9600(9600),
    BR19200(19200),
    BR38400(38400),
    BR115200(115200);

    final int baudRate;

    /**
     * The strings follow declaration order, so index 0 is "9600" and index 3 is "115200".
     */
    public static String[] baudRateNames() {
        return new String[]{String.valueOf(BR9600.baudRate), String.valueOf(BR19200.baudRate),
                String.valueOf(BR38400.baudRate), String.valueOf(BR115200.baudRate)};
    }

    public static BaudRate fromValue(int baudrate) {
        switch (baudrate) {
            case 9600: return BR9600;
            case 19200: return BR19200;
            case 38400: return BR38400;
            case 115200: return BR115200;
            // Any rate not listed falls back to the slowest speed; for example fromValue(57600)
            // returns BR9600.
            default: return BR9600;
        }
    }

    BaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getBaudRate() {
        return baudRate;
    }
}
