/*
 * Decides whether the current user may run a form operation, and records the outcome in the
 * operation result and in the operation's option variables. hasRight takes the operate context map
 * and copies its values into instance fields. It then either passes early, checks New operations
 * directly against the permission service, or sends the call to the list, bill or dynamic-form
 * path. Those paths check the function permission per data-dimension organisation, then may check
 * data rules for the affected primary keys. Denials become fatal validation errors under the
 * "permission" key, and most also write an operation log. Every helper reads the fields hasRight
 * fills, so they only work after hasRight has started a call.
 */
package kd.bos.permission.domainsplit.form;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.devportal.api.BizAppService;
import kd.bos.entity.AppInfo;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.facade.FacadeResult;
import kd.bos.facade.form.IFormLifecycleFacade;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoCheckDataPermissionArgs;
import kd.bos.form.operate.Copy;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.Modify;
import kd.bos.form.operate.New;
import kd.bos.form.operate.View;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.form.operate.formop.NewEntry;
import kd.bos.form.operate.formop.Refresh;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.log.api.AppLogInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.cache.helper.AppHelper;
import kd.bos.permission.cache.helper.FormHelper;
import kd.bos.permission.cache.helper.OrgHelper;
import kd.bos.permission.cache.helper.OrgViewSchemaHelper;
import kd.bos.permission.cache.helper.PermItemHelper;
import kd.bos.permission.cache.model.Org;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.permission.model.CheckDimObjParam;
import kd.bos.service.ServiceFactory;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.utils.DbTypeConverter;

/**
 * Holds per-call state in instance fields, so each hasRight call overwrites the values a previous
 * call left behind.
 */
public class PermFormFacadeImpl implements IFormLifecycleFacade {

	private static final Log log = LogFactory.getLog(PermFormFacadeImpl.class);
	
	private static final String PERMISSION = "permission";
	
	private static final String SYSTEM = "bos-mservice-permission";
	
    /**
     * These fields are set at the start of hasRight and are read by every helper below, for
     * checks, messages and log entries.
     */
    private FormOperate formOperate = null;
    private IFormView formView = null;
    private OperateOption option = null;
    private OperationResult operationResult = null;
    /**
     * The entity whose permission items and metadata are checked; it can differ from entityId, for
     * example when it is a query entity, and getNoPermMsg replaces a null value with "" in place.
     */
    private String realEntityId = "";
    // 从当前操作上下文传过来的
    private String permissionItemId = "";
    private String operateKey = null;
    /**
     * When false, list checks only test the function permission, and doDataRuleCheckInList returns
     * at once.
     */
    private boolean needSelectData = false;
    private LocaleString operateName = null;
    private String entityId = "";
    /**
     * Used only as the organisation of operation log entries; buildLogInfo falls back to the
     * request context org when it is null or 0.
     */
    private Long mainOrgId = null;
    private ListSelectedRowCollection listSelectedData = null;
    /**
     * Rows chosen by getCheckRightRowsInList: the focus row for Modify/View, otherwise all
     * selected rows.
     */
    private List<ListSelectedRow> checkRightRows = null;

    /**
     * Form custom parameter name; when its value is Boolean TRUE, app-level checking is dropped:
     * getCheckRightAppId returns null and the service calls get an empty app id.
     */
    private static final String PERM_IGNORE_CHECKAPP = "PERM_IGNORE_CHECKAPP";

    // 系统参数，单据转换下推保存时跳过权限校验
    private static final String BOS_SVC_BOTP_PUSH_SAVE_SKIPPERM = "bos_svc_botp_push_save_skipperm";
    
	//FacadeResult包含了权限校验的结果
	//校验通过后，会在OperateOption中设置变量（ishasright为true表示已经做过权限判断，currbizappid存放校验时对应的应用id，skipCheckDataPermission表示跳过数据规则的校验）
    @SuppressWarnings("unchecked")
	public FacadeResult hasRight(Map<String, Object> map) {
        // Code 1 means allowed and is the default; it becomes 0 only when the New branch is denied
        // or when the view-specific check leaves operationResult unsuccessful.
        final FacadeResult facadeResult = new FacadeResult();
        facadeResult.setCode(1);
        // The map must carry a FormOperate; a missing one makes the getView call on the next line
        // throw a NullPointerException.
        formOperate = (FormOperate)map.get("formOperate");
        formView = formOperate.getView();
        final FormShowParameter fsp = formView.getFormShowParameter();
        // Custom parameters count only when they have the expected runtime type: a non-Boolean
        // skip-all value or a non-List id value is treated as absent.
        final Object skipAllOpCheckRightObj = fsp.getCustomParam("FormOperate_SkipAllOpCheckRight");
        final Object skipCheckPermItemIdsObj = fsp.getCustomParam("FormOperate_SkipCheckPermItemIds");
        Boolean skipAllOpCheckRight = null;
        if (skipAllOpCheckRightObj instanceof Boolean) {
            skipAllOpCheckRight = (Boolean)skipAllOpCheckRightObj;
        }
        List<String> skipCheckPermItemIds = null;
        if (skipCheckPermItemIdsObj instanceof List) {
            skipCheckPermItemIds = (List<String>)skipCheckPermItemIdsObj;
        }
        // From here on, the operation's values overwrite the instance fields that every helper
        // method reads.
        operateKey = formOperate.getOperateKey();
        option = formOperate.getOption();
        entityId = formOperate.getEntityId();
        needSelectData = formOperate.needSelectData();
        operateName = formOperate.getOperateName();
        listSelectedData = formOperate.getListSelectedData();
        // May be null or blank, in which case the permission item is inferred from the operation
        // type further down.
        permissionItemId = (String)map.get("permissionItemId");
        operationResult = (OperationResult)map.get("operationResult");
        realEntityId = (String)map.get("realEntityId");
        mainOrgId = (Long)map.get("mainOrgId");
        if (PermFormFacadeImpl.log.isInfoEnabled()) {
            PermFormFacadeImpl.log.debug("OperateKey={}, permissionItemId={}", operateKey, permissionItemId);
        }
        //功能控制权限启用了，且实体至少绑定了一个权限项
        final Set<String> permissionItems = EntityMetadataCache.getPermissionItems(realEntityId);
        final MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(realEntityId);
        // When the entity does not control function permission, or binds no permission item, the
        // whole block is skipped and the call passes with code 1. This test also guarantees that
        // permissionItems is non-null for the contains calls below.
        if (mainEntityType.getPermissionControlType().isControlFunction() && permissionItems != null && !permissionItems.isEmpty()) {
            // 启用了匿名权限控制，且当前用户为匿名用户，则直接跳过
            if (mainEntityType.getPermissionControlType().isAnonymousUserControl() && RequestContext.get().getUserId().equalsIgnoreCase("-1")) {
                return facadeResult;
            }
            // Stored as a string; parseBoolean makes any value other than a case-insensitive
            // "true", including a missing one, count as not yet checked.
            final boolean isHasRight = Boolean.parseBoolean(option.getVariableValue("ishasright", String.valueOf(false)));
            if (isHasRight) {
                //已做过权限判断，本次不再校验
                PermFormFacadeImpl.log.info("PermFormFacadeImpl.hasRight: option set ishasright = true, pass");
                return facadeResult;
            }
            // 上层调用方在FormShowParameter中指定了跳过所有操作的校验
            if (Boolean.TRUE.equals(skipAllOpCheckRight)) {
                PermFormFacadeImpl.log.info("PermFormFacadeImpl.hasRight: FormShowParameter set skipAllOpCheckRight = true, pass");
                // All three early-pass branches set the same three variables: the checked flag,
                // the app id (which may be null), and skipCheckDataPermission=true, so data-rule
                // checks elsewhere can see they are to be skipped.
                option.setVariableValue("ishasright", String.valueOf(true));
                option.setVariableValue("currbizappid", this.getCheckRightAppId());
                option.setVariableValue("skipCheckDataPermission", String.valueOf(true));
                return facadeResult;
            }
            // 单据转换时，FormShowParameter中设置了botptag_of_datasource = true，且为保存操作，
            // 若启用了对应的系统参数，则跳过校验
            final Object botpTagObj = fsp.getCustomParam("botptag_of_datasource");
            // System parameter read with default false, so the push-save bypass is off unless it
            // has been enabled.
            boolean skipBotpTagEnable = PermCommonUtil.hasEnabledSomethingBySysCustomParam(PermFormFacadeImpl.BOS_SVC_BOTP_PUSH_SAVE_SKIPPERM, false);
            // Compares the string form, so either Boolean.TRUE or the string "true" qualifies,
            // while a value such as "TRUE" or "yes" does not.
            if (skipBotpTagEnable && formOperate instanceof Save && botpTagObj != null && "true".equals(String.valueOf(botpTagObj))) {
                PermFormFacadeImpl.log.info("PermFormFacadeImpl.hasRight: botptag_of_datasource = true and save operate, pass");
                option.setVariableValue("ishasright", String.valueOf(true));
                option.setVariableValue("currbizappid", this.getCheckRightAppId());
                option.setVariableValue("skipCheckDataPermission", String.valueOf(true));
                return facadeResult;
            }
            if (StringUtils.isBlank(permissionItemId)) {
                // 操作未指定权限项时，根据操作类型推断权限项
                if (formOperate instanceof Save) {
                    // The database flag separates an unsaved record from a loaded one: unsaved
                    // records take item 47156aff000000ac and loaded ones take 4715a0df000000ac,
                    // each only if the entity binds it. Otherwise the id stays blank and the call
                    // passes below.
                    final DynamicObject dataEntity = formOperate.getView().getModel().getDataEntity(true);
                    boolean addNew = !dataEntity.getDataEntityState().getFromDatabase();
                    if (addNew) {
                        if (permissionItems.contains("47156aff000000ac")) {
                            permissionItemId = "47156aff000000ac";
                        }
                    }
                    else {
                        if (permissionItems.contains("4715a0df000000ac")) {
                            permissionItemId = "4715a0df000000ac";
                        }
                    }
                }
                else if (formOperate instanceof Modify) {
                    // Modify prefers 4715a0df000000ac and falls back to the view item
                    // 47150e89000000ac when only that one is bound.
                    if (permissionItems.contains("4715a0df000000ac")) {
                        permissionItemId = "4715a0df000000ac";
                        PermFormFacadeImpl.log.info("Not found modify permission in OperteContext, reset permissionItemId to PermItemConst.ITEM_MODIFY ");
                    }
                    else if (permissionItems.contains("47150e89000000ac")) {
                        permissionItemId = "47150e89000000ac";
                        PermFormFacadeImpl.log.info("Not found modify permission in OperteContext, reset permissionItemId to PermItemConst.ITEM_VIEW");
                    }
                }
                else if (formOperate instanceof View) {
                    if (permissionItems.contains("47150e89000000ac")) {
                        permissionItemId = "47150e89000000ac";
                        PermFormFacadeImpl.log.info("Not found view permission in OperteContext, reset permissionItemId to PermItemConst.ITEM_VIEW");
                    }
                }
                else if (formOperate instanceof Refresh) {
                    if (permissionItems.contains("47150e89000000ac")) {
                        permissionItemId = "47150e89000000ac";
                        PermFormFacadeImpl.log.info("Not found Refresh permission in OperteContext, reset permissionItemId to PermItemConst.ITEM_VIEW");
                    }
                }
                // 推断为查看权限时
                if ("47150e89000000ac".equals(permissionItemId)) {
                    // 当FormShowParameter.isHasRight = true时，跳过查看权限的校验
                    // This shortcut only applies when the view item was inferred here; a view item
                    // passed in explicitly skips this block and goes through the full check.
                    if (formView.getFormShowParameter().isHasRight()) {
                        PermFormFacadeImpl.log.info("PermFormFacadeImpl.hasRight: check view permission when formShowParameter is 'HasRight'. pass checkPerm.");
                        return facadeResult;
                    }
                }
                // 若权限点为空，则不必做后续权限检查
                if (StringUtils.isBlank(permissionItemId)) {
                    PermFormFacadeImpl.log.info("PermFormFacadeImpl.hasRight: operate does not bind permissionItem, pass checkPerm.");
                    return facadeResult;
                }
            }
            // 上层调用方在FormShowParameter中指定了跳过某些权限项的校验
            if (skipCheckPermItemIds != null && !skipCheckPermItemIds.isEmpty() && skipCheckPermItemIds.contains(permissionItemId)) {
                PermFormFacadeImpl.log.info("PermFormFacadeImpl.hasRight: FormShowParameter set skipCheckPermItemIds contains '" + permissionItemId + "', pass");
                option.setVariableValue("ishasright", String.valueOf(true));
                option.setVariableValue("currbizappid", this.getCheckRightAppId());
                option.setVariableValue("skipCheckDataPermission", String.valueOf(true));
                return facadeResult;
            }
            // New is checked without any data dimension, and on success it does not set ishasright
            // or currbizappid. Trace: checkPermission false → ret 0 → fatal error plus log entry →
            // code 0.
            if (formOperate instanceof New) {
                //新增操作，直接调用权限判断服务，判断是否有权限
                final long userId = RequestContext.get().getCurrUserId();
                final PermissionService ps = ServiceFactory.getService(PermissionService.class);
                final boolean hasPerm = ps.checkPermission(userId, this.getCheckRightAppId(), realEntityId, permissionItemId);
                final int ret = hasPerm ? 1 : 0;
                if (ret == 0) {
                    final String msg = this.getNoPermMsg();
                    final ValidateResult validateResult = new ValidateResult();
                    // All denial paths build this same fatal error with code "001" and register it
                    // under the "permission" key of the validate result.
                    final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", msg, ErrorLevel.FatalError);
                    validateResult.addErrorInfo(info);
                    operationResult.setSuccess(false);
                    operationResult.getValidateResult().addValidateError(PERMISSION, validateResult);
                    final AppLogInfo logInfo = this.buildLogInfo(msg, mainOrgId);
                    this.addNewOperLog(logInfo);
                    facadeResult.setCode(ret);
                }
                return facadeResult;
            }
            //其他操作：先标记已做权限判断，再按界面类型校验权限，校验失败时清除标记
            option.setVariableValue("ishasright", String.valueOf(true));
            option.setVariableValue("currbizappid", this.getCheckRightAppId());
            // IListView is tested first; a view that is neither list nor bill takes the
            // dynamic-form path, which performs no data-rule check.
            if (this.formView instanceof IListView) {
                //列表界面判断权限
                this.checkRightInListForm(mainEntityType, operationResult);
            }
            else if (this.formView instanceof IBillView) {
                //单据界面判断权限
                this.checkRightInBillForm(mainEntityType, operationResult);
            }
            else {
                //动态表单界面判断权限
                this.checkRightInDynamicForm(mainEntityType, operationResult);
            }
            // The helpers report only through operationResult; their int return values are not
            // used here.
            if (!operationResult.isSuccess()) {
                option.removeVariable("ishasright");
                facadeResult.setCode(0);
                return facadeResult;
            }
        }
        return facadeResult;
    }
    //写入越权访问的操作日志
    private void addNewOperLog(final AppLogInfo logInfo) {
        // Both texts are resource-bridge keys; the description is filled at log time with the form
        // caption and the permission item name.
        MultiLangEnumBridge opNameLangEnumBridge = new MultiLangEnumBridge("越权访问", "PermFormFacadeImpl_6", SYSTEM);
        MultiLangEnumBridge opDescLangEnumBridge = new MultiLangEnumBridge("无“%1$s”的“%2$s”权限，请联系管理员。", "PermFormFacadeImpl_0", SYSTEM);
        // Uses the caption of entityId, not realEntityId, so the log can name a different object
        // than getNoPermMsg does for a query entity.
        String curEntityName = FormMetadataCache.getFormConfig(entityId).getCaption().toString();
        String permItemName = PermItemHelper.getPermItemNameById(permissionItemId);
        String[] opDescParam = new String[] {curEntityName, permItemName};
        // A null operation name gives an empty Chinese name.
        String opNameZh_CN = null == operateName ? "" : operateName.getLocaleValue_zh_CN();
        PermCommonUtil.addLog(this.operateKey, opNameZh_CN, logInfo.getBizObjID(), logInfo.getOrgID(),
                "0", this.operateKey, opNameLangEnumBridge, opDescLangEnumBridge, opDescParam, logInfo.getOpDescription(), logInfo.getOpTime(), logInfo.getClientIP(), logInfo.getBizAppID());
    }

    /**
     * Builds the denial text from an entity name and the permission item name, for the user
     * message and the log description.
     */
    private String getNoPermMsg() {
        String curEntityName = FormMetadataCache.getFormConfig(entityId).getCaption().toString();
        // 实际校验的实体为查询实体时，使用查询实体的显示名称
        realEntityId = (null == realEntityId ? "" : realEntityId);
        // Example: entityId "a" with realEntityId "b", where b is a QueryEntityType: the message
        // names b's display name; if b is a plain entity, a's caption is kept.
        if (StringUtils.isNotBlank(realEntityId) && !Objects.equals(entityId, realEntityId)) {
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(realEntityId);
            if (dataEntityType instanceof QueryEntityType) {
                curEntityName = dataEntityType.getDisplayName().getLocaleValue();
            }
        }
        
        final String permItemName = PermItemHelper.getPermItemNameById(permissionItemId);
        return String.format(ResManager.loadKDString("无“%1$s”的“%2$s”权限，请联系管理员。", "PermFormFacadeImpl_0", SYSTEM), curEntityName, permItemName);
    }
    
    /**
     * Runs the dynamic-form function check first and checks data rules only if it passed; on
     * failure it removes ishasright itself and returns 0.
     */
    protected int checkRightInBillForm(final MainEntityType mainEntityType, final OperationResult result) {
        final int hasRight = this.checkRightInDynamicForm(mainEntityType, result);
        if (!result.isSuccess()) {
            option.removeVariable("ishasright");
            return 0;
        }
        this.doDataRuleCheckInBill(mainEntityType, result);
        return hasRight;
    }
    
    /**
     * Finds the bill's primary key and runs the data-rule check on that single key; without a key
     * it does nothing.
     */
    private void doDataRuleCheckInBill(final MainEntityType mainEntityType, final OperationResult result) {
        if (mainEntityType == null) {
            return;
        }
        Object pkId = null;
        final FormShowParameter showParameter = this.formView.getFormShowParameter();
        // The key passed in the show parameter takes precedence; the model's current data entity
        // is used only when that key is null.
        if (showParameter instanceof BillShowParameter) {
            final BillShowParameter billParam = (BillShowParameter)showParameter;
            pkId = billParam.getPkId();
        }
        if (pkId == null) {
            pkId = this.formView.getModel().getDataEntity().getPkValue();
        }
        if (pkId == null) {
            return;
        }
        final int dbType = mainEntityType.getPrimaryKey().getDbType();
        // Converts the key according to the entity's primary-key db type before it goes to the
        // data-rule service.
        pkId = DbTypeConverter.safeConvert(dbType, pkId);
        final BeforeDoCheckDataPermissionArgs checkArgs = new BeforeDoCheckDataPermissionArgs(this.formOperate);
        checkArgs.setPkId(pkId);
        this.commonCheckDataRule(mainEntityType, result, checkArgs, new Object[] { pkId }, null);
    }
    
    @SuppressWarnings("deprecation")
	protected int checkRightInDynamicForm(final MainEntityType mainEntityType, final OperationResult result) {
        final String dimType = mainEntityType.getPermissionControlType().getDimension();
        String dimFldKey = mainEntityType.getPermissionControlType().getDataDimensionField();
        String dimAssistFldKey = mainEntityType.getPermissionControlType().getDataAssistDimensionField();
        // 数据维（主）字段不为空，且模型中找不到该字段，则置为空
        if (StringUtils.isNotBlank(dimFldKey) && mainEntityType.findProperty(dimFldKey) == null) {
            dimFldKey = null;
        }
        // 数据维（助）字段不为空，且模型中找不到该字段，则置为空
        if (StringUtils.isNotBlank(dimAssistFldKey) && mainEntityType.findProperty(dimAssistFldKey) == null) {
            dimAssistFldKey = null;
        }
        final List<CheckDimObjParam> dimObjParamList = new ArrayList<CheckDimObjParam>();
        CheckDimObjParam dimObjParam = new CheckDimObjParam();
        // The assistant org is set only on the first param object; params built later for
        // multi-select or export ids are fresh objects and carry no assistant org.
        if (StringUtils.isNotBlank(dimAssistFldKey)) {
            final DynamicObject dimAssistObj = (DynamicObject)this.formView.getModel().getValue(dimAssistFldKey);
            // An empty assistant field gives org id 0.
            final long dimAssistObjId = (dimAssistObj == null) ? 0L : dimAssistObj.getLong("id");
            dimObjParam.setAssistDimensionOrg(dimAssistObjId);
        }
        // For an org dimension with no usable field, the entity's main-org field is used instead;
        // with no main org either, only the function permission is checked.
        if (StringUtils.equalsIgnoreCase(dimType, "DIM_ORG") && StringUtils.isBlank(dimFldKey) && StringUtils.isNotBlank(mainEntityType.getMainOrg())) {
            dimFldKey = mainEntityType.getMainOrg();
        }
        //无数据维或数据维字段为空时，只校验功能权限
        if (StringUtils.equalsIgnoreCase(dimType, "DIM_NULL") || StringUtils.isBlank(dimFldKey)) {
            // A null dimType with dimId 0 makes checkFunctionPermission use DIM_NULL.
            this.doPermission(result, this.permissionItemId, 0L, null);
            
        }
        else {
            //取单据中数据维字段的值，按数据维对象校验权限
            final IDataEntityProperty findProperty = mainEntityType.findProperty(dimFldKey);
            final boolean isMulBdProp = findProperty instanceof MulBasedataProp;
            final Object dimFieldObj = this.formView.getModel().getValue(dimFldKey);
            final Object pkId = this.formView.getModel().getDataEntity().getPkValue();
            
            // 是否报表导出操作
            final String strIsReportExportOp = option.getVariableValue("isreportexportop", "");
            final boolean isReportExportOp = "true".equals(strIsReportExportOp);
            List<Long> reportExport_verifydimobjids = null;
            if (isReportExportOp) {
                // 报表导出时，需校验的数据维对象id由操作变量传入
                final String strVerifydimobjids = option.getVariableValue("bos_perm_verifydimobjids", "");
                if (StringUtils.isNotEmpty(strVerifydimobjids)) {
                    // Expects a JSON array of strings, each parsed with Long.valueOf, e.g.
                    // ["100","200"] → [100, 200]; a non-numeric entry throws
                    // NumberFormatException.
                    final List<String> strList_reportExport_verifydimobjids = (List<String>) SerializationUtils.fromJsonString(strVerifydimobjids, List.class);
                    if (strList_reportExport_verifydimobjids != null && !strList_reportExport_verifydimobjids.isEmpty()) {
                        reportExport_verifydimobjids = strList_reportExport_verifydimobjids.stream().map(Long::valueOf).collect(Collectors.toList());
                    }
                }
            }
            
            if (isMulBdProp) {
            	//数据维字段为多选基础资料
                if (isReportExportOp) {
                    // 遍历所有传入的数据维对象
                    if (reportExport_verifydimobjids != null) {
                        // Every non-null, non-zero id becomes its own param with the same record
                        // pk, so each org is checked separately.
                        for (final Long bdId : reportExport_verifydimobjids) {
                            if (bdId != null && Long.compare(0L, bdId) != 0) {
                                dimObjParam = new CheckDimObjParam();
                                dimObjParam.setDimensionOrg(bdId);
                                dimObjParam.setId(pkId);
                                dimObjParamList.add(dimObjParam);
                            }
                        }
                    }
                }
                else if (dimFieldObj instanceof DynamicObjectCollection) {
                    final DynamicObjectCollection rows = (DynamicObjectCollection)dimFieldObj;
                    for (final DynamicObject row : rows) {
                        // Each row of a multi-select basedata collection holds the referenced id
                        // under "fbasedataid_id"; empty (0) rows are skipped.
                        final Long bdId = row.getLong("fbasedataid_id");
                        if (bdId != null && Long.compare(0L, bdId) != 0) {
                            dimObjParam = new CheckDimObjParam();
                            dimObjParam.setDimensionOrg(bdId);
                            dimObjParam.setId(pkId);
                            dimObjParamList.add(dimObjParam);
                        }
                    }
                }
            }
            else {
            	// 数据维字段为单选基础资料
                if (isReportExportOp) {
                    // 报表导出只校验第一个数据维对象
                    if (reportExport_verifydimobjids != null && !reportExport_verifydimobjids.isEmpty()) {
                        // A single-select field checks only the first exported id; any others are
                        // ignored.
                        final Long bdId = reportExport_verifydimobjids.get(0);
                        if (bdId != null && Long.compare(0L, bdId) != 0) {
                            dimObjParam = new CheckDimObjParam();
                            dimObjParam.setDimensionOrg(bdId);
                            dimObjParam.setId(pkId);
                            dimObjParamList.add(dimObjParam);
                        }
                    }
                }
                else if (dimFieldObj instanceof DynamicObject) {
                    final DynamicObject dimObj = (DynamicObject)dimFieldObj;
                    // The field's id is taken as is, even 0, and such a param then fails the
                    // non-zero test below and leads to doPermission.
                    final long dimObjId = (dimObj == null) ? 0L : dimObj.getLong("id");
                    dimObjParam.setDimensionOrg(dimObjId);
                    dimObjParam.setId(pkId);
                    dimObjParamList.add(dimObjParam);
                }
            }
            
            // Export with no id list (missing, blank or empty JSON) uses the view-versus-export
            // org comparison instead of per-org checks.
            final boolean isReportExportOpAndNoDimObjsFlag = isReportExportOp && (reportExport_verifydimobjids == null || reportExport_verifydimobjids.isEmpty());
            if (isReportExportOpAndNoDimObjsFlag) {
                // 报表导出并且未获取到数据维对象时，要求有查看权限的组织都有导出权限
                this.checkPermissionInReportExportAndNoDimObjId(result, this.permissionItemId);
            }
            else if (dimObjParam.getDimensionOrg() != null && dimObjParam.getDimensionOrg() != 0L && !dimObjParamList.isEmpty()) {
                this.doPermissionBatch(result, this.permissionItemId, dimObjParamList, mainEntityType);
            }
            else {
                // Passes dimId 0 with the entity's real dimension type, so the service checks the
                // item under that dimension without a specific organisation.
                this.doPermission(result, this.permissionItemId, 0L, dimType);
            }
        }
        return 1;
    }

    // 报表导出并且未获取到数据维对象时的权限校验
    private void checkPermissionInReportExportAndNoDimObjId(final OperationResult result, final String permissionItemId) {
        boolean checkPermResult = false;
        final long userId = RequestContext.get().getCurrUserId();
        String bizAppId = this.getCheckRightAppId();
        final Boolean ignoreCheckAppFlag = (Boolean) formView.getFormShowParameter().getCustomParam(PERM_IGNORE_CHECKAPP);
        // Same app-ignore rule as the other checks: no app id, or the ignore flag, checks across
        // all apps.
        final boolean needIgnoreCheckApp = StringUtils.isEmpty(bizAppId) || Boolean.TRUE.equals(ignoreCheckAppFlag);
        if (needIgnoreCheckApp) {
            PermFormFacadeImpl.log.info("PermFormFacadeImpl.checkPermissionInReportExportAndNoDimObjId: needIgnoreCheckApp is true.");
            bizAppId = "";
        }
        final HasPermOrgResult allPermOrgsInExportPerm = PermissionServiceHelper.getAllPermOrgs(userId, null, bizAppId, realEntityId, permissionItemId, true);
        final HasPermOrgResult allPermOrgsInViewPerm = PermissionServiceHelper.getAllPermOrgs(userId, null, bizAppId, realEntityId, "47150e89000000ac", true);
        
        final Set<Long> hasExportPermOrgIds = new HashSet<>(allPermOrgsInExportPerm.getHasPermOrgs());
        final Set<Long> hasViewPermOrgIds = new HashSet<>(allPermOrgsInViewPerm.getHasPermOrgs());
        
        // Guava's difference is a live view of view-orgs minus export-orgs; export orgs the user
        // cannot view have no effect.
        final Set<Long> difference = Sets.difference(hasViewPermOrgIds, hasExportPermOrgIds);
        if (difference != null && !difference.isEmpty()) {
            checkPermResult = false;
        }
        else {
            checkPermResult = true;
        }
        if (!checkPermResult) {
            final String msg = this.getNoPermMsg();
            final ValidateResult validateResult = new ValidateResult();
            final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", msg, ErrorLevel.FatalError);
            validateResult.addErrorInfo(info);
            result.setSuccess(false);
            result.getValidateResult().addValidateError(PERMISSION, validateResult);
            // Logged with mainOrgId as the org, falling back to the context org when it is null or
            // 0.
            final AppLogInfo logInfo = this.buildLogInfo(msg, mainOrgId);
            this.addNewOperLog(logInfo);
        }
    }

    /**
     * Modify and View check only the focus row; every other operation checks all selected rows,
     * and without a selection the list is empty.
     */
    protected List<ListSelectedRow> getCheckRightRowsInList() {
        List<ListSelectedRow> list = new ArrayList<ListSelectedRow>();
        if (this.formOperate instanceof Modify || this.formOperate instanceof View) {//普通修改/查看的focusRow
            list.add(this.formOperate.getListFocusRow());
        }
        else if (this.listSelectedData != null) {
            list.addAll(this.listSelectedData);
        }
        return list;
    }
    //列表
    protected int checkRightInListForm(final MainEntityType mainEntityType, final OperationResult result) {
        if (!this.needSelectData) {
        	// 不需要选择数据，仅仅校验功能权限项的权限即可
            final PermissionControlType permissionControlType = mainEntityType.getPermissionControlType();
            final String dimType = permissionControlType.getDimension();
            // No row selection needed: the item is checked with dimId 0 under the entity's own
            // dimension type.
            this.doPermission(result, this.permissionItemId, 0L, dimType);
        }
        else {
            this.checkRightRows = this.getCheckRightRowsInList();
            if (CollectionUtils.isEmpty(this.checkRightRows)) {
            	// 待校验的数据行为空时，只做功能权限校验
                this.doPermission(result, this.permissionItemId, 0L, null);
            }
            else {
                final PermissionControlType permissionControlType = mainEntityType.getPermissionControlType();
                String dimType = permissionControlType.getDimension();
                String dimFldKey = permissionControlType.getDataDimensionField();
                String dimAssistFldKey = permissionControlType.getDataAssistDimensionField();

                // 数据维（主）字段不存在或没有别名时，置为null
                if (StringUtils.isNotBlank(dimFldKey)) {
                    final IDataEntityProperty prop = mainEntityType.findProperty(dimFldKey);
                    if (prop == null) {
                        dimFldKey = null;
                    }
                    else if (StringUtils.isEmpty(prop.getAlias())) {
                        dimFldKey = null;
                    }
                }
                
                if (StringUtils.isNotBlank(dimAssistFldKey)) {
                    final IDataEntityProperty prop = mainEntityType.findProperty(dimAssistFldKey);
                    if (prop == null) {
                        dimAssistFldKey = null;
                    }
                    else if (StringUtils.isEmpty(prop.getAlias())) {
                        dimAssistFldKey = null;
                    }
                }
                final String pageId = this.formView.getPageId();
                // Op-auth orgs registered for this page take precedence over row data. One org →
                // doPermission with that org and null dimType, which becomes DIM_ORG since the id
                // is non-zero. Several orgs → batch, with null and 0 skipped.
                final List<Long> useOrgIds = BaseDataServiceHelper.getOpAuthOrgIds(pageId);
                if (useOrgIds != null && !useOrgIds.isEmpty()) {
                    if (useOrgIds.size() == 1) {
                        this.doPermission(result, this.permissionItemId, useOrgIds.get(0), null);
                    }
                    else {
                        final List<CheckDimObjParam> dimObjParamList = new ArrayList<CheckDimObjParam>(10);
                        for (final Long useOrgId : useOrgIds) {
                            if (useOrgId != null && useOrgId != 0L) {
                                final CheckDimObjParam checkDimObjParam = new CheckDimObjParam();
                                checkDimObjParam.setDimensionOrg(useOrgId);
                                dimObjParamList.add(checkDimObjParam);
                            }
                        }
                        this.doPermissionBatch(result, this.permissionItemId, dimObjParamList, mainEntityType);
                    }
                    // Returns before the data-rule step and before the flag removal below;
                    // hasRight still reads result and clears ishasright on failure.
                    return 1;
                }
                // Both an org dimension and a missing dimension field force DIM_ORG and the
                // main-org field; if the entity has no main org the key stays blank and only the
                // function item is checked.
                if (StringUtils.equalsIgnoreCase(dimType, "DIM_ORG") || StringUtils.isBlank(dimFldKey)) {
                	// 数据维为组织或数据维字段为空时，按组织维度取主组织字段
                    dimType = "DIM_ORG";
                    if (StringUtils.isNotBlank(mainEntityType.getMainOrg())) {
                        dimFldKey = mainEntityType.getMainOrg();
                    }
                }
                
                // 如果某些实体不设置数据维，无需进行数据维校验，但功能权限仍需校验
                if (StringUtils.equalsIgnoreCase(dimType, "DIM_NULL") || StringUtils.isBlank(dimFldKey)) {
                    this.doPermission(result, this.permissionItemId, 0L, null);
                }
                else {
                    // The set removes duplicate keys; one key uses an "=" filter and several use
                    // "in".
                    final Set<Object> pkIds = new HashSet<Object>(16);
                    for (final ListSelectedRow row : this.checkRightRows) {
                        pkIds.add(row.getPrimaryKeyValue());
                    }
                    final QFilter[] filters = new QFilter[1];
                    if (pkIds.size() == 1) {
                        filters[0] = new QFilter("id", "=", pkIds.iterator().next());
                    }
                    else {
                        filters[0] = new QFilter("id", "in", pkIds.toArray());
                    }
                    final String algoKey = mainEntityType.getName();
                    final String entityName = mainEntityType.getName();
                    // Selects id plus the dimension fields; the assistant field is added only when
                    // it differs from the main one, e.g. both "org" → "id,org".
                    String selectFields = "id";
                    if (StringUtils.isNotBlank(dimFldKey)) {
                        selectFields = selectFields + "," + dimFldKey;
                    }
                    if (dimAssistFldKey != null && StringUtils.isNotBlank(dimAssistFldKey) && !dimAssistFldKey.equals(dimFldKey)) {
                        selectFields = selectFields + "," + dimAssistFldKey;
                    }
                    String orderBys = null;
                    final ORM orm = ORM.create();
                    final List<CheckDimObjParam> dimObjParamList = new ArrayList<CheckDimObjParam>();
                    // try-with-resources closes the DataSet after its rows have been copied into a
                    // plain collection.
                    try (final DataSet ds = orm.queryDataSet(algoKey, entityName, selectFields, filters, orderBys)) {
						final DynamicObjectCollection objs = orm.toPlainDynamicObjectCollection(ds);
						CheckDimObjParam dimObjParam;
						for (final DynamicObject obj : objs) {
							dimObjParam = new CheckDimObjParam();
							if (StringUtils.isNotBlank(dimFldKey)) {
								// Each record's own org and id are used; a record whose org value
								// comes back null is not added.
								dimObjParam.setDimensionOrg(obj.getLong(dimFldKey));
								dimObjParam.setId(obj.get("id"));
							}
							if (dimAssistFldKey != null && StringUtils.isNotBlank(dimAssistFldKey)
									&& !dimAssistFldKey.equals(dimFldKey)) {
								dimObjParam.setAssistDimensionOrg(obj.getLong(dimAssistFldKey));
							}
							if (dimObjParam.getDimensionOrg() != null) {
								dimObjParamList.add(dimObjParam);
							}
						}
					}
                    // When the query returns no rows, for example for keys that no longer exist,
                    // the check falls back to dimId 0 under the resolved dimension type.
                    if (!dimObjParamList.isEmpty()) {
                        this.doPermissionBatch(result, this.permissionItemId, dimObjParamList, mainEntityType);
                    }
                    else {
                        this.doPermission(result, this.permissionItemId, 0L, dimType);
                    }
                }
            }
        }
        if (!result.isSuccess()) {
            option.removeVariable("ishasright");
            return 0;
        }
        // Data rules are checked only after the function check passed, and a failure here does not
        // remove ishasright in this method.
        this.doDataRuleCheckInList(mainEntityType, result);
        if (!result.isSuccess()) {
            return 0;
        }
        return 1;
    }
    
    /**
     * Checks data rules for the list's affected keys; it needs a selection and a focus row.
     */
    private void doDataRuleCheckInList(final MainEntityType mainEntityType, final OperationResult result) {
        if (!this.needSelectData || this.listSelectedData.isEmpty()) {
            return;
        }
        final BeforeDoCheckDataPermissionArgs checkArgs = new BeforeDoCheckDataPermissionArgs(this.formOperate);
        checkArgs.setListSelectedData(this.listSelectedData);
        // Without a focus row the data-rule step is skipped entirely, even for operations that
        // would check all selected rows.
        if (this.formOperate == null || this.formOperate.getListFocusRow() == null) {
            return;
        }
        // Modify with the modify item, and View, check only the focus row's key, with no
        // bill-number map.
        if (("4715a0df000000ac".equals(permissionItemId) && this.formOperate instanceof Modify) ||
                this.formOperate instanceof View) {
            final Object primaryKeyValue = this.formOperate.getListFocusRow().getPrimaryKeyValue();
            if (primaryKeyValue != null) {
                // 修改或查看操作，只对焦点行数据进行数据规则权限校验
                this.commonCheckDataRule(mainEntityType, result, checkArgs, new Object[] { primaryKeyValue }, null);
            }
        }
        else {
            // 其他操作，对选中的多行数据批量进行数据规则校验
            final ListSelectedRowCollection listSelectedRows = this.formOperate.getListSelectedData();
            // Other operations check every selected key. Basedata rows supply their number and
            // other rows their bill number, and a repeated key keeps the last value in the map.
            final List<Object> primaryKeyValues = new ArrayList<Object>(listSelectedRows.size());
            final Map<Object, String> pkBillNoMap = new HashMap<Object, String>(listSelectedRows.size());
            for (final ListSelectedRow listSelectedRow : listSelectedRows) {
                final Object primaryKeyValue = listSelectedRow.getPrimaryKeyValue();
                primaryKeyValues.add(primaryKeyValue);
                String billNo = "";
                if (mainEntityType instanceof BasedataEntityType) {
                    billNo = listSelectedRow.getNumber();
                }
                else {
                    billNo = listSelectedRow.getBillNo();
                }
                pkBillNoMap.put(primaryKeyValue, billNo);
            }
            if (!primaryKeyValues.isEmpty()) {
                this.commonCheckDataRule(mainEntityType, result, checkArgs, primaryKeyValues.toArray(), pkBillNoMap);
            }
        }
    }
    
    /**
     * Asks the permission service which keys match the user's data rules, and turns non-matching
     * keys into a fatal error. It does nothing when the old data rule is enabled.
     */
    private void commonCheckDataRule(final MainEntityType mainEntityType, final OperationResult result, final BeforeDoCheckDataPermissionArgs checkArgs, final Object[] primaryKeyValues, final Map<Object, String> pkBillNoMap) {
        // 若启用了新版数据规则
        if (!hasEnableOldDataRule()) {
            final FormViewPluginProxy formViewPluginProxy = this.formView.getService(FormViewPluginProxy.class);
            //扩展点，以便插件在校验前取消校验或设置跳过数据权限校验
            formViewPluginProxy.fireBeforeCheckDataPermission(checkArgs);
            if (checkArgs.isCancel()) {
                final ValidateResult validateResult = new ValidateResult();
                final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", checkArgs.getCancelMessage(), ErrorLevel.FatalError);
                validateResult.addErrorInfo(info);
                result.setSuccess(false);
                result.getValidateResult().addValidateError(PERMISSION, validateResult);
            }
            if (checkArgs.isSkipCheckDataPermission()) {
                // Written into the option so that the skip survives beyond this check.
                option.getVariables().put("skipCheckDataPermission", "true");
            }
            if (!checkArgs.isSkipCheckDataPermission() && !checkArgs.isCancel()) {
                // 只对查看、修改、打印、下推、新增/删除分录等操作校验数据规则
                if (this.isExtraFormOperate()) {
                    final long userId = RequestContext.get().getCurrUserId();
                    final String bizAppId = this.getCheckRightAppId();
                    final PermissionService ps = ServiceFactory.getService(PermissionService.class);
                    Map<Object, Boolean> pkMatchMap = new HashMap<Object, Boolean>(8);
                    boolean existError = false;
                    String fatalErrorMsg = null;
                    try {
                        // Returns a map of primary key to whether it matches the rule.
                        pkMatchMap = ps.matchDataRule(userId, bizAppId, mainEntityType.getName(), this.permissionItemId, primaryKeyValues, null);
                    }
                    catch (KDException e) {
                        final ErrorCode errorCode = e.getErrorCode();
                        if (errorCode != null) {
                            // Only this error code is turned into a shown notification and a
                            // failed result; other codes are rethrown, and an exception with no
                            // code is absorbed, leaving the map empty so no key fails.
                            if ("ERR_DATARULE_NOT_SUPPORTED_NOTVIEW_MULBD".equals(errorCode.getCode())) {
                                fatalErrorMsg = errorCode.getMessage();
                                formView.showErrorNotification(fatalErrorMsg);
                                existError = true;
                            }
                            else {
                                throw e;
                            }
                        }
                    }
                    final String entityName = mainEntityType.getDisplayName().getLocaleValue();
                    // Bill count is the number of keys checked, not the number that failed.
                    result.setBillCount(primaryKeyValues.length);
                    final ValidateResult validateResult = new ValidateResult();
                    final List<Object> errorBillNos = new ArrayList<Object>(primaryKeyValues.length);
                    for (final Map.Entry<Object, Boolean> entry : pkMatchMap.entrySet()) {
                        final Object pkId = entry.getKey();
                        if (!entry.getValue()) {
                            existError = true;
                            // In the bill and focus-row paths the map is null, so a failing key
                            // sets the error flag but adds no number to the message list.
                            if (pkBillNoMap == null) {
                                continue;
                            }
                            errorBillNos.add(pkBillNoMap.get(pkId));
                        }
                    }
                    if (existError) {
                        String errorMsg = null;
                        if (StringUtils.isNotBlank(fatalErrorMsg)) {
                            errorMsg = fatalErrorMsg;
                        }
                        else if (primaryKeyValues.length > 1) {
                            final String errorBillNosStr = errorBillNos.toString();
                            final String substring = errorBillNosStr.substring(1, errorBillNosStr.length() - 1);
                            errorMsg = String.format(ResManager.loadKDString("%1$s失败，只有全部已选数据行均满足【%2$s】的数据规则权限，才可成功执行。其中有【%3$s】条数据行不满足数据规则，具体编码为：%4$s。", "PermFormFacadeImpl_2", SYSTEM), this.getLocaleOperateName(), PermItemHelper.getPermItemNameById(this.permissionItemId), errorBillNos.size(), substring);
                        }
                        else {
                            errorMsg = String.format(ResManager.loadKDString("不能%1$s。您没有【%2$s】【%3$s】的数据规则权限，请联系管理员。", "PermFormFacadeImpl_4", SYSTEM), this.getLocaleOperateName(), entityName, PermItemHelper.getPermItemNameById(this.permissionItemId));
                        }
                        // Unlike the function-permission denials, this error uses code
                        // "errorcode_001" and carries the operation name, and no operation log is
                        // written.
                        final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "errorcode_001", this.getLocaleOperateName(), errorMsg, ErrorLevel.FatalError);
                        validateResult.addErrorInfo(info);
                        result.setSuccess(false);
                        result.getValidateResult().addValidateError(PERMISSION, validateResult);
                    }
                }
            }
        }
    }
    
    /**
     * Reads the cached settings record with primary key 1L; if it is absent, the old rule counts
     * as enabled and commonCheckDataRule skips the new-style check.
     */
    private static boolean hasEnableOldDataRule() {
        final DynamicObjectType type = EntityMetadataCache.getDataEntityType("perm_olddataruleenable");
        final Map<Object, DynamicObject> rets = BusinessDataReader.loadFromCache(new Object[] { 1L }, type, false);
        final DynamicObject dObj = rets.get(1L);
        if (dObj == null) {
            return true;
        }
        return dObj.getBoolean("enable_olddatarule");
    }
    
    /**
     * Any return value other than 1 counts as denied and adds a fatal error plus a log entry.
     */
    private void doPermission(final OperationResult result, final String permissionItemId, final long dimId, final String dimType) {
        if (this.checkFunctionPermission(dimId, dimType, permissionItemId) != 1) {
            final String msg = this.getNoPermMsg();
            final ValidateResult validateResult = new ValidateResult();
            final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", msg, ErrorLevel.FatalError);
            validateResult.addErrorInfo(info);
            result.setSuccess(false);
            result.getValidateResult().addValidateError(PERMISSION, validateResult);
            final AppLogInfo logInfo = this.buildLogInfo(msg, mainOrgId);
            this.addNewOperLog(logInfo);
        }
    }
    
    /**
     * Checks several dimension orgs in one service call; for a query entity a record passes if at
     * least one of its params is allowed, otherwise any denied param fails.
     */
    private void doPermissionBatch(final OperationResult result, final String permissionItemId, final List<CheckDimObjParam> dimObjParamList, final MainEntityType mainEntityType) {
    	
        // 复制单据时，如果选择一个组织，且该组织已经禁用或封存，则提示不能复制
        if (!this.checkOrgBusiOperValid(result, permissionItemId, dimObjParamList)) {
            return;
        }
        // Copy of the original params, taken before the service call, so the allowed ones can be
        // worked out by removing the denied ones.
        final List<CheckDimObjParam> tempDimObjParamList = new ArrayList<CheckDimObjParam>(dimObjParamList);
        // 返回无权限的数据维对象参数
        final List<CheckDimObjParam> noPermList = this.checkFunctionPermissionBatch(permissionItemId, dimObjParamList);
        if (mainEntityType instanceof QueryEntityType) {
            final Set<Object> pkIds = new HashSet<Object>(8);
            for (final CheckDimObjParam tempParam : tempDimObjParamList) {
                pkIds.add(tempParam.getId());
            }
            if (noPermList != null) {
                // dimObjParamList为原始参数，noPermList为该用户无权限的参数
                int noPermCount = noPermList.size();
                if (noPermCount == 0) {
                    return;
                }
                // Allowed params clear their record's key. Example: params (pk1,org10),
                // (pk1,org20), (pk2,org10) with denied [(pk1,org20)] → pk1 and pk2 are both
                // cleared → pass. Removal relies on CheckDimObjParam equality.
                tempDimObjParamList.removeAll(noPermList);
                for (final CheckDimObjParam tempParam : tempDimObjParamList) {
                    pkIds.remove(tempParam.getId());
                }
            }
            // Also reached with a null denied list, in which case no key is cleared and any key
            // makes the check fail.
            if (!pkIds.isEmpty()) {
                final String msg = this.getNoPermMsg();
                final ValidateResult validateResult = new ValidateResult();
                final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", msg, ErrorLevel.FatalError);
                validateResult.addErrorInfo(info);
                result.setSuccess(false);
                result.getValidateResult().addValidateError(PERMISSION, validateResult);
                final AppLogInfo logInfo = this.buildLogInfo(msg, mainOrgId);
                this.addNewOperLog(logInfo);
            }
        }
        else if (noPermList == null || !noPermList.isEmpty()) {
            final String msg = this.getNoPermMsg();
            final ValidateResult validateResult = new ValidateResult();
            final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", msg, ErrorLevel.FatalError);
            validateResult.addErrorInfo(info);
            result.setSuccess(false);
            result.getValidateResult().addValidateError(PERMISSION, validateResult);
            final AppLogInfo logInfo = this.buildLogInfo(msg, mainOrgId);
            this.addNewOperLog(logInfo);
        }
    }
    
    /**
     * Applies only to Copy with exactly one param, a non-zero org, item 47156aff000000ac, and a
     * dimension of "bos_org" or "DIM_ORG"; every other case returns true.
     */
    private boolean checkOrgBusiOperValid(final OperationResult result, final String permissionItemId, final List<CheckDimObjParam> dimObjParamList) {
        if (!(this.formOperate instanceof Copy) || null == dimObjParamList || dimObjParamList.isEmpty() || !Objects.equals(1, dimObjParamList.size())) {
            return true;
        }
        final CheckDimObjParam checkDimObjParam = dimObjParamList.get(0);
        if (null == checkDimObjParam) {
            return true;
        }
        final Long dimId = checkDimObjParam.getDimensionOrg();
        if (null == dimId || Objects.equals(0L, dimId) || !"47156aff000000ac".equals(permissionItemId)) {
            return true;
        }
        final String dimType = FormHelper.getPermissionControlType(realEntityId).getDimension();
        if (!"bos_org".equals(dimType) && !"DIM_ORG".equals(dimType)) {
            return true;
        }
        final String viewNum = PermCommonUtil.getPermOrgViewScheme(realEntityId);
        final long viewId = OrgViewSchemaHelper.getViewId(viewNum);
        final List<Long> filterOrgList = Lists.newArrayList(dimId);
        final String orgFunc = PermCommonUtil.getPermOrgFuncId(realEntityId);
        boolean orgOK = true;
        // With org function "01" only the second filter is applied; otherwise the org must pass
        // the first filter and then the second, and dropping out of either fails.
        if ("01".equals(orgFunc)) {
            final List<Long> notFreezeList = OrgUnitServiceHelper.filterOrg(filterOrgList, viewId, false, true);
            if (!notFreezeList.contains(dimId)) {
                orgOK = false;
            }
        }
        else {
            final List<Long> enableList = OrgUnitServiceHelper.filterOrg(filterOrgList, viewId, true, false);
            if (enableList.contains(dimId)) {
                final List<Long> notFreezeList = OrgUnitServiceHelper.filterOrg(filterOrgList, viewId, false, true);
                if (!notFreezeList.contains(dimId)) {
                    orgOK = false;
                }
            }
            else {
                orgOK = false;
            }
        }
        // The org name falls back to "" when the org map has no entry; this error is not written
        // to the operation log.
        if (!orgOK) {
            final Map<Long, Org> orgMap = OrgHelper.getOrgMap(filterOrgList);
            final Org org = (null == orgMap || orgMap.isEmpty()) ? null : orgMap.get(dimId);
            final String orgName = (null == org) ? "" : org.getOrgName();
            final String msg = ResManager.loadKDString("“%s”已经禁用或职能封存，不能复制。", "PermFormFacadeImpl_5", SYSTEM, orgName);
            final ValidateResult validateResult = new ValidateResult();
            final ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "001", "", msg, ErrorLevel.FatalError);
            validateResult.addErrorInfo(info);
            result.setSuccess(false);
            result.getValidateResult().addValidateError(PERMISSION, validateResult);
            return false;
        }
        return true;
    }
    
    /**
     * Fills a log entry for a denied operation from the request context and the form. The app id
     * comes from the app number, or else from the form number.
     */
    protected AppLogInfo buildLogInfo(final String msg, final Long orgId) {
        final AppLogInfo logInfo = new AppLogInfo();
        logInfo.setUserID(RequestContext.get().getCurrUserId());
        final String appNumber = this.formView.getFormShowParameter().getAppId();
        // Starts as a single space so that isBlank below treats a failed lookup the same as a
        // missing app number.
        String appId = " ";
        if (StringUtils.isNotEmpty(appNumber)) {
            final AppInfo appInfo = AppHelper.getMetaAppInfo(appNumber);
            if (null != appInfo) {
                appId = appInfo.getId();
            }
        }
        if (StringUtils.isBlank(appId)) {
            final BizAppService bizAppService = ServiceFactory.getService(BizAppService.class);
            // 若根据appNumber找不到应用id，则根据单据标识取出单据对应的应用id
            String billFormId = "";
            // List views give their bill form id and bill views their own form id; other show
            // parameters leave the id blank, so no lookup is made.
            if (this.formView.getFormShowParameter() instanceof ListShowParameter) {
                final ListShowParameter param = (ListShowParameter)this.formView.getFormShowParameter();
                billFormId = param.getBillFormId();
            }
            else if (this.formView.getFormShowParameter() instanceof BillShowParameter) {
                final BillShowParameter param = (BillShowParameter)this.formView.getFormShowParameter();
                billFormId = param.getFormId();
            }
            if (StringUtils.isNotBlank(billFormId)) {
                appId = bizAppService.getAppIdByFormNum(billFormId);
            }
        }
        logInfo.setBizAppID(appId);
        logInfo.setBizObjID(this.entityId);
        // Example: orgId null or 0 → the request context's org is logged; orgId 42 → 42.
        if (orgId != null && Long.compare(0L, orgId) != 0) {
            logInfo.setOrgID(orgId);
        }
        else {
            logInfo.setOrgID(RequestContext.get().getOrgId());
        }
        final TimeService timeService = new TimeService();
        logInfo.setOpTime(timeService.getCurrentSystemTime());
        logInfo.setClientType(RequestContext.get().getClient());
        logInfo.setClientIP(RequestContext.get().getLoginIP());
        logInfo.setOpName(this.getLocaleOperateName());
        logInfo.setOpDescription(msg);
        return logInfo;
    }
    
    private String getLocaleOperateName() {
        // A null operation name becomes "".
        final String localeName = (this.operateName == null) ? null : this.operateName.toString();
        return (localeName == null) ? "" : localeName;
    }

    /**
     * Returns the service's result for one dimension org; doPermission treats only 1 as allowed.
     */
    protected int checkFunctionPermission(final long dimId, final String dimType, final String permissionItemId) {
        final long userId = RequestContext.get().getCurrUserId();
        final PermissionService ps = ServiceFactory.getService(PermissionService.class);
        String bizAppId = this.getCheckRightAppId();
        // 无应用id或指定忽略应用校验时，不按应用校验
        final Boolean ignoreCheckAppFlag = (Boolean)formView.getFormShowParameter().getCustomParam(PERM_IGNORE_CHECKAPP);
        final boolean needIgnoreCheckApp = StringUtils.isEmpty(bizAppId) || Boolean.TRUE.equals(ignoreCheckAppFlag);
        if (needIgnoreCheckApp) {
            PermFormFacadeImpl.log.info("PermFormFacadeImpl.checkFunctionPermission: needIgnoreCheckApp is true.");
            bizAppId = "";
        }
        String dimensionType = "";
        // A missing dimension type is derived from the id: dimId 0 → DIM_NULL, e.g. 7 → DIM_ORG.
        if (StringUtils.isEmpty(dimType)) {
            if (Objects.equals(0L, dimId)) {
                dimensionType = "DIM_NULL";
            }
            else {
                dimensionType = "DIM_ORG";
            }
        }
        else {
            dimensionType = dimType;
        }
        return ps.checkPermission(userId, dimensionType, dimId, bizAppId, realEntityId, permissionItemId);
    }

    /**
     * Returns the params the user lacks permission for, which doPermissionBatch reads as the
     * denied list.
     */
    protected List<CheckDimObjParam> checkFunctionPermissionBatch(final String permissionItemId, final List<CheckDimObjParam> dimObjParamList) {
        final long userId = RequestContext.get().getCurrUserId();
        final PermissionService ps = ServiceFactory.getService(PermissionService.class);
        String bizAppId = this.getCheckRightAppId();
        final Boolean ignoreCheckAppFlag = (Boolean)formView.getFormShowParameter().getCustomParam(PERM_IGNORE_CHECKAPP);
        final boolean needIgnoreCheckApp = StringUtils.isEmpty(bizAppId) || Boolean.TRUE.equals(ignoreCheckAppFlag);
        if (needIgnoreCheckApp) {
            PermFormFacadeImpl.log.info("PermFormFacadeImpl.checkFunctionPermissionBatch: needIgnoreCheckApp is true.");
            bizAppId = "";
        }
        return ps.checkPermissionBatch(userId, bizAppId, realEntityId, permissionItemId, dimObjParamList);
    }
    
    /**
     * Turns the form's check-right app number into an app id through app metadata. Returns null
     * when the ignore flag is TRUE, no number is set or the number has no app metadata, and callers
     * then check with an empty app id.
     */
    private String getCheckRightAppId() {
        final Object customParam = formView.getFormShowParameter().getCustomParam(PERM_IGNORE_CHECKAPP);
        if (customParam != null && Boolean.TRUE.equals(customParam)) {
            PermFormFacadeImpl.log.info("PermFormFacadeImpl.getCheckRightAppId： ignore_checkApp is enable.");
            return null;
        }
        final String bizAppNumber = this.formView.getFormShowParameter().getCheckRightAppId();
        if (StringUtils.isNotBlank(bizAppNumber)) {
            AppInfo appInfo = AppHelper.getMetaAppInfo(bizAppNumber);
            return appInfo == null ? null : appInfo.getId();
        }
        else {
        	PermFormFacadeImpl.log.info("PermFormFacadeImpl: FormShowParameter.getCheckRightAppId is null or empty.");
        }
        return null;
    }
    
    /**
     * Decides which operations get a data-rule check: View, the items 4730fc9e000000ac and
     * 4730fc9f000002ae, Modify with item 4715a0df000000ac, and NewEntry/DeleteEntry whenever any
     * item is set.
     */
    private boolean isExtraFormOperate() {
        final boolean view = formOperate instanceof View;
        final boolean print = "4730fc9e000000ac".equals(permissionItemId);
        final boolean push = "4730fc9f000002ae".equals(permissionItemId);
        final boolean modifyOper = ("4715a0df000000ac".equals(permissionItemId) && formOperate instanceof Modify);
        final boolean newEntry = formOperate instanceof NewEntry && StringUtils.isNotEmpty(permissionItemId);
        final boolean deleteEntry = formOperate instanceof DeleteEntry && StringUtils.isNotEmpty(permissionItemId);
        return modifyOper || view || print || push || newEntry || deleteEntry;
    }
}
