// Stands in for the host's object-relational store: the records the host saved, by entity, queried in memory.
package kd.bos.orm;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class ORM {

    private static final Map<String, Map<Object, DynamicObject>> records = new HashMap<>();

    public static ORM create() {
        return new ORM();
    }

    public static void put(final String entityName, final DynamicObject record) {
        record.getDataEntityState().setFromDatabase(true);
        ORM.records.computeIfAbsent(entityName, name -> new LinkedHashMap<>()).put(record.getPkValue(), record);
    }

    public static Collection<DynamicObject> getRecords(final String entityName) {
        return ORM.records.getOrDefault(entityName, new HashMap<>()).values();
    }

    // Selects the fields of the records that pass every filter; a basedata value is given as its id.
    public DataSet queryDataSet(final String algoKey, final String entityName, final String selectFields, final QFilter[] filters, final String orderBys) {
        // The algoKey and orderBys arguments are ignored in this stub, so rows come in the order
        // the records were put, unlike the host's ORM, which sorts them by orderBys.
        final DynamicObjectCollection rows = new DynamicObjectCollection();
        for (final DynamicObject record : ORM.getRecords(entityName)) {
            boolean passes = true;
            for (final QFilter filter : filters) {
                passes = passes && filter.test(ORM.plainValue(record, filter.getProperty()));
            }
            if (passes) {
                final DynamicObject row = new DynamicObject();
                for (final String field : selectFields.split(",")) {
                    row.set(field.trim(), ORM.plainValue(record, field.trim()));
                }
                rows.add(row);
            }
        }
        return new DataSet(rows);
    }

    public DynamicObjectCollection toPlainDynamicObjectCollection(final DataSet dataSet) {
        return dataSet.getRows();
    }

    private static Object plainValue(final DynamicObject record, final String field) {
        final Object value = record.get(field);
        return value instanceof DynamicObject ? ((DynamicObject)value).getPkValue() : value;
    }
}
