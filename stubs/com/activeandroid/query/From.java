// Stand-in for the ActiveAndroid ORM (not on Central): SELECT * FROM <table> [WHERE ..] [ORDER BY ..], run on
// the shared SQLite database; execute() returns a new mutable list, never null.
package com.activeandroid.query;

import com.activeandroid.Model;
import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private String where;
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type) { this.type = type; }

    public From where(String clause, Object... values) {
        where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
        for (Object v : values) args.add(v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.query(type, where, args.toArray(new String[0]), orderBy);
    }
}
