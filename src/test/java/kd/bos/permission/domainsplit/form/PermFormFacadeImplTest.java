/*
 * Drives PermFormFacadeImpl.hasRight through the host data and views built by HostExample and
 * checks each outcome: the returned code (1 to pass, 0 to refuse), the messages under the
 * permission key of the operation result, the option variables written back onto the operate, and
 * the entries in PermCommonUtil's log. @Before fills the data for user 1; tests that need another
 * user call fillHostData again, which swaps in new grants and empties the log. Every hasRight call
 * goes through call(map), which keeps the map in a field so errors() reads the result of the
 * latest call.
 */
package kd.bos.permission.domainsplit.form;

import static demo.HostExample.APP_ID;
import static demo.HostExample.DELETE_ITEM;
import static demo.HostExample.ENTITY;
import static demo.HostExample.EXPORT_ITEM;
import static demo.HostExample.MODIFY_ITEM;
import static demo.HostExample.NEW_ITEM;
import static demo.HostExample.VIEW_ITEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import demo.HostExample;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppInfo;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.FormView;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.log.api.AppLogInfo;
import kd.bos.orm.ORM;
import kd.bos.permission.cache.helper.AppHelper;
import kd.bos.permission.cache.helper.OrgViewSchemaHelper;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.permission.service.PermissionServiceImpl;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class PermFormFacadeImplTest {

    /**
     * The service from the latest fill that the test kept; grants added to it reach the facade
     * only while it is still the registered one, which is why newIsCheckedWithoutAnOrg reassigns
     * it after filling again.
     */
    private PermissionServiceImpl permissionService;
    /**
     * Map of the latest call; errors() reads its operation result.
     */
    private Map<String, Object> map;

    @Before
    public void fillHostData() {
        this.permissionService = HostExample.fillHostData(1L);
    }

    /**
     * No pks gives an empty list, so the view holds a new record in the context org.
     */
    private static FormOperate operate(final String viewKind, final String operation, final Long... pkIds) {
        return HostExample.buildOperate(viewKind, operation, Arrays.asList(pkIds));
    }

    private int call(final Map<String, Object> map) {
        // Kept before the call so errors() refers to this call, even when a test builds the map
        // itself.
        this.map = map;
        return new PermFormFacadeImpl().hasRight(map).getCode();
    }

    private int call(final FormOperate formOperate) {
        return this.call(HostExample.buildCall(formOperate));
    }

    private int hasRight(final String viewKind, final String operation, final Long... pkIds) {
        return this.call(PermFormFacadeImplTest.operate(viewKind, operation, pkIds));
    }

    private List<String> errors() {
        // Only the permission key is read; no entry there means no permission error and gives an
        // empty list.
        final ValidateResult result = ((OperationResult)this.map.get("operationResult")).getValidateResult().getValidateErrors().get("permission");
        return result == null ? Collections.emptyList() : result.getAllErrorInfo().stream().map(ValidationErrorInfo::getMessage).collect(Collectors.toList());
    }

    private static List<String> noPerm(final String entityName, final String itemName) {
        // Exact message text for a missing function permission, built from the entity display name
        // and the item name, so any change to the facade's wording fails these asserts.
        return Collections.singletonList("无“" + entityName + "”的“" + itemName + "”权限，请联系管理员。");
    }

    private static List<String> noPerm(final String itemName) {
        return PermFormFacadeImplTest.noPerm("演示单据", itemName);
    }

    /**
     * Alternating names and values; an odd count throws ArrayIndexOutOfBoundsException on the last
     * name.
     */
    private static Map<String, String> variables(final String... namesAndValues) {
        final Map<String, String> variables = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            variables.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return variables;
    }

    /**
     * Variables expected after an early pass that also marks the data permission check as skipped.
     */
    private static final Map<String, String> SKIPPED = PermFormFacadeImplTest.variables("ishasright", "true", "currbizappid", APP_ID, "skipCheckDataPermission", "true");

    @Test
    public void earlyPassesByOptionAndShowParameterSetTheSkipFlags() {
        HostExample.fillHostData(2L);
        FormOperate formOperate = PermFormFacadeImplTest.operate("list", "delete", 1L);
        formOperate.getOption().setVariableValue("ishasright", "true");
        assertEquals(1, this.call(formOperate));
        assertEquals(PermFormFacadeImplTest.variables("ishasright", "true"), formOperate.getOption().getVariables());

        formOperate = PermFormFacadeImplTest.operate("list", "delete", 1L);
        formOperate.getView().getFormShowParameter().setCustomParam("FormOperate_SkipAllOpCheckRight", Boolean.TRUE);
        assertEquals(1, this.call(formOperate));
        assertEquals(SKIPPED, formOperate.getOption().getVariables());

        formOperate = PermFormFacadeImplTest.operate("list", "delete", 1L);
        formOperate.getView().getFormShowParameter().setCustomParam("FormOperate_SkipCheckPermItemIds", Arrays.asList(DELETE_ITEM));
        assertEquals(1, this.call(formOperate));
        assertEquals(SKIPPED, formOperate.getOption().getVariables());
        assertTrue(PermCommonUtil.getLogs().isEmpty());
    }

    @Test
    public void earlyPassesByEntityAnonymousUserAndPushSave() {
        // demo_free has the first flag off, demo_anonymous the second flag on, and demo_noitem no
        // items; user -1 passes on each through the realEntityId override, yet is refused on
        // demo_bill itself.
        final MainEntityType free = new MainEntityType("demo_free");
        free.setPermissionControlType(new PermissionControlType(false, false, "DIM_ORG", "org", null));
        EntityMetadataCache.put(free, DELETE_ITEM);
        final MainEntityType anonymous = new MainEntityType("demo_anonymous");
        anonymous.setPermissionControlType(new PermissionControlType(true, true, "DIM_ORG", "org", null));
        EntityMetadataCache.put(anonymous, DELETE_ITEM);
        final MainEntityType noItem = new MainEntityType("demo_noitem");
        noItem.setPermissionControlType(new PermissionControlType(true, false, "DIM_ORG", "org", null));
        EntityMetadataCache.put(noItem);
        HostExample.fillHostData(-1L);
        for (final String entity : new String[] { "demo_free", "demo_anonymous", "demo_noitem" }) {
            final Map<String, Object> map = HostExample.buildCall(PermFormFacadeImplTest.operate("list", "delete", 2L));
            map.put("realEntityId", entity);
            assertEquals(entity, 1, this.call(map));
        }
        assertEquals(0, this.hasRight("list", "delete", 2L));

        HostExample.fillHostData(2L);
        // User 2 has no modify grant, so the first save passes only through botptag_of_datasource
        // with the push save parameter on, and the second fails once the parameter is off.
        final FormOperate save = PermFormFacadeImplTest.operate("bill", "save", 1L);
        save.getView().getFormShowParameter().setCustomParam("botptag_of_datasource", Boolean.TRUE);
        assertEquals(1, this.call(save));
        assertEquals(SKIPPED, save.getOption().getVariables());
        PermCommonUtil.putSysParam("bos_svc_botp_push_save_skipperm", false);
        final FormOperate saveWithoutParameter = PermFormFacadeImplTest.operate("bill", "save", 1L);
        saveWithoutParameter.getView().getFormShowParameter().setCustomParam("botptag_of_datasource", Boolean.TRUE);
        assertEquals(0, this.call(saveWithoutParameter));
    }

    @Test
    public void permissionItemIsInferredFromTheOperation() {
        // User 2 holds only view in org 100: save without a pk is checked as new, save on record 1
        // as modify, and refresh on record 2, in org 200, as view; setHasRight(true) on the show
        // parameter lets view pass.
        HostExample.fillHostData(2L);
        assertEquals(0, this.hasRight("bill", "save"));
        assertEquals(PermFormFacadeImplTest.noPerm("新增"), this.errors());
        assertEquals(0, this.hasRight("bill", "save", 1L));
        assertEquals(PermFormFacadeImplTest.noPerm("修改"), this.errors());
        assertEquals(0, this.hasRight("list", "refresh", 2L));
        assertEquals(PermFormFacadeImplTest.noPerm("查看"), this.errors());
        final FormOperate view = PermFormFacadeImplTest.operate("list", "view", 2L);
        view.getView().getFormShowParameter().setHasRight(true);
        assertEquals(1, this.call(view));

        // With only the view item left on the entity, modify on record 2 is refused with the view
        // message, while save on the same list passes.
        EntityMetadataCache.put(EntityMetadataCache.getDataEntityType(ENTITY), VIEW_ITEM);
        assertEquals(0, this.hasRight("list", "modify", 2L));
        assertEquals(PermFormFacadeImplTest.noPerm("查看"), this.errors());
        assertEquals(1, this.hasRight("list", "save", 2L));
    }

    @Test
    public void newIsCheckedWithoutAnOrg() {
        HostExample.fillHostData(2L);
        // A new record takes org 100 from the context; user 2 is refused with one log entry and no
        // option variables.
        final FormOperate formOperate = PermFormFacadeImplTest.operate("bill", "new");
        assertEquals(0, this.call(formOperate));
        assertEquals(PermFormFacadeImplTest.noPerm("新增"), this.errors());
        assertEquals(1, PermCommonUtil.getLogs().size());
        assertTrue(formOperate.getOption().getVariables().isEmpty());

        this.permissionService = HostExample.fillHostData(2L);
        // The grant sits in org 200, not the context org 100, and new still passes.
        this.permissionService.grant(2L, APP_ID, ENTITY, NEW_ITEM, 200L);
        assertEquals(1, this.hasRight("bill", "new"));
    }

    @Test
    public void dynamicFormChecksTheOrgOfItsDimensionField() {
        // Record 2 sits in org 200 and is refused, while currbizappid is still set; record 3
        // passes here even though its status B fails the modify data rule in the bill test.
        final FormOperate formOperate = PermFormFacadeImplTest.operate("form", "modify", 2L);
        assertEquals(0, this.call(formOperate));
        assertEquals(PermFormFacadeImplTest.noPerm("修改"), this.errors());
        assertEquals(PermFormFacadeImplTest.variables("currbizappid", APP_ID), formOperate.getOption().getVariables());
        assertEquals(1, this.hasRight("form", "modify", 3L));

        final MainEntityType bill = EntityMetadataCache.getDataEntityType(ENTITY);
        // A dimension field the entity does not have makes the same call fail, while the DIM_NULL
        // dimension lets record 2 through.
        bill.setPermissionControlType(new PermissionControlType(true, false, "DIM_ORG", "missing", null));
        assertEquals(0, this.hasRight("form", "modify", 2L));
        bill.setPermissionControlType(new PermissionControlType(true, false, "DIM_NULL", "org", null));
        assertEquals(1, this.hasRight("form", "modify", 2L));
    }

    /**
     * Report export on record 1; orgIds is a JSON list of org id strings for
     * bos_perm_verifydimobjids, and null leaves that variable unset.
     */
    private int export(final String orgIds) {
        final FormOperate formOperate = PermFormFacadeImplTest.operate("form", "export", 1L);
        formOperate.getOption().setVariableValue("isreportexportop", "true");
        if (orgIds != null) {
            formOperate.getOption().setVariableValue("bos_perm_verifydimobjids", orgIds);
        }
        return this.call(formOperate);
    }

    @Test
    public void reportExportChecksTheGivenOrgsOrEveryViewableOrg() {
        // User 1 has export in org 100 only: the list ["200"] fails and ["100","200"] passes. With
        // no list, the orgs come from what the user can view, 100 and 200, so the call fails until
        // export is also granted in 200.
        assertEquals(0, this.export("[\"200\"]"));
        assertEquals(PermFormFacadeImplTest.noPerm("引出"), this.errors());
        assertEquals(1, this.export("[\"100\",\"200\"]"));
        assertEquals(0, this.export(null));
        this.permissionService.grant(1L, APP_ID, ENTITY, EXPORT_ITEM, 200L);
        assertEquals(1, this.export(null));
    }

    @Test
    public void billChecksTheFunctionThenTheDataRuleOfItsRecord() {
        assertEquals(0, this.hasRight("bill", "modify", 2L));
        assertEquals(PermFormFacadeImplTest.noPerm("修改"), this.errors());
        assertEquals(0, this.hasRight("bill", "modify", 3L));
        assertEquals(Collections.singletonList("不能修改。您没有【演示单据】【修改】的数据规则权限，请联系管理员。"), this.errors());
        assertEquals(1, this.hasRight("bill", "modify", 1L));
    }

    @Test
    public void listChecksTheItemAloneOrTheOrgOfEachSelectedRecord() {
        // With no rows only the item is checked, and user 1 holds delete in org 100. Rows 1 and 2
        // fail because delete in org 200 exists only under another app; rows 1 and 3 are both in
        // org 100. Modify on rows 1 and 2 passes, though user 1 has no modify grant in org 200.
        assertEquals(1, this.hasRight("list", "delete"));
        final FormOperate formOperate = PermFormFacadeImplTest.operate("list", "delete", 1L, 2L);
        assertEquals(0, this.call(formOperate));
        assertEquals(PermFormFacadeImplTest.noPerm("删除"), this.errors());
        assertEquals(PermFormFacadeImplTest.variables("currbizappid", APP_ID), formOperate.getOption().getVariables());
        assertEquals(1, this.hasRight("list", "delete", 1L, 3L));
        assertEquals(1, this.hasRight("list", "modify", 1L, 2L));
        // User 2 has no delete grant at all, so even the item-only check fails.
        HostExample.fillHostData(2L);
        assertEquals(0, this.hasRight("list", "delete"));
    }

    @Test
    public void listOpAuthOrgsOfThePageTakePrecedence() {
        // Op auth orgs stored under the view's page id override the record's org: a single org 200
        // refuses record 1 from org 100, a single org 100 passes rows 1 and 2, and the two orgs
        // 100 and 200 refuse record 1 with the delete message.
        final FormOperate oneOrg = PermFormFacadeImplTest.operate("list", "delete", 1L);
        BaseDataServiceHelper.putOpAuthOrgIds(oneOrg.getView().getPageId(), Arrays.asList(200L));
        assertEquals(0, this.call(oneOrg));
        final FormOperate allowedOrg = PermFormFacadeImplTest.operate("list", "delete", 1L, 2L);
        BaseDataServiceHelper.putOpAuthOrgIds(allowedOrg.getView().getPageId(), Arrays.asList(100L));
        assertEquals(1, this.call(allowedOrg));
        final FormOperate severalOrgs = PermFormFacadeImplTest.operate("list", "delete", 1L);
        BaseDataServiceHelper.putOpAuthOrgIds(severalOrgs.getView().getPageId(), Arrays.asList(100L, 200L));
        assertEquals(0, this.call(severalOrgs));
        assertEquals(PermFormFacadeImplTest.noPerm("删除"), this.errors());
    }

    @Test
    public void queryEntityPassesARecordWhenAnyOfItsMultiSelectOrgsIsAllowed() {
        // Two entity types with the same multi-select orgs field and delete in org 100; the record
        // is stored under demo_bill, and each call overrides realEntityId.
        final MainEntityType multi = new MainEntityType("demo_multi");
        final QueryEntityType query = new QueryEntityType("demo_query");
        query.setDisplayName(new LocaleString("演示查询"));
        for (final MainEntityType type : new MainEntityType[] { multi, query }) {
            type.setPermissionControlType(new PermissionControlType(true, false, "DIM_ORG", "orgs", null));
            type.addProperty("orgs", new MulBasedataProp("forgs"));
            EntityMetadataCache.put(type, DELETE_ITEM);
            this.permissionService.grant(1L, APP_ID, type.getName(), DELETE_ITEM, 100L);
        }
        // With orgs 100 and 200, the main entity refuses while the query entity passes on org 100;
        // with orgs 200 and 300, the query entity refuses too, naming its own display name.
        this.storeRecordWithOrgs(100L, 200L);
        assertEquals(0, this.callOn("demo_multi"));
        assertEquals(PermFormFacadeImplTest.noPerm("删除"), this.errors());
        assertEquals(1, this.callOn("demo_query"));
        this.storeRecordWithOrgs(200L, 300L);
        assertEquals(0, this.callOn("demo_query"));
        assertEquals(PermFormFacadeImplTest.noPerm("演示查询", "删除"), this.errors());
    }

    private void storeRecordWithOrgs(final Long... orgIds) {
        // Each call overwrites record 9, which carries only the multi-select orgs and no single
        // org field.
        final DynamicObjectCollection orgs = new DynamicObjectCollection();
        for (final Long orgId : orgIds) {
            orgs.add(new DynamicObject().set("fbasedataid_id", orgId));
        }
        ORM.put(ENTITY, new DynamicObject().set("id", 9L).set("billno", "B009").set("orgs", orgs));
    }

    private int callOn(final String realEntityId) {
        // Form view delete of record 9 with only the entity id changed.
        final Map<String, Object> map = HostExample.buildCall(PermFormFacadeImplTest.operate("form", "delete", 9L));
        map.put("realEntityId", realEntityId);
        return this.call(map);
    }

    @Test
    public void dataRulesCheckTheFocusRowOrEverySelectedRow() {
        // Modify checks the rule on the focus row, the first pk: rows 1,3 pass on record 1 and
        // rows 3,1 fail on record 3. Print checks every row and names each failing bill number,
        // here only B003, since record 2 has print in org 200 and status A. newentry, under the
        // modify item, also fails naming B003.
        assertEquals(1, this.hasRight("list", "modify", 1L, 3L));
        assertEquals(0, this.hasRight("list", "modify", 3L, 1L));
        assertEquals(Collections.singletonList("不能修改。您没有【演示单据】【修改】的数据规则权限，请联系管理员。"), this.errors());
        assertEquals(0, this.hasRight("list", "print", 1L, 2L, 3L));
        assertEquals(Collections.singletonList("打印失败，只有全部已选数据行均满足【打印】的数据规则权限，才可成功执行。其中有【1】条数据行不满足数据规则，具体编码为：B003。"), this.errors());
        assertEquals(0, this.hasRight("list", "newentry", 1L, 3L));
        assertTrue(this.errors().get(0).endsWith("具体编码为：B003。"));
        // With view rules for status A in demo_app and status B in another app, rows 1 and 3 pass
        // the view check; no case here writes a log.
        this.permissionService.addDataRule(1L, APP_ID, ENTITY, VIEW_ITEM, "status", "A");
        this.permissionService.addDataRule(1L, "other_app", ENTITY, VIEW_ITEM, "status", "B");
        assertEquals(1, this.hasRight("list", "view", 1L, 3L));
        assertTrue(PermCommonUtil.getLogs().isEmpty());
    }

    @Test
    public void formPluginsMayCancelOrSkipTheDataRuleCheck() {
        // A plugin that cancels supplies the only error message; one that sets
        // skipCheckDataPermission lets record 3 pass its failing modify rule and writes the option
        // variable as "true".
        final FormOperate cancelled = PermFormFacadeImplTest.operate("list", "modify", 1L);
        cancelled.getView().getService(FormViewPluginProxy.class).registerPlugin(args -> {
            args.setCancel(true);
            args.setCancelMessage("插件取消了校验");
        });
        assertEquals(0, this.call(cancelled));
        assertEquals(Collections.singletonList("插件取消了校验"), this.errors());

        final FormOperate skipped = PermFormFacadeImplTest.operate("list", "modify", 3L);
        skipped.getView().getService(FormViewPluginProxy.class).registerPlugin(args -> args.setSkipCheckDataPermission(true));
        assertEquals(1, this.call(skipped));
        assertEquals("true", skipped.getOption().getVariableValue("skipCheckDataPermission", null));
    }

    @Test
    public void dataRuleOnMultiSelectFieldBecomesANotificationAndAFailure() {
        // A data rule on a multi-select field refuses record 1, which passes the status rule, and
        // the single notification on the view equals the permission errors.
        EntityMetadataCache.getDataEntityType(ENTITY).addProperty("orgs", new MulBasedataProp("forgs"));
        this.permissionService.addDataRule(1L, APP_ID, ENTITY, MODIFY_ITEM, "orgs", 100L);
        final FormOperate formOperate = PermFormFacadeImplTest.operate("list", "modify", 1L);
        assertEquals(0, this.call(formOperate));
        final List<String> notifications = ((FormView)formOperate.getView()).getNotifications();
        assertEquals(1, notifications.size());
        assertEquals(notifications, this.errors());
    }

    @Test
    public void oldDataRuleSwitchSkipsDataRules() {
        // With the switch on, record 3 passes modify despite its status B.
        ORM.put("perm_olddataruleenable", new DynamicObject().set("id", 1L).set("enable_olddatarule", true));
        assertEquals(1, this.hasRight("list", "modify", 3L));
    }

    @Test
    public void copyIntoADisabledOrFrozenOrgIsRefused() {
        // Record 4's org 300 is disabled, so copy is refused without a log, while record 1 in org
        // 100 passes.
        assertEquals(0, this.hasRight("bill", "copy", 4L));
        assertEquals(Collections.singletonList("“华南公司”已经禁用或职能封存，不能复制。"), this.errors());
        assertTrue(PermCommonUtil.getLogs().isEmpty());
        assertEquals(1, this.hasRight("bill", "copy", 1L));

        // Schema 11 freezes org 100; mapped with code "02" it refuses record 1, and with code "01"
        // even record 4 passes.
        OrgViewSchemaHelper.put("frozen_view", 11L);
        OrgUnitServiceHelper.freeze(100L, 11L);
        PermCommonUtil.putPermOrgView(ENTITY, "frozen_view", "02");
        assertEquals(0, this.hasRight("bill", "copy", 1L));
        assertEquals(Collections.singletonList("“总部”已经禁用或职能封存，不能复制。"), this.errors());
        PermCommonUtil.putPermOrgView(ENTITY, "frozen_view", "01");
        assertEquals(1, this.hasRight("bill", "copy", 4L));
    }

    @Test
    public void denialIsLoggedWithUserAppObjectOrgAndOperation() {
        // Modify on record 2 is refused on org 200. The log records that org along with the user,
        // the app, the entity, the client and address from the request context, the operation
        // name, and the same message as the error.
        assertEquals(0, this.hasRight("list", "modify", 2L));
        assertEquals(1, PermCommonUtil.getLogs().size());
        final AppLogInfo log = PermCommonUtil.getLogs().get(0);
        assertEquals(Long.valueOf(1L), log.getUserID());
        assertEquals(APP_ID, log.getBizAppID());
        assertEquals(ENTITY, log.getBizObjID());
        assertEquals(Long.valueOf(200L), log.getOrgID());
        assertNotNull(log.getOpTime());
        assertEquals("WEB", log.getClientType());
        assertEquals("127.0.0.1", log.getClientIP());
        assertEquals("修改", log.getOpName());
        assertEquals(PermFormFacadeImplTest.noPerm("修改").get(0), log.getOpDescription());
    }

    @Test
    public void logFallsBackToTheFormsAppAndTheContextOrg() {
        // With the view's app unknown and mainOrgId null, both the list and bill logs take the
        // form's app from the BizAppService mapping and org 100 from the request context.
        final BizAppService bizAppService = new BizAppService();
        bizAppService.putForm(ENTITY, "form_app");
        ServiceFactory.register(BizAppService.class, bizAppService);
        for (final String viewKind : new String[] { "list", "bill" }) {
            final FormOperate formOperate = PermFormFacadeImplTest.operate(viewKind, "modify", 2L);
            formOperate.getView().getFormShowParameter().setAppId("unknown");
            final Map<String, Object> map = HostExample.buildCall(formOperate);
            map.put("mainOrgId", null);
            assertEquals(0, this.call(map));
        }
        for (final AppLogInfo log : PermCommonUtil.getLogs()) {
            assertEquals("form_app", log.getBizAppID());
            assertEquals(Long.valueOf(100L), log.getOrgID());
        }
        assertEquals(2, PermCommonUtil.getLogs().size());
    }

    @Test
    public void checkRightAppScopesEveryServiceCall() {
        // Rows 1 and 2 fail under demo_app. PERM_IGNORE_CHECKAPP lets them pass with currbizappid
        // null, as does an unknown check app id, while check app other maps to other_app, whose
        // org 200 delete grant lets record 2 pass.
        assertEquals(0, this.hasRight("list", "delete", 1L, 2L));
        final FormOperate ignored = PermFormFacadeImplTest.operate("list", "delete", 1L, 2L);
        ignored.getView().getFormShowParameter().setCustomParam("PERM_IGNORE_CHECKAPP", Boolean.TRUE);
        assertEquals(1, this.call(ignored));
        assertEquals(PermFormFacadeImplTest.variables("ishasright", "true", "currbizappid", null), ignored.getOption().getVariables());

        AppHelper.put("other", new AppInfo("other_app"));
        final FormOperate other = PermFormFacadeImplTest.operate("list", "delete", 2L);
        other.getView().getFormShowParameter().setCheckRightAppId("other");
        assertEquals(1, this.call(other));
        assertEquals("other_app", other.getOption().getVariableValue("currbizappid", null));

        final FormOperate unknown = PermFormFacadeImplTest.operate("list", "delete", 1L, 2L);
        unknown.getView().getFormShowParameter().setCheckRightAppId("no_such_app");
        assertEquals(1, this.call(unknown));
        assertEquals(PermFormFacadeImplTest.variables("ishasright", "true", "currbizappid", null), unknown.getOption().getVariables());
    }
}
