/*
 * Holds a user type code as an immutable string, with three allowed values. The codes are Strings,
 * so the leading zero in "02" is kept.
 */
package com.sellatec.knowledge.descriptor;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserTypeDescriptor {
    public static final String STATUS_ONLY_TRAIN = "10";
    public static final String STATUS_ONLY_KNOWLEDGE = "02";
    public static final String STATUS_ALL = "12";
    public final String status;

    public UserTypeDescriptor(String status) {
        this.status = status;
    }

    /**
     * Lint checks against this list only where the annotation is applied; the constructor
     * parameter does not carry it.
     */
    @StringDef(value = {STATUS_ONLY_TRAIN, STATUS_ONLY_KNOWLEDGE,STATUS_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DispatchingStatusDef {
    }
}
