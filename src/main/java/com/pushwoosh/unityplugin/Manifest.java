/*
 * Declares the two permission name constants again for this package, grouped in a nested
 * permission class.
 */
package com.pushwoosh.unityplugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.conggamegiaitri.kingslot.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="net.conggamegiaitri.kingslot.permission.RECEIVE_ADM_MESSAGE";
    }
}
