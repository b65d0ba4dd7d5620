/*
 * Holds a custom permission name as a string constant.
 */
package com.gallerio.www.wordinnenglishenhancer;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.gallerio.ee.permission.C2D_MESSAGE";
    }
}
