// Stands in for the host's request context: the current user's session, set by the host.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current;

    private final long userId;
    private final long orgId;
    private final String client;
    private final String loginIP;

    public RequestContext(final long userId, final long orgId, final String client, final String loginIP) {
        this.userId = userId;
        this.orgId = orgId;
        this.client = client;
        this.loginIP = loginIP;
    }

    public static RequestContext get() {
        return RequestContext.current;
    }

    public static void set(final RequestContext context) {
        RequestContext.current = context;
    }

    public String getUserId() {
        return String.valueOf(this.userId);
    }

    public long getCurrUserId() {
        return this.userId;
    }

    public long getOrgId() {
        return this.orgId;
    }

    public String getClient() {
        return this.client;
    }

    public String getLoginIP() {
        return this.loginIP;
    }
}
