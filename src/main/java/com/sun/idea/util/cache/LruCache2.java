/*
 * A size-bounded LRU cache with optional expiry for each entry. Values live in an access-ordered
 * LinkedHashMap. Keys stored with a lifetime also have a CacheTimeItem in timeMap, and get checks
 * it first and drops stale entries. Each insert or removal adjusts size through sizeOf, and
 * trimToSize then evicts least-recently-used entries until size fits maxSize. Map changes happen
 * under the instance lock. The create and entryRemoved hooks run outside the lock, so subclass
 * code in them does not block other threads.
 */
package com.sun.idea.util.cache;

import android.util.ArrayMap;

import com.sun.common.model.vo.cache.CacheTimeItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.DebugLogger;
import unnamed.ErrorReporter;

/**
 * An LRU cache whose <code>get</code> method supports <i>timed cache</i>.
 * It also provides a <code>put</code> method supporting timed cache.
 * The timing data is stored in an <code>ArrayMap</code>
 * while the cached values are stored in a <code>LinkedHashMap</code>.
 */
public class LruCache2<K, V> {
    /**
     * Only keys stored through the three-argument put with a positive duration have an entry here.
     * Keys missing from this map never expire.
     */
    private final ArrayMap<K, CacheTimeItem> timeMap;

    private final LinkedHashMap<K, V> map;

    /**
     * Sum of sizeOf over all stored entries. It equals the entry count only while sizeOf returns
     * 1.
     */
    private int size;
    private int maxSize;

    private int putCount;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    public LruCache2(int maxSize) {
        if (maxSize <= 0) {
            ErrorReporter.report("maxSize <= 0");
            // throw null raises a NullPointerException after the error is reported, so no instance
            // is built.
            throw null;
        }
        this.maxSize = maxSize;
        // The true flag orders iteration from least to most recently accessed. trimToSize relies
        // on this order to pick the eldest entry.
        this.map = new LinkedHashMap<K, V>(0, 0.75F, true);
        this.timeMap = new ArrayMap<>();
    }

    /**
     * A negative sizeOf result is logged and counted as 0, so a faulty subclass cannot shrink size
     * below what was added.
     */
    private int safeSizeOf(K key, V value){
        int result = this.sizeOf(key, value);
        if(result >= 0){
            return result;
        } else {
            DebugLogger.log("Negative size: ", key, "=", value);
            return 0;
        }
    }

    public final synchronized int createCount() {
        return this.createCount;
    }

    public final void evictAll() {
        // -1 is below any reachable size, including 0, so trimming continues until the map is
        // empty.
        this.trimToSize(-1);
    }

    public final synchronized int evictionCount() {
        return this.evictionCount;
    }

    /**
     * The default returns null, so a miss stays a miss. A subclass may override this to build a
     * value for a missing key.
     */
    public V create(K key) {
        return null;
    }

    public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    public final V get(K key) {
        if (key == null) {
            return null;
        }
        // An expired entry is removed and null is returned before either the hit counter or the
        // miss counter changes.
        if (this.isExpired(key)) {
            this.remove(key);
            return null;
        }
        Object mapValue;
        synchronized(this) {
            mapValue = this.map.get(key);
            if(mapValue != null) {
                ++this.hitCount;
                return (V)mapValue;
            }
            ++this.missCount;
        }

        // create runs without the lock, so another thread may store a value for the same key in
        // the meantime.
        V createdValue = this.create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized(this) {
            ++this.createCount;
            mapValue = this.map.put(key, createdValue);
            // When that happens, the other thread's value is put back and wins. The created value
            // is passed to entryRemoved as discarded.
            if (mapValue != null) {
                this.map.put(key, (V)mapValue);
            } else {
                this.size += safeSizeOf(key, createdValue);
            }
        }

        if (mapValue != null) {
            this.entryRemoved(false, key, createdValue, (V)mapValue);
            return (V)mapValue;
        }

        // Trimming happens only when the created value was actually added.
        this.trimToSize(maxSize);
        return createdValue;
    }

    public final synchronized int hitCount() {
        return this.hitCount;
    }

    public final boolean isEmpty() {
        // Based on the summed size, so a cache holding only entries that size 0 still reports
        // empty.
        return size <= 0;
    }

    public final synchronized boolean isExpired(K key){
        if(!this.timeMap.isEmpty()){
            CacheTimeItem timeItem = this.timeMap.get(key);
            if(timeItem != null){
                long createTime = timeItem.getCreateTime();
                // For example, with a create time of 1000 and a cache time of 500, the entry
                // counts as expired from time 1500 onward, because an elapsed 500 already meets
                // the limit.
                long wastedTime = System.currentTimeMillis() - createTime;
                if(wastedTime >= timeItem.getCacheTime()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Set<K> keySet(){
        // Returns the map's live key view without taking the lock, not a copy.
        return this.map.keySet();
    }

    public final synchronized int maxSize() {
        return this.maxSize;
    }

    public final synchronized int missCount() {
        return this.missCount;
    }

    public final V put(K key, V value) {
        if (key == null || value == null) {
            // A null key or value stores nothing, and the given value is returned as is.
            return value;
        }

        Object mapValue;
        synchronized(this) {
            ++this.putCount;
            // The new value's size is added and the replaced value's size is subtracted, so a
            // replacement changes size only by the difference.
            this.size += this.safeSizeOf(key, value);
            mapValue = this.map.put(key, value);
            // A plain put clears any expiry, so a key stored again without a duration stays until
            // it is evicted. The three-argument put adds the expiry back afterwards.
            this.timeMap.remove(key);
            if (mapValue != null) {
                this.size -= this.safeSizeOf(key, (V)mapValue);
            }
        }

        if (mapValue != null) {
            this.entryRemoved(false, key, (V)mapValue, value);
        }

        this.trimToSize(maxSize);
        return (V)mapValue;
    }

    public final synchronized int putCount() {
        return this.putCount;
    }

    public final V remove(K key) {
        if (key==null){
            return null;
        }
        Object mapValue;
        synchronized(this) {
            mapValue = this.map.remove(key);
            if (mapValue != null) {
                this.size -= this.safeSizeOf(key, (V)mapValue);
            }
        }
        if (mapValue != null) {
            this.entryRemoved(false, key, (V)mapValue, null);
        }
        // timeMap is cleared for the key whether or not a value was present, which drops a
        // leftover expiry record.
        synchronized(this) {
            if(!this.timeMap.isEmpty()){
                this.timeMap.remove(key);
            }
        }
        return (V)mapValue;
    }

    public void resize(int maxSize){
        // A non-positive size is reported and ignored, and the old limit stays. A smaller limit is
        // enforced at once by trimming.
        if(maxSize > 0) {
            synchronized(this) {
                this.maxSize = maxSize;
            }
            this.trimToSize(maxSize);
        } else {
            ErrorReporter.report("maxSize <= 0");
        }
    }

    public final synchronized int size() {
        return this.size;
    }

    public final synchronized Map<K, V> snapshot() {
        // The copy is taken under the lock and keeps the current least-recent-first order. Reading
        // the copy does not reorder the cache.
        return new LinkedHashMap<>(this.map);
    }

    @Override
    public final synchronized String toString() {
        int accesses = this.hitCount + this.missCount;
        // Integer percentage: for example, 3 hits out of 4 accesses gives 75. With no accesses it
        // gives 0 instead of dividing by zero.
        int hitPercent = accesses != 0 ? 100 * this.hitCount / accesses : 0;
        return "LruCache" + "[maxSize=" + this.maxSize + ",hits=" + this.hitCount + ",misses=" + this.missCount + ",hitRate=" + hitPercent + "%]";
    }

    public void trimToSize(int maxSize) {
        while(true) {
            K key;
            V value;
            synchronized(this) {
                // A negative size, or a nonzero size with an empty map, means sizeOf returned
                // different values when an entry was added and when it was removed.
                if (this.size < 0 || this.map.isEmpty() && this.size != 0) {
                    throw new IllegalStateException(this.getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                if (this.size <= maxSize || this.map.isEmpty()) {
                    return;
                }

                // The first entry in access order is the least recently used one, so it is evicted
                // first.
                Map.Entry<K, V> toEvict = this.map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                this.map.remove(key);
                this.timeMap.remove(key);
                this.size -= this.safeSizeOf(key, value);
                ++this.evictionCount;
            }
            // The hook runs outside the lock. The loop then checks the size again under the lock
            // before evicting more.
            this.entryRemoved(true, key, value, null);
        }
    }

    /**
     * Stores a value in the cache along with the current time and given duration.
     *
     * @param key      the key used to store the value (can be any object).
     * @param value    the value to be stored in the cache.
     * @param duration the number of milliseconds the value should remain in the
     *                 cache before it is treated as expired.
     * @return the value associated with the key before it was replaced,
     * or null if there was no previous value.
     */
    @SuppressWarnings("UnusedReturnValue")
    public final V put(K key, V value, long duration){
        // The plain put runs first and clears any old expiry. The time item is added afterwards,
        // so a duration of zero or less leaves the entry with no expiry.
        V result = this.put(key, value);
        if(key != null && value != null && duration > 0){
            CacheTimeItem timeItem = new CacheTimeItem();
            timeItem.setCreateTime(System.currentTimeMillis());
            timeItem.setCacheTime(duration);
            synchronized(this) {
                this.timeMap.put(key, timeItem);
            }
        }
        return result;
    }

    /**
     * By default each entry weighs 1, which makes maxSize an entry count. An override must return
     * the same value for a given entry each time, or the consistency check in trimToSize throws.
     */
    public int sizeOf(K key, V value){
        return 1;
    }
}
