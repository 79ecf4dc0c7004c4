/*
 * Formats a number with the configured count of decimals and a dot separator, and shows a dash for
 * NaN or infinite values.
 */
package com.pribefen.levelbound.client;

import java.util.Locale;

public final class Format {
    public static String number(double value) {
        return !Double.isFinite(value) ? "—" : String.format(
                Locale.ROOT,
                "%." + UiConfig.value(UiConfig.DECIMALS) + "f",
                value);
    }

    private Format() {
    }
}
