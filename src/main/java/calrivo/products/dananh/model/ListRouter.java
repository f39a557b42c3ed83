/*
 * Serializable router entry holding an id and a name as Strings, both null until set, with plain
 * accessors that do no checking.
 */
package calrivo.products.dananh.model;

import java.io.Serializable;

public class ListRouter implements Serializable {
    private String RouterId;
    private String RouterName;

    public String getRouterId() {
        return RouterId;
    }

    public void setRouterId(String routerId) {
        RouterId = routerId;
    }

    public String getRouterName() {
        return RouterName;
    }

    public void setRouterName(String routerName) {
        RouterName = routerName;
    }
}
