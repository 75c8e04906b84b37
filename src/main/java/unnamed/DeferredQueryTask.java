/*
 * Runs one lookup against the owner's query database when called. Operations 0 and 1 select by
 * tag, and 2 and every other code select by value. Each branch first has the owner's store run
 * ensureInitialized, then requires its db to be non-null before querying with the key, tag and
 * value given at construction.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DeferredQueryTask implements Callable {
  public final int operation;
  public final String key;
  public final String tag;
  public final String value;
  public final QueryOwner owner;

  public DeferredQueryTask(QueryOwner owner, String key, String tag, String value, int operation) {
    this.operation = operation;
    this.key = key;
    this.tag = tag;
    this.value = value;
    this.owner = owner;
  }

  @Override
  public final Object call() {
    QueryDatabase db;
    switch (this.operation) {
      case 0:
        this.owner.store.ensureInitialized();
        db = this.owner.store.db;
        Constants.requireNonNull(db);
        return db.selectByTag(this.key, this.tag, this.value);

      case 1:
        this.owner.store.ensureInitialized();
        db = this.owner.store.db;
        Constants.requireNonNull(db);
        return db.selectByTag(this.key, this.tag, this.value);

      case 2:
        this.owner.store.ensureInitialized();
        db = this.owner.store.db;
        Constants.requireNonNull(db);
        return db.selectByValue(this.key, this.tag, this.value);

      // Any operation other than 0, 1 or 2, including negative codes, lands here and behaves
      // exactly like 2.
      default:
        this.owner.store.ensureInitialized();
        db = this.owner.store.db;
        Constants.requireNonNull(db);
        return db.selectByValue(this.key, this.tag, this.value);
    }
  }
}
