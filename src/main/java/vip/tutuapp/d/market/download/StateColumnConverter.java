/*
 * Maps an AbsTask.State to an INTEGER column and back through state.value(). Writing stores that
 * int, and reading scans values() for the matching state. A NULL cell or an unmatched int reads
 * back as null, and a null state is written as NULL.
 */
package vip.tutuapp.d.market.download;

import android.database.Cursor;

import org.xutils.common.task.AbsTask;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * Stores DownloadAppInfo's AbsTask.State column as the state's int value (xUtils has no enum converter).
 */
public class StateColumnConverter implements ColumnConverter<AbsTask.State> {

    @Override
    public AbsTask.State getFieldValue(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        int value = cursor.getInt(index);
        for (AbsTask.State state : AbsTask.State.values()) {
            if (state.value() == value) {
                return state;
            }
        }
        return null;
    }

    @Override
    public Object fieldValue2DbValue(AbsTask.State state) {
        return state == null ? null : state.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
