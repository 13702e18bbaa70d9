/*
 * Mirrors a board index in the range 0 to 7 to 7 minus that index, so 0 becomes 7, 2 becomes 5 and
 * 7 becomes 0.
 */
package com.bramevo.chessvger.swing.common;

public class UtilBoard {


    
    /**
     * binaire to affichage
     * 
     * @param meta
     *            index
     * @return int
     */
    public static int meta2ScreenEtVV(int meta) {
        if (meta == 0) {
            return 7;

        }
        if (meta == 1) {
            return 6;
        }
        if (meta == 2) {
            return 5;

        }
        if (meta == 3) {
            return 4;

        }
        if (meta == 4) {
            return 3;

        }
        if (meta == 5) {
            return 2;
        }
        if (meta == 6) {
            return 1;

        }
        if (meta == 7) {
            return 0;

        }
        // Any value outside 0 to 7, negative ones included, falls through to 0, the same result as
        // an input of 7.
        return 0;

    }

    
}
