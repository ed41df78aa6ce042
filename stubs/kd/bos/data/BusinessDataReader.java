// Stands in for the host's cached record reader, over the host's record store.
package kd.bos.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.ORM;

public class BusinessDataReader {

    public static Map<Object, DynamicObject> loadFromCache(final Object[] pks, final DynamicObjectType type, final boolean loadReferenceData) {
        final List<Object> wanted = Arrays.asList(pks);
        final Map<Object, DynamicObject> records = new HashMap<>();
        for (final DynamicObject record : ORM.getRecords(type.getName())) {
            if (wanted.contains(record.getPkValue())) {
                records.put(record.getPkValue(), record);
            }
        }
        return records;
    }
}
