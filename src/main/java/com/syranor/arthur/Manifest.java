/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.syranor.arthur;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syranor.arthur.permission.JPUSH_MESSAGE";
    }
}
