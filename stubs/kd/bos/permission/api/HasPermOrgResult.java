// Stands in for the host's answer of the orgs on which a user holds a permission item.
package kd.bos.permission.api;

import java.util.List;

public class HasPermOrgResult {

    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(final List<Long> hasPermOrgs) {
        this.hasPermOrgs = hasPermOrgs;
    }

    public List<Long> getHasPermOrgs() {
        return this.hasPermOrgs;
    }
}
