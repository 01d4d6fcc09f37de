/*
 * Declares the same two permission name constants, for this package, inside a nested permission
 * class.
 */
package com.pushwoosh;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.conggamegiaitri.kingslot.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="net.conggamegiaitri.kingslot.permission.RECEIVE_ADM_MESSAGE";
    }
}
