/*
 * Holds two permission name string constants in a nested permission class, referenced by field
 * name.
 */
package com.pushwoosh.unityplugin.badges;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE="net.conggamegiaitri.kingslot.permission.C2D_MESSAGE";
		public static final String RECEIVE_ADM_MESSAGE="net.conggamegiaitri.kingslot.permission.RECEIVE_ADM_MESSAGE";
	}
}
