// Stand-in for the Play Billing client's purchase, under its shrunk name.
package c.b.a.a;

import java.util.List;

public class h {
    public final String productId;

    public h(String productId) {
        this.productId = productId;
    }

    /** A purchases query's answer: the purchases and the result. */
    public static class a_2 {
        public final List<h> a;
        public final g b;

        public a_2(g result, List<h> purchases) {
            b = result;
            a = purchases;
        }
    }
}
