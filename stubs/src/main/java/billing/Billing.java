// Stand-in for the store's in-app billing, which the upgrade screen buys through (the first commit
// names no billing library, and no store can be reached here): every purchase answers unpaid, unless
// a test's own call sets testPaid.
package billing;

import android.app.Activity;

public final class Billing {

    /** Test hook: only a test sets it, to have purchases answer paid. */
    public static boolean testPaid = false;

    /** Buys the product; true only when it was paid for, which the stand-in answers only for a test. */
    public static boolean purchase(Activity activity, String productId) {
        return testPaid;
    }
}
