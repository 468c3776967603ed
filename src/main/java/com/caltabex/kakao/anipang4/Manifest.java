/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.caltabex.kakao.anipang4;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.caltabex.kakao.anipang4.permission.C2D_MESSAGE";
    }
}
