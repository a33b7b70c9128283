/*
 * Holds a device work mode and a range-checked sub mode; for mode 4 it packs three 3-bit sub modes
 * into the single sub mode value.
 */
package app.model;

public class WorkMode {

    private final int mode;
    private final int subMode;

    public WorkMode(int mode, int subMode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                if (subMode >  2 || subMode < 0) throw new IllegalArgumentException("Incorrect sub mode value: "+subMode);
                break;
            case 1:
                if (subMode >  3 || subMode < 0) throw new IllegalArgumentException("Incorrect sub mode value: "+subMode);
                break;
            default:
                // 292 is 4 + (4 << 3) + (4 << 6), the largest packed value in which each mixed
                // field is at most 4.
                if (subMode > 292 || subMode < 0) throw new IllegalArgumentException("Incorrect sub mode value: "+subMode);
        }
        this.subMode = subMode;
    }

    public static WorkMode mixed(int main, int moving, int stay) {
        // main fills bits 0-2, moving fills bits 3-5, and stay fills bits 6 and up; e.g. mixed(2,
        // 3, 4) gives 2 + 24 + 256 = 282.
        int subMode = main + (moving << 3) + (stay << 6);
        return new WorkMode(0x04, subMode);
    }

    public int[] getMixedSubModes() {
        if (mode != 0x04) throw new IllegalArgumentException("Mixed work mode can only be applied to MIXED work mode!");
        int[] mixedSubModes = new int[3];
        mixedSubModes[0] = subMode & 0x07;
        mixedSubModes[1]=(subMode >> 3) & 0x07;
        mixedSubModes[2] = subMode >> 6;
        // Each field is clamped to 0..4, so a main of 7 from mixed(7, 0, 0) reads back as 4.
        for (int i = 0; i < 3; ++i) {
            if (mixedSubModes[i] < 0) {
                mixedSubModes[i] = 0x00;
            }
            else if (mixedSubModes[i] > 0x04) {
                mixedSubModes[i] = 0x04;
            }
        }
        return  mixedSubModes;
    }

    public int getMode() {
        return mode;
    }

    public int getSubMode() {
        return subMode;
    }

}
