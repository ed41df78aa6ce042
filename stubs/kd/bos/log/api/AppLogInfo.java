// Stands in for the host's operation log entry.
package kd.bos.log.api;

import java.util.Date;

public class AppLogInfo {

    private Long userID;
    private String bizAppID;
    private String bizObjID;
    private Long orgID;
    private Date opTime;
    private String clientType;
    private String clientIP;
    private String opName;
    private String opDescription;

    public Long getUserID() {
        return this.userID;
    }

    public void setUserID(final Long userID) {
        this.userID = userID;
    }

    public String getBizAppID() {
        return this.bizAppID;
    }

    public void setBizAppID(final String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public String getBizObjID() {
        return this.bizObjID;
    }

    public void setBizObjID(final String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public Long getOrgID() {
        return this.orgID;
    }

    public void setOrgID(final Long orgID) {
        this.orgID = orgID;
    }

    public Date getOpTime() {
        return this.opTime;
    }

    public void setOpTime(final Date opTime) {
        this.opTime = opTime;
    }

    public String getClientType() {
        return this.clientType;
    }

    public void setClientType(final String clientType) {
        this.clientType = clientType;
    }

    public String getClientIP() {
        return this.clientIP;
    }

    public void setClientIP(final String clientIP) {
        this.clientIP = clientIP;
    }

    public String getOpName() {
        return this.opName;
    }

    public void setOpName(final String opName) {
        this.opName = opName;
    }

    public String getOpDescription() {
        return this.opDescription;
    }

    public void setOpDescription(final String opDescription) {
        this.opDescription = opDescription;
    }
}
