// Stands in for the host's permission service: it answers from the grants and data rules the host filled.
package kd.bos.permission.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.model.CheckDimObjParam;

public class PermissionServiceImpl implements PermissionService {

    // A grant of an item on an org, or, with a field, a data rule: the field must hold the value.
    private static final class Grant {
        private long userId;
        private String appId;
        private String entityNum;
        private String permItemId;
        private long orgId;
        private String field;
        private Object value;
    }

    private final List<Grant> grants = new ArrayList<>();
    private final List<Grant> dataRules = new ArrayList<>();

    public void grant(final long userId, final String appId, final String entityNum, final String permItemId, final long... orgIds) {
        for (final long orgId : orgIds) {
            final Grant grant = PermissionServiceImpl.newGrant(userId, appId, entityNum, permItemId);
            grant.orgId = orgId;
            this.grants.add(grant);
        }
    }

    public void addDataRule(final long userId, final String appId, final String entityNum, final String permItemId, final String field, final Object value) {
        final Grant dataRule = PermissionServiceImpl.newGrant(userId, appId, entityNum, permItemId);
        dataRule.field = field;
        dataRule.value = value;
        this.dataRules.add(dataRule);
    }

    // An empty app id matches the grants of every app.
    public List<Long> getPermOrgs(final long userId, final String appId, final String entityNum, final String permItemId) {
        return PermissionServiceImpl.matching(this.grants, userId, appId, entityNum, permItemId).map(grant -> grant.orgId).distinct().collect(Collectors.toList());
    }

    @Override
    public boolean checkPermission(final long userId, final String appId, final String entityNum, final String permItemId) {
        return !this.getPermOrgs(userId, appId, entityNum, permItemId).isEmpty();
    }

    @Override
    public int checkPermission(final long userId, final String dimType, final long dimId, final String appId, final String entityNum, final String permItemId) {
        final List<Long> orgIds = this.getPermOrgs(userId, appId, entityNum, permItemId);
        final boolean anyOrg = dimId == 0L || "DIM_NULL".equals(dimType);
        return (anyOrg ? !orgIds.isEmpty() : orgIds.contains(dimId)) ? 1 : 0;
    }

    @Override
    public List<CheckDimObjParam> checkPermissionBatch(final long userId, final String appId, final String entityNum, final String permItemId, final List<CheckDimObjParam> dimObjParams) {
        final List<Long> orgIds = this.getPermOrgs(userId, appId, entityNum, permItemId);
        return dimObjParams.stream().filter(param -> !orgIds.contains(param.getDimensionOrg())).collect(Collectors.toList());
    }

    @Override
    public Map<Object, Boolean> matchDataRule(final long userId, final String appId, final String entityNum, final String permItemId, final Object[] pkIds, final Map<String, Object> customParams) {
        final List<Grant> rules = PermissionServiceImpl.matching(this.dataRules, userId, appId, entityNum, permItemId).collect(Collectors.toList());
        final Map<Object, Boolean> pkMatchMap = new HashMap<>();
        for (final Object pkId : pkIds) {
            pkMatchMap.put(pkId, rules.isEmpty());
        }
        if (rules.isEmpty()) {
            return pkMatchMap;
        }
        String selectFields = "id";
        for (final Grant rule : rules) {
            if (EntityMetadataCache.getDataEntityType(entityNum).findProperty(rule.field) instanceof MulBasedataProp && !"47150e89000000ac".equals(permItemId)) {
                throw new KDException(new ErrorCode("ERR_DATARULE_NOT_SUPPORTED_NOTVIEW_MULBD", "A data rule on a multi-select basedata field applies to the view item alone."));
            }
            selectFields = selectFields + "," + rule.field;
        }
        final ORM orm = ORM.create();
        try (final DataSet ds = orm.queryDataSet(entityNum, entityNum, selectFields, new QFilter[] { new QFilter("id", "in", pkIds) }, null)) {
            for (final DynamicObject row : orm.toPlainDynamicObjectCollection(ds)) {
                pkMatchMap.put(row.get("id"), rules.stream().allMatch(rule -> Objects.equals(rule.value, row.get(rule.field))));
            }
        }
        return pkMatchMap;
    }

    private static Grant newGrant(final long userId, final String appId, final String entityNum, final String permItemId) {
        final Grant grant = new Grant();
        grant.userId = userId;
        grant.appId = appId;
        grant.entityNum = entityNum;
        grant.permItemId = permItemId;
        return grant;
    }

    private static Stream<Grant> matching(final List<Grant> grants, final long userId, final String appId, final String entityNum, final String permItemId) {
        return grants.stream().filter(grant -> grant.userId == userId && (StringUtils.isEmpty(appId) || appId.equals(grant.appId))
                && grant.entityNum.equals(entityNum) && grant.permItemId.equals(permItemId));
    }
}
