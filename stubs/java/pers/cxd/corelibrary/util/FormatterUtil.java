// Stands in for pers.cxd.corelibrary.util.FormatterUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A new formatter per call, as these formatters are not thread-safe.
 */
public final class FormatterUtil {

    public static DecimalFormat get_0dot0Formatter() {
        return new DecimalFormat("0.0");
    }

    public static SimpleDateFormat getyyyyMMddHHmmssFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat getHHmmssFormatter() {
        return new SimpleDateFormat("HHmmss", Locale.getDefault());
    }
}
