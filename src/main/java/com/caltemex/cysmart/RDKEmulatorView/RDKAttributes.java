/*
 * Holds a shared constant for masking a value down to its lowest 8 bits, and its package-private
 * constructor limits creation to this package.
 */
package com.caltemex.cysmart.RDKEmulatorView;

public class RDKAttributes {
    final static public int LOWER_BYTE_MASK = 0x00ff;

    RDKAttributes() {}
}
