/*
 * Plays the host: fills the host's data, opens a list, bill or form view the way a user's click
 * would, builds the operation, calls PermFormFacadeImpl.hasRight with the operate context map and
 * prints what came back.
 * Arguments: USER VIEW OPERATION [PK...] [NAME=VALUE...] [+NAME=VALUE...]
 */
package demo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.BillView;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppInfo;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.facade.FacadeResult;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.operate.Copy;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.Modify;
import kd.bos.form.operate.New;
import kd.bos.form.operate.View;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.form.operate.formop.NewEntry;
import kd.bos.form.operate.formop.Refresh;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.log.api.AppLogInfo;
import kd.bos.orm.ORM;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.cache.helper.AppHelper;
import kd.bos.permission.cache.helper.OrgViewSchemaHelper;
import kd.bos.permission.cache.helper.PermItemHelper;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.permission.domainsplit.form.PermFormFacadeImpl;
import kd.bos.permission.service.PermissionServiceImpl;
import kd.bos.service.ServiceFactory;

/**
 * Static helpers shared by main and PermFormFacadeImplTest. fillHostData must run first, because
 * buildOperate reads the request context and stored records it sets up, and buildCall reads the
 * view that buildOperate attaches.
 */
public final class HostExample {

    /**
     * Entity key used for the metadata, the stored bill records, the grants and the form id of
     * bill and form views.
     */
    public static final String ENTITY = "demo_bill";
    public static final String APP_ID = "demo_app";
    /**
     * Permission item ids registered on the entity in fillHostData; the test class imports them
     * statically, so a change here changes what every test grants and checks.
     */
    public static final String NEW_ITEM = "47156aff000000ac";
    public static final String MODIFY_ITEM = "4715a0df000000ac";
    public static final String VIEW_ITEM = "47150e89000000ac";
    public static final String PRINT_ITEM = "4730fc9e000000ac";
    public static final String DELETE_ITEM = "demodelete0000ac";
    public static final String EXPORT_ITEM = "demoexport0000ac";

    /**
     * These three maps share the same operation keys and are only written through operation(), so
     * a key is present in all three or in none.
     */
    private static final Map<String, Supplier<FormOperate>> OPERATIONS = new HashMap<>();
    /**
     * A null value here means the operation brings no permission item of its own; buildCall then
     * puts null as permissionItemId, and permissionItemIsInferredFromTheOperation expects the item
     * to be worked out from the operation, such as save on a stored record being checked as
     * modify.
     */
    private static final Map<String, String> ITEMS = new HashMap<>();
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        // copy shares NEW_ITEM and the two entry operations share MODIFY_ITEM; delete, print and
        // export all use a plain FormOperate and differ only by key, item and name.
        HostExample.operation("new", New::new, NEW_ITEM, "新增");
        HostExample.operation("save", Save::new, null, "保存");
        HostExample.operation("modify", Modify::new, null, "修改");
        HostExample.operation("view", View::new, null, "查看");
        HostExample.operation("refresh", Refresh::new, null, "刷新");
        HostExample.operation("copy", Copy::new, NEW_ITEM, "复制");
        HostExample.operation("delete", FormOperate::new, DELETE_ITEM, "删除");
        HostExample.operation("print", FormOperate::new, PRINT_ITEM, "打印");
        HostExample.operation("export", FormOperate::new, EXPORT_ITEM, "引出");
        HostExample.operation("newentry", NewEntry::new, MODIFY_ITEM, "新增分录");
        HostExample.operation("deleteentry", DeleteEntry::new, MODIFY_ITEM, "删除分录");
    }

    private HostExample() {
    }

    /**
     * Registers one operation key in all three maps; a repeated key overwrites all three entries.
     */
    private static void operation(final String key, final Supplier<FormOperate> type, final String permItemId, final String name) {
        HostExample.OPERATIONS.put(key, type);
        HostExample.ITEMS.put(key, permItemId);
        HostExample.NAMES.put(key, name);
    }

    /**
     * Fills the host's data anew for the given user, whose org is 100, and returns the permission
     * service that holds the grants and data rules.
     */
    public static PermissionServiceImpl fillHostData(final long userId) {
        RequestContext.set(new RequestContext(userId, 100L, "WEB", "127.0.0.1"));
        // Maps the app number "demo", which buildOperate sets as checkRightAppId and appId on
        // every view, to APP_ID.
        AppHelper.put("demo", new AppInfo(APP_ID));
        final BizAppService bizAppService = new BizAppService();
        // Ties the form to APP_ID; logFallsBackToTheFormsAppAndTheContextOrg registers a different
        // mapping to see which app a log names.
        bizAppService.putForm(ENTITY, APP_ID);
        ServiceFactory.register(BizAppService.class, bizAppService);

        final MainEntityType bill = new MainEntityType(ENTITY);
        bill.setDisplayName(new LocaleString("演示单据"));
        // Org dimension on the field org, which setMainOrg also names; the tests swap this object
        // to vary the dimension type, the field and the two flags.
        bill.setPermissionControlType(new PermissionControlType(true, false, "DIM_ORG", "org", null));
        bill.setMainOrg("org");
        bill.setPrimaryKey(new PKFieldProp(Types.BIGINT));
        bill.addProperty("org", () -> "forgid");
        // Registers the entity with all six items; a test that puts it again with fewer items
        // changes which item an operation falls back to.
        EntityMetadataCache.put(bill, NEW_ITEM, MODIFY_ITEM, VIEW_ITEM, DELETE_ITEM, PRINT_ITEM, EXPORT_ITEM);
        FormMetadataCache.put(ENTITY, new FormConfig(new LocaleString("演示单据")));
        // Item names shown in denial messages and logs, for example the modify item name inside
        // the message that noPerm builds.
        PermItemHelper.put(NEW_ITEM, "新增");
        PermItemHelper.put(MODIFY_ITEM, "修改");
        PermItemHelper.put(VIEW_ITEM, "查看");
        PermItemHelper.put(DELETE_ITEM, "删除");
        PermItemHelper.put(PRINT_ITEM, "打印");
        PermItemHelper.put(EXPORT_ITEM, "引出");

        // Orgs 100 and 200 are enabled and 300 is disabled; records embed the org object itself,
        // not only its id.
        final DynamicObject org100 = HostExample.org(100L, "总部", true);
        final DynamicObject org200 = HostExample.org(200L, "华东公司", true);
        final DynamicObject org300 = HostExample.org(300L, "华南公司", false);
        // Records 1 to 4 give each case its shape: record 2 sits in org 200, record 3 in org 100
        // with status B, and record 4 in the disabled org 300.
        HostExample.record(1L, "B001", org100, "A");
        HostExample.record(2L, "B002", org200, "A");
        HostExample.record(3L, "B003", org100, "B");
        HostExample.record(4L, "B004", org300, "A");

        // Grants for user 1 by org: view 100 and 200, new 100 and 300, modify, delete and export
        // 100, print 100 and 200; user 2 gets view in 100 only. Tracing modify for user 1: record
        // 2 fails on org 200, record 3 passes the org but fails the status A rule, and record 1
        // passes both.
        final PermissionServiceImpl permissionService = new PermissionServiceImpl();
        permissionService.grant(1L, APP_ID, ENTITY, VIEW_ITEM, 100L, 200L);
        permissionService.grant(1L, APP_ID, ENTITY, NEW_ITEM, 100L, 300L);
        permissionService.grant(1L, APP_ID, ENTITY, MODIFY_ITEM, 100L);
        permissionService.grant(1L, APP_ID, ENTITY, DELETE_ITEM, 100L);
        permissionService.grant(1L, APP_ID, ENTITY, PRINT_ITEM, 100L, 200L);
        permissionService.grant(1L, APP_ID, ENTITY, EXPORT_ITEM, 100L);
        permissionService.addDataRule(1L, APP_ID, ENTITY, MODIFY_ITEM, "status", "A");
        permissionService.addDataRule(1L, APP_ID, ENTITY, PRINT_ITEM, "status", "A");
        // Delete in org 200 is granted only under another app, so with check app demo_app deleting
        // record 2 is refused, while checkRightAppScopesEveryServiceCall shows it passes once the
        // check app maps to other_app.
        permissionService.grant(1L, "other_app", ENTITY, DELETE_ITEM, 200L);
        permissionService.grant(2L, APP_ID, ENTITY, VIEW_ITEM, 100L);
        // Each call registers a newly built service, so a test that calls this again keeps only
        // these grants and must use the returned service to add more.
        ServiceFactory.register(PermissionService.class, permissionService);

        // Org view schema for the entity's permission checks;
        // copyIntoADisabledOrFrozenOrgIsRefused replaces it with a schema in which org 100 is
        // frozen, and expects a copy refusal under code "02" and a pass for record 4 under "01".
        OrgViewSchemaHelper.put("demo_view", 10L);
        PermCommonUtil.putPermOrgView(ENTITY, "demo_view", "02");
        // Old data rule switch stored as off; oldDataRuleSwitchSkipsDataRules stores it as on and
        // expects data rules to be skipped.
        EntityMetadataCache.put(new MainEntityType("perm_olddataruleenable"));
        ORM.put("perm_olddataruleenable", new DynamicObject().set("id", 1L).set("enable_olddatarule", false));
        // Push save skip parameter on; with it, a save whose view carries botptag_of_datasource
        // passes in the tests, and turning it off makes the same save fail.
        PermCommonUtil.putSysParam("bos_svc_botp_push_save_skipperm", true);
        // Logs are static and shared across calls, so each fill starts with none and a test's log
        // count covers only calls made after its last fill.
        PermCommonUtil.getLogs().clear();
        return permissionService;
    }

    /**
     * Stores the org in bos_org, where buildOperate finds the context org for a new record, and
     * returns it for embedding in bill records.
     */
    private static DynamicObject org(final long id, final String name, final boolean enable) {
        final DynamicObject org = new DynamicObject().set("id", id).set("name", name).set("enable", enable);
        ORM.put("bos_org", org);
        return org;
    }

    /**
     * Status is the field that the modify and print data rules test against the value A.
     */
    private static void record(final long id, final String billNo, final DynamicObject org, final String status) {
        ORM.put(ENTITY, new DynamicObject().set("id", id).set("billno", billNo).set("org", org).set("status", status));
    }

    /**
     * Opens a list, bill or form view of demo_bill on the given records, as a user's click would,
     * and builds the operation on it. Without records the view shows a new record in the user's
     * org; on a list, records are the selected rows and the first is the focus row.
     */
    public static FormOperate buildOperate(final String viewKind, final String operation, final List<Long> pkIds) {
        // With no pk the record is a new one holding only the context org (100 after
        // fillHostData); otherwise it is the first pk's stored record, which on a list is also the
        // focus row's record.
        final DynamicObject dataEntity = pkIds.isEmpty()
                ? new DynamicObject().set("org", HostExample.stored("bos_org", RequestContext.get().getOrgId()))
                : HostExample.stored(ENTITY, pkIds.get(0));
        // A model that always returns this record; buildCall reads its org to fill mainOrgId.
        final IDataModel model = () -> dataEntity;
        // Each call takes a fresh operate from the supplier; a key missing from the static block
        // makes get return null, and this line then throws NullPointerException.
        final FormOperate formOperate = HostExample.OPERATIONS.get(operation).get();
        final FormView view;
        if ("list".equals(viewKind)) {
            final ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId(ENTITY);
            view = new ListView(showParameter, model);
            final ListSelectedRowCollection rows = new ListSelectedRowCollection();
            for (final Long pkId : pkIds) {
                final String billNo = (String)HostExample.stored(ENTITY, pkId).get("billno");
                rows.add(new ListSelectedRow(pkId, billNo, billNo));
            }
            // Selection is marked as needed only when rows exist, so a list call without pks
            // checks the item without any record; the first pk becomes the focus row.
            formOperate.setNeedSelectData(!rows.isEmpty());
            formOperate.setListSelectedData(rows);
            formOperate.setListFocusRow(rows.isEmpty() ? null : rows.get(0));
        }
        else if ("bill".equals(viewKind)) {
            final BillShowParameter showParameter = new BillShowParameter();
            // No pk gives a null pk id, as a bill opened for a new record would have.
            showParameter.setPkId(pkIds.isEmpty() ? null : pkIds.get(0));
            view = new BillView(showParameter, model);
        }
        else {
            view = new FormView(new FormShowParameter(), model);
        }
        // A list view's own form id is bos_list; the bill entity is carried by setBillFormId,
        // setEntityId and realEntityId.
        view.getFormShowParameter().setFormId("list".equals(viewKind) ? "bos_list" : ENTITY);
        view.getFormShowParameter().setCheckRightAppId("demo");
        view.getFormShowParameter().setAppId("demo");
        formOperate.setView(view);
        formOperate.setOperateKey(operation);
        formOperate.setEntityId(ENTITY);
        // This name becomes the operation name in the denial log.
        formOperate.setOperateName(new LocaleString(HostExample.NAMES.get(operation)));
        return formOperate;
    }

    private static DynamicObject stored(final String entityName, final Object pkId) {
        // Loads a single pk from the cache and picks it out of the returned map by the same pk.
        return BusinessDataReader.loadFromCache(new Object[] { pkId }, new DynamicObjectType(entityName), false).get(pkId);
    }

    /**
     * The operate context map the host hands to hasRight: the operation, its permission item, a
     * fresh result, the entity and the org of the record the view shows.
     */
    public static Map<String, Object> buildCall(final FormOperate formOperate) {
        // The org object embedded by record(), or the context org for a new record.
        final DynamicObject org = (DynamicObject)formOperate.getView().getModel().getValue("org");
        final Map<String, Object> map = new HashMap<>();
        map.put("formOperate", formOperate);
        // May be null for save, modify, view and refresh, whose items come from the operation
        // instead.
        map.put("permissionItemId", HostExample.ITEMS.get(formOperate.getOperateKey()));
        // A new result per call; the facade's validation errors land in it, and main and the tests
        // read it back through this map.
        map.put("operationResult", new OperationResult());
        map.put("realEntityId", ENTITY);
        // Null when the record has no org, which the log fallback test also forces by hand.
        map.put("mainOrgId", org == null ? null : (Long)org.getPkValue());
        return map;
    }

    /**
     * args[0] is the user id, args[1] the view kind and args[2] the operation key; fillHostData
     * runs first because buildOperate needs its context and records.
     */
    public static void main(final String[] args) {
        HostExample.fillHostData(Long.parseLong(args[0]));
        final List<Long> pkIds = new ArrayList<>();
        final Map<String, String> variables = new HashMap<>();
        final Map<String, Object> customParams = new HashMap<>();
        for (int i = 3; i < args.length; i++) {
            // Limit 2 keeps any further "=" inside the value; an argument without "=" must be a
            // numeric pk, or Long.valueOf throws.
            final String[] pair = args[i].split("=", 2);
            if (pair.length == 1) {
                pkIds.add(Long.valueOf(args[i]));
            }
            else if (pair[0].startsWith("+")) {
                final String value = pair[1];
                // Custom param values: "true" or "false" become a Boolean, a value starting with
                // "[" is parsed as a JSON list, and anything else stays a string. For example,
                // +PERM_IGNORE_CHECKAPP=true gives Boolean.TRUE, while ishasright=true without "+"
                // becomes an option variable.
                final boolean isBoolean = "true".equals(value) || "false".equals(value);
                customParams.put(pair[0].substring(1), isBoolean ? Boolean.valueOf(value)
                        : value.startsWith("[") ? SerializationUtils.fromJsonString(value, List.class) : value);
            }
            else {
                variables.put(pair[0], pair[1]);
            }
        }
        final FormOperate formOperate = HostExample.buildOperate(args[1], args[2], pkIds);
        // Applied after buildOperate because the operate and its view only exist from then on.
        variables.forEach(formOperate.getOption()::setVariableValue);
        customParams.forEach(formOperate.getView().getFormShowParameter()::setCustomParam);
        final Map<String, Object> map = HostExample.buildCall(formOperate);
        final FacadeResult facadeResult = new PermFormFacadeImpl().hasRight(map);

        System.out.println("code: " + facadeResult.getCode());
        // Sorted by name so the printed variables come out in a stable order.
        System.out.println("option: " + new TreeMap<>(formOperate.getOption().getVariables()));
        final OperationResult operationResult = (OperationResult)map.get("operationResult");
        // Prints errors under every key of the result, not only the permission key the tests read.
        for (final ValidateResult validateResult : operationResult.getValidateResult().getValidateErrors().values()) {
            for (final ValidationErrorInfo errorInfo : validateResult.getAllErrorInfo()) {
                System.out.println("error: " + errorInfo.getMessage());
            }
        }
        for (final AppLogInfo log : PermCommonUtil.getLogs()) {
            System.out.println("log: user " + log.getUserID() + ", app " + log.getBizAppID() + ", object " + log.getBizObjID()
                    + ", org " + log.getOrgID() + ", time " + log.getOpTime() + ", client " + log.getClientType() + ", ip "
                    + log.getClientIP() + ", operation " + log.getOpName() + ": " + log.getOpDescription());
        }
        ((FormView)formOperate.getView()).getNotifications().forEach(message -> System.out.println("notification: " + message));
    }
}
