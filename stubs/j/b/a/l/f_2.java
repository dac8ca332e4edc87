// Adapter: greenDAO 3 QueryBuilder under an obfuscated name (j.b.a.l.f_2): a(property) = orderDesc,
// b() = list().
package j.b.a.l;

import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class f_2<T> extends QueryBuilder<T> {
    public f_2(AbstractDao<T, ?> dao) { super(dao); }

    public f_2<T> a(Property property) {
        orderDesc(property);
        return this;
    }

    public List<T> b() { return list(); }
}
