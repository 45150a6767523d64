// Stand-in for the Play Billing client's product details (their JSON), under its shrunk name.
package c.b.a.a;

import org.json.JSONObject;

public class j {
    public final JSONObject b;

    public j(JSONObject json) {
        b = json;
    }
}
