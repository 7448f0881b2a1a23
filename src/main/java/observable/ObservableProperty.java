/*
 * Holds a single value behind get and set calls that take a property description. Subclasses can
 * veto a change in beforeChange and react to it in afterChange.
 */
package observable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

/**
 * 响应属性的基类
 *
 * @param <V> 属性类型
 */
public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    private V value;

    public ObservableProperty(V value) {
        this.value = value;
    }
    /**
     * 给属性值生效前的回调函数，可以控制本次生效是否继受
     *
     * @param property 属性的描述
     * @param oldValue 旧值
     * @param newValue 新值
     * @return true，可以更新，false，不算更新
     */
    public boolean beforeChange(KProperty<?> property, V oldValue, V newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        return true;
    }
    /**
     * 属性生效后返回
     *
     * @param property 属性的描述
     * @param oldValue 旧值
     * @param newValue 新值
     */
    public void afterChange(KProperty<?> property, V oldValue, V newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
    }

    @Override
    public V getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return value;
    }

    /**
     * The order is fixed: beforeChange sees the old and new values first. If it returns false, the
     * stored value stays and afterChange is not called. The base beforeChange always allows the
     * change.
     */
    @Override
    public void setValue(Object thisRef, KProperty<?> property, V value) {
        Intrinsics.checkNotNullParameter(property, "property");
        V oldValue = this.value;
        if (!beforeChange(property, oldValue, value)) return;
        this.value = value;
        afterChange(property, oldValue, value);
    }
    @Override
    public String toString() {
        return "ObservableProperty(value=" + value + ")";
    }
}
