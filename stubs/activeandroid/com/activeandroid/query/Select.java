/** ORM stand-in (no served package does this): SELECT * FROM a model's table ORDER BY the caller's text. */
package com.activeandroid.query;

import com.activeandroid.Model;
import java.util.List;

public final class Select {

    private Class<? extends Model> mType;
    private String mOrderBy;

    /**
     * Returns this Select, whereas ActiveAndroid's from() returns a separate From builder that
     * carries orderBy and execute.
     */
    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.load(mType, mOrderBy);
    }
}
