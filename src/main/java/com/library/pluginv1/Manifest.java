/*
 * Exposes two permission name strings as constants in a nested permission class; nothing here
 * runs.
 */
package com.library.pluginv1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.conggamegiaitri.kingslot.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="net.conggamegiaitri.kingslot.permission.RECEIVE_ADM_MESSAGE";
    }
}
