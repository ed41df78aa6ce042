// Stands in for the host's cached org.
package kd.bos.permission.cache.model;

public class Org {

    private final String orgName;

    public Org(final String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return this.orgName;
    }
}
