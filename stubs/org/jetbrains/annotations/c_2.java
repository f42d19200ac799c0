// Stand-in for a marker annotation from the JetBrains annotations (obfuscated name c_2 kept):
// carries no meaning, only lets AdMobManager's method and GooglePurchaseListener's parameter
// be annotated.
package org.jetbrains.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface c_2 {
}
