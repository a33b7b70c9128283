/*
 * Holds two kinds of static data and no methods or instance state: int constants from 0 to 74 that
 * name positions, and int arrays of attribute resource ids. The class is abstract, so it cannot be
 * instantiated directly and only serves as a holder for these members. Many constants share a
 * value, so a constant picks out one entry only together with the array it was counted against,
 * and the same id can sit at different positions in different arrays. Every array is strictly
 * ascending with no repeated id. The ints are compile-time constants, so classes that read them
 * keep the values they were compiled with until they are recompiled.
 */
package app.ui.attr;

/**
 * Attribute resource id arrays and the indexes of single attributes within them,
 * used when reading styled attributes.
 */
public abstract class AttributeIds {

    /** Indexes of attributes within the attribute id arrays below. */

    public final static int ID_A  = 10;
    /**
     * Uppercase suffix-0 values climb one per letter from ID_O0=3 to ID_Z0=14 and carry on here
     * from ID_A0=15 to ID_H0=22. Inserting an id near the start of the array this run counts into
     * would mean raising every later value in the run by one, not just a single name.
     */
    public final static int ID_A0 = 15;
    /**
     * Uppercase suffix-2 values climb one per letter from ID_A2=3 to ID_Q2=19, while ID_V2 to
     * ID_Z2 restart at 0 to 4. So ID_A2 and ID_Y2 both hold 3 and cannot stand for different slots
     * of one array.
     */
    public final static int ID_A2 = 3;
    public final static int ID_A3 = 9;
    /**
     * Suffix-4 values come in short runs that restart at 0: ID_J4, ID_L4, ID_P4 and ID_T4 each
     * hold 0. A value is usable only below the length of the array it is read from, so ID_Z4=6
     * needs an array of at least seven entries.
     */
    public final static int ID_A4 = 1;
    public final static int ID_A5 = 16;
    /**
     * Lowercase ID_b6 to ID_k6 hold 0 to 9, and this uppercase run continues from ID_A6=10 to
     * ID_Q6=26, making 27 consecutive slots. The highest, 26, is valid only on an array of at
     * least 27 entries.
     */
    public final static int ID_A6 = 10;
    /**
     * Suffix-7 values rise by one per letter with no gap, from ID_a7=6 through ID_z7=31 and then
     * from ID_A7=32 through ID_Z7=57. An index of 57 needs at least 58 entries, and of the arrays
     * declared here only ARR_T6, with 75, is that long.
     */
    public final static int ID_A7 = 32;
    /**
     * Only three uppercase suffix-8 names exist, holding 6, 7 and 8. They equal ID_a7, ID_b7 and
     * ID_c7 by value, but equal numbers mean the same slot only when read from the same array.
     */
    public final static int ID_A8 = 6;

    /**
     * Unsuffixed uppercase values climb one per letter from ID_A=10 to ID_R=27, eighteen
     * consecutive slots. The top value, 27, is valid only with an array of at least 28 entries.
     */
    public final static int ID_B  = 11;
    public final static int ID_B0 = 16;
    public final static int ID_B2 = 4;
    public final static int ID_B4 = 2;
    public final static int ID_B5 = 17;
    public final static int ID_B6 = 11;
    public final static int ID_B7 = 33;
    public final static int ID_B8 = 7;

    public final static int ID_C  = 12;
    public final static int ID_C0 = 17;
    public final static int ID_C2 = 5;
    /**
     * Uppercase suffix-3 values start at 0 here and climb to ID_J3=7. ID_K3 then jumps to 11 and
     * ID_L3 to 12, and 8 to 10 are held by ID_U3, ID_V3 and ID_W3 instead.
     */
    public final static int ID_C3 = 0;
    public final static int ID_C4 = 3;
    public final static int ID_C5 = 18;
    public final static int ID_C6 = 12;
    public final static int ID_C7 = 34;
    public final static int ID_C8 = 8;

    public final static int ID_D  = 13;
    public final static int ID_D0 = 18;
    /**
     * Uppercase suffix-1 names come only in short runs from 0: ID_D1 and ID_E1, ID_G1 to ID_I1,
     * ID_O1 and ID_P1, ID_S1, and ID_W1 to ID_Y1. None of them exceeds 2.
     */
    public final static int ID_D1 = 0;
    public final static int ID_D2 = 6;
    public final static int ID_D3 = 1;
    public final static int ID_D4 = 4;
    /**
     * Lowercase ID_m5=2 through ID_z5=15 run straight into ID_A5=16 through ID_Y5=40, 39
     * consecutive slots. The top value, 40, needs at least 41 entries, and only ARR_k5 (41),
     * ARR_L0 (42) and ARR_T6 (75) are that long here.
     */
    public final static int ID_D5 = 19;
    public final static int ID_D6 = 13;
    public final static int ID_D7 = 35;

    public final static int ID_E  = 14;
    public final static int ID_E0 = 19;
    public final static int ID_E1 = 1;
    public final static int ID_E2 = 7;
    public final static int ID_E3 = 2;
    public final static int ID_E5 = 20;
    public final static int ID_E6 = 14;
    public final static int ID_E7 = 36;

    public final static int ID_F  = 15;
    public final static int ID_F0 = 20;
    public final static int ID_F2 = 8;
    public final static int ID_F3 = 3;
    public final static int ID_F5 = 21;
    public final static int ID_F6 = 15;
    public final static int ID_F7 = 37;

    public final static int ID_G  = 16;
    public final static int ID_G0 = 21;
    public final static int ID_G1 = 0;
    public final static int ID_G2 = 9;
    public final static int ID_G3 = 4;
    public final static int ID_G5 = 22;
    public final static int ID_G6 = 16;
    public final static int ID_G7 = 38;

    public final static int ID_H  = 17;
    public final static int ID_H0 = 22;
    public final static int ID_H1 = 1;
    public final static int ID_H2 = 10;
    public final static int ID_H3 = 5;
    public final static int ID_H5 = 23;
    public final static int ID_H6 = 17;
    public final static int ID_H7 = 39;

    public final static int ID_I  = 18;
    /**
     * ID_I0 jumps from ID_H0=22 to 24, and no uppercase suffix-0 name holds 23. If the id at that
     * slot were removed, ID_I0 would have to drop by one while the earlier names stayed as they
     * are.
     */
    public final static int ID_I0 = 24;
    public final static int ID_I1 = 2;
    public final static int ID_I2 = 11;
    public final static int ID_I3 = 6;
    public final static int ID_I5 = 24;
    public final static int ID_I6 = 18;
    public final static int ID_I7 = 40;

    public final static int ID_J  = 19;
    public final static int ID_J2 = 12;
    public final static int ID_J3 = 7;
    /**
     * ID_J4 and ID_L4 both hold 0, so at most one of them can be the first slot of any given array
     * unless both mean the same entry.
     */
    public final static int ID_J4 = 0;
    public final static int ID_J5 = 25;
    public final static int ID_J6 = 19;
    public final static int ID_J7 = 41;

    public final static int ID_K  = 20;
    public final static int ID_K0 = 0;
    public final static int ID_K2 = 13;
    public final static int ID_K3 = 11;
    public final static int ID_K5 = 26;
    public final static int ID_K6 = 20;
    public final static int ID_K7 = 42;

    public final static int ID_L  = 21;
    public final static int ID_L2 = 14;
    public final static int ID_L3 = 12;
    public final static int ID_L4 = 0;
    public final static int ID_L5 = 27;
    public final static int ID_L6 = 21;
    public final static int ID_L7 = 43;

    public final static int ID_M  = 22;
    /**
     * ID_K0 and ID_M0 both hold 0 while ID_N0 continues at 1. A value is only a position, so two
     * names holding it select the same entry whenever they are read from the same array.
     */
    public final static int ID_M0 = 0;
    public final static int ID_M2 = 15;
    public final static int ID_M4 = 1;
    public final static int ID_M5 = 28;
    public final static int ID_M6 = 22;
    public final static int ID_M7 = 44;

    public final static int ID_N  = 23;
    public final static int ID_N0 = 1;
    public final static int ID_N2 = 16;
    public final static int ID_N3 = 0;
    public final static int ID_N5 = 29;
    public final static int ID_N6 = 23;
    public final static int ID_N7 = 45;

    public final static int ID_O  = 24;
    public final static int ID_O0 = 3;
    public final static int ID_O1 = 0;
    public final static int ID_O2 = 17;
    public final static int ID_O3 = 1;
    public final static int ID_O5 = 30;
    public final static int ID_O6 = 24;
    public final static int ID_O7 = 46;

    public final static int ID_P  = 25;
    public final static int ID_P0 = 4;
    public final static int ID_P1 = 1;
    public final static int ID_P2 = 18;
    public final static int ID_P3 = 2;
    public final static int ID_P4 = 0;
    public final static int ID_P5 = 31;
    public final static int ID_P6 = 25;
    public final static int ID_P7 = 47;

    public final static int ID_Q  = 26;
    public final static int ID_Q0 = 5;
    public final static int ID_Q2 = 19;
    public final static int ID_Q3 = 3;
    public final static int ID_Q5 = 32;
    public final static int ID_Q6 = 26;
    public final static int ID_Q7 = 48;

    public final static int ID_R  = 27;
    public final static int ID_R0 = 6;
    /**
     * ID_R2 skips from ID_Q2=19 to 21, leaving 20 unnamed in this run. Removing or inserting an id
     * before slot 21 of the matching array would require shifting ID_R2, ID_S2 and ID_T2 together.
     */
    public final static int ID_R2 = 21;
    public final static int ID_R3 = 4;
    public final static int ID_R5 = 33;
    public final static int ID_R7 = 49;

    public final static int ID_S0 = 7;
    public final static int ID_S1 = 0;
    public final static int ID_S2 = 22;
    /**
     * ID_S3 skips from ID_R3=4 to 6, so 5 is held by no name in that uppercase run, although ID_H3
     * and ID_a3 both hold 5.
     */
    public final static int ID_S3 = 6;
    public final static int ID_S5 = 34;
    /**
     * ID_S6 and ID_U6 both hold 0, and ID_V6 to ID_Z6 continue from 1 to 5 after them.
     */
    public final static int ID_S6 = 0;
    public final static int ID_S7 = 50;

    /**
     * The unsuffixed uppercase run restarts here, with ID_T to ID_Z holding 1 to 7. No uppercase
     * unsuffixed name holds 0, 8 or 9, while lowercase ID_b, ID_j and ID_z hold those values.
     */
    public final static int ID_T  = 1;
    public final static int ID_T0 = 8;
    public final static int ID_T2 = 23;
    public final static int ID_T3 = 7;
    public final static int ID_T4 = 0;
    public final static int ID_T5 = 35;
    public final static int ID_T7 = 51;

    public final static int ID_U  = 2;
    public final static int ID_U0 = 9;
    public final static int ID_U3 = 8;
    public final static int ID_U4 = 1;
    public final static int ID_U5 = 36;
    public final static int ID_U6 = 0;
    public final static int ID_U7 = 52;

    public final static int ID_V  = 3;
    public final static int ID_V0 = 10;
    public final static int ID_V2 = 0;
    public final static int ID_V3 = 9;
    public final static int ID_V4 = 2;
    public final static int ID_V5 = 37;
    public final static int ID_V6 = 1;
    public final static int ID_V7 = 53;

    public final static int ID_W  = 4;
    public final static int ID_W0 = 11;
    public final static int ID_W1 = 0;
    public final static int ID_W2 = 1;
    public final static int ID_W3 = 10;
    public final static int ID_W4 = 3;
    public final static int ID_W5 = 38;
    public final static int ID_W6 = 2;
    public final static int ID_W7 = 54;

    public final static int ID_X  = 5;
    public final static int ID_X0 = 12;
    public final static int ID_X1 = 1;
    public final static int ID_X2 = 2;
    public final static int ID_X4 = 4;
    public final static int ID_X5 = 39;
    public final static int ID_X6 = 3;
    public final static int ID_X7 = 55;

    public final static int ID_Y  = 6;
    public final static int ID_Y0 = 13;
    public final static int ID_Y1 = 2;
    public final static int ID_Y2 = 3;
    public final static int ID_Y4 = 5;
    public final static int ID_Y5 = 40;
    public final static int ID_Y6 = 4;
    public final static int ID_Y7 = 56;

    public final static int ID_Z  = 7;
    public final static int ID_Z0 = 14;
    public final static int ID_Z2 = 4;
    public final static int ID_Z3 = 0;
    public final static int ID_Z4 = 6;
    public final static int ID_Z6 = 5;
    public final static int ID_Z7 = 57;

    /**
     * Lowercase ID_a0 to ID_h0 hold 8 to 15, the same values as ID_t0 to ID_z0 and ID_A0. Equal
     * numbers here say nothing about shared attributes unless the same array is read.
     */
    public final static int ID_a0 = 8;
    /**
     * Lowercase suffix-1 values climb one per letter from ID_a1=15 to ID_w1=37 and then resume
     * after a gap.
     */
    public final static int ID_a1 = 15;
    public final static int ID_a3 = 5;
    public final static int ID_a4 = 1;
    public final static int ID_a5 = 7;
    public final static int ID_a7 = 6;
    /**
     * ID_a8=58 picks up directly after ID_Z7=57. The suffix-8 names continue to ID_e8=62 and then
     * from ID_f8=65 to ID_o8=74.
     */
    public final static int ID_a8 = 58;

    public final static int ID_b  = 0;
    public final static int ID_b0 = 9;
    public final static int ID_b1 = 16;
    public final static int ID_b2 = 0;
    public final static int ID_b4 = 2;
    public final static int ID_b5 = 8;
    public final static int ID_b6 = 0;
    public final static int ID_b7 = 7;
    public final static int ID_b8 = 59;

    public final static int ID_c  = 1;
    public final static int ID_c0 = 10;
    public final static int ID_c1 = 17;
    public final static int ID_c2 = 1;
    public final static int ID_c3 = 0;
    public final static int ID_c4 = 3;
    public final static int ID_c5 = 9;
    public final static int ID_c6 = 1;
    public final static int ID_c7 = 8;
    public final static int ID_c8 = 60;

    public final static int ID_d  = 2;
    public final static int ID_d0 = 11;
    public final static int ID_d1 = 18;
    public final static int ID_d2 = 2;
    public final static int ID_d3 = 2;
    public final static int ID_d6 = 2;
    public final static int ID_d7 = 9;
    public final static int ID_d8 = 61;

    public final static int ID_e  = 3;
    public final static int ID_e0 = 12;
    public final static int ID_e1 = 19;
    public final static int ID_e2 = 3;
    public final static int ID_e3 = 4;
    public final static int ID_e4 = 0;
    public final static int ID_e6 = 3;
    public final static int ID_e7 = 10;
    public final static int ID_e8 = 62;

    public final static int ID_f  = 4;
    public final static int ID_f0 = 13;
    public final static int ID_f1 = 20;
    public final static int ID_f2 = 4;
    public final static int ID_f3 = 7;
    public final static int ID_f4 = 1;
    /**
     * Lowercase ID_f5 to ID_j5 hold 2 to 6 and continue into ID_a5 to ID_c5 at 7 to 9. ID_m5 to
     * ID_z5 reuse 2 to 15, so two lowercase suffix-5 names can hold the same value.
     */
    public final static int ID_f5 = 2;
    public final static int ID_f6 = 4;
    public final static int ID_f7 = 11;
    /**
     * ID_f8 skips from ID_e8=62 to 65, so 63 and 64 have no name in this run. The top value,
     * ID_o8=74, is valid only on an array of at least 75 entries, and among these arrays only
     * ARR_T6 has that many.
     */
    public final static int ID_f8 = 65;

    public final static int ID_g  = 5;
    public final static int ID_g0 = 14;
    public final static int ID_g1 = 21;
    public final static int ID_g5 = 3;
    public final static int ID_g6 = 5;
    public final static int ID_g7 = 12;
    public final static int ID_g8 = 66;

    public final static int ID_h  = 6;
    public final static int ID_h0 = 15;
    public final static int ID_h1 = 22;
    public final static int ID_h3 = 1;
    public final static int ID_h4 = 0;
    public final static int ID_h5 = 4;
    public final static int ID_h6 = 6;
    public final static int ID_h7 = 13;
    public final static int ID_h8 = 67;

    public final static int ID_i  = 7;
    public final static int ID_i1 = 23;
    public final static int ID_i2 = 0;
    public final static int ID_i3 = 2;
    public final static int ID_i4 = 1;
    public final static int ID_i5 = 5;
    public final static int ID_i6 = 7;
    public final static int ID_i7 = 14;
    public final static int ID_i8 = 68;

    public final static int ID_j  = 8;
    public final static int ID_j1 = 24;
    public final static int ID_j2 = 1;
    public final static int ID_j3 = 3;
    public final static int ID_j5 = 6;
    public final static int ID_j6 = 8;
    public final static int ID_j7 = 15;
    public final static int ID_j8 = 69;

    public final static int ID_k1 = 25;
    public final static int ID_k2 = 2;
    public final static int ID_k3 = 4;
    public final static int ID_k4 = 0;
    public final static int ID_k6 = 9;
    public final static int ID_k7 = 16;
    public final static int ID_k8 = 70;

    /**
     * Lowercase suffix-0 values run from ID_l0=0 to ID_z0=14. From ID_o0=3 onward they match ID_O0
     * to ID_Z0 value for value.
     */
    public final static int ID_l0 = 0;
    public final static int ID_l1 = 26;
    public final static int ID_l2 = 3;
    public final static int ID_l3 = 5;
    public final static int ID_l4 = 1;
    /**
     * ID_l5 holds 0 and ID_m5 holds 2, so 1 is not named between them in the lowercase suffix-5
     * names.
     */
    public final static int ID_l5 = 0;
    public final static int ID_l7 = 17;
    public final static int ID_l8 = 71;

    public final static int ID_m  = 0;
    public final static int ID_m0 = 1;
    public final static int ID_m1 = 27;
    public final static int ID_m2 = 4;
    public final static int ID_m3 = 7;
    public final static int ID_m5 = 2;
    public final static int ID_m6 = 0;
    public final static int ID_m7 = 18;
    public final static int ID_m8 = 72;

    public final static int ID_n  = 1;
    public final static int ID_n0 = 2;
    public final static int ID_n1 = 28;
    public final static int ID_n3 = 8;
    public final static int ID_n5 = 3;
    public final static int ID_n7 = 19;
    public final static int ID_n8 = 73;

    public final static int ID_o  = 2;
    public final static int ID_o0 = 3;
    public final static int ID_o1 = 29;
    public final static int ID_o3 = 9;
    public final static int ID_o4 = 0;
    public final static int ID_o5 = 4;
    public final static int ID_o7 = 20;
    public final static int ID_o8 = 74;

    public final static int ID_p0 = 4;
    public final static int ID_p1 = 30;
    public final static int ID_p2 = 0;
    public final static int ID_p3 = 10;
    public final static int ID_p4 = 1;
    public final static int ID_p5 = 5;
    public final static int ID_p7 = 21;

    public final static int ID_q  = 0;
    public final static int ID_q0 = 5;
    public final static int ID_q1 = 31;
    public final static int ID_q2 = 1;
    public final static int ID_q4 = 2;
    public final static int ID_q5 = 6;
    public final static int ID_q6 = 0;
    public final static int ID_q7 = 22;
    /**
     * ID_q8 to ID_s8 start another suffix-8 run at 0 to 2, and ID_u8 to ID_z8 start one more at 0
     * to 5. They share only the suffix with the 58-to-74 run above.
     */
    public final static int ID_q8 = 0;

    public final static int ID_r  = 1;
    public final static int ID_r0 = 6;
    public final static int ID_r1 = 32;
    public final static int ID_r2 = 2;
    public final static int ID_r3 = 0;
    public final static int ID_r4 = 3;
    public final static int ID_r5 = 7;
    public final static int ID_r6 = 1;
    public final static int ID_r7 = 23;
    public final static int ID_r8 = 1;

    public final static int ID_s  = 2;
    public final static int ID_s0 = 7;
    public final static int ID_s1 = 33;
    public final static int ID_s2 = 3;
    public final static int ID_s3 = 1;
    public final static int ID_s4 = 4;
    public final static int ID_s5 = 8;
    public final static int ID_s6 = 2;
    public final static int ID_s7 = 24;
    public final static int ID_s8 = 2;

    public final static int ID_t  = 3;
    public final static int ID_t0 = 8;
    public final static int ID_t1 = 34;
    public final static int ID_t2 = 4;
    public final static int ID_t3 = 2;
    public final static int ID_t5 = 9;
    public final static int ID_t6 = 3;
    public final static int ID_t7 = 25;

    public final static int ID_u  = 4;
    public final static int ID_u0 = 9;
    public final static int ID_u1 = 35;
    public final static int ID_u2 = 5;
    public final static int ID_u3 = 3;
    public final static int ID_u4 = 0;
    public final static int ID_u5 = 10;
    public final static int ID_u6 = 4;
    public final static int ID_u7 = 26;
    public final static int ID_u8 = 0;

    public final static int ID_v  = 5;
    public final static int ID_v0 = 10;
    public final static int ID_v1 = 36;
    public final static int ID_v2 = 6;
    public final static int ID_v3 = 4;
    public final static int ID_v4 = 1;
    public final static int ID_v5 = 11;
    public final static int ID_v6 = 5;
    public final static int ID_v7 = 27;
    public final static int ID_v8 = 1;

    public final static int ID_w  = 6;
    public final static int ID_w0 = 11;
    public final static int ID_w1 = 37;
    public final static int ID_w3 = 5;
    public final static int ID_w4 = 2;
    public final static int ID_w5 = 12;
    public final static int ID_w6 = 6;
    public final static int ID_w7 = 28;
    public final static int ID_w8 = 2;

    public final static int ID_x  = 7;
    public final static int ID_x0 = 12;
    /**
     * ID_x1 skips from ID_w1=37 to 39, leaving 38 unnamed. ID_z1=41 is the highest value in the
     * run and needs at least 42 entries, which is exactly the length of ARR_L0.
     */
    public final static int ID_x1 = 39;
    public final static int ID_x2 = 0;
    public final static int ID_x3 = 6;
    public final static int ID_x5 = 13;
    public final static int ID_x6 = 7;
    public final static int ID_x7 = 29;
    public final static int ID_x8 = 3;

    public final static int ID_y  = 8;
    public final static int ID_y0 = 13;
    public final static int ID_y1 = 40;
    public final static int ID_y2 = 1;
    public final static int ID_y3 = 7;
    public final static int ID_y5 = 14;
    public final static int ID_y6 = 8;
    public final static int ID_y7 = 30;
    public final static int ID_y8 = 4;

    public final static int ID_z  = 9;
    public final static int ID_z0 = 14;
    public final static int ID_z1 = 41;
    public final static int ID_z2 = 2;
    public final static int ID_z3 = 8;
    public final static int ID_z4 = 0;
    public final static int ID_z5 = 15;
    public final static int ID_z6 = 9;
    public final static int ID_z7 = 31;
    public final static int ID_z8 = 5;

    /** Attribute resource id arrays. */

    public final static int[] ARR_a = {
            16842964,
            16843919,
            16844096,
            2130969061,
            2130969097,
            2130969419,
            2130969420,
            2130969421,
            2130969826
    };

    /**
     * Like every array in this class, ARR_k is strictly ascending with no repeats. A new id has to
     * go at its sorted place, and every index constant counted against a shifted array has to move
     * with it. With four entries, valid indexes are 0 to 3.
     */
    public final static int[] ARR_k = {
            2130969817,
            2130969818,
            2130969822,
            2130969823
    };

    /**
     * Three consecutive ids, so position i holds 2130969415 + i. Indexes above 2 fall outside the
     * array.
     */
    public final static int[] ARR_l = {
            2130969415,
            2130969416,
            2130969417
    };

    /**
     * 28 entries, valid indexes 0 to 27. Positions 3 to 7 hold the consecutive ids 2130968670 to
     * 2130968674, and 2130968675 is absent, so position 8 holds 2130968676.
     */
    public final static int[] ARR_p = {
            2130968646,
            2130968659,
            2130968669,
            2130968670,
            2130968671,
            2130968672,
            2130968673,
            2130968674,
            2130968676,
            2130968677,
            2130968678,
            2130968679,
            2130968680,
            2130968681,
            2130968682,
            2130968683,
            2130968684,
            2130968685,
            2130968686,
            2130969247,
            2130969248,
            2130969338,
            2130969514,
            2130969518,
            2130969607,
            2130969609,
            2130970091,
            2130970092
    };

    /**
     * 16 entries, valid indexes 0 to 15. The one id below 2130968000 sorts first, at position 0,
     * because ordering is purely numeric.
     */
    public final static int[] ARR_S = {
            16843065,
            2130969231,
            2130969274,
            2130969277,
            2130969282,
            2130969531,
            2130969762,
            2130969764,
            2130970037,
            2130970040,
            2130970057,
            2130970101,
            2130970107,
            2130970109,
            2130970110,
            2130970111
    };

    /**
     * 2130969061 sits at position 2 here, but at position 3 in ARR_a and position 1 in ARR_M1.
     * This shows that one index cannot select the same id across arrays.
     */
    public final static int[] ARR_i0 = {
            2130968619,
            2130968667,
            2130969061,
            2130969131,
            2130969132,
            2130969133,
            2130969134,
            2130969135,
            2130969136,
            2130969137,
            2130969235,
            2130969525,
            2130969598,
            2130969623,
            2130969625,
            2130969626,
            2130969703
    };

    /**
     * Five entries. 2130969737 and 2130969748 occupy positions 3 and 4, the same pair that forms
     * the whole of ARR_g4.
     */
    public final static int[] ARR_j0 = {
            16843072,
            2130968914,
            2130969299,
            2130969737,
            2130969748
    };

    /**
     * 25 entries. The first five ids match ARR_e5 position for position, so an index below 5 reads
     * the same id from either array. From position 5 on they differ, with 2130968694 here and
     * 2130968959 there.
     */
    public final static int[] ARR_k0 = {
            16843039,
            16843040,
            16843840,
            2130968667,
            2130968693,
            2130968694,
            2130968695,
            2130968696,
            2130968697,
            2130968698,
            2130968700,
            2130968701,
            2130968702,
            2130968703,
            2130969205,
            2130969452,
            2130969453,
            2130969454,
            2130969623,
            2130969625,
            2130969626,
            2130969630,
            2130969737,
            2130969748,
            2130969761
    };

    /**
     * Eleven consecutive ids, so position i holds 2130968760 + i; for example, position 4 holds
     * 2130968764. Valid indexes are 0 to 10.
     */
    public final static int[] ARR_J0 = {
            2130968760,
            2130968761,
            2130968762,
            2130968763,
            2130968764,
            2130968765,
            2130968766,
            2130968767,
            2130968768,
            2130968769,
            2130968770
    };

    /**
     * 42 entries, valid indexes 0 to 41, the second-longest array after ARR_T6. Its seven smallest
     * ids come first, and any id inserted among them shifts all 35 later positions.
     */
    public final static int[] ARR_L0 = {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968781,
            2130968782,
            2130968786,
            2130968787,
            2130968790,
            2130968791,
            2130968792,
            2130968794,
            2130968795,
            2130968796,
            2130968797,
            2130968798,
            2130968799,
            2130968800,
            2130968805,
            2130968806,
            2130968807,
            2130968809,
            2130968825,
            2130968826,
            2130968827,
            2130968828,
            2130968829,
            2130968830,
            2130968831,
            2130969080,
            2130969232,
            2130969251,
            2130969257,
            2130969706,
            2130969737,
            2130969748,
            2130969767,
            2130969957,
            2130969972
    };

    /**
     * Seven entries. 2130969782 is last here and also last in ARR_b3.
     */
    public final static int[] ARR_A1 = {
            2130968780,
            2130968801,
            2130968802,
            2130968803,
            2130969734,
            2130969780,
            2130969782
    };

    /**
     * Five entries with non-consecutive ids, so no position can be derived from another by adding
     * an offset.
     */
    public final static int[] ARR_B1 = {
            2130969273,
            2130969276,
            2130969278,
            2130969280,
            2130969281
    };

    /**
     * Two entries, valid indexes 0 and 1.
     */
    public final static int[] ARR_C1 = {
            2130968821,
            2130968824
    };

    /**
     * 2130969486 is at position 1 here and is the only entry of ARR_I4, where it sits at position
     * 0.
     */
    public final static int[] ARR_F1 = {
            2130968822,
            2130969486,
            2130969735
    };

    /**
     * 33 entries, valid indexes 0 to 32. Positions 7 to 17 hold the consecutive ids 2130969108 to
     * 2130969118.
     */
    public final static int[] ARR_J1 = {
            2130968837,
            2130968838,
            2130968839,
            2130968840,
            2130968841,
            2130968842,
            2130968955,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969130,
            2130969199,
            2130969517,
            2130969715,
            2130969717,
            2130969827,
            2130969840,
            2130969842,
            2130970007,
            2130970009,
            2130970010,
            2130970017,
            2130970018,
            2130970021,
            2130970024
    };

    /**
     * Two consecutive ids, at positions 0 and 1.
     */
    public final static int[] ARR_K1 = {
            2130969353,
            2130969354
    };

    /**
     * Three entries. 2130968667 appears at position 0 here and in several other arrays, but at
     * other positions in most of them.
     */
    public final static int[] ARR_L1 = {
            2130968667,
            2130969623,
            2130969630
    };

    /**
     * Seven entries, with 2130969061 at position 1.
     */
    public final static int[] ARR_M1 = {
            2130968836,
            2130969061,
            2130969120,
            2130969121,
            2130969232,
            2130969767,
            2130969772
    };

    /**
     * Two consecutive ids. ARR_R1 holds only the first of them, so both arrays agree at index 0.
     */
    public final static int[] ARR_N1 = {
            2130968691,
            2130968692
    };

    /**
     * 17 entries, valid indexes 0 to 16.
     */
    public final static int[] ARR_Q1 = {
            16842766,
            2130968667,
            2130968668,
            2130968707,
            2130969061,
            2130969080,
            2130969138,
            2130969139,
            2130969232,
            2130969249,
            2130969516,
            2130969679,
            2130969706,
            2130969737,
            2130969748,
            2130969767,
            2130970082
    };

    /**
     * A single entry, so 0 is the only valid index.
     */
    public final static int[] ARR_R1 = {
            2130968691
    };

    /**
     * The ids 2130969450, 2130969452, 2130969453 and 2130969454 sit at positions 1 to 4 here, but
     * at 0 to 3 in ARR_Z1, because 2130968667 sorts ahead of them.
     */
    public final static int[] ARR_T1 = {
            2130968667,
            2130969450,
            2130969452,
            2130969453,
            2130969454
    };

    /**
     * Two entries.
     */
    public final static int[] ARR_U1 = {
            2130969244,
            2130969424
    };

    /**
     * Three entries, the two smaller ids first by numeric order.
     */
    public final static int[] ARR_V1 = {
            16843017,
            16843264,
            2130969201
    };

    /**
     * Nine entries, valid indexes 0 to 8.
     */
    public final static int[] ARR_Z1 = {
            2130969450,
            2130969452,
            2130969453,
            2130969454,
            2130969623,
            2130969625,
            2130969626,
            2130969628,
            2130969630
    };

    /**
     * Five entries. 2130970056 is last here and also last in ARR_k5.
     */
    public final static int[] ARR_a2 = {
            2130969272,
            2130969279,
            2130970053,
            2130970055,
            2130970056
    };

    /**
     * Five entries. 2130969277 and 2130969281 at positions 3 and 4 also appear in ARR_S and
     * ARR_B1.
     */
    public final static int[] ARR_g2 = {
            2130968922,
            2130968923,
            2130968938,
            2130969277,
            2130969281
    };

    /**
     * Positions 0 to 3 hold the consecutive ids 2130968660 to 2130968663, and position 4 holds
     * 2130968667.
     */
    public final static int[] ARR_h2 = {
            2130968660,
            2130968661,
            2130968662,
            2130968663,
            2130968667
    };

    /**
     * Six consecutive ids, so position i holds 2130969455 + i.
     */
    public final static int[] ARR_n2 = {
            2130969455,
            2130969456,
            2130969457,
            2130969458,
            2130969459,
            2130969460
    };

    /**
     * Seven entries. The last four are consecutive, from 2130969775 to 2130969778.
     */
    public final static int[] ARR_o2 = {
            16843296,
            16843916,
            2130969051,
            2130969775,
            2130969776,
            2130969777,
            2130969778
    };

    /**
     * 24 entries. 16843191 to 16843194 sit at positions 2 to 5 here but at 0 to 3 in ARR_q3.
     */
    public final static int[] ARR_w2 = {
            16842964,
            16843014,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968667,
            2130968668,
            2130968967,
            2130969061,
            2130969250,
            2130969252,
            2130969254,
            2130969255,
            2130969258,
            2130969259,
            2130969617,
            2130969706,
            2130969737,
            2130969748,
            2130969831,
            2130969832,
            2130970023
    };

    /**
     * Six entries. 2130969737 is at position 4 here and at 5 in ARR_b3, even though both arrays
     * begin with the same two ids.
     */
    public final static int[] ARR_U2 = {
            16842766,
            16843027,
            2130968740,
            2130969285,
            2130969737,
            2130969748
    };

    /**
     * Eight entries, valid indexes 0 to 7.
     */
    public final static int[] ARR_b3 = {
            16842766,
            16843027,
            2130968779,
            2130969285,
            2130969734,
            2130969737,
            2130969748,
            2130969782
    };

    /**
     * Eleven entries. The last three are consecutive, from 2130970128 to 2130970130.
     */
    public final static int[] ARR_g3 = {
            16843277,
            2130968667,
            2130968997,
            2130968998,
            2130968999,
            2130969000,
            2130969605,
            2130969690,
            2130970128,
            2130970129,
            2130970130
    };

    /**
     * Ten entries, valid indexes 0 to 9. 2130969324, last here, is at position 18 in ARR_F4.
     */
    public final static int[] ARR_q3 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969296,
            2130969310,
            2130969311,
            2130969318,
            2130969319,
            2130969324
    };

    /**
     * 13 entries, with 2130969831 and 2130969832 at positions 11 and 12.
     */
    public final static int[] ARR_B3 = {
            16843237,
            2130968755,
            2130968781,
            2130968783,
            2130968784,
            2130968785,
            2130968786,
            2130969706,
            2130969737,
            2130969748,
            2130969819,
            2130969831,
            2130969832
    };

    /**
     * Eleven entries. Both ids of ARR_d4 occur here, at positions 5 and 10.
     */
    public final static int[] ARR_M3 = {
            16843015,
            2130968732,
            2130968734,
            2130968736,
            2130968737,
            2130968743,
            2130968771,
            2130968788,
            2130969084,
            2130969091,
            2130970084
    };

    /**
     * Two consecutive ids.
     */
    public final static int[] ARR_X3 = {
            2130969820,
            2130969821
    };

    /**
     * Five entries.
     */
    public final static int[] ARR_Y3 = {
            2130969026,
            2130969028,
            2130969029,
            2130969031,
            2130969340
    };

    /**
     * Two entries, the same ids ARR_M3 holds at positions 5 and 10.
     */
    public final static int[] ARR_d4 = {
            2130968743,
            2130970084
    };

    /**
     * Every other array here that holds 2130969737 has 2130969748 directly after it, except
     * ARR_E4.
     */
    public final static int[] ARR_g4 = {
            2130969737,
            2130969748
    };

    /**
     * Two entries.
     */
    public final static int[] ARR_j4 = {
            2130968994,
            2130969830
    };

    /**
     * Positions 0 to 3 hold 2130969982 to 2130969985, and positions 4 to 6 hold 2130970042 to
     * 2130970044.
     */
    public final static int[] ARR_m4 = {
            2130969982,
            2130969983,
            2130969984,
            2130969985,
            2130970042,
            2130970043,
            2130970044
    };

    /**
     * Five entries. The last two reappear as the last two of ARR_t4, at positions 1 and 2 there.
     */
    public final static int[] ARR_n4 = {
            16843958,
            16844144,
            16844159,
            2130969197,
            2130969423
    };

    /**
     * Three entries.
     */
    public final static int[] ARR_t4 = {
            16842804,
            16844159,
            2130969423
    };

    /**
     * Three entries.
     */
    public final static int[] ARR_x4 = {
            2130968667,
            2130968823,
            2130969329
    };

    /**
     * Five entries.
     */
    public final static int[] ARR_y4 = {
            2130969444,
            2130969446,
            2130969598,
            2130969841,
            2130970008
    };

    /**
     * Twelve entries ending with 2130969737, the only array here where it is not followed by
     * 2130969748.
     */
    public final static int[] ARR_E4 = {
            16843093,
            16843097,
            16843173,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969102,
            2130969105,
            2130969119,
            2130969451,
            2130969737
    };

    /**
     * 24 entries, valid indexes 0 to 23.
     */
    public final static int[] ARR_F4 = {
            2130968615,
            2130968667,
            2130969061,
            2130969245,
            2130969246,
            2130969253,
            2130969294,
            2130969295,
            2130969297,
            2130969300,
            2130969302,
            2130969303,
            2130969307,
            2130969308,
            2130969309,
            2130969321,
            2130969322,
            2130969323,
            2130969324,
            2130969333,
            2130969334,
            2130969337,
            2130969522,
            2130969524
    };

    /**
     * 18 entries, valid indexes 0 to 17.
     */
    public final static int[] ARR_G4 = {
            2130968835,
            2130968947,
            2130969097,
            2130969104,
            2130969106,
            2130969107,
            2130969222,
            2130969223,
            2130969305,
            2130969317,
            2130969526,
            2130969623,
            2130969628,
            2130969630,
            2130969718,
            2130969737,
            2130969748,
            2130969838
    };

    /**
     * 38 entries, valid indexes 0 to 37. Positions 19 to 24 hold 2130969311 to 2130969316
     * consecutively.
     */
    public final static int[] ARR_H4 = {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968710,
            2130969028,
            2130969029,
            2130969049,
            2130969061,
            2130969077,
            2130969222,
            2130969295,
            2130969298,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969309,
            2130969310,
            2130969311,
            2130969312,
            2130969313,
            2130969314,
            2130969315,
            2130969316,
            2130969320,
            2130969322,
            2130969324,
            2130969325,
            2130969524,
            2130969737,
            2130969748,
            2130969814,
            2130969834,
            2130969835,
            2130969836,
            2130969837,
            2130970032
    };

    /**
     * A single entry, so only index 0 applies.
     */
    public final static int[] ARR_I4 = {
            2130969486
    };

    /**
     * Two entries.
     */
    public final static int[] ARR_K4 = {
            2130969533,
            2130970088
    };

    /**
     * A single entry, so only index 0 applies.
     */
    public final static int[] ARR_N4 = {
            2130969287
    };

    /**
     * A single entry, so only index 0 applies.
     */
    public final static int[] ARR_O4 = {
            2130968699
    };

    /**
     * 17 entries, valid indexes 0 to 16.
     */
    public final static int[] ARR_Q4 = {
            16842804,
            16843039,
            16843087,
            16843088,
            2130968667,
            2130969003,
            2130969006,
            2130969061,
            2130969200,
            2130969233,
            2130969419,
            2130969420,
            2130969598,
            2130969831,
            2130969832,
            2130969954,
            2130970006
    };

    /**
     * 29 entries, valid indexes 0 to 28.
     */
    public final static int[] ARR_R4 = {
            16842804,
            16842970,
            16843039,
            16843087,
            16843088,
            16843296,
            16843364,
            2130968635,
            2130968636,
            2130968649,
            2130968657,
            2130968667,
            2130968825,
            2130968913,
            2130969005,
            2130969206,
            2130969222,
            2130969233,
            2130969260,
            2130969346,
            2130969686,
            2130969687,
            2130969719,
            2130969720,
            2130969721,
            2130969839,
            2130969849,
            2130970083,
            2130970099
    };

    /**
     * Ten entries where 2130968967 is absent. Positions 0 to 4 hold 2130968962 to 2130968966, so
     * position 5 holds 2130968968 rather than 2130968967.
     */
    public final static int[] ARR_S4 = {
            2130968962,
            2130968963,
            2130968964,
            2130968965,
            2130968966,
            2130968968,
            2130968969,
            2130968970,
            2130968971,
            2130968972
    };

    /**
     * Positions 0 to 6 hold the consecutive ids 2130968948 to 2130968954, followed by four more.
     */
    public final static int[] ARR_d5 = {
            2130968948,
            2130968949,
            2130968950,
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130969737,
            2130969748,
            2130969831,
            2130969832
    };

    /**
     * Eight entries, whose first five match ARR_k0.
     */
    public final static int[] ARR_e5 = {
            16843039,
            16843040,
            16843840,
            2130968667,
            2130968693,
            2130968959,
            2130969737,
            2130969748
    };

    /**
     * 41 entries, valid indexes 0 to 40.
     */
    public final static int[] ARR_k5 = {
            16842766,
            16842788,
            16842948,
            16843078,
            16843486,
            16843487,
            2130968772,
            2130969220,
            2130969221,
            2130969332,
            2130969335,
            2130969534,
            2130969979,
            2130969980,
            2130969981,
            2130969986,
            2130969987,
            2130969988,
            2130969992,
            2130969993,
            2130969994,
            2130969995,
            2130969996,
            2130970000,
            2130970001,
            2130970002,
            2130970003,
            2130970037,
            2130970038,
            2130970039,
            2130970041,
            2130970045,
            2130970046,
            2130970047,
            2130970048,
            2130970049,
            2130970050,
            2130970051,
            2130970052,
            2130970054,
            2130970056
    };

    /**
     * Three consecutive ids, from 2130969785 to 2130969787.
     */
    public final static int[] ARR_Z5 = {
            2130969785,
            2130969786,
            2130969787
    };

    /**
     * Ten entries, valid indexes 0 to 9.
     */
    public final static int[] ARR_a6 = {
            16843039,
            2130968613,
            2130968638,
            2130968664,
            2130968667,
            2130968668,
            2130969061,
            2130969512,
            2130969737,
            2130969748
    };

    /**
     * A single entry.
     */
    public final static int[] ARR_l6 = {
            2130970113
    };

    /**
     * A single entry, equal to the last id of ARR_M3 and of ARR_d4.
     */
    public final static int[] ARR_n6 = {
            2130970084
    };

    /**
     * Three entries.
     */
    public final static int[] ARR_o6 = {
            16842754,
            16842994,
            16843087
    };

    /**
     * 27 entries where 2130969884 and 2130969887 are absent. Position 21 holds 2130969883,
     * position 22 holds 2130969885, and position 24 holds 2130969888.
     */
    public final static int[] ARR_p6 = {
            2130969862,
            2130969863,
            2130969864,
            2130969865,
            2130969866,
            2130969867,
            2130969868,
            2130969869,
            2130969870,
            2130969871,
            2130969872,
            2130969873,
            2130969874,
            2130969875,
            2130969876,
            2130969877,
            2130969878,
            2130969879,
            2130969880,
            2130969881,
            2130969882,
            2130969883,
            2130969885,
            2130969886,
            2130969888,
            2130969889,
            2130969890
    };

    /**
     * A single entry.
     */
    public final static int[] ARR_R6 = {
            2130969962
    };

    /**
     * 75 entries, the longest array here, with valid indexes 0 to 74. It is the only array long
     * enough for values such as ID_Z7=57 or ID_o8=74.
     */
    public final static int[] ARR_T6 = {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968715,
            2130968716,
            2130968717,
            2130968718,
            2130968719,
            2130968720,
            2130968721,
            2130968722,
            2130968723,
            2130968724,
            2130968725,
            2130968973,
            2130968974,
            2130968975,
            2130968976,
            2130968977,
            2130968978,
            2130968981,
            2130968982,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969085,
            2130969086,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969093,
            2130969094,
            2130969103,
            2130969225,
            2130969226,
            2130969229,
            2130969230,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969634,
            2130969635,
            2130969636,
            2130969637,
            2130969638,
            2130969649,
            2130969650,
            2130969651,
            2130969675,
            2130969676,
            2130969677,
            2130969737,
            2130969748,
            2130969807,
            2130969808,
            2130969809,
            2130969810,
            2130969811,
            2130969812,
            2130969813,
            2130969846,
            2130969847,
            2130969848
    };

    /**
     * Three entries, ending with two consecutive ids.
     */
    public final static int[] ARR_p8 = {
            16842804,
            2130969078,
            2130969079
    };

    /**
     * Nine entries. The trailing comma after the last id is legal Java and adds no element.
     */
    public final static int[] ARR_t8 = {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968667,
            2130969766,
    };
}
