/*
 * Two static, non-final fee key strings that any code can read or reassign.
 */
package io.virtualapp.pricing;

public class FeeConfig {
    public static  String monthFee = "monthFee";
    public static  String newYearFee = "newyearFee";
}
