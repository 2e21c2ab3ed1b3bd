/*
 * Carries one module status string in an immutable field. The four constants are the values that
 * DispatchingStatusDef lists.
 */
package com.sellatec.knowledge.descriptor;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KnowledgeModuleDescriptor {
    public static final String STATUS_TODAY_HOT = "TODAY_HOT";
    public static final String STATUS_NATIONAL_LATEST = "NATIONAL_LATEST";

    public final String status;

    public KnowledgeModuleDescriptor(String status) {
        this.status = status;
    }

    public static final String STATUS_LATEST_UPDATE = "LATEST_UPDATE";
    public static final String STATUS_LATEST_KNOWLEDGE = "LATEST_KNOWLEDGE";

    /**
     * With SOURCE retention this annotation only lets lint check values at compile time; nothing
     * enforces it at run time.
     */
    @StringDef(value = {STATUS_TODAY_HOT, STATUS_NATIONAL_LATEST,STATUS_LATEST_UPDATE,STATUS_LATEST_KNOWLEDGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DispatchingStatusDef {
    }
}
