// Stand-in for the Play Billing client's result constants, under their shrunk names.
package c.b.a.a;

public class u {
    public static final g i = new g(-2, "Feature not supported");
    public static final g n = new g(0, "OK");
    public static final g o = new g(-1, "Service disconnected");
}
