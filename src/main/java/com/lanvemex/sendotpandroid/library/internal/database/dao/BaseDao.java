/*
 * Generic write contract for an entity type K: update one row, or insert one and get its id back.
 */
package com.lanvemex.sendotpandroid.library.internal.database.dao;

public abstract class BaseDao<K> {


    public abstract void update(K entity);


    public abstract long insertAndGetId(K entity);

}
