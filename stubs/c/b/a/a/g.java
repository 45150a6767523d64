// Stand-in for the Play Billing client's result (code and debug message), under its shrunk name.
package c.b.a.a;

public class g {
    public final int a;
    public final String b;

    public g(int code, String message) {
        a = code;
        b = message;
    }
}
