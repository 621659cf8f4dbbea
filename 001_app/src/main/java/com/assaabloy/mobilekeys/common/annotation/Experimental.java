package com.assaabloy.mobilekeys.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an API that may change in later versions. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Experimental {
    /** What may change. */
    String value() default "";
}
