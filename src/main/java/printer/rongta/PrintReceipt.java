/*
 * Exposes a bill-printing entry point that ignores its context and always returns true.
 */
package printer.rongta;

import android.content.Context;

public class PrintReceipt {

    public static boolean printBillFromOrder(Context activity) {
        return true;
    }
}
