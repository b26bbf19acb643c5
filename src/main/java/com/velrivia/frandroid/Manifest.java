/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.velrivia.frandroid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velrivia.frandroid.permission.C2D_MESSAGE";
    }
}
