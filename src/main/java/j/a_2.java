/*
 * Array-backed map with index access, handed on to android.util.ArrayMap: i is the key at an
 * index, m the value at an index, j puts all entries of another a_2.
 */
package j;

import android.util.ArrayMap;

import java.util.AbstractMap;
import java.util.Set;

public class a_2<K, V> extends AbstractMap<K, V> {
    private final ArrayMap<K, V> map = new ArrayMap<>();

    public K i(int index) {
        return map.keyAt(index);
    }

    public V m(int index) {
        return map.valueAt(index);
    }

    public void j(a_2<? extends K, ? extends V> other) {
        map.putAll(other.map);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
