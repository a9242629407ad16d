// Stand-in for the store's in-app billing, which the upgrade screen buys through (the first commit
// names no billing library, and no store can be reached here): every purchase answers unpaid.
package billing;

import android.app.Activity;

public final class Billing {

    /** Buys the product; true only when it was paid for, which the stand-in never answers. */
    public static boolean purchase(Activity activity, String productId) {
        return false;
    }
}
